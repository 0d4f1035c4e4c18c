package com.norretec.sortlypro.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Tag;
import com.norretec.sortlypro.tabbar.attribute.AttributeRow;
import com.norretec.sortlypro.tabbar.item.AddItemOrFolderActivity;
import com.norretec.sortlypro.tabbar.item.AddTagsActivity;
import com.norretec.sortlypro.tabbar.item.PhotoPreviewActivity;
import com.norretec.sortlypro.tabbar.item.cameralibrary.ChoosePhotosActivity;
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.SelectionManager;
import com.norretec.sortlypro.tabbar.scanview.ExistingItemCheck;
import com.norretec.sortlypro.tabbar.scanview.ScanViewActivity;
import com.norretec.sortlypro.library.webview.WebViewActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 *  This class contains all the helper functions releated to activity
 */
public final class ActivityLauncher {
    /**
     * Shared instance; every callback field below is static, so each holds one callback for the
     * whole process.
     */
    @NotNull
    public static final ActivityLauncher instance = new ActivityLauncher();
    /**
 * Checks whether a scanned code belongs to an existing item; cleared once a scan result is delivered.
 */
private static Function2<? super String, ? super Node, ExistingItemCheck> checkExisting;

private ActivityLauncher() {
    }
    /**
 * Called with the scanned product code, once, from invokeProductCallback.
 */
    private static Function3<? super String, ? super String, ? super Node, Unit> productCompletion;
    /**
 * Called once with the string passed to invokeStringCallback, set when opening the web view.
 */
    private static Function1<? super String, Unit> stringCallback;
    /**
 * Set when opening the item editor.
 */
    private static Function1<? super Node, Unit> itemCallback;
    /**
 * Called once with the tags chosen in the tag picker.
 */
    private static Function1<? super ArrayList<Tag>, Unit> tagsCompletion;
    /**
 * Called once with a single selected tag.
 */
    private static Function1<? super Tag, Unit> tagSelectedCallback;
    /**
 * Called once with the code scanned for a search.
 */
    private static Function1<? super AttributeRow, Unit> scanSearchCallback;
    /**
 * Called once with the code scanned for a custom attribute.
 */
    private static Function1<? super AttributeRow, Unit> scanResultCallback;
    /**
 * Called once with the scan result details.
 */
    private static Function3<? super JSONObject, ? super String, ? super String, Unit> scanCompletion;
    /**
 * Called once from invokeAndClearPhotoCallback.
 */
    private static Function0<Unit> photoPreviewCallback;
    /**
     * Set by openPhotoPreviewWithOptions and cleared only by invokeAndClearUpdateCallback.
     */
    private static Function0<Unit> photoPreviewUpdateCallback;

    /**
 * Runs the "checkExisting" closure, if one is set.
 */
    public final ExistingItemCheck invokeCheckExisting(@Nullable String CodeString, @Nullable Node scanningNode) {
        // Returns null when no check is set. Invoking does not clear it; invokeScanResultCallback,
        // invokeProductCallback and invokeScanCallback do.
        Function2<? super String, ? super Node, ExistingItemCheck> func = checkExisting;
        return func != null ? func.invoke(CodeString, scanningNode) : null;
    }

    /**
 * Runs the photo preview update callback once and clears it.
 */
    public final void invokeAndClearUpdateCallback() {
        // The field is read into a local before the call and cleared after it, so a callback that
        // registers a new update callback while running has that value wiped.
        Function0<Unit> func = photoPreviewUpdateCallback;
        if (func != null) {
            Unit invoke = func.invoke();
        }
        photoPreviewUpdateCallback = (Function0<Unit>) null;
    }

    /**
     * Bit 4 of i forces itemCallback to null whatever was passed. Example: i = 4 gives null, i = 0
     * keeps the argument.
     */
    public static void openItemEditor(ActivityLauncher activityLauncher,
                                      @NotNull Context context,
                                      @Nullable Bundle bundle,
                                      @Nullable Function1<? super Node, Unit> itemCallback,
                                      int i,
                                      java.lang.Object oj) {
        activityLauncher.openItemEditor(context, bundle, (i & 4) != 0 ? null : itemCallback);
    }

