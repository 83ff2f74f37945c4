package com.d.a;

import android.util.Log;

/**
 * Stand-in for the logger library's Android log adapter (shrunk names, library not served):
 * writes through android.util.Log with the tag and calling methods of its settings (h), for each
 * priority and tag its a(int, String) allows.
 */
public class a {
    private final h format;

    public a(h format) {
        this.format = format;
    }

    /** Whether a message of this priority and tag is written; all are by default. */
    public boolean a(int priority, String tag) {
        return true;
    }

    String tag() {
        return format.tag;
    }

    void a(int priority, String message, StackTraceElement[] callers) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < format.methodCount && i < callers.length; i++) {
            text.append("at ").append(callers[i]).append('\n');
        }
        Log.println(priority, format.tag, text.append(message).toString());
    }
}
