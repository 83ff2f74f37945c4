package com.d.a;

/**
 * Stand-in for the logger library's format settings (shrunk names, library not served):
 * h.a() starts a builder; a(int) is the number of calling methods shown above a message (none are
 * shown here), a(String) the log tag, a() builds.
 */
public class h {
    final String tag;

    private h(a builder) {
        this.tag = builder.tag;
    }

    public static a a() {
        return new a();
    }

    public static class a {
        private String tag = "PRETTY_LOGGER";

        public a a(int methodCount) {
            return this;
        }

        public a a(String tag) {
            this.tag = tag;
            return this;
        }

        public h a() {
            return new h(this);
        }
    }
}
