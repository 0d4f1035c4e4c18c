/*
 * Rewrites the font scale of the context attached before creation. Then, on creation, it fixes
 * orientation, turns off autofill on one platform level and colors the status bar by screen type.
 * Subclasses get helpers for cached view lookup, tooltips, alert and bottom-sheet dialogs, picker
 * setup and navigation to home or login. Touch dispatch reads the tooltip and anchor held by the
 * network store, so a touch while a tooltip is up dismisses it first. On resume, only the home
 * screen may queue a delayed account notice, throttled by a stored timestamp.
 */
package com.norretec.sortlypro.tabbar.base.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import kotlin.Pair;

import com.norretec.sortlypro.FeatureFlags;
import com.norretec.sortlypro.R;
import com.norretec.sortlypro.application.NorretecApplication;
import com.norretec.sortlypro.library.analytics.AutoSaveScheduler;
import com.norretec.sortlypro.library.analytics.TooltipController;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.startup.WelcomeViewActivity;
import com.norretec.sortlypro.startup.forgotorsubscriptionexpired.ForgotPasswordActivity;
import com.norretec.sortlypro.startup.signin.activity.LoginActivity;
import com.norretec.sortlypro.startup.signup.SignUpActivity;
import com.norretec.sortlypro.tabbar.home.HomeActivity;
import com.norretec.sortlypro.utils.AccountNoticeDialog;
import com.norretec.sortlypro.utils.AlertAction;
import com.norretec.sortlypro.utils.DialogHelper;
import com.norretec.sortlypro.utils.ToolTipHelper;

import java.util.HashMap;

public class BaseActivity extends AppCompatActivity {

  /**
   * Maps a view id to the view found for it. findView creates it lazily and this class never
   * clears it, so found views stay cached for the activity's life.
   */
  private HashMap _$_findViewCache;

  public View findView(final int id) {
    if (_$_findViewCache == null) {
      _$_findViewCache = new HashMap();
    }
    View view = (View) _$_findViewCache.get(id);
    // A null result is stored too, but get then returns null again, so a missing view is looked up
    // anew on each call.
    if (view == null) {
      view = findViewById(id);
      _$_findViewCache.put(id, view);
    }
    return view;
  }

  @Override
  protected void attachBaseContext(Context base) {
    // Keeps the plain base when applyFontScale returns null, which happens only if the base, its
    // resources or its configuration is missing.
    Context newBase = base;
    ContextWrapper cWrapper = applyFontScale(base);
    if (cWrapper != null) {
      newBase = cWrapper;
    }
    super.attachBaseContext(newBase);
  }

  // Replaces a system font scale outside 0.85..1.0 with one derived from the screen metrics
  private ContextWrapper applyFontScale(Context base) {
    Resources res;
    Configuration configuration;
    if (base == null || (res = base.getResources()) == null || (configuration = res.getConfiguration()) == null) {
      return null;
    }
    float fontSizeLimit = configuration.fontScale;
    // Note that 0.85 itself enters this branch, but the third test below keeps it unchanged.
    if (fontSizeLimit <= 0.85f || fontSizeLimit > 1f) {
      DisplayMetrics displayMetrics = AppHelpersKt.getSystemDisplayMetrics();
      final Display display;
      final WindowManager wm = getWindowManager();
      if (wm != null && (display = wm.getDefaultDisplay()) != null) {
        display.getMetrics(displayMetrics);
      }
      // Orientation 1 uses width with xdpi; any other value uses height with ydpi.
      final Pair<Integer, Float> screenSize = configuration.orientation == 1 ?
          new Pair<>(displayMetrics.widthPixels, displayMetrics.xdpi) :
          new Pair<>(displayMetrics.heightPixels, displayMetrics.ydpi);
      // Pixels divided by density, then by dpi: 1080 px, density 2.625 and 420 dpi give 1080 /
      // 2.625 / 420 ≈ 0.98.
      final float screenInches = (float) screenSize.getFirst() / displayMetrics.density / screenSize.getSecond();
      // A scale below 0.85 is replaced only if the computed value is not smaller, and one above
      // 1.0 only if it is not larger. With 0.98 computed, both 0.7 and 1.3 become 0.98, while 0.7
      // with 0.5 computed stays 0.7.
      configuration.fontScale =
          !(screenInches < fontSizeLimit && fontSizeLimit < .85f) &&
              !(1f < fontSizeLimit && fontSizeLimit < screenInches) &&
              !(.85f <= fontSizeLimit && fontSizeLimit <= 1f) ?
              screenInches : fontSizeLimit;
    }

    // Logged on every call, including when the scale was left as it was.
    Log.d("FontScale", (new StringBuilder("FontScale => (")).append(fontSizeLimit).append(" => ").append(configuration.fontScale).append(')').toString());
    return new ContextWrapper(base.createConfigurationContext(configuration));
  }

