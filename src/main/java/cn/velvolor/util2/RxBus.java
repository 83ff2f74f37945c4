/*
 * Process-wide event bus: post pushes an event into one shared subject, and observe, subscribe and
 * register filter that subject by class.
 */
package cn.velvolor.util2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * Event bus on an rx PublishSubject: an event posted reaches every current subscriber of its
 * type, on the posting thread. Nothing is replayed to later subscribers.
 */
public class RxBus {
    private static final RxBus instance = new RxBus();

    private final Subject<Object, Object> bus = PublishSubject.create();
    /**
     * Subscriptions made through {@link #register}, by tag.
     */
    private final Map<String, Subscription> tagSubscriptions = new ConcurrentHashMap<>();

    public static RxBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> observe(Class<T> type) {
        // ofType matches by instance, so subscribers to a supertype also receive events of its
        // subclasses.
        return bus.ofType(type);
    }

    public <T> Subscription subscribe(Class<T> type, Action1<T> action) {
        return observe(type).subscribe(action);
    }

    /**
     * Keeps the subscription under the tag; registering the tag again replaces the earlier one.
     */
    public <T> void register(String tag, Class<T> type, Action1<T> action) {
        // Cancelling first means the earlier action stops receiving before the new one starts; the
        // tag must be non-null, since ConcurrentHashMap rejects null keys.
        unregister(tag);
        tagSubscriptions.put(tag, observe(type).subscribe(action));
    }

    public void unregister(String tag) {
        // remove returns null for an unknown tag, so unregistering twice does nothing the second
        // time.
        Subscription subscription = tagSubscriptions.remove(tag);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
