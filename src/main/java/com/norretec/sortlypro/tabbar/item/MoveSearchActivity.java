/*
 * Hosts MoveSearchFragment and hands it the launching intent's extras unchanged as its arguments,
 * so whatever the caller put into the intent is what the fragment reads. The fragment is added
 * without a back-stack entry. Back therefore closes the activity with a downward slide, instead of
 * first removing the fragment.
 */
package com.norretec.sortlypro.tabbar.item;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity;
import com.norretec.sortlypro.tabbar.search.move.MoveSearchFragment;
import com.norretec.sortlypro.utils.FragmentHelper;

import java.util.HashMap;

public final class MoveSearchActivity extends BaseActivity {
    private HashMap viewCache14;
    
    @Override
    public View findView(final int i) {
        if (this.viewCache14 == null) {
            this.viewCache14 = new HashMap();
        }
        View child;
        if ((child = (View) this.viewCache14.get(i)) == null) {
            child = this.findViewById(i);
            this.viewCache14.put(i, child);
        }
        return child;
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        this.finish();
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The orientation comes from the app-wide helper and is set before the layout is inflated.
        this.setRequestedOrientation(AppHelpersKt.getScreenOrientation());
        this.setContentView(R.layout.activity_move_search);
        final MoveSearchFragment moveSearchFragment = new MoveSearchFragment();
        final Intent intent = this.getIntent();
        // The intent is checked for null. With no intent or no extras, the fragment gets null
        // arguments.
        moveSearchFragment.setArguments((intent != null) ? intent.getExtras() : null);
        final FragmentHelper.Companion companion = FragmentHelper.companion;
        final MoveSearchActivity moveSearchActivity = this;
        final int n = R.id.moveSearchFrameLayout;
        final MoveSearchFragment fragment = moveSearchFragment;
        companion.addFragmentWithoutBackStack(moveSearchActivity, n, fragment);
    }
}
