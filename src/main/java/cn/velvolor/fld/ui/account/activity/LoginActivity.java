/*
 * SMS-code login screen. A combineLatest over both fields' text changes drives the clear icons,
 * the bold text, whether send-code is enabled and whether login is enabled. Send-code validates
 * the phone and asks LoginPresenter for a "register" code. The presenter's sendCodeSuccess
 * callback then runs a countdown that locks the phone field and the send button. confirmSuccess
 * opens MainActivity. The clearTop flag from the launcher decides what back does: relaunch
 * MainActivity, or clear SplashNavigator's context.
 */
package cn.velvolor.fld.ui.account.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvolor.util2.RxUtil;
import cn.velvolor.util2.StringUtil;
import cn.velvolor.commonres.title.CommonTitle;
import cn.velvolor.fld.R;
import cn.velvolor.fld.app.config.ApiHost;
import cn.velvolor.fld.app.manager.SplashNavigator;
import cn.velvolor.fld.base.BaseActivity;
import cn.velvolor.fld.base.callback.SmsCallbacks.SmsCallbackListener;
import cn.velvolor.fld.presenter.account.LoginPresenter;
import cn.velvolor.fld.ui.common.activity.MWebViewActivity;
import cn.velvolor.fld.ui.main.activity.MainActivity;
import cn.velvolor.fld.util.RegexUtils;

import java.util.Locale;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

public class LoginActivity extends BaseActivity<LoginPresenter> implements SmsCallbackListener {
    /**
     * Extras key shared by jumpFrom and initParams.
     */
    private static String CLEAR_TOP_KEY = "is_clear_top";
    private EditText phoneEdit,codeEdit;
    private TextView sendCodeButton,loginButton;
    private LinearLayout deletePhoneLayout,deleteCodeLayout;
    /**
     * True when launched with clearTop; it makes back open MainActivity instead of only finishing.
     */
    private boolean clearTop;

    public static void jumpFrom(Context context) {
        jumpFrom(context, false);
    }

    public static void jumpFrom(Context context, boolean clearTop) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the existing task so this screen becomes its
        // root. That is why back must start MainActivity rather than fall through to a screen
        // underneath.
        if (clearTop) intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putBoolean(CLEAR_TOP_KEY, clearTop);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void initParams(Bundle parms) {
        clearTop = parms.getBoolean(CLEAR_TOP_KEY, false);
    }

    @Override
    public void initActionBar() {
        CommonTitle mCommonTitle = findViewById(R.id.common_title);
        mCommonTitle.setBackButtonClickListener(this);
    }

