package com.norretec.sortlypro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts screens as the app does: the launcher, and the activities the screens start. */
public final class Screens {
    private Screens() {
    }

    /** The launcher activity of the manifest, started and resumed. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The next activity started (by any screen or the application), started and resumed; null if none. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent != null ? start(intent) : null;
    }

    /**
     * Waits (running the main looper and its delayed tasks) until an activity of the class is
     * started, starting each activity started on the way, and returns it.
     */
    public static <T extends Activity> T waitFor(Class<T> screen, long timeoutMillis) {
        Activity[] found = new Activity[1];
        idleUntil(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    Activity started = start(intent);
                    if (screen.isInstance(started)) {
                        found[0] = started;
                        return true;
                    }
                }
            }
            return false;
        }, timeoutMillis);
        return screen.cast(found[0]);
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Like AppTestRule.idleUntil, but also lets the main looper's clock run (delayed posts). */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
