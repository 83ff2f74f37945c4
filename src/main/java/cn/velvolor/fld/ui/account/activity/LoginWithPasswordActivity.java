/*
 * Phone-and-password login screen. A combineLatest over both fields drives the clear icons, the
 * bold text and whether login is enabled. Tapping login validates the input and calls
 * LoginPresenter.loginWithPassword, and confirmSuccess opens MainActivity. The eye control
 * switches the password field between masked and plain text, and forget-password opens
 * PasswordActivity's reset flow. The screen implements SmsCallbackListener, but sendCodeSuccess
 * does nothing because no code is sent here.
 */
package cn.velvolor.fld.ui.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvolor.util2.RxUtil;
import cn.velvolor.commonres.title.CommonTitle;
import cn.velvolor.fld.R;
import cn.velvolor.fld.base.BaseActivity;
import cn.velvolor.fld.base.callback.SmsCallbacks.SmsCallbackListener;
import cn.velvolor.fld.presenter.account.LoginPresenter;
import cn.velvolor.fld.ui.main.activity.MainActivity;
import cn.velvolor.fld.util.RegexUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

/**
 * 密码登录
 */
public class LoginWithPasswordActivity extends BaseActivity<LoginPresenter> implements SmsCallbackListener {
    private EditText phoneEdit,passwordEdit;
    private TextView loginButton;
    private LinearLayout deletePhoneLayout,deletePasswordLayout;
    private ImageView showPasswordIcon;
    /**
     * Flipped after each eye toggle; onClick reads it to pick the next transformation and icon.
     */
    private boolean passwordVisible = false;

    /**
     * No extras are carried; the bundle attached is empty.
     */
    public static void jumpFrom(Context context) {
        Intent intent = new Intent(context, LoginWithPasswordActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void initParams(Bundle parms) {

    }

    @Override
    public void initActionBar() {
        CommonTitle mCommonTitle = findViewById(R.id.common_title);
        mCommonTitle.setBackButtonClickListener(this);
    }

    @Override
    public void initView() {
        phoneEdit = findViewById(R.id.edit_phone);
        passwordEdit = findViewById(R.id.edit_password);

        deletePhoneLayout = findViewById(R.id.lay_delete_phone);
        deletePhoneLayout.setOnClickListener(this);
        deletePasswordLayout = findViewById(R.id.lay_delete_pwd);
        deletePasswordLayout.setOnClickListener(this);
        findViewById(R.id.lay_show_pwd).setOnClickListener(this);
        showPasswordIcon = findViewById(R.id.img_show_pwd);
        loginButton = findViewById(R.id.btn_login);

        addSubscription(Observable.combineLatest(RxUtil.textChanges(phoneEdit), RxUtil.textChanges(passwordEdit), new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence account, CharSequence password) {
                // The phone is trimmed, so spaces alone do not count as input, but the password
                // counts any character, e.g. " " makes it valid.
                boolean isPhoneValid = account.toString().trim().length() > 0;
                boolean isPasswordValid = password.toString().length() > 0;

                // Clear icons are toggled only for the focused field; the focus listeners below
                // cover focus changes.
                if (phoneEdit.isFocused())
                    deletePhoneLayout.setVisibility(isPhoneValid?View.VISIBLE:View.INVISIBLE);

                if (passwordEdit.isFocused())
                    deletePasswordLayout.setVisibility(isPasswordValid?View.VISIBLE:View.INVISIBLE);

                phoneEdit.getPaint().setFakeBoldText(isPhoneValid);
                passwordEdit.getPaint().setFakeBoldText(isPasswordValid);

                // Both fields must be non-empty to enable login; format checks wait until
                // submitLogin.
                return isPhoneValid && isPasswordValid;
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
                    // On focus gain the clear icon returns only if the field has text.
                    if (phoneEdit.getText().toString().length() > 0)
                        deletePhoneLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    deletePasswordLayout.setVisibility(View.INVISIBLE);
                } else {
                    if (passwordEdit.getText().toString().length() > 0)
                        deletePasswordLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        addSubscription(RxUtil.throttleClicks(loginButton, new RxUtil.MultiClickCallback() {
            @Override
            public void onTriggered() {
                submitLogin();
            }
        }));

        TextView forgetButton = findViewById(R.id.btn_forget_password);
        addSubscription(RxUtil.throttleClicks(forgetButton, new RxUtil.MultiClickCallback() {
            @Override
            public void onTriggered() {
                // Starts PasswordActivity's reset flow for a forgotten password.
                PasswordActivity.jumpForReset(mContext);
            }
        }));
    }

    private void submitLogin(){
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();

        // The phone must be non-empty and match RegexUtils' mobile format; on failure a toast is
        // shown and nothing is sent.
        if (TextUtils.isEmpty(phone)||!RegexUtils.isMobileNumber(phone.trim())){
            showMessage(getString(R.string.toast_error_mobile));
            return;
        }
        // The password is checked only for emptiness, untrimmed.
        if (TextUtils.isEmpty(password)) {
            showMessage(getString(R.string.toast_empty_password));
            return;
        }
        // Success comes back through confirmSuccess.
        presenter.loginWithPassword(phone, password);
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
        return R.layout.activity_login_with_password;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_bar_lay_left:
                onBackPressed();
                break;
            case R.id.lay_delete_phone:
                phoneEdit.setText("");
                break;
            case R.id.lay_delete_pwd:
                passwordEdit.setText("");
                break;
            // When the password is visible it is masked again with the closed-eye icon; otherwise
            // HideReturnsTransformationMethod shows the characters and the open-eye icon is set.
            case R.id.lay_show_pwd:
                if (passwordVisible) {
                    showPasswordIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_eye_close));
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    showPasswordIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_eye_open));
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // After swapping the transformation, the cursor is put back after the last
                // character.
                passwordEdit.setSelection(passwordEdit.getText().length());
                // Flipped after the swap so the next tap takes the other branch.
                passwordVisible = !passwordVisible;
                break;
        }
    }

    @Override
    public void sendCodeSuccess() {

    }

    @Override
    public void confirmSuccess() {
        // Finishing here means back from MainActivity does not return to the login screen.
        MainActivity.jumpFrom(mContext);
        finish();
    }
}
