/*
 * Picks the first label step from the launching intent and copies the intent's values into that
 * step's arguments. Later steps, such as the starting-position step, replace fragments in the same
 * qrlableFrameLayout container.
 */
package com.norretec.sortlypro.tabbar.more.fragment.sortlylabels.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import com.norretec.sortlypro.R
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity
import com.norretec.sortlypro.tabbar.more.fragment.sortlylabels.model.LabelSizeFragment
import com.norretec.sortlypro.tabbar.more.fragment.sortlylabels.model.PaperSizeFragment
import com.norretec.sortlypro.utils.FragmentHelper

/**
 * Hosts the label steps in qrlableFrameLayout. Extras: isPostLabel and cloudIds (labels for these
 * items), or isPurchaseFlow (label size, then printer type, to buy blank labels).
 */
class GenerateLabelActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generate_label)
        // After recreation the fragment manager restores the step that was shown, so adding the
        // first step again would stack a duplicate.
        if (savedInstanceState != null) return
        val bundle = Bundle()
        bundle.putBoolean("isPostLabel", intent.getBooleanExtra("isPostLabel", false))
        // getLongArrayExtra gives null when the extra is absent, as in launches from
        // MoreFragmentList, so the argument is then null.
        bundle.putLongArray("cloudIds", intent.getLongArrayExtra("cloudIds"))
        val firstStep: Fragment
        if (intent.getBooleanExtra("isPurchaseFlow", false)) {
            bundle.putBoolean("isPurchaseFlow", true)
            // The purchase flow is counted as step 1 of 2 for the step titles.
            bundle.putInt("currentStep", 1)
            bundle.putInt("totalStep", 2)
            firstStep = LabelSizeFragment()
        } else {
            firstStep = PaperSizeFragment()
        }
        firstStep.arguments = bundle
        // Added without a back stack entry, so back on the first step falls through to finish() in
        // onBackPressed.
        FragmentHelper.companion.addFragmentWithoutBackStack(this, R.id.qrlableFrameLayout, firstStep)
    }

    override fun onBackPressed() {
        // Pops one step while any remains on the back stack. On the first step it closes the
        // activity with the slide-down pair, the reverse of the slide-up used to open it.
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
        } else {
            finish()
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
        }
    }
}
