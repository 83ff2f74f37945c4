/*
 * Notified with the entrance context, which is null on failure.
 */
package cn.velvolor.fld.util.entrance;

public interface EntranceListener {

    void onSuccess(String ctx);
}
