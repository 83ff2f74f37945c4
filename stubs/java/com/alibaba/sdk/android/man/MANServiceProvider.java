package com.alibaba.sdk.android.man;

/**
 * Stand-in for Alibaba mobile analytics' MANServiceProvider (analytics service not served):
 * getService() returns the one MANService stand-in, never null.
 */
public class MANServiceProvider {
    private static final MANService SERVICE = new MANService();

    public static MANService getService() {
        return SERVICE;
    }
}
