/*
 * Receives login and share results from the SDK. onCreate passes this activity's intent to the
 * IWXAPI from WxApiManager, with the activity itself as the event handler. onResp turns each
 * response into an RxBus event and then closes the activity. A login outcome becomes a
 * SendAuthResponse carrying the auth code on success. A share outcome becomes a ShareEvent typed
 * COMPLETE, CANCEL or ERROR. The RequestTracker methods keep a lazily created
 * CompositeSubscription, which onDestroy clears.
 */
package cn.velvolor.fld.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.velvolor.util2.RxBus;
import cn.velvolor.util2.StringUtil;
import cn.velvolor.fld.model.api.callback.RequestTracker;
import cn.velvolor.fld.model.bean.SendAuthResponse;
import cn.velvolor.sharebase.ShareEvent;
import cn.velvolor.sharebase.WxApiManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 微信登陆、分享的Activity
 * <p>
 * 如果调用了登陆、分享接口，会回调到该类的onResp方法。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, RequestTracker {

    /**
     * Created on the first addRequest call, so it stays null if nothing is tracked; onDestroy and
     * removeRequest check for that.
     */
    private CompositeSubscription requestSubscriptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK reads the result carried in this intent and calls onReq or onResp on this
        // handler.
        WxApiManager.getApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:  //成功
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        // The instanceof check guards the cast: a COMMAND_SENDAUTH response of any
                        // other class posts nothing.
                        if (baseResp instanceof SendAuth.Resp) {
                            String code = ((SendAuth.Resp) baseResp).code;
                            // A success with an empty code still posts an event with code "", so a
                            // waiting subscriber always gets a SendAuthResponse.
                            if (!StringUtil.isEmpty(code)) {
                                SendAuthResponse event = new SendAuthResponse();
                                event.setCode(code);
                                RxBus.getInstance().post(event);
                            } else {
                                SendAuthResponse event = new SendAuthResponse();
                                event.setCode("");
                                RxBus.getInstance().post(event);
                            }
                        }
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        ShareEvent event = new ShareEvent();
                        event.setType(ShareEvent.EventType.COMPLETE);
                        RxBus.getInstance().post(event);
                        break;
                    default:
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://取消
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        SendAuthResponse response = new SendAuthResponse();
                        response.setCode("");
                        RxBus.getInstance().post(response);
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        ShareEvent cancelEvent = new ShareEvent();
                        cancelEvent.setType(ShareEvent.EventType.CANCEL);
                        RxBus.getInstance().post(cancelEvent);
                        break;
                    default:
                        break;
                }
                break;
            default:
                // Denied or failed: the waiting login hears no code, the share an error.
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    // The code is left unset here, unlike the explicit empty string set on cancel
                    // above.
                    RxBus.getInstance().post(new SendAuthResponse());
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    ShareEvent errorEvent = new ShareEvent();
                    errorEvent.setType(ShareEvent.EventType.ERROR);
                    RxBus.getInstance().post(errorEvent);
                }
                break;
        }
        // Runs after every response, including unknown types and error codes, so the activity
        // closes whenever onResp is reached.
        finish();
    }

    @Override
    public void onDestroy() {
        // addRequest may never have run, in which case there is nothing to clear.
        if (requestSubscriptions != null) {
            requestSubscriptions.clear();
        }
        super.onDestroy();
    }

    @Override
    public void addRequest(Subscription subscription) {
        if (requestSubscriptions == null) {
            requestSubscriptions = new CompositeSubscription();
        }
        requestSubscriptions.add(subscription);
    }

    @Override
    public void removeRequest(Subscription subscription) {
        if (requestSubscriptions != null) {
            requestSubscriptions.remove(subscription);
        }
    }
}
