/*
 * Contract for binding a view to a presenter and releasing it.
 */
package cn.velvolor.fld.base;

/**
 * 说明：Presenter接口
 */

public interface Presenter<T extends BaseView> {

    void attachView(T presenterView);

    void detachView();
}
