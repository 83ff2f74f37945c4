/*
 * Pairs a presenter marker bound to an entrance view with that view's two callbacks, each of which
 * receives the raw fastjson JSONObject response.
 */
package cn.velvolor.fld.base.callback;

import cn.velvolor.fld.base.BaseView;
import cn.velvolor.fld.base.Presenter;

import com.alibaba.fastjson.JSONObject;

public interface EntranceCallbacks {
    interface EntranceCallbackMarker extends Presenter<EntranceCallback> {
    }

    interface EntranceCallback extends BaseView {
        /**
         * Called with the response object itself, so the receiver reads fields by key rather than
         * through a typed response bean.
         */
        void entranceSuccess(JSONObject response);

        void entranceError(JSONObject response);
    }
}
