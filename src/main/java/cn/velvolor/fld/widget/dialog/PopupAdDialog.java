/*
 * Popup ad dialog that shows a remote image with a close icon. show does not display the dialog at
 * once: Glide loads imageUrl first, and the real show happens only when a drawable arrives.
 * Tapping the image routes a non-empty jumpUrl through SchemeRouter and then dismisses the dialog.
 * Tapping the close icon just dismisses it.
 */
package cn.velvolor.fld.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.velvolor.fld.R;
import cn.velvolor.fld.app.config.SessionCache;
import cn.velvolor.fld.app.manager.SchemeRouter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class PopupAdDialog extends Dialog {


    private final Context mContext;
    private ImageView ivClose;
    private RelativeLayout layContent;
    private ImageView ivContent;
    private String imageUrl;
    private String jumpUrl;
    private boolean isGuest;
    private int padding = 40;
    private float widthPerHeight = 0.75f;

    public PopupAdDialog(@NonNull Context context, String imageUrl, String jumpUrl) {
        super(context);
        this.mContext = context;
        this.imageUrl = imageUrl;
        this.jumpUrl = jumpUrl;
        // initWidget must run before initListener because the listeners are attached to the views
        // it finds.
        initWidget();
        setRootContainerHeight();
        initListener();
        isGuest = SessionCache.loadToken();
    }

    public PopupAdDialog setCloseVisible(boolean visible){
        ivClose.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public PopupAdDialog setPaddingAndPer(int selfPadding, float perWH){
        padding = selfPadding;
        widthPerHeight = perWH;
        setRootContainerHeight();
        return this;
    }

    private void initWidget() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(true);
        this.setContentView(R.layout.dialog_popup_ad);

        Window mWindow = this.getWindow();
        if (mWindow != null) {
            mWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.common_layout_shape_bottom_transfer));
        }
        ivClose = (ImageView) findViewById(R.id.iv_close);
        layContent = (RelativeLayout) findViewById(R.id.lay_content);
        ivContent = (ImageView) findViewById(R.id.iv_content);

    }

    private void initListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupAdDialog.this.dismiss();
            }
        });
        ivContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null jumpUrl skips routing, but the dialog is dismissed either way.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    Log.d("popupUrl", jumpUrl);
                    SchemeRouter.route(mContext, jumpUrl);
                }
                PopupAdDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        // If the image never loads, onResourceReady is not called and the dialog never appears, so
        // callers cannot rely on it being visible right after show.
        Glide.with(mContext).load(imageUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (null != resource) {
                    ivContent.setImageDrawable(resource);
                    // PopupAdDialog.super is needed because, inside the anonymous target, plain
                    // super would refer to SimpleTarget rather than Dialog.
                    PopupAdDialog.super.show();
                }

            }
        }
        );

    }

    private void setRootContainerHeight() {
    }
}
