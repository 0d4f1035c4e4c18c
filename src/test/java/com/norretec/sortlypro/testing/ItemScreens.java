package com.norretec.sortlypro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.tabbar.home.HomeActivity;
import com.norretec.sortlypro.tabbar.item.editor.ItemFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/** The item screens as a user sees and taps them, and the database behind them, for the tests that drive them. */
public final class ItemScreens {
    private ItemScreens() {
    }

    /** A node's new_state for app.server.change: a folder when quantity is null. */
    public static JsonObject node(String name, Long quantity, String parentId) {
        JsonObject state = new JsonObject();
        state.addProperty("name", name);
        state.addProperty("is_item", quantity != null);
        if (quantity != null) {
            state.addProperty("quantity", quantity);
        }
        if (parentId != null) {
            state.addProperty("parent_id", parentId);
        }
        return state;
    }

    /** Signs in through the app's user store as a user the server already has. */
    public static void logIn(String email, String password) {
        AtomicReference<String> result = new AtomicReference<>();
        AppHelpersKt.getCompanyStore().login(email, password, (ok, message) -> {
            result.set(ok + ":" + message);
            return Unit.INSTANCE;
        });
        AppTestRule.idleUntil(() -> result.get() != null, 10000);
        if (!result.get().startsWith("true")) {
            throw new AssertionError("sign in failed: " + result.get());
        }
    }

    /** The home screen as the app opens it after sign in; waits until the Items tab shows name. */
    public static HomeActivity openHome(String name) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        row(() -> itemsList(home), name);
        return home;
    }

    /** The list of the Items tab's screen on top (an open folder, or the root). */
    public static RecyclerView itemsList(FragmentActivity activity) {
        return shownItemFragment(activity, R.id.nodeFrameLayout).getView().findViewById(R.id.itemRecyclerView);
    }

    /** The newest ItemFragment in the container, else the tab's root page. */
    public static ItemFragment shownItemFragment(FragmentActivity activity, int containerId) {
        ItemFragment root = null;
        ItemFragment top = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ItemFragment && fragment.getView() != null) {
                if (fragment.getId() == containerId) {
                    top = (ItemFragment) fragment;
                } else if (root == null) {
                    root = (ItemFragment) fragment;
                }
            }
        }
        return top != null ? top : root;
    }

    public interface ListSource {
        RecyclerView get();
    }

    /** Waits until the list shows a row titled title, and returns that row. */
    public static View row(ListSource list, String title) {
        View[] found = new View[1];
        AppTestRule.idleUntil(() -> (found[0] = findRow(list.get(), title)) != null, 10000);
        return found[0];
    }

    public static View findRow(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView name = child.findViewById(R.id.itemTitleTextView);
            if (name == null) {
                name = child.findViewById(R.id.tv_name);
            }
            if (name != null && title.contentEquals(name.getText())) {
                return child;
            }
        }
        return null;
    }

    /** The texts of the rows' titles and section headers, top to bottom. */
    public static List<String> rowTexts(RecyclerView list) {
        findRow(list, "");
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            for (int id : new int[]{R.id.headerTextView, R.id.itemTitleTextView, R.id.tv_name, R.id.titleTextView}) {
                View view = child.findViewById(id);
                if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                    texts.add(((TextView) view).getText().toString());
                }
            }
        }
        return texts;
    }

    /** Waits for a dialog (alert or options sheet) on screen that shows text, and returns it. */
    public static Dialog dialogShowing(String text) {
        Dialog[] found = new Dialog[1];
        AppTestRule.idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && viewWithText(dialog.getWindow().getDecorView(), text) != null) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        }, 10000);
        return found[0];
    }

    /** Taps the view showing text (a dialog's button, a sheet's option) in the dialog. */
    public static void tap(Dialog dialog, String text) {
        View view = viewWithText(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " in the dialog");
        }
        // A sheet's option is its row: the text sits inside the clickable view.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppTestRule.settle(100);
    }

    public static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the activity that from has asked for, as the system would; it must be of type. */
    public static <T extends Activity> T nextActivity(Activity from, Class<T> type) {
        Intent next = startedIntent(from);
        if (!type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Waits for the next activity that from asks for, and returns its intent. */
    public static Intent startedIntent(Activity from) {
        Intent[] next = new Intent[1];
        AppTestRule.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    /** The first row of a query on the app's database, each column as a string (null when none). */
    public static String[] dbRow(String sql, Object... args) {
        Cursor cursor = NorretecProDB.getDatabaseLazy().getValue().query(sql, args);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            String[] row = new String[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = cursor.getString(i);
            }
            return row;
        } finally {
            cursor.close();
        }
    }

    public static int dbCount(String sql, Object... args) {
        return Integer.parseInt(dbRow("SELECT count(*) FROM (" + sql + ")", args)[0]);
    }
}
