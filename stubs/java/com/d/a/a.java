package com.d.a;

/**
 * Stand-in for the logger library's Android log adapter (shrunk names, library not served):
 * messages go to android.util.Log under the tag of its settings (h), for each priority and tag its
 * a(int, String) allows.
 */
public class a {
    final String tag;

    public a(h format) {
        this.tag = format.tag;
    }

    /** Whether a message of this priority and tag is written; all are by default. */
    public boolean a(int priority, String tag) {
        return true;
    }
}
