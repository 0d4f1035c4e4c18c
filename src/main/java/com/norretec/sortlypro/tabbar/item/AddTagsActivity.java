/*
 * Hosts a TagsFragment in addTagsFrameLayout, created in onCreate from the intent extras and given
 * saveTextView as its search text view. Saving tags goes through AddTagsActivity$SaveTagsCallback,
 * which delivers the list and finishes this activity. A tag click goes through the shared
 * AddTagsActivity$TagClickCallback. Back first closes an active search in an attached TagsFragment
 * before the activity is left.
 */
package com.norretec.sortlypro.tabbar.item;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity;
import com.norretec.sortlypro.tabbar.tags.fragment.TagsFragment;
import com.norretec.sortlypro.utils.FragmentHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Activity that wraps up the TagsFragment
 */
public final class AddTagsActivity extends BaseActivity  {

    /**
     * Map from view id to the view already looked up for it, created on first use; onCreate uses
     * it to fetch saveTextView.
     */
    private HashMap viewCache10;

    @Override
    public View findView(int id) {
		if (this.viewCache10 == null) {
			this.viewCache10 = new HashMap();
		}
		View view = (View) this.viewCache10.get(id);
		if (view == null) {
			view = this.findViewById(id);
			this.viewCache10.put(id, view);
		}
		return view;
	}

    @Override
    public void onBackPressed() {
        List<Fragment> fragments;
        Collection<Fragment> tagsFragments = null;
        Iterator<Fragment> iterator;
        Fragment candidate;
        Fragment found = null;
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // Collects every attached TagsFragment. With no fragment manager or no fragment list the
        // collection stays null, and the default back handling runs.
        if (fragmentManager != null && (fragments = fragmentManager.getFragments()) != null) {
            Collection<Fragment> collection = new ArrayList<>();
            iterator = fragments.iterator();
            while (iterator.hasNext()) {
                candidate = iterator.next();
                if (!(candidate instanceof TagsFragment)) continue;
                collection.add(candidate);
            }
            tagsFragments = collection;
        }
        // a tags fragment that can handle the back press gets it first
        if (tagsFragments != null) {
            iterator = tagsFragments.iterator();
            while (iterator.hasNext()) {
                candidate = iterator.next();
                TagsFragment tagsFragment = candidate instanceof TagsFragment ? (TagsFragment) candidate : null;
                // Only a fragment with an active search claims the back press, and the first such
                // fragment in list order wins.
                boolean handlesBackPress = tagsFragment != null ? tagsFragment.isSearchActive() : false;
                if (!handlesBackPress) continue;
                found = candidate;
                break;
            }
        }
        TagsFragment activeTagsFragment = (TagsFragment) (!(found instanceof TagsFragment) ? null : found);
        if (activeTagsFragment != null) {
            // Ends search and edit mode and keeps the activity open instead of leaving it.
            activeTagsFragment.resetSearchAndEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(
        		com.norretec.sortlypro.library.currency.AppHelpersKt.getScreenOrientation());

        this.setContentView(R.layout.activity_add_tag);
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        TagsFragment tagsFragment = new TagsFragment();
        tagsFragment.setArguments(bundle);
        // Looked up through the view cache, and the cast below needs saveTextView to be a
        // TextView.
        Object o = findView(R.id.saveTextView);
        TextView textView = (TextView) o;
        tagsFragment.setSearchTextView(textView);
        FragmentHelper.Companion companion = FragmentHelper.companion;
        companion.addFragmentWithoutBackStack(
        		(AppCompatActivity) this, R.id.addTagsFrameLayout, (Fragment) tagsFragment);
        // The weak reference lets the save callback finish this activity without keeping it alive
        // after it is destroyed.
        WeakReference<AddTagsActivity> weakReference = new WeakReference<>(this);
        tagsFragment.setOnSelectionChanged((Function1) new AddTagsActivity$SaveTagsCallback(weakReference));
		tagsFragment.setOnTagClick((Function1) AddTagsActivity$TagClickCallback.instance);
    }

}