    /**
 * @param context Add context from where we need to open item editor.
     *
     * Open Item Editor.
     */
    public final void openItemEditor(@NotNull Context context, @Nullable Bundle bundle, @Nullable Function1<? super Node, Unit> itemCallback) {
        // Selection is turned off before the editor is started.
        SelectionManager.INSTANCE.setEnabled(false);
        // Overwrites any earlier item callback; opening the editor twice keeps only the second
        // one.
        ActivityLauncher.itemCallback = itemCallback;
        Intent editItem = new Intent(context, AddItemOrFolderActivity.class);
        AppHelpersKt.addLaunchFlags(editItem);
        if (bundle != null) {
            editItem.putExtras(bundle);
        }
        context.startActivity(editItem);
    }

    /**
     * Bit 8 of i forces tagSelectedCallback to null. Example: i = 8 gives null, i = 0 keeps it;
     * completion is always passed through.
     */
    public static void openTagPicker(ActivityLauncher activityLauncher,
                                     @NotNull Context context,
                                     @NotNull Bundle bundle,
                                     @NotNull Function1<? super ArrayList<Tag>, Unit> completion,
                                     @Nullable Function1<? super Tag, Unit> tagSelectedCallback,
                                     int i,
                                     java.lang.Object oj) {
        activityLauncher.openTagPicker(context, bundle, completion, (i & 8) != 0 ? null : tagSelectedCallback);
    }

    /**
 * @param context Add context from where we need to open item /folder tag picker.
     * @param bundle extras passed to the tag picker.
     *
     * Open add tag activity prefilled from bundle.
     */
    public final void openTagPicker(@NotNull Context context, @NotNull Bundle bundle, @NotNull Function1<? super ArrayList<Tag>, Unit> completion, @Nullable Function1<? super Tag, Unit> tagSelectedCallback) {
        // Both tag callbacks are replaced on every call, even when tagSelectedCallback is null.
        tagsCompletion = completion;
        ActivityLauncher.tagSelectedCallback = tagSelectedCallback;
        Intent addTags = new Intent(context, AddTagsActivity.class);
        addTags.putExtras(bundle);
        context.startActivity(addTags);
    }

    /**
 * @param context to add context from where we need to open photo preview.
     *
     * Open Photo Preview.
     */
    public final void openPhotoPreview(@NotNull Context context, @Nullable Function0<Unit> photoPreviewCallback) {
        ActivityLauncher.photoPreviewCallback = photoPreviewCallback;
        Intent photoPreview = new Intent(context, PhotoPreviewActivity.class);
        // True only when the context object itself is a ChoosePhotosActivity; a wrapper around
        // that activity gives false.
        photoPreview.putExtra("IsFromChoosePhotosActivity", context instanceof ChoosePhotosActivity);
        context.startActivity(photoPreview);
    }

    /**
 * @param context to add context from where we need to open photo preview.
     * @param photoPreviewUpdateCallback to be call when the object updated.
     * @param updateAllowed decide weather the item/Folder update should be allowed  or not.
     *
     * Open Photo Preview.
     */
    public static void openPhotoPreviewWithOptions(ActivityLauncher activityLauncher,
                                                   @NotNull Context context,
                                                   @Nullable Function0<Unit> photoPreviewUpdateCallback,
                                                   @Nullable Boolean updateAllowed,
                                                   @Nullable Boolean fromLongPress,
                                                   int i,
                                                   java.lang.Object oj) {
        // Bit 4 drops updateAllowed and bit 8 drops fromLongPress. Example: i = 12 drops both, so
        // neither extra is put.
        if ((i & 4) != 0) {
            updateAllowed = null;
        }
        if ((i & 8) != 0) {
            fromLongPress = null;
        }

        activityLauncher.openPhotoPreviewWithOptions(context, photoPreviewUpdateCallback, updateAllowed, fromLongPress);
    }

