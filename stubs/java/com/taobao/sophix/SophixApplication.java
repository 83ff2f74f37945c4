package com.taobao.sophix;

import android.app.Application;
import android.app.Instrumentation;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Stand-in for Sophix's SophixApplication (hot-fix SDK not served). The manifest names the
 * subclass (HotFixApplication); the app's real Application is the class named by @SophixEntry on
 * a class nested in it. In onCreate this stand-in creates that real Application, gives it this
 * application's base context (Instrumentation.newApplication attaches it) and runs its onCreate.
 * Activities report their lifecycle to the Application the system made, i.e. this one (the real
 * SDK swaps the framework's Application for the real one, which cannot be done here, e.g. under
 * Robolectric), so the activity-lifecycle callbacks the real Application registered during its
 * onCreate are then registered on this one too (read from Application's private callback list),
 * and fire for every activity.
 */
public class SophixApplication extends Application {
    private Application realApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        for (Class<?> nested : getClass().getDeclaredClasses()) {
            SophixEntry entry = nested.getAnnotation(SophixEntry.class);
            if (entry != null) {
                startRealApplication(entry.value());
                return;
            }
        }
    }

    private void startRealApplication(Class<? extends Application> cls) {
        List<ActivityLifecycleCallbacks> callbacks;
        try {
            realApplication = Instrumentation.newApplication(cls, getBaseContext());
            realApplication.onCreate();
            Field field = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<ActivityLifecycleCallbacks> registered = (List<ActivityLifecycleCallbacks>) field.get(realApplication);
            callbacks = registered;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't start " + cls.getName(), e);
        }
        synchronized (callbacks) {
            for (ActivityLifecycleCallbacks callback : callbacks) {
                registerActivityLifecycleCallbacks(callback);
            }
        }
    }
}
