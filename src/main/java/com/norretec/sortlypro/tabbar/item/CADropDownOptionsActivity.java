/*
 * Shows a dropdown option picker on its own screen, taking the options, the current choice and the
 * selection callback from the DropDownStore singleton rather than from intent extras. Each time
 * the activity starts, showDropDownOptions builds a new DropdownFragment from what the store holds
 * and places it in the frame layout. When the user picks an option, the store's callback receives
 * the record first, and then the activity closes itself through onBackPressed. The store must
 * therefore be filled before this activity is launched. A null option list falls back to an empty
 * one.
 */
package com.norretec.sortlypro.tabbar.item;

import android.os.Bundle;
import android.view.View;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.objectlayer.model.Record;
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity;
import com.norretec.sortlypro.tabbar.item.editor.DropdownFragment;
import com.norretec.sortlypro.tabbar.item.editor.DropdownOptionItem;
import com.norretec.sortlypro.utils.FragmentHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CADropDownOptionsActivity extends BaseActivity {
    private HashMap viewCache12;
    
    /**
     * Runs on every onStart, so coming back from the background rebuilds the picker from whatever
     * the store holds at that moment.
     */
    private final void showDropDownOptions() {
        final DropdownFragment.Companion companion = DropdownFragment.Companion;
        final DropDownStore instance = DropDownStore.INSTANCE;
        final ArrayList<DropdownOptionItem> nodeList = instance.getNodeList();
        ArrayList<DropdownOptionItem> list;
        // A store whose list was never set, or was cleared, returns null here. The empty list
        // keeps newInstance from getting null, and the picker then shows no options.
        if (nodeList != null) {
            list = nodeList;
        }
        else {
            list = new ArrayList<DropdownOptionItem>();
        }
        // The store's selected node becomes the initial choice and may be null.
        final DropdownFragment instance2 = companion.newInstance(list, DropDownStore.INSTANCE.getSelectedNode());
        // Weak reference so the stored callback does not keep the activity alive
        final WeakReference<CADropDownOptionsActivity> weakReference = new WeakReference<CADropDownOptionsActivity>(this);
        instance2.setOnOptionSelected(new Function1<Record, Unit>() {
            @Override
            public Unit invoke(final Record record) {
                // The callback is read when an option is chosen, not when the fragment is built,
                // so a callback replaced while the picker is open is the one that runs. A null
                // callback is skipped.
                final Function1<Record, Unit> onSelected = DropDownStore.INSTANCE.getOnSelected();
                if (onSelected != null) {
                    onSelected.invoke(record);
                }
                // get() returns null once the activity has been collected, and then only the
                // callback runs.
                final CADropDownOptionsActivity cadropDownOptionsActivity = weakReference.get();
                if (cadropDownOptionsActivity != null) {
                    cadropDownOptionsActivity.onBackPressed();
                }
                return Unit.INSTANCE;
            }
        });
        final FragmentHelper.Companion companion2 = FragmentHelper.companion;
        final CADropDownOptionsActivity cadropDownOptionsActivity = this;
        final int n = R.id.caDropDownFrameLayout;
        final DropdownFragment dropdownOptionsFragment = instance2;
        // The fragment left in the container by an earlier start is taken out, so only one is shown.
        if (this.getSupportFragmentManager().findFragmentById(n) != null) {
            this.getSupportFragmentManager().beginTransaction().remove(this.getSupportFragmentManager().findFragmentById(n)).commitNow();
        }
        // commitNow runs the removal at once, before the new fragment is added.
        companion2.addFragment(cadropDownOptionsActivity, n, dropdownOptionsFragment);
    }
    
    @Override
    public View findView(final int i) {
        if (this.viewCache12 == null) {
            this.viewCache12 = new HashMap();
        }
        View child;
        if ((child = (View) this.viewCache12.get(i)) == null) {
            child = this.findViewById(i);
            this.viewCache12.put(i, child);
        }
        return child;
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish follows so the screen closes even when super handles the press by popping a
        // fragment instead of finishing.
        this.finish();
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_cadrop_down_options);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        this.showDropDownOptions();
    }
}
