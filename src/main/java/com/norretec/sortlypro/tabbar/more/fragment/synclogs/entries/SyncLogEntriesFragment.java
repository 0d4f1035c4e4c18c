/*
 * Displays the sync log entries of one log as a grouped list, and lets the user send a support
 * request with a screenshot when any entry has failed. setLogId must run before the view is
 * created, because bindViews only starts observing the view model's LiveData when logId is set.
 * Each non-empty list the observer receives replaces the entries and is rebuilt into header, entry
 * and failure-banner rows for the adapter. The adapter's retry listener calls
 * submitSupportRequest, which runs in order: a progress dialog, Zendesk setup, screenshot capture
 * and upload, and ticket creation. Every path out of that chain closes the dialog and passes the
 * tapped holder to the adapter.
 */
package com.norretec.sortlypro.tabbar.more.fragment.synclogs.entries;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.journal.SyncLogEntryKt;
import com.norretec.sortlypro.objectlayer.journal.SyncStatus;
import com.norretec.sortlypro.objectlayer.model.SyncLogEntry;
import com.norretec.sortlypro.style.AppConfig;
import com.norretec.sortlypro.tabbar.more.fragment.synclogs.adapter.SyncLogEntriesAdapter;
import com.norretec.sortlypro.tabbar.more.fragment.synclogs.adapter.SyncLogEntriesAdapter.FailureViewHolder;
import com.norretec.sortlypro.tabbar.more.fragment.synclogs.viewmodel.SyncLogEntriesViewModel;
import com.norretec.sortlypro.tabbar.more.fragment.synclogs.viewmodel.SyncLogRow;
import com.norretec.sortlypro.tabbar.more.fragment.synclogs.viewmodel.SyncLogRowType;
import com.norretec.sortlypro.utils.AlphaValues;
import com.norretec.sortlypro.utils.DialogHelper;
import com.norretec.sortlypro.utils.DialogTracker;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;
import zendesk.support.CreateRequest;
import zendesk.support.ProviderStore;
import zendesk.support.Request;
import zendesk.support.RequestProvider;
import zendesk.support.Support;
import zendesk.support.UploadProvider;
import zendesk.support.UploadResponse;

public final class SyncLogEntriesFragment extends Fragment {
    /**
     * Lets callers read the log tag through the Kotlin-style companion as well as the static
     * getter.
     */
    public static final Companion Companion = new Companion(null);
    private static final String TAG = SyncLogEntriesFragment.class.getSimpleName();

    /**
     * Cleared by clearViewCache when the view is destroyed.
     */
    private HashMap viewCache;

    /**
     * Stays null until setLogId is called; when it is still null at bindViews, only the empty
     * state is shown and nothing is observed.
     */
    private Long logId;
    private SyncLogEntriesViewModel viewModel;
    private RecyclerView recyclerView;
    private RelativeLayout noContentLayout;
    private TextView noItemTextView;

    /**
     * Set only after a screenshot is written successfully, so deleteScreenshotFile can remove it
     * once the upload chain ends.
     */
    private File screenshotFile;

    private SyncLogEntriesAdapter adapter;
    /**
     * Holds the latest non-empty list from the observer; rows are always derived from it by
     * rebuildRows.
     */
    private ArrayList<SyncLogEntry> entries = new ArrayList();
    /**
     * The adapter is built with this list object, and rebuildRows clears and refills it rather
     * than assigning a new list.
     */
    private ArrayList<SyncLogRow> rows = new ArrayList();

