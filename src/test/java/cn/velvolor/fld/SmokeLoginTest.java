package cn.velvolor.fld;

import org.junit.Test;

import cn.velvolor.fld.app.config.SessionCache;

import static org.junit.Assert.assertFalse;

public class SmokeLoginTest extends AppTestBase {
    @Test
    public void login() throws Exception {
        login("13800138000");
        assertFalse(SessionCache.loadToken());
    }
}
