package cn.velvolor.fld.model.handler;

/**
 * Empty type with no methods; ModelManager holds a DefaultHandler2 through it.
 */
public interface Handler {
}