    public final void openPhotoPreviewWithOptions(@NotNull Context context,
                                                     @Nullable Function0<Unit> photoPreviewUpdateCallback,
                                                     @Nullable Boolean updateAllowed,
                                                     @Nullable Boolean fromLongPress) {
        // Replaces any pending update callback even when the new one is null.
        ActivityLauncher.photoPreviewUpdateCallback = photoPreviewUpdateCallback;
        Intent photoPreview = new Intent(context, PhotoPreviewActivity.class);
        photoPreview.putExtra("IsFromChoosePhotosActivity", context instanceof ChoosePhotosActivity);
        // A null flag means the extra is not put at all, not that it is set to false.
        if (updateAllowed != null) {
            photoPreview.putExtra("UpdateAllowed", updateAllowed.booleanValue());
        }
        if (fromLongPress != null) {
            photoPreview.putExtra("isFromPreviewer", fromLongPress.booleanValue());
        }
        context.startActivity(photoPreview);
    }

    /**
 * @param context from where the scanner is opened.
     *
     * Open Scanner to scan a code for search.
     */
    public final void openSearchScanner(@NotNull Context context, @NotNull Function1<? super AttributeRow, Unit> completion, @Nullable Bundle bundle) {
        // Replaces any earlier search callback; only the latest caller is answered.
        scanSearchCallback = completion;
        Intent scanView = new Intent(context, ScanViewActivity.class);
        // Put before the bundle's extras, so a bundle key "IsForSearch" overrides this value.
        scanView.putExtra("IsForSearch", true);
        if (bundle != null) {
            scanView.putExtras(bundle);
        }
        context.startActivity(scanView);
    }

    /**
 * @param context from where the scanner is opened.
     * @param completion called with the scanned code.
     * @param checkExisting checks whether a scanned code belongs to an existing item.
     * @param scanCompletion called with the scan result details.
     *
     * Open Scanner to scan a code for a custom attribute.
     */
    public final void openCustomAttributeScanner(@NotNull Context context, @NotNull Function1<? super AttributeRow, Unit> completion, @NotNull Function2<? super String, ? super Node, ExistingItemCheck> checkExisting, @Nullable Function3<? super JSONObject, ? super String, ? super String, Unit> scanCompletion) {
        // All three are stored before the scanner starts, so they are in place for its first
        // result.
        scanResultCallback = completion;
        ActivityLauncher.checkExisting = checkExisting;
        ActivityLauncher.scanCompletion = scanCompletion;
        Intent scanView = new Intent(context, ScanViewActivity.class);
        scanView.putExtra("IsForScannableCustomAttribute", true);
        scanView.putExtra("canShowProductInfo", true);
        context.startActivity(scanView);
    }

    /**
 * @param context from where the photo chooser is opened.
     *
     * Open Photo Chooser.
     */
    public final void openPhotoChooser(@NotNull Context context, @Nullable final Function3<? super String, ? super String, ? super Node, Unit> completion, @Nullable final Function2<? super String, ? super Node, ExistingItemCheck> checkExisting, @Nullable Bundle bundle, @Nullable final Function3<? super JSONObject, ? super String, ? super String, Unit> scanCompletion) {
        // Unlike openScanner, callbacks are stored only after the delay; until then the earlier
        // values stay active.
        Intent scanView = new Intent(context, ChoosePhotosActivity.class);
        if (bundle != null) {
            scanView.putExtras(bundle);
        }
        context.startActivity(scanView);
        // The callbacks are stored 200 ms after the chooser is started.
        new Handler().postDelayed((Runnable) new Runnable() {
            // Runs even when the arguments are null, so null values clear the stored callbacks.
            // The no-argument Handler needs the calling thread to have a Looper.
            public final void run() {
                productCompletion = completion;
                ActivityLauncher.checkExisting = checkExisting;
                ActivityLauncher.scanCompletion = scanCompletion;
            }
        }, 200L);
    }

    public final void openScanner(@NotNull Context context, @NotNull Function3<? super String, ? super String, ? super Node, Unit> completion, @Nullable Function2<? super String, ? super Node, ExistingItemCheck> checkExisting, @Nullable Function3<? super JSONObject, ? super String, ? super String, Unit> scanCompletion, @Nullable Bundle bundle) {
        // Stored before startActivity, unlike openPhotoChooser, so a result arriving right after
        // launch finds them.
        productCompletion = completion;
        ActivityLauncher.checkExisting = checkExisting;
        ActivityLauncher.scanCompletion = scanCompletion;
        Intent scanView = new Intent(context, ScanViewActivity.class);
        if (bundle != null) {
            scanView.putExtras(bundle);
        }
        context.startActivity(scanView);
    }

