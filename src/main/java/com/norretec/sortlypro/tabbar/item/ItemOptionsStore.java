/*
 * Static holder for view settings shared across screens, seeded from
 * ViewSettings.Companion.getCurrent() when the class loads. clear sets them to null, and readers
 * such as ItemViewOptionsActivity then fall back to the current settings.
 */
package com.norretec.sortlypro.tabbar.item;

import com.norretec.sortlypro.tabbar.item.editor.ViewSettings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ItemOptionsStore
{
    private static Function0<Unit> onClear;
    public static final ItemOptionsStore INSTANCE;
    private static ViewSettings sortOptions;
    
    static {
        INSTANCE = new ItemOptionsStore();
        ItemOptionsStore.sortOptions = ViewSettings.Companion.getCurrent();
    }
    
    private ItemOptionsStore() {
    }
    
    public final ViewSettings getSortOptions() {
        return ItemOptionsStore.sortOptions;
    }
    
    public final void setSortOptions(final ViewSettings sortOptions) {
        ItemOptionsStore.sortOptions = sortOptions;
    }
    
    public final void clear() {
        ItemOptionsStore.sortOptions = null;
        ItemOptionsStore.onClear = null;
    }
}
