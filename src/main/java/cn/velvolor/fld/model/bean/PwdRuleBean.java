/*
 * Holds a password rule as the server sends it: the pattern under the key rule and its readable
 * text under description, each mapped by fastjson.
 */
package cn.velvolor.fld.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Password rule: a regular expression the whole password must match, and its description.
 */
public class PwdRuleBean implements Serializable {

    private static final long serialVersionUID = 2971381176252374316L;
    /**
     * Stored as a plain string. Nothing here compiles or checks it, so a malformed pattern only
     * surfaces where it is compiled.
     */
    private String rule;
    private String description;

    @JSONField(name = "rule")
    public String getRule() {
        return rule;
    }

    @JSONField(name = "rule")
    public void setRule(String rule) {
        this.rule = rule;
    }

    @JSONField(name = "description")
    public String getDescription() {
        return description;
    }

    @JSONField(name = "description")
    public void setDescription(String description) {
        this.description = description;
    }
}
