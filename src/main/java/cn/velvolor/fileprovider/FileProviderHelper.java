/*
 * Chooses how a local file is handed to another app, depending on the platform level. From API 24
 * the intent carries a FileProvider content Uri with grant flags; below that it carries a plain
 * file Uri.
 */
package cn.velvolor.fileprovider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * content:// Uris for files through the FileProvider the manifest declares as
 * "&lt;packageName&gt;.fileprovider".
 */
public class FileProviderHelper {

    public static Uri getUri(Context context, File file) {
        // The file must lie under a path the provider configures, or getUriForFile throws
        // IllegalArgumentException; the authority is built from the running package, so debug and
        // release builds each resolve their own provider.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * From API 24 the file goes out as a content Uri with a read (and, if asked, write) grant;
     * before that as a file Uri.
     */
    public static void setIntentData(Context context, Intent intent, String type, File file, boolean writeAble) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(getUri(context, file), type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            // Below API 24 no grant flags are set at all, so writeAble has no effect on this path.
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }
}
