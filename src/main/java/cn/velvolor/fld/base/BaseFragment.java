/*
 * Base fragment that mirrors the activity base: it inflates a layout once, creates and attaches a
 * presenter, shows toasts and a loading dialog, and hands request subscriptions to a
 * BasePresenter. Lifecycle steps run in order: onAttach stores the host, onCreateView does layout,
 * parameters and presenter, onViewCreated does initView and attachment, and onActivityCreated does
 * initData. onActivityCreated loads unless a subclass has set dataLoaded, and clears needLoad so a
 * visible hint does not load again. When it skipped loading, the first visible hint after the view
 * exists loads instead. onVisible and onInvisible are hooks for every visibility change.
 */
package cn.velvolor.fld.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velvolor.util2.ToastUtils;
import cn.velvolor.commonres.dialog.LoadingDialog;
import cn.velvolor.fld.model.api.callback.RequestTracker;
import cn.velvolor.fld.model.api.handler.ResponseHandler;

import com.alibaba.fastjson.JSONObject;

import rx.Subscription;

/**
 * 说明：Fragment基类
 * @see android.support.v4.app.Fragment
 */

public abstract class BaseFragment<T extends Presenter> extends Fragment implements View.OnClickListener, BaseView, RequestTracker {

    private static String TAG = "cn.velvolor.fld.base.BaseFragment";
    protected T presenter;
    private LoadingDialog progressDialog;
    /**
     * Subclasses set this to true to skip the initData call in onActivityCreated. needLoad then
     * stays true, so the first visible hint loads instead.
     */
    protected boolean dataLoaded = false;
    /**
     * flag to identify whether need to load the data
     */
    private boolean needLoad = true;
    /**
     * Set once onViewCreated has run, so setUserVisibleHint never loads data before the views
     * exist; it is never reset.
     */
    private boolean viewCreated = false;
    protected View rootView;
    protected Activity activity;
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host context is cast to Activity, so attaching to a context that is not an Activity
        // throws ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An earlier inflated rootView is returned again instead of being inflated anew.
        // initParams and getPresenter still run on every call, so a new presenter replaces the old
        // one.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        initParams(getArguments());
        // A clickable root consumes touches, so they do not fall through to views beneath this
        // fragment.
        rootView.setClickable(true);
        presenter = getPresenter();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initView runs before attachView, so the presenter only gets a view whose widgets are
        // already set up.
        initView(view, savedInstanceState);
        if (presenter != null) {
            presenter.attachView(this);
        }
        viewCreated = true;

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!dataLoaded) {
            // Clearing needLoad here keeps setUserVisibleHint from calling initData a second time.
            needLoad = false;
            initData();
        }
    }

    /**
     * 获取布局ID
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 获取Presenter
     */
    public abstract T getPresenter();

    /**
     * 初始化参数
     */
    protected abstract void initParams(Bundle bundle);

    /**
     * 初始化控件
     */
    protected abstract void initView(View view, Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    @Override
    public void addRequest(Subscription subscription) {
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
    public void onDestroy() {
        if (presenter != null) {
            // Detaching lets a BasePresenter clear the subscriptions added through addRequest.
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Loads at most once, and only after the view exists. A visible hint that arrives
            // before onViewCreated is ignored here, leaving loading to onActivityCreated.
            if (needLoad && viewCreated) {
                needLoad = false;
                initData();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * find view by id
     */
    protected <V extends View> V findView(@IdRes int viewId) {
        // Unchecked cast: the caller's expected type decides V, so a wrong type fails with
        // ClassCastException where the result is used. rootView is null before onCreateView.
        return (V) rootView.findViewById(viewId);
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
            progressDialog = new LoadingDialog(context);
        }
        progressDialog.show();
    }

    @Override
    public void showProgress(@StringRes int resId) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context);
        }
        progressDialog.setMessage(getString(resId)).show();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void handleError(JSONObject errorJson) {
        ResponseHandler.handleResponse(context, errorJson);
    }

    protected void onVisible() {}

    protected void onInvisible() {}
}
