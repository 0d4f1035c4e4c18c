/*
 * Edits one alert for the item or folder held in ItemTabHolder, then hands the result back through
 * that holder's callbacks. onCreate copies the held alert, type and list state into fields, wires
 * the toolbar, builds an AlertAdapter over the rows list, and starts a company-user fetch whose
 * results go into users. Background work (the user fetch, the access check and the deletion)
 * reaches the activity through WeakReference objects and posts view changes with runOnUiThread.
 * Saving reads the adapter's toggles and inputs into an Alert and calls onItemSelected. Removing
 * deletes the alert off the main thread and calls onDismiss. Both then leave through
 * onBackPressed, which clears the holder.
 */
package com.norretec.sortlypro.tabbar.item;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.image.StringUtilsKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.style.TextStyle;
import com.norretec.sortlypro.style.ViewStyles;
import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.objectlayer.extensions.NodeDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt;
import com.norretec.sortlypro.objectlayer.journal.AlertExtensionsKt;
import com.norretec.sortlypro.objectlayer.journal.AclConfigKt;
import com.norretec.sortlypro.objectlayer.journal.AlertType;
import com.norretec.sortlypro.objectlayer.journal.ComparisonOperator;
import com.norretec.sortlypro.objectlayer.journal.IntervalUnit;
import com.norretec.sortlypro.objectlayer.journal.RecordKind;
import com.norretec.sortlypro.objectlayer.model.Alert;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Timestamps;
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity;
import com.norretec.sortlypro.tabbar.item.actions.ItemTabHolder;
import com.norretec.sortlypro.tabbar.item.adapter.AlertAdapter;
import com.norretec.sortlypro.utils.AlertAction;
import com.norretec.sortlypro.utils.AlphaValues;
import com.norretec.sortlypro.utils.DialogHelper;
import com.norretec.sortlypro.utils.ItemType;
import com.norretec.sortlypro.utils.TypedItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlertsActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = "AlertsActivity";
    private com.norretec.sortlypro.tabbar.item.adapter.AlertAdapter adapter;
    /**
     * Read from ItemTabHolder.getCurrentFolder(). It supplies the toolbar title and is passed to
     * the adapter.
     */
    private AlertType toolbarConfig;
    /**
     * Passed to the adapter, and used by saveAlert as the operator when matching the chosen
     * description throws.
     */
    private ComparisonOperator fallbackOrder;
    /**
     * The alert being edited, or null when creating one. A non-null value adds a footer row and
     * starts the edit-access check.
     */
    private Alert alert;
    /**
     * Read from ItemTabHolder.getListState(). Its raw value becomes the saved alert's triggerable
     * type.
     */
    private RecordKind periodType;
    /**
     * Created lazily by findView, and maps layout ids to the views looked up for them.
     */
    private HashMap viewCache11;
    /**
     * Rows shown by the adapter: a header, optional user rows and, for an existing alert, a
     * footer. buildRows rebuilds it in place, and NotifyUsersToggle removes its Row entries in
     * place.
     */
    private ArrayList<TypedItem> rows = new ArrayList<>();
    /**
     * Company users parsed from the fetch response. They become list rows only after the adapter
     * reports the notify-users toggle as on.
     */
    private ArrayList<RowItem> users = new ArrayList<>();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Runs the base handling, clears the shared ItemTabHolder state, then finishes. saveAlert and
     * deleteAlert fetch their callbacks from the holder before calling this, so those callbacks
     * run before the clear.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ItemTabHolder.INSTANCE.clear();
        finish();
    }

    /**
     * Order matters here. The holder values must be in fields before setupAdapter (called from
     * applyStatusBarStyle) passes them to the adapter. Save starts disabled until the adapter's
     * validity callback turns it on. The user fetch starts before the adapter exists, and its
     * results reach the list only through a task posted to the UI thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(AppHelpersKt.getScreenOrientation());
        setContentView(R.layout.activity_alerts);
        setSaveState(false);
        scheduleRatePrompt();
        fetchUsers();
        applyStatusBarStyle();
        disableAutofill();
    }

    /**
     * Copies the current folder, the selected alert and the list state out of ItemTabHolder into
     * fields. Later steps read these fields rather than the holder.
     */
    private final void scheduleRatePrompt() {
        this.toolbarConfig = ItemTabHolder.INSTANCE.getCurrentFolder();
        this.alert = ItemTabHolder.INSTANCE.getSelectedItem();
        this.periodType = ItemTabHolder.INSTANCE.getListState();
    }

    /**
     * Builds the adapter, then starts the background check that may make the adapter read-only.
     * The check runs only for an existing alert.
     */
    private final void applyStatusBarStyle() {
        setupAdapter();
        Alert alert = this.alert;
        if (alert != null) {
            loadAlertState(alert);
        }
    }

    /**
     * Sets the toolbar title from the held alert type, leaving the text blank when there is none.
     * It also styles the save label, routes cancel to onBackPressed and routes both save controls
     * to saveAlert.
     */
    private final void disableAutofill() {
        TextView toolbarTitle = (TextView) findView(R.id.toolbarTitle);
        if (toolbarTitle != null) {
            AlertType toolbarConfig = this.toolbarConfig;
            toolbarTitle.setText(toolbarConfig != null ? toolbarConfig.getToolbarTitle() : null);
        }
        TextView saveTextView = (TextView) findView(R.id.saveTextView);
        if (saveTextView != null) {
            ViewStyles.applyTextStyle(saveTextView, TextStyle.TextStyle20);
        }
        TextView toolbarCancel = (TextView) findView(R.id.toolbarCancel);
        if (toolbarCancel != null) {
            toolbarCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AlertsActivity.this.onBackPressed();
                }
            });
        }
        TextView toolbarSave = (TextView) findView(R.id.toolbarSave);
        if (toolbarSave != null) {
            toolbarSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AlertsActivity.this.saveAlert();
                }
            });
        }
        LinearLayout saveLayout = (LinearLayout) findView(R.id.saveLayout);
        if (saveLayout != null) {
            saveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AlertsActivity.this.saveAlert();
                }
            });
        }
    }

    /**
     * Without an adapter, this reports null to onItemSelected and returns without closing the
     * screen.
     */
    private final void saveAlert() {
        AlertAdapter alertAdapter = this.adapter;
        if (alertAdapter == null) {
            Function1<Alert, Unit> onSave = ItemTabHolder.INSTANCE.getOnItemSelected();
            if (onSave != null) {
                onSave.invoke(null);
            }
            return;
        }
        boolean alertEnabled = alertAdapter.getToggleSelf();
        boolean notifyAdmins = alertAdapter.getToggleAdmin();
        boolean notifyOwners = alertAdapter.getToggleOwners();
        boolean notifyMembers = alertAdapter.getToggleMembers();
        ArrayList<String> selectedUsers = alertAdapter.getSelectedOwnerIds();
        String comparisonDescription = alertAdapter.getQuantityDescription();
        // The operator is the first ComparisonOperator whose description equals the adapter's
        // text. With no match it stays null, and the alert's threshold method is then set to null.
        ComparisonOperator operator;
        try {
            operator = null;
            for (ComparisonOperator candidate : ComparisonOperator.values()) {
                if (Intrinsics.areEqual((Object) candidate.getDescription(), (Object) comparisonDescription)) {
                    operator = candidate;
                    break;
                }
            }
        } catch (Exception e) {
            // If the lookup throws, fallbackOrder is used instead of a matched operator.
            operator = this.fallbackOrder;
        }
        Alert alert = alertAdapter.getAlert();
        AlertType alertType = alertAdapter.getAlertType();
        String quantityText = alertAdapter.getQuantityInput();
        Long dateValue = alertAdapter.getQuantityValue();
        IntervalUnit intervalUnit = alertAdapter.getQuantityUnit();
        // Empty or non-numeric text gives null here rather than an exception.
        Long value = quantityText != null ? StringsKt.toLongOrNull(quantityText) : null;
        // Quantity alerts use the typed number, date alerts the picked date value.
        if (alertType != AlertType.Quantity || value == null) {
            value = alertType == AlertType.Date && dateValue != null ? dateValue : null;
        }
        // Worked values: Quantity with text "12" keeps 12. Quantity with "abc" falls to null above
        // and becomes 0 here. Date with a picked value of 5 keeps 5, and Date with no picked value
        // becomes 1. Any other type ends at 0.
        if (value == null) {
            value = alertType == AlertType.Date ? 1L : 0L;
        }
        // A new Alert is created when none was held, so this path always passes a non-null alert
        // to the callback.
        if (alert == null) {
            alert = new Alert();
        }
        alert.setType(alertType != null ? alertType.getRawValue() : null);
        RecordKind periodType = this.periodType;
        alert.setTriggerableType(periodType != null ? periodType.getRawValue() : null);
        alert.setThresholdMethod(operator != null ? operator.getRawValue() : null);
        alert.setThresholdValue(value);
        alert.setThresholdInterval(intervalUnit != null ? intervalUnit.getRawValue() : null);
        // Triggered mirrors the adapter's self toggle, and the modification time is stamped at the
        // moment of saving.
        alert.setTriggered(alertEnabled);
        alert.setModifiedAt(new Date());
        // A Date alert with no chosen interval unit defaults to days.
        if (alertType == AlertType.Date && alert.getThresholdInterval() == null) {
            alert.setThresholdInterval(IntervalUnit.Day.getRawValue());
        }
        // The title records the chosen role groups in a fixed order. With admins and members on,
        // "admins" and "members" are handed to joinWithDelimiter with ", ".
        ArrayList roles = new ArrayList<>();
        if (notifyAdmins) {
            roles.add("admins");
        }
        if (notifyOwners) {
            roles.add("owners");
        }
        if (notifyMembers) {
            roles.add("members");
        }
        alert.setTitle(StringUtilsKt.joinWithDelimiter((List) roles, ", "));
        // The description records the adapter's selected owner ids, passed through the same join
        // with ", ".
        ArrayList userList = new ArrayList<>();
        userList.addAll((Collection) selectedUsers);
        alert.setDescription(StringUtilsKt.joinWithDelimiter((List) userList, ", "));
        // The callback is read from the holder before onBackPressed clears it.
        Function1<Alert, Unit> onSave = ItemTabHolder.INSTANCE.getOnItemSelected();
        if (onSave != null) {
            onSave.invoke(alert);
        }
        onBackPressed();
    }

    /**
     * Runs the access check on the IO executor. The task holds the activity only weakly, so a
     * closed screen is not kept alive by it.
     */
    private final void loadAlertState(Alert alert2) {
        WeakReference weakActivity = new WeakReference(this);
        AppHelpersKt.getIoExecutor().execute(new EditAccessCheck(weakActivity, alert2));
    }

    /** Turns the alert read-only when the user may not update its node. */
    static final class EditAccessCheck implements Runnable {
        final Alert alert;
        final WeakReference activityRef;

        EditAccessCheck(WeakReference weakReference, Alert alert) {
            this.activityRef = weakReference;
            this.alert = alert;
        }

        /**
         * canUpdate stays null when the alert has no node or the node has no ACL config, and null
         * is not treated as a denial. Only an explicit false, or a read-only company store,
         * disables editing. The adapter change is posted to the UI thread because this runs on the
         * IO executor.
         */
        @Override
        public final void run() {
            AlertsActivity alertsActivity = (AlertsActivity) this.activityRef.get();
            if (alertsActivity != null) {
                Node node = AlertExtensionsKt.node(this.alert);
                Timestamps aclConfig;
                Boolean canUpdate;
                if (node != null && (aclConfig = NodeExtensionsKt.getAclConfig(node)) != null) {
                    canUpdate = AclConfigKt.canUpdate(aclConfig);
                } else {
                    canUpdate = null;
                }
                boolean readOnly = AppHelpersKt.getCompanyStore().isReadOnly();
                if (Intrinsics.areEqual(canUpdate, Boolean.valueOf(false)) || readOnly) {
                    final WeakReference weakActivity = new WeakReference(alertsActivity);
                    alertsActivity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            AlertsActivity activity = (AlertsActivity) weakActivity.get();
                            if (activity != null) {
                                AlertAdapter alertAdapter = activity.adapter;
                                if (alertAdapter != null) {
                                    alertAdapter.setEditable(false);
                                }
                                AlertAdapter alertAdapter2 = activity.adapter;
                                if (alertAdapter2 != null) {
                                    alertAdapter2.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Enables or disables both save controls and sets the matching alpha on each. It is called
     * with false at startup and afterwards by SaveEnabledChange.
     */
    private final void setSaveState(boolean state) {
        float alpha = state ? AlphaValues.getEnabledAlpha() : AlphaValues.getDisabledAlpha();
        TextView toolbarSave = (TextView) findView(R.id.toolbarSave);
        if (toolbarSave != null) {
            toolbarSave.setEnabled(state);
        }
        LinearLayout saveLayout = (LinearLayout) findView(R.id.saveLayout);
        if (saveLayout != null) {
            saveLayout.setEnabled(state);
        }
        TextView toolbarSave2 = (TextView) findView(R.id.toolbarSave);
        if (toolbarSave2 != null) {
            toolbarSave2.setAlpha(alpha);
        }
        LinearLayout saveLayout2 = (LinearLayout) findView(R.id.saveLayout);
        if (saveLayout2 != null) {
            saveLayout2.setAlpha(alpha);
        }
    }

    /**
     * Queues the deletion on the IO executor and does not wait for it. onDismiss runs right after
     * the task is queued, and then the screen closes.
     */
    private final void deleteAlert() {
        AlertAdapter alertAdapter = this.adapter;
        Alert alert = alertAdapter != null ? alertAdapter.getAlert() : null;
        AppHelpersKt.getIoExecutor().execute(new DeleteAlertTask(alert));
        Function0<Unit> dismissAction = ItemTabHolder.INSTANCE.getOnDismiss();
        if (dismissAction != null) {
            dismissAction.invoke();
        }
        onBackPressed();
    }

    static final class DeleteAlertTask implements Runnable {
        final Alert alert;

        DeleteAlertTask(Alert alert) {
            this.alert = alert;
        }

        /**
         * Schedules a sync only when deleteObjectWithoutSync returns a positive count. A null
         * alert does nothing.
         */
        @Override
        public final void run() {
            Alert alert = this.alert;
            if (alert != null && NodeDaoKt.deleteObjectWithoutSync(alert, true, true) > 0) {
                AppHelpersKt.scheduleSyncStart();
            }
        }
    }

    /**
     * Creates the adapter over rows and the held state, then attaches it with a vertical
     * LinearLayoutManager. It then gives the adapter three callbacks, each holding the activity
     * weakly: remove, notify-users toggle and validity.
     */
    private final void setupAdapter() {
        Context context = this;
        this.adapter = new AlertAdapter(context, this.rows, this.toolbarConfig, this.fallbackOrder, this.alert);
        RecyclerView alertsRecyclerView = (RecyclerView) findView(R.id.alertsRecyclerView);
        if (alertsRecyclerView != null) {
            alertsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        RecyclerView alertsRecyclerView2 = (RecyclerView) findView(R.id.alertsRecyclerView);
        if (alertsRecyclerView2 != null) {
            alertsRecyclerView2.setAdapter(this.adapter);
        }
        WeakReference weakActivity = new WeakReference(this);
        AlertAdapter alertAdapter = this.adapter;
        if (alertAdapter != null) {
            alertAdapter.setRemoveAction(new RemoveAlertAction(weakActivity));
        }
        AlertAdapter alertAdapter2 = this.adapter;
        if (alertAdapter2 != null) {
            alertAdapter2.setExpandCallback(new NotifyUsersToggle(weakActivity));
        }
        AlertAdapter alertAdapter3 = this.adapter;
        if (alertAdapter3 != null) {
            alertAdapter3.setValidityCallback(new SaveEnabledChange(weakActivity));
        }
    }

    static final class RemoveAlertAction extends Lambda implements Function0 {
        final WeakReference activityRef;

        RemoveAlertAction(WeakReference weakReference) {
            super(0);
            this.activityRef = weakReference;
        }

        /**
         * Shows a "Remove Alert?" dialog. Its Cancel action has no handler, and its destructive
         * Remove action calls deleteAlert if the activity still exists.
         */
        public final void show() {
            AlertsActivity alertsActivity = (AlertsActivity) this.activityRef.get();
            if (alertsActivity != null) {
                final WeakReference weakActivity = new WeakReference(alertsActivity);
                ArrayList actions = CollectionsKt.arrayListOf(new AlertAction[]{
                        new AlertAction("Cancel", AlertAction.ActionType.Cancel, null),
                        new AlertAction("Remove", AlertAction.ActionType.Destructive, new Function1<AlertAction, Unit>() {
                            @Override
                            public Unit invoke(AlertAction it) {
                                AlertsActivity activity = (AlertsActivity) weakActivity.get();
                                if (activity != null) {
                                    activity.deleteAlert();
                                }
                                return Unit.INSTANCE;
                            }
                        })});
                DialogHelper.show((Context) alertsActivity, "Remove Alert?", (String) null, actions);
            }
        }

        @Override
        public Object invoke() {
            show();
            return Unit.INSTANCE;
        }
    }

    static final class NotifyUsersToggle extends Lambda implements Function1 {
        final WeakReference activityRef;

        NotifyUsersToggle(WeakReference weakReference) {
            super(1);
            this.activityRef = weakReference;
        }

        @Override
        public Object invoke(Object obj) {
            invoke(((Boolean) obj).booleanValue());
            return Unit.INSTANCE;
        }

        /**
         * True rebuilds rows from the fetched users. False removes only the Row entries and keeps
         * the header and footer. In both cases the adapter is refreshed.
         */
        public final void invoke(boolean selected) {
            AlertsActivity activity = (AlertsActivity) this.activityRef.get();
            if (selected) {
                if (activity != null) {
                    activity.buildRows(activity.users);
                }
            } else if (activity != null) {
                CollectionsKt.removeAll((List) activity.rows, (Function1) IsRowPredicate.INSTANCE);
            }
            if (activity != null) {
                AlertAdapter alertAdapter = activity.adapter;
                if (alertAdapter != null) {
                    alertAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    static final class SaveEnabledChange extends Lambda implements Function1 {
        final WeakReference activityRef;

        SaveEnabledChange(WeakReference weakReference) {
            super(1);
            this.activityRef = weakReference;
        }

        @Override
        public Object invoke(Object obj) {
            invoke(((Boolean) obj).booleanValue());
            return Unit.INSTANCE;
        }

        /**
         * Forwards the adapter's validity flag to setSaveState, which enables or dims both save
         * controls.
         */
        public final void invoke(boolean visible) {
            AlertsActivity activity = (AlertsActivity) this.activityRef.get();
            if (activity != null) {
                activity.setSaveState(visible);
            }
        }
    }

    /**
     * Fetches company users only when the company id is positive. Otherwise no loading indicator
     * is shown, and rows stays empty until the notify-users toggle fires.
     */
    private final void fetchUsers() {
        int uId = AppHelpersKt.getCompanyStore().getCompanyId();
        if (uId > 0) {
            // While loading, the progress bar is VISIBLE and the list INVISIBLE.
            setLoadingState(0, 4);
            final WeakReference weakActivity = new WeakReference(this);
            final class UsersLoadedCallback extends Lambda implements Function3 {
                UsersLoadedCallback() {
                    super(3);
                }

                @Override
                public Object invoke(Object o, Object o1, Object o2) {
                    invoke((String) o, (JSONObject) o1, (ApiError) o2);
                    return Unit.INSTANCE;
                }

                /**
                 * On every outcome the loading views are reversed (progress bar GONE, list
                 * VISIBLE). An error skips parsing and goes straight to notifyUsersChanged,
                 * leaving users as it was.
                 */
                public final void invoke(String ignored, JSONObject response, ApiError error) {
                    try {
                        AlertsActivity.this.setLoadingState(8, 0);
                        AlertsActivity activity = (AlertsActivity) weakActivity.get();
                        if (error != null) {
                            if (activity != null) {
                                activity.notifyUsersChanged();
                            }
                            return;
                        }
                        // A missing or empty users array adds nothing. A non-object element
                        // becomes an entry with a null id and empty texts. Missing name parts are
                        // empty, so a user with neither name gets the name " ".
                        JSONArray usersArray = response != null ? response.optJSONArray("users") : null;
                        if (usersArray != null && usersArray.length() > 0) {
                            int length = usersArray.length();
                            for (int index = 0; index < length; index++) {
                                Object element = usersArray.get(index);
                                JSONObject user = element instanceof JSONObject ? (JSONObject) element : null;
                                Long id = user != null ? Long.valueOf(user.optLong("id")) : null;
                                String email;
                                if (user == null || (email = AppHelpersKt.optStringOrDefault(user, "email", null)) == null) {
                                    email = "";
                                }
                                String firstName;
                                if (user == null || (firstName = AppHelpersKt.optStringOrDefault(user, "first_name", null)) == null) {
                                    firstName = "";
                                }
                                String lastName;
                                if (user == null || (lastName = AppHelpersKt.optStringOrDefault(user, "last_name", null)) == null) {
                                    lastName = "";
                                }
                                String name = firstName + " " + lastName;
                                if (activity != null) {
                                    // Users are appended to the existing list rather than
                                    // replacing it.
                                    activity.users.add(new RowItem(id, name, email));
                                }
                            }
                        }
                        if (activity != null) {
                            activity.notifyUsersChanged();
                        }
                    } catch (JSONException e) {
                        // usersArray.get can throw the checked JSONException, and rethrow passes
                        // it on unchanged and unwrapped.
                        throw rethrow(e);
                    }
                }

                /**
                 * Throws its argument cast to the type parameter, so a checked exception can leave
                 * invoke without a throws clause. It never returns normally.
                 */
                @SuppressWarnings("unchecked")
                private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }
            }
            AppHelpersKt.getUserSession().fetchCompanyUsers(String.valueOf(uId), new UsersLoadedCallback());
        }
    }

    /**
     * Posts UsersLoadedTask to the UI thread, so the list rebuild does not run on the fetch
     * callback's thread.
     */
    private final void notifyUsersChanged() {
        WeakReference weakActivity = new WeakReference(this);
        runOnUiThread(new UsersLoadedTask(weakActivity));
    }

    static final class UsersLoadedTask implements Runnable {
        final WeakReference activityRef;

        UsersLoadedTask(WeakReference weakReference) {
            this.activityRef = weakReference;
        }

        @Override
        public final void run() {
            AlertsActivity alertsActivity = (AlertsActivity) this.activityRef.get();
            if (alertsActivity != null) {
                alertsActivity.clearRows();
            }
        }
    }

    /**
     * Resets the loading views and rebuilds rows with no user entries, so the list shows the
     * header and, for an existing alert, the footer. Fetched users stay in users until the toggle
     * turns on.
     */
    private final void clearRows() {
        setLoadingState(8, 0);
        buildRows(new ArrayList<RowItem>());
        AlertAdapter alertAdapter = this.adapter;
        if (alertAdapter != null) {
            alertAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The values are android.view.View visibility constants: 0 VISIBLE, 4 INVISIBLE, 8 GONE. The
     * first goes to the progress bar and the second to the list, both applied on the UI thread.
     */
    private final void setLoadingState(int streamIndex, int uiFlags) {
        runOnUiThread(new LoadingStateTask(streamIndex, uiFlags));
    }

    final class LoadingStateTask implements Runnable {
        final int progressVisibility;
        final int listVisibility;

        LoadingStateTask(int progressVisibility, int listVisibility) {
            this.progressVisibility = progressVisibility;
            this.listVisibility = listVisibility;
        }

        @Override
        public final void run() {
            ProgressBar alertProgressBar = (ProgressBar) AlertsActivity.this.findView(R.id.alertProgressBar);
            if (alertProgressBar != null) {
                alertProgressBar.setVisibility(this.progressVisibility);
            }
            RecyclerView alertsRecyclerView = (RecyclerView) AlertsActivity.this.findView(R.id.alertsRecyclerView);
            if (alertsRecyclerView != null) {
                alertsRecyclerView.setVisibility(this.listVisibility);
            }
        }
    }

    /**
     * Clears rows and refills it in order: one header, one Row per item, then a footer only when
     * an existing alert is being edited.
     */
    private final void buildRows(ArrayList<RowItem> items) {
        this.rows.clear();
        this.rows.add(new TypedItem(ItemType.Header, null, 2, null));
        Iterator<RowItem> it = items.iterator();
        while (it.hasNext()) {
            this.rows.add(new TypedItem(ItemType.Row, it.next()));
        }
        if (this.alert != null) {
            this.rows.add(new TypedItem(ItemType.Footer, null, 2, null));
        }
    }

    /**
     * Looks each id up once and caches the view. A null result is stored too, but a cached null
     * reads as a miss, so that id is looked up again on the next call.
     */
    @Override
    public View findView(int resId) {
        if (this.viewCache11 == null) {
            this.viewCache11 = new HashMap();
        }
        View view = (View) this.viewCache11.get(Integer.valueOf(resId));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(resId);
        this.viewCache11.put(Integer.valueOf(resId), findViewById);
        return findViewById;
    }
}
