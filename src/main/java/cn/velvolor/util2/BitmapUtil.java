/*
 * Shrinks a local image into a new JPEG in the app cache, sampling it down while decoding so the
 * full-size bitmap is never loaded; the cache directory comes from StorageUtil through
 * ContextHolder, so ContextHolder.init must have run.
 */
package cn.velvolor.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

import cn.velvolor.util.ContextHolder;

public class BitmapUtil {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * Writes a JPEG copy, scaled down to at most 1280 px a side, to the cache directory and
     * returns its path; the original path if the image cannot be read or written.
     */
    public static String compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until both sides fit: for 4000x3000, 2000 is still over 1280, so
        // sampleSize becomes 4 and the decoded image is about 1000x750.
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // The timestamp gives each call its own file name unless two calls fall in the same
        // millisecond.
        File file = new File(StorageUtil.getCacheDirectory(ContextHolder.getContext()), "compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return path;
        } finally {
            // The bitmap is recycled whether or not writing succeeded.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
