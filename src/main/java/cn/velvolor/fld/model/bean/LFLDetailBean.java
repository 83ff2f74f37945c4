/*
 * Binds one item's detail record for fastjson: names, description, gain fields, a use condition,
 * links, two nested multimedia objects, validity strings, a link type, a square URL, a stop time,
 * extra labels and a read flag. Every property uses a JSON key equal to its Java name. The class
 * is Serializable, so whole instances can also be passed as serialized objects. It has no logic
 * beyond accessors and toString.
 */
package cn.velvolor.fld.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LFLDetailBean implements Serializable {
    /**
     * Keep this value while the field set is compatible; serialized copies with a different value
     * fail to deserialize.
     */
    private static final long serialVersionUID = 6836723949184292695L;
    /**
     * Apart from stopTime and read, every scalar is stored as a String, including gainAmount,
     * itemOrder and validTime, so any arithmetic, sorting or date handling needs parsing by the
     * caller, and a value that fails to parse must be handled there.
     */
    private String flId;
    private String flName;
    private String flDescribe;
    private String gainVideo;
    private String itemOrder;
    private String gainAmount;
    private String gainWay;
    private String useCondition;
    private String originalLink;
    /**
     * flUrl and gainUrl are nested MultimediaBean objects, not URL strings, despite their names;
     * each is null when its key is absent.
     */
    private MultimediaBean flUrl;
    private MultimediaBean gainUrl;
    private String validTime;
    private String formatValidTime;
    private String linkType;
    private String squareUrl;
    /**
     * Primitive, so an absent stopTime reads as 0.
     */
    private int stopTime;
    /**
     * Null, not empty, when the key is missing.
     */
    private String[] extendLabels;
    /**
     * Primitive boolean, so a missing key reads as false; the accessor is isRead but the key stays
     * read.
     */
    private boolean read;


    /**
     * The explicit name keeps the key read, whatever fastjson might otherwise derive from the
     * is-prefixed getter.
     */
    @JSONField(name = "read")
    public boolean isRead() {
        return read;
    }

    @JSONField(name = "read")
    public void setRead(boolean read) {
        this.read = read;
    }

    @JSONField(name = "extendLabels")
    public String[] getExtendLabels() {
        return extendLabels;
    }

    @JSONField(name = "extendLabels")
    public void setExtendLabels(String[] extendLabels) {
        this.extendLabels = extendLabels;
    }

    @JSONField(name = "squareUrl")
    public String getSquareUrl() {
        return squareUrl;
    }

    @JSONField(name = "squareUrl")
    public void setSquareUrl(String squareUrl) {
        this.squareUrl = squareUrl;
    }

    @JSONField(name = "stopTime")
    public int getStopTime() {
        return stopTime;
    }

    @JSONField(name = "stopTime")
    public void setStopTime(int stopTime) {
        this.stopTime = stopTime;
    }

    @JSONField(name = "linkType")
    public String getLinkType() {
        return linkType;
    }

    @JSONField(name = "linkType")
    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    @JSONField(name = "gainWay")
    public String getGainWay() {
        return gainWay;
    }

    @JSONField(name = "gainWay")
    public void setGainWay(String gainWay) {
        this.gainWay = gainWay;
    }

    @JSONField(name = "useCondition")
    public String getUseCondition() {
        return useCondition;
    }

    @JSONField(name = "useCondition")
    public void setUseCondition(String useCondition) {
        this.useCondition = useCondition;
    }

    @JSONField(name = "originalLink")
    public String getOriginalLink() {
        return originalLink;
    }

    @JSONField(name = "originalLink")
    public void setOriginalLink(String originalLink) {
        this.originalLink = originalLink;
    }

    @JSONField(name = "flUrl")
    public MultimediaBean getFlUrl() {
        return flUrl;
    }

    @JSONField(name = "flUrl")
    public void setFlUrl(MultimediaBean flUrl) {
        this.flUrl = flUrl;
    }

    @JSONField(name = "gainUrl")
    public MultimediaBean getGainUrl() {
        return gainUrl;
    }

    @JSONField(name = "gainUrl")
    public void setGainUrl(MultimediaBean gainUrl) {
        this.gainUrl = gainUrl;
    }

    /**
     * The setter for gainAmount sits apart from its getter further down, but both carry the key
     * gainAmount, so the property still reads and writes as one.
     */
    @JSONField(name = "gainAmount")
    public void setGainAmount(String gainAmount) {
        this.gainAmount = gainAmount;
    }

    @JSONField(name = "flId")
    public String getFlId() {
        return flId;
    }

    @JSONField(name = "flId")
    public void setFlId(String flId) {
        this.flId = flId;
    }

    @JSONField(name = "flName")
    public String getFlName() {
        return flName;
    }

    @JSONField(name = "flName")
    public void setFlName(String flName) {
        this.flName = flName;
    }

    @JSONField(name = "flDescribe")
    public String getFlDescribe() {
        return flDescribe;
    }

    @JSONField(name = "flDescribe")
    public void setFlDescribe(String flDescribe) {
        this.flDescribe = flDescribe;
    }

    @JSONField(name = "gainVideo")
    public String getGainVideo() {
        return gainVideo;
    }

    @JSONField(name = "gainVideo")
    public void setGainVideo(String gainVideo) {
        this.gainVideo = gainVideo;
    }

    @JSONField(name = "itemOrder")
    public String getItemOrder() {
        return itemOrder;
    }

    @JSONField(name = "itemOrder")
    public void setItemOrder(String itemOrder) {
        this.itemOrder = itemOrder;
    }

    /**
     * Returns the string exactly as it was bound, with no numeric conversion.
     */
    @JSONField(name = "gainAmount")
    public String getGainAmount() {
        return gainAmount;
    }

    @JSONField(name = "validTime")
    public String getValidTime() {
        return validTime;
    }

    @JSONField(name = "validTime")
    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    @JSONField(name = "formatValidTime")
    public String getFormatValidTime() {
        return formatValidTime;
    }

    @JSONField(name = "formatValidTime")
    public void setFormatValidTime(String formatValidTime) {
        this.formatValidTime = formatValidTime;
    }

    @Override
    public String toString() {
        // Prints thirteen of the eighteen properties, with the nested beans shown through their
        // own toString; linkType, squareUrl, stopTime, extendLabels and read are not printed, so a
        // log line from this is not a full snapshot of the object.
        return "LFLDetailBean [flId=" + flId + ", flName=" + flName + ", flDescribe=" + flDescribe + ", validTime="
                + validTime + ", formatValidTime=" + formatValidTime + ", gainWay=" + gainWay + ", useCondition="
                + useCondition + ", originalLink=" + originalLink + ", flUrl=" + flUrl + ", gainUrl=" + gainUrl
                + ", gainVideo=" + gainVideo + ", itemOrder=" + itemOrder + ", gainAmount=" + gainAmount + "]";
    }
}
