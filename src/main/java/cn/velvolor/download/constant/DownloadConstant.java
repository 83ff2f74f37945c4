/*
 * Key names and a request code for the download module; SYSTEM_DOWNLOAD names the preferences file
 * and APK_DOWNLOAD_ID the key under which UpdateApkManager keeps the enqueued download id.
 */
package cn.velvolor.download.constant;

/**
 * 下载常量
 */
public class DownloadConstant {

    public static final int INSTALL_PACKAGES_REQUESTCODE = 1;
    public static final String SYSTEM_DOWNLOAD = "system_download";
    public static final String APK_DOWNLOAD_ID = "apk_download_id";
    /**
     * 更新apk信息bean
     */
    public static final String DOWNLOAD_UPGRADE_INFO_BEAN = "upgrade_infoBean";

    /**
     * 下载地址url
     */
    public static final String DOWNLOAD_URL = "download_url";

    /**
     * 下载apk保存路径
     */
    public static final String DOWNLOAD_SAVE_PATH = "save_path";

    /**
     * 是否是静默下载
     */
    public static final String DOWNLOAD_SILENT = "silent_download";

}
