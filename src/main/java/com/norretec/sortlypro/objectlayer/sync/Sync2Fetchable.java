/*
 * Holds the inputs and the running state of one paginated sync fetch. The inputs are the cloud
 * manager and endpoint, the company, the updatedSince baseline, the property that receives the
 * next baseline, and optional callbacks that parse a page, prune records and clean up.
 * Sync2FetchKt.fetch reads this configuration and rewrites pageInfo and allowedIDs as it moves
 * from page to page; only those two fields have setters. A second constructor fills in defaults
 * chosen by a bit mask. equals, hashCode and toString cover all ten fields.
 */
package com.norretec.sortlypro.objectlayer.sync;

import java.util.HashSet;

import org.json.JSONObject;

import com.norretec.sortlypro.network.ApiEndpoint;
import com.norretec.sortlypro.network.PaginationInfo;
import com.norretec.sortlypro.objectlayer.ObjectActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KMutableProperty1;

public final class Sync2Fetchable {
    private ObjectActivity cloudManager;
    private ApiEndpoint.SyncEndpoint endpoint;
    private int companyID;
    /**
     * Seconds since the epoch; 0.0 marks a full fetch, and the fetch runs cleanUpRecordsBlock only
     * in that case.
     */
    private double updatedSince;
    /**
     * The fetch sets this property on the cloud manager to the server's request time after the
     * last page.
     */
    private KMutableProperty1<ObjectActivity, Double> lastUpdatedSinceProperty;
    /**
     * The page to request next; after each page that has a successor, it is replaced with
     * nextPage().
     */
    private PaginationInfo pageInfo;
    /**
     * Keys of records seen so far across pages; they are passed to cleanUpRecordsBlock, which
     * removes records outside this set.
     */
    private HashSet<RecordKey> allowedIDs;
    /**
     * Receives the final key set after a full fetch; null means no pruning.
     */
    private Function1<? super HashSet<RecordKey>, Unit> cleanUpRecordsBlock;
    /**
     * Parses one page response and returns the keys it kept from it, or null.
     */
    private Function2<? super JSONObject, ? super ObjectActivity, ? extends HashSet<RecordKey>> onFetchResponse;
    /**
     * Runs once after the last page, for full and incremental fetches alike.
     */
    private Function0<Unit> onCleanup;

    public Sync2Fetchable(ObjectActivity cloudManager, ApiEndpoint.SyncEndpoint endpoint, int companyID,
            double updatedSince, KMutableProperty1<ObjectActivity, Double> lastUpdatedSinceProperty,
            PaginationInfo pageInfo, HashSet<RecordKey> allowedIDs,
            Function1<? super HashSet<RecordKey>, Unit> cleanUpRecordsBlock,
            Function2<? super JSONObject, ? super ObjectActivity, ? extends HashSet<RecordKey>> onFetchResponse,
            Function0<Unit> onCleanup) {
        // cloudManager and the three callbacks may be null, but these four arguments may not.
        Intrinsics.checkParameterIsNotNull(endpoint, "endpoint");
        Intrinsics.checkParameterIsNotNull(lastUpdatedSinceProperty, "lastUpdatedSinceProperty");
        Intrinsics.checkParameterIsNotNull(pageInfo, "pageInfo");
        Intrinsics.checkParameterIsNotNull(allowedIDs, "allowedIDs");
        this.cloudManager = cloudManager;
        this.endpoint = endpoint;
        this.companyID = companyID;
        this.updatedSince = updatedSince;
        this.lastUpdatedSinceProperty = lastUpdatedSinceProperty;
        this.pageInfo = pageInfo;
        this.allowedIDs = allowedIDs;
        this.cleanUpRecordsBlock = cleanUpRecordsBlock;
        this.onFetchResponse = onFetchResponse;
        this.onCleanup = onCleanup;
    }

    // The bits of defaultMask select which of the trailing arguments take their default values
    public Sync2Fetchable(ObjectActivity cloudManager, ApiEndpoint.SyncEndpoint endpoint, int companyID,
            double updatedSince, KMutableProperty1 lastUpdatedSinceProperty, PaginationInfo pageInfo,
            HashSet allowedIDs, Function1 cleanUpRecordsBlock, Function2 onFetchResponse, Function0 onCleanup,
            int defaultMask, DefaultConstructorMarker marker) {
        // Bit 0x20 maps to pageInfo, 0x40 to allowedIDs, 0x80 to cleanUpRecordsBlock, 0x100 to
        // onFetchResponse and 0x200 to onCleanup. For example, a mask of 576 is 0x200 plus 0x40:
        // allowedIDs becomes a new empty set, onCleanup becomes null, and the given pageInfo and
        // other callbacks are kept. Without 0x40, a null allowedIDs fails the primary
        // constructor's check.
        this(cloudManager, endpoint, companyID, updatedSince, lastUpdatedSinceProperty,
                (defaultMask & 0x20) != 0 ? PaginationInfo.Companion.defaultInfo() : pageInfo,
                (defaultMask & 0x40) != 0 ? new HashSet() : allowedIDs,
                (defaultMask & 0x80) != 0 ? (Function1) null : cleanUpRecordsBlock,
                (defaultMask & 0x100) != 0 ? (Function2) null : onFetchResponse,
                (defaultMask & 0x200) != 0 ? (Function0) null : onCleanup);
    }

    public final ObjectActivity getCloudManager() {
        return cloudManager;
    }

    /**
     * Called between pages so that the next request path uses the advanced page.
     */
    public final void setPageInfo(PaginationInfo pageInfo) {
        Intrinsics.checkParameterIsNotNull(pageInfo, "<set-?>");
        this.pageInfo = pageInfo;
    }