    /**
     * Handles each LiveData update; a null or empty list leaves entries untouched and only
     * refreshes the empty state.
     */
    private final Observer<List<SyncLogEntry>> entriesObserver = (Observer) new Observer() {

        @Override
        public void onChanged(Object o1) {
            updateEntries((List) o1);
        }

        public final void updateEntries(List<SyncLogEntry> list) {
            // With an earlier list of 3 entries and a new empty list, entries keeps the 3, so
            // updateEmptyState keeps the placeholder hidden.
            if (list != null && !((Collection) list).isEmpty()) {
                RelativeLayout layout = SyncLogEntriesFragment.this.noContentLayout;
                if (layout != null) {
                    // Hides the no-content placeholder (8 is View.GONE).
                    layout.setVisibility(8);
                }
                // The observed list is copied into the fragment's own list, which rebuildRows then
                // reads.
                SyncLogEntriesFragment.this.entries.clear();
                SyncLogEntriesFragment.this.entries.addAll((Collection) list);
                SyncLogEntriesFragment.this.rebuildRows();
                SyncLogEntriesAdapter adapter = SyncLogEntriesFragment.this.adapter;
                if (adapter != null) {
                    // A full refresh is used because rebuildRows may change every row, including
                    // the banner at index 0.
                    adapter.notifyDataSetChanged();
                }
            }
            // Runs for every update, empty ones included.
            SyncLogEntriesFragment.this.updateEmptyState();
        }
    };

    public static final String getLogTag() {
        return TAG;
    }

    /**
     * The toolbar's navigation button acts like the back button; nothing happens if the fragment
     * is no longer attached to an activity.
     */
    private void setupToolbar(View view) {
        ((Toolbar) view.findViewById(R.id.syncLogsToolbar))
                .setNavigationOnClickListener((View.OnClickListener) new View.OnClickListener() {

                    @Override
                    public final void onClick(View view) {

                        FragmentActivity activity = SyncLogEntriesFragment.this.getActivity();
                        if (activity != null) {
                            activity.onBackPressed();
                        }
                    }
                });
    }

    /**
     * Reports a null error at once when there is no activity or captureScreenshot returns null.
     * Otherwise it uploads the file under a fixed name with an image/jpg type, and the callback
     * receives the result.
     */
    private void uploadScreenshot(ZendeskCallback<UploadResponse> callback) {
        FragmentActivity activity = getActivity();
        UploadProvider uploadProvider = null;
        if (activity == null) {
            callback.onError(null);
            return;
        }
        File screenshot = SyncLogEntriesFragment.this.captureScreenshot();
        if (screenshot != null) {
            // The provider comes from Support, which initZendesk sets up just before this call.
            ProviderStore provider = Support.INSTANCE.provider();
            if (provider != null) {
                uploadProvider = provider.uploadProvider();
            }
            if (uploadProvider != null) {
                uploadProvider.uploadAttachment("SyncLogEntriesScreenshot.jpg", screenshot, "image/jpg", callback);
            }
            return;
        }
        callback.onError(null);
    }