    /**
     * Until the 200 ms delay has passed, invokeStringCallback still sees the previous callback.
     */
    public final void openWebView(@NotNull Context context, @Nullable String urlTOOpen, @Nullable final Function1<? super String, Unit> completion) {
        Intent webViewActivity = new Intent(context, WebViewActivity.class);
        if (urlTOOpen != null) {
            webViewActivity.putExtra("UrlToBeVisit", urlTOOpen);
        }
        context.startActivity(webViewActivity);
        // The callback is stored 200 ms after the web view is started.
        new Handler().postDelayed((Runnable) new Runnable() {
            public final void run() {
                stringCallback = completion;
            }
        }, 200L);
    }

    public final void dispatchSelectedTag(@NotNull final Tag tag) {
        // The callback runs later on the main thread, not before this method returns.
        new Handler(Looper.getMainLooper()).post((Runnable)new Runnable() {
            public final void run() {
                Function1 func = tagSelectedCallback;
                if (func != null) {
                    Unit invoke = (Unit) func.invoke(tag);
                }

                // Cleared after the first dispatch, so a second tag sent before a new picker opens
                // is dropped.
                tagSelectedCallback = (Function1) null;
            }
        });
    }         public final void invokeScanResultCallback(@NotNull AttributeRow machineReadableCode) {
        // Also clears checkExisting, so invokeCheckExisting returns null after a custom attribute
        // scan has been delivered.
        Function1 func = scanResultCallback;
        if (func != null) {
            Unit invoke = (Unit) func.invoke(machineReadableCode);
        }
        scanResultCallback = (Function1) null;
        checkExisting = (Function2) null;
    }

    public final void invokeProductCallback(@Nullable String productCode, @Nullable String gsinNumber, @Nullable Node product) {
        // Clears the product callback and checkExisting after one call; scanCompletion is kept.
        Function3 func = productCompletion;
        if (func != null) {
            Unit invoke = (Unit) func.invoke(productCode, gsinNumber, product);
        }
        productCompletion = (Function3) null;
        checkExisting = (Function2) null;
    }

    public final void invokeTagsCallback(@NotNull ArrayList<Tag> tags) {
        // Cleared after one call, so only the first tag list reaches the caller.
        Function1 func = tagsCompletion;
        if (func != null) {
            Unit invoke = (Unit) func.invoke(tags);
        }
        tagsCompletion = (Function1) null;
    }

    public final void invokeStringCallback(@Nullable String string) {
        // Cleared after one call; a result arriving before the delayed store in openWebView finds
        // no callback.
        Function1 func = stringCallback;
        if (func != null) {
            Unit invoke = (Unit) func.invoke(string);
        }
        stringCallback = (Function1) null;
    }

    public final void invokeScanCallback(@Nullable JSONObject jsonObject, @Nullable String cameraStage, @Nullable String scanCode) {
        // Clears scanCompletion, productCompletion and checkExisting, so after this no product
        // result is delivered for the same scan.
        Function3 func = scanCompletion;
        if (func != null) {
            Unit invoke = (Unit) func.invoke(jsonObject, cameraStage, scanCode);
        }
        scanCompletion = (Function3) null;
        productCompletion = (Function3) null;
        checkExisting = (Function2) null;
    }

    public final void invokeAndClearPhotoCallback() {
        // Runs at most once per openPhotoPreview call, then clears the slot.
        Function0 func = photoPreviewCallback;
        if (func != null) {
            Unit invoke = (Unit) func.invoke();
        }
        photoPreviewCallback = (Function0) null;
    }
        /**
 * Runs the search scan callback once with the scanned code and clears it.
 */
    public final void invokeSearchCallback(@NotNull AttributeRow code) {
        // A callback that opens a new search scanner while running has its new callback cleared
        // right after.
        Function1 func = scanSearchCallback;
        if (func != null) {
            Unit invoke = (Unit) func.invoke(code);
        }
        scanSearchCallback = (Function1) null;
    }
}
