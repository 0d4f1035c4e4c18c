/*
 * Renders a two-column plan comparison. Position 0 is a header naming both plans, and each later
 * position is one feature from options, in array order. All rows use one layout and holder type,
 * so every bind sets visibility and background explicitly for recycled views. The comparison
 * column is filled with that plan's background color. Its header cell gets rounded top corners and
 * its last feature row rounded bottom corners, so the column reads as one rounded card.
 */
package com.norretec.sortlypro.tabbar.more.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.analytics.PlanType;
import com.norretec.sortlypro.style.TextStyle;
import com.norretec.sortlypro.style.ViewStyles;

public final class PlanFeaturesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final Context context;
  /**
   * Row order after the header. The array is kept by reference, not copied.
   */
  private final PlanFeature[] options;
  /**
   * Plan whose values appear as plain text in the middle column.
   */
  private final PlanType plan;
  /**
   * Highlighted column; its colors style the cells, check marks and rounded caps.
   */
  private final PlanType planToCompareWith;

  // "Row" rounds the bottom corners, anything else the top corners
  private final GradientDrawable createRowBackground(final String rowType) {
    final GradientDrawable gradientDrawable = new GradientDrawable();
    // Uses the same fill as the plain cells below, so the rounded cap blends into them.
    gradientDrawable.setColor(PlanFeaturesAdapter.this.planToCompareWith.getBackgroundColor());
    // GradientDrawable reads four x/y pairs in the order top-left, top-right, bottom-right,
    // bottom-left. Here, either the first four or the last four values are 10.
    final float[] cornerRadii = Intrinsics.areEqual((Object) rowType, (Object) "Row") ? new float[] { 0.0f, 0.0f, 0.0f, 0.0f, 10.0f, 10.0f, 10.0f, 10.0f } : new float[] { 10.0f, 10.0f, 10.0f, 10.0f, 0.0f, 0.0f, 0.0f, 0.0f };
    gradientDrawable.setCornerRadii(cornerRadii);
    return gradientDrawable;
  }

  @Override
  public int getItemCount() {
    // One extra position for the header, so an empty options array still shows the header row.
    return this.options.length + 1;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    Intrinsics.checkParameterIsNotNull((Object)holder, "holder");
    if (holder instanceof FeatureViewHolder) {
      ((FeatureViewHolder) holder).getLineView().setVisibility(0);
      if (position == 0) {
        this.bindHeaderRow((FeatureViewHolder) holder, this.plan, this.planToCompareWith);
      }
      else {
        // Header offsets positions by one, so position 1 binds options[0].
        this.bindFeatureRow((FeatureViewHolder) holder, this.options[position - 1], this.plan, this.planToCompareWith, position);
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    Intrinsics.checkParameterIsNotNull((Object)parent, "parent");
    // Every row inflates the same layout; header and feature rows differ only in how they are
    // bound.
    final View view = LayoutInflater.from(this.context).inflate(R.layout.plan_view_layout, parent, false);
    Intrinsics.checkExpressionValueIsNotNull((Object)view, "view");
    return (RecyclerView.ViewHolder)new FeatureViewHolder(view);
  }

  /**
   * Titles the columns with both plan names and hides the check mark, which a recycled feature row
   * may have shown.
   */
  private final void bindHeaderRow(final FeatureViewHolder vh, final PlanType plan, final PlanType planToCompareWith) {
    vh.getOtherValueLabel().setVisibility(0);
    vh.getCheckMarkView().setVisibility(8);
    vh.getTitleLabel().setText((CharSequence)"Features");
    vh.getValueLabel().setText((CharSequence)plan.getNamePlanType());
    vh.getOtherValueLabel().setText((CharSequence)planToCompareWith.getNamePlanType());
    ViewStyles.applyTextStyle((TextView) vh.getTitleLabel(), TextStyle.TextStyle84);
    ViewStyles.applyTextStyle((TextView) vh.getValueLabel(), TextStyle.TextStyle85);
    // The comparison heading style depends on whether that plan is advanced; any other plan gets
    // the alternative style.
    final TextStyle textStyle = (planToCompareWith == PlanType.advanced) ? TextStyle.TextStyle86 : TextStyle.TextStyle90;
    ViewStyles.applyTextStyle((TextView) vh.getOtherValueLabel(), textStyle);
    // Rounds the top of the comparison column.
    final GradientDrawable gradientDrawable = this.createRowBackground("Header");
    vh.getOtherValueLabel().setBackground((Drawable)gradientDrawable);
  }

  private final void bindFeatureRow(final FeatureViewHolder vh, final PlanFeature item, final PlanType plan, final PlanType planToCompareWith, final int position) {
    vh.getTitleLabel().setText((CharSequence)item.getRawValue());
    // A null value leaves the label empty; for the compare column that label is hidden anyway when
    // a check mark is shown.
    vh.getValueLabel().setText((CharSequence)item.value(plan));
    vh.getOtherValueLabel().setText((CharSequence)item.value(planToCompareWith));
    ViewStyles.applyTextStyle((TextView) vh.getTitleLabel(), TextStyle.TextStyle87);
    ViewStyles.applyTextStyle((TextView) vh.getValueLabel(), plan.getTextStyle());
    ViewStyles.applyTextStyle((TextView) vh.getOtherValueLabel(), planToCompareWith.getTextStyle());

    // Only the compare column switches between the check mark and text; the plan column always
    // shows text.
    if (item.showsCheckMark(planToCompareWith)) {
      vh.getCheckMarkView().setVisibility(0);
      vh.getOtherValueLabel().setVisibility(8);
    }
    else {
      vh.getCheckMarkView().setVisibility(8);
      vh.getOtherValueLabel().setVisibility(0);
    }
    // A plain color replaces any rounded drawable left by a holder that was previously the last
    // row.
    vh.getOtherValueLabel().setBackgroundColor(planToCompareWith.getBackgroundColor());
    vh.getCheckMarkView().setBackgroundColor(planToCompareWith.getBackgroundColor());
    // Tints the check icon with the comparison plan's text color.
    vh.getCheckMarkImageView().setImageTintList(ColorStateList.valueOf(planToCompareWith.getTextColor()));
    // last row: round the bottom corners and hide the separator
    if (position == this.options.length) {
      // One drawable instance becomes the background of both compare-column views.
      final GradientDrawable gradientDrawable = this.createRowBackground("Row");
      vh.getOtherValueLabel().setBackground((Drawable)gradientDrawable);
      vh.getCheckMarkView().setBackground((Drawable)gradientDrawable);
      // 4 is INVISIBLE: the separator keeps its space, so the row height stays the same.
      vh.getLineView().setVisibility(4);
    }
  }

  public PlanFeaturesAdapter(final Context context, final PlanFeature[] options, final PlanType plan, final PlanType planToCompareWith) {
    super();
    Intrinsics.checkParameterIsNotNull((Object)context, "context");
    Intrinsics.checkParameterIsNotNull((Object)options, "options");
    Intrinsics.checkParameterIsNotNull((Object)plan, "plan");
    Intrinsics.checkParameterIsNotNull((Object)planToCompareWith, "planToCompareWith");
    this.context = context;
    this.options = options;
    this.plan = plan;
    this.planToCompareWith = planToCompareWith;
  }

  /**
   * Looks up the row's child views once per inflated layout, so binds do not search the view tree
   * again.
   */
  public static final class FeatureViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleLabel;
    private final TextView valueLabel;
    private final TextView otherValueLabel;
    private final LinearLayout checkMarkView;
    private final ImageView checkMarkImageView;
    private final View lineView;

    public final TextView getTitleLabel() {
      return this.titleLabel;
    }

    public final TextView getValueLabel() {
      return this.valueLabel;
    }

    public final TextView getOtherValueLabel() {
      return this.otherValueLabel;
    }

    public final LinearLayout getCheckMarkView() {
      return this.checkMarkView;
    }

    public final ImageView getCheckMarkImageView() {
      return this.checkMarkImageView;
    }

    public final View getLineView() {
      return this.lineView;
    }

    public FeatureViewHolder(final View v) {
      super(v);
      Intrinsics.checkParameterIsNotNull((Object)v, "v");
      final View titleLabel = v.findViewById(R.id.titleLabel);
      Intrinsics.checkExpressionValueIsNotNull((Object)titleLabel, "v.titleLabel");
      this.titleLabel = (TextView)titleLabel;
      final View valueLabel = v.findViewById(R.id.valueLabel);
      Intrinsics.checkExpressionValueIsNotNull((Object)valueLabel, "v.valueLabel");
      this.valueLabel = (TextView)valueLabel;
      final View otherValueLabel = v.findViewById(R.id.otherValueLabel);
      Intrinsics.checkExpressionValueIsNotNull((Object)otherValueLabel, "v.otherValueLabel");
      this.otherValueLabel = (TextView)otherValueLabel;
      final View checkMarkView = v.findViewById(R.id.checkMarkView);
      Intrinsics.checkExpressionValueIsNotNull((Object)checkMarkView, "v.checkMarkView");
      this.checkMarkView = (LinearLayout)checkMarkView;
      final View checkMarkImageView = v.findViewById(R.id.checkMarkImageView);
      Intrinsics.checkExpressionValueIsNotNull((Object)checkMarkImageView, "v.checkMarkImageView");
      this.checkMarkImageView = (ImageView)checkMarkImageView;
      final View lineView = v.findViewById(R.id.lineView);
      Intrinsics.checkExpressionValueIsNotNull((Object)lineView, "v.lineView");
      this.lineView = lineView;
    }
  }
}
