/*
 * Abstracts image loading: loadResized fetches a thumbnail at a given size with a placeholder, and
 * loadImage fetches a full image.
 */
package cn.velvolor.imagepicker.loader;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

    void loadResized(Context context, int size, int placeholderResId, ImageView imageView, String url);

    void loadImage(Context context, ImageView imageView, String url);
}
