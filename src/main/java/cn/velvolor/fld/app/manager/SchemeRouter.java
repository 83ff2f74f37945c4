/*
 * Turns route strings from JSON, deep-link URIs or plain text into screen launches. Strings
 * starting with "http" open the web view directly; others lose the app scheme prefix and are split
 * on "/", so the second segment picks the screen and later segments are its parameters. Unknown
 * route names are ignored.
 */
package cn.velvolor.fld.app.manager;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.velvolor.fld.ui.account.activity.LoginActivity;
import cn.velvolor.fld.ui.common.activity.MWebViewActivity;
import cn.velvolor.fld.ui.main.activity.MainActivity;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 首页：/main/{参数}
 * 登录页：/login
 * 网页：/web/{编码后的url}
 */
public class SchemeRouter{

    public SchemeRouter() {
    }

    public static void openWebView(Context context, final String webUrl) {
        MWebViewActivity.jumpFrom(context,webUrl);
    }

    /**
     * 跳转到指定界面
     */
    public static void routeFromJson(@NonNull Context context, String routeJson){
        // Only the "route" field is used; a missing field or a null parse result does nothing.
        JSONObject object = JSONObject.parseObject(routeJson);
        if(object != null ) {
            if(object.getString("route") !=null) {
                String routeName = object.getString("route");
                Log.d("SchemeManager routeName", routeName);
                route(context,routeName);
            }
        }
    }

    public static void route(@NonNull Context context, @NonNull String route) {

        if (route.startsWith("http")) {
            Log.d("SchemeManager routeName", "jumpToWebView");
            openWebView(context,route);
        } else {
            Log.d("SchemeManager routeName", "jumpToActivity");
            // After the scheme prefix is removed, the rest should start with "/", because routeTo
            // expects an empty first segment.
            routeTo(context, route.replace("cn-gdt-fld://openroute", ""));
        }
    }

    /**
     * 跳转到指定界面
     */
    public static void routeFromUri(Context context, Uri uri){
        if (uri == null || TextUtils.isEmpty(uri.getPath())) {
            return;
        }

        // The encoded path keeps percent-escapes, so an encoded URL in the web segment stays a
        // single segment until routeTo decodes it.
        String realPath = uri.getEncodedPath();
        routeTo(context, realPath);
    }

    private static void routeTo( @NonNull Context context, @NonNull String route) {
        String routeName = parseRouteName(route);
        String[] params = parseParams(route);

        switch (routeName) {
            case "main":
                // Example: "/main/2" splits to ["", "main", "2"] and opens main with "2"; "/main"
                // or "/main/" has no params and uses "0".
                MainActivity.jumpFrom(context,(params != null && params.length > 0) ? params[0] : "0");
                break;

            case "login":
                LoginActivity.jumpFrom(context);
                break;

            case "web":
                // The URL must arrive percent-encoded; a raw "/" inside it would split into extra
                // params, and only the first piece is used.
                String webUrl = params != null && params.length > 0 ? params[0] : "";
                try {
                    webUrl = URLDecoder.decode(webUrl, "UTF-8");
                    MWebViewActivity.jumpFrom(context,webUrl);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }


    private static String parseRouteName(@NonNull String path) {
        String[] pathFragments = path.split("/");

        // Example: "/login" gives ["", "login"] and so "login"; a string with no "/" gives "".
        return pathFragments.length > 1 ? pathFragments[1] : "";
    }

    private static String[] parseParams(@NonNull String path) {
        String[] pathFragments = path.split("/");

        Log.d("SchemaManager path",path);
        // String.split drops trailing empty strings, so "/web/" has no params and yields null.
        if (pathFragments.length > 2) {
            String[] params = new String[pathFragments.length - 2];

            for (int i = 0; i < params.length; i++) {
                params[i] = pathFragments[i + 2];
                Log.d("SchemaManager params",i+" "+ params[i]);
            }

            return params;
        }

        return null;
    }
}
