package com.norretec.sortlypro.testing;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norretec.sortlypro.R;
import com.norretec.sortlypro.tabbar.home.HomeActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Screen helpers for the Dashboard, Tags and More tab tests: find, read and tap views. */
public final class TabScreens {
    public static final int DASHBOARD = 0;
    public static final int TAGS = 3;
    public static final int MORE = 4;

    private TabScreens() {
    }

    /** A node as the server's sync API stores it (items with a quantity and a price). */
    public static JsonObject node(String name, boolean item, long quantity, double price, String parent) {
        JsonObject node = new JsonObject();
        node.addProperty("name", name);
        node.addProperty("is_item", item);
        if (item) {
            node.addProperty("quantity", quantity);
            node.addProperty("price", price);
        }
        if (parent != null) {
            node.addProperty("parent_id", parent);
        }
        return node;
    }

    /** HomeActivity as the app opens it after sign in, with the first sync done. */
    public static HomeActivity openHome(String waitForText) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        if (waitForText != null) {
            waitFor(home, waitForText);
        } else {
            AppTestRule.settle(2000);
        }
        return home;
    }

    public static void showTab(HomeActivity home, int tab) {
        ((TabLayout) home.findViewById(R.id.homeTabLayout)).getTabAt(tab).select();
        AppTestRule.settle(300);
    }

    /** The visible TextView that reads exactly text, or null. */
    public static TextView find(View root, String text) {
        return Ui.find(root, text);
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    public static TextView waitFor(Activity activity, String text) {
        AppTestRule.idleUntil(() -> find(root(activity), text) != null, 15000);
        return find(root(activity), text);
    }

    /** Taps the visible text (or the nearest clickable view holding it). */
    public static void tap(Activity activity, String text) {
        tap(waitFor(activity, text));
    }

    public static void tap(View root, String text) {
        AppTestRule.idleUntil(() -> find(root, text) != null, 15000);
        tap(find(root, text));
    }

    private static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppTestRule.settle(300);
    }

    /** Runs a database read off the main thread, as the app does. */
    public static <T> T read(java.util.concurrent.Callable<T> read) {
        java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            return executor.submit(read).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            executor.shutdown();
        }
    }

    /** Every visible text under root, for failure messages. */
    public static List<String> allTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, 0, texts);
        return texts;
    }

    /** The texts of the visible views with this id under root, in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if ((id == 0 || view.getId() == id) && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, texts);
            }
        }
    }
}
