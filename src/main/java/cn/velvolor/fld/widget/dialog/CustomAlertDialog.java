/*
 * Alert dialog with an optional title, a message and up to two buttons. Buttons and their
 * listeners are set through chained setters. Setting a listener also makes its button visible, and
 * once both listeners are set the divider between the buttons is shown. Clicking either button
 * calls its listener, if there is one, and then dismisses the dialog.
 */
package cn.velvolor.fld.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.velvolor.fld.R;

public class CustomAlertDialog extends Dialog implements View.OnClickListener {

    private Window _window;
    private TextView _tvMessage;
    private TextView _tvTitle;
    private TextView _tvConfirm;
    private View _div;
    private TextView _tvCancel;
    /**
     * Record which button setters have run, so the divider appears only when both buttons are
     * shown.
     */
    private boolean _hasPositive, _hasNegativie;

    private OnClickPositiveListener _positiveListener;
    private OnClickNegativeListener _negativieListener;

    private final Context _context;

    public CustomAlertDialog(Context context) {
        super(context);
        this._context = context;
        initWidget();
        setListener();
    }

    /**
     * 初始化
     */
    private void initWidget() {
        // The title feature has to be removed before setContentView, which is why this call comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(true);
        this.setContentView(R.layout.dialog_alert);

        _window = this.getWindow();
        _window.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.common_layout_shape_bottom_transfer));

        _tvConfirm = (TextView) _window.findViewById(R.id.common_alert_dialog_confirm);
        _tvCancel = (TextView) _window.findViewById(R.id.common_alert_dialog_cancel);
        _tvTitle = (TextView) _window.findViewById(R.id.common_alert_dialog_title);
        _tvMessage = (TextView) _window.findViewById(R.id.common_alert_dialog_content);
        _div = _window.findViewById(R.id.common_alert_dialog_div);
    }

    private void setListener() {
        _tvConfirm.setOnClickListener(this);
        _tvCancel.setOnClickListener(this);
    }

    /**
     * The listener runs before dismiss, so it still sees the dialog open; with a null listener the
     * click only dismisses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_alert_dialog_cancel:
                if(_negativieListener != null)
                    _negativieListener.onClick(v);
                CustomAlertDialog.this.dismiss();
                break;
            case R.id.common_alert_dialog_confirm:
                if(_positiveListener != null)
                    _positiveListener.onClick(v);
                CustomAlertDialog.this.dismiss();
                break;
        }
    }

    public CustomAlertDialog setTitle(String title) {

        // An empty or null title changes nothing and leaves the title view as the layout declares
        // it.
        if (!TextUtils.isEmpty(title)) {
            _tvTitle.setVisibility(View.VISIBLE);
            _tvTitle.setText(title);
        }
        return this;
    }

    public CustomAlertDialog setMessage(String message) {

        _tvMessage.setText(message);

        return this;
    }

    /**
     * A null listener is allowed: the button still appears and a click only dismisses. Calling the
     * positive setter and then the negative one leaves both flags true, so the second call shows
     * the divider; the order of the two calls does not matter.
     */
    public CustomAlertDialog setOnClickPositiveListener(OnClickPositiveListener listener){
        _tvConfirm.setVisibility(View.VISIBLE);
        _positiveListener = listener;
        _hasPositive = true;
        if(_hasPositive && _hasNegativie)
            _div.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Changes the text only; the button becomes visible only through setOnClickPositiveListener.
     */
    public CustomAlertDialog setPositiveText(String text) {
        _tvConfirm.setText(text);
        return this;
    }

    /**
     * Takes a colour value, not a resource id, since it goes straight to setTextColor.
     */
    public CustomAlertDialog setPositiveTextColor(int color) {
        _tvConfirm.setTextColor(color);
        return this;
    }

    public CustomAlertDialog setOnClickNegativeListener(OnClickNegativeListener listener){
        _tvCancel.setVisibility(View.VISIBLE);
        _negativieListener = listener;
        _hasNegativie = true;
        if(_hasPositive && _hasNegativie)
            _div.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setNegativeText(String text) {
        _tvCancel.setText(text);
        return this;
    }

    public CustomAlertDialog setNegativeTextColor(int color) {
        _tvCancel.setTextColor(color);
        return this;
    }

    public interface OnClickPositiveListener {
        void onClick(View v);
    }

    public interface OnClickNegativeListener {
        void onClick(View v);
    }
}
