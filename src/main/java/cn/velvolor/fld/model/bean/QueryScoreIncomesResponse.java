/*
 * Response bean returning a page of ScoreIncomeBean entries and a nextSequence cursor, each mapped
 * by the annotated accessors to the JSON key of the same name.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonResponse;

import com.alibaba.fastjson.annotation.JSONField;

public class QueryScoreIncomesResponse extends CommonResponse {

	private static final long serialVersionUID = -2034607257730650191L;
	private String nextSequence;
	/**
	 * The array is public as well as reachable through the accessors, and it stays null until set.
	 */
	public ScoreIncomeBean[] incomes;

	@JSONField(name = "nextSequence")
	public String getNextSequence() {
		return nextSequence;
	}

	@JSONField(name = "nextSequence")
	public void setNextSequence(String nextSequence) {
		this.nextSequence = nextSequence;
	}

	@JSONField(name = "incomes")
	public ScoreIncomeBean[] getIncomes() {
		return incomes;
	}

	@JSONField(name = "incomes")
	public void setIncomes(ScoreIncomeBean[] incomes) {
		this.incomes = incomes;
	}

}
