/*
 * Holds the API base address in a mutable static that switchServer swaps between the test and
 * production hosts.
 */
package cn.velvolor.fld.app.config;

public class ApiHost {

    public static String baseUrl = "https://api.app.example/";


    public static void switchServer(boolean isTestEnvironment) {
        if (isTestEnvironment) {
            baseUrl = "http://api-test.app.example/";
        } else {
            baseUrl = "https://api.app.example/";
        }
    }
}
