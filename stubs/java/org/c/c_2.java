package org.c;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.c.b.a_2;
import org.c.f.f_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the download library's entry point (shrunk names, library not served):
 * c_2.a.a(app) initialises it, c_2.d() gives the downloader, a(params, callback) downloads the URL
 * over HTTP to the params' file on a background thread and reports to the callback on the main
 * thread: onWaiting, onStarted, onLoading(total, current, true) per chunk, then onSuccess(file) or
 * onError, and onFinished last. The data goes to "<file>.tmp" first; with auto-resume a left-over
 * .tmp is continued with a Range request, with auto-rename the file takes the name of the server's
 * Content-Disposition.
 */
public class c_2 {
    private static final c_2 INSTANCE = new c_2();
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?");

    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "download");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static class a {
        static Application app;

        public static void a(Application app) {
            a.app = app;
        }
    }

    public static c_2 d() {
        return INSTANCE;
    }

    public void a(final f_2 params, final a_2.f<File> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onWaiting();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = download(params, callback);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e, false);
                        }
                    });
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinished();
                    }
                });
            }
        });
    }

    private File download(f_2 params, final a_2.f<File> callback) throws IOException {
        File target = new File(params.getSaveFilePath());
        File temp = new File(target.getPath() + ".tmp");
        long start = params.isAutoResume() && temp.exists() ? temp.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(params.getUrl()).openConnection();
        try {
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int status = conn.getResponseCode();
            if (status >= 300) {
                throw new IOException("HTTP " + status + " for " + params.getUrl());
            }
            if (status != HttpURLConnection.HTTP_PARTIAL) {
                start = 0;
            }
            long length = conn.getContentLength();
            final long total = length < 0 ? -1 : start + length;
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onStarted();
                }
            });
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp, start > 0);
            try {
                byte[] buffer = new byte[8192];
                long current = start;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    final long loaded = current;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoading(total, loaded, true);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            if (params.isAutoRename()) {
                String disposition = conn.getHeaderField("Content-Disposition");
                Matcher matcher = disposition == null ? null : FILE_NAME.matcher(disposition);
                if (matcher != null && matcher.find()) {
                    target = new File(target.getParentFile(), new File(matcher.group(1)).getName());
                }
            }
        } finally {
            conn.disconnect();
        }
        if (target.exists() && !target.delete() || !temp.renameTo(target)) {
            throw new IOException("can't move " + temp + " to " + target);
        }
        return target;
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
