/*
 * Asks for the camera or storage permissions and reports through a PermissionCallback. request
 * first filters out permissions already held and, if none are missing, answers success at once.
 * Otherwise it adds a PermissionFragment carrying the missing ones. That fragment asks the system
 * in onCreate, receives the result itself, removes itself and then calls the callback.
 */
package cn.velvolor.util2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import cn.velvolor.util.permission.PermissionCallback;

/**
 * Runtime permissions answered through a PermissionCallback on the main thread. The request runs
 * in a headless fragment, so the activity need not hand the result on.
 */
public class PermissionManager {
    private static final String TAG = "PermissionManager";
    private static final int REQUEST_CODE = 1;

    public static void requestCamera(Activity activity, PermissionCallback callback) {
        request(activity, callback, Manifest.permission.CAMERA);
    }

    public static void requestStorage(Activity activity, PermissionCallback callback) {
        request(activity, callback, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The activity must be a FragmentActivity, since it is cast to one to add the fragment.
     */
    private static void request(Activity activity, PermissionCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With everything already granted, the callback runs synchronously within this call and no
        // fragment is created.
        if (missing.isEmpty()) {
            callback.onRequestPermissionSuccess();
            return;
        }
        // The fields are set before the commit because onCreate reads them;
        // commitNowAllowingStateLoss executes the add immediately instead of queueing it.
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG).commitNowAllowingStateLoss();
    }

    public static class PermissionFragment extends Fragment {
        private String[] permissions;
        private PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fields set by request are not saved with the fragment, so a recreated instance
            // has no callback and removes itself without asking.
            if (callback == null) {
                // Recreated by the system without the caller that asked.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Counts as granted only when at least one result came back and every result is
            // PERMISSION_GRANTED; an empty array, as with an interrupted request, counts as
            // failure.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            // The fragment removes itself before reporting, so a finished request leaves nothing
            // behind in the fragment manager.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) {
                return;
            }
            if (granted) {
                callback.onRequestPermissionSuccess();
            } else {
                callback.onRequestPermissionFailure();
            }
        }
    }
}
