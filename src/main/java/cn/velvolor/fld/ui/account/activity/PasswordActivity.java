/*
 * Lets a user set a new password with an SMS code, in one of two modes chosen by the launcher:
 * reset, where the phone number is typed in, or change, where a passed-in number is shown
 * read-only. The static jump methods put the mode and mobile into the intent, initParams reads
 * them back, and initActionBar and initView branch on the mode to set the title, visible fields
 * and button text. A combined text-change stream over the three inputs enables the confirm button
 * and updates the clear buttons and bold text, while clicks route to sendSmsCode and confirm,
 * which hand off to PasswordPresenter. The presenter reports back through sendCodeSuccess,
 * confirmSuccess and setPwdRuleDesc.
 */
package cn.velvolor.fld.ui.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvolor.util2.RxUtil;
import cn.velvolor.util2.StringUtil;
import cn.velvolor.commonres.title.CommonTitle;
import cn.velvolor.fld.R;
import cn.velvolor.fld.presenter.account.PasswordPresenter;
import cn.velvolor.fld.base.BaseActivity;
import cn.velvolor.fld.base.callback.PwdCallbacks;
import cn.velvolor.fld.ui.main.activity.MainActivity;
import cn.velvolor.fld.util.PhoneFormatter;
import cn.velvolor.fld.util.RegexUtils;

import java.util.Locale;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func3;

public class PasswordActivity extends BaseActivity<PasswordPresenter> implements PwdCallbacks.PwdRuleCallback {

    /**
     * Bundle keys shared by start and initParams; both sides must use the same field for the
     * values to round-trip through the intent.
     */
    private static String jumpKey = "key_jump_for";
    private static String mobileKey = "key_mobile";
    /**
     * Every mode-dependent branch compares against the literals "for_reset" and "for_change"; a
     * value matching neither leaves the title and layout at their defaults.
     */
    private String mode;//表示进入该界面的方式
    /**
     * Set only in change mode; reset mode passes null and reads the typed number from phoneEdit
     * instead.
     */
    private String mobile;

    private EditText phoneEdit;  //手机号
    private TextView phoneText;  //手机号
    private EditText codeEdit;   //验证码
    private EditText passwordEdit;  //密码
    private TextView sendCodeButton;  //获取验证码
    private TextView pwdRuleText;  //密码规则
    private TextView loginButton;  //登录
    private LinearLayout deletePhoneLayout;  //删除phone

    private LinearLayout deleteCodeLayout;  //删除code
    private LinearLayout deletePwdLayout;  //删除pwd

    private ImageView showPwdIcon;  //显示密码状态
    /**
     * Starts false to match the masked input and is flipped on each tap of the eye control.
     */
    private boolean passwordVisible = false; //是否显示密码


    /**
     * 重置密码
     * @param context
     */
    public static void jumpForReset(Context context) {
        // Passes no mobile because reset mode collects the number on screen.
        start(context, null, "for_reset");
    }

    /**
     * 修改密码
     * @param context
     * @param mobile 修改密码时传入手机号，重置密码时不传入
     */
    public static void jumpForChange(Context context, String mobile) {
        start(context, mobile, "for_change");
    }

