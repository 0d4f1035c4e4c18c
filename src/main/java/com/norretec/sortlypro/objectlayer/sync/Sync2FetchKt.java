/*
 * Runs a paginated sync fetch described by a Sync2Fetchable, sending one request per page through
 * the cloud manager's network manager. Each response becomes a PaginationInfo and goes to the
 * fetchable's parser, and the record keys the parser returns are added to the fetchable's allowed
 * set. While pages remain, the function advances the stored page and calls itself again from
 * inside the response callback. After the last page it can prune local records that were not seen,
 * runs the cleanup hook, saves the server's request time, and reports completion by calling error
 * with null.
 */
package com.norretec.sortlypro.objectlayer.sync;

import java.util.Date;
import java.util.HashSet;

import org.json.JSONObject;

import com.norretec.sortlypro.image.StringUtilsKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.network.NetworkManager;
import com.norretec.sortlypro.network.PaginationInfo;
import com.norretec.sortlypro.objectlayer.ObjectActivity;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class Sync2FetchKt {
    public static final void fetch(final Sync2Fetchable fetchable,
            final Function1<? super PaginationInfo, Unit> success, final Function1<? super ApiError, Unit> error) {
        Intrinsics.checkParameterIsNotNull(fetchable, "$this$fetch");
        final ObjectActivity cloudManager = fetchable.getCloudManager();
        NetworkManager nwManager;
        if (cloudManager != null) {
            nwManager = cloudManager.getNwManager();
        } else {
            nwManager = null;
        }
        // A missing cloud manager and a missing network manager are handled the same way: error
        // gets null, which is also the value it gets on normal completion, and no request is made.
        if (nwManager == null) {
            if (error != null) {
                error.invoke(null);
            }
            AppHelpersKt.logDebugMessage("NetworkManager is NULL");
            return;
        }
        // Callback for one page response; its first argument is unused but must not be null.
        final class ResponseHandler extends Lambda implements Function3 {
            ResponseHandler() {
                super(3);
            }

            @Override
            public Object invoke(Object ignored, Object response, Object apiError) {
                invoke((String) ignored, (JSONObject) response, (ApiError) apiError);
                return Unit.INSTANCE;
            }

            public final void invoke(String ignored, JSONObject dataResponse, ApiError apiError) {
                Intrinsics.checkParameterIsNotNull(ignored, "<anonymous parameter 0>");
                // The page is processed only with no error and a non-null body; otherwise control
                // falls through to error(apiError), which is null when only the body is missing.
                if (apiError == null && dataResponse != null) {
                    // The per-page size comes from the page info that produced this request, so
                    // later pages keep the same size.
                    PaginationInfo pageInfo = PaginationInfo.Companion.fromJson(dataResponse,
                            fetchable.getPageInfo().getPerPage());
                    // For a first page with more pages after it, success fires twice: first here
                    // with previousPage(), then below with pageInfo itself, before the next
                    // request.
                    if (pageInfo.hasNextPage() && fetchable.getPageInfo().getCurrentPage() == 1) {
                        if (success != null) {
                            success.invoke(pageInfo.previousPage());
                        }
                    }
                    // The parser merges the page into the local store and returns the keys it
                    // kept; a null parser or a null result adds nothing.
                    Function2<JSONObject, ObjectActivity, HashSet<RecordKey>> onFetchResponse =
                            fetchable.getOnFetchResponse();
                    HashSet<RecordKey> ids;
                    if (onFetchResponse != null) {
                        ids = onFetchResponse.invoke(dataResponse, cloudManager);
                    } else {
                        ids = null;
                    }
                    HashSet<RecordKey> updatedAllowedIDs = fetchable.getAllowedIDs();
                    // Union builds a new set, so the set the fetchable already holds is not
                    // modified; for example, {a,b} plus page keys {b,c} gives {a,b,c}.
                    if (ids != null && !ids.isEmpty()) {
                        updatedAllowedIDs = CollectionsKt.toHashSet(CollectionsKt.union(updatedAllowedIDs, ids));
                    }
                    if (pageInfo.hasNextPage()) {
                        if (success != null) {
                            success.invoke(pageInfo);
                        }
                        // The page and the accumulated keys are saved before recursing, because
                        // the recursive call builds its request path from getPageInfo().
                        fetchable.setPageInfo(pageInfo.nextPage());
                        fetchable.setAllowedIDs(updatedAllowedIDs);
                        fetch(fetchable, success, error);
                    } else {
                        // Pruning runs only for a full fetch, where updatedSince is 0.0; an
                        // incremental fetch leaves unseen local records alone.
                        if (fetchable.getUpdatedSince() == 0.0) {
                            Function1<HashSet<RecordKey>, Unit> cleanUpRecordsBlock =
                                    fetchable.getCleanUpRecordsBlock();
                            if (cleanUpRecordsBlock != null) {
                                cleanUpRecordsBlock.invoke(updatedAllowedIDs); // cleanup at the end of fetch
                            }
                        }
                        Function0<Unit> onCleanup = fetchable.getOnCleanup();
                        if (onCleanup != null) {
                            onCleanup.invoke();
                        }
                        // The server's request time from meta becomes the next updatedSince
                        // baseline; a missing meta or request_time, or a null parse result, skips
                        // the save.
                        JSONObject meta = dataResponse.optJSONObject("meta");
                        String timeString;
                        if (meta != null) {
                            timeString = AppHelpersKt.optStringOrDefault(meta, "request_time", null);
                        } else {
                            timeString = null;
                        }
                        Date lastDate;
                        if (timeString != null) {
                            lastDate = StringUtilsKt.parseDate(timeString);
                        } else {
                            lastDate = null;
                        }
                        // Only stored for the app's current cloud manager
                        if (lastDate != null && cloudManager == AppHelpersKt.getObjectLayer()) {
                            // Stored as seconds since the epoch, boxed as a Double, the unit the
                            // next request's updated_since takes.
                            fetchable.getLastUpdatedSinceProperty().set(cloudManager,
                                    Double.valueOf(lastDate.getTime() / 1000.0));
                        }
                        // Completion is reported through error with a null argument; success is
                        // not called for the last page.
                        if (error != null) {
                            error.invoke(null);
                        }
                    }
                    return;
                }
                if (error != null) {
                    error.invoke(apiError);
                }
            }
        }
        // The request path encodes the company, updatedSince and the current page, so each
        // recursive call asks for the page stored just before it.
        nwManager.fetch(true, true, 0, fetchable.getEndpoint().path(fetchable.getCompanyID(),
                fetchable.getUpdatedSince(), fetchable.getPageInfo()), null, (Function3) new ResponseHandler());
    }
}
