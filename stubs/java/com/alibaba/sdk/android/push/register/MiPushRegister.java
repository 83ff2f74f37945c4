package com.alibaba.sdk.android.push.register;

import android.content.Context;

/**
 * Stand-in for Alibaba push's Xiaomi channel register (push service not served): does nothing.
 */
public class MiPushRegister {

    public static void register(Context context, String appId, String appKey) {
    }
}
