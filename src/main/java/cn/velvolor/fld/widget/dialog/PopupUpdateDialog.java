/*
 * Upgrade prompt built from an UpgradeInfoBean. It shows the new-feature text in a scrollable text
 * view and has an update button that hands the bean to CommonDownloadUtils.downloadUpgradeApk. An
 * upgrade type of 1 makes the dialog non-cancelable and hides the close icon; any other type keeps
 * both.
 */
package cn.velvolor.fld.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvolor.download.CommonDownloadUtils;
import cn.velvolor.fld.R;
import cn.velvolor.fld.model.bean.common.UpgradeInfoBean;

/**
 * update dialog
 */
public class PopupUpdateDialog extends Dialog {
    private ImageView ivClose;
    private ImageView ivContent;
    private TextView txtUpdateInfo;
    private Button btnUpdate;
    private Context mContext;
    private UpgradeInfoBean mUpgradeInfo;

    public PopupUpdateDialog(@NonNull Context context, UpgradeInfoBean upgradeInfoBean) {
        super(context);
        this.mContext = context;
        // The bean must be stored before initWidget, which reads it immediately, so it must not be
        // null.
        this.mUpgradeInfo = upgradeInfoBean;
        initWidget();
        initListener();
    }

    private void setCloseVisible(boolean visible) {
        ivClose.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void initWidget() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set here as a default and overridden below according to the upgrade type.
        this.setCancelable(true);
        this.setContentView(R.layout.dialog_popup_update);

        Window mWindow = this.getWindow();
        if (mWindow != null) {
            mWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.common_layout_shape_bottom_transfer));
        }
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivContent = (ImageView) findViewById(R.id.iv_content);
        txtUpdateInfo = (TextView) findViewById(R.id.txt_updateInfo);
        txtUpdateInfo.setText(mUpgradeInfo.getNewFeature());
        // Lets long release notes scroll inside the text view.
        txtUpdateInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
        btnUpdate = (Button) findViewById(R.id.btn_update);
        // With type 1, the back key and outside taps no longer close the dialog and the close icon
        // is gone; a type of 0 or 2 keeps both.
        if(mUpgradeInfo.getUpgradeType() == 1){ // 强制更新
            this.setCancelable(false);
            setCloseVisible(false);
        } else {
            this.setCancelable(true);
            setCloseVisible(true);
        }
    }

    private void initListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupUpdateDialog.this.dismiss();
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after the tap, and the download call receives the same
                // bean used to fill the dialog.
                CommonDownloadUtils.downloadUpgradeApk(mContext, mUpgradeInfo, false);
            }
        });
    }


}
