/*
 * Response bean wrapping one AdvertiseBean, which fastjson maps to the JSON key "advertise"
 * through the annotated accessors.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonResponse;

import com.alibaba.fastjson.annotation.JSONField;

public class QueryAdvertisesResponse extends CommonResponse {
	private static final long serialVersionUID = 4535026801568669039L;
	private AdvertiseBean advertise;

	@JSONField(name = "advertise")
	public AdvertiseBean getAdvertise() {
		return advertise;
	}

	@JSONField(name = "advertise")
	public void setAdvertise(AdvertiseBean advertise) {
		this.advertise = advertise;
	}

	@Override
	public String toString() {
		// Only the advertise field is printed, through the nested bean's own toString, or as null
		// when unset; inherited state is left out.
		return "QueryAdvertisesResponse [advertise=" + advertise + "]";
	}

}
