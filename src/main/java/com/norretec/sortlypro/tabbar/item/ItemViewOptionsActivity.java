/*
 * Hosts ItemOptionsFragment and gives it the settings held in ItemOptionsStore. onCreate sets the
 * orientation, inflates the layout and adds the fragment without a back-stack entry, so a single
 * back press leaves the screen. Leaving clears the store and plays a downward slide.
 */
package com.norretec.sortlypro.tabbar.item;

import android.os.Bundle;
import android.view.View;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity;
import com.norretec.sortlypro.tabbar.item.editor.ItemOptionsFragment;
import com.norretec.sortlypro.tabbar.item.editor.ViewSettings;
import com.norretec.sortlypro.utils.FragmentHelper;

import java.util.HashMap;

public final class ItemViewOptionsActivity extends BaseActivity {
    private HashMap viewCache13;
    
    @Override
    public View findView(final int i) {
        if (this.viewCache13 == null) {
            this.viewCache13 = new HashMap();
        }
        View child;
        if ((child = (View) this.viewCache13.get(i)) == null) {
            child = this.findViewById(i);
            this.viewCache13.put(i, child);
        }
        return child;
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing here means the next opening starts from ViewSettings.Companion.getCurrent()
        // unless a caller stores new settings first.
        ItemOptionsStore.INSTANCE.clear();
        // Set after super but before finish, so it applies to the closing transition of this
        // activity.
        this.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        this.finish();
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setRequestedOrientation(AppHelpersKt.getScreenOrientation());
        this.setContentView(R.layout.activity_item_view_options);
        final ItemOptionsFragment viewSettings = new ItemOptionsFragment();
        final ViewSettings sortOptions = ItemOptionsStore.INSTANCE.getSortOptions();
        ViewSettings viewSettings2;
        // A null store value, such as the one clear leaves behind, is replaced by the current
        // settings before the fragment gets it.
        if (sortOptions != null) {
            viewSettings2 = sortOptions;
        }
        else {
            viewSettings2 = ViewSettings.Companion.getCurrent();
        }
        viewSettings.setViewSettings(viewSettings2);
        final FragmentHelper.Companion companion = FragmentHelper.companion;
        final ItemViewOptionsActivity itemViewOptionsActivity = this;
        final int n = R.id.itemOptionViewFrameLayout;
        final ItemOptionsFragment itemOptionsFragment = viewSettings;
        companion.addFragmentWithoutBackStack(itemViewOptionsActivity, n, itemOptionsFragment);
    }
}
