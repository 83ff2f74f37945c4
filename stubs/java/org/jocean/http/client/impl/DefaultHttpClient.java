/*
 * Sends each request by blocking the thread that subscribes, over one HttpURLConnection per
 * subscription, and emits the whole response body once it has been read. jocean-http's own client
 * sends over Netty channels and does not hold the subscribing thread, so a caller here must
 * subscribe off the UI thread or the call blocks it.
 */
package org.jocean.http.client.impl;

import android.util.Log;

import org.jocean.http.MessageBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * Stand-in for jocean-http's org.jocean.http.client.impl.DefaultHttpClient (library not served):
 * one request and its response over java.net.HttpURLConnection. The body is sent with its
 * Content-Length (a file body as it is, whole); the response body is read whatever the status.
 * Unsubscribing (e.g. the caller's timeout) closes the connection.
 */
public class DefaultHttpClient {
    private static final String TAG = "jocean-http";

    public Observable<MessageBody> exchange(final String method, final URL url,
            final Map<String, String> headers, final MessageBody body, final boolean logging) {
        return Observable.create(new Observable.OnSubscribe<MessageBody>() {
            @Override
            public void call(Subscriber<? super MessageBody> subscriber) {
                try {
                    final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    subscriber.add(Subscriptions.create(new Action0() {
                        @Override
                        public void call() {
                            conn.disconnect();
                        }
                    }));
                    conn.setRequestMethod(method);
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                    if (logging) {
                        Log.d(TAG, method + " " + url);
                    }
                    if (body != null) {
                        writeBody(conn, body);
                    }
                    int status = conn.getResponseCode();
                    InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    byte[] content = in == null ? new byte[0] : readAll(in);
                    if (logging) {
                        Log.d(TAG, method + " " + url + " -> " + status + ", " + content.length + " bytes");
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(new MessageBody(conn.getContentType(), content));
                        subscriber.onCompleted();
                    }
                } catch (IOException e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    private static void writeBody(HttpURLConnection conn, MessageBody body) throws IOException {
        File file = body.file();
        long length = file != null ? file.length() : body.content().length;
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", body.contentType());
        if (length > 0) {
            conn.setFixedLengthStreamingMode(length);
        } else {
            conn.setChunkedStreamingMode(0);
        }
        OutputStream out = conn.getOutputStream();
        try {
            if (file != null) {
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
            } else {
                out.write(body.content());
            }
        } finally {
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
