package cn.velvolor.fld.base;

import android.support.annotation.StringRes;

import com.alibaba.fastjson.JSONObject;

/**
 * 说明：BaseView
 * @see android.app.Activity
 * @see android.support.v4.app.Fragment
 */

public interface BaseView {

    /**
     * 显示消息
     */
    void showMessage(String message);

    /**
     * 显示消息
     * @param resId 资源ID
     */
    void showMessage(@StringRes int resId);

    /**
     * 显示进度
     */
    void showProgress();

    /**
     * 显示进度
     * @param resId 资源ID
     */
    void showProgress(@StringRes int resId);

    /**
     * 隐藏进度
     */
    void hideProgress();

    /**
     * 错误处理
     */
    void handleError(JSONObject errorJson);
}
