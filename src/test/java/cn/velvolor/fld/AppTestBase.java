/*
 * Sets each Robolectric test up against the stub API server and takes it down so that nothing
 * keeps running afterwards. pointAtServer sends Rx io through a counted executor, points the app
 * at the server, and resets the static session, store and entrance state. Tests then create
 * screens through build or launch, which record them, and wait for background answers with
 * waitUntil, drain or settle. All three of those keep pumping the main looper. leaveNothingRunning
 * drains, destroys every recorded screen, and drains again. login drives the real SMS login screen
 * and leaves the intent it started queued for the caller.
 */
package cn.velvolor.fld;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import cn.velvolor.fld.app.config.ApiHost;
import cn.velvolor.fld.app.config.SessionCache;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.ui.account.activity.LoginActivity;
import cn.velvolor.fld.util.entrance.EntranceManager;
import rx.Scheduler;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubserver.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as its manifest joins it (Robolectric starts its Application), with the API server from
 * stubs/server running in-process and ApiHost.baseUrl pointed at it after the app has started.
 * Each test leaves nothing running: the app's background work (Rx io, where its requests run) is
 * counted, and before a test ends every answer is let in and the screens it built are destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so the first test starts the server and later tests reuse it while this field holds
     * it.
     */
    protected static ApiServer server;
    protected Application app;

    /**
     * Counts io tasks that are queued or running. It rises before a task is handed to a thread and
     * falls in a finally, so a failing task still brings it back down.
     */
    private static final AtomicInteger ioTasks = new AtomicInteger();
    /**
     * Daemon threads, so a task still blocked on the network cannot keep the JVM alive. A cached
     * pool adds threads as they are needed, so tasks never wait behind one another.
     */
    private static final ExecutorService ioThreads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "test-io");
        t.setDaemon(true);
        return t;
    });
    /**
     * An Rx Scheduler built on an Executor that wraps every task with the counter. drain relies on
     * that counter.
     */
    private static final Scheduler countedIo = Schedulers.from(task -> {
        ioTasks.incrementAndGet();
        ioThreads.execute(() -> {
            try {
                task.run();
            } finally {
                ioTasks.decrementAndGet();
            }
        });
    });
    /**
     * Static, so the static launch, build and host helpers can record screens. It is emptied after
     * each test.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void pointAtServer() {
        if (server == null) {
            server = ApiServer.start(0);
        }
        // Set before every test so that Schedulers.io() resolves to the counted scheduler for
        // everything the app starts.
        RxJavaHooks.setOnIOScheduler(io -> countedIo);
        app = RuntimeEnvironment.getApplication();
        // Runs after the Application has been obtained, so any base URL the app set while starting
        // is replaced by the server's address.
        ApiHost.baseUrl = server.baseUrl();
        // Static session caches outlive one test's Application: start each test as a new guest.
        SessionCache.setEnvironment(null);
        AppStore.getInstance().resetPreservingEnvironment();
        // As in a new process, no entrance is under way (a request from an earlier test's screen may
        // have been dropped with that screen).
        try {
            // Replaces the INSTANCE field of the nested InstanceHolder with a new object built by
            // the no-argument constructor. setAccessible lets the field and the constructor be
            // reached.
            Field instance = Class.forName(EntranceManager.class.getName() + "$InstanceHolder").getDeclaredField("INSTANCE");
            Constructor<EntranceManager> fresh = EntranceManager.class.getDeclaredConstructor();
            instance.setAccessible(true);
            fresh.setAccessible(true);
            instance.set(null, fresh.newInstance());
        } catch (ReflectiveOperationException e) {
            // A reflection failure is turned into an AssertionError, so the test fails in setup
            // and does not run against stale state.
            throw new AssertionError(e);
        }
    }

    @After
    public void leaveNothingRunning() throws Exception {
        // Runs first so that answers still in flight arrive while their screens still exist. The
        // second drain then waits out any work that closing the screens started.
        drain();
        for (ActivityController<?> c : screens) c.close();
        screens.clear();
        drain();
    }

    /** Runs the main looper until no background work is left and its answers have all come in. */
    protected static void drain() throws Exception {
        // ioDone is read before the looper runs, and the count is read again afterwards. The
        // condition holds only when no task was pending before the main-thread work ran and that
        // work started none.
        waitUntil(() -> {
            boolean ioDone = ioTasks.get() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            return ioDone && ioTasks.get() == 0;
        });
    }

    /** Runs the main looper until cond holds; answers come from the server on background threads. */
    protected static void waitUntil(Callable<Boolean> cond) throws Exception {
        // Wall-clock deadline of 10 000 ms, polled every 20 ms. Real time is used because the
        // answers arrive on real threads.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
            Thread.sleep(20);
        }
        // Evaluates the condition once more after the deadline, so a condition that became true at
        // the last moment still passes.
        assertTrue("condition not reached in 10 s", cond.call());
    }

    /** Lets pending work (requests, timers already due) finish. */
    protected static void settle() throws Exception {
        // 15 rounds of idling plus 20 ms sleeps, about 300 ms of real time in all. No condition
        // ends it early.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected static <T extends Activity> T launch(Class<T> c, Intent intent) {
        T a = build(c, intent).get();
        // Runs the main-thread work the screen posted while it started, so the caller sees it
        // settled.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Builds and sets up a screen; it is destroyed when the test ends. */
    protected static <T extends Activity> ActivityController<T> build(Class<T> c, Intent intent) {
        // setup() takes the activity through create, start and resume to visible. Recording the
        // controller lets leaveNothingRunning destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        screens.add(controller);
        return controller;
    }

    /** Signs in by SMS code through the login screen, as a user does; returns the login screen. */
    protected LoginActivity login(String mobile) throws Exception {
        // jumpFrom starts the login screen from a throwaway host. Its intent is then taken off the
        // application's queue and launched.
        LoginActivity.jumpFrom(host());
        final LoginActivity a = launch(LoginActivity.class, nextStarted());
        ((EditText) a.findViewById(R.id.edit_phone)).setText(mobile);
        a.findViewById(R.id.btn_code).performClick();
        // The code is requested under the "register" type. The wait ends once the server has
        // recorded a code for this number.
        waitUntil(() -> server.smsCode(mobile, "register") != null);
        ((EditText) a.findViewById(R.id.edit_verification_code)).setText(server.smsCode(mobile, "register"));
        a.findViewById(R.id.btn_login).performClick();
        // The tests treat loadToken() returning false as a saved session. The wait ends once the
        // login has stored one. The intent that the login screen started stays queued, so callers
        // read or discard it with nextStarted().
        waitUntil(() -> !SessionCache.loadToken());
        return a;
    }

    /** A plain activity to start screens from, as the app's own screens do with their jumpFrom. */
    protected static Activity host() {
        // Built with a null intent and recorded like any other screen, so it is destroyed at the
        // end of the test.
        return build(Activity.class, null).get();
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        // Each call removes one intent from the shadow application's queue of started activities,
        // so calling it twice yields two different starts.
        return shadowOf(app).getNextStartedActivity();
    }
}
