/*
 * Builds cache subdirectories through StorageUtil, one for each kind of downloaded file.
 */
package cn.velvolor.download.util;

import cn.velvolor.util2.StorageUtil;

import java.io.File;

public class FileUtils {
    /**
     * apk更新文件路径
     */
    public static File getUpdateApkPath(int version) {
        // Each version gets its own folder, e.g. version 12 maps to "this/12/".
        return StorageUtil.getCacheSubDir("this/" + version + "/");
    }

    /**
     * 三方安装包路径
     */
    public static File getThirdPartyApkPath() {
        return StorageUtil.getCacheSubDir("thirdParty/");
    }

    /**
     * 图片路径
     */
    public static File getImagePath() {
        return StorageUtil.getCacheSubDir("image/");
    }

    /**
     * 通用文件保存路径
     */
    public static File getCommonPath() {
        return StorageUtil.getCacheSubDir("common/");
    }

}
