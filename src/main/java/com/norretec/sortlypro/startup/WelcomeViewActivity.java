/*
 * Runs the onboarding screen unless the company store reports a valid user, in which case onCreate
 * goes straight to Home and builds no views. Otherwise setupUi styles the views, shows the first
 * page's title and wires the login button, then setupViewPager attaches the adapter, the tab
 * indicator, a scale-and-fade page transformer and a listener that swaps the title on each page
 * change. The page list comes from a lazy property, so it is built once and shared by the adapter,
 * the initial title and the listener. Every view lookup goes through findView, which keeps found
 * views in a map by id.
 */
package com.norretec.sortlypro.startup;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.startup.welcome.WelcomePagerAdapter;
import com.norretec.sortlypro.style.TextStyle;
import com.norretec.sortlypro.style.ThemeColors;
import com.norretec.sortlypro.style.ViewStyles;
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class WelcomeViewActivity extends BaseActivity {
    /**
     * The provider runs on the first getDataSource call only, and later calls return the same
     * list.
     */
    private final Lazy dataSourceDelegate = LazyKt.lazy(WelcomeItemsProvider.INSTANCE);

    private final ArrayList<WelcomeItem> getDataSource() {
        Lazy lazy = this.dataSourceDelegate;
        KProperty property = delegatedProperties[0];
        return (ArrayList) lazy.getValue();
    }

    /**
     * Shows the given item's title, or does nothing when the layout has no such text view.
     */
    private void updateContentText(WelcomeItem welcomeItem) {
        TextView textView = (TextView) findView(R.id.contentTextView);
        if (textView != null) {
            textView.setText(welcomeItem.getScreenTitle());
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The app starts here. A user who reached Home and has not signed out since goes straight
        // back to Home.
        if (AppHelpersKt.getCompanyStore().isUserValid()) {
            goToHome();
            return;
        }
        setRequestedOrientation(AppHelpersKt.getScreenOrientation());
        // The layout must be in place before setupUi and setupViewPager, since both look up views
        // by id.
        setContentView(R.layout.activity_welcome_view);
        setupUi();
        setupViewPager();
    }

    private final void setupViewPager() {
        ViewPager viewPager = (ViewPager) findView(R.id.welcomeScreenViewPager);
        if (viewPager != null) {
            viewPager.setAdapter(new WelcomePagerAdapter(this, getDataSource()));
        }
        ViewPager viewPager2 = (ViewPager) findView(R.id.welcomeScreenViewPager);
        if (viewPager2 != null) {
            // With five items, keeping five pages on each side alive means every page stays
            // created while swiping.
            viewPager2.setOffscreenPageLimit(5);
        }
        ViewPager viewPager3 = (ViewPager) findView(R.id.welcomeScreenViewPager);
        if (viewPager3 != null) {
            // The first argument is reverseDrawingOrder; false keeps the default order.
            viewPager3.setPageTransformer(false, new PageScaleTransformer());
        }
        TabLayout tabLayout = (TabLayout) findView(R.id.welcomeScreenPagerIndicator);
        if (tabLayout != null) {
            // Runs after the adapter is set, so the tabs can be created from the adapter's pages.
            tabLayout.setupWithViewPager((ViewPager) findView(R.id.welcomeScreenViewPager));
        }
        setupPageChangeListener();
    }

    private final void setupPageChangeListener() {
        ViewPager viewPager = (ViewPager) findView(R.id.welcomeScreenViewPager);
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // onPageSelected reads the activity through this reference and does nothing once
                // it is cleared.
                private final WeakReference<WelcomeViewActivity> activityRef = new WeakReference<>(WelcomeViewActivity.this);

                @Override
                public void onPageScrollStateChanged(int i) {
                }

                @Override
                public void onPageScrolled(int i, float f, int i2) {
                }

                @Override
                public void onPageSelected(int i) {
                    WelcomeViewActivity welcomeViewActivity = this.activityRef.get();
                    if (welcomeViewActivity != null) {
                        // The page index doubles as the list index, since the adapter was built
                        // from this same list.
                        WelcomeItem welcomeItem = welcomeViewActivity.getDataSource().get(i);
                        welcomeViewActivity.updateContentText(welcomeItem);
                    }
                }
            });
        }
    }

    private final void setupUi() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // A vertical gradient from the palette's start colour at the top to its end colour at the
        // bottom.
        gradientDrawable.setColors(new int[]{ThemeColors.palette.getGradientStart(), ThemeColors.palette.getGradientEnd()});
        ViewPager viewPager = (ViewPager) findView(R.id.welcomeScreenViewPager);
        if (viewPager != null) {
            viewPager.setBackground(gradientDrawable);
        }
        TextView textView = (TextView) findView(R.id.contentTextView);
        if (textView != null) {
            ViewStyles.applyTextStyle(textView, TextStyle.TextStyle93);
        }
        // A second lookup, which findView answers from its map.
        textView = (TextView) findView(R.id.contentTextView);
        if (textView != null) {
            // Sets the first page's title directly, before any page change has fired the listener.
            // This needs a non-empty list.
            textView.setText(getDataSource().get(0).getScreenTitle());
        }
        Button button = (Button) findView(R.id.loginButton);
        if (button != null) {
            ViewStyles.applyTextStyle(button, TextStyle.TextStyle20);
        }
        setupLoginButton();
    }

    private final void setupLoginButton() {
        Button button = (Button) findView(R.id.loginButton);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    WelcomeViewActivity.this.goToLogin();
                }
            });
        }
    }

    /**
     * Maps boxed view ids to views, and is created on the first findView call.
     */
    private HashMap viewCache4;

    @Override
    public View findView(int viewId) {
        if(viewCache4 == null) {
            viewCache4 = new HashMap();
        }
        View result = (View)viewCache4.get(viewId);

        // A miss, or an id stored with a null result, falls back to findViewById, so a missing
        // view is looked up again on every call.
        if(result == null) {
            result = findViewById(viewId);
            viewCache4.put(viewId, result);
        }

        return result;
    }

    /**
     * The centred page (position 0) is full size and opaque. Neighbours shrink to 0.85 and fade to
     * 0.5 as they move up to one page width away.
     */
    private final class PageScaleTransformer implements ViewPager.PageTransformer {
        private final float minAlpha = 0.5f;
        private final float minScale = 0.85f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();
            // Pages outside [-1, 1] (or with an undefined position) are hidden
            if (position < -1 || !(position <= 1)) {
                view.setAlpha(0.0f);
                return;
            }
            // Position 0.1 gives scale 0.9. Position 0.5 gives 1 - 0.5 = 0.5, which is raised to
            // the 0.85 floor.
            float scale = Math.max(this.minScale, 1.0f - Math.abs(position));
            // Half of the height lost to scaling. At scale 0.9 on a 2000-pixel page this is 100.
            float vertMargin = ((1.0f - scale) * ((float) pageHeight)) / 2.0f;
            float horzMargin = ((1.0f - scale) * ((float) pageWidth)) / 2.0f;
            if (position < 0.0f) {
                // Example: a 1000x2000 page at scale 0.9 has horzMargin 50 and vertMargin 100.
                // This gives 0 on the left side and 0 on the right.
                view.setTranslationX(horzMargin - (vertMargin / 2.0f));
            } else {
                // Mirrors the left-side shift for pages to the right of centre.
                view.setTranslationX((-horzMargin) + (vertMargin / 2.0f));
            }
            view.setScaleX(scale);
            view.setScaleY(scale);
            // Maps scale 0.85..1 onto alpha 0.5..1. Scale 0.9 gives 0.5 + (0.05 / 0.15) * 0.5 ≈
            // 0.667.
            view.setAlpha(this.minAlpha + ((scale - this.minScale) / (1.0f - this.minScale)) * (1.0f - this.minAlpha));
        }
    }

    /**
     * Holds the single property reference for dataSource, read by getDataSource at index 0.
     */
    static final KProperty[] delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(WelcomeViewActivity.class), "dataSource", "getDataSource()Ljava/util/ArrayList;"))};
}
