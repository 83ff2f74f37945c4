/*
 * Applies shared handling to a server reply: converts it to CommonResponse and, on
 * AppConfig.CODE_2602, reports an exception, resets AppStore while preserving its environment, and
 * shows a network toast. Otherwise it can show the server's message as a toast.
 */
package cn.velvolor.fld.model.api.handler;

import android.content.Context;

import cn.velvolor.util2.StringUtil;
import cn.velvolor.util2.ToastUtils;
import cn.velvolor.fld.app.config.AppConfig;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.model.bean.common.CommonResponse;

import com.alibaba.fastjson.JSONObject;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 处理来自服务器的横切逻辑
 * 
 */
public class ResponseHandler {

	/**
	 * 处理服务器返回
	 * 
	 */
	public static void handleResponse(Context context,
			JSONObject responseJsonObject) {
		// Defaults to showing the server message.
		handleResponse(context, responseJsonObject, true);
	}

	/**
	 * 处理服务器返回
	 * 
	 */
	public static void handleResponse(Context context,
			JSONObject responseJsonObject, boolean showMessageTips) {

		// A null reply, such as send's entrance failure produces, is ignored silently.
		if (responseJsonObject == null) {
			return;
		}

		CommonResponse response = JSONObject.toJavaObject(
				responseJsonObject, CommonResponse.class);

		if (response == null) {
			return;
		}

		// Returning here ensures that only the network toast appears, never the server message as
		// well.
		if (AppConfig.CODE_2602.equals(response.getCode())) {
			CrashReport.postCatchedException(new Exception(
					"entrance can't get ctx"));
			AppStore.getInstance().resetPreservingEnvironment();
			ToastUtils.showToast("网络异常，稍后再试试吧");
			return;
		}

		if (showMessageTips && !StringUtil.isEmpty(response.getMessage())) {
			ToastUtils.showToast(response.getMessage());
		}
	}
}
