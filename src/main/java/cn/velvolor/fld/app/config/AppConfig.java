/*
 * Shared constants: intent extra keys, response code strings, and the gender label and code
 * arrays.
 */
package cn.velvolor.fld.app.config;

public class AppConfig {

    public static String KEY_NICK_NAME = "intent_nick_name";
    public static String KEY_URL = "intent_url";
    public static String KEY_CAN_GO_BACK = "intent_can_go_back";


    public static String CODE_99999 = "99999";
    public static String CODE_99998 = "99998";
    public static String CODE_2602 = "2602";



    /**
     * 性别
     */
    public final static String[] GENDER_LABELS = {"男", "女"};
    /**
     * GENDER_CODES[i] is the code for GENDER_LABELS[i], so both arrays must keep the same length
     * and order.
     */
    public final static String[] GENDER_CODES = {"1", "2"};
}
