/*
 * Turns each ApiService call into one request on its own route. Every method builds a new
 * ApiClient from the caller's RequestTracker and ResponseCallback, then hands it the request bean
 * and a literal path. The class keeps no fields, so no state is shared between calls, and two
 * calls made at once each get their own client. Three ApiClient entry points are used: upload for
 * uploadHeadPortrait, fetch for entrance and getPwdRule, and send for every other method. Paths
 * are plain strings, so a typo in one still compiles and is not caught until the request is made.
 */
package cn.velvolor.fld.model.api;

import cn.velvolor.fld.model.bean.AppRegisterUserRequest;
import cn.velvolor.fld.model.bean.CheckForUpdatesRequest;
import cn.velvolor.fld.model.bean.EntranceRequest;
import cn.velvolor.fld.model.bean.GetPwdRuleRequest;
import cn.velvolor.fld.model.bean.PwdLoginRequest;
import cn.velvolor.fld.model.bean.QueryAdvertisesRequest;
import cn.velvolor.fld.model.bean.QuerySaltRequest;
import cn.velvolor.fld.model.bean.QueryScoreDetailRequest;
import cn.velvolor.fld.model.bean.QueryScoreExpendituresRequest;
import cn.velvolor.fld.model.bean.QueryScoreIncomesRequest;
import cn.velvolor.fld.model.bean.QuerylflRequest;
import cn.velvolor.fld.model.bean.ResetPwdRequest;
import cn.velvolor.fld.model.bean.SendSmsCodeRequest;
import cn.velvolor.fld.model.bean.UpdatePushTokenRequest;
import cn.velvolor.fld.model.bean.UpdatePwdRequest;
import cn.velvolor.fld.model.bean.UpdateUserInfoRequest;
import cn.velvolor.fld.model.bean.WechatAuthorizeRequest;
import cn.velvolor.fld.model.bean.common.CommonRequest;
import cn.velvolor.fld.model.api.callback.ResponseCallback;
import cn.velvolor.fld.model.api.callback.RequestTracker;
import cn.velvolor.fld.model.api.client.ApiClient;

/**
 * Holds no state and has only the implicit no-argument constructor, so one instance can serve any
 * number of callers.
 */
public class ApiServiceImpl implements ApiService {

	@Override
	public void entrance(EntranceRequest request, RequestTracker requestTracker, ResponseCallback responseCallback) {
		// This call uses fetch, not send. The difference between the two lives in ApiClient, so
		// switching this call to send changes how entrance reaches the server.
		new ApiClient(requestTracker, responseCallback).fetch(request, "/user-app/entrance");
	}

	@Override
	public void queryAdvertises(QueryAdvertisesRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback) {
		// The advertisement query is the only call under the /dsp prefix.
		new ApiClient(requestTracker, responseCallback).send(request, "/dsp/queryAdvertises");
	}

	@Override
	public void queryLfl(QuerylflRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback) {
		// The route is plural, querylfls, while the method is queryLfl. The string must match the
		// server's path exactly, not the method name.
		new ApiClient(requestTracker, responseCallback).send(request, "/lfl/querylfls");
		
	}

	@Override
	public void sendSmsCode(SendSmsCodeRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback) {
		new ApiClient(requestTracker, responseCallback).send(request, "/sms/sendSmsCode");
	}

	@Override
	public void appRegisterUser(AppRegisterUserRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback) {
		new ApiClient(requestTracker, responseCallback).send(request, "/user-app/appRegisterUser");
	}

	@Override
	public void updateUserInfo(UpdateUserInfoRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback) {
		new ApiClient(requestTracker, responseCallback).send(request, "/user-app/updateUserInfo");
	}

	@Override
	public void uploadHeadPortrait(CommonRequest request, String contentType, String pathname,
			RequestTracker requestTracker, ResponseCallback responseCallback) {
		// Passed as contentType, then pathname. Both are Strings, so swapping them still
		// compiles.
		new ApiClient(requestTracker, responseCallback).upload(request, "/user-app/uploadHeadPortrait", contentType,
				pathname);
	}

	@Override
	public void queryScoreDetail(QueryScoreDetailRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback) {
		// The three score calls share the /score prefix and differ only in bean type and route
		// suffix.
		new ApiClient(requestTracker, responseCallback).send(request, "/score/queryScoreDetail");
	}

