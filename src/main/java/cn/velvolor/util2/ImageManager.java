/*
 * Thin wrappers that hand a URL or resource id to Glide, which loads it asynchronously into the
 * ImageView; each request is bound to the view's context.
 */
package cn.velvolor.util2;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading into ImageViews through Glide.
 */
public class ImageManager {

    public static void display(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public static void displayWithPlaceholder(String url, ImageView imageView, int placeholderRes, int errorRes) {
        Glide.with(imageView.getContext())
                .load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(errorRes))
                .into(imageView);
    }

    /**
     * Centre-cropped with corners rounded by {@code radius} dp.
     */
    public static void displayRounded(String url, ImageView imageView, int radius) {
        // Converts dp to px with rounding and a floor of 1 px: 8 dp at density 2.75 is 22 + 0.5 =
        // 22.5, truncated to 22, while 0 dp becomes 1.
        int radiusPx = Math.max(1, (int) (radius * imageView.getResources().getDisplayMetrics().density + 0.5f));
        Glide.with(imageView.getContext())
                .load(url)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(radiusPx)))
                .into(imageView);
    }

    public static void displayResource(int resId, ImageView imageView) {
        Glide.with(imageView.getContext()).load(resId).into(imageView);
    }
}
