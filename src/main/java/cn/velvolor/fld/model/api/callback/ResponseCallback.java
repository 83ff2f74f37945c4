/*
 * Receives a request's JSON reply, split into success and failure; a failure may carry null.
 */
package cn.velvolor.fld.model.api.callback;

import com.alibaba.fastjson.JSONObject;

public interface ResponseCallback {
	/**
	 * 请求成功
	 */
	void onSuccess(JSONObject response);

	/**
	 * 请求失败
	 */
	void onFailure(JSONObject response);
}
