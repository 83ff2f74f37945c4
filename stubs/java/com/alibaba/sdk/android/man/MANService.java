package com.alibaba.sdk.android.man;

/**
 * Stand-in for Alibaba mobile analytics' MANService (analytics service not served): hands out the
 * one MANAnalytics stand-in.
 */
public class MANService {
    private final MANAnalytics analytics = new MANAnalytics();

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }
}
