/*
 * Outcome of a runtime permission request: all granted, or not.
 */
package cn.velvolor.util.permission;

public interface PermissionCallback {
    void onRequestPermissionSuccess();

    void onRequestPermissionFailure();
}
