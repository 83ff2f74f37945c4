/*
 * Answer to the score query. fastjson reads score beside the CommonResponse fields at the same
 * level of the JSON object.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonResponse;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 积分明细的返回：当前积分。
 */
public class QueryScoreDetailResponse extends CommonResponse {

    private static final long serialVersionUID = 3836915924802119783L;
    /**
     * A primitive int, so an absent score key leaves it at 0 rather than null.
     */
    private int score;

    @JSONField(name = "score")
    public int getScore() {
        return score;
    }

    @JSONField(name = "score")
    public void setScore(int score) {
        this.score = score;
    }
}
