package com.alibaba.sdk.android.push.register;

import android.content.Context;

/**
 * Stand-in for Alibaba push's Huawei channel register (push service not served): does nothing.
 */
public class HuaWeiRegister {

    public static void register(Context context) {
    }
}
