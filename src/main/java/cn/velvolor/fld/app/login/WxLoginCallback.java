/*
 * Reports an authorization login's outcome: success, failure with a message, or cancellation.
 */
package cn.velvolor.fld.app.login;

public interface WxLoginCallback {
    void authorizeLoginSuccess();
    void authorizeLoginFail(String message);
    void authorizeLoginCancel();
}
