/*
 * Shows the task tab: it fetches the user's score and four task statuses through ModelManager,
 * keeps each result in a field, and redraws every task cell from those fields in updateTaskViews.
 * Fetching happens in initData, onVisible, onResume and on an RxBus login-success event, each time
 * only when SessionCache.loadToken() returns false. When it returns true, the view shows the login
 * hint, and clicks on the login text, info cell and sign-in cell open LoginActivity. Reward claims
 * show a loading dialog, then re-fetch that task's status and the score and post a reward event on
 * RxBus.
 */
package cn.velvolor.fld.ui.main.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvolor.fld.R;
import cn.velvolor.fld.app.config.ApiHost;
import cn.velvolor.fld.app.config.SessionCache;
import cn.velvolor.fld.app.manager.ClickThrottle;
import cn.velvolor.fld.base.BaseFragment;
import cn.velvolor.fld.base.Presenter;
import cn.velvolor.fld.base.listener.ResultObserver;
import cn.velvolor.fld.cache.CacheManager;
import cn.velvolor.commonres.dialog.LoadingDialog;
import cn.velvolor.fld.model.ModelManager;
import cn.velvolor.fld.model.api.handler.ResponseHandler;
import cn.velvolor.fld.model.api.callback.ResponseCallback;
import cn.velvolor.fld.model.event.MessageEvent;
import cn.velvolor.fld.model.bean.HasCompleteReadTaskResponse;
import cn.velvolor.fld.model.bean.HasCompleteSigninTaskResponse;
import cn.velvolor.fld.model.bean.HasCompleteUserInfoTaskResponse;
import cn.velvolor.fld.model.bean.QueryScoreDetailRequest;
import cn.velvolor.fld.model.bean.QueryScoreDetailResponse;
import cn.velvolor.fld.model.bean.QueryWithdrawalsTaskStatusResponse;
import cn.velvolor.fld.model.bean.common.CommonRequest;
import cn.velvolor.fld.ui.account.activity.LoginActivity;
import cn.velvolor.fld.ui.account.activity.MyScoreActivity;
import cn.velvolor.fld.ui.account.activity.PersonInfoActivity;
import cn.velvolor.fld.ui.common.activity.MScanActivity;
import cn.velvolor.fld.ui.common.activity.MWebViewActivity;
import cn.velvolor.fld.widget.cell.CommonTaskCell;

import cn.velvolor.util.permission.PermissionCallback;
import cn.velvolor.util2.PermissionManager;
import cn.velvolor.util2.RxBus;
import cn.velvolor.util2.StringUtil;

import com.alibaba.fastjson.JSONObject;

import rx.functions.Action1;

/**
 *	任务Tab
 */
