/*
 * Response bean returning a page of LFLDetailBean entries, a nextSequence cursor and an int
 * stopTime, each mapped by fastjson to the JSON key of the same name.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonResponse;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;

public class QuerylflResponse extends CommonResponse {
	private static final long serialVersionUID = 411168771890136437L;
	private String nextSequence;
	private LFLDetailBean[] lfls;
	/**
	 * Being an int, it reads 0 when the JSON omits it rather than null.
	 */
	private int stopTime; // 停留时长

	@JSONField(name = "stopTime")
	public int getStopTime() {
		return stopTime;
	}

	@JSONField(name = "stopTime")
	public void setStopTime(int stopTime) {
		this.stopTime = stopTime;
	}

	@JSONField(name = "nextSequence")
	public String getNextSequence() {
		return nextSequence;
	}

	@JSONField(name = "nextSequence")
	public void setNextSequence(String nextSequence) {
		this.nextSequence = nextSequence;
	}

	@JSONField(name = "lfls")
	public LFLDetailBean[] getLfls() {
		return lfls;
	}

	@JSONField(name = "lfls")
	public void setLfls(LFLDetailBean[] lfls) {
		this.lfls = lfls;
	}

	@Override
	public String toString() {
		// Arrays.toString prints each detail bean, or "null" when lfls is unset, and the inherited
		// toString is appended last.
		return "QuerylflsResponse [nextSequence=" + nextSequence + ", lfls=" + Arrays.toString(lfls) + ", "
				+ super.toString() + "]";
	}

}
