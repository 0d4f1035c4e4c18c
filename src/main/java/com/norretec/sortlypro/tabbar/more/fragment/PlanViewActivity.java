/*
 * Plan comparison screen: the current plan's column against a selected plan that the user toggles
 * between advanced and ultra. Each toggle runs updateViews, which redraws the banner, title,
 * footer and switch label and rebuilds the feature list with a new adapter. Tapping the footer
 * opens a trial dialog and logs the event to two analytics stores. The views are looked up in
 * initViews, so it has to run after setContentView in onCreate.
 */
package com.norretec.sortlypro.tabbar.more.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.analytics.AnalyticsEvent;
import com.norretec.sortlypro.library.analytics.AnalyticsManager;
import com.norretec.sortlypro.library.analytics.AnalyticsTracker;
import com.norretec.sortlypro.library.analytics.EventCategory;
import com.norretec.sortlypro.library.analytics.PlanType;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.style.TextStyle;
import com.norretec.sortlypro.style.ThemeColors;
import com.norretec.sortlypro.style.ViewStyles;
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity;
import com.norretec.sortlypro.utils.AlertAction;
import com.norretec.sortlypro.utils.DialogHelper;

import java.util.HashMap;

public final class PlanViewActivity extends BaseActivity {
  /**
   * Left comparison column; this class never reassigns it, so it stays free.
   */
  private PlanType currentPlan = PlanType.free;
  /**
   * Plan in the highlighted column, changed by the switch label.
   */
  private PlanType selectedPlan = PlanType.advanced;
  private ImageView bannerImageView;
  private ImageView closeImageView;
  private TextView titleTextView;
  private TextView switchPlanTextView;
  private TextView footerTextView;
  private RecyclerView featureRecyclerView;
  /**
   * Feature rows last handed to the adapter.
   */
  private PlanFeature[] features = new PlanFeature[0];
  /**
   * Id-to-view cache behind findView, created on first use.
   */
  private HashMap viewIdCache;

  /**
   * Ultra gets the second banner image; every other plan gets the first.
   */
  private final int getBannerResource() {
    return this.selectedPlan == PlanType.ultra ? R.drawable.entries_limit_2 : R.drawable.entries_limit_1;
  }

  /**
   * Lead-in text in the default text color, followed by the plan name in the plan's own color. For
   * example, ultra gives "Unlock our best features\nwith our " followed by "Ultra Plan".
   */
  private final SpannableStringBuilder buildTitleText() {
    CharSequence str = PlanViewActivity.this.selectedPlan == PlanType.ultra ? (CharSequence)"Unlock our best features\n" +
        "with our " : (CharSequence)"Get more done\nwith ";
    CharSequence titleString = PlanViewActivity.this.selectedPlan == PlanType.ultra ? (CharSequence) "Ultra Plan" : (CharSequence) "Shelfwise Advanced";
    final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
    spannableStringBuilder.setSpan((Object) new ForegroundColorSpan(ThemeColors.palette.getDefaultTextColor()), 0, spannableStringBuilder.length(), 0);
    final SpannableString planName = new SpannableString(titleString);
    planName.setSpan((Object) new ForegroundColorSpan(PlanViewActivity.this.selectedPlan.getTextColor()), 0, planName.length(), 0);
    spannableStringBuilder.append((CharSequence)planName);
    return spannableStringBuilder;
  }

