/*
 * Sends POST requests to ApiHost.baseUrl, either as a JSON body or as a file body, and reports the
 * parsed JSON reply to the ResponseCallback on the main thread. send and upload first check the
 * network. When SessionCache.loadContext() returns false, they run EntranceStarter before the
 * request. fetch and doUpload perform the request itself, after fillCommonFields has overwritten
 * the session-wide fields on the caller's request object. Each request's subscription goes to the
 * optional RequestTracker and is removed once a reply or error has been handled. A reply is a
 * success only when its "code" field equals the string "0000".
 */
package cn.velvolor.fld.model.api.client;

import android.support.annotation.NonNull;

import cn.velvolor.base.utils.NetUtil;
import cn.velvolor.fld.app.config.ApiHost;
import cn.velvolor.fld.app.config.SessionCache;
import cn.velvolor.fld.model.api.callback.RequestTracker;
import cn.velvolor.fld.model.api.callback.ResponseCallback;
import cn.velvolor.fld.model.api.request.CommonRequestHolder;
import cn.velvolor.fld.model.bean.common.CommonRequest;
import cn.velvolor.fld.model.bean.common.NetWorkException;
import cn.velvolor.fld.util.HttpClientManager;
import cn.velvolor.fld.util.entrance.EntranceCallback;
import cn.velvolor.fld.util.entrance.EntranceStarter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import io.netty.handler.codec.http.HttpMethod;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.jocean.http.ContentUtil;
import org.jocean.http.Feature;
import org.jocean.http.MessageUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 网络请求客户端：补全公共参数后发起 POST 请求，并回调结果
 * 
 */
public class ApiClient {
	/**
	 * May be null; addSubscription and removeSubscription then do nothing.
	 */
	protected RequestTracker requestTracker;
	protected ResponseCallback responseCallback;
	/**
	 * Seconds the timeout operator waits for the response string; if it expires, the error arrives
	 * in onError and is reported as a network failure.
	 */
	private static int timeoutSeconds = 20;

	// 日志中不输出登录令牌
	private static final PropertyFilter TOKEN_FILTER = new PropertyFilter() {
		@Override
		public boolean apply(Object object, String name, Object value) {
			// The name match ignores case, so "xToken", "XToken" and "xtoken" are all dropped from
			// the logged JSON; every other property passes.
			return !"xToken".equalsIgnoreCase(name);
		}
	};

	/**
	 * The tracker is optional, but responseCallback is used on every path without a null check.
	 */
	public ApiClient(RequestTracker requestTracker,
			@NonNull ResponseCallback responseCallback) {
		this.requestTracker = requestTracker;
		this.responseCallback = responseCallback;
	}

	/**
	 * post 请求数据
	 */
	@SuppressWarnings("unchecked")
	public void send(final CommonRequest request, final String path) {

		// With no network, failure is reported at once; nothing is subscribed, so nothing reaches
		// the tracker.
		if (!NetUtil.isNetworkAvailable()) {
			responseCallback.onFailure(NetWorkException.newNetWorkError("网络不给力，稍后再试试吧"));
			return;
		}

		// When loadContext() returns false, the request waits until EntranceStarter reports
		// success, and only then does fetch run.
		if (SessionCache.loadContext()) {
			fetch(request, path);
		} else {
			EntranceStarter.start(requestTracker, new EntranceCallback() {
				@Override
				public void onSuccess(String result) {
					fetch(request, path);
				}

				@Override
				public void onError(Throwable cause) {
					// Receivers get a null response here, unlike every other failure path in this
					// class.
					responseCallback.onFailure(null);
				}
			});
		}
	}

