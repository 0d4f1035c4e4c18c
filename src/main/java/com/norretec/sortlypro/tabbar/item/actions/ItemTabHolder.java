/*
 * Holds state shared while picking an item in a tab: the current folder, the selected alert, a
 * list state and two callbacks. All of them live in static fields behind a single INSTANCE. Values
 * persist across callers until clear() sets all five back to null.
 */
package com.norretec.sortlypro.tabbar.item.actions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.norretec.sortlypro.objectlayer.journal.AlertType;
import com.norretec.sortlypro.objectlayer.journal.RecordKind;
import com.norretec.sortlypro.objectlayer.model.Alert;

public final class ItemTabHolder {
    public static final ItemTabHolder INSTANCE = new ItemTabHolder();
    private ItemTabHolder() { }

    private static AlertType currentFolder;
    private static Alert selectedItem;
    private static RecordKind listState;
    private static Function1<? super Alert, Unit> onItemSelected;
    private static Function0<Unit> onDismiss;

    public AlertType getCurrentFolder (){
        return currentFolder;
    }
    public Alert getSelectedItem(){
        return selectedItem;
    }
    public RecordKind getListState(){
        return listState;
    }

    /**
     * An unchecked cast from the stored wildcard type, so callers can pass an Alert straight to
     * invoke.
     */
    public Function1<Alert, Unit> getOnItemSelected(){
        return (Function1<Alert, Unit>) onItemSelected;
    }
    public Function0<Unit> getOnDismiss(){
        return onDismiss;
    }
    public void clear() {
        currentFolder = null;
        selectedItem = null;
        listState = null;
        onItemSelected = null;
        onDismiss = null;
    }
    public void setCurrentFolder(AlertType currentFolder) {
        this.currentFolder = currentFolder;
    }
    public void setSelectedItem(Alert selectedItem) {
        this.selectedItem = selectedItem;
    }
    public void setListState(RecordKind listState) {
        this.listState = listState;
    }
    public void setOnDismiss(Function0<Unit> onDismiss) {
        this.onDismiss = onDismiss;
    }
    public void setOnItemSelected(Function1<? super Alert, Unit> onItemSelected) {
        this.onItemSelected = onItemSelected;
    }
}
