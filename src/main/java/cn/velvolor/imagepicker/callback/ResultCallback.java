/*
 * Receives a finished selection through onSuccess, or the failure through onError.
 */
package cn.velvolor.imagepicker.callback;

public interface ResultCallback {

    void onSuccess(SelectionResult result);

    void onError(Throwable throwable);
}
