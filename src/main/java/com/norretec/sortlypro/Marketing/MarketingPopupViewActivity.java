/*
 * Shows an upsell popup in two steps. PopupLauncher.show stores a style and entry count in the
 * shared UpsellSelection, then either opens the universal upsell dialog or starts this activity,
 * and logs the popup name to three analytics sinks. onCreate copies the selection into fields and
 * hands off to PopupRunnable on the IO executor. That runnable counts the current entries and
 * calls bindPopup, which fills the views on the UI thread. Show must set the selection before
 * onCreate reads it, and leaving through back or the close icon clears it.
 */
package com.norretec.sortlypro.Marketing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.Marketing.adapter.UpsellFeatureAdapter;
import com.norretec.sortlypro.style.Typography;
import com.norretec.sortlypro.library.analytics.AnalyticsEvent;
import com.norretec.sortlypro.library.analytics.AnalyticsEvent2;
import com.norretec.sortlypro.library.analytics.AnalyticsManager;
import com.norretec.sortlypro.library.analytics.AnalyticsParam;
import com.norretec.sortlypro.library.analytics.AnalyticsScreen;
import com.norretec.sortlypro.library.analytics.AnalyticsTracker;
import com.norretec.sortlypro.library.analytics.EventCategory;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity;
import com.norretec.sortlypro.utils.DialogHelper;
import com.norretec.sortlypro.utils.TextViewStyler;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public final class MarketingPopupViewActivity extends BaseActivity {
    /**
     * Lazily created map from view id to view. A missing view is stored as null, which reads the
     * same as no entry, so it is looked up again on every call.
     */
    private HashMap viewCache2;
    /**
     * Empty until bindPopup replaces it with the content's features, which the grid adapter then
     * reads.
     */
    private UpsellContent.Feature[] features = new UpsellContent.Feature[0];
    /**
     * Placeholder style, overwritten in onCreate from the shared selection before any binding uses
     * it.
     */
    private UpsellStyle style = UpsellStyle.quantityAlert;
    /**
     * Count passed to show, or 0 when none was stored. It differs from the live count that
     * bindPopup receives.
     */
    private int remainingCount;
    /**
     * Single launcher instance. Callers open the popup through Companion.show rather than starting
     * the activity directly.
     */
    public static final PopupLauncher Companion = new PopupLauncher((DefaultConstructorMarker) null);

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the style and count that show stored, so a later popup does not reuse them.
        UpsellSelection.INSTANCE.clearSelection();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(AppHelpersKt.getScreenOrientation());
        setContentView((int) R.layout.activity_marketing_popup_view);
        // Must run before the background count starts, because bindPopup builds its content from
        // style and remainingCount.
        scheduleRatePrompt();
        ImageView closeImageView = (ImageView) findView(R.id.closeImageView);
        if (closeImageView != null) {
            // The close icon goes through onBackPressed, so it clears the selection and animates
            // exactly like the back key.
            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MarketingPopupViewActivity.this.onBackPressed();
                }
            });
        }
        // Counting entries runs off the main thread. The weak reference lets a closed activity be
        // collected, and in that case binding is skipped.
        AppHelpersKt.getIoExecutor().execute(new PopupRunnable(new WeakReference(this)));
    }

    /**
     * Falls back to quantityAlert and 0 when nothing is stored, for example after clearSelection.
     */
    private final void scheduleRatePrompt() {
        UpsellStyle upsellStyle;
        UpsellStyle selectedStyle = UpsellSelection.INSTANCE.getSelectedStyle();
        if (selectedStyle != null) {
            upsellStyle = selectedStyle;
        } else {
            upsellStyle = UpsellStyle.quantityAlert;
        }
        this.style = upsellStyle;
        Integer selectedCount = UpsellSelection.INSTANCE.getSelectedCount();
        this.remainingCount = selectedCount != null ? selectedCount.intValue() : 0;
    }

    /**
     * Called from the IO thread, so all view work is posted to the UI thread. If the activity is
     * gone by then, nothing is bound.
     */
    public final void bindPopup(final int remainingEntries) {
        final WeakReference weakReference = new WeakReference(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MarketingPopupViewActivity activity = (MarketingPopupViewActivity) weakReference.get();
                if (activity != null) {
                    Context context = activity;
                    // Combines the count given at launch with the live count remainingEntries to
                    // produce the title, texts, icon and features.
                    final UpsellContent content = new UpsellContent(context, activity.style, activity.remainingCount, remainingEntries);
                    activity.features = content.getFeatures();
                    RelativeLayout bannerViewContainer = (RelativeLayout) MarketingPopupViewActivity.this.findView(R.id.bannerViewContainer);
                    // No null check here: applyHeightDp reads the view's layout params, so the
                    // layout must contain bannerViewContainer.
                    activity.applyHeightDp(bannerViewContainer, PopupDimensions.getDialogHeight());
                    ImageView bannerImageView = (ImageView) activity.findView(R.id.bannerImageView);
                    if (bannerImageView != null) {
                        bannerImageView.setImageResource(content.getIconRes());
                    }
                    TextView titleTextView = (TextView) activity.findView(R.id.titleTextView);
                    if (titleTextView != null) {
                        titleTextView.setText(content.getTitle());
                    }
                    // The style decides whether the remaining line shows. GONE also removes the
                    // space it would take.
                    if (activity.style.getShouldShowRemainingText()) {
                        TextView remainingText = (TextView) activity.findView(R.id.remainingText);
                        if (remainingText != null) {
                            remainingText.setVisibility(View.VISIBLE);
                        }
                        TextView remainingTextView = (TextView) activity.findView(R.id.remainingText);
                        if (remainingTextView != null) {
                            remainingTextView.setText(content.buildRemainingText(activity.style));
                        }
                    } else {
                        TextView remainingText = (TextView) activity.findView(R.id.remainingText);
                        if (remainingText != null) {
                            remainingText.setVisibility(View.GONE);
                        }
                    }
                    TextView description = (TextView) activity.findView(R.id.description);
                    if (description != null) {
                        description.setText(content.getDescription());
                    }
                    TextView featureTitle = (TextView) activity.findView(R.id.featureTitle);
                    if (featureTitle != null) {
                        featureTitle.setText(content.getFooterText());
                    }
                    // The learn-more row shows only for styles that want it. A tap opens the
                    // browser only when the content supplies a URL.
                    if (activity.style.getShouldShowLearnButton()) {
                        LinearLayout learnMoreLayout = (LinearLayout) activity.findView(R.id.learnMoreLayout);
                        if (learnMoreLayout != null) {
                            learnMoreLayout.setVisibility(View.VISIBLE);
                        }
                        LinearLayout clickableLayout = (LinearLayout) activity.findView(R.id.learnMoreLayout);
                        if (clickableLayout != null) {
                            clickableLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String url = content.getLearnMoreUrl();
                                    if (url != null) {
                                        AppHelpersKt.openUrlInBrowser(MarketingPopupViewActivity.this, url);
                                    }
                                }
                            });
                        }
                    } else {
                        LinearLayout learnMoreLayout = (LinearLayout) activity.findView(R.id.learnMoreLayout);
                        if (learnMoreLayout != null) {
                            learnMoreLayout.setVisibility(View.GONE);
                        }
                    }
                    // Sets the title typeface first, then TextViewStyler applies white color and
                    // its flag to the same view.
                    TextView loginTextView = (TextView) MarketingPopupViewActivity.this.findView(R.id.loginTextView);
                    if (loginTextView != null) {
                        loginTextView.setTypeface(Typography.instance.titleSmall().getTypeface());
                    }
                    TextViewStyler.INSTANCE.style(context, (TextView) activity.findView(R.id.loginTextView),
                            R.color.white_color, true);
                    // On tablets, fit as many 200dp columns as the screen width allows
                    int spanCount;
                    if (AppHelpersKt.isTablet()) {
                        // Column width in pixels is 200dp times density. For example, at density
                        // 2.0 a column is 400px, so a 1700px wide screen gives 1700 / 400 = 4.25,
                        // truncated to 4 columns.
                        float columnWidth = AppHelpersKt.getSystemDisplayMetrics().density * 200;
                        spanCount = (int) (AppHelpersKt.getScreenWidth() / columnWidth);
                    } else {
                        spanCount = 2;
                    }
                    UpsellFeatureAdapter adapter = new UpsellFeatureAdapter(MarketingPopupViewActivity.this, MarketingPopupViewActivity.this.features);
                    // Vertical grid, not reversed, so features fill each row across spanCount
                    // columns before moving down.
                    GridLayoutManager manager = new GridLayoutManager(context, spanCount, 1, false);
                    RecyclerView featureRecyclerView = (RecyclerView) activity.findView(R.id.featureRecyclerView);
                    if (featureRecyclerView != null) {
                        featureRecyclerView.setLayoutManager(manager);
                    }
                    RecyclerView recyclerView = (RecyclerView) activity.findView(R.id.featureRecyclerView);
                    if (recyclerView != null) {
                        recyclerView.setAdapter(adapter);
                    }
                }
            }
        });
    }

    /**
     * Converts dp to pixels by density, truncating. For example, 300dp at density 2.625 gives
     * 787.5, stored as 787px.
     */
    private final void applyHeightDp(View view, int height_dp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = (int) (((float) height_dp) * AppHelpersKt.getSystemDisplayMetrics().density);
        }
        view.setLayoutParams(params);
    }

    @Override
    public View findView(int i) {
        if (this.viewCache2 == null) {
            this.viewCache2 = new HashMap();
        }
        View view = (View) this.viewCache2.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache2.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Only the marker constructor is reachable from outside, and Companion holds the one instance.
     */
    public static final class PopupLauncher {
        private PopupLauncher() {
        }

        public PopupLauncher(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Stores the style and count before starting the activity, because its onCreate reads them
         * from UpsellSelection. Styles that ask for the universal popup use the dialog instead,
         * but the analytics below are logged either way.
         */
        public final void show(Context context, UpsellStyle style2, int remainingEntries) {
            try {
                UpsellSelection.INSTANCE.clearSelection();
                UpsellSelection upsellSelection = UpsellSelection.INSTANCE;
                upsellSelection.setSelectedStyle(style2);
                UpsellSelection.INSTANCE.setSelectedCount(Integer.valueOf(remainingEntries));
                if (style2.getShouldShowUniversalUpsellPopup()) {
                    DialogHelper.showUniversalUpsell(context);
                } else {
                    // The activity is started from the application context with the flags from
                    // addLaunchFlags. The slide-up animation applies only when the caller is an
                    // Activity.
                    Context appContext = AppHelpersKt.getApp().getApplicationContext();
                    Intent intent = new Intent(appContext, MarketingPopupViewActivity.class);
                    AppHelpersKt.addLaunchFlags(intent);
                    appContext.startActivity(intent);
                    if (!(context instanceof Activity)) {
                        context = null;
                    }
                    Activity activity = (Activity) context;
                    if (activity != null) {
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
                // For the entries style the count is appended. For example, a style name N with 12
                // entries is logged as "N 12".
                String name = style2.getNameValue();
                if (style2 == UpsellStyle.entries) {
                    name = name + " " + remainingEntries;
                }
                AnalyticsManager.logEvent$default(AppHelpersKt.getDataStore(), EventCategory.ProUpgrade,
                        AnalyticsEvent.UpsellPopupShown, null, new JSONObject().put("PopupName", name), 4, null);
                // The same name goes to three trackers, each under its own key: "PopupName", the
                // PopupName param value and "name".
                JSONObject proPlusParams = new JSONObject();
                proPlusParams.put(AnalyticsParam.PopupName.getValue(), name);
                AppHelpersKt.getSyncPreferences().trackEvent(AnalyticsScreen.UpsellPopup, AnalyticsEvent2.UpsellPopupShown, proPlusParams);
                AppHelpersKt.getReportStore().trackEvent(AnalyticsTracker.AnalyticsEvent.viewedUpsellPopup, new JSONObject().put("name", name));
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // Rethrows checked exceptions (such as JSONException) without declaring them
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so the original throwable is thrown as it is.
            // The RuntimeException return type only lets callers write throw rethrow(...).
            throw (T) thrown;
        }
    }
}
