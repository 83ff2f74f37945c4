/*
 * An empty serialisable type: fastjson has no field to fill, so any keys in the matching JSON
 * object are dropped.
 */
package cn.velvolor.fld.model.bean.common;

import java.io.Serializable;

/**
 * One entry of RouteArrayBean; nothing reads its contents.
 */
public class RouteBean implements Serializable {
    private static final long serialVersionUID = 6203958713448190277L;
}
