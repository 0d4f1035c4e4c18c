/*
 * Shows a screen for choosing how many units of one node to move and whether to keep a
 * zero-quantity item behind, then reports the choice through callbacks. A caller sets the node,
 * title and callbacks before the view is created. onViewCreated then wires the back key, binds and
 * styles the views with the buttons disabled, attaches the quantity watcher, and finally fills in
 * the node's data, which starts ItemImageLoader on the IO executor. Each text change re-validates
 * the entered number against the node's stock, enabling or disabling Next and Select and swapping
 * the "move all" row for the keep-zero row. Confirming passes the quantity and switch state to the
 * confirm callback and then calls onBackPressed; cancelling calls onBackPressed and then the
 * cancel callback.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.image.StringUtilsKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.journal.NodeHelpersKt;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.style.TextStyle;
import com.norretec.sortlypro.style.ThemeColors;
import com.norretec.sortlypro.style.Typography;
import com.norretec.sortlypro.style.ViewStyles;
import com.norretec.sortlypro.utils.AlphaValues;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class PartialMoveOptionsFragment extends Fragment {
    private static String TAG = "PartialMoveOptionsFragment";
    public static final Companion companion = new Companion();
    private TextView cancelTextView;
    /**
     * Receives the chosen quantity (0 when the field cannot be parsed) and whether the keep-zero
     * switch is on; it is called before onBackPressed.
     */
    private Function2<? super Long, ? super Boolean, Unit> confirmCallback;
    private ImageView itemImageView;
    private TextView itemTitleTextView;
    private EditText quantityEditText;
    private LinearLayout keepItemZeroLayout;
    private Switch keepZeroSwitch;
    private LinearLayout moveAllLayout;
    private TextView moveAllTextView;
    private TextView nextTextView;
    private TextView pathValueTextView;
    private LinearLayout priceLayout;
    private TextView priceValueTextView;
    private TextView sIdTextView;
    private TextView selectTextView;
    private HashMap savedViews;
    private TextView titleTextView;
    private TextView totalQuantityTextView;
    /**
     * When null, the toolbar title falls back to the move string.
     */
    private String title;
    /**
     * Must be set before the view is created; when it is null, bindItem fills nothing and the
     * watcher treats the stock as 0.
     */
    private Node item;
    private TextView itemValueTextView;
    private TextView pathTitleTextView;
    private TextView howManyTitleTextView;
    /**
     * Called after onBackPressed by both the toolbar Cancel button and the hardware back key, and
     * never by confirming.
     */
    private Function0<Unit> cancelCallback;

    /**
     * The root view must be focusable in touch mode and hold focus, or key events would not reach
     * this listener. Other keys return false so they keep travelling to other handlers. Both back
     * actions return true, consuming the event so the back press is handled once, below.
     */
    private void setupBackKey(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override // android.view.View.OnKeyListener
            public final boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                // 4 is KeyEvent.KEYCODE_BACK
                if (keyCode != 4) {
                    return false;
                }
                // Only the key-up acts; the key-down is consumed without acting.
                if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
                    return true;
                }
                // Calls onBackPressed first and then the cancel callback, the same order the
                // toolbar Cancel button uses.
                FragmentActivity activity = PartialMoveOptionsFragment.this.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                Function0<Unit> cancelCallback = PartialMoveOptionsFragment.this.getCancelCallback();
                if (cancelCallback != null) {
                    cancelCallback.invoke();
                }
                return true;
            }
        });
    }

    /**
     * Keeps Next and Select in the same state: both get the enabled or disabled alpha and the
     * matching enabled flag, so a disabled button both looks faded and ignores clicks.
     */
    private void updateButtons(boolean enabled) {
        float alpha;
        if (enabled) {
            TextView textView = this.nextTextView;
            if (textView != null) {
                textView.setAlpha(AlphaValues.getEnabledAlpha());
            }
            TextView textView2 = this.selectTextView;
            if (textView2 != null) {
                alpha = AlphaValues.getEnabledAlpha();
                textView2.setAlpha(alpha);
            }
        } else {
            TextView textView3 = this.nextTextView;
            if (textView3 != null) {
                textView3.setAlpha(AlphaValues.getDisabledAlpha());
            }
            TextView textView4 = this.selectTextView;
            if (textView4 != null) {
                alpha = AlphaValues.getDisabledAlpha();
                textView4.setAlpha(alpha);
            }
        }
        TextView textView5 = this.nextTextView;
        if (textView5 != null) {
            textView5.setEnabled(enabled);
        }
        TextView textView6 = this.selectTextView;
        if (textView6 != null) {
            textView6.setEnabled(enabled);
        }
    }

    // Builds "of <total>" with a regular prefix and a bold total.
    private SpannableStringBuilder buildQuantityLabel(String str) {
        Typeface regularTypeface = Typography.instance.regularStyle15().getTypeface();
        // If a style has no typeface, the prefix falls back to style 0 and the total to style 1,
        // which are Typeface's normal and bold values.
        int style = regularTypeface != null ? regularTypeface.getStyle() : 0;
        Typeface boldTypeface = Typography.instance.boldStyle15().getTypeface();
        int style2 = boldTypeface != null ? boldTypeface.getStyle() : 1;
        // The spans over 0..3 cover exactly "of ". The total gets its own spans over its full
        // length before it is appended. For "12" the result reads "of 12", with only "12" bold and
        // both parts in the label colour.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("of ");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ThemeColors.palette.labelTextColor()), 0, 3, 17);
        spannableStringBuilder.setSpan(new StyleSpan(style), 0, 3, 17);
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(str);
        spannableStringBuilder2.setSpan(new ForegroundColorSpan(ThemeColors.palette.labelTextColor()), 0, str.length(), 17);
        spannableStringBuilder2.setSpan(new StyleSpan(style2), 0, str.length(), 17);
        spannableStringBuilder.append((CharSequence) spannableStringBuilder2);
        return spannableStringBuilder;
    }

    /**
     * Looks up each view by id, so a field stays null if the layout lacks that id, which is why
     * every later use null-checks it. Then it sets the title, applies text styles, attaches click
     * listeners and disables the buttons.
     */
    private void bindViews(View view) {
        this.titleTextView = (TextView) view.findViewById(R.id.toolbarTitle);
        this.cancelTextView = (TextView) view.findViewById(R.id.toolbarCancel);
        this.selectTextView = (TextView) view.findViewById(R.id.toolbarSelect);
        this.itemImageView = (ImageView) view.findViewById(R.id.itemImageView);
        this.itemTitleTextView = (TextView) view.findViewById(R.id.itemTitleTextView);
        this.quantityEditText = (EditText) view.findViewById(R.id.addQuantityEditText);
        this.totalQuantityTextView = (TextView) view.findViewById(R.id.totalQuantityTextView);
        this.keepZeroSwitch = (Switch) view.findViewById(R.id.keepZeroItemSwitch);
        this.nextTextView = (TextView) view.findViewById(R.id.nextTextView);
        this.keepItemZeroLayout = (LinearLayout) view.findViewById(R.id.keepItemZeroLayout);
        this.moveAllLayout = (LinearLayout) view.findViewById(R.id.moveAllLayout);
        this.moveAllTextView = (TextView) view.findViewById(R.id.moveAllTextView);
        this.itemValueTextView = (TextView) view.findViewById(R.id.itemValueTextView);
        this.priceValueTextView = (TextView) view.findViewById(R.id.priceValueTextView);
        this.pathValueTextView = (TextView) view.findViewById(R.id.pathValueTextView);
        this.sIdTextView = (TextView) view.findViewById(R.id.sIdTextView);
        this.priceLayout = (LinearLayout) view.findViewById(R.id.priceLayout);
        this.pathTitleTextView = (TextView) view.findViewById(R.id.pathTitleTextView);
        this.howManyTitleTextView = (TextView) view.findViewById(R.id.howManyTitleTextView);
        TextView textView = this.titleTextView;
        if (textView != null) {
            String titleText = this.title;
            if (titleText == null) {
                titleText = getString(R.string.move);
            }
            textView.setText(titleText);
        }
        TextView textView2 = this.sIdTextView;
        if (textView2 != null) {
            ViewStyles.applyTextStyle(textView2, TextStyle.TextStyle9);
        }
        TextView textView3 = this.itemTitleTextView;
        if (textView3 != null) {
            ViewStyles.applyTextStyle(textView3, TextStyle.TextStyle24);
        }
        TextView textView4 = this.itemValueTextView;
        if (textView4 != null) {
            ViewStyles.applyTextStyle(textView4, TextStyle.TextStyle48);
        }
        TextView textView5 = this.priceValueTextView;
        if (textView5 != null) {
            ViewStyles.applyTextStyle(textView5, TextStyle.TextStyle49);
        }
        TextView textView6 = this.pathValueTextView;
        if (textView6 != null) {
            ViewStyles.applyTextStyle(textView6, TextStyle.TextStyle50);
        }
        TextView textView7 = this.pathTitleTextView;
        if (textView7 != null) {
            ViewStyles.applyTextStyle(textView7, TextStyle.TextStyle51);
        }
        TextView textView8 = this.howManyTitleTextView;
        if (textView8 != null) {
            ViewStyles.applyTextStyle(textView8, TextStyle.TextStyle22);
        }
        EditText editText = this.quantityEditText;
        if (editText != null) {
            ViewStyles.applyTextStyle(editText, TextStyle.TextStyle27);
        }
        TextView textView9 = this.moveAllTextView;
        if (textView9 != null) {
            ViewStyles.applyTextStyle(textView9, TextStyle.TextStyle52);
        }
        TextView textView10 = this.nextTextView;
        if (textView10 != null) {
            ViewStyles.applyTextStyle(textView10, TextStyle.TextStyle20);
        }
        Switch switchView = this.keepZeroSwitch;
        if (switchView != null) {
            ViewStyles.applyTextStyle(switchView, TextStyle.TextStyle27);
        }
        bindClickListeners();
        // The buttons start disabled; the first valid text change, caused by bindItem seeding the
        // quantity, turns them on.
        updateButtons(false);
    }

    /**
     * Next and Select both confirm in the same way. "Move all" only fills the field with the whole
     * stock and leaves confirming to the user.
     */
    private void bindClickListeners() {
        TextView textView = this.cancelTextView;
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    FragmentActivity activity = PartialMoveOptionsFragment.this.getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                    Function0<Unit> cancelCallback = PartialMoveOptionsFragment.this.getCancelCallback();
                    if (cancelCallback != null) {
                        cancelCallback.invoke();
                    }
                }
            });
        }
        TextView textView2 = this.nextTextView;
        if (textView2 != null) {
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    PartialMoveOptionsFragment.this.confirmMove();
                }
            });
        }
        TextView textView3 = this.selectTextView;
        if (textView3 != null) {
            textView3.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    PartialMoveOptionsFragment.this.confirmMove();
                }
            });
        }
        TextView textView4 = this.moveAllTextView;
        if (textView4 != null) {
            textView4.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    PartialMoveOptionsFragment.this.refreshQuantity();
                }
            });
        }
    }

    /**
     * Returns null when the quantity field was not found, which the watcher counts as invalid
     * input.
     */
    private String readQuantityInput() {
        EditText editText = this.quantityEditText;
        if (editText != null) {
            return StringUtilsKt.getTextValue(editText);
        }
        return null;
    }

    /**
     * Fills the header from item and seeds the quantity field. It runs after addQuantityWatcher,
     * so seeding the field fires the watcher, which sets the button state and row visibility for
     * the starting value.
     */
    private void bindItem() {
        Node node = this.item;
        if (node != null) {
            // The image and location path load on the IO executor; the title, label, value and
            // price below are set right away.
            ItemImageLoader itemImageLoader = new ItemImageLoader(new WeakReference<>(this), node);
            AppHelpersKt.getIoExecutor().execute(itemImageLoader);
            TextView textView = this.itemTitleTextView;
            if (textView != null) {
                textView.setText(node.getName());
            }
            String label = node.getLabel();
            // The label is shown only when it is non-empty and the node's SID is not temporary;
            // otherwise the view is GONE (8) and takes no space.
            boolean showLabel = label != null && label.length() > 0 && !NodeHelpersKt.getHasTemporarySID(node);
            if (showLabel) {
                TextView textView2 = this.sIdTextView;
                if (textView2 != null) {
                    textView2.setVisibility(0);
                }
                TextView textView3 = this.sIdTextView;
                if (textView3 != null) {
                    textView3.setText(label);
                }
            } else {
                TextView textView4 = this.sIdTextView;
                if (textView4 != null) {
                    textView4.setVisibility(8);
                }
            }
            // The "N Items" text is left as laid out when the node has no quantity.
            Long quantity = node.getQuantity();
            if (quantity != null) {
                TextView textView5 = this.itemValueTextView;
                if (textView5 != null) {
                    textView5.setText(quantity + " Items");
                }
            }
            Double price = node.getPrice();
            // The total value is unit price times stock. For example, price 2.5 and quantity 4
            // give 10.0, formatted with the app currency format. A missing quantity multiplies by
            // 0.
            if (price != null && price.doubleValue() > 0) {
                LinearLayout linearLayout = this.priceLayout;
                if (linearLayout != null) {
                    linearLayout.setVisibility(0);
                }
                double doubleValue = price.doubleValue() * (quantity != null ? quantity.longValue() : 0L);
                TextView textView6 = this.priceValueTextView;
                if (textView6 != null) {
                    textView6.setText(AppHelpersKt.getCurrencyFormat().format(doubleValue).toString());
                }
            } else {
                // With no positive price the row is INVISIBLE (4), hidden but still taking its
                // space.
                LinearLayout linearLayout2 = this.priceLayout;
                if (linearLayout2 != null) {
                    linearLayout2.setVisibility(4);
                }
            }
            Node currentItem = this.item;
            // A missing quantity counts as 0 stock and is shown as "of 0".
            long totalQuantity = (currentItem == null || currentItem.getQuantity() == null) ? 0L : currentItem.getQuantity();
            TextView textView7 = this.totalQuantityTextView;
            if (textView7 != null) {
                textView7.setText(buildQuantityLabel(String.valueOf(totalQuantity)));
            }
            // A negative stock leaves the field unset, so the watcher is not triggered here and
            // the buttons stay disabled.
            if (totalQuantity >= 0) {
                // Start with one unit, or zero when nothing is in stock.
                int initialQuantity = totalQuantity < 1 ? 0 : 1;
                EditText editText = this.quantityEditText;
                if (editText != null) {
                    // For stock 7 the field gets 1. For stock 0 it gets 0, which equals the stock,
                    // so the watcher enables the buttons and shows the keep-zero row.
                    editText.setText(String.valueOf(initialQuantity));
                }
            }
        }
    }

    /**
     * Fills the field with the node's whole stock, or 0 when it is unknown. The text change makes
     * the watcher see the entered value equal to the stock, which hides "move all" and shows the
     * keep-zero row.
     */
    private void refreshQuantity() {
        long quantity = 0;
        Node node = this.item;
        if (node != null && node.getQuantity() != null) {
            quantity = node.getQuantity();
        }
        EditText editText = this.quantityEditText;
        if (editText != null) {
            editText.setText(String.valueOf(quantity));
        }
        EditText editText2 = this.quantityEditText;
        // The length is read back from the field so the cursor lands after the last digit, for
        // example at position 2 for "12".
        String text = editText2 != null ? StringUtilsKt.getTextValue(editText2) : null;
        int length = text != null ? text.length() : 0;
        EditText editText3 = this.quantityEditText;
        if (editText3 != null) {
            editText3.setSelection(length);
        }
    }

    /**
     * Empty or unparsable text sends 0. The confirm callback runs before onBackPressed, so the
     * caller gets the values before the screen is popped.
     */
    private void confirmMove() {
        long quantity = 0;
        EditText editText = this.quantityEditText;
        String textValue = editText != null ? StringUtilsKt.getTextValue(editText) : null;
        Long parsedQuantity = textValue != null ? StringsKt.toLongOrNull(textValue) : null;
        if (parsedQuantity != null) {
            quantity = parsedQuantity;
        }
        Switch switchView = this.keepZeroSwitch;
        // A missing switch counts as unchecked.
        boolean keepZero = switchView != null ? switchView.isChecked() : false;
        Function2<? super Long, ? super Boolean, Unit> confirmCallback = this.confirmCallback;
        if (confirmCallback != null) {
            confirmCallback.invoke(Long.valueOf(quantity), Boolean.valueOf(keepZero));
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * The watcher holds the fragment only weakly and does all its work in onTextChanged. It
     * therefore runs on every edit, including the setText calls from bindItem and refreshQuantity.
     */
    private void addQuantityWatcher() {
        EditText editText = this.quantityEditText;
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                private final WeakReference<PartialMoveOptionsFragment> weakSelf = new WeakReference<>(PartialMoveOptionsFragment.this);

                @Override // android.text.TextWatcher
                public void afterTextChanged(Editable editable) {
                }

                @Override // android.text.TextWatcher
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override // android.text.TextWatcher
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    PartialMoveOptionsFragment partialMoveOptionsFragment = this.weakSelf.get();
                    if (partialMoveOptionsFragment != null) {
                        Node item = partialMoveOptionsFragment.getItem();
                        long totalQuantity = (item == null || item.getQuantity() == null) ? 0L : item.getQuantity();
                        // Stays 0 when the text cannot be parsed.
                        Long enteredQuantity = 0L;
                        boolean isValid;
                        // Examples with stock 5. "3" parses and 3 <= 5 is valid; since 3 differs
                        // from 5, the "move all" row shows and the keep-zero row hides. "5" is
                        // valid and swaps the rows. "7" is invalid and disables the buttons. "abc"
                        // throws, so it is invalid, while enteredQuantity stays 0 for the row
                        // choice.
                        try {
                            String quantityText = PartialMoveOptionsFragment.getQuantityText(partialMoveOptionsFragment);
                            if (quantityText != null) {
                                enteredQuantity = Long.parseLong(quantityText);
                            } else {
                                // A null text, when there is no field, counts as invalid and shows
                                // the "move all" row.
                                enteredQuantity = null;
                            }
                            isValid = enteredQuantity != null && enteredQuantity.longValue() <= totalQuantity;
                        } catch (Exception exception) {
                            isValid = false;
                        }
                        // Valid means parsed and no more than the stock; this alone decides
                        // whether Next and Select are enabled.
                        PartialMoveOptionsFragment.setKeepZeroState(partialMoveOptionsFragment, isValid);
                        // The keep-zero switch is reset to off on every edit, so keeping a zero
                        // item needs a fresh choice after the quantity last changed.
                        if (enteredQuantity == null || enteredQuantity.longValue() != totalQuantity) {
                            LinearLayout moveAllLayout = PartialMoveOptionsFragment.getMoveAllLayout(partialMoveOptionsFragment);
                            if (moveAllLayout != null) {
                                moveAllLayout.setVisibility(0);
                            }
                            Switch keepZeroSwitch = PartialMoveOptionsFragment.getKeepZeroSwitch(partialMoveOptionsFragment);
                            if (keepZeroSwitch != null) {
                                keepZeroSwitch.setChecked(false);
                            }
                            LinearLayout keepItemZeroLayout = PartialMoveOptionsFragment.getKeepItemZeroLayout(partialMoveOptionsFragment);
                            if (keepItemZeroLayout != null) {
                                keepItemZeroLayout.setVisibility(8);
                                return;
                            }
                            return;
                        }
                        // Only when the entered amount equals the stock is the keep-zero row
                        // offered and the "move all" row hidden.
                        LinearLayout moveAllLayout2 = PartialMoveOptionsFragment.getMoveAllLayout(partialMoveOptionsFragment);
                        if (moveAllLayout2 != null) {
                            moveAllLayout2.setVisibility(8);
                        }
                        LinearLayout keepItemZeroLayout2 = PartialMoveOptionsFragment.getKeepItemZeroLayout(partialMoveOptionsFragment);
                        if (keepItemZeroLayout2 != null) {
                            keepItemZeroLayout2.setVisibility(0);
                        }
                        Switch keepZeroSwitch2 = PartialMoveOptionsFragment.getKeepZeroSwitch(partialMoveOptionsFragment);
                        if (keepZeroSwitch2 != null) {
                            keepZeroSwitch2.setChecked(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * These static accessors let ItemImageLoader and the quantity watcher reach private views and
     * methods. Each reads the field at call time, so it may return null.
     */
    public static final ImageView getItemImageView(PartialMoveOptionsFragment fragment) {
        return fragment.itemImageView;
    }

    public static final TextView getPathValueTextView(PartialMoveOptionsFragment fragment) {
        return fragment.pathValueTextView;
    }

    public static final String getQuantityText(PartialMoveOptionsFragment fragment) {
        return fragment.readQuantityInput();
    }

    /**
     * Forwards to updateButtons, enabling or disabling Next and Select together.
     */
    public static final void setKeepZeroState(PartialMoveOptionsFragment fragment, boolean enabled) {
        fragment.updateButtons(enabled);
    }

    public static final LinearLayout getMoveAllLayout(PartialMoveOptionsFragment fragment) {
        return fragment.moveAllLayout;
    }

    public static final LinearLayout getKeepItemZeroLayout(PartialMoveOptionsFragment fragment) {
        return fragment.keepItemZeroLayout;
    }

    public static final Switch getKeepZeroSwitch(PartialMoveOptionsFragment fragment) {
        return fragment.keepZeroSwitch;
    }

    public final Function0<Unit> getCancelCallback() {
        return this.cancelCallback;
    }

    public final Node getItem() {
        return this.item;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return PartialMoveOptionsFragment.TAG;
        }
    }

    public final void setCancelCallback(Function0<Unit> cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public final void setConfirmCallback(Function2<? super Long, ? super Boolean, Unit> confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    /**
     * bindItem reads this only in onViewCreated, so a node set later is not shown, though the
     * watcher reads it again on each edit.
     */
    public final void setItem(Node node) {
        this.item = node;
    }

    /**
     * Read once in bindViews, so a later change does not update the toolbar.
     */
    public final void setTitle(String str) {
        this.title = str;
    }

    public void clearViews() {
        HashMap hashMap = this.savedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container; all wiring happens in onViewCreated.
        return inflater.inflate(R.layout.fragment_partial_move_options_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: views must be bound before the watcher attaches to the quantity field,
        // and the watcher must be attached before bindItem seeds the field, so the initial value
        // gets validated.
        super.onViewCreated(view, savedInstanceState);
        setupBackKey(view);
        bindViews(view);
        addQuantityWatcher();
        bindItem();
    }
}
