/*
 * Singleton that holds a context and restarts the app at the splash screen.
 */
package cn.velvolor.fld.app.manager;

import android.content.Context;
import android.content.Intent;

import cn.velvolor.fld.ui.main.activity.SplashActivity;

public class SplashNavigator {

    /**
     * Must be set before openSplash, which starts an activity through it.
     */
    private Context context;

    private volatile long lastTime = 0;

    public static SplashNavigator getInstance(){
        return SplashNavigator.InstanceHolder.INSTANCE.getInstance();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void openSplash(){

        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK allows starting from a non-activity context; CLEAR_TASK drops every existing
        // activity in the task, so the splash becomes the only screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    private enum  InstanceHolder {

        INSTANCE;

        private SplashNavigator instance;

        private InstanceHolder() {
            this.instance = new SplashNavigator();
        }

        public SplashNavigator getInstance() {
            return this.instance;
        }
    }
}
