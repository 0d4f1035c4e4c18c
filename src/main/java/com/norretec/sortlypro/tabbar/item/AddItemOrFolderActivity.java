/*
 * Hosts a single AddItemOrFolderFragment in addItemOrFolderFrameLayout and passes activity
 * results, permission results and back presses on to it; onCreate builds that fragment from the
 * launching intent's extras. When back leaves the screen, the activity tells the fragment it is
 * closing, resets the shared SelectionManager and finishes. Each onResume clears the manager's
 * pending caches.
 */
package com.norretec.sortlypro.tabbar.item;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity;
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.SelectionManager;
import com.norretec.sortlypro.tabbar.item.editor.AddItemOrFolderFragment;
import com.norretec.sortlypro.utils.FragmentHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity that wraps up the AddItemOrFolderFragment
 */
public final class AddItemOrFolderActivity extends BaseActivity {
    /**
     * Map from view id to the view already looked up for it, created on the first findView call.
     */
    private HashMap viewCache9;

    @Override
    public View findView(int id) {
        if (viewCache9 == null) {
            viewCache9 = new HashMap();
        }
        View view = (View) viewCache9.get(id);
        // An id with no view stores null, which reads back as absent, so that id is looked up
        // again on every call.
        if (view == null) {
            view = findViewById(id);
            viewCache9.put(id, view);
        }
        return view;
    }

    /**
     * Set in onCreate; result and permission forwarding below dereference it.
     */
    public AddItemOrFolderFragment addItemOrFolderFragment;

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception from the fragment is logged with the request code and swallowed, so the
        // activity keeps running.
        try {
            AddItemOrFolderFragment addItemOrFolderFragment = this.addItemOrFolderFragment;
            addItemOrFolderFragment.onActivityResult(requestCode, resultCode, data);
        }
        catch (Exception e) {
            // failures while forwarding the result are logged
            Log.e("AddItemOrFolderActivity", "Failed to forward activity result " + requestCode, e);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment;
        FragmentManager fm = getSupportFragmentManager();
        // Checks whatever fragment sits in the container now, not the field, and treats a fragment
        // of another type as absent.
        fragment = fm != null ? fm.findFragmentById(R.id.addItemOrFolderFrameLayout) : null;
        AddItemOrFolderFragment addItemOrFolderFragment =
                (AddItemOrFolderFragment) (!(fragment instanceof AddItemOrFolderFragment) ? null : fragment);
        // the fragment gets the first chance to handle the back press
        if (addItemOrFolderFragment != null && addItemOrFolderFragment.canHandleBackPress()) {
            addItemOrFolderFragment.handleBackPress();
        } else {
            // Fallback order: default back handling first, then the fragment is told it is
            // closing, the shared selection state is reset, and the activity is finished
            // explicitly.
            super.onBackPressed();
            if (addItemOrFolderFragment != null) {
                addItemOrFolderFragment.onClosing();
            }
            SelectionManager.INSTANCE.reset();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(com.norretec.sortlypro.library.currency.AppHelpersKt.getScreenOrientation());
        setContentView(R.layout.activity_add_item_folder);
        Intent intent;
        addItemOrFolderFragment = new AddItemOrFolderFragment();
        // The launcher's extras become the fragment's arguments as they are.
        addItemOrFolderFragment.setArguments((Bundle) ((intent = getIntent()).getExtras()));
        FragmentHelper.Companion companion = FragmentHelper.companion;
        companion.addFragmentWithoutBackStack((AppCompatActivity) this, R.id.addItemOrFolderFrameLayout, (Fragment) addItemOrFolderFragment);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AddItemOrFolderFragment addItemOrFolderFragment = this.addItemOrFolderFragment;
        addItemOrFolderFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing null clears any pending caches in the shared SelectionManager each time the
        // activity comes back to the foreground.
        SelectionManager.INSTANCE.setPendingCaches((ArrayList)null);
    }


}
