/*
 * A presenter with no members of its own; all its behavior comes from BasePresenter typed to
 * ResultObserver.
 */
package cn.velvolor.fld.cache;

import cn.velvolor.fld.base.BasePresenter;
import cn.velvolor.fld.base.listener.ResultPresenter;
import cn.velvolor.fld.base.listener.ResultObserver;

public class CacheManager extends BasePresenter<ResultObserver> implements ResultPresenter{


}