public class TaskFragment extends BaseFragment
		implements ResultObserver {

	private TextView loginText; //"登录查看"
	private CommonTaskCell scanCell; //扫描二维码
	private CommonTaskCell readCell; //闲暇阅览
	private CommonTaskCell signInCell; //每日签到
	private RelativeLayout recommendTaskLayout; //推荐任务
	private CommonTaskCell editInfoCell; //完善信息
	private CommonTaskCell withdrawCell; //提取现金任务
	//个人信息状态：None, Complete, Accept
	private String userInfoStatus;
	//签到状态
	private boolean signInDone;
	//浏览完成状态
	private String readStatus;
	//提取任务状态
	private String withdrawStatus;
	//已阅读的文章数量
	private int readCount;

	/**
	 * Created in initData and shown by the two reward claims, which dismiss it in both their
	 * success and failure callbacks.
	 */
	private LoadingDialog loadingDialog;

	@Override
	public Presenter getPresenter() {
		// Builds a new CacheManager on every call through createPresenter; no presenter instance
		// is kept in a field.
		return createPresenter();
	}

	public static TaskFragment newInstance() {
		return new TaskFragment();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_tab_task;
	}
	
	@Override
	protected void initParams(Bundle data) {
	}

	@Override
	protected void initView(View root, Bundle data) {
		//在这里完成视图的初始化，如findViewById等
		loginText = (TextView) root.findViewById(R.id.tv_login);
		loginText.setOnClickListener(this);
		recommendTaskLayout = (RelativeLayout) root.findViewById(R.id.rl_recommand_task);
		editInfoCell = (CommonTaskCell) root.findViewById(R.id.cell_edit_user_info);
		editInfoCell.setOnClickListener(this);
		signInCell = (CommonTaskCell) root.findViewById(R.id.cell_sign_in);
		signInCell.setOnClickListener(this);
		readCell = (CommonTaskCell) root.findViewById(R.id.cell_read);
		readCell.setOnClickListener(this);
		withdrawCell = (CommonTaskCell) root.findViewById(R.id.cell_withdraw_cash);
		withdrawCell.setOnClickListener(this);
		scanCell = (CommonTaskCell) root.findViewById(R.id.cell_scan);
		scanCell.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		// The same gate is used in onVisible and onResume: the tasks are loaded only when
		// loadToken() returns false.
		if(!SessionCache.loadToken()) {
			loadAllTasks();
		}

		loadingDialog = new LoadingDialog(activity, "");

		//监听登录事件
		addRequest(RxBus.getInstance().subscribe(MessageEvent.class, new Action1() {

			@Override
			public void call(Object o) {
				// Action1 is used raw, so the object arrives untyped and is cast; the subscription
				// is registered for MessageEvent only.
				onMessage((MessageEvent) o);
			}

			public void onMessage(MessageEvent message) {
				final String msg = message.getMessage();
				// Only the login-success message triggers a reload; every other message falls
				// through, including the reward event this fragment posts itself.
				switch (msg) {
					case "event_user_login_success":
						loadAllTasks();
						break;
					default:
						break;
				}
			}
		}));

		// Draws from the current fields; before any response arrives they hold null, false and 0,
		// so every cell shows its unfinished state.
		updateTaskViews();
	}
	
	public CacheManager createPresenter() {
		return new CacheManager();
	}
	
	/**
	 * Starts five independent asynchronous requests. Each callback writes only its own field and
	 * then redraws everything, so the order in which responses arrive does not matter; loadScore
	 * writes the login text directly instead.
	 */
	private void loadAllTasks() {
		loadScore(); //加载积分数
		loadUserInfoStatus();
		loadSignInStatus();
		loadReadStatus();
		loadWithdrawStatus();
	}

	private void updateTaskViews() {
		// Response callbacks can arrive after the fragment is detached, when getString and the
		// view updates need a host; the redraw is skipped then.
		if(!isAdded()) {
			//未附加到Activity时不更新视图
			return;
		}

		if(!SessionCache.loadToken()) {
			loginText.setSelected(true);

			//完善信息任务
			if("complete".equals(userInfoStatus)) {
				editInfoCell.setTaskFinishText(getString(R.string.hint_task_complete));
				editInfoCell.setButtonStatus(CommonTaskCell.ButtonStatus.COMPLETE);
				// A completed info task hides its cell entirely, while sign-in and read cells stay
				// visible with the completed label.
				editInfoCell.setVisibility(View.GONE);
			} else if ("accept".equals(userInfoStatus)) {
				editInfoCell.setTaskFinishText(getString(R.string.hint_task_receive_reward));
				editInfoCell.setButtonStatus(CommonTaskCell.ButtonStatus.ACCEPT);
				editInfoCell.setVisibility(View.VISIBLE);
			} else {
				editInfoCell.setTaskFinishText(getString(R.string.hint_task_to_finish));
				editInfoCell.setButtonStatus(CommonTaskCell.ButtonStatus.UNCOMPLETE);
				editInfoCell.setVisibility(View.VISIBLE);
			}
			//每日签到
			if(signInDone) {
				signInCell.setTaskFinishText(getString(R.string.hint_task_complete));
				signInCell.setButtonStatus(CommonTaskCell.ButtonStatus.COMPLETE);
			} else {
				signInCell.setTaskFinishText(getString(R.string.hint_task_to_finish));
				signInCell.setButtonStatus(CommonTaskCell.ButtonStatus.UNCOMPLETE);
			}
			//闲暇阅览
			if("complete".equals(readStatus)) {
				readCell.setTaskFinishText(getString(R.string.hint_task_complete));
				readCell.setButtonStatus(CommonTaskCell.ButtonStatus.COMPLETE);
			} else if ("accept".equals(readStatus)) {
				readCell.setTaskFinishText(getString(R.string.hint_task_receive_reward));
				readCell.setButtonStatus(CommonTaskCell.ButtonStatus.ACCEPT);
			} else {
				// Example: with readStatus null and readCount 3, the text becomes the to-finish
				// hint followed by "3/5"; with readCount 0 only the hint is shown.
				if(readCount > 0) {
					readCell.setTaskFinishText(getString(R.string.hint_task_to_finish).concat(String.valueOf(readCount)).concat("/5"));
				} else {
					readCell.setTaskFinishText(getString(R.string.hint_task_to_finish));
				}
				readCell.setButtonStatus(CommonTaskCell.ButtonStatus.UNCOMPLETE);
			}
			//提取现金
			if("complete".equals(withdrawStatus)) {
				//已完成提现任务，隐藏
				withdrawCell.setVisibility(View.GONE);
			} else {
				withdrawCell.setVisibility(View.VISIBLE);

				// The withdraw cell's dividing line depends on the info task because a completed
				// info task has hidden the cell above it.
				if("complete".equals(userInfoStatus)) {
					//进行过完善信息，隐藏分割线
					withdrawCell.setDividingLineVisible(false);
				} else {
					withdrawCell.setDividingLineVisible(true);
				}
			}

			// Example: both statuses empty hides the layout; both "complete" hides it;
			// userInfoStatus "accept" with withdrawStatus null shows it, since neither hiding rule
			// matches.
			if(StringUtil.isEmpty(userInfoStatus) &&
					StringUtil.isEmpty(withdrawStatus)) {
				recommendTaskLayout.setVisibility(View.GONE);
			} else if("complete".equals(userInfoStatus) &&
					"complete".equals(withdrawStatus)) {
				recommendTaskLayout.setVisibility(View.GONE);
			} else {
				recommendTaskLayout.setVisibility(View.VISIBLE);
			}

		} else {
			loginText.setSelected(false);
			// The text is reset here, and loadScore re-checks the same gate before writing, so a
			// late score response cannot overwrite this hint.
			loginText.setText(getString(R.string.hint_login_to_see));
		}
	}
	
	//用户信息状态
	private void loadUserInfoStatus() {
		ModelManager.getModel().queryUserInfoTaskStatus(new CommonRequest(), this, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject object) {
				// The response is mapped with fastjson; if the mapping yields null, the field is
				// left unchanged and no redraw happens.
				HasCompleteUserInfoTaskResponse response = JSONObject.toJavaObject(object,
						HasCompleteUserInfoTaskResponse.class);
				if(response != null) {
					userInfoStatus = response.getStatus();
					updateTaskViews();
				}
			}

			@Override
			public void onFailure(JSONObject obj) {
				// The status loaders pass false as the third argument, whereas the reward claims
				// use the two-argument form.
				ResponseHandler.handleResponse(context, obj, false);
			}
		});
	}
	
	//提取现金任务状态
	private void loadWithdrawStatus() {
		ModelManager.getModel().queryWithdrawalsTaskStatus(new CommonRequest(), this, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject object) {
				QueryWithdrawalsTaskStatusResponse response = JSONObject.toJavaObject(object,
						QueryWithdrawalsTaskStatusResponse.class);
				if(response != null) {
					withdrawStatus = response.getStatus();
					updateTaskViews();
				}
			}

			@Override
			public void onFailure(JSONObject obj) {
				ResponseHandler.handleResponse(context, obj, false);
			}
		});
	}
	
	//签到状态
	private void loadSignInStatus() {
		ModelManager.getModel().hasCompleteSigninTask(new CommonRequest(), this, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject object) {
				HasCompleteSigninTaskResponse response = JSONObject.toJavaObject(object,
						HasCompleteSigninTaskResponse.class);
				if(response != null) {
					signInDone = response.isHasComplete();
					updateTaskViews();
				}
			}

			@Override
			public void onFailure(JSONObject obj) {
				ResponseHandler.handleResponse(context, obj, false);
			}
		});
	}
	
	//阅读状态
	private void loadReadStatus() {
		ModelManager.getModel().queryReadTaskStatus(new CommonRequest(), this, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject object) {
				HasCompleteReadTaskResponse response = JSONObject.toJavaObject(object,
						HasCompleteReadTaskResponse.class);
				if(response != null) {
					readStatus = response.getStatus();
					readCount = response.getReadCount();
				}
				// Unlike the other loaders, this one redraws even when the response maps to null,
				// keeping the previous readStatus and readCount.
				updateTaskViews();
			}

			@Override
			public void onFailure(JSONObject obj) {
				ResponseHandler.handleResponse(context, obj, false);
			}
		});
	}

	//用户积分信息
	private void loadScore() {
		ModelManager.getModel().queryScoreDetail(new QueryScoreDetailRequest(), this, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject object) {
				QueryScoreDetailResponse response = JSONObject.toJavaObject(object, QueryScoreDetailResponse.class);
				// The gate is checked again at response time, because the state may have changed
				// while the request was in flight.
				if(response != null && !SessionCache.loadToken()) {
					loginText.setText("我的金币：".concat(String.valueOf(response.getScore())));
				}
			}

			@Override
			public void onFailure(JSONObject obj) {
				ResponseHandler.handleResponse(context, obj, false);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// A click that ClickThrottle reports as too rapid is dropped before any branch runs.
		if(ClickThrottle.isRapidClick())return;

		switch (v.getId()) {
			case R.id.tv_login:
				if(SessionCache.loadToken()) {
					LoginActivity.jumpFrom(activity);
				} else {
					//我的金币
					MyScoreActivity.jumpFrom(activity);
				}

				break;

			case R.id.cell_edit_user_info:
				if(SessionCache.loadToken()) {
					LoginActivity.jumpFrom(activity);
				} else {
					// "accept" means a reward is waiting to be claimed; every other status,
					// including null, opens the profile screen.
					if("accept".equals(userInfoStatus)) {
						//领取奖励
						receiveUserInfoReward();
					} else {
						PersonInfoActivity.jumpFrom(activity);
					}
				}

				break;

			case R.id.cell_sign_in:
				if(SessionCache.loadToken()) {
					LoginActivity.jumpFrom(activity);
				} else {
					MWebViewActivity.jumpFrom(activity,
							ApiHost.baseUrl + "boot/startfld?module=fld.sign");
				}
				break;

			case R.id.cell_read:
				// This cell has no loadToken() check: "accept" claims the reward, and any other
				// status posts an event asking to switch to the info tab.
				if("accept".equals(readStatus)) {
					receiveReadReward();
				} else {
					//切换到资讯Tab
					RxBus.getInstance().post(new MessageEvent("event_reset_to_info_tab"));
				}
				break;

			case R.id.cell_withdraw_cash:
				// This cell also has no loadToken() check; the web page URL is built from
				// ApiHost.baseUrl with a fixed cash module path.
				MWebViewActivity.jumpFrom(activity,
						ApiHost.baseUrl + "boot/startfld?module=fld.cash");
				break;
			case R.id.cell_scan:
				// The scanner opens only after the camera permission is granted; a denial takes
				// the empty failure callback, so nothing happens.
				PermissionManager.requestCamera(activity, new PermissionCallback() {

					@Override
					public void onRequestPermissionSuccess() {
						//跳转扫描二维码界面
						Intent scanIntent = new Intent(activity, MScanActivity.class);
						startActivity(scanIntent);
					}

					@Override
					public void onRequestPermissionFailure() {

					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * 领取完善信息奖励
	 */
	private void receiveUserInfoReward() {
		// The dialog must be dismissed in both callbacks; otherwise it would stay on screen after
		// a failed claim.
		loadingDialog.show();
		ModelManager.getModel().receiveUserInfoTaskReward(new CommonRequest(), this, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				loadingDialog.dismiss();
				showMessage(getString(R.string.toast_task_reward_issued));
				//更新任务状态, 刷新积分
				loadUserInfoStatus();
				loadScore();
				// This event goes to other RxBus subscribers; this fragment's own subscriber
				// ignores it.
				RxBus.getInstance().post(new MessageEvent("event_receive_task_reward"));
			}

			@Override
			public void onFailure(JSONObject obj) {
				loadingDialog.dismiss();
				ResponseHandler.handleResponse(context, obj);
			}
		});
	}

	/**
	 * 领取阅览奖励
	 */
	private void receiveReadReward() {
		loadingDialog.show();
		ModelManager.getModel().receiveReadTaskReward(new CommonRequest(), this, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				// Unlike the info reward claim, success here shows no toast before refreshing the
				// read status and score.
				loadingDialog.dismiss();
				//更新任务状态，刷新积分
				loadReadStatus();
				loadScore();
				RxBus.getInstance().post(new MessageEvent("event_receive_task_reward"));
			}

			@Override
			public void onFailure(JSONObject obj) {
				loadingDialog.dismiss();
				ResponseHandler.handleResponse(context, obj);
			}
		});
	}
	
	@Override
	public void onVisible() {

		// onVisible and onResume can both fire, which starts duplicate requests; each response
		// only overwrites the same fields and redraws.
		if(!SessionCache.loadToken()) {
			loadAllTasks();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if(!SessionCache.loadToken()) {
			loadAllTasks();
		}
	}

}
