package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for Alibaba's feedback SDK entry (feedback service not served): init only logs, the
 * look settings do nothing, and openFeedbackActivity() has no feedback page to open and only logs.
 */
public class FeedbackAPI {
    private static final String TAG = "FeedbackAPI";

    public static void init(Application application) {
        Log.d(TAG, "init " + application.getPackageName());
    }

    public static void openFeedbackActivity() {
        Log.i(TAG, "feedback service not available");
    }

    public static void setBackIcon(int resId) {
    }

    public static void setTranslucent(boolean translucent) {
    }
}
