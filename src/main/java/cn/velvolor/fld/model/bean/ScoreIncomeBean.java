/*
 * Serializable entry for one score income: its incomeId, the score earned, a preformatted create
 * time and the ScoreTaskBean linked to it. Unannotated accessors make the JSON keys match the
 * property names.
 */
package cn.velvolor.fld.model.bean;

import java.io.Serializable;

public class ScoreIncomeBean implements Serializable {
	private static final long serialVersionUID = 1204756371769748937L;
	private String formatCreateTime;
	/**
	 * An int, so it reads 0 when never set.
	 */
	private int incomeScore;
	private String incomeId;
	private ScoreTaskBean scoreTask;

	public String getFormatCreateTime() {
		return formatCreateTime;
	}

	public void setFormatCreateTime(String formatCreateTime) {
		this.formatCreateTime = formatCreateTime;
	}

	public int getIncomeScore() {
		return incomeScore;
	}

	public void setIncomeScore(int incomeScore) {
		this.incomeScore = incomeScore;
	}

	public String getIncomeId() {
		return incomeId;
	}

	public void setIncomeId(String incomeId) {
		this.incomeId = incomeId;
	}

	public ScoreTaskBean getScoreTask() {
		return scoreTask;
	}

	public void setScoreTask(ScoreTaskBean scoreTask) {
		this.scoreTask = scoreTask;
	}

}
