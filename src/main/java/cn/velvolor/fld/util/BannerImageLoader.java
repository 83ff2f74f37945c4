/*
 * Image loader for the banner widget that shows each item through ImageManager in a plain
 * ImageView.
 */
package cn.velvolor.fld.util;

import android.content.Context;
import android.widget.ImageView;

import cn.velvolor.util2.ImageManager;

import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Banner items must be strings; any other type fails this cast.
        ImageManager.display((String) path, imageView);
    }

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
