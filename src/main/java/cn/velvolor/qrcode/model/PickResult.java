package cn.velvolor.qrcode.model;

/**
 * 读图结果：选中图片的路径
 */
public class PickResult {

    private String text;

    public PickResult(String text) {
        this.text = text;
    }

    /**
     * @return the picked image's path, which BaseScanActivity decodes
     */
    public String getText() {
        return text;
    }
}
