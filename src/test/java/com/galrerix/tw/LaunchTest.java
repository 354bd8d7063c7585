package com.galrerix.tw;

import android.view.ViewGroup;

import com.global.sdk.base.Config;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(18686);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startLogsInAsGuestThenWithSavedToken() throws Exception {
        ActivityController<SFActivity> first = Launch.start();
        EgretNativeAndroid engine = Launch.engine(first.get());
        assertNotNull("engine started", engine);
        assertEquals("http://localhost:18686/game/index.html", engine.url);
        assertSame(engine.getRootFrameLayout(), ((ViewGroup) first.get().findViewById(R.id.content)).getChildAt(0));
        assertEquals(1, server.initQueries.size());
        Map<String, String> login = server.requests.get(0);
        assertEquals("guest_login", login.get("act"));
        String token = Config.getInstance().getmUser().getToken();
        assertNotNull(token);
        first.pause().stop().destroy();

        ActivityController<SFActivity> second = Launch.start();
        assertEquals("http://localhost:18686/game/index.html", Launch.engine(second.get()).url);
        Map<String, String> tokenLogin = null;
        for (Map<String, String> request : server.requests) {
            if ("token_login".equals(request.get("act"))) {
                tokenLogin = request;
            }
        }
        assertNotNull("token login sent", tokenLogin);
        assertEquals(token, tokenLogin.get("token"));
        assertEquals(2, server.initQueries.size());
    }
}
