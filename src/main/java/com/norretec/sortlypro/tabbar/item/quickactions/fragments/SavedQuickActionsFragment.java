/*
 * Shows the quick actions saved in QuickActionManager as a list, with the selected action kept at
 * index 0. onViewCreated binds the views, builds the adapter and back-key handling, then loads the
 * saved actions. Taps reach the fragment through weakly held callbacks, which call the static
 * bridge methods. Removing, selecting and clearing change the local list and the manager together,
 * then refreshAdapter pushes the list to the adapter and updateVisibility switches between the
 * list and the empty placeholder. The Save button only hands the fragment to dismissCallback, and
 * both Cancel and the back key trigger the activity's back handling followed by backCallback.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.style.TextStyle;
import com.norretec.sortlypro.style.ThemeColors;
import com.norretec.sortlypro.style.ViewStyles;
import com.norretec.sortlypro.tabbar.item.quickactions.actions.QuickAction2;
import com.norretec.sortlypro.tabbar.item.quickactions.actions.QuickActionManager;
import com.norretec.sortlypro.tabbar.item.quickactions.adapter.QuickActionsAdapter;
import com.norretec.sortlypro.utils.AlertAction;
import com.norretec.sortlypro.utils.DialogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SavedQuickActionsFragment extends Fragment
{


    public static final Companion Companion = new Companion(null);
    private QuickActionsAdapter adapter;
    private Function0<Unit> backCallback;
    private TextView cancelButton;
    private HashMap cachedViews;
    /**
     * Receives this fragment when Save is pressed. The fragment never removes itself; any removal
     * is left to this callback.
     */
    private Function1<? super SavedQuickActionsFragment, Unit> dismissCallback;
    private ImageView emptyImageView;
    private TextView emptyTextView;
    /**
     * Tracks the action stored as selected. It is reset to null only when a removal empties the
     * list.
     */
    private QuickAction2 selectedAction;
    private TextView selectButton;
    private TextView titleView;
    private RelativeLayout backgroundView;
    /**
     * Ordered list that the adapter displays. loadSavedActions clears and refills it, and remove,
     * select and clear change it in place, so it is the one copy that the other methods read.
     */
    private ArrayList<QuickAction2> shortlistedActions = new ArrayList<>();

    private RecyclerView recyclerView;
    private TextView saveButton;

    /**
     * Every view lookup may return null, so each later use is guarded. The empty-state styling
     * runs here, before any actions are loaded, so that the placeholder starts hidden.
     */
    private final void bindViews(final View view) {
        this.titleView = (TextView) view.findViewById(R.id.toolbarTitle);
        this.cancelButton = (TextView) view.findViewById(R.id.toolbarCancel);
        this.selectButton = (TextView) view.findViewById(R.id.toolbarSelect);
        this.saveButton = (TextView) view.findViewById(R.id.saveLayout);
        this.emptyImageView = (ImageView) view.findViewById(R.id.emptyItemsImageView);
        this.emptyTextView = (TextView) view.findViewById(R.id.noItemTextView);
        this.backgroundView = (RelativeLayout) view.findViewById(R.id.backgroundView);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.addQuickActionRecyclerView);
        TextView emptyText = this.emptyTextView;
        TextStyle style = TextStyle.TextStyle78;
        ViewStyles.applyTextStyle(emptyText, style);
        this.styleEmptyState();
        // Visibility 4 is View.INVISIBLE, so the button keeps its layout space until
        // updateVisibility shows it for a non-empty list. The button is relabelled as the
        // clear-all control.
        TextView textView = this.selectButton;
        if (textView != null) {
            textView.setVisibility(4);
        }

        textView = this.selectButton;
        if (textView != null) {
            textView.setText(this.getString(R.string.clear_all));
        }

        textView = this.titleView;
        if (textView != null) {
            textView.setText(this.getString(R.string.saved_action));
        }

        textView = this.cancelButton;
        if (textView != null) {
            // Cancel behaves like the back key: it runs the activity's back handling first, then
            // the optional back callback.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }

                    Function0<Unit> callback = SavedQuickActionsFragment.this.getBackCallback();
                    if (callback != null) {
                        callback.invoke();
                    }

                }
            });
        }

        textView = this.selectButton;
        if (textView != null) {
            // The clear-all button only opens a confirmation dialog; the data is cleared later,
            // through ClearConfirmCallback.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    SavedQuickActionsFragment.onClearRequested(SavedQuickActionsFragment.this);
                }
            });
        }

        textView = this.saveButton;
        if (textView != null) {
            // Save persists nothing itself; dismissView releases focus and calls the dismiss
            // callback.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    SavedQuickActionsFragment.onDismissRequested(SavedQuickActionsFragment.this);
                }
            });
        }


    }

    /**
     * These static bridges let the callback classes and anonymous listeners reach the private
     * methods through a fragment reference.
     */
    public static final void onClearConfirmed(SavedQuickActionsFragment fragment) {
        fragment.clearAllActions();
    }

    public static final void onClearRequested(SavedQuickActionsFragment fragment) {
        fragment.showClearConfirmation();
    }

    public static final void onDismissRequested(SavedQuickActionsFragment fragment) {
        fragment.dismissView();
    }

    public static final void onRemoveRequested(SavedQuickActionsFragment fragment, int index) {
        fragment.removeActionAt(index);
    }

    public static final void onSelectRequested(SavedQuickActionsFragment fragment, int position) {
        fragment.selectActionAt(position);
    }

    /**
     * Throws IndexOutOfBoundsException if the index lies outside the list. The action is read
     * before it is removed from the list, because it is needed to remove the same object from the
     * manager.
     */
    private final void removeActionAt(int index) {
        QuickAction2 action = this.shortlistedActions.get(index);
        QuickActionManager.Companion.getInstance().removeAction(action);
        this.shortlistedActions.remove(index);
        // Only an empty list resets the selection, so removing one entry from [A, B] keeps
        // selectedAction unchanged.
        if (this.shortlistedActions.size() == 0) {
            this.selectedAction = null;
        }

        this.refreshAdapter();
        this.updateVisibility();
    }

    /**
     * Example: with [A, B, C] and position 2, action is C, index is 2 and first is A; the swap
     * gives [C, B, A], C is stored as selected in the manager, and the list scrolls to the top.
     * Position 0 swaps A with itself, but A is still stored again.
     */
    private final void selectActionAt(int position) {
        ArrayList<QuickAction2> actions = this.shortlistedActions;
        QuickAction2 action = actions.get(position);
        int index = actions.indexOf(action);
        if (index != -1 && actions.size() > 0) {
            // Swap the chosen action with the first one
            QuickAction2 first = CollectionsKt.first(actions);
            actions.set(0, action);
            actions.set(index, first);
            this.selectedAction = action;
            QuickActionManager.Companion.getInstance().setSelectedAction(this.selectedAction);
            this.refreshAdapter();
            RecyclerView recycler = this.recyclerView;
            if (recycler != null) {
                recycler.scrollToPosition(0);
            }
        }

    }

    /**
     * The view must be focusable in touch mode and hold focus for its key listener to receive the
     * back key.
     */
    private final void setupBackKeyListener(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                // 4 is the back key
                if (keyCode == 4) {
                    // The down event is consumed without acting, so one press runs the back
                    // handling once, on release. Any other key returns false and is passed on.
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }

                    Function0<Unit> callback = SavedQuickActionsFragment.this.getBackCallback();
                    if (callback != null) {
                        callback.invoke();
                    }

                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * The adapter starts with an empty list of its own, and loadSavedActions later fills it
     * through setQuickActionsList. If there is no context, no adapter is created and every later
     * refreshAdapter call does nothing.
     */
    private final void setupRecycler() {
        Context context = this.getContext();
        if (context != null) {
            LinearLayoutManager manager = new LinearLayoutManager(context);
            RecyclerView recycler = this.recyclerView;
            if (recycler != null) {
                recycler.setLayoutManager(manager);
            }

            ArrayList<QuickAction2> list = new ArrayList<>();
            this.adapter = new QuickActionsAdapter(context, list);
            recycler = this.recyclerView;
            if (recycler != null) {
                recycler.setAdapter(this.adapter);
            }

            // One weak reference is shared by both callbacks: action-button clicks lead to
            // removal, and item clicks lead to selection.
            final WeakReference reference = new WeakReference<>(this);
            QuickActionsAdapter quickActionsAdapter = this.adapter;
            if (quickActionsAdapter != null) {
                quickActionsAdapter.setOnActionClick(new ItemRemoveCallback(reference));
            }

            quickActionsAdapter = this.adapter;
            if (quickActionsAdapter != null) {
                quickActionsAdapter.setOnItemClick(new ItemSelectCallback(reference));
            }
        }

    }

    /**
     * Visibility 4 is View.INVISIBLE and 8 is View.GONE. The placeholder background starts gone,
     * and updateVisibility decides when it appears.
     */
    private final void styleEmptyState() {
        ImageView imageView = this.emptyImageView;
        if (imageView != null) {
            imageView.setVisibility(4);
        }

        RelativeLayout background = this.backgroundView;
        if (background != null) {
            background.setBackgroundColor(ThemeColors.palette.getBackgroundColor());
        }

        TextView textView = this.emptyTextView;
        if (textView != null) {
            textView.setTextColor(ThemeColors.palette.getTextColor());
        }

        textView = this.emptyTextView;
        if (textView != null) {
            textView.setText("All Quick Actions\nwill be saved here");
        }

        background = this.backgroundView;
        if (background != null) {
            background.setVisibility(8);
        }

    }

    /**
     * Dropping focus and touch-mode focusability stops the back-key listener from receiving keys
     * once the fragment is being dismissed.
     */
    private final void dismissView() {
        View view = this.getView();
        if (view != null) {
            view.setFocusableInTouchMode(false);
        }

        view = this.getView();
        if (view != null) {
            view.clearFocus();
        }

        Function1<? super SavedQuickActionsFragment, Unit> callback = this.dismissCallback;
        if (callback != null) {
            callback.invoke(this);
        }

    }

    /**
     * Without a context no dialog is shown. Cancel has no handler, so only Clear leads to
     * clearAllActions.
     */
    private final void showClearConfirmation() {
        Context context = this.getContext();
        if (context != null) {
            WeakReference reference = new WeakReference<>(this);
            ArrayList<AlertAction> actions = CollectionsKt.arrayListOf(new AlertAction[]{new AlertAction("Cancel", AlertAction.ActionType.Cancel, null), new AlertAction("Clear", AlertAction.ActionType.Destructive, new ClearConfirmCallback(reference))});
            DialogHelper.show(context, "Clear All Saved Actions?", "Are you sure to clear all Saved Actions?\nOperation cannot be undone!", actions);
        }

    }

    /**
     * The manager is cleared first and then the local list, so both are empty before
     * refreshAdapter shows the placeholder.
     */
    private final void clearAllActions() {
        QuickActionManager.Companion.getInstance().clearActions();
        this.shortlistedActions.clear();
        this.refreshAdapter();
    }

    /**
     * The background receives the list's emptiness, while the select button and the list receive
     * its opposite, so the placeholder and the list are never switched the same way.
     */
    private final void updateVisibility() {
        RelativeLayout background = this.backgroundView;
        if (background != null) {
            ViewStyles.setVisibility(background, this.shortlistedActions.isEmpty(), false);
        }

        TextView select = this.selectButton;
        if (select != null) {
            ViewStyles.setVisibility(select, !this.shortlistedActions.isEmpty(), false);
        }

        RecyclerView recycler = this.recyclerView;
        if (recycler != null) {
            ViewStyles.setVisibility(recycler, !this.shortlistedActions.isEmpty(), false);
        }

    }

    /**
     * The adapter is given the list and then notified, and updateVisibility runs afterward, so
     * every change to the list also updates the empty state.
     */
    private final void refreshAdapter() {

        QuickActionsAdapter quickActionsAdapter = this.adapter;
        if (quickActionsAdapter != null) {
            quickActionsAdapter.setQuickActionsList(this.shortlistedActions);
        }

        quickActionsAdapter = this.adapter;
        if (quickActionsAdapter != null) {
            quickActionsAdapter.notifyDataSetChanged();
        }

        this.updateVisibility();
    }

    public final Function0<Unit> getBackCallback() {
        return this.backCallback;
    }

    public final void setDismissCallback(Function1<? super SavedQuickActionsFragment, Unit> callback) {
        this.dismissCallback = callback;
    }

    /**
     * Rebuilds the list from the manager: it reads the saved actions and the stored selection,
     * falls back to the first action, and swaps the selection to index 0 in the list returned by
     * getActions() before copying it.
     */
    public final void loadSavedActions() {
        ArrayList<QuickAction2> actions = this.shortlistedActions;
        actions.clear();
        QuickActionManager manager = QuickActionManager.Companion.getInstance();
        ArrayList<QuickAction2> saved = manager.getActions();
        this.selectedAction = manager.getSelectedAction();
        // With no stored selection, the first saved action becomes the selection and stays
        // first. Example: saved [A, B, C] shows [A, B, C].
        if (this.selectedAction == null && saved.size() > 0) {
            this.selectedAction = CollectionsKt.first(saved);
        }

        // Move the selected action to the front
        int index = CollectionsKt.indexOf(saved, this.selectedAction);
        // Example: with saved [A, B, C] and C selected, index is 2; set(0, C) and set(2, A) give
        // [C, B, A]. A selection that is not in the saved list gives -1, and the order is kept.
        if (index != -1 && saved.size() > 0) {
            QuickAction2 first = CollectionsKt.first(saved);
            QuickAction2 selected = this.selectedAction;
            if (selected != null) {
                saved.set(0, selected);
            }

            saved.set(index, first);
        }

        // With nothing saved the local list stays empty, and refreshAdapter then shows the
        // placeholder.
        if (saved.size() > 0) {
            actions.addAll(saved);
        }

        this.refreshAdapter();
    }

    /**
     * Called from onDestroyView, so a cached map does not outlive the view it was filled from.
     */
    public void clearViewCache() {
        HashMap cache = this.cachedViews;
        if (cache != null) {
            cache.clear();
        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_saved_quick_actions, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    /**
     * The order matters: setupRecycler needs the views found by bindViews, and loadSavedActions
     * needs the adapter, or its refresh would reach no adapter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bindViews(view);
        this.setupRecycler();
        this.setupBackKeyListener(view);
        this.loadSavedActions();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
