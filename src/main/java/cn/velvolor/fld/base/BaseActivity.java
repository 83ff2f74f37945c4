/*
 * Base screen that binds a presenter to an activity and supplies the shared view behaviour:
 * toasts, a lazily created loading dialog, error handling, the common title bar, window setup and
 * soft keyboard control. onCreate drives a fixed sequence: window setup, layout, presenter
 * creation, parameters from the intent extras, action bar, views, presenter attachment and finally
 * data loading. Subclasses fill in each abstract step rather than overriding onCreate.
 * Subscriptions passed to addRequest are kept by the presenter when it is a BasePresenter, and
 * onDestroy detaches the presenter so they are released with the screen.
 */
package cn.velvolor.fld.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvolor.util2.StatusBarUtils;
import cn.velvolor.util2.ToastUtils;
import cn.velvolor.commonres.dialog.LoadingDialog;
import cn.velvolor.fld.R;
import cn.velvolor.fld.model.api.callback.RequestTracker;
import cn.velvolor.fld.model.api.handler.ResponseHandler;

import com.alibaba.fastjson.JSONObject;

import rx.Subscription;

/**
 * 说明：Activity基类
 */
public abstract class BaseActivity<T extends Presenter> extends AppCompatActivity implements View.OnClickListener, BaseView, RequestTracker {

    public static String TAG = "cn.velvolor.fld.base.BaseActivity";
    protected T presenter;
    public Context mContext;
    /**
     * Created on the first showProgress call and reused afterwards; it stays null if progress was
     * never shown, which hideProgress checks.
     */
    private LoadingDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds the content, otherwise
        // Android throws, so initWindow runs first.
        initWindow();
        setContentView(getLayoutId());
        mContext = this;
        presenter = getPresenter();
        initParams(getIntent().getExtras());
        initActionBar();
        initView();
        // Attachment comes after initView and before initData, so the views exist when the
        // presenter gets its view, and data loading can already report back to it.
        onViewCreated();
        initData();
    }

    /**
     * Subclasses that override this must call super, or the presenter never gets its view.
     */
    public void onViewCreated() {
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    /**
     * 获取布局ID
     */
    public abstract int getLayoutId();

    public abstract T getPresenter();

    /**
     * 初始化参数
     */
    public abstract void initParams(Bundle bundle);

    /**
     * 初始化ActionBar
     */
    public abstract void initActionBar();

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     *  初始化数据数据
     */
    public abstract void initData();

    @Override
    public void addRequest(Subscription subscription) {
        // A subscription is dropped silently when there is no presenter or it is not a
        // BasePresenter, and onDestroy then never unsubscribes it.
        if (subscription != null && presenter instanceof BasePresenter) {
            ((BasePresenter) presenter).addSubscription(subscription);
        }
    }

    /**
     * Behaves the same as addRequest, for callers that do not go through the RequestTracker
     * interface.
     */
    public void addSubscription(Subscription subscription) {
        if (subscription != null && presenter instanceof BasePresenter) {
            ((BasePresenter) presenter).addSubscription(subscription);
        }
    }

    @Override
    public void removeRequest(Subscription subscription) {
        if (subscription != null && presenter instanceof BasePresenter) {
            ((BasePresenter) presenter).removeRequest(subscription);
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public void showMessage(@StringRes int resId) {
        ToastUtils.showToastResource(resId);
    }

    @Override
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.show();
    }

    public void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setMessage(msg).show();
    }

    @Override
    public void showProgress(@StringRes int resId) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setMessage(getString(resId)).show();
    }

    @Override
    public void hideProgress() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void handleError(JSONObject errorJson) {
        // Delegates the whole error object to ResponseHandler, with this activity as the context.
        ResponseHandler.handleResponse(mContext, errorJson);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the activity goes away, and detaching lets a
        // BasePresenter clear every subscription added through addRequest.
        hideProgress();
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    public void initBar(@StringRes int title) {
        // The title-only variants pass a null right text, so the right section stays as the layout
        // defines it.
        initBar(mContext.getString(title), null);
    }

    public void initBar(String title) {
        initBar(title, null);
    }

    public void initBar(@StringRes int title, @StringRes int rightText) {
        initBar(mContext.getString(title), mContext.getString(rightText));
    }

    public void initBar(String title, String rightText) {
        // Requires the layout to include the common bar views; a missing id gives null and a
        // NullPointerException here. Clicks on the left section, and on the right section when it
        // is shown, go to this activity's onClick.
        LinearLayout leftSection = (LinearLayout) findViewById(R.id.common_bar_lay_left);
        leftSection.setVisibility(View.VISIBLE);
        leftSection.setClickable(true);
        leftSection.setOnClickListener(this);
        // The right section is only set up when rightText is non-empty. For example, null from the
        // title-only overloads leaves it untouched.
        if (!TextUtils.isEmpty(rightText)) {
            LinearLayout rightSection = (LinearLayout) findViewById(R.id.common_bar_lay_right);
            rightSection.setVisibility(View.INVISIBLE);
            rightSection.setOnClickListener(this);
            TextView rightTxt = (TextView) findViewById(R.id.common_bar_right_text);
            rightSection.setVisibility(View.VISIBLE);
            rightTxt.setVisibility(View.VISIBLE);
            rightTxt.setText(rightText);
        }
        TextView txtTitle = (TextView) findViewById(R.id.common_bar_title);
        txtTitle.setText(title);
    }

    protected void initWindow() {
        // Hides the title and locks portrait. The status bar is white with light mode on API 23
        // and above, where dark status icons exist. Older versions get gray through the helper
        // that takes an alpha.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setLightStatusBarColor(this, ContextCompat.getColor(this, R.color.common_color_white));
        } else {
            StatusBarUtils.setStatusBarColorWithAlpha(this, ContextCompat.getColor(this, R.color.common_status_bar_gray), 0);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideInputMethod(EditText et) {
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // Uses the window token of the given field, so the field must be attached to a window
            // for the keyboard to close.
            inputManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     */
    public void showInputMethod(EditText et) {
        // Focus is requested first because showSoftInput works on the focused view.
        et.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(et, 0);
        }
    }
}
