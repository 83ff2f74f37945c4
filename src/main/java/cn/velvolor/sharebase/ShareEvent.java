/*
 * Carries one share outcome as an EventType, which CommonShareActivity posts on RxBus; type stays
 * null until setType is called.
 */
package cn.velvolor.sharebase;

import java.io.Serializable;

/**
 * 分享结果事件
 */
public class ShareEvent implements Serializable {

    private static final long serialVersionUID = 6912058570585547535L;

    private EventType type;

    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public enum EventType{
        COMPLETE,//分享成功
        ERROR,//分享失败
        CANCEL,//分享取消
        CLOSE_DIALOG //关闭弹窗
    }

}
