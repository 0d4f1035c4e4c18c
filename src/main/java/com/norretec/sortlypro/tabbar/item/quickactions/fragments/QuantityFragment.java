/*
 * Shows a form where the user types a whole-number quantity and, for the add action, picks
 * increase or decrease. On confirm it hands the number and direction to a callback and then
 * closes. When the view is created, onViewCreated wires the back key and then initViews. initViews
 * looks up the views, styles them, shows the keyboard, starts in the Increase direction with the
 * confirm buttons disabled, and attaches listeners. Text edits toggle the confirm buttons, the
 * direction buttons update the shared quantityDirection field, and submitQuantity reads that
 * field. Callers must set actionType and the callbacks before the view is created, because
 * initViews reads actionType only once.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.image.StringUtilsKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.style.AppConfig;
import com.norretec.sortlypro.style.TextStyle;
import com.norretec.sortlypro.style.ViewStyles;
import com.norretec.sortlypro.tabbar.item.quickactions.actions.QuickAction;
import com.norretec.sortlypro.utils.AlphaValues;
import com.norretec.sortlypro.utils.FragmentHelper;
import com.norretec.sortlypro.utils.QuantityDirection;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class QuantityFragment extends Fragment {

    public static final Companion companion = new Companion(null);
    /**
     * Only setDirection changes this field. It starts as Increase, and initViews sets Increase
     * again, so every submit without a direction click reports Increase.
     */
    private QuantityDirection quantityDirection = QuantityDirection.Increase;
    /**
     * Read only inside initViews, where it picks which views are visible and the toolbar title.
     * Changing it after the view exists has no visible effect.
     */
    private QuickAction actionType = QuickAction.quantityAdd;
    /**
     * Invoked by the cancel button and the back key handler. The confirm path in submitQuantity
     * does not call it.
     */
    private Function0<Unit> onCompleteListener;
    /**
     * Receives the parsed quantity and the current direction from submitQuantity, at most once per
     * confirm click.
     */
    private Function2<? super Long, ? super QuantityDirection, Unit> onQuantityConfirmed;
    private TextView toolbarTitleView;
    private TextView cancelButton;
    private TextView selectButton;
    private TextView nextButton;
    private LinearLayout increaseDecreaseContainer;
    private TextView titleView;
    private TextView increaseButton;
    private TextView decreaseButton;
    private TextView plusMinusView;
    private EditText quantityInput;
    private HashMap viewCache;

    /**
     * Static bridge used by the text watcher, which holds the fragment only through a weak
     * reference.
     */
    public static final void onQuantityChanged(QuantityFragment fragment) {
        fragment.updateConfirmState();
    }

    /**
     * Called by the increase button with true and by the decrease button with false.
     */
    public static final void onDirectionClicked(QuantityFragment fragment, boolean increased) {
        fragment.setDirection(increased);
    }

    /**
     * Highlights the chosen button in blue_19, resets the other to white and shows the matching
     * sign. If the fragment has no context (not attached), the whole call does nothing, including
     * the update of quantityDirection.
     */
    private final void setDirection(final boolean isIncrease) {
        Context context = this.getContext();
        if (context != null) {
            final Context ctx = context;
            QuantityDirection direction;
            if (isIncrease) {
                if (this.increaseButton != null) {
                    this.increaseButton.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_19));
                }

                if (this.decreaseButton != null) {
                    this.decreaseButton.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white_color));
                }

                if (this.plusMinusView != null) {
                    this.plusMinusView.setText("+");
                }

                direction = QuantityDirection.Increase;
            } else {
                if (this.increaseButton != null) {
                    this.increaseButton.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white_color));
                }

                if (this.decreaseButton != null) {
                    this.decreaseButton.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_19));
                }

                if (this.plusMinusView != null) {
                    this.plusMinusView.setText("-");
                }

                direction = QuantityDirection.Decrease;
            }

            // Written last, so the stored direction always matches what the buttons show once this
            // call has run with a context.
            this.quantityDirection = direction;
        }

    }

    /**
     * Enables the confirm buttons based only on whether the text is blank. For example, "  "
     * disables them and "0" enables them. Text that does not parse as a number still enables them;
     * submitQuantity turns it into 0.
     */
    private final void updateConfirmState() {
        EditText input = this.quantityInput;
        String text;
        if (input == null || (text = StringUtilsKt.getTextValue(input)) == null) {
            text = "";
        }

        boolean hasQuantity = !StringsKt.isBlank(text);
        this.setButtonsEnabled(hasQuantity);
    }

    public final Function0<Unit> getOnCompleteListener() {
        return this.onCompleteListener;
    }

    public final void setOnCompleteListener(Function0<Unit> onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public final void setOnQuantityConfirmed(Function2<? super Long, ? super QuantityDirection, Unit> onQuantityConfirmed) {
        this.onQuantityConfirmed = onQuantityConfirmed;
    }

    public final void setActionType(QuickAction actionType) {
        this.actionType = actionType;
    }

    /**
     * Both buttons get the same alpha and the same enabled flag, so Next and Select always stay in
     * step.
     */
    private final void setButtonsEnabled(boolean enabled) {
        if (enabled) {
            if (this.nextButton != null) {
                this.nextButton.setAlpha(AlphaValues.getEnabledAlpha());
            }

            if (this.selectButton != null) {
                this.selectButton.setAlpha(AlphaValues.getEnabledAlpha());
            }
        } else {
            if (this.nextButton != null) {
                this.nextButton.setAlpha(AlphaValues.getDisabledAlpha());
            }

            if (this.selectButton != null) {
                this.selectButton.setAlpha(AlphaValues.getDisabledAlpha());
            }
        }

        if (this.nextButton != null) {
            this.nextButton.setEnabled(enabled);
        }

        if (this.selectButton != null) {
            this.selectButton.setEnabled(enabled);
        }

    }

    /**
     * Hides the keyboard, parses the text, notifies the listener, then pops the screen through
     * onBackPressed. For example, "12" with Decrease selected calls the listener with (12,
     * Decrease).
     */
    private final void submitQuantity() {
        AppHelpersKt.hideKeyboard(this.getActivity());
        EditText input = this.quantityInput;
        String text;
        Long parsed;
        long quantity;
        // Anything that is not a valid number counts as zero
        if (input != null && (text = StringUtilsKt.getTextValue(input)) != null && (parsed = StringsKt.toLongOrNull(text)) != null) {
            quantity = parsed;
        } else {
            quantity = 0L;
        }

        Function2<? super Long, ? super QuantityDirection, Unit> listener = this.onQuantityConfirmed;
        if (listener != null) {
            listener.invoke(quantity, this.quantityDirection);
        }

        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            // The listener runs before the screen closes, so it sees the fragment still attached.
            activity.onBackPressed();
        }

    }

    /**
     * Makes the root view focusable in touch mode and requests focus so its key listener can
     * receive key events. initViews later moves focus to the quantity field.
     */
    private final void setupBackKey(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // 4 is KeyEvent.KEYCODE_BACK
                if (keyCode == 4) {
                    Context context = QuantityFragment.this.getContext();
                    // The fragment is removed and completion reported only when the context is an
                    // AppCompatActivity. Otherwise the method returns false and the back event is
                    // not consumed here.
                    AppCompatActivity activity = context instanceof AppCompatActivity ? (AppCompatActivity) context : null;
                    if (activity != null) {
                        // Removes the fragment directly through the helper, unlike cancel, which
                        // goes through the activity's onBackPressed.
                        FragmentHelper.companion.removeFragment(activity, QuantityFragment.this);
                        Function0<Unit> listener = QuantityFragment.this.getOnCompleteListener();
                        if (listener != null) {
                            listener.invoke();
                        }
                        handled = true;
                    }
                }

                return handled;
            }
        });
    }

    /**
     * Looks up every child view, applies styles and the initial state, then attaches listeners.
     * Setting Increase and disabling the buttons before the text watcher is attached means the
     * form opens with confirm disabled until the user types.
     */
    private final void initViews(View view) {
        this.toolbarTitleView = (TextView)view.findViewById(R.id.toolbarTitle);
        this.cancelButton = (TextView)view.findViewById(R.id.toolbarCancel);
        this.selectButton = (TextView)view.findViewById(R.id.toolbarSelect);
        this.nextButton = (TextView)view.findViewById(R.id.nextTextView);
        this.increaseDecreaseContainer = (LinearLayout)view.findViewById(R.id.increaseDecreaseRootContainer);
        this.titleView = (TextView)view.findViewById(R.id.titleTextView);
        this.increaseButton = (TextView)view.findViewById(R.id.increaseTextView);
        this.decreaseButton = (TextView)view.findViewById(R.id.decreaseTextView);
        this.plusMinusView = (TextView)view.findViewById(R.id.plusOrMinusTextView);
        this.quantityInput = (EditText)view.findViewById(R.id.quantityEditText);
        if (this.titleView != null) {
            ViewStyles.applyTextStyle(this.titleView, TextStyle.Title);
        }

        if (this.quantityInput != null) {
            ViewStyles.applyTextStyle(this.quantityInput, TextStyle.TextStyle27);
        }

        if (this.quantityInput != null) {
            this.quantityInput.requestFocus();
        }

        // The second argument is left at its default value
        AppHelpersKt.showKeyboard(this.getActivity(), null);
        this.setDirection(true);
        this.setButtonsEnabled(false);
        if (this.increaseDecreaseContainer != null) {
            // The increase/decrease row is shown only for quantityAdd. The sign view is shown for
            // every action except setQuantity, so another action type would show the sign without
            // the row.
            ViewStyles.setVisibility(this.increaseDecreaseContainer, this.actionType == QuickAction.quantityAdd, false);
        }

        if (this.plusMinusView != null) {
            ViewStyles.setVisibility(this.plusMinusView, this.actionType != QuickAction.setQuantity, false);
        }

        if (this.quantityInput != null) {
            // The limit is left at its default value
            AppHelpersKt.restrictToMaxValue(this.quantityInput, AppConfig.AppConfigValues.getMaxNumericValue());
        }

        if (this.quantityInput != null) {
            this.quantityInput.addTextChangedListener(new TextWatcher() {
                // Holds the fragment weakly, and onTextChanged skips the update once the reference
                // has been cleared.
                private final WeakReference<QuantityFragment> fragmentRef;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs on every edit, so the button state always follows the current text.
                    QuantityFragment fragment = this.fragmentRef.get();
                    if (fragment != null) {
                        QuantityFragment.onQuantityChanged(fragment);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                {
                    this.fragmentRef = new WeakReference<>(QuantityFragment.this);
                }
            });
        }

        if (this.increaseButton != null) {
            this.increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    QuantityFragment.onDirectionClicked(QuantityFragment.this, true);
                }
            });
        }

        if (this.decreaseButton != null) {
            this.decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    QuantityFragment.onDirectionClicked(QuantityFragment.this, false);
                }
            });
        }

        if (this.selectButton != null) {
            // The toolbar's select button is relabelled "next" and shares the submit action with
            // the bottom Next button.
            this.selectButton.setText((CharSequence)this.getString(R.string.txt_next));
        }

        if (this.toolbarTitleView != null) {
            // The title is chosen once from actionType: quantityAdd gets the increase/decrease
            // title, and any other action gets the set-quantity title.
            this.toolbarTitleView.setText((CharSequence)(this.actionType == QuickAction.quantityAdd ? "Inc. / Dec. Quantity" : "Set Quantity"));
        }

        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Hides the keyboard first, closes through the activity's back handling, then
                    // reports completion. No quantity is sent.
                    AppHelpersKt.hideKeyboard(QuantityFragment.this.getActivity());
                    FragmentActivity activity = QuantityFragment.this.getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }

                    Function0<Unit> listener = QuantityFragment.this.getOnCompleteListener();
                    if (listener != null) {
                        listener.invoke();
                    }

                }
            });
        }

        if (this.selectButton != null) {
            // Select and Next both route to onConfirmClicked, so either one submits the same
            // value.
            this.selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    QuantityFragment.onConfirmClicked(QuantityFragment.this);
                }
            });
        }

        if (this.nextButton != null) {
            this.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    QuantityFragment.onConfirmClicked(QuantityFragment.this);
                }
            });
        }

    }

    /**
     * Static bridge from both confirm click listeners to submitQuantity.
     */
    public static final void onConfirmClicked(QuantityFragment fragment) {
        fragment.submitQuantity();
    }

    /**
     * Empties the cache map if one exists; onDestroyView calls it after the view is torn down.
     */
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, leaving attachment to the fragment manager.
        return inflater.inflate(R.layout.fragment_quick_action_quantity, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back key is wired before initViews, so the root view takes focus first and the
        // quantity field then takes it over.
        this.setupBackKey(view);
        this.initViews(view);
    }

    /**
     * Has no members. The public constructor taking the marker only delegates to the private one
     * and is used to create the static instance.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
