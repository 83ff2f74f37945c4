package com.d.a;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the logger library's static entry point (shrunk names, library not served):
 * f.a(adapter) adds a log adapter; f.a(message) logs a debug message through android.util.Log
 * for every adapter whose a(int, String) allows it.
 */
public class f {
    private static final List<a> adapters = new ArrayList<a>();

    public static synchronized void a(a adapter) {
        adapters.add(adapter);
    }

    public static synchronized void a(String message) {
        for (a adapter : adapters) {
            if (adapter.a(Log.DEBUG, adapter.tag)) {
                Log.d(adapter.tag, message);
            }
        }
    }
}
