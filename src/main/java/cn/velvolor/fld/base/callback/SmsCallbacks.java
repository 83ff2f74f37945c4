/*
 * Pairs a presenter marker bound to a view with two argument-free callbacks, one for a sent code
 * and one for confirmation.
 */
package cn.velvolor.fld.base.callback;

import cn.velvolor.fld.base.BaseView;
import cn.velvolor.fld.base.Presenter;

public interface SmsCallbacks {
    interface SmsCallbackMarker extends Presenter<SmsCallbackListener> {
    }

    interface SmsCallbackListener extends BaseView {
        public void sendCodeSuccess();

        public void confirmSuccess();
    }
}
