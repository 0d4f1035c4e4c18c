/*
 * Requests the user profile and the company list through NetworkManager.fetch and turns each
 * completion into a two-argument callback of (response, error). Both functions use the same
 * handler logic. A reply whose status field is 200 with no error is passed through whole. Any
 * other outcome passes a null response, and a reply whose status field is 404 also has its error
 * dropped, so the caller sees neither data nor error. A null callback means the reply is
 * discarded.
 */
package com.norretec.sortlypro.network;

import com.norretec.sortlypro.utils.AlphaValues;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class ApiRequestsKt {
    public static final void getUserProfile(@NotNull NetworkManager $this$getUserProfile, @Nullable final Function2<? super JSONObject, ? super ApiError, Unit> callback) {
        Intrinsics.checkParameterIsNotNull($this$getUserProfile, "$this$getUserProfile");
        // Adapts fetch's three-argument completion (url, response, error) to the caller's
        // two-argument callback; the generic invoke casts its arguments and forwards them to the
        // typed invoke.
        final class UserProfileResponseHandler extends Lambda implements Function3 {
            UserProfileResponseHandler() {
                super(3);
            }

            @Override
            public Object invoke(Object urlArg, Object responseArg, Object errorArg) {
                this.invoke((String)urlArg, (JSONObject)responseArg, (ApiError)errorArg);
                return Unit.INSTANCE;
            }

            public final void invoke(@NotNull String requestUrl, @Nullable JSONObject response, @Nullable ApiError error) {
                Intrinsics.checkParameterIsNotNull(requestUrl, "requestUrl");
                // The status is read from a field inside the JSON body, not from the HTTP layer; a
                // missing field or any value other than 200 sends control to the else branch.
                if (Intrinsics.areEqual(response != null ? response.opt(AlphaValues.viewTypeCodes.getStatusCodeKey()) : null, 200) && error == null) {
                    if (callback == null) {
                        return;
                    }
                    callback.invoke(response, error);
                } else {
                    if (Intrinsics.areEqual(response != null ? response.opt(AlphaValues.viewTypeCodes.getStatusCodeKey()) : null, 404)) {
                        // A body whose status field is 404 is treated as an empty result rather
                        // than a failure, so the callback receives (null, null) even if fetch
                        // supplied an error.
                        error = null;
                    }

                    if (callback == null) {
                        return;
                    }
                    callback.invoke(null, error);
                }

            }
        }
        // No request body is sent; the handler runs once fetch completes.
        $this$getUserProfile.fetch(true, true, 0, ApiEndpoint.UserProfile.getRawValue(), null, (Function3)(new UserProfileResponseHandler()));
    }

    public static final void getCompanies(@NotNull NetworkManager $this$getCompanies, @Nullable final Function2<? super JSONObject, ? super ApiError, Unit> callback) {
        Intrinsics.checkParameterIsNotNull($this$getCompanies, "$this$getCompanies");
        // Follows the same rules as the profile handler: only status 200 with no error yields
        // data, and 404 yields neither data nor error.
        final class CompaniesResponseHandler extends Lambda implements Function3 {
            CompaniesResponseHandler() {
                super(3);
            }

            @Override
            public Object invoke(Object urlArg, Object responseArg, Object errorArg) {
                this.invoke((String)urlArg, (JSONObject)responseArg, (ApiError)errorArg);
                return Unit.INSTANCE;
            }

            public final void invoke(@NotNull String requestUrl, @Nullable JSONObject response, @Nullable ApiError error) {
                Intrinsics.checkParameterIsNotNull(requestUrl, "requestUrl");
                if (Intrinsics.areEqual(response != null ? response.opt(AlphaValues.viewTypeCodes.getStatusCodeKey()) : null, 200) && error == null) {
                    if (callback == null) {
                        return;
                    }
                    callback.invoke(response, error);
                } else {
                    if (Intrinsics.areEqual(response != null ? response.opt(AlphaValues.viewTypeCodes.getStatusCodeKey()) : null, 404)) {
                        error = null;
                    }

                    if (callback == null) {
                        return;
                    }
                    callback.invoke(null, error);
                }

            }
        }
        $this$getCompanies.fetch(true, true, 0, ApiEndpoint.Companies.getRawValue(), null, (Function3)(new CompaniesResponseHandler()));
    }
}
