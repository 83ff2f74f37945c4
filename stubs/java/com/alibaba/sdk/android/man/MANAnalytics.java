package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Alibaba mobile analytics' MANAnalytics (analytics service not served): nothing is
 * sent; channel, init and user account are only logged.
 */
public class MANAnalytics {
    private static final String TAG = "MANAnalytics";

    public void setChannel(String channel) {
        Log.d(TAG, "channel " + channel);
    }

    public void init(Application application, Context context) {
        Log.d(TAG, "init " + application.getPackageName());
    }

    public void updateUserAccount(String userNick, String userId) {
        Log.d(TAG, "user account " + userId);
    }
}
