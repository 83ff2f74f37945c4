package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QQ SDK's entry object (shrunk names; QQ is a service that can't be had here):
 * c.a(appId, context) creates it; a(...) share to QQ and b(...) share to QZone answer the listener
 * at once with an error (QQ is not there); c.a(requestCode, resultCode, data, listener) handles no
 * activity result and answers false.
 */
public class c {
    private final String appId;

    private c(String appId) {
        this.appId = appId;
    }

    public static c a(String appId, Context context) {
        return new c(appId);
    }

    public void a(Activity activity, Bundle params, b listener) {
        listener.onError(new d(-1, "QQ is not available (app " + appId + ")"));
    }

    public void b(Activity activity, Bundle params, b listener) {
        listener.onError(new d(-1, "QQ is not available (app " + appId + ")"));
    }

    public static boolean a(int requestCode, int resultCode, Intent data, b listener) {
        return false;
    }
}
