/*
 * Holds one shared ModelManager, built lazily through a nested holder class, and hands out its
 * ApiServiceImpl through the static getModel.
 */
package cn.velvolor.fld.model;

import cn.velvolor.fld.model.api.ApiService;
import cn.velvolor.fld.model.api.ApiServiceImpl;
import cn.velvolor.fld.model.handler.DefaultHandler;
import cn.velvolor.fld.model.handler.Handler;

public class ModelManager {
    private ApiService model;
    private Handler delegate;

    public static ApiService getModel() {
        return ModelManager.getInstance().model;
    }

    /**
     * Private, so the holder's INSTANCE is the only ModelManager that can exist.
     */
    private ModelManager() {
        model = new ApiServiceImpl();
        delegate = new DefaultHandler();
    }

    public static ModelManager getInstance() {
        return ModelManager.SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initialises this class once, and thread-safely, on the first call to getInstance, so
     * construction is deferred and needs no locking.
     */
    private static class SingletonHolder {
        private final static ModelManager INSTANCE = new ModelManager();
    }
}
