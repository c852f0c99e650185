/*
 * Helpers for Robolectric screen tests: they poll the main looper until a condition holds, find
 * views and string resources by resource name rather than by R fields, and check which activity
 * was started. opened builds on waitFor, and text and type build on view.
 */
package com.cybenia.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * What the screen tests share: waiting for the main looper, views and strings by name, the screen opened last.
 */
final class Screens {
    private Screens() {
    }

    /**
     * Makes up to 500 rounds, and each round runs the tasks queued on the main looper and then
     * sleeps 10 ms, so the wait lasts about 5 s of wall time. The final assertion evaluates the
     * condition once more, so the test fails with "timed out" only if the condition is still false
     * after the last round.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * The generic return type lets callers assign the result to any View subtype without a cast.
     * If the view has another type, the caller gets a ClassCastException.
     */
    static <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    /**
     * Resolves the name in the application's resources, so no activity is needed.
     */
    static String string(String name) {
        Context context = RuntimeEnvironment.getApplication();
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /** The activity that from started last, which must be the given one. */
    static Intent opened(Activity from, Class<?> screen) throws InterruptedException {
        // The wait uses peek so that it does not consume the start. getNextStartedActivity then
        // removes the start from the queue, so a later call sees the next one.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
