/*
 * Sends app usage events to Amplitude and keeps the user's profile properties there current. The
 * constructor sets up the shared Amplitude client with a key chosen by build flavor. Each
 * trackEvent call first refreshes user properties from the current session, then logs the event's
 * wire name with optional JSON properties. A running count of added items is stored in app
 * preferences through AddedItemsCounter; each addedItem event increments it, and it is reported as
 * the items_added user property. trackTransaction turns a journal transaction into a node or tag
 * event on the IO executor, and trackQuantityEdited logs an edited-item event directly.
 */
package com.norretec.sortlypro.library.analytics;

import com.amplitude.api.Amplitude;
import com.norretec.sortlypro.BuildConfig;
import com.norretec.sortlypro.image.StringUtilsKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt;
import com.norretec.sortlypro.objectlayer.extensions.TransactionValueUtilsKt;
import com.norretec.sortlypro.objectlayer.journal.NodeHelpersKt;
import com.norretec.sortlypro.objectlayer.journal.TransactionType;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.SyncSummary;
import com.norretec.sortlypro.objectlayer.model.Transaction;
import com.norretec.sortlypro.objectlayer.model.TransactionValue;
import com.norretec.sortlypro.style.AppConfig;

import java.util.List;

import org.json.JSONObject;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class AnalyticsTracker {
    /**
     * Preferences key that stores the added-items count; the counter reads it through
     * getCounterKey on every access.
     */
    private static String counterKey;
    /**
     * Shared accessor with no state of its own; the count lives only in app preferences, so it
     * survives restarts and every tracker instance sees the same value.
     */
    public static final AddedItemsCounter itemsAddedCounter;

    static {

        counterKey = "items_added_counter";
        itemsAddedCounter = new AddedItemsCounter(null);
        counterKey = "items_added_counter";

    }

    /**
     * Every new instance re-initializes the client, because Amplitude.getInstance() always returns
     * the same default instance.
     */
    public AnalyticsTracker() {

        initialize();
    }

    private final void initialize() {
        String string;

        // The production key is used only when BuildConfig.PROD is true; any other build gets the
        // development key.
        Boolean isProd = BuildConfig.PROD;

        if (isProd.booleanValue()) {

            string = AppConfig.ZendeskConfig.ApiEndpoints.getProdApiKey();
        } else {
            string = AppConfig.ZendeskConfig.ApiEndpoints.getDevApiKey();
        }

        Amplitude.getInstance().initialize(AppHelpersKt.getApp().getApplicationContext(), string);
    }

    /**
     * Pushes the session's profile to Amplitude as user properties; trackEvent calls it before
     * every logged event, so each event carries current values. Keys whose values are unknown are
     * left out rather than sent as null.
     */
    private final void sendUserProperties() {
        try {
            UserSession usersession;
            String name;
            String roletype;
            Subscription subscription;


            usersession = AppHelpersKt.getCompanyStore();

            // With no valid user, no properties are sent, but trackEvent still logs the event
            // afterwards.
            if (!usersession.isUserValid()) return;

            JSONObject properties = new JSONObject();
            // Only the MD5 hex digest of the email is sent as the user id.
            String hexEmail = StringUtilsKt.md5Hex(usersession.getEmail());

            properties.put("userID", hexEmail);

            int companyId = usersession.getCompanyId();

            // A company id of zero or less is treated as absent and omitted.
            if (companyId > 0) {
                properties.put("companyID", companyId);
            }

            Subscription subscription2 = usersession.getSubscription();

            // The plan name stays null when there is no subscription or no base plan, and then the
            // plan key is skipped.
            name = null;

            if (subscription2 != null) {
                Plan plan = subscription2.getBasePlan();

                if (plan != null) {
                    name = plan.getName();
                }
            }

            if (name != null) {
                properties.put("plan", name);
            }

            roletype = usersession.getRoleType();

            if (roletype != null) {
                properties.put("role", roletype);
            }

            subscription = usersession.getSubscription();


            if (subscription != null) {
                String userStatus = subscription.getStatus();

                if (userStatus != null) {
                    properties.put("subscription", userStatus);
                }
            }

            // Read from preferences at send time, so it already includes any increment trackEvent
            // made just before calling here.
            properties.put("items_added", AddedItemsCounter.getCount(itemsAddedCounter));
            Amplitude.getInstance().setUserProperties(properties);
        } catch (Throwable throwable) {
            // JSONException from put, or any other failure, reaches the caller of trackEvent
            // unchanged.
            throw rethrow(throwable);
        }
    }

    // Default-argument bridge: bit 2 of the mask means properties were not supplied.
    public static void trackEvent(AnalyticsTracker tracker, AnalyticsEvent event, JSONObject properties, int mask, Object itemId) {

        // Whatever was passed for properties is then discarded, so the event is logged with no
        // properties.
        if ((mask & 2) != 0) {
            properties = (JSONObject) null;
        }
        tracker.trackEvent(event, properties);
    }


    /**
     * Catalogue of tracked events; each constant carries the exact name sent to Amplitude, and
     * getCategory groups the constants into broader categories.
     */
    public enum AnalyticsEvent {
        openedApp("open_app"),
        viewedRegistrationPage("view_registration_page"),
        signUpCompleted("signup_complete"),
        signUpCompanyName("signup_companyname"),
        onboardingWelcomeScreenShown("obt_welcome"),
        firstEntryCreated("obt_firstentry"),
        addedItem("added_item"),
        deletedItem("deleted_item"),
        movedItem("moved_item"),
        editedItem("edited_item"),
        clonedItem("cloned_item"),
        changedQuantity("qa_quantity_item"),
        generatedPostLabels("glabels_item"),
        addedFolder("added_folder"),
        deletedFolder("deleted_folder"),
        movedFolder("moved_folder"),
        editedFolder("edited_folder"),
        clonedFolder("cloned_folder"),
        exportedNode("exported_node"),
        addedTag("added_tag"),
        generatedPreLabels("generated_labels"),
        viewedUpsellPopup("view_upsell_popup"),
        viewedQuickActions("view_quickaction"),
        viewedScanToSearch("view_searchscan"),
        viewStartTrialPopup("view_starttrial_popup"),
        viewPlans("view_plans"),
        filterDashboardStockLevels("filter_dashboard_stock_levels");

        private final String value;


        /**
         * Category labels; getValue returns the capitalized label string, not the constant's name.
         */
        public enum EventCategory {
            launch("Launch"),
            signup("Signup"),
            node("Node"),
            tag("Tag"),
            qrLabels("QR_Labels"),
            upgrade("Upgrade"),
            quickAction("Quick_Action"),
            scan("Scan"),
            onboarding("Onboarding"),
            more("More"),
            dashboard("Dashboard");
            private final String value;

            public final String getValue() {
                return this.value;
            }

            private EventCategory(String value) {
                this.value = value;
            }
        }


        public final String getValue() {
            return value;
        }


        private AnalyticsEvent(String value) {
            this.value = value;
        }

        /**
         * Every constant has a case, so the default branch is reached only if a constant is added
         * without a mapping here, and it then throws instead of returning a category. Example:
         * changedQuantity and exportedNode both map to node.
         */
        public final EventCategory getCategory() {
            switch (this) {
                case openedApp:
                    return EventCategory.launch;
                case viewedRegistrationPage:
                case signUpCompleted:
                case signUpCompanyName:
                    return EventCategory.signup;
                case onboardingWelcomeScreenShown:
                case firstEntryCreated:
                    return EventCategory.onboarding;
                case addedItem:
                case deletedItem:
                case movedItem:
                case editedItem:
                case clonedItem:
                case changedQuantity:
                case generatedPostLabels:
                case addedFolder:
                case deletedFolder:
                case movedFolder:
                case editedFolder:
                case clonedFolder:
                case exportedNode:
                    return EventCategory.node;
                case addedTag:
                    return EventCategory.tag;
                case generatedPreLabels:
                    return EventCategory.qrLabels;
                case viewedUpsellPopup:
                    return EventCategory.upgrade;
                case viewedQuickActions:
                    return EventCategory.quickAction;
                case viewedScanToSearch:
                    return EventCategory.scan;
                case viewPlans:
                case viewStartTrialPopup:
                    return EventCategory.more;
                case filterDashboardStockLevels:
                    return EventCategory.dashboard;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        /**
         * Returns the same string as getValue; this is the name trackEvent passes to logEvent,
         * e.g. addedItem is logged as added_item.
         */
        public final String getDescription() {
            return this.value;
        }
    }

    /**
     * Zeroes the stored added-items count and clears all user properties on the client; the next
     * trackEvent call fills them in again from the session.
     */
    public final void resetItemCount() {
        AddedItemsCounter.setCount(itemsAddedCounter, 0L);
        Amplitude.getInstance().clearUserProperties();
    }


    /**
     * An addedItem event first bumps the stored counter, then user properties are refreshed, then
     * the event is logged. The order matters: with a stored count of 4, an addedItem call stores
     * 5, and the user properties sent with it already report items_added 5. properties may be
     * null.
     */
    public final void trackEvent(AnalyticsEvent event, JSONObject properties) {

        // A null event throws here, before the counter or Amplitude is touched.
        Intrinsics.checkParameterIsNotNull(event, "event");

        if (event == AnalyticsEvent.addedItem) {
            AddedItemsCounter counter = itemsAddedCounter;

            AddedItemsCounter.setCount(itemsAddedCounter, AddedItemsCounter.getCount(counter) + 1);
        }


        sendUserProperties();

        String description = event.getDescription();

        Amplitude.getInstance().logEvent(description, properties);
    }

    /**
     * Holds no fields: every read and write goes straight to app preferences under counterKey.
     */
    public static final class AddedItemsCounter {
        private AddedItemsCounter() {
        }

        public AddedItemsCounter(DefaultConstructorMarker marker) {
            this();
        }

        private final long readCount() {
            long value;

            value = AppHelpersKt.getAppPreferences().getLong(AnalyticsTracker.getCounterKey());

            return value;
        }

        /**
         * Static entry points used by the tracker; each forwards to the private read or write on
         * the given instance.
         */
        public static final long getCount(AddedItemsCounter counter) {
            return counter.readCount();
        }

        private final void writeCount(long count) {
            AppHelpersKt.getAppPreferences().putLong(AnalyticsTracker.getCounterKey(), count);
        }

        public static final void setCount(AddedItemsCounter counter, long count) {
            counter.writeCount(count);
        }

    }

    public static final String getCounterKey() {
        return counterKey;
    }

    /**
     * Maps one journal transaction to an analytics event and logs it asynchronously. The notes are
     * parsed as a TransactionType raw value, and the description is used as the node's object id.
     * If the notes, the parsed type or the description is null, nothing is scheduled. The method
     * returns before the event is logged, and trackEvent then runs on the IO executor thread.
     */
    public final void trackTransaction(Transaction transaction) {
        Intrinsics.checkParameterIsNotNull(transaction, "transaction");

        final Ref.ObjectRef ref;

        String notes;
        TransactionType transactionType;
        String nodeName;

        // Mutable holder that lets the anonymous Runnable record the chosen event; it starts null
        // and stays null for types that have no matching event.
        ref = new Ref.ObjectRef();


        ref.element = (AnalyticsEvent) null;

        // Created on the caller's thread but filled only inside the Runnable.
        JSONObject properties = new JSONObject();

        notes = transaction.getNotes();

        transactionType = TransactionType.Companion.fromRawValue(notes);
        nodeName = transaction.getDescription();

        if (notes != null && transactionType != null && nodeName != null) {

            AppHelpersKt.getIoExecutor().execute((Runnable) new Runnable() {
                @Override
                public final void run() {
                    try {
                        List<SyncSummary> list;
                        Node parent;


                        // The node lookup, photos and parent are all resolved off the calling
                        // thread. If no node matches the id, all three are null, and only
                        // CreateTag can still produce an event.
                        Node node2 = NodeExtensionsKt.getNodeForObjectID(Node.companion, nodeName);

                        if (node2 != null) {
                            list = NodeHelpersKt.getNodePhotos(node2);
                        } else {
                            list = null;
                        }

                        if (node2 != null) {
                            parent = NodeHelpersKt.getParent(node2);
                        } else {
                            parent = null;
                        }

                        TransactionValueUtilsKt.getTransactionOldValueFromTransactionId(TransactionValue.Companion, transaction.getId());

                        TransactionValueUtilsKt.getTransactionValueFromTransactionId(TransactionValue.Companion, transaction.getId());


                        TransactionType type = transactionType;



                        if (type != null) {


                            // Transaction types not listed here leave the event null, so they are
                            // never logged.
                            switch (type) {
                                case CreateNode: {
                                    if (node2 != null) {

                                        // from is items when the new node has no parent, and
                                        // within_folder otherwise.
                                        ref.element = NodeHelpersKt.isItem(node2) ? AnalyticsEvent.addedItem : AnalyticsEvent.addedFolder;

                                        properties.put("from", parent == null ? "items" : "within_folder");

                                        // Example: a new item with three photos, a labelUrl and no
                                        // labelUrlExtra sends photos 3 and barcodes 1; barcodes
                                        // counts how many of the two label URLs are set, from 0 to
                                        // 2.
                                        int count = list != null ? list.size() : 0;
                                        int photos = 0;

                                        if (node2.getLabelUrl() != null) {
                                            photos += 1;
                                        }

                                        if (node2.getLabelUrlExtra() != null) {
                                            photos += 1;
                                        }

                                        properties.put("photos", count);
                                        properties.put("barcodes", photos);

                                        break;
                                    }
                                    break;
                                }
                                // Both move variants log the same event; only whether the node is
                                // an item decides between movedItem and movedFolder.
                                case MoveNode:
                                case FullMoveNode: {
                                    if (node2 != null) {
                                        ref.element = NodeHelpersKt.isItem(node2) ? AnalyticsEvent.movedItem : AnalyticsEvent.movedFolder;
                                        break;
                                    }
                                    break;
                                }
                                case DeleteNode: {
                                    if (node2 != null) {
                                        ref.element = NodeHelpersKt.isItem(node2) ? AnalyticsEvent.deletedItem : AnalyticsEvent.deletedFolder;
                                        break;
                                    }
                                    break;
                                }
                                // Attribute, tag, label, attachment and photo edits all log a
                                // single edited event; when the transaction's unit is present, it
                                // is sent as fields.
                                case UpdateManyNodeAttributes:
                                case UpdateNodeAttribute:
                                case ManageQRLabel:
                                case ManageManyNodeTag:
                                case ManageAttachment:
                                case ManageNodePhoto: {
                                    if (node2 != null) {
                                        ref.element = NodeHelpersKt.isItem(node2) ? AnalyticsEvent.editedItem : AnalyticsEvent.editedFolder;
                                        String unit = transaction.getUnit();
                                        if (unit != null) {
                                            properties.put("fields", unit);
                                            break;
                                        }
                                        break;
                                    }
                                    break;
                                }
                                // Tag creation does not depend on the node lookup, so it is logged
                                // even when node2 is null.
                                case CreateTag: {
                                    ref.element = AnalyticsEvent.addedTag;
                                    break;
                                }
                            }
                        }

                        AnalyticsEvent analyticsEvent = (AnalyticsEvent) ref.element;



                        // Because this goes through trackEvent, a created item also increments the
                        // added-items counter.
                        if (analyticsEvent != null) {

                            AnalyticsTracker.this.trackEvent(analyticsEvent, properties);
                        }
                    } catch (Throwable throwable) {
                        throw rethrow(throwable);
                    }

                }
            });


        }
    }

    /**
     * Logs editedItem with fields set to quantity, the same shape trackTransaction sends for
     * attribute edits; it never changes the added-items counter.
     */
    public final void trackQuantityEdited() {
        try {
            JSONObject param;

            param = new JSONObject().put("fields", "quantity");

            trackEvent(AnalyticsEvent.editedItem, param);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }


    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw rethrow(t) so that path
        // counts as ending.
        throw (T) thrown;
    }

}
