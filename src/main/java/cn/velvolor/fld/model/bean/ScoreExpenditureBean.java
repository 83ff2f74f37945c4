/*
 * Serializable entry for one score expenditure: its id, the score spent, a create time kept as
 * preformatted text, and a ScoreGoodsDetailBean. The accessors carry no JSONField annotations, so
 * fastjson uses the plain bean property names as keys.
 */
package cn.velvolor.fld.model.bean;

import java.io.Serializable;

public class ScoreExpenditureBean implements Serializable {
	private static final long serialVersionUID = 3305535262366325405L;
	private String expenditureId;
	/**
	 * An int defaults to 0, so a missing value cannot be told apart from a zero score.
	 */
	private int expenditureScore;
	private String formatCreateTime;
	private ScoreGoodsDetailBean goodsDetail;

	public String getFormatCreateTime() {
		return formatCreateTime;
	}

	public void setFormatCreateTime(String formatCreateTime) {
		this.formatCreateTime = formatCreateTime;
	}

	public int getExpenditureScore() {
		return expenditureScore;
	}

	public void setExpenditureScore(int expenditureScore) {
		this.expenditureScore = expenditureScore;
	}

	public String getExpenditureId() {
		return expenditureId;
	}

	public void setExpenditureId(String expenditureId) {
		this.expenditureId = expenditureId;
	}

	public ScoreGoodsDetailBean getGoodsDetail() {
		return goodsDetail;
	}

	public void setGoodsDetail(ScoreGoodsDetailBean goodsDetail) {
		this.goodsDetail = goodsDetail;
	}
}
