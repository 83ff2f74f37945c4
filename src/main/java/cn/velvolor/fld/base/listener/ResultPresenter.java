package cn.velvolor.fld.base.listener;

import cn.velvolor.fld.base.Presenter;

/**
 * 该接口继承Presenter接口
 */
public interface ResultPresenter extends Presenter<ResultObserver> {
}