    /**
     * The set is replaced, not added to; the fetch builds the union before passing it in.
     */
    public final void setAllowedIDs(HashSet<RecordKey> allowedIDs) {
        Intrinsics.checkParameterIsNotNull(allowedIDs, "<set-?>");
        this.allowedIDs = allowedIDs;
    }

    public final ApiEndpoint.SyncEndpoint getEndpoint() {
        return endpoint;
    }

    public final int getCompanyID() {
        return companyID;
    }

    public final double getUpdatedSince() {
        return updatedSince;
    }

    public final KMutableProperty1<ObjectActivity, Double> getLastUpdatedSinceProperty() {
        return lastUpdatedSinceProperty;
    }

    /**
     * Compares all ten fields. updatedSince uses Double.compare, so NaN equals NaN and 0.0 differs
     * from -0.0, which matches the bit pattern used in hashCode. Callbacks are compared by their
     * own equals.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Sync2Fetchable) {
                Sync2Fetchable fetchable = (Sync2Fetchable) other;
                if (Intrinsics.areEqual(cloudManager, fetchable.cloudManager)
                        && Intrinsics.areEqual(endpoint, fetchable.endpoint) && companyID == fetchable.companyID
                        && Double.compare(updatedSince, fetchable.updatedSince) == 0
                        && Intrinsics.areEqual(lastUpdatedSinceProperty, fetchable.lastUpdatedSinceProperty)
                        && Intrinsics.areEqual(pageInfo, fetchable.pageInfo)
                        && Intrinsics.areEqual(allowedIDs, fetchable.allowedIDs)
                        && Intrinsics.areEqual(cleanUpRecordsBlock, fetchable.cleanUpRecordsBlock)
                        && Intrinsics.areEqual(onFetchResponse, fetchable.onFetchResponse)
                        && Intrinsics.areEqual(onCleanup, fetchable.onCleanup)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final PaginationInfo getPageInfo() {
        return pageInfo;
    }

    public final HashSet<RecordKey> getAllowedIDs() {
        return allowedIDs;
    }

    /**
     * The stored field accepts a wider parameter type; the cast narrows it so the fetch can pass
     * its HashSet<RecordKey>.
     */
    public final Function1<HashSet<RecordKey>, Unit> getCleanUpRecordsBlock() {
        return (Function1<HashSet<RecordKey>, Unit>) (Function1) cleanUpRecordsBlock;
    }

    /**
     * Combines the fields in declaration order as h = h * 31 + field, with 0 for null fields.
     */
    @Override
    public int hashCode() {
        ObjectActivity cloudManager = this.cloudManager;
        int cloudManagerPart = (cloudManager != null ? cloudManager.hashCode() : 0) * 31;
        ApiEndpoint.SyncEndpoint endpoint = this.endpoint;
        int companyPart = ((cloudManagerPart + (endpoint != null ? endpoint.hashCode() : 0)) * 31 + companyID) * 31;
        // The double is folded to an int by XORing the high and low 32 bits of its bit pattern.
        long updatedSinceBits = Double.doubleToLongBits(updatedSince);
        KMutableProperty1<ObjectActivity, Double> lastUpdatedSinceProperty = this.lastUpdatedSinceProperty;
        int propertyPart = ((companyPart + (int) (updatedSinceBits ^ updatedSinceBits >>> 32)) * 31
                + (lastUpdatedSinceProperty != null ? lastUpdatedSinceProperty.hashCode() : 0)) * 31;
        PaginationInfo pageInfo = this.pageInfo;
        int pageInfoPart = (propertyPart + (pageInfo != null ? pageInfo.hashCode() : 0)) * 31;
        HashSet<RecordKey> allowedIDs = this.allowedIDs;
        int allowedIDsPart = (pageInfoPart + (allowedIDs != null ? allowedIDs.hashCode() : 0)) * 31;
        Function1<? super HashSet<RecordKey>, Unit> cleanUpRecordsBlock = this.cleanUpRecordsBlock;
        int cleanUpPart = (allowedIDsPart + (cleanUpRecordsBlock != null ? cleanUpRecordsBlock.hashCode() : 0)) * 31;
        Function2<? super JSONObject, ? super ObjectActivity, ? extends HashSet<RecordKey>> onFetchResponse =
                this.onFetchResponse;
        int responsePart = (cleanUpPart + (onFetchResponse != null ? onFetchResponse.hashCode() : 0)) * 31;
        Function0<Unit> onCleanup = this.onCleanup;
        return responsePart + (onCleanup != null ? onCleanup.hashCode() : 0);
    }

    public final Function2<JSONObject, ObjectActivity, HashSet<RecordKey>> getOnFetchResponse() {
        return (Function2<JSONObject, ObjectActivity, HashSet<RecordKey>>) (Function2) onFetchResponse;
    }

    public final Function0<Unit> getOnCleanup() {
        return onCleanup;
    }

    /**
     * Lists every field, including the string forms of the callback objects.
     */
    @Override
    public String toString() {
        return "Sync2Fetchable(cloudManager=" + cloudManager + ", endpoint=" + endpoint + ", companyID=" + companyID
                + ", updatedSince=" + updatedSince + ", lastUpdatedSinceProperty=" + lastUpdatedSinceProperty
                + ", pageInfo=" + pageInfo + ", allowedIDs=" + allowedIDs + ", cleanUpRecordsBlock="
                + cleanUpRecordsBlock + ", onFetchResponse=" + onFetchResponse + ", onCleanup=" + onCleanup + ")";
    }
}