  /**
   * Static form of showTip whose bits in i select defaults: bit 4 passes a null text and bit 8 a
   * null dialog, so i = 12 drops both. A non-null obj always throws.
   */
  public static void showToolTip(final BaseActivity baseActivity, final
  TooltipController.TooltipStep tooltipStep, View source, final String str, final Dialog dialog, final int i, final Object obj) {
    if (obj != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported " +
          "in this target, function: showToolTip");
    } else {
      baseActivity.showTip(tooltipStep, source, ((i & 4) != 0) ? (String) null : str, ((i & 8) != 0) ? (Dialog) null : dialog);
    }
  }

  /**
   * Same scheme for showMessage: bit 1 swaps the title for "Message" and bit 2 the body for an
   * empty string.
   */
  public static void showAlert(final BaseActivity baseActivity, String str, String str2, final int i, final Object obj) {
    if (obj != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported " +
          "in this target, function: showAlert");
    } else {
      baseActivity.showMessage(((i & 1) != 0) ? "Message" : str, ((i & 2) != 0) ? "" : str2);
    }
  }

  private void scheduleRatePrompt() {
    // The check runs 2000 ms after posting, so it uses the time of the run, not of the resume.
    AppHelpersKt.getDispatchOnUIThread().postDelayed(new Runnable() {
      @Override
      public final void run() {
        long lastPromptTime = AppHelpersKt.getCompanyStore().getLastAccountNoticeShownDate();
        Boolean prod = FeatureFlags.ENABLED_ALIAS;
        // Minimum gap in seconds between notices: 86400 when the flag is true, else 3600. With
        // 3600 and a notice stored 1800 s ago, the task returns without showing anything.
        int interval = prod.booleanValue() ? 86400 : 3600;
        long currentTimeMillis = System.currentTimeMillis();
        long millisInSecond = 1000;
        if (currentTimeMillis / millisInSecond - lastPromptTime < interval) {
          return;
        }
        AccountNoticeDialog.factory.create(BaseActivity.this);
        // Stored in seconds, like the value read above, so a later resume within the interval
        // finds this time and skips.
        AppHelpersKt.getCompanyStore().setLastAccountNoticeShownDate(System.currentTimeMillis() / millisInSecond);
      }
    }, 2000);
  }

  @TargetApi(26)
  private void disableAutofill() {
    // Only API level 26 is affected; on every other level the decor view is left untouched.
    if (Build.VERSION.SDK_INT == 26) {
      Window window = getWindow();
      if (window != null) {
        View decorView = window.getDecorView();
        if (decorView != null) {
          decorView.setImportantForAutofill(8);
        }
      }
    }
  }

  private void applyStatusBarStyle() {
    // True for the welcome, login, forgot-password and sign-up screens.
    boolean z = this instanceof WelcomeViewActivity || this instanceof LoginActivity || this instanceof ForgotPasswordActivity || this instanceof SignUpActivity;
    // Below API 23 even those screens take the window-flag path instead of the decor view
    // visibility change.
    if (Build.VERSION.SDK_INT < 23 || !z) {
      getWindow().clearFlags(67108864);
      getWindow().addFlags(Integer.MIN_VALUE);
    } else {
      Window window = getWindow();
      View decorView = window.getDecorView();
      decorView.setSystemUiVisibility(8192);
    }
    // Welcome gets white, the other three screens the background color, and every other activity
    // the brand color.
    int c2 = this instanceof WelcomeViewActivity ? R.color.white_color : z ? R.color.norretec_background_color : R.color.norretec_brand;
    try {
      Window window2 = getWindow();
      // A NoSuchMethodError is swallowed, so where setStatusBarColor is absent the status bar
      // keeps its color.
      window2.setStatusBarColor(ContextCompat.getColor((Context) this, c2));
    } catch (NoSuchMethodError ignore) {
      // ignore
    }
  }

  public final void goToHome() {
    // The store flag and the data-layer, sync and autosave startup all run before HomeActivity is
    // launched. finish then drops this screen from the back stack.
    AppHelpersKt.getCompanyStore().setHomeOpened(true);
    AppHelpersKt.initObjectLayerIfNeeded();
    AppHelpersKt.scheduleSyncStart();
    AutoSaveScheduler.Companion.start();
    startActivity(new Intent(this, HomeActivity.class));
    finish();
  }

  public final void setPickerValues(NumberPicker numberPicker, String[] str) {
    if (numberPicker != null) {
      // Max is set before setDisplayedValues because NumberPicker rejects a displayed array
      // shorter than its current range. The values then index str from 0 and start on its first
      // entry.
      numberPicker.setMaxValue(str.length - 1);
    }
    if (numberPicker != null) {
      numberPicker.setWrapSelectorWheel(false);
    }
    if (numberPicker != null) {
      numberPicker.setDisplayedValues(str);
    }
    if (numberPicker != null) {
      numberPicker.setValue(0);
    }
  }

  public final void showTip(TooltipController.TooltipStep tooltipStep, View view, String str, Dialog dialog) {
    NorretecApplication.Companion.getInstance().getTipsManager().showTip(this, tooltipStep, view, str, dialog);
  }

  public final void showMessage(String title, String msg) {
    DialogHelper.AlertDialogHelper.show((Context) this, title, msg, AlertAction.factory.getOkayActions());
  }

  public final Dialog createDialog(int i) {
    // Builds but does not show the dialog: layout i, anchored at the bottom, full width with
    // content height, transparent and without dimming. The caller must call show.
    Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
    dialog.requestWindowFeature(1);
    dialog.setContentView(i);
    Window window = dialog.getWindow();
    Window window2 = dialog.getWindow();
    if (window2 != null) {
      window2.setGravity(80);
    }
    Window window3 = dialog.getWindow();
    if (window3 != null) {
      window3.setBackgroundDrawableResource(android.R.color.transparent);
    }
    if (window != null) {
      window.setLayout(-1, -2);
    }
    WindowManager.LayoutParams attributes = null;
    if (window != null) {
      attributes = window.getAttributes();
    }
    if (attributes != null) {
      attributes.dimAmount = 0.0f;
    }
    if (attributes != null) {
      // This assignment replaces every flag already in the attributes rather than adding one.
      attributes.flags = 2;
    }
    Window window4 = dialog.getWindow();
    if (window4 != null) {
      window4.setAttributes(attributes);
    }
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  // A touch while a tooltip is shown dismisses it; touches outside its anchor are consumed
  @Override
  public boolean dispatchTouchEvent(MotionEvent motionEvent) {
    TooltipController nStore = AppHelpersKt.getNetworkStore();
    ToolTipHelper.Tooltip toolTip = nStore.getTooltip();
    View source = nStore.getAnchorView();
    if (motionEvent == null) {
      return super.dispatchTouchEvent(motionEvent);
    }
    // With either the tooltip or its anchor null, the event is dispatched normally.
    if (toolTip != null && source != null) {
      int[] location = {0, 0};
      source.getLocationInWindow(location);
      Rect sourceRect = new Rect(0, 0, 0, 0);
      source.getGlobalVisibleRect(sourceRect);
      // The store entry is cleared, the tip dismissed and both references nulled before the hit
      // test, so one touch always ends the tooltip.
      nStore.clearTip();
      toolTip.dismiss();
      nStore.setTooltip(null);
      nStore.setAnchorView(null);
      // Raw event coordinates are tested against the anchor's global visible rect. A hit is
      // dispatched on, so the anchor still gets its tap.
      if (sourceRect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
        return super.dispatchTouchEvent(motionEvent);
      }
      // A miss marks the store as not showing and returns false without dispatching, so the touch
      // is dropped.
      nStore.setShowing(false);
      return false;
    }
    return super.dispatchTouchEvent(motionEvent);
  }

  public final void goToLogin() {
    Intent intent = new Intent(this, LoginActivity.class);
    // Launch flags come from the shared helper, and finish ends this screen once login has
    // started.
    AppHelpersKt.addLaunchFlags(intent);
    startActivity(intent);
    finish();
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Every subclass gets orientation, autofill and status bar setup right after super.onCreate.
    setRequestedOrientation(AppHelpersKt.getScreenOrientation());
    disableAutofill();
    applyStatusBarStyle();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Only HomeActivity schedules the notice, and only while the store allows it. The interval
    // check at run time still decides whether it appears.
    if (AppHelpersKt.getCompanyStore().shouldShowRatePrompt() && ((this instanceof HomeActivity))) {
      scheduleRatePrompt();
    }
  }
}
