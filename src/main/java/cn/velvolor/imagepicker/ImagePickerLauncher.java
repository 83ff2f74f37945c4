/*
 * Fluent entry point for the picker: from() wraps the caller, config() stores the settings,
 * subscribe() registers a callback on RxBus, and start() opens ImagePickerActivity. The callback
 * receives the first SelectionResult or error, after which both subscriptions are dropped. An
 * EmptyPlaceholder from a cancelled picker drops them without calling back.
 */
package cn.velvolor.imagepicker;

import android.app.Activity;
import android.support.v4.app.Fragment;

import cn.velvolor.imagepicker.callback.EmptyPlaceholder;
import cn.velvolor.util2.RxBus;
import cn.velvolor.imagepicker.callback.ResultCallback;
import cn.velvolor.imagepicker.callback.SelectionResult;

import java.lang.ref.WeakReference;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 图片选择器启动器。
 */
public final class ImagePickerLauncher {
    private ImagePickerConfig config;
    private Subscription resultSubscription;
    private Subscription cancelSubscription;
    /**
     * Held weakly so a pending launcher does not keep the Activity or Fragment alive.
     */
    private final WeakReference<Activity> activityRef;
    private final WeakReference<Fragment> fragmentRef;

    private ImagePickerLauncher(Activity activity) {
        this(activity, null);
    }

    private ImagePickerLauncher(Activity activity, Fragment fragment) {
        activityRef = new WeakReference<>(activity);
        fragmentRef = new WeakReference<>(fragment);
    }

    public static ImagePickerLauncher from(Activity activity) {
        return new ImagePickerLauncher(activity);
    }

    public ImagePickerLauncher config(ImagePickerConfig config) {
        this.config = config;
        return this;
    }

    public ImagePickerLauncher subscribe(final ResultCallback callback) {
        // Earlier subscriptions are dropped first, so one launcher delivers to only one callback
        // at a time.
        unsubscribe();
        resultSubscription = RxBus.getInstance()
                .observe(SelectionResult.class)
                .subscribe(new Action1<SelectionResult>() {
                    @Override
                    public void call(SelectionResult selectionResult) {
                        callback.onSuccess(selectionResult);
                        unsubscribe();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onError(throwable);
                        unsubscribe();
                    }
                });
        cancelSubscription = RxBus.getInstance()
                .observe(EmptyPlaceholder.class)
                .subscribe(new Action1<EmptyPlaceholder>() {
                    @Override
                    public void call(EmptyPlaceholder emptyPlaceholder) {
                        unsubscribe();
                    }
                });
        return this;
    }

    public void start() {
        // A fragment that is still alive launches the picker; otherwise the wrapped activity does.
        // Either way the config reaches the activity through ImagePickerHolder.
        if(fragmentRef != null && fragmentRef.get() != null){
            ImagePickerActivity.start(fragmentRef.get(), config);
        }else{
            ImagePickerActivity.start(activityRef.get(), config);
        }
    }

    /**
     * Can be called repeatedly: each subscription is unsubscribed if still active and its field
     * set to null.
     */
    public void unsubscribe() {
        if(resultSubscription != null) {
            if (!resultSubscription.isUnsubscribed()) {
                resultSubscription.unsubscribe();
            }
            resultSubscription = null;
        }
        if(cancelSubscription != null){
            if(!cancelSubscription.isUnsubscribed()){
                cancelSubscription.unsubscribe();
            }
            cancelSubscription = null;
        }
    }
}
