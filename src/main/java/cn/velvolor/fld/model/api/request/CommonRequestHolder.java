/*
 * Lazy process-wide singleton holding the CommonRequest whose session fields ApiClient copies into
 * every request. It is built from AppStore.buildAuthRequest on first use and rebuilt whenever it
 * has been set to null.
 */
package cn.velvolor.fld.model.api.request;

import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.model.bean.common.CommonRequest;

/**
 * 每次请求之前的公共数据的持有类
 * 
 */
public class CommonRequestHolder {

	private CommonRequest request;

	private CommonRequestHolder() {
		request = AppStore.getInstance().buildAuthRequest();
	}

	/**
	 * The instance is created when this nested class is first loaded, on the first getInstance
	 * call, and the JVM does that only once.
	 */
	private static class SingletonHolder {
		private static final CommonRequestHolder INSTANCE = new CommonRequestHolder();
	}

	public static CommonRequestHolder getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public CommonRequest getRequest() {
		// After setRequest(null), the next call builds a fresh request from AppStore.
		if (request == null) {
			request = AppStore.getInstance().buildAuthRequest();
		}
		return request;
	}

	public void setRequest(CommonRequest request) {
		this.request = request;
	}
}
