/*
 * Receives the entrance context string on success, or the failure.
 */
package cn.velvolor.fld.util.entrance;

public interface EntranceCallback {

    void onSuccess(String ctx);

    void onError(Throwable e);
}
