/*
 * Request body for an update check. fastjson writes the channel id under the key channelId, the
 * name fixed by the JSONField annotations on both accessors, so renaming the field does not change
 * the wire name.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonRequest;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * app检查更新的请求：渠道号。
 */
public class CheckForUpdatesRequest extends CommonRequest {

    private static final long serialVersionUID = 708751204183740250L;
    private String channelId;

    @JSONField(name = "channelId")
    public String getChannelId() {
        return channelId;
    }

    @JSONField(name = "channelId")
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
