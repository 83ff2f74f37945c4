/*
 * Encodes a bitmap as JPEG bytes small enough for a WeChat share thumbnail.
 */
package cn.velvolor.sharebase.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享缩略图工具
 */
public class ThumbUtil {

    /**
     * 微信缩略图大小上限 32KB
     */
    private static final int MAX_THUMB_SIZE = 32 * 1024;

    /**
     * Compresses the bitmap to JPEG bytes, lowering the quality until they fit WeChat's 32KB
     * thumbData limit.
     *
     * @param bitmap  缩略图
     * @param recycle 压缩后是否回收bitmap
     */
    public static byte[] compress(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Steps quality down by 10 from 100 and re-encodes each time; it stops at 10 even if the
        // bytes still exceed 32KB, so at most ten encodes run.
        while (out.size() > MAX_THUMB_SIZE && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Once recycled here, the bitmap must not be used again by the caller.
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
