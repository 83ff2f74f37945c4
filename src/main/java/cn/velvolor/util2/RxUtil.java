/*
 * Turns View and TextView callbacks into rx Observables and builds click throttling, multi-tap
 * detection, countdowns and delays on top of them. Each source attaches its listener when
 * subscribed and detaches it through a subscription added to the subscriber, so unsubscribing the
 * returned Subscription is what releases the view. All click handling goes through clicks, which
 * sets the view's single OnClickListener; subscribing twice to one view, or setting another
 * listener, replaces the earlier one.
 */
package cn.velvolor.util2;

import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

/**
 * View events as rx streams. Everything is delivered on the main thread.
 */
public class RxUtil {
    private static final long THROTTLE_MS = 1000;

    public interface MultiClickCallback {
        void onTriggered();
    }

    public interface CountdownCallback {
        void onStart();

        void onTick(Long remaining);

        void onComplete();

        void onError(Throwable e);
    }

    /**
     * The current text at once, then the text after every change.
     */
    public static Observable<CharSequence> textChanges(final TextView view) {
        return Observable.create(new Observable.OnSubscribe<CharSequence>() {
            @Override
            public void call(final Subscriber<? super CharSequence> subscriber) {
                final TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(s);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                // The watcher is attached before the current text is emitted, so no change made in
                // between is missed.
                view.addTextChangedListener(watcher);
                // Unsubscribing removes the watcher, so the view stops holding a reference to the
                // subscriber.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        view.removeTextChangedListener(watcher);
                    }
                }));
                subscriber.onNext(view.getText());
            }
        });
    }

    /**
     * The first click, then nothing for a second.
     */
    public static Subscription throttleClicks(View view, final MultiClickCallback callback) {
        // Starting at minus one second lets the first click pass even when elapsedRealtime is 0,
        // because 0 - (-1000) is not below 1000.
        final long[] last = {-THROTTLE_MS};
        return clicks(view).filter(new Func1<Void, Boolean>() {
            @Override
            public Boolean call(Void aVoid) {
                long now = SystemClock.elapsedRealtime();
                // Dropped clicks do not move last, so the quiet second counts from the last
                // accepted click: clicks at 0, 600 and 1100 ms fire at 0 and 1100.
                if (now - last[0] < THROTTLE_MS) {
                    return false;
                }
                last[0] = now;
                return true;
            }
        }).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                callback.onTriggered();
            }
        });
    }

    /**
     * Fires once {@code clicks} taps land within {@code windowMs}; then counting starts over.
     */
    public static Subscription countClicks(View view, final int clicks, final long windowMs, final MultiClickCallback callback) {
        final LinkedList<Long> taps = new LinkedList<>();
        return clicks(view).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                long now = SystemClock.elapsedRealtime();
                taps.add(now);
                // Drops taps older than the window; the newest tap always stays, so getFirst never
                // meets an empty list. With clicks 3 and windowMs 500, taps at 0, 200 and 450 fire
                // at 450, while taps at 0, 300 and 600 leave two and do not fire.
                while (now - taps.getFirst() > windowMs) {
                    taps.removeFirst();
                }
                if (taps.size() >= clicks) {
                    // With clicks 3, a fourth quick tap starts a new count instead of firing
                    // again.
                    taps.clear();
                    callback.onTriggered();
                }
            }
        });
    }

    /**
     * onStart at once; after {@code start} seconds onTick with the seconds left ({@code count}
     * down to 1), one a second; onComplete a second after the last tick.
     */
    public static Subscription countdown(final int start, final int count, final CountdownCallback callback) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(final Subscriber<? super Long> subscriber) {
                // A main-thread worker runs every step, and adding it to the subscriber cancels
                // any pending step on unsubscribe.
                final Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                subscriber.add(worker);
                worker.schedule(new Action0() {
                    private long remaining = count;

                    @Override
                    public void call() {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        if (remaining > 0) {
                            // The post-decrement emits the current value: count 3 gives ticks 3, 2
                            // and 1, then the next run sees 0 and completes a second after tick 1;
                            // count 0 completes after start seconds with no tick.
                            subscriber.onNext(remaining--);
                            worker.schedule(this, 1, TimeUnit.SECONDS);
                        } else {
                            subscriber.onCompleted();
                        }
                    }
                }, start, TimeUnit.SECONDS);
            }
        }).subscribe(new Subscriber<Long>() {
            @Override
            public void onStart() {
                // subscribe calls Subscriber.onStart before the source starts, so onStart always
                // comes before any tick.
                callback.onStart();
            }

            @Override
            public void onNext(Long remaining) {
                callback.onTick(remaining);
            }

            @Override
            public void onCompleted() {
                callback.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    public static Subscription delay(long delay, TimeUnit unit, final MultiClickCallback callback) {
        // The timer fires once on the main thread; unsubscribing before it elapses cancels the
        // callback.
        return Observable.timer(delay, unit, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                callback.onTriggered();
            }
        });
    }

    private static Observable<Void> clicks(final View view) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                // Replaces any OnClickListener already set on the view.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(null);
                        }
                    }
                });
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        // Unsubscribing clears the view's click listener entirely, whatever is set
                        // at that moment.
                        view.setOnClickListener(null);
                    }
                }));
            }
        });
    }
}
