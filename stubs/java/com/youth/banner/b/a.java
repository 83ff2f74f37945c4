package com.youth.banner.b;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the banner library's image loader (shrunk names, library not served): the banner
 * asks it for the view of each page, b(context), and has it show each image there,
 * a(context, path, imageView).
 */
public abstract class a {

    public abstract void a(Context context, Object path, ImageView imageView);

    public abstract ImageView a(Context context);

    public abstract View b(Context context);
}
