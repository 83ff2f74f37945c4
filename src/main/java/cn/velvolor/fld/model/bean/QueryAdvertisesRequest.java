/*
 * Request bean carrying one space identifier, which fastjson reads and writes under the JSON key
 * "spaceId" through the annotated accessors.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonRequest;

import com.alibaba.fastjson.annotation.JSONField;

public class QueryAdvertisesRequest extends CommonRequest {
	private static final long serialVersionUID = -5742657026201471435L;
	private String spaceId;

	@JSONField(name = "spaceId")
	public String getSpaceId() {
		return spaceId;
	}

	@JSONField(name = "spaceId")
	public void setSpaceId(String spaceId) {
		this.spaceId = spaceId;
	}

	@Override
	public String toString() {
		// Only spaceId is printed; nothing inherited from CommonRequest is included.
		return "QueryAdvertisesRequest [ spaceId=" + spaceId + "]";
	}

}
