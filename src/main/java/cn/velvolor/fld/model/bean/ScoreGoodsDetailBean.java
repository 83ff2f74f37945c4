/*
 * Serializable description of one goods item: goodsName, templetId, goodsType, a score,
 * goodsPicture, two daily limits, surplusCount, a canBuy flag and platformGoodsId. It holds plain
 * data with no validation in any setter. Because no accessor is annotated, fastjson takes each
 * JSON key from the bean property name, so templetId stays spelled as it is.
 */
package cn.velvolor.fld.model.bean;

import java.io.Serializable;

public class ScoreGoodsDetailBean implements Serializable {
	private static final long serialVersionUID = -2635212181055058562L;
	private String goodsName;
	private String templetId;
	private String goodsType;
	private int score;
	private String goodsPicture;
	/**
	 * These counts are ints and default to 0 when absent, so a zero limit and a missing limit look
	 * the same.
	 */
	private int totalDailylimit;
	private int personalDailylimit;
	private int surplusCount;
	/**
	 * Its getter is isCanBuy, from which JavaBeans and fastjson derive the property name canBuy;
	 * it defaults to false.
	 */
	private boolean canBuy;
	private String platformGoodsId;

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getTempletId() {
		return templetId;
	}

	public void setTempletId(String templetId) {
		this.templetId = templetId;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getGoodsPicture() {
		return goodsPicture;
	}

	public void setGoodsPicture(String goodsPicture) {
		this.goodsPicture = goodsPicture;
	}

	public int getTotalDailylimit() {
		return totalDailylimit;
	}

	public void setTotalDailylimit(int totalDailylimit) {
		this.totalDailylimit = totalDailylimit;
	}

	public int getPersonalDailylimit() {
		return personalDailylimit;
	}

	public void setPersonalDailylimit(int personalDailylimit) {
		this.personalDailylimit = personalDailylimit;
	}

	public int getSurplusCount() {
		return surplusCount;
	}

	public void setSurplusCount(int surplusCount) {
		this.surplusCount = surplusCount;
	}

	public boolean isCanBuy() {
		return canBuy;
	}

	public void setCanBuy(boolean canBuy) {
		this.canBuy = canBuy;
	}

	public String getPlatformGoodsId() {
		return platformGoodsId;
	}

	public void setPlatformGoodsId(String platformGoodsId) {
		this.platformGoodsId = platformGoodsId;
	}
}
