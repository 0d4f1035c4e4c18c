/*
 * Holds the item-selection state in static fields behind a single INSTANCE: the current node, the
 * selection mode and loading flags, the list of selected nodes and four callbacks. Because the
 * fields are static, every caller reads and writes the same values until reset is called. reset
 * clears the selected list in place and nulls the item and the callbacks, but it leaves isLoading
 * unchanged.
 */
package com.norretec.sortlypro.tabbar.item.actions;

import android.support.v7.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import com.norretec.sortlypro.objectlayer.model.Node;

import java.util.ArrayList;

public final class ItemSelectionState {
    public static final ItemSelectionState INSTANCE = new ItemSelectionState();
    private ItemSelectionState() { }

    private static Node currentItem;
    private static boolean isSelectionMode;
    private static boolean isLoading;
    /**
     * The list passed to setSelectedItems replaces this one by reference, so the clear() in reset
     * empties the caller's own list too.
     */
    private static ArrayList<Node> selectedItems = new ArrayList();

    private static Function0<Unit> onCompleted;
    private static Function3<? super AppCompatActivity, ? super AppCompatActivity, ? super Node, Unit> onSelectionChanged ;
    private static Function2<? super AppCompatActivity, ? super Node, Unit> onDialogDismissed;
    private static Function1<? super AppCompatActivity, Unit> onDialogShown;

    public Node getCurrentItem() {
        return currentItem;
    }

    public void setOnSelectionChanged(Function3<? super AppCompatActivity, ? super AppCompatActivity, ? super Node, Unit> onSelectionChanged) {
        this.onSelectionChanged = onSelectionChanged;
    }
    public void setOnDialogDismissed( Function2<? super AppCompatActivity, ? super Node, Unit> onDialogDismissed) {
        this.onDialogDismissed = onDialogDismissed;
    }
    public void setOnDialogShown (Function1<? super AppCompatActivity, Unit> onDialogShown) {
        this.onDialogShown = onDialogShown;
    }
    public void setOnCompleted(Function0<Unit> onCompleted) {
        this.onCompleted = onCompleted;
    }

    public void setCurrentItem(Node currentItem) {
        this.currentItem = currentItem;
    }

    public void setSelectedItems( ArrayList<Node> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void setSelectionMode(boolean selectionMode) {
        isSelectionMode = selectionMode;
    }

    public boolean isSelectionMode() {
        return isSelectionMode;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isLoading() {
        return isLoading;
    }
    public ArrayList<Node> getSelectedItems(){
        return selectedItems;
    }
    /**
     * The stored callback has wildcard type parameters, and this unchecked cast exposes it with
     * concrete types so callers can invoke it directly. The other callback getters work the same
     * way.
     */
    public Function3<AppCompatActivity, AppCompatActivity, Node, Unit> getOnSelectionChanged(){
        return (Function3<AppCompatActivity, AppCompatActivity, Node, Unit>) onSelectionChanged;
    }
    public Function1<AppCompatActivity, Unit> getOnDialogShown  (){
        return (Function1<AppCompatActivity, Unit>) onDialogShown;
    }
    public Function2<AppCompatActivity, Node, Unit> getOnDialogDismissed(){
        return (Function2<AppCompatActivity, Node, Unit>) onDialogDismissed;
    }
    public Function0<Unit> getOnCompleted(){
        return onCompleted;
    }

    /**
     * Callbacks are nulled here, so they must be set again before the next selection flow that
     * reads them.
     */
    public void reset(){
        currentItem = null;
        isSelectionMode = false;
        selectedItems.clear();
        onSelectionChanged = null;
        onDialogDismissed = null;
        onCompleted = null;
        onDialogShown = null;
    }
}
