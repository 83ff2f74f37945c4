/*
 * Shows a non-cancelable progress dialog, centered on screen, whose optional message line is
 * visible only when the text is non-empty. The private constructor styles the window and sets its
 * layout, finds the message view, then applies the first message. setMessage and updateMessage
 * later reuse that same show-or-hide logic.
 */
package cn.velvolor.commonres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.velvolor.commonres.R;

import java.text.DecimalFormat;

public class LoadingDialog extends Dialog {


    private TextView messageView;

    private double maxValue = 100;

    private String message = "";

    private DecimalFormat percentFormat = new DecimalFormat("0");

    private LoadingDialog(Context context, String message, int theme) {
        super(context, theme);
        Window dialogWindow = getWindow();
        if (null != dialogWindow) {
            dialogWindow.setBackgroundDrawableResource(R.drawable.progress_background);
            dialogWindow.setContentView(R.layout.common_progress_dialog);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
        }

        // The lookup comes after the window's content view is set, so the id resolves inside the
        // inflated progress layout.
        messageView = (TextView) findViewById(R.id.id_tv_loading_msg);

        this.setCancelable(false);

        updateMessage(message);
    }

    public LoadingDialog(Context context) {
        // A null message hides the message view from the start, because TextUtils.isEmpty treats
        // null as empty.
        this(context, null);
    }

    public LoadingDialog(Context context, String message) {
        this(context, message, R.style.common_progress_dialog);
    }

    public LoadingDialog setMessage(String message) {
        updateMessage(message);
        return this;
    }

    public void updateMessage(String message) {

        // Null and "" both take the else branch. GONE also removes the view's space, so the dialog
        // shrinks around the progress indicator.
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

}
