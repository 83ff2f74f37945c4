package com.taobao.sophix.listener;

/**
 * Stand-in for Sophix's PatchLoadStatusListener (hot-fix SDK not served): told how a patch load
 * went. The stand-in manager loads no patches, so it is never called.
 */
public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
