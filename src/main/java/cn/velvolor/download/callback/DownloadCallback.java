package cn.velvolor.download.callback;

/**
 * <p>
 * 下载监听回调
 * </p>
 */
public interface DownloadCallback {
    /**
     * 下载成功
     *
     * @param filePath 下载成功时文件路径
     */
    void downloadSuccess(String filePath);

    /**
     * 下载出错
     *
     * @param errorMsg 错误信息
     */
    void downloadError(String errorMsg);

    /**
     * @param progress 当前下载进度
     */
    void downloading(String progress);
}
