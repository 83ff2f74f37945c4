/*
 * Request bean carrying a paging cursor in a public underscored field, which fastjson maps to the
 * key "nextSequence" through the annotated accessors.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonRequest;

import com.alibaba.fastjson.annotation.JSONField;

public class QueryScoreIncomesRequest extends CommonRequest {

	private static final long serialVersionUID = -6223027515749444197L;
	public String _nextSequence;

	@JSONField(name = "nextSequence")
	public String getNextSequence() {
		return _nextSequence;
	}

	@JSONField(name = "nextSequence")
	public void setNextSequence(String nextSequence) {
		this._nextSequence = nextSequence;
	}
}
