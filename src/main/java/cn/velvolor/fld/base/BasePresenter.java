/*
 * Holds the attached view and a lazily created CompositeSubscription that collects request
 * subscriptions for the presenter's lifetime; detachView drops the view and clears them.
 */
package cn.velvolor.fld.base;

import cn.velvolor.fld.model.api.callback.RequestTracker;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 说明：Presenter实现基类
 */

public class BasePresenter<T extends BaseView> implements Presenter<T>, RequestTracker {

    protected T view;
    private CompositeSubscription subscriptions;

    private void unsubscribeAll() {
        if (subscriptions != null) subscriptions.clear();
    }

    public void addSubscription(Subscription subscription) {
        // Created on first use, so a presenter that never adds a request holds no composite.
        if (subscriptions == null) subscriptions = new CompositeSubscription();
        subscriptions.add(subscription);
    }

    @Override
    public void addRequest(Subscription subscription) {
        addSubscription(subscription);
    }

    @Override
    public void removeRequest(Subscription subscription) {
        // Does nothing when nothing was ever added. Otherwise it unsubscribes the given
        // subscription and removes it from the composite. The subscription must not be null.
        if (subscriptions != null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            subscriptions.remove(subscription);
        }
    }

    @Override
    public void attachView(T presenterView) {
        this.view = presenterView;
    }

    @Override
    public void detachView() {
        this.view = null;
        // clear, unlike unsubscribe, keeps the composite usable, so the presenter can be attached
        // again and collect new subscriptions.
        unsubscribeAll();
    }
}
