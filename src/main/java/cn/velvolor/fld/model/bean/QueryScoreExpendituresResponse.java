/*
 * Response bean returning one page of ScoreExpenditureBean entries plus a nextSequence cursor,
 * each mapped to the JSON key of the same name.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonResponse;

import com.alibaba.fastjson.annotation.JSONField;

public class QueryScoreExpendituresResponse extends CommonResponse {
	private static final long serialVersionUID = 4620585029320166926L;
	private String nextSequence;
	/**
	 * This stays null until set or filled from JSON, so callers that iterate it should check for
	 * null first.
	 */
	private ScoreExpenditureBean[] expenditures;

	@JSONField(name = "nextSequence")
	public String getNextSequence() {
		return nextSequence;
	}

	@JSONField(name = "nextSequence")
	public void setNextSequence(String nextSequence) {
		this.nextSequence = nextSequence;
	}

	@JSONField(name = "expenditures")
	public ScoreExpenditureBean[] getExpenditures() {
		return expenditures;
	}

	@JSONField(name = "expenditures")
	public void setExpenditures(ScoreExpenditureBean[] expenditures) {
		this.expenditures = expenditures;
	}

}
