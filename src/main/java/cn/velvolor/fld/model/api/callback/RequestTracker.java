/*
 * Interface through which request subscriptions are registered when they start and removed when
 * they finish.
 */
package cn.velvolor.fld.model.api.callback;

import rx.Subscription;

/**
 * 请求跟踪器
 * 
 */
public interface RequestTracker {

	void addRequest(Subscription subscription);

	void removeRequest(Subscription subscription);
}