    @Override
    public void initView() {
        phoneEdit = findViewById(R.id.edit_phone);
        codeEdit = findViewById(R.id.edit_verification_code);
        sendCodeButton = findViewById(R.id.btn_code);
        loginButton = findViewById(R.id.btn_login);

        deletePhoneLayout = findViewById(R.id.lay_delete_phone);
        deleteCodeLayout = findViewById(R.id.lay_delete_code);
        deletePhoneLayout.setOnClickListener(this);
        deleteCodeLayout.setOnClickListener(this);

        // Stays disabled until the combined text stream reports both fields non-empty.
        loginButton.setEnabled(false);

        TextView registerAgreement = findViewById(R.id.tv_register_agreement);
        //设置有部分字体颜色的Span
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(getString(R.string.tip_register_agreement));
        // The span runs from index 5 to the end, so the first five characters keep the default
        // color. EXCLUSIVE_INCLUSIVE means text appended at the end would also take the color.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FB4931")), 5, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//文字颜色
        registerAgreement.setText(spannableString);

        addSubscription(RxUtil.throttleClicks(registerAgreement, new RxUtil.MultiClickCallback() {
            @Override
            public void onTriggered() {
                // Opens the user licence page under ApiHost.baseUrl in the web view screen.
                MWebViewActivity.jumpFrom(mContext, ApiHost.baseUrl + "boot/startfld?module=fld.licence.user");
            }
        }));

        TextView passwordButton = findViewById(R.id.btn_password);
        addSubscription(RxUtil.throttleClicks(passwordButton, new RxUtil.MultiClickCallback() {
            @Override
            public void onTriggered() {
                LoginWithPasswordActivity.jumpFrom(mContext);
            }
        }));

        addSubscription(RxUtil.throttleClicks(loginButton, new RxUtil.MultiClickCallback() {
            @Override
            public void onTriggered() {
                login();
            }
        }));

        addSubscription(RxUtil.throttleClicks(sendCodeButton, new RxUtil.MultiClickCallback() {
            @Override
            public void onTriggered() {
                sendSmsCode();
            }
        }));

        // Recomputes from the latest text of both fields whenever either field changes. The
        // Boolean it returns feeds the login button's enabled state in the subscriber below.
        addSubscription(Observable.combineLatest(RxUtil.textChanges(phoneEdit), RxUtil.textChanges(codeEdit), new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence account, CharSequence code) {
                boolean isPhoneValid = account.length() > 0;
                boolean isCodeValid = code.length() > 0;
                // While a countdown runs the phone field is disabled. Skipping this block keeps
                // send-code disabled and the phone clear icon hidden until the countdown's
                // onComplete or onError restores them.
                if (phoneEdit.isEnabled()) {
                    // Only the focused field's clear icon is toggled here; the focus listeners
                    // below handle focus moving between fields.
                    if (phoneEdit.isFocused())
                        deletePhoneLayout.setVisibility(isPhoneValid?View.VISIBLE:View.INVISIBLE);

                    setSendCodeEnabled(isPhoneValid);
                    phoneEdit.getPaint().setFakeBoldText(isPhoneValid);
                }

                if (codeEdit.isFocused())
                    deleteCodeLayout.setVisibility(isCodeValid?View.VISIBLE:View.INVISIBLE);
                codeEdit.getPaint().setFakeBoldText(isCodeValid);

                // E.g. phone "138" with an empty code gives false, so login stays disabled. The
                // full mobile-number check waits until login().
                return isPhoneValid && isCodeValid;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isFormValid) {
                loginButton.setEnabled(isFormValid);
            }
        }));

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    deletePhoneLayout.setVisibility(View.INVISIBLE);
                } else {
                    // The isEnabled test keeps the clear icon hidden while the countdown has the
                    // phone field locked.
                    if (phoneEdit.isEnabled()&&phoneEdit.getText().toString().length() > 0)
                        deletePhoneLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    deleteCodeLayout.setVisibility(View.INVISIBLE);
                } else {
                    if (codeEdit.getText().toString().length() > 0)
                        deleteCodeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public LoginPresenter getPresenter() {
        return new LoginPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.common_bar_lay_left) {
            // The back arrow goes through onBackPressed so it gets the same clearTop handling as
            // the system back key.
            onBackPressed();
        } else if (i == R.id.lay_delete_phone) {
            phoneEdit.setText("");
        } else if (i == R.id.lay_delete_code) {
            codeEdit.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        // When clearTop is set, the task was cleared, so MainActivity is started again. Otherwise
        // SplashNavigator's context is set to null before finishing.
        if (clearTop) MainActivity.jumpFrom(this);
        else SplashNavigator.getInstance().setContext(null);
        finish();
    }

    public void sendSmsCode() {
        String phone = phoneEdit.getText().toString().trim();
        // The phone must be non-empty and match RegexUtils' mobile format before any request is
        // made; on failure a toast is shown and nothing is sent.
        if (StringUtil.isEmpty(phone)||!RegexUtils.isMobileNumber(phone.trim())){
            showMessage(R.string.toast_error_mobile);
            return;
        }

        // The presenter is asked for a code of type "register"; success comes back through
        // sendCodeSuccess.
        presenter.sendSmsCode(phone, "register");
    }

    public void login() {
        String phone = phoneEdit.getText().toString().trim();
        // The phone is trimmed, but the code is used exactly as typed.
        String code = codeEdit.getText().toString();
        if (StringUtil.isEmpty(phone)||!RegexUtils.isMobileNumber(phone.trim())){
            showMessage(getString(R.string.toast_error_mobile));
            return;
        }

        if (StringUtil.isEmpty(code)) {
            showMessage(getString(R.string.toast_empty_verification_code));
            return;
        }

        // Success comes back through confirmSuccess.
        presenter.loginWithSmsCode(phone, code);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Changes only clickability and text color (grey when usable, the hint color when not); the
     * button's label is set by the countdown callbacks.
     */
    private void setSendCodeEnabled(boolean enable) {
        if (enable) {
            sendCodeButton.setClickable(true);
            sendCodeButton.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_color_grey));
        } else {
            sendCodeButton.setClickable(false);
            sendCodeButton.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_hint));
        }
    }

    @Override
    public void sendCodeSuccess() {
        // The countdown is started with bounds 0 and 60, and each tick value is shown with an "S"
        // suffix, e.g. 42 becomes "42S". Locale.CHINA fixes the formatting locale.
        addSubscription(RxUtil.countdown(0, 60, new RxUtil.CountdownCallback() {
            @Override
            public void onStart() {
                // Locks the phone field and send-code so the number cannot change while a code is
                // outstanding.
                phoneEdit.setEnabled(false);
                deletePhoneLayout.setVisibility(View.INVISIBLE);
                setSendCodeEnabled(false);
            }

            @Override
            public void onTick(Long aLong) {
                sendCodeButton.setText(String.format(Locale.CHINA, "%sS", aLong));
            }

            // onComplete and onError restore the same state: phone editable, clear icon shown if
            // focused, "send again" label and send-code usable.
            @Override
            public void onComplete() {
                phoneEdit.setEnabled(true);
                deletePhoneLayout.setVisibility(phoneEdit.isFocused() ? View.VISIBLE : View.INVISIBLE);
                sendCodeButton.setText(LoginActivity.this.getString(R.string.send_sms_code_again));
                setSendCodeEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                phoneEdit.setEnabled(true);
                deletePhoneLayout.setVisibility(phoneEdit.isFocused() ? View.VISIBLE : View.INVISIBLE);
                sendCodeButton.setText(LoginActivity.this.getString(R.string.send_sms_code_again));
                setSendCodeEnabled(true);
            }
        }));
    }

    @Override
    public void confirmSuccess() {
        // Called after a successful login; finishing here means back from MainActivity does not
        // return to this screen.
        MainActivity.jumpFrom(LoginActivity.this);
        finish();
    }
}