    /**
     * Does nothing without a context. The progress dialog cannot be cancelled, so it stays until a
     * callback in this chain dismisses it. Any error, a null upload response or an empty request
     * id deletes the screenshot and marks the holder. Only a non-empty ticket id shows the
     * confirmation dialog.
     */
    private void submitSupportRequest(final FailureViewHolder holder) {
        Context context = getContext();
        if (context != null) {
            final SweetAlertDialog dialog = new SweetAlertDialog(context, 5);
            dialog.setTitleText("Processing Request...");
            dialog.setCancelable(false);
            dialog.show();

            // Keeps DialogTracker in step with what is on screen: the dialog is removed when
            // dismissed, matching the add below.
            dialog.setOnDismissListener((DialogInterface.OnDismissListener) new DialogInterface.OnDismissListener() {

                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    DialogTracker.getDialogs().remove(dialog);
                }
            });

            DialogTracker.getDialogs().add(dialog);
            // Must come before the upload, because uploadScreenshot and createSupportRequest read
            // their providers from the Support instance set up here.
            initZendesk();

            uploadScreenshot((ZendeskCallback) new ZendeskCallback() {

                // A weak reference does not keep the fragment alive while the network call runs;
                // if it has been collected, the response is ignored.
                private final WeakReference<SyncLogEntriesFragment> weakFragment = new WeakReference<>(SyncLogEntriesFragment.this);

                public void handleUploadResponse(UploadResponse uploadResponse) {
                    final SyncLogEntriesFragment fragment = weakFragment.get();
                    if (fragment != null) {
                        // The local file is deleted as soon as the upload answers, whether or not
                        // a request follows.
                        fragment.deleteScreenshotFile();
                        // Without an upload response there is no attachment token, so no ticket is
                        // created and the entry is marked straight away.
                        if (uploadResponse == null) {
                            dialog.dismissWithAnimation();
                            fragment.markEntrySelected(holder);
                        } else {
                            // The second network step; it gets its own weak reference, taken from
                            // the fragment that was still alive here.
                            fragment.createSupportRequest(uploadResponse, (ZendeskCallback) new ZendeskCallback() {

                                private final WeakReference<SyncLogEntriesFragment> innerWeakFragment;

                                {
                                    innerWeakFragment = new WeakReference<>(fragment);
                                }

                                public void handleRequest(Request result) {
                                    SyncLogEntriesFragment innerFragment = innerWeakFragment.get();
                                    if (innerFragment != null) {
                                        dialog.dismissWithAnimation();
                                        if (result != null) {
                                            String id = result.getId();
                                            if (id != null) {
                                                // An empty ticket id counts as failure: no
                                                // confirmation dialog is shown, but the holder is
                                                // still marked.
                                                if (((CharSequence) id).length() == 0) {
                                                    innerFragment.deleteScreenshotFile();
                                                    innerFragment.markEntrySelected(holder);
                                                    return;
                                                }
                                                // Another weak reference is taken so the posted
                                                // runnable checks again, when it runs, that the
                                                // fragment still exists.
                                                final WeakReference weakInner = new WeakReference(innerFragment);
                                                FragmentActivity activity = innerFragment.getActivity();
                                                if (activity != null) {
                                                    // The confirmation dialog is posted to the UI
                                                    // thread, because this callback may run on another
                                                    // thread.
                                                    activity.runOnUiThread((Runnable) (new Runnable() {

                                                        @Override
                                                        public final void run() {
                                                            SyncLogEntriesFragment current = (SyncLogEntriesFragment) weakInner.get();

                                                            if (current != null) {
                                                                current.showTicketCreated(holder);
                                                            }
                                                        }
                                                    }));
                                                }
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(ErrorResponse error) {
                                    // The dialog is dismissed before the fragment is checked, so
                                    // it closes even if the fragment is gone.
                                    dialog.dismissWithAnimation();
                                    SyncLogEntriesFragment current = innerWeakFragment.get();
                                    if (current != null) {
                                        current.deleteScreenshotFile();
                                    }
                                    if (current != null) {
                                        current.markEntrySelected(holder);
                                    }
                                }

                                @Override
                                public void onSuccess(Object o1) {
                                    // Zendesk delivers the untyped result, which is cast here to
                                    // the created request.
                                    handleRequest((Request) o1);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(ErrorResponse error) {
                    // Upload failure, including the null error sent by uploadScreenshot, ends the
                    // chain the same way as a failed request.
                    dialog.dismissWithAnimation();
                    SyncLogEntriesFragment fragment = weakFragment.get();
                    if (fragment != null) {
                        fragment.deleteScreenshotFile();
                    }
                    if (fragment != null) {
                        fragment.markEntrySelected(holder);
                    }
                }

                @Override
                public void onSuccess(Object o1) {
                    // Forwards the untyped upload result to handleUploadResponse.
                    handleUploadResponse((UploadResponse) o1);
                }
            });
        }
    }

    /**
     * Binds views, then, only when logId is set, builds the rows and adapter and subscribes to the
     * view model's entries for that id.
     */
    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.syncLogsEntriesRecyclerView);
        noContentLayout = (RelativeLayout) view.findViewById(R.id.no_content_layout);
        noItemTextView = (TextView) view.findViewById(R.id.noItemTextView);
        noItemTextView = (TextView) view.findViewById(R.id.noItemTextView);
        Long currentLogId = logId;
        if (currentLogId == null) {
            updateEmptyState();
            return;
        }

        // Builds rows from whatever entries are already held before the adapter is created, so a
        // recreated view shows the previous list at once.
        rebuildRows();
        setupRecyclerView();

        // When a view model from an earlier view is held, its removeObservers is called for this
        // fragment before the view model is fetched again.
        SyncLogEntriesViewModel previousViewModel = viewModel;
        if (previousViewModel != null) {
            previousViewModel.removeObservers((LifecycleOwner) this);
        }
        // ViewModelProviders returns the same instance for this fragment while it lives, so a
        // recreated view reuses it.
        SyncLogEntriesViewModel currentViewModel = (SyncLogEntriesViewModel) ViewModelProviders.of((Fragment) this).get(SyncLogEntriesViewModel.class);

        viewModel = currentViewModel;

        SyncLogEntriesViewModel currentViewModel2 = viewModel;
        if (currentViewModel2 != null) {

            LiveData<List<SyncLogEntry>> logEntries = currentViewModel2.getLogEntries(currentLogId.longValue());
            if (logEntries != null) {
                // The fragment itself is the lifecycle owner, so onDestroy also calls
                // removeObservers for it.
                logEntries.observe((LifecycleOwner) this, entriesObserver);
            }
        }
    }

    /**
     * Builds a ticket whose description ends with buildDeviceInfo and which carries two fixed
     * tags. The uploaded image token is attached only when it is non-null, and the request is sent
     * only when both providers exist.
     */
    private void createSupportRequest(UploadResponse uploadResponse, ZendeskCallback<Request> callback) {
        CreateRequest createRequest = new CreateRequest();
        createRequest.setSubject("Sync Error");
        createRequest.setDescription("The below user has faced attached sync error. Below are the details:\n" + buildDeviceInfo());
        createRequest.setTags((List) CollectionsKt.listOf(new String[]{"SyncError", "SyncLog"}));
        String token = uploadResponse.getToken();
        if (token != null) {
            createRequest.setAttachments((List) CollectionsKt.listOf(new String[]{token}));
        }
        ProviderStore provider = Support.INSTANCE.provider();
        RequestProvider requestProvider;
        if (provider != null) {
            requestProvider = provider.requestProvider();
        } else {
            requestProvider = null;
        }
        if (requestProvider != null) {
            requestProvider.createRequest(createRequest, callback);
        }
    }

    /**
     * Shows the confirmation only when a context is available, and only then marks the holder.
     */
    private void showTicketCreated(FailureViewHolder failureViewHolder) {
        Context context = getContext();
        if (context != null) {

            String str = "Someone from support team will get in touch with you shortly.";
            DialogHelper.show(context, "Ticket Created!", str);
            markEntrySelected(failureViewHolder);
        }
    }

    /**
     * Passes true to the adapter for this holder; it is called after every path of the support
     * request chain.
     */
    private void markEntrySelected(FailureViewHolder failureViewHolder) {
        SyncLogEntriesAdapter adapter = SyncLogEntriesFragment.this.adapter;
        if (adapter != null) {
            adapter.updateFailureState(failureViewHolder, true);
        }
    }

    /**
     * Creates a new adapter over the shared rows list each time the view is bound, and routes its
     * retry taps to submitSupportRequest.
     */
    private void setupRecyclerView() {

        FragmentActivity activity = getActivity();
        // FragmentActivity is itself an Activity, so this check only filters out a null activity.
        Activity activity_1 = (Activity) (!(activity instanceof Activity) ? null : activity);
        if (activity_1 != null) {
            Context context = (Context) activity_1;
            LinearLayoutManager manager = new LinearLayoutManager(context);
            adapter = new SyncLogEntriesAdapter(context, (ArrayList) rows);
            // This local shadows the field of the same name; the following null checks read the
            // local.
            RecyclerView recyclerView = SyncLogEntriesFragment.this.recyclerView;
            if (recyclerView != null) {
                recyclerView.setLayoutManager((RecyclerView.LayoutManager) manager);
            }
            RecyclerView recyclerView2 = recyclerView;
            if (recyclerView2 != null) {
                recyclerView2.setAdapter((RecyclerView.Adapter) adapter);
            }
            // The retry listener keeps only a weak reference, so a collected fragment turns later
            // taps into no-ops.
            final WeakReference weakSelf = new WeakReference(this);
            SyncLogEntriesAdapter adapter = SyncLogEntriesFragment.this.adapter;
            if (adapter != null) {
                adapter.setRetryListener((Function1) new Function1() {

                    @Override
                    public Object invoke(Object o) {
                        onItemClick((FailureViewHolder) o);
                        return Unit.INSTANCE;
                    }

                    public final void onItemClick(FailureViewHolder it) {
                        SyncLogEntriesFragment fragment = (SyncLogEntriesFragment) weakSelf.get();
                        if (fragment != null) {
                            fragment.submitSupportRequest(it);
                        }
                    }
                });
            }
        }
    }

    /**
     * Errors while deleting are swallowed, and the boolean result of delete is ignored, so this
     * never fails its caller.
     */
    private void deleteScreenshotFile() {
        try {

            File screenshot = screenshotFile;
            if (screenshot != null) {
                screenshot.delete();
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Runs on every support request: it starts Zendesk with the endpoint, application id and
     * client id from AppConfig, sets an anonymous identity keyed by the company store's email, and
     * then initialises Support.
     */
    private void initZendesk() {
        FragmentActivity activity = getActivity();
        Activity activity_1 = (Activity) (!(activity instanceof Activity) ? null : activity);
        if (activity_1 != null) {
            Zendesk.INSTANCE.init((Context) activity_1, AppConfig.ZendeskConfig.ApiEndpoints.getZendeskUrl(), AppConfig.ZendeskConfig.ApiEndpoints.getApplicationId(), AppConfig.ZendeskConfig.ApiEndpoints.getClientId());
            String email = AppHelpersKt.getCompanyStore().getEmail();

            Identity build = new AnonymousIdentity.Builder().withEmailIdentifier(email).build();
            Zendesk.INSTANCE.setIdentity(build);
            Support.INSTANCE.init(Zendesk.INSTANCE);
        }
    }

    /**
     * Builds one line each for company, email, device manufacturer, Android SDK level with its
     * release string in brackets, and app version. A null company name is written as "UNKNOWN
     * COMPANY NAME".
     */
    private String buildDeviceInfo() {
        String companyName = AppHelpersKt.getCompanyStore().getCompanyName();
        String str = "\nCompany: " + ((CharSequence) (companyName == null ? "UNKNOWN COMPANY NAME" : companyName)) + "\nEmail: " + AppHelpersKt.getCompanyStore().getEmail() + "\nDevice: " + Build.MANUFACTURER + "\nAndroid Version: " + ((CharSequence) (Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ')')) + "\nApp Version: 2.5.5";

        return str;
    }

    /**
     * Writes the whole activity window to a JPEG at full quality in a private app directory,
     * overwriting the same file name every time. Returns null when there is no context, activity,
     * window or view, or when an exception or OutOfMemoryError occurs.
     */
    private File captureScreenshot() {
        try {
            Context context = getContext();
            if (context != null) {

                FileOutputStream fileOutputStream = (FileOutputStream) null;
                try {
                    // The directory name comes from AlphaValues, and mode 0 is
                    // Context.MODE_PRIVATE.
                    File dir = new ContextWrapper(context).getDir(AlphaValues.getBaseDirName(), 0);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    File file = new File(dir, "SyncLogEntriesScreenshot.jpg");
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return null;
                    }
                    Window window = activity.getWindow();
                    if (window == null) {
                        return null;
                    }
                    View decorView = window.getDecorView();
                    if (decorView == null) {
                        return null;
                    }
                    View rootView = decorView.getRootView();
                    if (rootView == null) {
                        return null;
                    }
                    rootView.setDrawingCacheEnabled(true);

                    // The drawing cache is copied into a separate bitmap before caching is turned
                    // off, so the pixels are kept after the cache is released.
                    Bitmap createBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                    rootView.setDrawingCacheEnabled(false);
                    fileOutputStream = new FileOutputStream(file);
                    createBitmap.compress(Bitmap.CompressFormat.JPEG, 100, (OutputStream) fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // Recorded only after the stream is closed, so a half-written file is never
                    // handed to the upload.
                    screenshotFile = file;
                    return file;
                } catch (Exception unused) {
                    // A stream opened before the failure is flushed and closed; an exception from
                    // flush or close leaves this method through the outer catch.
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    return null;
                } catch (OutOfMemoryError unused2) {
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    return null;
                } catch (Throwable th) {
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    throw th;
                }
            }
            return null;
        } catch (Throwable thrown) {
            // Lets checked exceptions from the stream cleanup pass out of this non-throwing method
            // unchanged.
            throw SyncLogEntriesFragment.<RuntimeException>sneakyThrow(thrown);
        }
    }

    /**
     * Sorts entries by action name and emits a header before each new name, followed by one row
     * per entry. For actions B, A(failed) and A, the sort gives A, A, B, and the rows become
     * Failure, Header A, Row, Row, Header B, Row.
     */
    private void rebuildRows() {
        rows.clear();
        if (!entries.isEmpty()) {
            // sortedWith returns a new list and leaves entries in their received order.
            List<SyncLogEntry> sorted = CollectionsKt.sortedWith(entries, new Comparator<SyncLogEntry>() {

                @Override
                public final int compare(SyncLogEntry t, SyncLogEntry t1) {
                    return ComparisonsKt.compareValues(SyncLogEntryKt.actionName(t), SyncLogEntryKt.actionName(t1));
                }
            });
            SyncLogEntry s1 = null;
            boolean findError = false;
            Iterator iterator = sorted.iterator();
            while (iterator.hasNext()) {
                SyncLogEntry current = (SyncLogEntry) iterator.next();

                // A header row starts every group of entries sharing the same action name
                if (s1 == null || !Intrinsics.areEqual((Object) SyncLogEntryKt.actionName(s1), (Object) SyncLogEntryKt.actionName(current))) {
                    String actionTitle = SyncLogEntryKt.actionName(current);
                    rows.add(new SyncLogRow(actionTitle, SyncLogRowType.Header, null, null));
                }
                rows.add(new SyncLogRow(null, SyncLogRowType.Row, current, null));
                // Any single failed entry is enough to add the banner.
                if (SyncLogEntryKt.syncStatus(current) == SyncStatus.failure) {
                    findError = true;
                }
                s1 = current;
            }
            if (findError) {
                // Only one banner is added, and always at the top, after the groups are built.
                rows.add(0, new SyncLogRow(null, SyncLogRowType.Failure, null, null));
            }
        }
    }

    /**
     * Shows the placeholder with the text "No Sync Logs" only when no entries are held; otherwise
     * it hides it (0 is View.VISIBLE, 8 is View.GONE).
     */
    private void updateEmptyState() {
        if (entries.isEmpty()) {
            RelativeLayout layout = SyncLogEntriesFragment.this.noContentLayout;
            if (layout != null) {
                layout.setVisibility(0);
            }
            TextView textView = noItemTextView;
            if (textView != null) {
                textView.setText((CharSequence) "No Sync Logs");
                return;
            }
            return;
        }
        RelativeLayout layout2 = SyncLogEntriesFragment.this.noContentLayout;
        if (layout2 != null) {
            layout2.setVisibility(8);
        }
    }

    /**
     * Must be called before the view is created, because bindViews reads it only once.
     */
    public final void setLogId(Long l) {
        logId = l;
    }

    public void clearViewCache() {
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_log_enteries, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment's observers from the view model when the fragment, not just its
        // view, is destroyed, matching the fragment-scoped observe call in bindViews.
        SyncLogEntriesViewModel viewModel = SyncLogEntriesFragment.this.viewModel;
        if (viewModel != null) {
            viewModel.removeObservers((LifecycleOwner) this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is wired first; bindViews then looks up the list views and may start
        // observing.
        setupToolbar(view);
        bindViews(view);
    }

    // Rethrows any throwable unchanged, checked exceptions included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The private constructor, together with the public constructor taking the marker argument,
     * exists so the static field above can create the single instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getLogTag() {
            return SyncLogEntriesFragment.getLogTag();
        }
    }
}
