/*
 * Implements ImageLoader with Glide, tying each request to the given context.
 */
package cn.velvolor.imagepicker.loader.glide;

import android.content.Context;
import android.widget.ImageView;

import cn.velvolor.imagepicker.loader.ImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageLoader implements ImageLoader {

	public GlideImageLoader() {

	}

	@Override
	public void loadResized(final Context context, int size, int placeholderResId, ImageView imageView, String url) {
		// Decodes as a bitmap and center-crops to a size-by-size square, so a size of 200 gives a
		// 200×200 thumbnail. The placeholder resource shows until the load completes.
		RequestOptions options = new RequestOptions()
				.centerCrop()
				.placeholder(placeholderResId)
				.override(size, size);

		Glide.with(context)
				.asBitmap()
				.load(url)
				.apply(options)
				.into(imageView);
	}

	@Override
	public void loadImage(final Context context, ImageView imageView, String url) {
		// Keeps the image's own dimensions and raises the request priority, with no placeholder.
		RequestOptions options = new RequestOptions()
				.priority(Priority.HIGH);

		Glide.with(context)
				.load(url)
				.apply(options)
				.into(imageView);
	}
}
