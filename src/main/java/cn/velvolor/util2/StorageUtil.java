/*
 * Locates the app's cache storage and turns Uris into file paths; getCacheSubDir reads
 * ContextHolder, so it needs init to have run.
 */
package cn.velvolor.util2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import cn.velvolor.util.ContextHolder;

public class StorageUtil {

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // True if the path is already a directory or mkdirs made it; false, for example, when a
        // regular file already sits at the path.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * The app's external cache directory when the SD card is there, else its internal one.
     */
    public static File getCacheDirectory(Context context) {
        File dir = null;
        if (isSdCardAvailable()) {
            dir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even with media mounted, so the internal cache is
        // the fallback in that case too.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /**
     * &lt;cache directory&gt;/relative; the caller creates it.
     */
    public static File getCacheSubDir(String relative) {
        return new File(getCacheDirectory(ContextHolder.getContext()), relative);
    }

    /**
     * The file path behind a file: Uri or a content: Uri that has a data column; else null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            // Asks only for the DATA column; a provider without it gives index -1, and the method
            // returns null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0 && cursor.moveToFirst()) {
                        return cursor.getString(index);
                    }
                } finally {
                    // Closed in finally, so the cursor is released even when the found path is
                    // returned.
                    cursor.close();
                }
            }
        }
        return null;
    }
}
