/*
 * Reads the version, manifest meta-data and a generated device id, all through ContextHolder, so
 * init must run first. getPackageInfo and getMetaData turn a missing package into null, which the
 * public getters pass on.
 */
package cn.velvolor.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

import cn.velvolor.util.ContextHolder;

/**
 * App and device facts, read through the ContextHolder context.
 */
public class SystemInfo {
    /**
     * Kept apart from Config.prefName so that a session reset keeps the device id.
     */
    private static final String DEVICE_PREFS = "system_info";

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? null : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 stands for unavailable package info.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The manifest's "CHANNEL" meta-data.
     */
    public static String getChannel() {
        return getMetaData("CHANNEL");
    }

    /**
     * The manifest's "BUGLY_APP_CHANNEL" meta-data.
     */
    public static String getBuglyChannel() {
        return getMetaData("BUGLY_APP_CHANNEL");
    }

    /**
     * A device id made once and kept.
     */
    public static synchronized String getUtdid() {
        // synchronized makes the check and the write one step, so two threads cannot store
        // different ids.
        SharedPreferences sp = ContextHolder.getContext().getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
        String utdid = sp.getString("utdid", null);
        if (utdid == null) {
            // A random UUID without its dashes: 32 hex characters.
            utdid = UUID.randomUUID().toString().replace("-", "");
            // commit writes synchronously, so the id is stored before it is returned.
            sp.edit().putString("utdid", utdid).commit();
        }
        return utdid;
    }

    private static PackageInfo getPackageInfo() {
        Context context = ContextHolder.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String getMetaData(String name) {
        Context context = ContextHolder.getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A manifest without meta-data leaves metaData null, which reads as a missing name.
            Object value = metaData == null ? null : metaData.get(name);
            // String.valueOf turns non-string values, such as a number the manifest stores as an
            // Integer, into their text.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
