/*
 * Shows popup windows and keeps every shown one in a shared static list so the app can check
 * whether a popup with the same content tag is already visible and dismiss all of them at once.
 * show displays the window, records it and installs a dismiss listener that drops it from the list
 * again, so the list holds windows from show until they are dismissed.
 */
package com.norretec.sortlypro.image;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class PopupWindowExtensionsKt {
    /**
     * Static and shared by all callers; entries are added by show and removed by the dismiss
     * listener it installs.
     */
    private static ArrayList<PopupWindow> popupWindows = new ArrayList<>();

    public static final ArrayList<PopupWindow> getPopupWindows() {
        return popupWindows;
    }

    public static final void show(PopupWindow popupWindow, PopupType popupType, View view, int i, int i2, int i3) {
        try {
            // i and i2 are the x and y offsets in both modes; the gravity i3 is used only for
            // Location.
            switch (popupType) {
                case DropDown:
                    popupWindow.showAsDropDown(view, i, i2);
                    break;
                case Location:
                    popupWindow.showAtLocation(view, i3, i, i2);
                    break;
                default:
                    break;
            }
            // Reached only when showing did not throw; any exception skips tracking and the
            // listener, and is swallowed without notice.
            getPopupWindows().add(popupWindow);
            final WeakReference<PopupWindow> weakReference = new WeakReference<>(popupWindow);
            // This replaces any dismiss listener set on the window earlier, since a PopupWindow
            // holds only one.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    PopupWindow window = weakReference.get();
                    if (window != null) {
                        getPopupWindows().remove(window);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Default-argument bridge: mask bits 4, 8 and 16 default the x offset to 0, the y offset to 0
     * and the gravity to TOP | START.
     */
    public static /* synthetic */ void show$default(PopupWindow popupWindow, PopupType popupType, View view, int i, int i2, int i3, int i4, Object obj) {
        if ((i4 & 4) != 0) {
            i = 0;
        }
        if ((i4 & 8) != 0) {
            i2 = 0;
        }
        if ((i4 & 16) != 0) {
            i3 = Gravity.TOP | Gravity.START;
        }
        show(popupWindow, popupType, view, i, i2, i3);
    }

    /**
     * A non-String tag counts as null, so such a window matches only tracked windows whose tag is
     * null. Returns true when any tracked window with an equal tag is showing, which includes the
     * passed window itself if it is tracked.
     */
    public static final boolean isPopupWindowAlreadyVisible(PopupWindow popupWindow) {
        View contentView = popupWindow.getContentView();
        Object tag = contentView.getTag();
        if (!(tag instanceof String)) {
            tag = null;
        }
        String str = (String) tag;
        List<PopupWindow> matchingWindows = new ArrayList<>();
        for (PopupWindow popupWindow2 : popupWindows) {
            View contentView2 = popupWindow2.getContentView();
            Object tag2 = contentView2.getTag();
            if (tag2 == null ? str == null : tag2.equals(str)) {
                matchingWindows.add(popupWindow2);
            }
        }
        List<Boolean> showingStates = new ArrayList<>(matchingWindows.size());
        for (PopupWindow matchingWindow : matchingWindows) {
            showingStates.add(Boolean.valueOf(matchingWindow.isShowing()));
        }
        if (showingStates.contains(Boolean.TRUE)) {
            return true;
        }
        return false;
    }

    public static final void dismissAll() {
        // Iterate over a copy: dismissing removes the window from the list
        for (PopupWindow popupWindow : new ArrayList<>(popupWindows)) {
            // Windows that are tracked but not showing are skipped and stay in the list.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }
}
