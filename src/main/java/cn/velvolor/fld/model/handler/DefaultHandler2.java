package cn.velvolor.fld.model.handler;

/**
 * Has no state or members; the ModelManager singleton creates the one instance it holds.
 */
public class DefaultHandler2 implements Handler {

    public DefaultHandler2() {
    }
}
