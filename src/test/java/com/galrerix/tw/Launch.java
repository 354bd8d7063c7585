package com.galrerix.tw;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: `mvn -q test -Dtest=Launch`. Starts the stand-in server, launches SFActivity twice (the second
 * time with the user file that the first start saved) and prints the app's log and what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        StandInServer server = StandInServer.start(18686);
        try {
            for (int i = 1; i <= 2; i++) {
                System.out.println("==== start " + i + " ====");
                ActivityController<SFActivity> controller = start();
                print(controller.get());
                controller.pause().stop().destroy();
            }
        } finally {
            server.stop();
        }
    }

    /** Launches SFActivity and runs the main looper until the engine stand-in got its game url (bounded). */
    static ActivityController<SFActivity> start() throws InterruptedException {
        ActivityController<SFActivity> controller = Robolectric.buildActivity(SFActivity.class).setup();
        idleUntil(controller.get(), 100);
        return controller;
    }

    /** Runs the main looper until the engine has a url, at most tries times 50 ms. */
    static void idleUntil(SFActivity activity, int tries) throws InterruptedException {
        for (int i = 0; i < tries && (engine(activity) == null || engine(activity).url == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static EgretNativeAndroid engine(SFActivity activity) {
        try {
            Field field = SFActivity.class.getDeclaredField("nativeAndroid");
            field.setAccessible(true);
            return (EgretNativeAndroid) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(SFActivity activity) {
        EgretNativeAndroid engine = engine(activity);
        System.out.println("engine url: " + (engine == null ? null : engine.url));
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.content);
        System.out.println("screen (content layout):");
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            String id = child.getId() == View.NO_ID ? "" : activity.getResources().getResourceEntryName(child.getId());
            System.out.println("  " + i + ": " + child.getClass().getSimpleName() + " " + id
                    + (engine != null && child == engine.getRootFrameLayout() ? " (engine root view)" : ""));
        }
    }
}