	@Override
	public void queryScoreIncomes(QueryScoreIncomesRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback) {
		new ApiClient(requestTracker, responseCallback).send(request, "/score/queryScoreIncomes");
	}

	@Override
	public void queryScoreExpenditures(QueryScoreExpendituresRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback) {
		new ApiClient(requestTracker, responseCallback).send(request, "/score/queryScoreExpenditures");
	}

	@Override
	public void queryUserInfoTaskStatus(CommonRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback) {
		// The body is a plain CommonRequest, so only the device and app fields and the two header
		// values it declares go out. The task and popup calls below share this shape.
		new ApiClient(requestTracker, responseCallback).send(request, "/task/queryUserInfoTaskStatus");
	}

	@Override
	public void hasCompleteSigninTask(CommonRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback) {
		new ApiClient(requestTracker, responseCallback).send(request, "/task/hasCompleteSigninTask");
	}

	@Override
	public void queryReadTaskStatus(CommonRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback) {
		new ApiClient(requestTracker, responseCallback).send(request, "/task/queryReadTaskStatus");
	}

	@Override
	public void receiveReadTaskReward(CommonRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback) {
		new ApiClient(requestTracker, responseCallback).send(request, "/task/receiveReadTaskReward");
	}

	@Override
	public void receiveUserInfoTaskReward(CommonRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback) {
		new ApiClient(requestTracker, responseCallback).send(request, "/task/receiveUserInfoTaskReward");
	}

	@Override
	public void queryPopup(CommonRequest request, RequestTracker requestTracker, ResponseCallback responseCallback) {
		new ApiClient(requestTracker, responseCallback).send(request, "/popup/queryPopup");
	}

	@Override
	public void queryWithdrawalsTaskStatus(CommonRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback) {
		new ApiClient(requestTracker, responseCallback).send(request, "/task/queryWithdrawalsTaskStatus");
	}

	@Override
	public void checkForUpdates(CheckForUpdatesRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback) {
		// checkForUpdates, updatePushToken, querySalt, getPwdRule, updatePwd and resetPwd all sit
		// under /set-up, while pwdLogin, appRegisterUser and updateUserInfo sit under /user-app.
		// Put a new route under the prefix the server uses, not the one the method name suggests.
		new ApiClient(requestTracker, responseCallback).send(request, "/set-up/checkForUpdates");
	}

	@Override
	public void updatePushToken(UpdatePushTokenRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback) {
		new ApiClient(requestTracker, responseCallback).send(request, "/set-up/updatePushToken");
	}

	@Override
	public void wechatAuthorize(WechatAuthorizeRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback) {
		// WeChat authorization has its own /wechat prefix, and no other method here uses it.
		new ApiClient(requestTracker, responseCallback).send(request, "/wechat/wechatAuthorize");
	}

	@Override
	public void querySalt(QuerySaltRequest request, RequestTracker requestTracker, ResponseCallback responseCallback) {
		// querySalt is a separate call from pwdLogin. Each reaches the server as its own ApiClient
		// request, and nothing in this class orders the two or passes a result from one to the
		// other.
		new ApiClient(requestTracker, responseCallback).send(request, "/set-up/querySalt");
	}

	@Override
	public void pwdLogin(PwdLoginRequest request, RequestTracker requestTracker, ResponseCallback responseCallback) {
		new ApiClient(requestTracker, responseCallback).send(request, "/user-app/pwdLogin");
	}

	@Override
	public void getPwdRule(GetPwdRuleRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback) {
		// getPwdRule is the second caller of fetch. Like entrance, it sends its bean through that
		// path instead of send.
		new ApiClient(requestTracker, responseCallback).fetch(request, "/set-up/getPwdRule");
	}

	@Override
	public void updatePwd(UpdatePwdRequest request, RequestTracker requestTracker, ResponseCallback responseCallback) {
		new ApiClient(requestTracker, responseCallback).send(request, "/set-up/updatePwd");
	}

	@Override
	public void resetPwd(ResetPwdRequest request, RequestTracker requestTracker, ResponseCallback responseCallback) {
		// resetPwd differs from updatePwd only in its route and request bean type; both use send
		// under /set-up.
		new ApiClient(requestTracker, responseCallback).send(request, "/set-up/resetPwd");
	}
	
	

}
