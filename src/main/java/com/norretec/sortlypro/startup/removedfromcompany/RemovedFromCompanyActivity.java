/*
 * Shows a notice that the user was removed from the company named in the company store, and offers
 * logout as the only action. onCreate sets orientation through the app helper, inflates the
 * layout, builds the message and wires the logout label. Back presses are ignored, so logout is
 * the only way out of this screen.
 */
package com.norretec.sortlypro.startup.removedfromcompany;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity;

import java.util.HashMap;

public final class RemovedFromCompanyActivity extends BaseActivity {

    /**
     * Maps a boxed view id to its View; created on the first findView call.
     */
    private HashMap viewCache6;

    /**
     * Returns the cached view for an id, or looks it up with findViewById and stores it; a stored
     * null reads back as a miss and is looked up again.
     */
    @Override
    public View findView(int id) {
        if (this.viewCache6 == null) {
            this.viewCache6 = new HashMap();
        }
        View view = (View) this.viewCache6.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache6.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    /**
     * The body is empty and super is not called, so Back does nothing here.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(AppHelpersKt.getScreenOrientation());
        setContentView(R.layout.activity_removed_from_company);
        String companyName = AppHelpersKt.getCompanyStore().getCompanyName();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Removed From Company!\n");
        stringBuilder.append("You are no longer part of the company \n\"");
        // An empty company name becomes UNKNOWN, so the quotes never enclose nothing.
        if (companyName != null && companyName.length() == 0) {
            companyName = "UNKNOWN";
        }
        stringBuilder.append(companyName);
        stringBuilder.append("\".\n\n");
        stringBuilder.append("Please contact company owner to get access.\n\n");
        stringBuilder.append("If you suspect this is a mistake,\n");
        stringBuilder.append("do NOT press logout. Contact:\n\n");
        stringBuilder.append("support@app-vendor.example");
        String description = stringBuilder.toString();
        TextView view = (TextView) findView(R.id.removedCompanyDescTv);
        // Both views are null-checked, so a layout lacking either id leaves that part unset
        // instead of failing.
        if (view != null) {
            view.setText(description);
        }
        TextView view2 = (TextView) findView(R.id.logoutTexView);
        if (view2 != null) {
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    AppHelpersKt.logoutUser((Activity) RemovedFromCompanyActivity.this);
                }
            });
        }
    }
}
