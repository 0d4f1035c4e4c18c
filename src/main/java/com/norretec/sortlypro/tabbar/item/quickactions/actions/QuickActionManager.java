/*
 * Keeps the ordered list of quick actions and the currently selected one, and writes both to the
 * preferences store as the strings produced by toString. Each change (add, remove, clear) updates
 * the selection through setSelectedAction, which saves the selection and fires the change
 * listener, and then saveActions rewrites the whole stored list. Loading runs the other way: each
 * stored string goes to QuickAction2.Companion.parse with a callback that appends or selects the
 * result. The selection callback looks in the loaded list, so the list has to be populated first
 * for a saved selection to be kept. One shared instance is exposed through the companion.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.actions;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.norretec.sortlypro.library.currency.AppHelpersKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Manager to collect all quick actions
 */
public final class QuickActionManager {
    public static final Companion Companion = new Companion(null);
    /**
     * Created eagerly when the class loads. Companion.getInstance returns this same object.
     */
    public static final QuickActionManager instance = new QuickActionManager();

    /**
     * Callback to call when the selected action changes
     */
    private Function0<Unit> changeListener;

    /**
     * Actions array list
     */
    private ArrayList<QuickAction2> actions = new ArrayList<>();

    /**
     * Indicates which quick action is selected at the moment
     */
    private QuickAction2 selectedAction;

    /**
     * Matches by equals through indexOf, so a different object that is equal counts as already
     * present.
     */
    private final boolean containsAction(QuickAction2 quickAction2) {
        return this.actions.indexOf(quickAction2) != -1;
    }

    private final void saveActions() {
        ArrayList<QuickAction2> actionList = this.actions;
        // The capacity is presized to the list's size.
        Collection<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(actionList, 10));
        for (QuickAction2 action : actionList) {
            names.add(action.toString());
        }
        List<String> list = (List<String>) names;
        AppHelpersKt.getPreferencesStore().setQuickActions(list);
        // Writes the list first and then the selection. A null selection writes nothing, so
        // whatever selection was stored before stays in the store.
        saveSelectedAction();
    }

    private final void saveSelectedAction() {
        QuickAction2 quickAction2 = this.selectedAction;
        if (quickAction2 == null) {
            return;
        }
        AppHelpersKt.getPreferencesStore().setSelectedQuickAction(quickAction2.toString());
    }

    public final ArrayList<QuickAction2> getActions() {
        return this.actions;
    }

    public final QuickAction2 getSelectedAction() {
        return this.selectedAction;
    }

    public final void addAction(QuickAction2 quickAction2) {
        // The isEmpty test only short-circuits a lookup that would fail anyway. An equal action
        // that is already present is not added again, but it is still selected and saved.
        if (this.actions.isEmpty() || !containsAction(quickAction2)) {
            this.actions.add(quickAction2);
        }
        // Selecting before saveActions means the listener has already fired before the list is
        // persisted.
        setSelectedAction(quickAction2);
        saveActions();
    }

    public final void clearActions() {
        this.actions.clear();
        // Clearing also nulls the selection and notifies the listener.
        setSelectedAction((QuickAction2) null);
        saveActions();
    }

    public final void loadActions() {
        // The in-memory list is left untouched unless the store reports that actions were saved.
        if (AppHelpersKt.getPreferencesStore().isQuickActionsSaved()) {
            WeakReference weakReference = new WeakReference(this);
            // The list is emptied before parsing. Parsed actions are then appended in stored order
            // as their callbacks run.
            this.actions.clear();
            List<String> savedActions = AppHelpersKt.getPreferencesStore().getQuickActions();
            if (savedActions != null) {
                for (String savedAction : savedActions) {
                    QuickAction2.Companion.parse(savedAction, new AddActionCallback(weakReference));
                }
            }
        }
    }

    public final void loadSelectedAction() {
        String savedAction = AppHelpersKt.getPreferencesStore().getSelectedQuickAction();
        if (savedAction != null) {
            WeakReference weakReference = new WeakReference(this);
            QuickAction2.Companion.parse(savedAction, new SelectActionCallback(weakReference));
        }
    }

    public final void removeAction(QuickAction2 quickAction2) {
        // Example: with list [A, B, C] and B selected, removing A selects C. Whenever items
        // remain, the selection moves to the last item no matter which one was removed. Removing
        // the only item leaves the selection null. An action that is not in the list changes
        // nothing and saves nothing.
        int indexOf = this.actions.indexOf(quickAction2);
        if (indexOf != -1) {
            if (Intrinsics.areEqual(quickAction2, this.selectedAction)) {
                setSelectedAction((QuickAction2) null);
            }
            this.actions.remove(indexOf);
            if (this.actions.size() > 0) {
                setSelectedAction((QuickAction2) CollectionsKt.last((List) this.actions));
            }
            saveActions();
        }
    }

    public final void removeActionsById(long folderId) {
        ArrayList<QuickAction2> actionList = this.actions;
        // Matches are collected first so the list is not changed while it is being iterated.
        Collection<QuickAction2> matching = new ArrayList<>();
        for (QuickAction2 action : actionList) {
            Long actionFolderId = action.getFolderId();
            // Actions with a null folder id never match.
            if (actionFolderId != null && actionFolderId.longValue() == folderId) {
                matching.add(action);
            }
        }
        for (QuickAction2 action : (List<QuickAction2>) matching) {
            int indexOf = this.actions.indexOf(action);
            if (indexOf != -1) {
                this.actions.remove(indexOf);
            }
            if (Intrinsics.areEqual(action, this.selectedAction)) {
                // Only when the removed action was selected, the selection moves to the last
                // remaining action, or to null if the list is now empty. Example: [A(1), B(2)]
                // with A selected, removing folder 1 selects B.
                setSelectedAction((QuickAction2) CollectionsKt.lastOrNull((List) this.actions));
            }
            // Saves once per removed action. When nothing matches, nothing is saved.
            saveActions();
        }
    }

    public final void setChangeListener(Function0<Unit> listener) {
        this.changeListener = listener;
    }

    public final void setSelectedAction(QuickAction2 quickAction2) {
        // Saves the selection and then runs the listener on every call, even if the value did not
        // change.
        this.selectedAction = quickAction2;
        saveSelectedAction();
        Function0<Unit> listener = this.changeListener;
        if (listener != null) {
            listener.invoke();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final QuickActionManager getInstance() {
            return QuickActionManager.instance;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
