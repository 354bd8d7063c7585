package com.galrerix.tw;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.global.sdk.base.Config;
import com.global.sdk.ui.dialog.DialogPresenter;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Started fresh for each test and stopped after it, so initQueries and requests begin empty;
     * the counts of 1 and 2 below depend on that.
     */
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
        // One start sends exactly one init query; the second start raises the count to 2, as
        // asserted at the end of the test.
        assertEquals(1, server.initQueries.size());
        Map<String, String> login = server.requests.get(0);
        assertEquals("guest_login", login.get("act"));
        String token = Config.getInstance().getmUser().getToken();
        assertNotNull(token);
        first.pause().stop().destroy();

        ActivityController<SFActivity> second = Launch.start();
        assertEquals("http://localhost:18686/game/index.html", Launch.engine(second.get()).url);
        // Requests pile up across both starts, and the guest login is still at index 0, so the
        // list is scanned and the last token_login request is kept.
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

    @Test
    public void failedInitRequestIsShownAndRetried() throws Exception {
        // With initError set to 503, the init request fails, as the asserts below expect; setting
        // it back to 0 before the click lets the retry succeed.
        server.initError = 503;
        ActivityController<SFActivity> controller = Launch.start();
        assertNull("no engine", Launch.engine(controller.get()));
        assertFalse("loading closed", DialogPresenter.loadingDialog(null).isShowing());
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(failed.isShowing());
        assertEquals(controller.get().getString(R.string.init_failed),
                ((TextView) failed.findViewById(android.R.id.message)).getText().toString());

        server.initError = 0;
        // The positive button starts the retry, and idleUntil waits at most 100 passes of 50 ms
        // for the engine to get its url.
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launch.idleUntil(controller.get(), 100);
        assertEquals("http://localhost:18686/game/index.html", Launch.engine(controller.get()).url);
        // Two init queries: the failed one and the retry.
        assertEquals(2, server.initQueries.size());
    }
}
