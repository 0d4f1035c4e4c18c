/*
 * Shows the paper-size step of a three-step label flow, starting on US Letter and switching to A4
 * through a radio group. Each radio change records the choice in selectedPaper, shows the matching
 * layout and fills its text views. The Next button sends that choice to LabelSizeFragment,
 * together with the step numbers and the isPostLabel and cloudIds values read from the arguments.
 * Views must be bound before the texts are filled, because every view field stays null until
 * bindViews runs.
 */
package com.norretec.sortlypro.tabbar.more.fragment.sortlylabels.model

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.library.currency.dataStore
import com.norretec.sortlypro.utils.FragmentHelper

class PaperSizeFragment : Fragment(), View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    companion object {
        private var TAG = PaperSizeFragment::class.java.simpleName
    }


    /**
     * The choice the next step receives; only the radio callbacks change it after onViewCreated
     * sets the default.
     */
    private var selectedPaper: PaperType? = null
    private var a4LetterText: TextView? = null
    private var usLetterText: TextView? = null
    private var layoutA4: View? = null
    private var layoutUsLetter: View? = null
    private var usWidthText: TextView? = null
    private var usHeightText: TextView? = null
    private var a4WidthText: TextView? = null
    private var a4HeightText: TextView? = null

    /**
     * Passed unchanged from this fragment's arguments to the next step; stays false when no
     * arguments were given.
     */
    private var isPostLabel: Boolean = false
    /**
     * Stays null when the arguments lack the key, and is forwarded as null in that case.
     */
    private var cloudIds: LongArray? = null


    /**
     * Fixed at 1 here, so the title reads "(1/3)" and the next fragment receives 2 and 3.
     */
    private var currentStep: Int = 1
    private var totalSteps: Int = 3

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        // Set before the views are bound so the first text update shows US Letter without waiting
        // for a radio event.
        selectedPaper = PaperType.USLetter

        readArguments()
        setupToolbar(view)
        bindViews(view)
        // Must follow bindViews; called earlier, every safe call would see null views and leave
        // the texts empty.
        updateUsLetterTexts()
    }

    private fun setupToolbar(view: View) {
        // The cast throws if the host activity is not an AppCompatActivity.
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar_paper_size)
        (context as AppCompatActivity).setSupportActionBar(toolbar)
        (context as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setTitleTextAppearance(context, R.style.ToolbarStyle)

        toolbar.title = "${getString(R.string.title_paper_size)} (${currentStep}/${totalSteps})"
    }

    private fun readArguments() {
        val argument = arguments

        argument?.let {
            // getBoolean gives false when the key is missing.
            isPostLabel = it.getBoolean("isPostLabel")
            cloudIds = it.getLongArray("cloudIds")
        }
    }

    private fun bindViews(view: View) {
        val radioGroup = view.findViewById<RadioGroup>(R.id.radioGroupButton)
        val nextButton = view.findViewById<Button>(R.id.buttonNextPaper)

        layoutUsLetter = view.findViewById(R.id.layout_us_letter)
        usLetterText = view.findViewById(R.id.usLetterText)
        usWidthText = view.findViewById(R.id.usWidthTextView)
        usHeightText = view.findViewById(R.id.usHeightTextView)

        layoutA4 = view.findViewById(R.id.layout_a4_letter)
        a4LetterText = view.findViewById(R.id.a4LetterText)
        a4WidthText = view.findViewById(R.id.a4WidthTextView)
        a4HeightText = view.findViewById(R.id.a4HeightTextView)

        // The fragment listens for both events itself: radio changes go to onCheckedChanged and
        // clicks go to onClick.
        radioGroup.setOnCheckedChangeListener(this)
        nextButton.setOnClickListener(this)

        // Logs the screen each time the view is created, so returning to this step logs it again.
        dataStore.logScreen(TAG)
    }

    private fun updateUsLetterTexts() {
        usLetterText?.text = selectedPaper?.description
        usWidthText?.text = selectedPaper?.width()
        usHeightText?.text = selectedPaper?.height()
    }

    private fun selectA4() {
        // Only one of the two layouts is visible at a time, and the A4 texts are filled again on
        // each switch.
        layoutUsLetter?.visibility = View.GONE
        layoutA4?.visibility = View.VISIBLE

        selectedPaper = PaperType.A4Sheet
        a4LetterText?.text = selectedPaper?.description
        a4WidthText?.text = selectedPaper?.width()
        a4HeightText?.text = selectedPaper?.height()
    }

    private fun selectUsLetter() {
        layoutUsLetter?.visibility = View.VISIBLE
        layoutA4?.visibility = View.GONE

        selectedPaper = PaperType.USLetter
        updateUsLetterTexts()
    }

    //NextButton
    private fun openNextStep() {
        val bundle = Bundle()
        // "totalStep" is the singular key that PrinterTypeFragment also reads.
        bundle.putSerializable("selectedPaperType", selectedPaper)
        bundle.putInt("currentStep", currentStep + 1)
        bundle.putInt("totalStep", totalSteps)
        bundle.putBoolean("isPostLabel", isPostLabel)
        bundle.putLongArray("cloudIds", cloudIds)

        val fragment = LabelSizeFragment()
        fragment.arguments = bundle

        // Puts the next step into qrlableFrameLayout with separate enter, exit and pop animations.
        FragmentHelper.companion.replaceFragmentWithAnimations(
                context as AppCompatActivity, R.id.qrlableFrameLayout, fragment,
                R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Any other checked id leaves the current selection as it is.
        when (checkedId) {
            R.id.buttonA4Sheet -> selectA4()
            R.id.buttonUsLetter -> selectUsLetter()
        }
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.buttonNextPaper) {
            openNextStep()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_cancel -> {
                // Cancel closes the whole activity rather than going back one step, and it uses a
                // slide-down exit animation.
                activity?.finish()
                activity?.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_paper_size, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        if (menu != null) {
            // Clearing first drops items added by the activity or other fragments, so only the
            // cancel item remains.
            menu.clear()
            inflater?.inflate(R.menu.cancel_menu, menu)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
