/*
 * Response that adds one boolean flag for whether the sign-in task is complete to the common
 * response fields.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonResponse;

import com.alibaba.fastjson.annotation.JSONField;

public class HasCompleteSigninTaskResponse extends CommonResponse {

    private static final long serialVersionUID = -3336850441014392920L;

    /**
     * A primitive boolean, so a missing key reads as false.
     */
    private boolean hasComplete;

    /**
     * The explicit name keeps the key as hasComplete, whatever name fastjson would otherwise
     * derive from the is-prefixed getter.
     */
    @JSONField(name = "hasComplete")
    public boolean isHasComplete() {
        return hasComplete;
    }

    @JSONField(name = "hasComplete")
    public void setHasComplete(boolean hasComplete) {
        this.hasComplete = hasComplete;
    }

    @Override
    public String toString() {
        return "HasCompleteSigninTaskResponse [hasComplete=" + hasComplete + ", toString()=" + super.toString() + "]";
    }
}
