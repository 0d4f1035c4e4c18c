/*
 * Shows a sync error banner as a view added directly to the activity's WindowManager, and removes
 * it on touch, on the close button or after a delay. A static weak reference records the banner
 * most recently shown. show first dismisses the recorded banner, then records itself, so a new
 * banner replaces the old one. The close button goes through that static reference, while the
 * delayed task holds its own weak reference to the banner it was posted for. The icon, title,
 * message and colour come from constructor arguments, with defaults chosen through a bit mask.
 */
package com.norretec.sortlypro.tabbar.more.fragment.synclogs.banner;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.image.PopupWindowExtensionsKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.utils.DialogTracker;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SyncErrorBanner {
    /**
     * Drawable resource shown in the banner's icon view.
     */
    private final int iconRes;
    private final String title;
    private final String message;
    /**
     * Colour resource, resolved against the activity at show time and painted behind the icon.
     */
    private final int colorRes;

    // The banner currently on screen, if any.
    private static WeakReference<SyncErrorBanner> instance;

    public static final Companion Companion = new Companion(null);
    /**
     * One shared, stateless listener for the close button. It dismisses whichever banner the
     * static reference holds at click time, which is not necessarily the banner it was attached
     * to.
     */
    private static final class DismissClickListener implements View.OnClickListener {
        public static final DismissClickListener instance = new DismissClickListener();

        DismissClickListener() {
        }

        @Override
        public final void onClick(View view) {
            Companion.dismiss();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final WeakReference<SyncErrorBanner> getInstance() {
            return instance;
        }

        /**
         * Does nothing when no banner was recorded or the recorded banner has already been garbage
         * collected.
         */
        public final void dismiss() {
            WeakReference<SyncErrorBanner> instance = getInstance();
            if (instance != null) {
                SyncErrorBanner syncErrorBanner = instance.get();
                if (syncErrorBanner != null) {
                    syncErrorBanner.dismiss();
                }
            }
        }
    }

    public SyncErrorBanner() {
        // Mask 15 is 1+2+4+8, so all four bits are set and every field takes its default.
        this(0, null, null, 0, 15, null);
    }

    public SyncErrorBanner(int iconRes, String title, String message, int colorRes) {
        this.iconRes = iconRes;
        this.title = title;
        this.message = message;
        this.colorRes = colorRes;
    }

    // Each set bit in the mask replaces the matching argument with its default.
    public SyncErrorBanner(int iconRes, String title, String message, int colorRes, int mask, DefaultConstructorMarker marker) {
        // For example, mask 2 keeps the given icon, message and colour and uses the default title.
        this((mask & 1) != 0 ? R.drawable.sync_error_banner_icon : iconRes, (mask & 2) != 0 ? "Sync Error" : title, (mask & 4) != 0 ? "Please tap on this message to see the details." : message, (mask & 8) != 0 ? R.color.main_orange_light_color : colorRes);
    }

    /**
     * These three are set by show and read by dismiss; they stay null until show runs.
     */
    private View rootView;
    private WindowManager windowManager;
    private Activity activity;

    /**
     * Removes the view only while the activity exists, is not finishing, and the view is still
     * attached; otherwise it does nothing and leaves the static reference untouched. The keyboard
     * is hidden before removal, and any exception is caught, so callers never see one.
     */
    private void dismiss() {
        try {
            if (this.activity != null) {
                Activity it = this.activity;
                if (it != null && !it.isFinishing()) {
                    View view = this.rootView;
                    if (view != null && view.isAttachedToWindow()) {
                        AppHelpersKt.hideKeyboard(this.activity);
                        WindowManager windowManager = this.windowManager;
                        if (windowManager != null) {
                            windowManager.removeView(this.rootView);
                        }
                        // Reached only after a removal attempt, so a skipped dismiss leaves this
                        // banner recorded.
                        instance = null;
                    }
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * A null activity makes this do nothing. Otherwise the steps run in order: dismiss the
     * previous banner, record this one, inflate and fill the layout, add it to the window, attach
     * its touch and close handlers, then post an auto-dismiss after duration milliseconds. An
     * exception after recording is caught, which can leave this banner recorded without its view
     * added.
     */
    public final PopupWindow show(Activity activity, final Function0<Unit> callback, long duration) {
        if (activity != null) {
            // This must run before instance is reassigned, or the previous banner could no longer
            // be reached through the static reference.
            Companion.dismiss();
            instance = new WeakReference<SyncErrorBanner>(this);
            this.activity = activity;
            try {
                View view;
                // Any result that is not a WindowManager leaves the field null, and the later
                // addView is then skipped.
                Object systemService = activity.getSystemService("window");
                if (!(systemService instanceof WindowManager)) {
                    systemService = null;
                }
                this.windowManager = (WindowManager) systemService;
                // Inflated with no parent because the window manager, not an existing view
                // hierarchy, hosts it.
                this.rootView = View.inflate(activity, R.layout.sync_error_banner, null);
                View rootView = this.rootView;
                if (rootView != null) {
                    view = rootView.findViewById(R.id.erroTitleTv);
                } else {
                    view = null;
                }
                TextView titleTv = (TextView) view;
                rootView = this.rootView;
                if (rootView != null) {
                    view = rootView.findViewById(R.id.errorDescTv);
                } else {
                    view = null;
                }
                TextView descriptionTv = (TextView) view;
                rootView = this.rootView;
                if (rootView != null) {
                    view = rootView.findViewById(R.id.imageView);
                } else {
                    view = null;
                }
                ImageView iconView = (ImageView) view;
                rootView = this.rootView;
                if (rootView != null) {
                    view = rootView.findViewById(R.id.closeImageView);
                } else {
                    view = null;
                }
                ImageView closeImageView = (ImageView) view;
                rootView = this.rootView;
                if (rootView != null) {
                    view = rootView.findViewById(R.id.image_container);
                } else {
                    view = null;
                }
                RelativeLayout imageContainer = (RelativeLayout) view;
                TextView textView = titleTv;
                if (textView != null) {
                    textView.setText(title);
                }
                textView = descriptionTv;
                if (textView != null) {
                    textView.setText(message);
                }
                ImageView imageView = iconView;
                if (imageView != null) {
                    imageView.setImageResource(iconRes);
                }
                RelativeLayout relativeLayout = imageContainer;
                if (relativeLayout != null) {
                    relativeLayout.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
                }
                // Parameters for a floating window; y moves the banner 120 pixels from the
                // position its gravity gives.
                WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
                windowParams.height = -2;
                windowParams.width = -2;
                windowParams.gravity = 48;
                windowParams.format = -3;
                windowParams.windowAnimations = 16973828;
                windowParams.y = 120;
                // Not focusable, and watches touches outside the banner.
                windowParams.flags = 262152;
                WindowManager windowManager = this.windowManager;
                if (windowManager != null) {
                    windowManager.addView(this.rootView, windowParams);
                }
                rootView = this.rootView;
                if (rootView != null) {
                    // A touch down on the banner also closes the tracked dialog and every popup
                    // window before the callback runs, so the callback starts with those already
                    // closed.
                    rootView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public final boolean onTouch(View view, MotionEvent event) {
                            // Only react to the initial touch down.
                            if (event.getAction() != 0) {
                                return false;
                            }
                            // Dismisses this banner directly rather than going through the static
                            // reference.
                            SyncErrorBanner.this.dismiss();
                            DialogTracker.dismissCurrentDialog();
                            PopupWindowExtensionsKt.dismissAll();
                            Function0<Unit> function = callback;
                            if (function != null) {
                                function.invoke();
                            }
                            return true;
                        }
                    });
                }
                imageView = closeImageView;
                if (imageView != null) {
                    imageView.setOnClickListener(DismissClickListener.instance);
                }
                // A weak reference keeps the pending task from holding the banner alive; if the
                // banner is collected first, the task does nothing.
                final WeakReference<SyncErrorBanner> reference = new WeakReference<SyncErrorBanner>(this);
                // The no-argument Handler binds to the calling thread's Looper, so show must be
                // called on a thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        SyncErrorBanner syncErrorBanner = (SyncErrorBanner) reference.get();
                        if (syncErrorBanner != null) {
                            syncErrorBanner.dismiss();
                        }
                    }
                }, duration);
            } catch (Exception unused) {
            }
        }
        return null;
    }

    // Bit 4 of the mask selects the default duration of 10 seconds.
    public static PopupWindow show$default(SyncErrorBanner syncErrorBanner, Activity activity, Function0<Unit> callback, long duration, int mask, Object marker) {
        if ((mask & 4) != 0) {
            duration = 10000;
        }
        // For example, mask 4 shows the banner for 10000 ms, whatever duration was passed.
        return syncErrorBanner.show(activity, callback, duration);
    }
}
