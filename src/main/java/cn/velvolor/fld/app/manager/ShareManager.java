/*
 * Launches the share screen and relays its single result event from RxBus to the caller's
 * callback.
 */
package cn.velvolor.fld.app.manager;

import android.app.Activity;

import cn.velvolor.sharebase.CommonShareActivity;
import cn.velvolor.sharebase.ShareEvent;
import cn.velvolor.sharebase.callback.ShareCallback;
import cn.velvolor.util2.RxBus;

import rx.functions.Action1;

public class ShareManager {

	public static ShareManager getInstance() {
		return InstanceHolder.instance;
	}

	public void share(
			final Activity activity,
			final String title,
			final String content,
			final String imageUrl,
			final String url,
			final ShareCallback callback
	) {
		// The activity receives url before imageUrl, the reverse of this method's parameter order.
		CommonShareActivity.jumpFrom(activity, title, content, url, imageUrl);

		// Each call registers under the fixed "share" tag; after any event the listener
		// unregisters, so it handles exactly one result.
		RxBus.getInstance().register("share", ShareEvent.class, new Action1<ShareEvent>() {
			@Override
			public void call(ShareEvent event) {
				switch (event.getType()) {
					case COMPLETE:
						// callback may be null; the event is still consumed.
						if (callback != null) {
							callback.shareComplete();
						}
						break;

					case CANCEL:
						if (callback != null) {
							callback.shareCancel();
						}
						break;

					case ERROR:
						if (callback != null) {
							callback.shareError();
						}
						break;
				}

				RxBus.getInstance().unregister("share");
			}
		});
	}

	private static final class InstanceHolder {
		private static ShareManager instance = new ShareManager();
	}
}
