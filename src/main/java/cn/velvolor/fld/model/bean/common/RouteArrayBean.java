/*
 * Serializable holder for an array of RouteBean. The getter and setter pass the array reference
 * through without copying it, and toString prints null when no array is set.
 */
package cn.velvolor.fld.model.bean.common;

import java.io.Serializable;
import java.util.Arrays;

public class RouteArrayBean implements Serializable {
    private static final long serialVersionUID = -1058720603498135467L;

    private RouteBean[] routes;

    public RouteBean[] getRoutes() {
        return routes;
    }

    public void setRoutes(RouteBean[] routes) {
        this.routes = routes;
    }

    @Override
    public String toString() {
        return "RouteArrayBean{" +
                "routes=" + Arrays.toString(routes) +
                '}';
    }
}
