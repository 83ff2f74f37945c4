package cn.velvolor.fld.model.handler;

/**
 * Empty type with no methods; ModelManager holds a DefaultHandler through it.
 */
public interface Handler {
}
