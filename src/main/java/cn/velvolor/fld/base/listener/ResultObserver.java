package cn.velvolor.fld.base.listener;

import cn.velvolor.fld.base.BaseView;

/**
 * 该接口继承BaseView接口
 */
public interface ResultObserver extends BaseView {
}
