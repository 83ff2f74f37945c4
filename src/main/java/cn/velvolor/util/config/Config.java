/*
 * Shared constant naming the preferences file used by SpUtil.
 */
package cn.velvolor.util.config;

public class Config {
    /**
     * SharedPreferences file that SpUtil stores in.
     */
    public static final String prefName = "velvolor_config";
}
