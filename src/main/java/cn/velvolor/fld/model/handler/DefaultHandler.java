/*
 * A stateless Handler with only a no-argument constructor.
 */
package cn.velvolor.fld.model.handler;

/**
 * Has no state or members; the ModelManager singleton creates the one instance it holds.
 */
public class DefaultHandler implements Handler {

    public DefaultHandler() {
    }
}
