/*
 * Element type for score records. fastjson maps taskName to the key of the same name; it is
 * Serializable, so lists of it can be serialised whole.
 */
package cn.velvolor.fld.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The task a score income came from.
 */
public class ScoreTaskBean implements Serializable {

    private static final long serialVersionUID = 3870930878470820159L;
    private String taskName;

    @JSONField(name = "taskName")
    public String getTaskName() {
        return taskName;
    }

    @JSONField(name = "taskName")
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
