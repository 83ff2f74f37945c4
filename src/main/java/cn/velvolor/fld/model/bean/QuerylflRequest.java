/*
 * Request bean holding a listId and a nextSequence cursor, annotated for two binders at once:
 * JAX-RS on the fields and fastjson on most accessors.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonRequest;

import com.alibaba.fastjson.annotation.JSONField;

import javax.ws.rs.QueryParam;

/**
 * Carries listId and nextSequence. The getter for listId uses @QueryParam, while the setter
 * and both nextSequence accessors use JSONField.
 */
public class QuerylflRequest extends CommonRequest {
	private static final long serialVersionUID = -8720100554877390825L;

	/**
	 * JAX-RS can inject the query parameters listId and nextSequence straight into these fields
	 * when the bean is bound from a request's query string.
	 */
	@QueryParam(value = "listId")
	private String listId;
	@QueryParam(value = "nextSequence")
	private String nextSequence;

	@QueryParam(value = "listId")
	public String getListId() {
		return listId;
	}

	@JSONField(name = "listId")
	public void setListId(String listId) {
		this.listId = listId;
	}

	@JSONField(name = "nextSequence")
	public String getNextSequence() {
		return nextSequence;
	}

	@JSONField(name = "nextSequence")
	public void setNextSequence(String nextSequence) {
		this.nextSequence = nextSequence;
	}

	@Override
	public String toString() {
		// Prints nextSequence but not listId, and the ctx part is always an empty string.
		return "QuerylflsRequest [ctx=" + "" + ", nextSequence=" + nextSequence + "]";
	}

}
