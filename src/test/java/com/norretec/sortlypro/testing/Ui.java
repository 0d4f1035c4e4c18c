package com.norretec.sortlypro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What a user does: wait while the app works, find what the screen shows, tap it. */
public final class Ui {
    private Ui() {
    }

    /** Lets the app run (its clock moves on) until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            step();
        }
    }

    /** Lets about the given time of the app's clock pass. */
    public static void pass(long millis) {
        for (long t = 0; t < millis; t += 20) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** From the item list: the add button, then Add Item; returns the photo screen it opens. */
    public static com.norretec.sortlypro.tabbar.item.cameralibrary.ChoosePhotosActivity openAddItem(Activity home) {
        waitFor(() -> home.findViewById(com.norretec.sortlypro.R.id.fab_button) != null
                && home.findViewById(com.norretec.sortlypro.R.id.fab_button).isShown(), 5000);
        home.findViewById(com.norretec.sortlypro.R.id.fab_button).performClick();
        waitFor(() -> find(home.getWindow().getDecorView(), "Add Item") != null, 5000);
        tap(home, "Add Item");
        return next(home, com.norretec.sortlypro.tabbar.item.cameralibrary.ChoosePhotosActivity.class);
    }

    /** Runs the work on a worker thread (the app's database refuses the main thread) and returns its result. */
    public static <T> T offMain(java.util.concurrent.Callable<T> work) {
        java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            return worker.submit(work).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            worker.shutdown();
        }
    }

    /** The activity the given one starts next (waiting for it), created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started: " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The visible text view showing exactly this text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the visible view showing this text. */
    public static void tap(View root, String text) {
        TextView view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on screen");
        }
        tap(view);
    }

    /** Taps the view as a finger does: the nearest clickable view that holds it takes the tap. */
    public static void tap(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** Scrolls the list until the row showing this text is on screen, and taps it. */
    public static void tapInList(android.support.v7.widget.RecyclerView list, String text) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            pass(40);
            TextView row = find(list, text);
            if (row != null) {
                tap(row);
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" in the list");
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** The dialog shown last, if it is showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** All the texts of the dialog shown last, one string. */
    public static String dialogText() {
        Dialog dialog = dialog();
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** Taps the button of the dialog shown last, after a moment to read it. */
    public static void tapDialog(String text) {
        pass(1000);
        Dialog dialog = dialog();
        if (dialog == null) {
            throw new AssertionError("no dialog showing");
        }
        tap(dialog.getWindow().getDecorView(), text);
    }

    /** The visible texts under root, joined by "|". */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
