package org.c.b;

/**
 * Stand-in for the download library's callback types (shrunk names, library not served):
 * f is the progress callback a download reports to, c the exception it gets when cancelled.
 */
public interface a_2 {

    interface f<T> {
        void onWaiting();

        void onStarted();

        void onLoading(long total, long current, boolean isDownloading);

        void onSuccess(T result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(c cex);

        void onFinished();
    }

    class c extends RuntimeException {
    }
}
