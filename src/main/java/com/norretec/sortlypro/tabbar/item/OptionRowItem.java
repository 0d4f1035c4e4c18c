/*
 * Read-only description of one option row: its label, its icon and a callback that receives an
 * Integer when the row is chosen. getOnSelected returns the stored callback, cast from its
 * wildcard type so callers can invoke it with an Integer.
 */
package com.norretec.sortlypro.tabbar.item;

import android.graphics.drawable.Drawable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OptionRowItem
{
    private String optionName;
    private Drawable icon;
    private Function1<? super Integer, Unit> onSelected;
    
    public OptionRowItem(final String s, final Drawable icon, final Function1<? super Integer, Unit> onSelected) {
        this.optionName = s;
        this.icon = icon;
        this.onSelected = onSelected;
    }
    
    public final String getOptionName() {
        return this.optionName;
    }
    
    public final Drawable getIcon() {
        return this.icon;
    }
    
    public final Function1<Integer, Unit> getOnSelected() {
        return (Function1<Integer, Unit>) this.onSelected;
    }
}
