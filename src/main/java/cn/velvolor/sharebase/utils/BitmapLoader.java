/*
 * Downloads an image over HTTP and decodes it into a Bitmap, blocking the calling thread and
 * turning every failure into null.
 */
package cn.velvolor.sharebase.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片加载，阻塞调用，需在子线程中使用
 */
public class BitmapLoader {

    /**
     * @param url 图片地址
     * @return the decoded bitmap, or null for an empty url or any failure
     */
    public static Bitmap load(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each wait at most ten seconds, so a stalled server ends the
            // call with an exception, which becomes null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setInstanceFollowRedirects(true);
            // Only a 200 response is decoded; any other status, such as 404, returns null without
            // reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every return path, including the early null ones, so the stream is closed
            // and the connection released.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