	/**
	 * Skips send's network and session checks. The request runs on an io thread and
	 * callbacks run on the main thread.
	 */
	public void fetch(final CommonRequest request, final String path) {
		// cReq is the same object as request, now carrying the session fields.
		final Object cReq = fillCommonFields(request);
		// The request object serves as both reqbean and JSON body. subscribeOn(io) keeps network
		// work off the main thread, and observeOn(mainThread) delivers onNext and onError there.
		// The returned Subscription is what the tracker holds.
		addSubscription(MessageUtil.interact(HttpClientManager.getInstance().getHttpClient())
				.feature(Feature.ENABLE_LOGGING).method(HttpMethod.POST)
				.uri(ApiHost.baseUrl).path(path).reqbean(cReq)
				// 使用application/json格式
				.body(cReq, ContentUtil.TOJSON)
				// 触发请求交互
				.execution()
				// 将响应内容转换为字符串
				.compose(MessageUtil.responseAsString())
				.timeout(timeoutSeconds, TimeUnit.SECONDS)
				.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<String>() {
					@Override
					public void onNext(String content) {
						handleResult(content);
					}

					@Override
					public void onError(Throwable e) {
						// Covers timeouts and transport errors: the error is logged, a generic
						// network error is reported, and the subscription leaves the tracker.
						logError(path, request, e.toString());
						responseCallback.onFailure(NetWorkException.newNetWorkError("网络异常，稍后再试试吧"));
						removeSubscription(this);
					}

					// Tracker removal happens in handleResult and onError, not here.
					@Override
					public void onCompleted() {

					}

					public void handleResult(String content) {
						logResponse(path, request, content);
						JSONObject res;
						// A parse exception reports failure and leaves res null. If parsing
						// returns null, or the object has no "code", neither callback fires,
						// though the subscription is still removed.
						try {
							res = JSONObject.parseObject(content);
						} catch (Exception e) {
							responseCallback.onFailure(NetWorkException.newNetWorkError("网络异常，稍后再试试吧"));
							CrashReport.postCatchedException(e);
							res = null;
						}
						if (res != null && res.get("code") != null) {
							// For example, {"code":"0000"} gives onSuccess and {"code":"2602"}
							// gives onFailure. A numeric {"code":0} is not equal to the string
							// "0000", so it also gives onFailure. Each callback gets a freshly
							// parsed object, not res.
							if ("0000".equals(res.get("code"))) {
								responseCallback
										.onSuccess(JSONObject.parseObject(content));
							} else {
								responseCallback
										.onFailure(JSONObject.parseObject(content));
							}
						}
						// Runs after the callbacks, whatever branch was taken.
						removeSubscription(this);
					}
				}));
	}

	/**
	 * post 请求文件
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void upload(final CommonRequest request, final String path,
			final String contentType, final String filePath) {

		// Same network check as send: failure is reported at once and no request starts.
		if (!NetUtil.isNetworkAvailable()) {
			responseCallback.onFailure(NetWorkException.newNetWorkError("网络不给力，稍后再试试吧"));
			return;
		}

		// An entrance failure here reports a network error object, where send passes null.
		if (SessionCache.loadContext()) {
			doUpload(request, path, contentType, filePath);
		} else {
			EntranceStarter.start(requestTracker, new EntranceCallback() {
				@Override
				public void onSuccess(String result) {
					doUpload(request, path, contentType, filePath);
				}

				@Override
				public void onError(Throwable cause) {
					responseCallback.onFailure(NetWorkException.newNetWorkError("网络异常，稍后再试试吧"));
				}
			});
		}
	}

	/**
	 * Same pipeline and reply handling as fetch, except that the body is the file at filePath
	 * tagged with contentType. The filled request travels only as reqbean and is not serialized
	 * into the body.
	 */
	public void doUpload(final CommonRequest request, final String path,
			final String contentType, final String filePath) {
		Object req = fillCommonFields(request);
		addSubscription(MessageUtil.interact(HttpClientManager.getInstance().getHttpClient())
				.feature(Feature.ENABLE_LOGGING).method(HttpMethod.POST)
				.uri(ApiHost.baseUrl).path(path).reqbean(req)
				// 封装body内容的格式
				.body(ContentUtil.tobody(contentType, new File(filePath)))
				// 触发请求交互
				.execution()
				// 将响应内容转换为字符串
				.compose(MessageUtil.responseAsString())
				.timeout(timeoutSeconds, TimeUnit.SECONDS)
				.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<String>() {
					@Override
					public void onNext(String content) {
						handleResult(content);
					}

					@Override
					public void onError(Throwable e) {
						logError(path, request, e.toString());
						responseCallback.onFailure(NetWorkException.newNetWorkError("网络异常，稍后再试试吧"));
						removeSubscription(this);
					}

					@Override
					public void onCompleted() {

					}

					public void handleResult(String content) {
						logResponse(path, request, content);
						JSONObject res;
						try {
							res = JSONObject.parseObject(content);
						} catch (Exception e) {
							responseCallback.onFailure(NetWorkException.newNetWorkError("网络异常，稍后再试试吧"));
							CrashReport.postCatchedException(e);
							res = null;
						}
						if (res != null && res.get("code") != null) {
							if ("0000".equals(res.get("code"))) {
								responseCallback.onSuccess(JSONObject
										.parseObject(content));
							} else {
								responseCallback.onFailure(JSONObject
										.parseObject(content));
							}
						}

						removeSubscription(this);
					}
				}));
	}

	/**
	 * Copies the session-wide fields onto request, replacing anything the caller set, and returns
	 * that same object. Running it again copies the same values, so the log methods can repeat it
	 * after fetch.
	 */
	private static CommonRequest fillCommonFields(CommonRequest request) {
		// getRequest builds the shared request from AppStore if the holder has none, so this never
		// starts from a null source.
		CommonRequest cReq = CommonRequestHolder
				.getInstance().getRequest();
		request.setUuid(cReq.getUuid());
		request.setGlobalAppChannelId(cReq.getGlobalAppChannelId());
		request.setGlobalAppVersion(cReq.getGlobalAppVersion());
		request.setGlobalDeviceType(cReq.getGlobalDeviceType());
		request.setGlobalDeviceModel(cReq.getGlobalDeviceModel());
		request.setGlobalDeviceRom(cReq.getGlobalDeviceRom());
		request.setPlatform(cReq.getPlatform());
		// The token is copied here, and the log methods mask it.
		request.setXToken(cReq.getXToken());
		request.setXCtx(cReq.getXCtx());
		return request;
	}

	/**
	 * Without a tracker, the subscription is simply not recorded.
	 */
	private void addSubscription(Subscription subscription) {
		if (requestTracker != null) {
			requestTracker.addRequest(subscription);
		}
	}

	private void removeSubscription(Subscription subscription) {
		if (requestTracker != null) {
			requestTracker.removeRequest(subscription);
		}
	}

	/**
	 * Prints "***" when a token is set and "null" when none is, and TOKEN_FILTER keeps the token
	 * out of the request JSON. Any exception while building or logging the text is swallowed, so
	 * logging cannot stop the failure callback.
	 */
	private void logError(String path, CommonRequest req, String errInfo) {
		try {
			CommonRequest cReq = fillCommonFields(req);
			String log = "\npath:{" + path + "}\n" + "token:"
					+ (cReq.getXToken() == null ? null : "***") + "\n" + "xCtx:" + cReq.getXCtx()
					+ "\n" + "request:" + JSONObject.toJSONString(cReq, TOKEN_FILTER) + "\n"
					+ "exception:" + errInfo;
			Logger.d(log);
		} catch (Exception ex) {
		}
	}

	/**
	 * Same layout and masking as logError, with the raw response text in place of the exception.
	 */
	private void logResponse(String path, CommonRequest req, String result) {
		try {
			CommonRequest cReq = fillCommonFields(req);
			String log = "\npath:{" + path + "}\n" + "token:"
					+ (cReq.getXToken() == null ? null : "***") + "\n" + "xCtx:" + cReq.getXCtx()
					+ "\n" + "request:" + JSONObject.toJSONString(cReq, TOKEN_FILTER) + "\n"
					+ "response:" + result;
			Logger.d(log);
		} catch (Exception ex) {
		}
	}
}
