/*
 * Declares the calls this client makes to the backend. Each call takes a request bean, a
 * RequestTracker and a ResponseCallback. ApiServiceImpl answers each call with a fresh ApiClient
 * bound to those two objects and to a fixed route. By route prefix, the calls cover registration
 * and login, SMS codes, advertisements, score history, tasks and their rewards, popups, settings
 * such as password and push token, and WeChat authorization. Callers pick only the method. The
 * implementation picks the route and which ApiClient entry point carries it, so code that sees
 * only this interface cannot tell how a request is sent. Adding a method means adding a request
 * bean, or reusing CommonRequest, plus an override in ApiServiceImpl; without that override the
 * implementation does not compile.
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

/**
 * No call returns a value: results and failures reach responseCallback, and requestTracker is
 * passed on with the request. Methods typed on plain CommonRequest carry only the fields
 * CommonRequest declares. uploadHeadPortrait takes contentType and pathname beside the request,
 * not inside it. Each method here needs a matching path string in ApiServiceImpl, since nothing
 * else maps a method to its route.
 */
public interface ApiService {

	/**
	 * entrance has no javadoc of its own. Its implementation is one of only two that go through
	 * ApiClient.fetch rather than send, the other being getPwdRule, so any change to how fetch
	 * sends a request affects both calls.
	 */
	public void entrance(EntranceRequest request, RequestTracker requestTracker, ResponseCallback responseCallback);

	/**
	 * 获取广告
	 */
	public void queryAdvertises(QueryAdvertisesRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback);

	/**
	 * queryLfl takes a QuerylflRequest, spelled in lower case, and is wired to the route ending in
	 * querylfls. Only the class name is checked by the compiler, since the route is a plain
	 * string, so rename any of the three with the others in view.
	 */
	public void queryLfl(QuerylflRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback);


	/**
	 * 发送短信验证码
	 */
	public void sendSmsCode(SendSmsCodeRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback);

	/**
	 * app注册用户
	 */
	public void appRegisterUser(AppRegisterUserRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback);

	/**
	 * 编辑个人信息
	 */
	public void updateUserInfo(UpdateUserInfoRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback);

	/**
	 * 上传头像
	 */
	public void uploadHeadPortrait(CommonRequest request, String contentType, String pathname,
			RequestTracker requestTracker, ResponseCallback responseCallback);

	/**
	 * 获取积分明细
	 */
	public void queryScoreDetail(QueryScoreDetailRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback);

	/**
	 * 获取收入明细
	 */
	public void queryScoreIncomes(QueryScoreIncomesRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback);

	/**
	 * 获取支出明细
	 */
	public void queryScoreExpenditures(QueryScoreExpendituresRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback);

	/**
	 * 查询个人信息任务完成情况
	 */
	public void queryUserInfoTaskStatus(CommonRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback);

	/**
	 * 查询签到任务完成情况
	 */
	public void hasCompleteSigninTask(CommonRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback);

	/**
	 * 查询阅读任务完成情况
	 */
	public void queryReadTaskStatus(CommonRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback);

	/**
	 * 领取阅读任务奖励
	 */
	public void receiveReadTaskReward(CommonRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback);

	/**
	 * 领取个人信息任务奖励
	 */
	public void receiveUserInfoTaskReward(CommonRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback);

	/**
	 * 弹窗查询
	 */
	public void queryPopup(CommonRequest request, RequestTracker requestTracker, ResponseCallback responseCallback);

	/**
	 * 查询提现任务完成情况
	 */
	public void queryWithdrawalsTaskStatus(CommonRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback);

	/**
	 * app检查更新
	 */
	public void checkForUpdates(CheckForUpdatesRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback);
	/**
	 * 更新推送token
	 */
	public void updatePushToken(UpdatePushTokenRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback);

	/**
	 * 微信授权
	 */
	public void wechatAuthorize(WechatAuthorizeRequest request, RequestTracker requestTracker,
			ResponseCallback responseCallback);

	/**
	 * 查询盐值
	 */
	public void querySalt(QuerySaltRequest request, RequestTracker requestTracker, ResponseCallback responseCallback);

	/**
	 * 密码登录
	 */
	public void pwdLogin(PwdLoginRequest request, RequestTracker requestTracker, ResponseCallback responseCallback);

	/**
	 * 获取密码校验规则
	 */
	public void getPwdRule(GetPwdRuleRequest request, RequestTracker requestTracker, ResponseCallback responseCallback);

	/**
	 * 修改密码
	 */
	public void updatePwd(UpdatePwdRequest request, RequestTracker requestTracker, ResponseCallback responseCallback);

	/**
	 * 重置密码
	 */
	public void resetPwd(ResetPwdRequest request, RequestTracker requestTracker, ResponseCallback responseCallback);

}