    /**
     * 私有跳转方法，只能通过 {@link #jumpForReset(Context)} 和{@link #jumpForChange(Context, String)} 两种方式进入
     * @param context
     * @param mobile  当进入方式是修改密码的进入方式，需要传入手机号，重置密码进入不需要
     * @param mode 说明是重置密码还是修改密码
     */
    private static void start(Context context, String mobile, String mode) {
        Intent intent = new Intent(context, PasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(PasswordActivity.mobileKey, mobile);
        bundle.putString(PasswordActivity.jumpKey, mode);//说明从何处来
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * 处理传递过来的参数
     * @param bundle
     */
    @Override
    public void initParams(Bundle bundle) {
        // Reset mode stored a null mobile, so mobile stays null here.
        mode = bundle.getString(jumpKey);
        mobile = bundle.getString(mobileKey, null);
    }


    @Override
    public void initActionBar() {
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setBackButtonClickListener(this);

        //根据传入的参数不同设置不同的头部
        if ("for_reset".equals(mode)) {  //重置密码
            commonTitle.setTitle(
                    getString(R.string.title_reset_password));
        } else {  //修改密码
            if ("for_change".equals(mode)) {
                //设置头部
                commonTitle.setTitle(
                        getString(R.string.title_change_password));
            }
        }
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        phoneEdit = (EditText) findViewById(R.id.edit_phone); // 手机
        phoneText = (TextView) findViewById(R.id.txt_phone);
        View view_divide = findViewById(R.id.line_divide); //分割线

        codeEdit = (EditText) findViewById(R.id.edit_verification_code);  //验证码
        passwordEdit = (EditText) findViewById(R.id.edit_password);  //密码

        sendCodeButton = (TextView) findViewById(R.id.btn_code); // 获取验证码
        pwdRuleText = (TextView) findViewById(R.id.txt_pwd_role); // 密码规则
        loginButton = (TextView) findViewById(R.id.btn_login);   // 登录/确认

        deletePhoneLayout = (LinearLayout) findViewById(R.id.lay_delete_phone);  //删除电话
        deleteCodeLayout = (LinearLayout) findViewById(R.id.lay_delete_code); // 删除code
        deletePwdLayout = (LinearLayout) findViewById(R.id.lay_delete_pwd);   // 删除密码

        showPwdIcon = (ImageView) findViewById(R.id.img_show_pwd);      //密码

        // All clear and eye controls route to onClick, which dispatches on the view id.
        deletePhoneLayout.setOnClickListener(this);
        deleteCodeLayout.setOnClickListener(this);
        deletePwdLayout.setOnClickListener(this);
        findViewById(R.id.lay_show_pwd).setOnClickListener(this);

        //根据mode  不同显示不同的界面
        if ("for_reset".equals(mode)) {
            //显示重置密码页面
            phoneText.setVisibility(View.GONE);
            phoneEdit.setVisibility(View.VISIBLE);
            view_divide.setVisibility(View.VISIBLE);
            // Starts hidden in reset mode; validate and the focus listener show it once the phone
            // field is focused and non-empty.
            deletePhoneLayout.setVisibility(View.INVISIBLE);
            loginButton.setText(getString(R.string.confirm_and_login));
        } else if ("for_change".equals(mode)) {
            //显示修改密码界面
            phoneText.setVisibility(View.VISIBLE);
            phoneEdit.setVisibility(View.GONE);
            view_divide.setVisibility(View.GONE);
            deletePhoneLayout.setVisibility(View.GONE);
            loginButton.setText(getString(R.string.confirm_change));
            // The change flow needs no typed number, so the send-code button is enabled up front;
            // in reset mode it waits for validate to see a non-empty phone.
            setSendCodeEnabled(true);
            showPhoneInfo();
        }
        // Disabled until the combined stream below reports that all required fields are filled.
        loginButton.setEnabled(false);

        /**
         *  监听3个输入框是否有数据输入
         *  当3个输入框 均满足有输入时，则设置{@link #loginButton }为可点击，否则不能点击
         */
        addSubscription(Observable.combineLatest(RxUtil.textChanges(phoneEdit), RxUtil.textChanges(codeEdit), RxUtil.textChanges(passwordEdit), new Func3<CharSequence, CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence phone, CharSequence code, CharSequence password) {
                return validate(phone, code, password);
            }

            // Besides returning the enable flag, this refreshes the UI on each change: the clear
            // button of the focused field, the send-code state in reset mode, and bold text for
            // non-empty fields. For example, in reset mode phone "138", code "" and password "abc"
            // give false, so confirm stays disabled.
            private Boolean validate(CharSequence phone, CharSequence code, CharSequence password) {
                //1.三个都填写 才能点击（修改密码时不需要填写手机号）
                //2.有输入的编辑框文字加粗
                // 当重置状态下 手机无输入时，验证码也不能点击
                boolean isGettingCodeStateEnable; //手机号条件是否满足
                boolean isPhoneNotEmpty = phone.length() > 0; //手机编辑框是否为空
                boolean isCodeNotEmpty = code.length() > 0; //验证码编辑框
                boolean isPwdNotEmpty = password.length() > 0; // 密码编辑框
                // While the countdown in sendCodeSuccess has the phone field disabled, this branch
                // is skipped, so typing in the other fields cannot re-enable the send-code button
                // mid-countdown.
                if (phoneEdit.isEnabled()) {
                    // Only the focused field's clear button follows its text here; the focus
                    // listeners handle the other fields.
                    if (phoneEdit.isFocused()) {
                        deletePhoneLayout.setVisibility(isPhoneNotEmpty ? View.VISIBLE : View.INVISIBLE);
                    }
                    if ("for_reset".equals(mode)) { //重置密码
                        setSendCodeEnabled(isPhoneNotEmpty);
                    }
                }
                if (passwordEdit.isFocused()) {
                    deletePwdLayout.setVisibility(isPwdNotEmpty ? View.VISIBLE : View.INVISIBLE);
                }
                if (codeEdit.isFocused()) {
                    deleteCodeLayout.setVisibility(isCodeNotEmpty ? View.VISIBLE : View.INVISIBLE);
                }
                phoneEdit.getPaint().setFakeBoldText(isPhoneNotEmpty);
                codeEdit.getPaint().setFakeBoldText(isCodeNotEmpty);
                passwordEdit.getPaint().setFakeBoldText(isPwdNotEmpty);
                // In change mode the phone field is gone and stays empty, so the mode alone
                // satisfies the phone condition.
                isGettingCodeStateEnable = "for_change".equals(mode) || isPhoneNotEmpty;
                return isGettingCodeStateEnable && isCodeNotEmpty && isPwdNotEmpty;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                loginButton.setEnabled(aBoolean);
            }
        }));

        /***
         * 设置输入框焦点改变监听器
         * 当获得焦点和有数据时，设置对应的清除控件可见否则不可见
         */
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always hides the clear button; gaining focus shows it only when the
                // field already has text, the same rule validate applies.
                if (!hasFocus) {
                    deletePhoneLayout.setVisibility(View.INVISIBLE);
                } else {
                    if (phoneEdit.getText().toString().length() > 0) {
                        deletePhoneLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same show and hide rule as the phone field, applied to the code field.
                if (!hasFocus) {
                    deleteCodeLayout.setVisibility(View.INVISIBLE);
                } else {
                    if (codeEdit.getText().toString().length() > 0) {
                        deleteCodeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same show and hide rule as the phone field, applied to the password field.
                if (!hasFocus) {
                    deletePwdLayout.setVisibility(View.INVISIBLE);
                } else {
                    if (passwordEdit.getText().toString().length() > 0) {
                        deletePwdLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        /***
         * 当点击了{@link #sendCodeButton }触发事件
         */
        addSubscription(RxUtil.throttleClicks(sendCodeButton, new RxUtil.MultiClickCallback() {
            @Override
            public void onTriggered() {
                sendSmsCode();
            }
        }));

        /***
         * 当点击了{@link #loginButton }触发事件
         */
        addSubscription(RxUtil.throttleClicks(loginButton, new RxUtil.MultiClickCallback() {
            @Override
            public void onTriggered() {
                confirm();
            }
        }));
    }

    //仅在修改密码显示时显示
    private void showPhoneInfo() {
        phoneText.setVisibility(View.VISIBLE);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The prefix "当前手机号" is five characters, so the red span starts at index 5, the space
        // after it, and runs to the end over the formatted number.
        int startRed = 5;
        ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.common_text_red));
        ssb.append(String.format(Locale.CHINA, "当前手机号 %s", PhoneFormatter.formatMobile(mobile)));
        // SPAN_EXCLUSIVE_INCLUSIVE makes text appended later at the end take the red colour as
        // well.
        ssb.setSpan(redSpan, startRed, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        phoneText.setText(ssb);
    }

    /**
     * 发送验证码，如果是修改密码，则不需要输入手机号
     */
    public void sendSmsCode() {
        // Change mode sends no number, so the presenter gets null with the "updatepwd" type; reset
        // mode validates the typed number first and sends "resetpwd".
        if ("for_change".equals(mode)) {
            //修改密码
            presenter.sendSmsCode(null, "updatepwd");
        } else {
            //重置密码
            if ("for_reset".equals(mode)) {
                String mobile = phoneEdit.getText().toString().trim();
                // A blank or malformed number stops here with a toast before any request is made.
                if (StringUtil.isEmpty(mobile) || !RegexUtils.isMobileNumber(mobile)) {
                    showMessage(R.string.toast_error_mobile);
                    return;
                }
                presenter.sendSmsCode(mobile, "resetpwd");
            }
        }

    }

    /**
     * 确定
     */
    public void confirm() {
        // The phone is trimmed and the code is lower-cased, but the password is passed exactly as
        // typed, spaces included.
        String phone = phoneEdit.getText().toString().trim();
        String smsCode = codeEdit.getText().toString().toLowerCase();
        String password = passwordEdit.getText().toString();

        // Checks run in this order: phone (reset mode only), then code, then the presenter's
        // password rule. The first failure shows its toast and returns.
        if ("for_reset".equals(mode) && (StringUtil.isEmpty(phone) || !RegexUtils.isMobileNumber(phone))) {
            showMessage(getString(R.string.toast_error_mobile));
            return;
        }
        if (StringUtil.isEmpty(smsCode)) {
            showMessage(getString(R.string.toast_empty_verification_code));
            return;
        }
        if (!presenter.checkPassword(password)) {
            showMessage(getString(R.string.toast_error_password));
            return;
        }
        // Reset identifies the account by phone number; change sends only the code and the
        // password.
        if ("for_reset".equals(mode)) {
            presenter.resetPassword(phone, smsCode, password);
        } else {
            presenter.updatePassword(smsCode, password);
        }
    }


    /**
     *  加载数据
     */
    @Override
    public void initData() {
        // The rule text arrives later through setPwdRuleDesc.
        presenter.fetchPwdRule();
    }


    /**
     * 创建Presenter
     * @return
     */
    @Override
    public PasswordPresenter getPresenter() {
        return new PasswordPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_bar_lay_left:  //后退键
                onBackPressed();
                break;
            case R.id.lay_delete_phone:
                phoneEdit.setText("");
                break;
            case R.id.lay_delete_code:
                codeEdit.setText("");
                break;
            case R.id.lay_delete_pwd:
                passwordEdit.setText("");
                break;
            case R.id.lay_show_pwd: //点击了密码显示控件
                // Switches the icon and transformation to the opposite of the current state and
                // then flips the flag. The cursor is moved to the end so it stays after the last
                // character when the display changes.
                if (passwordVisible) {
                    //等于true 则隐藏密码
                    showPwdIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_eye_close));
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    showPwdIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_eye_open));
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                passwordEdit.setSelection(passwordEdit.getText().length());
                passwordVisible = !passwordVisible;
                break;
        }
    }

    //设置获取验证码控件是否可点击
    private void setSendCodeEnabled(boolean enable) {
        // Disabling only clears clickability and greys the text; the throttled click subscription
        // stays attached.
        if (enable) {   //当可用时
            sendCodeButton.setClickable(true); //设置可点击
            sendCodeButton.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_color_grey));//设置颜色
        } else {
            sendCodeButton.setClickable(false);
            sendCodeButton.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_hint));
        }
    }


    /**
     * 60 秒倒计时
     */
    @Override
    public void sendCodeSuccess() {
        // Locks the phone field during the countdown so the number the code was sent to cannot
        // change.
        addRequest(RxUtil.countdown(0, 60, new RxUtil.CountdownCallback() {
            @Override
            public void onStart() {
                phoneEdit.setEnabled(false);
                deletePhoneLayout.setVisibility(View.INVISIBLE);
                setSendCodeEnabled(false);
            }

            @Override
            public void onTick(Long aLong) {
                // Shows the remaining value with an S suffix, for example "42S".
                sendCodeButton.setText(String.format(Locale.CHINA, "%sS", aLong));
            }

            @Override
            public void onComplete() {
                phoneEdit.setEnabled(true);
                // Only reset mode uses the phone clear button, so it reappears only there.
                deletePhoneLayout.setVisibility("for_reset".equals(mode)
                        ? View.VISIBLE : View.INVISIBLE);
                sendCodeButton.setText(getString(R.string.send_sms_code_again)); //倒计时结束以后，可重新输入手机号
                setSendCodeEnabled(true);
            }

            @Override
            public void onError(Throwable throwable) {
                // An error restores the field and button as onComplete does, but leaves the phone
                // clear button hidden.
                phoneEdit.setEnabled(true);
                setSendCodeEnabled(true);
                sendCodeButton.setText(getString(R.string.send_sms_code_again));
            }
        }));

    }

    //设置成功以后 触发
    @Override
    public void confirmSuccess() {
        // Reset opens MainActivity before finishing; change just closes this screen.
        if ("for_reset".equals(mode)) {  //重置密码回到主界面
            MainActivity.jumpFrom(this);
        }
        finish();
    }

    //设置密码规则说明
    @Override
    public void setPwdRuleDesc(String ruleDesc) {
        pwdRuleText.setText(ruleDesc);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_password;
    }

}
