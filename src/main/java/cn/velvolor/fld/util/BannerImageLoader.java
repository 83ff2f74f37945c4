package cn.velvolor.fld.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.velvolor.util2.ImageManager;

import com.youth.banner.b.a;

public class BannerImageLoader extends a {

    @Override
    public void a(Context context, Object path, ImageView imageView) {
        ImageManager.display((String) path, imageView);
    }

    @Override
    public View b(Context context) {
        return a(context);
    }

    @Override
    public ImageView a(Context context) {
        ImageView imageView =  new ImageView(context);
        return imageView;
    }
}
