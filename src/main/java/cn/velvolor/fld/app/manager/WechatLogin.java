/*
 * Runs WeChat authorization: sends an auth request through the given IWXAPI, waits for the
 * SendAuthResponse on RxBus, then exchanges the returned code with the server and reports success,
 * cancel or failure to a WxLoginCallback. The callback is used without null checks, so it must be
 * non-null.
 */
package cn.velvolor.fld.app.manager;

import cn.velvolor.fld.app.login.WxLoginCallback;
import cn.velvolor.fld.model.ModelManager;
import cn.velvolor.fld.model.bean.SendAuthResponse;
import cn.velvolor.fld.model.bean.WechatAuthorizeRequest;
import cn.velvolor.fld.model.bean.common.CommonResponse;
import cn.velvolor.fld.model.api.callback.RequestTracker;
import cn.velvolor.fld.model.api.callback.ResponseCallback;
import cn.velvolor.sharebase.WxApiManager;
import cn.velvolor.util2.RxBus;
import cn.velvolor.util2.StringUtil;
import cn.velvolor.util2.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 微信登录
 */
public class WechatLogin {

	public static WechatLogin getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 发起微信授权登录
	 */
	public void login(IWXAPI api, final WxLoginCallback callback) {
		// The install and version checks use WxApiManager's shared API, not the api argument that
		// sends the request.
		if (WxApiManager.getApi().isWXAppInstalled() && WxApiManager.getApi().getWXAppSupportAPI() >= Build.MIN_SDK_INT) {
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "fld";
			api.sendReq(req);

			// 监听授权登录回调
			RxBus.getInstance().register("wechatAuthorizeLogin", SendAuthResponse.class, new Action1<SendAuthResponse>() {
				@Override
				public void call(SendAuthResponse resp) {
					if (!StringUtil.isEmpty(resp.getCode())) {
						// 向服务器发起微信登录请求
						loginWithCode(resp.getCode(), callback);
					} else {
						// 取消微信登录
						callback.authorizeLoginCancel();
					}
					// Unregistering after the first response makes the listener one-shot; the next
					// login call registers again under the same tag.
					RxBus.getInstance().unregister("wechatAuthorizeLogin");
				}
			});
		} else {
			ToastUtils.showToast("未安装微信或微信版本过低，无法分享");
		}
	}

	/**
	 * 向服务器发起微信登录请求
	 */
	private void loginWithCode(String code, final WxLoginCallback callback) {
		WechatAuthorizeRequest request = new WechatAuthorizeRequest();
		request.setCode(code);

		// The tracker does nothing, so the subscription is not recorded anywhere for later
		// removal.
		ModelManager.getModel().wechatAuthorize(request, new RequestTracker() {
			@Override
			public void addRequest(Subscription s) {
			}

			@Override
			public void removeRequest(Subscription s) {
			}
		}, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				callback.authorizeLoginSuccess();
			}

			@Override
			public void onFailure(JSONObject response) {
				CommonResponse res = JSONObject.toJavaObject(response, CommonResponse.class);
				// A missing or empty server message is passed on as an empty string.
				String msg = !StringUtil.isEmpty(res.getMessage()) ? res.getMessage() : "";
				callback.authorizeLoginFail(msg);
			}
		});
	}

	private static final class InstanceHolder {
		private static WechatLogin instance = new WechatLogin();
	}
}
