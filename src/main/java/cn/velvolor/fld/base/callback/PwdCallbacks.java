/*
 * Pairs a presenter marker bound to a view that takes three callbacks: code sent, a password rule
 * description string, and confirmation.
 */
package cn.velvolor.fld.base.callback;

import cn.velvolor.fld.base.BaseView;
import cn.velvolor.fld.base.Presenter;

public interface PwdCallbacks {
    interface PwdCallbackMarker extends Presenter<PwdRuleCallback> {
    }

    interface PwdRuleCallback extends BaseView {
        public void sendCodeSuccess();

        /**
         * Receives the rule as plain text, which the view shows as given.
         */
        public void setPwdRuleDesc(String pwdRuleDesc);

        public void confirmSuccess();
    }
}
