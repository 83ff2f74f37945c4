/*
 * Carries a picked image's path from ScanImagePicker to its callback.
 */
package cn.velvolor.qrcode.model;

/**
 * 读图结果：选中图片的路径
 */
public class PickResult {

    private String path;

    public PickResult(String path) {
        this.path = path;
    }

    /**
     * @return the picked image's path, which BaseScanActivity decodes
     */
    public String getPath() {
        return path;
    }
}