  /**
   * Every view is null-checked, so a layout missing an id skips that view's styling and listener
   * instead of failing.
   */
  private final void initViews() {
    this.bannerImageView = (ImageView)this.findViewById(R.id.bannerImageView);
    this.closeImageView = (ImageView)this.findViewById(R.id.closeImageView);
    this.titleTextView = (TextView)this.findViewById(R.id.titleTextView);
    this.switchPlanTextView = (TextView)this.findViewById(R.id.switchPlan);
    this.footerTextView = (TextView)this.findViewById(R.id.footerTextView);
    this.featureRecyclerView = (RecyclerView)this.findViewById(R.id.featurePlanRecyclerView);
    final TextView textView = this.switchPlanTextView;
    if (textView != null) {
      ViewStyles.applyTextStyle(textView, TextStyle.TextStyle82);
    }
    final TextView footerTextView = this.footerTextView;
    if (footerTextView != null) {
      ViewStyles.applyTextStyle(footerTextView, TextStyle.TextStyle20);
    }
    final TextView switchPlanTextView = this.switchPlanTextView;
    if (switchPlanTextView != null) {
      switchPlanTextView.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          // Advanced flips to ultra; any other plan, ultra included, flips to advanced.
          PlanViewActivity.this.selectedPlan = ((PlanViewActivity.this.selectedPlan == PlanType.advanced) ? PlanType.ultra : PlanType.advanced);
          PlanViewActivity.this.updateViews();
        }
      });
    }
    final ImageView closeImageView = this.closeImageView;
    if (closeImageView != null) {
      closeImageView.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
        @Override
        public final void onClick(final View it) {
          // The close icon takes the same path as back, including the slide-down transition.
          PlanViewActivity.this.onBackPressed();
        }
      });
    }
    final TextView footerTextView2 = this.footerTextView;
    if (footerTextView2 != null) {
      footerTextView2.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          PlanViewActivity.this.showTrialPopup();
        }
      });
    }
    // Draws the first state, which also builds the feature list.
    this.updateViews();
  }

  private final void showTrialPopup() {
    final SpannableStringBuilder upgradeMessage = AppHelpersKt.buildUpgradeMessage();
    // Dialog with a single "got it" action; the analytics calls below run right after it is shown.
    DialogHelper.show((Context)this, null, upgradeMessage, CollectionsKt.listOf(new AlertAction[] { AlertAction.factory.getGotIt() }), null, true);
    AnalyticsManager.logEvent$default(AppHelpersKt.getDataStore(), EventCategory.ProUpgrade, AnalyticsEvent.PlansTrialPopupShown, null, null, 12, null);
    final AnalyticsTracker reportStore = AppHelpersKt.getReportStore();
    AnalyticsTracker.trackEvent(reportStore, AnalyticsTracker.AnalyticsEvent.viewStartTrialPopup, null, 2, null);
  }

  private final void updateViews() {
    final ImageView bannerImageView = this.bannerImageView;
    if (bannerImageView != null) {
      bannerImageView.setImageResource(this.getBannerResource());
    }
    final TextView titleTextView = this.titleTextView;
    if (titleTextView != null) {
      titleTextView.setText((CharSequence)this.buildTitleText());
    }
    // A new pill-shaped footer background is built on each update, so it always uses the selected
    // plan's color.
    final GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setCornerRadius(20.0f);
    gradientDrawable.setColor(this.selectedPlan.getTextColor());
    final TextView footerTextView = this.footerTextView;
    if (footerTextView != null) {
      footerTextView.setBackground((Drawable)gradientDrawable);
    }
    final TextView footerTextView2 = this.footerTextView;
    if (footerTextView2 != null) {
      footerTextView2.setText((CharSequence)this.getString(R.string.try_for_14_days));
    }
    final TextView switchPlanTextView = this.switchPlanTextView;
    if (switchPlanTextView != null) {
      // Names the other plan: with ultra selected, the label reads "See Advanced Plan features".
      final StringBuilder sb = new StringBuilder().append("See ");
      Object selectedPlanName;
      if (this.selectedPlan == PlanType.ultra) {
        selectedPlanName = "Advanced";
      }
      else {
        selectedPlanName = "Ultra";
      }
      switchPlanTextView.setText((CharSequence)sb.append(selectedPlanName).append(" Plan features").toString());
    }
    this.setupFeatureList();
  }

  /**
   * Seven base rows. Ultra appends three more, giving 10 features plus the header, 11 positions.
   */
  private final void setupFeatureList() {
    PlanFeature[] features = new PlanFeature[] { PlanFeature.entriesLimit, PlanFeature.customFieldsLimit, PlanFeature.customQRLabels, PlanFeature.multiUserAccess, PlanFeature.stockAlerts, PlanFeature.reporting, PlanFeature.customLogoAndColors };
    if (PlanViewActivity.this.selectedPlan == PlanType.ultra) {
      features = (PlanFeature[])ArraysKt.plus((Object[])features, (Object[])new PlanFeature[] { PlanFeature.fileAttachments, PlanFeature.apiAccess, PlanFeature.trainingSession });
    }
    PlanViewActivity.this.features = features;
    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager((Context)this);
    final Context context = (Context)this;
    final PlanFeature[] array = features;
    final PlanViewActivity activity = this;
    // A new adapter on every call, so the whole list is rebound with the current plan on the left
    // and the selected plan on the right.
    final RecyclerView.Adapter adapter = new PlanFeaturesAdapter(context, array, this.currentPlan, this.selectedPlan);
    final RecyclerView featureRecyclerView = activity.featureRecyclerView;
    if (featureRecyclerView != null) {
      ((RecyclerView)featureRecyclerView).setLayoutManager((RecyclerView.LayoutManager)linearLayoutManager);
    }
    final RecyclerView featureRecyclerView2 = this.featureRecyclerView;
    if (featureRecyclerView2 != null) {
      ((RecyclerView)featureRecyclerView2).setAdapter(adapter);
    }
  }

  @Override
  public View findView(final int i) {
    // A lookup that finds nothing stores null, and the null check below makes it look the id up
    // again next time.
    if (viewIdCache == null) {
      viewIdCache = new HashMap();
    }
    View view = (View) viewIdCache.get(i);
    if (view == null) {
      view = findViewById(i);
      viewIdCache.put(i, view);
    }
    return view;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
    // Replaces the exit animation with a slide-down.
    overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The orientation is set before the layout is inflated.
    this.setRequestedOrientation(AppHelpersKt.getScreenOrientation());
    this.setContentView(R.layout.activity_plan_view);
    this.initViews();
    AnalyticsManager.logEvent$default(AppHelpersKt.getDataStore(), EventCategory.ProUpgrade, AnalyticsEvent.PlansScreenShown, null, null, 12, null);
    final AnalyticsTracker reportStore = AppHelpersKt.getReportStore();
    AnalyticsTracker.trackEvent(reportStore, AnalyticsTracker.AnalyticsEvent.viewPlans, null, 2, null);
    // initViews already built the list through updateViews; this call swaps in an equal adapter.
    this.setupFeatureList();
  }
}
