/*
 * Shows a small popup that lets the user choose between searching within the current folder and
 * searching everywhere. The show method stores the starting scope and both callbacks, builds and
 * displays the dialog, then binds its views. Tapping an option sets the scope, recolours both
 * options and reports the new scope through onScopeChanged. When the dialog is dismissed, its
 * dismiss listener clears the held dialog, calls onDismiss and removes the dialog from the shared
 * DialogTracker list it joined when shown. A dialog is only built for an Activity context that is
 * not finishing.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.actions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.style.ThemeColors;
import com.norretec.sortlypro.style.TextStyle;
import com.norretec.sortlypro.style.ViewStyles;
import com.norretec.sortlypro.tabbar.item.quickactions.fragments.SearchScope;
import com.norretec.sortlypro.utils.DialogTracker;

public final class ScopeDialog {

    private final Context context;

    public ScopeDialog(Context context) {
        this.context = context;
        // This default is replaced by whatever scope show receives.
        this.scope = SearchScope.withinCurrentFolder;
    }

    /**
     * Callback to call when scope is changed
     */
    private Function1<? super SearchScope, Unit> onScopeChanged;

    /**
     * Callback to call when dialog is dismissed
     */
    private Function0<Unit> onDismissCallback;

    /**
     * Current scope, withinCurrentFolder by default
     */
    private SearchScope scope;

    /**
     * Dialog object
     */
    private Dialog dialog;

    /**
     * Text view to display withinCurrentFolder scope
     */
    private TextView currentFolderView;

    /**
     * Text view to display everywhere scope
     */
    private TextView everywhereView;

    /**
     * Image view to close the dialog
     */
    private ImageView closeView;

    /**
     * The main title text view
     */
    private TextView searchTitleView;

    /**
     * Does nothing when no dialog is held, for example when the context is not an Activity, so no
     * views are bound. Views are looked up by id in the quick_action_scope_view layout that
     * showDialog sets.
     */
    private final void assignViews() {
        Dialog dialog = this.dialog;
        if (dialog == null) {
            return;
        }
        this.searchTitleView = (TextView) dialog.findViewById(R.id.searchTitleTextView);
        this.currentFolderView = (TextView) dialog.findViewById(R.id.currentFolderTextView);
        this.everywhereView = (TextView) dialog.findViewById(R.id.everywhereTextView);
        this.closeView = (ImageView) dialog.findViewById(R.id.closeDialogView);
        ViewStyles.applyTextStyle(this.searchTitleView, TextStyle.TextStyle6);
        // Runs before the click listeners are attached, so onScopeChanged is called once with the
        // starting scope as soon as the dialog is shown.
        updateScopeViews();
        TextView folderTextView = this.currentFolderView;
        if (folderTextView != null) {
            folderTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ScopeDialog.this.selectCurrentFolder();
                }
            });
        }
        TextView everywhereTextView = this.everywhereView;
        if (everywhereTextView != null) {
            everywhereTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ScopeDialog.this.selectEverywhere();
                }
            });
        }
        ImageView closeImageView = this.closeView;
        if (closeImageView != null) {
            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Dismisses through dismissDialog, which skips when the activity is finishing,
                    // and then calls the dismiss callback directly as well.
                    ScopeDialog.this.dismissDialog();
                    Function0<Unit> callback = ScopeDialog.this.onDismissCallback;
                    if (callback != null) {
                        callback.invoke();
                    }
                }
            });
        }
    }

    /**
     * Reports the scope to the listener first and then restyles. The selected option gets the
     * primary colour as its background with background-coloured text, and the other option gets
     * the reverse. Any scope other than withinCurrentFolder is styled as everywhere.
     */
    private final void updateScopeViews() {
        Function1<? super SearchScope, Unit> listener = this.onScopeChanged;
        if (listener != null) {
            listener.invoke(this.scope);
        }
        SearchScope searchScope = this.scope;
        if (searchScope == SearchScope.withinCurrentFolder) {
            TextView folderBackgroundView = this.currentFolderView;
            if (folderBackgroundView != null) {
                folderBackgroundView.setBackgroundColor(ThemeColors.ColorPalette.getPrimaryColor());
            }
            TextView folderTextView = this.currentFolderView;
            if (folderTextView != null) {
                folderTextView.setTextColor(ThemeColors.ColorPalette.getBackgroundColor());
            }
            TextView everywhereBackgroundView = this.everywhereView;
            if (everywhereBackgroundView != null) {
                everywhereBackgroundView.setBackgroundColor(ThemeColors.ColorPalette.getBackgroundColor());
            }
            TextView everywhereTextView = this.everywhereView;
            if (everywhereTextView == null) {
                return;
            }
            everywhereTextView.setTextColor(ThemeColors.ColorPalette.getPrimaryColor());
            return;
        }
        TextView everywhereBackgroundView = this.everywhereView;
        if (everywhereBackgroundView != null) {
            everywhereBackgroundView.setBackgroundColor(ThemeColors.ColorPalette.getPrimaryColor());
        }
        TextView everywhereTextView = this.everywhereView;
        if (everywhereTextView != null) {
            everywhereTextView.setTextColor(ThemeColors.ColorPalette.getBackgroundColor());
        }
        TextView folderBackgroundView = this.currentFolderView;
        if (folderBackgroundView != null) {
            folderBackgroundView.setBackgroundColor(ThemeColors.ColorPalette.getBackgroundColor());
        }
        TextView folderTextView = this.currentFolderView;
        if (folderTextView == null) {
            return;
        }
        folderTextView.setTextColor(ThemeColors.ColorPalette.getPrimaryColor());
    }

    /**
     * Returns null without building anything when a dialog is already held, when the context is
     * null or not an Activity, or when the activity is finishing. In the first case, show still
     * rebinds the views of the existing dialog.
     */
    private final Dialog showDialog() {
        if (this.dialog != null) {
            return null;
        }
        Context context = this.context;
        if (context == null) {
            return null;
        }
        // The cast yields null instead of throwing when the context is not an Activity.
        Activity activity = (Activity) (!(context instanceof Activity) ? null : context);
        if (activity == null) {
            return null;
        }
        if (activity.isFinishing()) {
            return null;
        }
        Dialog newDialog = new Dialog(activity);
        // The dialog is stored before it is configured, so every later step reads it back from the
        // field.
        this.dialog = newDialog;
        if (newDialog != null) {
            newDialog.requestWindowFeature(1);
        }
        Dialog cancelableDialog = this.dialog;
        if (cancelableDialog != null) {
            cancelableDialog.setCancelable(true);
        }
        Dialog outsideTouchDialog = this.dialog;
        if (outsideTouchDialog != null) {
            outsideTouchDialog.setCanceledOnTouchOutside(true);
        }
        Dialog contentDialog = this.dialog;
        if (contentDialog != null) {
            contentDialog.setContentView(R.layout.quick_action_scope_view);
        }
        Dialog windowDialog = this.dialog;
        Window window = windowDialog != null ? windowDialog.getWindow() : null;
        // A rounded background with colour value 0 replaces the window's default background.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(20);
        gradientDrawable.setColor(0);
        if (window != null) {
            window.setBackgroundDrawable(gradientDrawable);
        }
        if (window != null) {
            window.setWindowAnimations(android.R.style.Animation_Dialog);
        }
        WindowManager.LayoutParams attributes = window != null ? window.getAttributes() : null;
        if (attributes != null) {
            attributes.gravity = 48;
        }
        if (attributes != null) {
            attributes.y = 250;
        }
        if (attributes != null) {
            attributes.flags = 2;
        }
        // The changed attributes are written back with setAttributes so that they take effect.
        if (attributes != null && window != null) {
            window.setAttributes(attributes);
        }
        // Window.setClipToOutline only exists from API 22, so older versions skip it.
        if (Build.VERSION.SDK_INT >= 22 && window != null) {
            window.setClipToOutline(true);
        }
        try {
            // Any exception from show is swallowed and setup continues, so the dismiss listener
            // and tracking are still attached.
            Dialog shownDialog = this.dialog;
            if (shownDialog != null) {
                shownDialog.show();
            }
        } catch (Exception ignored) {
        }
        final Dialog trackedDialog = this.dialog;
        if (trackedDialog != null) {
            trackedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    // Clearing the field lets a later show build a new dialog, since showDialog
                    // returns early while one is held.
                    ScopeDialog.this.dialog = null;
                    Function0<Unit> callback = ScopeDialog.this.onDismissCallback;
                    if (callback != null) {
                        callback.invoke();
                    }
                    DialogTracker.INSTANCE.getDialogs().remove(trackedDialog);
                }
            });
            // The dialog stays tracked until it is dismissed
            DialogTracker.INSTANCE.getDialogs().add(trackedDialog);
            // Nothing in show uses this return value.
            return trackedDialog;
        }
        return null;
    }

    private final void dismissDialog() {
        Activity activity;
        Context context = this.context;
        // Skips the dismiss when the context is missing, is not an Activity, or the activity is
        // finishing.
        if (context == null || (activity = (Activity) (!(context instanceof Activity) ? null : context)) == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private final void selectCurrentFolder() {
        this.scope = SearchScope.withinCurrentFolder;
        // Restyles both options and reports the new scope right away. The dialog stays open.
        updateScopeViews();
    }

    private final void selectEverywhere() {
        this.scope = SearchScope.everywhere;
        updateScopeViews();
    }

    public final void show(SearchScope searchScope, Function1<? super SearchScope, Unit> onScopeChanged, Function0<Unit> onDismiss) {
        // The fields are set before the dialog is built so that assignViews reports and styles the
        // scope passed in here.
        this.scope = searchScope;
        this.onScopeChanged = onScopeChanged;
        this.onDismissCallback = onDismiss;
        showDialog();
        assignViews();
    }
}
