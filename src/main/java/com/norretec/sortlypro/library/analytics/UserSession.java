/*
 * Keeps the signed-in user's account state in one JSON dictionary, stored as a single string in
 * app preferences; each read parses it again through getUserDictionary, and each write goes
 * through putValue, which loads, changes and saves the whole object. Sign-in is a chain of
 * callbacks: login, then loadUserWithToken fetches companies, loadCompany fetches the profile,
 * handleUserRoles stores the role and fetches the company, and updateSubscription stores the
 * subscription, marks the user valid and reports success. A failure along the way reports false
 * with a message to the caller's callback instead. syncPaused and syncing live only in memory.
 * logout clears credentials and preferences first, then tears down the object layer and the
 * dictionary.
 */
package com.norretec.sortlypro.library.analytics;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.library.currency.Currency;
import com.norretec.sortlypro.library.currency.DeviceInfo;
import com.norretec.sortlypro.network.ApiEndpoint;
import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.network.ApiRequestsKt;
import com.norretec.sortlypro.network.AuthCredentials;
import com.norretec.sortlypro.network.ErrorCode;
import com.norretec.sortlypro.objectlayer.CloudManagerKt;
import com.norretec.sortlypro.objectlayer.ObjectActivity;
import com.norretec.sortlypro.objectlayer.StatusObject;
import com.norretec.sortlypro.tabbar.dashboard.rows.StockLevelFilter;
import com.norretec.sortlypro.tabbar.item.quickactions.actions.QuickActionManager;
import com.norretec.sortlypro.utils.AlphaValues;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * The StatusObject overrides below (getCompanyId, isMember, isSyncAllowed, isReadOnly,
 * resetSyncLock, isSyncable) answer from the stored dictionary or the preferences store.
 */
public final class UserSession implements StatusObject {
    /**
     * Held only in memory, so it is false in each new instance until setSyncPaused changes it;
     * canSync refuses while it is true.
     */
    private boolean syncPaused;

    /**
     * In memory only, like syncPaused: a sync pass is running.
     */
    private boolean syncing;

    /**
     * getValue gives the lowercase strings compared with the stored RoleType by isMember and
     * isAdminOrOwner; the comparison is exact, so "Admin" would not match.
     */
    public enum RoleName {
        Owner {
            @NonNull
            @Override
            public String getValue() {
                return "owner";
            }
        },
        Admin {
            @NonNull
            @Override
            public String getValue() {
                return "admin";
            }
        },
        Member {
            @NonNull
            @Override
            public String getValue() {
                return "member";
            }
        };

        @NonNull
        public abstract String getValue();
    }

    /**
     * Each getValue is a key inside the stored dictionary, except UserDictionary, which is the
     * preference key under which the whole dictionary string is saved. Several other keys
     * (UserName, HomeOpened, SessionExpired and others) are plain literals used only in this
     * class.
     */
    public enum UserDataKey {
        UserDictionary {
            @NonNull
            @Override
            public String getValue() {
                return "UserDictionary";
            }
        },
        UserValid {
            @NonNull
            @Override
            public String getValue() {
                return "UserValid";
            }
        },
        Email {
            @NonNull
            @Override
            public String getValue() {
                return "Email";
            }
        },
        CompanyID {
            @NonNull
            @Override
            public String getValue() {
                return "CompanyID";
            }
        },
        CompanyName {
            @NonNull
            @Override
            public String getValue() {
                return "CompanyName";
            }
        },
        TermsAndConditions {
            @NonNull
            @Override
            public String getValue() {
                return "TermsAndConditions";
            }
        },
        RoleType {
            @NonNull
            @Override
            public String getValue() {
                return "RoleType";
            }
        },
        BusinessType {
            @NonNull
            @Override
            public String getValue() {
                return "BusinessType";
            }
        },
        Subscription {
            @NonNull
            @Override
            public String getValue() {
                return "Subscription";
            }
        },
        ConnectOnWifiOnly {
            @NonNull
            @Override
            public String getValue() {
                return "ConnectOnWifiOnly";
            }
        },
        ConnectionTemporarilyDisabled {
            @NonNull
            @Override
            public String getValue() {
                return "ConnectionTemporarilyDisabled";
            }
        };

        @NonNull
        public abstract String getValue();
    }

    /**
     * The values contain spaces and are compared exactly with the stored BusinessType;
     * isAssetManagement uses only AssetManagement.
     */
    public enum BusinessTypeName {
        MovingAndStorage {
            @NonNull
            @Override
            public String getValue() {
                return "Moving and Storage";
            }
        },
        AssetManagement {
            @NonNull
            @Override
            public String getValue() {
                return "Asset Management";
            }
        };

        @NonNull
        public abstract String getValue();
    }

    /**
     * Reloads the full dictionary before each write, so keys saved by earlier calls are kept. A
     * JSONException from put is rethrown unchecked through sneakyThrow, so callers need no throws
     * clause.
     */
    private void putValue(@NonNull String key, @NonNull Object value) {
        try {
            JSONObject userDictionary = getUserDictionary();
            userDictionary.put(key, value);
            saveDictionary(userDictionary);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Replaces the stored string entirely; nothing is merged with what was there.
     */
    private void saveDictionary(@NonNull JSONObject value) {
        String dictionary = value.toString();
        AppHelpersKt.getAppPreferences().putString(UserDataKey.UserDictionary.getValue(), dictionary);
    }

    /**
     * Second step of sign-in. userData is the login response; a null response or a missing
     * "access_token" ends the chain with the "Network issue" message.
     */
    private void loadUserWithToken(@Nullable JSONObject userData, @Nullable final Function2<? super Boolean, ? super String, Unit> callback) {
        String optStringOrDefault = userData != null ? AppHelpersKt.optStringOrDefault(userData, "access_token", null) : null;
        if (optStringOrDefault != null) {
            // The bearer credentials are set on the session object before getCompanies is called
            // on that same object.
            setBearerToken(optStringOrDefault);
            ApiRequestsKt.getCompanies(AppHelpersKt.getUserSession(), new Function2<JSONObject, ApiError, Unit>() {
                @Override
                public Unit invoke(@Nullable JSONObject response, @Nullable ApiError error) {
                    if (error != null) {
                        if (callback != null) {
                            callback.invoke(Boolean.valueOf(false), error.getMessage());
                        }
                    } else if (response != null) {
                        // Success passes the companies response on to loadCompany, which keeps the
                        // same callback so the final outcome reaches the original caller.
                        UserSession.this.loadCompany(response, callback);
                    } else if (callback != null) {
                        callback.invoke(Boolean.valueOf(false), "Network issue. Try again!");
                    }
                    return Unit.INSTANCE;
                }
            });
        } else if (callback != null) {
            callback.invoke(Boolean.valueOf(false), "Network issue. Try again!");
        }
    }

    /**
     * Fetches the companies list, not the profile. On error only block runs; on success the
     * details are saved, block runs, and refreshCompany is started last, so block runs before the
     * subscription is refreshed.
     */
    private void fetchUserProfile(@Nullable final Function0<Unit> block) {
        ApiRequestsKt.getCompanies(AppHelpersKt.getUserSession(), new Function2<JSONObject, ApiError, Unit>() {
            @Override
            public Unit invoke(@Nullable JSONObject success, @Nullable ApiError error) {
                if (error != null) {
                    if (block != null) {
                        block.invoke();
                        return Unit.INSTANCE;
                    }
                    return Unit.INSTANCE;
                }
                AppHelpersKt.saveCompanyDetails(success);
                if (block != null) {
                    block.invoke();
                }
                UserSession.this.refreshCompany();
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Third step of sign-in. userData here is the companies response; when saveCompanyDetails
     * returns false the chain stops with the contact-support message and no profile request is
     * made.
     */
    private void loadCompany(@Nullable JSONObject userData, @Nullable final Function2<? super Boolean, ? super String, Unit> callback) {
        if (!AppHelpersKt.saveCompanyDetails(userData)) {
            if (callback != null) {
                callback.invoke(Boolean.valueOf(false), "Company not found. Please contact support: support@vendor.example");
            }
        } else {
            ApiRequestsKt.getUserProfile(AppHelpersKt.getUserSession(), new Function2<JSONObject, ApiError, Unit>() {
                @Override
                public Unit invoke(@Nullable JSONObject response, @Nullable ApiError error) {
                    if (error != null) {
                        String message = error.getMessage();
                        // An error without a message still reports a readable text to the
                        // callback.
                        if (message == null) {
                            message = "Server issue. Contact support!";
                        }
                        if (callback != null) {
                            callback.invoke(Boolean.valueOf(false), message);
                        }
                    } else if (response != null) {
                        UserSession.this.handleUserRoles(response, callback);
                    } else if (callback != null) {
                        callback.invoke(Boolean.valueOf(false), "Server issue. Contact support!");
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Fourth step of sign-in, given the profile response. The name is stored first, so it is kept
     * even when a missing role later ends the chain with a failure.
     */
    private void handleUserRoles(@Nullable JSONObject userData, @Nullable final Function2<? super Boolean, ? super String, Unit> callback) {
        String roleType = null;
        JSONObject user = userData != null ? userData.optJSONObject("user") : null;
        if (user != null) {
            // The user's full name, for the support identity (userName).
            String fullName = (user.optString("first_name") + " " + user.optString("last_name")).trim();
            // optString gives "" for a missing part, and trim removes the space left over: a first
            // name with no last name is stored without a trailing blank, and both missing gives
            // "".
            putValue("UserName", fullName);
        }
        JSONArray roles = user != null ? user.optJSONArray("roles") : null;
        if (roles != null) {
            // Only the first entry of the roles array is read; later roles are ignored.
            JSONObject role = roles.optJSONObject(0);
            if (role != null) {
                roleType = AppHelpersKt.optStringOrDefault(role, "role_type", null);
            }
        }
        // No "user", no "roles", no first role or no "role_type" all end here with the "Server
        // issue" message.
        if (roleType != null) {
            AppHelpersKt.getCompanyStore().setRoleType(roleType);
            // getCompanyId stores 0 when no id is saved, so a missing id fails the check below
            // with the "Server issue" message.
            int companyId = getCompanyId().intValue();
            if (companyId > 0) {
                AppHelpersKt.getUserSession().fetchCompany(companyId, new Function3<String, JSONObject, ApiError, Unit>() {
                    @Override
                    public Unit invoke(@NonNull String unused, @Nullable JSONObject response, @Nullable ApiError error) {
                        if (error != null) {
                            String message = error.getMessage();
                            if (message == null) {
                                message = "Server issue. Contact support!";
                            }
                            if (callback != null) {
                                callback.invoke(Boolean.valueOf(false), message);
                            }
                        } else if (response != null) {
                            // Success hands the company response to updateSubscription, the last
                            // step.
                            UserSession.this.updateSubscription(response, callback);
                        } else if (callback != null) {
                            callback.invoke(Boolean.valueOf(false), "Server issue. Contact support!");
                        }
                        return Unit.INSTANCE;
                    }
                });
            } else if (callback != null) {
                callback.invoke(Boolean.valueOf(false), "Server issue. Contact support!");
            }
            // Runs once fetchCompany has returned, whatever its callback reports, and also after
            // the id check failed. For an email E and company id 7 the tag is "<E>-<7>".
            AppHelpersKt.getDataStore().setUserId(buildUserTag());
        } else if (callback != null) {
            callback.invoke(Boolean.valueOf(false), "Server issue. Contact support!");
        }
    }

    /**
     * Last step of sign-in, also reused by refreshCompany with a null callback. A response without
     * a "subscription" object fails and leaves the stored subscription and UserValid unchanged.
     */
    private void updateSubscription(@NonNull JSONObject userData, @Nullable Function2<? super Boolean, ? super String, Unit> callback) {
        JSONObject subscription = userData.optJSONObject("subscription");
        if (subscription != null) {
            setSubscription(new Subscription(subscription));
            // The chain has succeeded: the user counts as signed in from here on.
            setUserValid(true);
            // Tells local listeners that the stored subscription changed; it is sent on every
            // successful refresh, not only at sign-in.
            LocalBroadcastManager.getInstance(AppHelpersKt.getApp().getApplicationContext())
                    .sendBroadcast(new Intent("SubscriptionRefreshedNotification"));
            if (callback != null) {
                callback.invoke(Boolean.valueOf(true), null);
            }
        } else if (callback != null) {
            callback.invoke(Boolean.valueOf(false), "Server issue. Contact support!");
        }
    }

    private void setBearerToken(@NonNull String token) {
        AppHelpersKt.getUserSession().setCredentials(new AuthCredentials(token, "bearer"));
    }

    /**
     * Errors and null responses are dropped without notice; a success runs updateSubscription,
     * which also sets UserValid and sends the broadcast.
     */
    private void refreshCompany() {
        AppHelpersKt.getUserSession().fetchCompany(getCompanyId().intValue(), new Function3<String, JSONObject, ApiError, Unit>() {
            @Override
            public Unit invoke(@NonNull String unused, @Nullable JSONObject response, @Nullable ApiError error) {
                if (error == null) {
                    if (response != null) {
                        UserSession.this.updateSubscription(response, null);
                    }
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * A blank stored string gives a new empty object that is not saved until the next write.
     * Stored text that is not valid JSON makes the JSONException escape unchecked.
     */
    @NonNull
    private JSONObject getUserDictionary() {
        try {
            String stored = AppHelpersKt.getAppPreferences().getString(UserDataKey.UserDictionary.getValue());
            if (!StringsKt.isBlank(stored)) {
                return new JSONObject(stored);
            }
            return new JSONObject();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    private String buildUserTag() {
        return "<" + AppHelpersKt.getCompanyStore().getEmail() + ">-<"
                + AppHelpersKt.getCompanyStore().getCompanyId().intValue() + ">";
    }

    /**
     * optLong gives 0 when the date was never stored.
     */
    public final long getLastAccountNoticeShownDate() {
        return getUserDictionary().optLong("lastAccountNoticeShownDate");
    }

    public void setCompanyId(int value) {
        putValue(UserDataKey.CompanyID.getValue(), Integer.valueOf(value));
    }

    public final void setLastAccountNoticeShownDate(long value) {
        putValue("lastAccountNoticeShownDate", Long.valueOf(value));
    }

    /**
     * Set once the user reaches Home. The account notice is offered only from then on.
     */
    public final void setHomeOpened(boolean value) {
        putValue("HomeOpened", Boolean.valueOf(value));
    }

    /**
     * Returns the HomeOpened flag, so it stays false until setHomeOpened(true) has been called and
     * again after clearUserData.
     */
    public final boolean shouldShowRatePrompt() {
        return getUserDictionary().optBoolean("HomeOpened");
    }

    /**
     * Set when the server no longer accepts the stored token (soft logout), cleared once the
     * password is verified again.
     */
    public final void setSessionExpired(boolean value) {
        putValue("SessionExpired", Boolean.valueOf(value));
    }

    public final boolean isSessionExpired() {
        return getUserDictionary().optBoolean("SessionExpired");
    }

    /**
     * Drops the stored currency locale, so the currency falls back to the default one.
     */
    public final void resetLocale() {
        AppHelpersKt.getPreferencesStore().setCurrencyIdentifier(null);
    }

    /**
     * True once a first full sync has finished (stored, so it survives restarts; cleared at
     * logout with the rest of the dictionary).
     */
    public Boolean isInitialSyncComplete() {
        return Boolean.valueOf(getUserDictionary().optBoolean("InitialSyncComplete"));
    }

    /**
     * The stored flag is written before the in-memory flag is cleared, and the old-sync order is
     * reset last.
     */
    public void markSyncComplete() {
        putValue("InitialSyncComplete", Boolean.TRUE);
        this.syncing = false;
        // The pass ran to its end: the old-sync order the version migration asked for is done.
        resetSyncLock();
    }

    public Boolean isSyncing() {
        return Boolean.valueOf(this.syncing);
    }

    public final void setSyncing(boolean value) {
        this.syncing = value;
    }

    /**
     * Same result as isSyncable; both defer to canSync.
     */
    public Boolean getSyncEnabled() {
        return Boolean.valueOf(canSync());
    }

    public Boolean isLegacySync() {
        return Boolean.valueOf(AppHelpersKt.getPreferencesStore().isNeedToUseOldSync());
    }

    /**
     * Nothing in the app turns journaling off or asks for a sync from scratch.
     */
    public Boolean isJournalingDisabled() {
        return Boolean.FALSE;
    }

    public Boolean getShouldResetSync() {
        return Boolean.FALSE;
    }

    /**
     * Credentials and preferences are cleared at once, before prepareForLogout finishes. With an
     * object activity the rest of the teardown and completionBlock run once prepareForLogout is
     * done; without one (no sync was set up) they run at once.
     */
    public final void logout(@NonNull final Function0<Unit> completionBlock) {
        AppHelpersKt.getUserSession().clearCredentials();
        AppHelpersKt.getAppPreferences().clearPreferences();
        // Captured only to choose between the two paths below; the teardown reads the object layer
        // again itself.
        ObjectActivity activity = AppHelpersKt.getApp().getObjectLayer();
        Function0<Unit> teardown = new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // The object layer is read again before each reset rather than reusing the
                    // reference captured above, and each reset is skipped when it is null.
                    ObjectActivity current = AppHelpersKt.getApp().getObjectLayer();
                    if (current != null) {
                        CloudManagerKt.resetSyncAndDownloadFlags(current);
                    }
                    current = AppHelpersKt.getApp().getObjectLayer();
                    if (current != null) {
                        CloudManagerKt.resetLastSuccessfulSyncVars(current);
                    }
                    // The object layer is cleared before clearUserData, so the dictionary reset
                    // below runs without an attached layer.
                    AppHelpersKt.getApp().setObjectLayer(null);
                    UserSession.this.clearUserData();
                    // The logout event is tracked before reset is called on the same preferences
                    // object that received the user id at login.
                    AppHelpersKt.getSyncPreferences().trackEvent(null, AnalyticsEvent2.Logout, null);
                    AppHelpersKt.getSyncPreferences().reset();
                    AppHelpersKt.getReportStore().resetItemCount();
                    QuickActionManager.Companion.getInstance().clearActions();
                    StockLevelFilter.companion.reset();
                    // Called only after every reset above, so the caller sees a fully signed-out
                    // state.
                    completionBlock.invoke();
                    return Unit.INSTANCE;
                }
            };
        if (activity != null) {
            CloudManagerKt.prepareForLogout(activity, teardown);
        } else {
            teardown.invoke();
        }
    }

    /**
     * A null value, or a subscription whose toJson gives null, leaves the stored subscription
     * unchanged rather than removing it.
     */
    public final void setSubscription(@Nullable Subscription value) {
        JSONObject json = value != null ? value.toJson() : null;
        if (json != null) {
            putValue(UserDataKey.Subscription.getValue(), json);
        }
    }

    public final void setEmail(@NonNull String value) {
        putValue(UserDataKey.Email.getValue(), value);
    }

    /**
     * First step of sign-in. The access-token argument of the response callback is not used;
     * loadUserWithToken reads the token from the response JSON instead.
     */
    public final void login(@NonNull final String email, @NonNull String password, @Nullable final Function2<? super Boolean, ? super String, Unit> callback) {
        AppHelpersKt.getUserSession().login(email, password, DeviceInfo.INSTANCE.buildDeviceJson(), new Function3<String, JSONObject, ApiError, Unit>() {
            @Override
            public Unit invoke(@NonNull String accessToken, @Nullable JSONObject response, @Nullable ApiError error) {
                if (error != null) {
                    if (callback != null) {
                        callback.invoke(Boolean.valueOf(false), error.getMessage());
                    }
                } else if (response != null) {
                    // These writes and the Login event happen before the later steps, so they
                    // remain even if a later step fails.
                    AppHelpersKt.getCompanyStore().setConnectionTemporarilyDisabled(false);
                    AppHelpersKt.getCompanyStore().setSyncPaused(false);
                    AppHelpersKt.getCompanyStore().setEmail(email);
                    AppHelpersKt.getSyncPreferences().setUserId(AppHelpersKt.getCompanyStore().getEmail());
                    AppHelpersKt.getSyncPreferences().trackEvent(null, AnalyticsEvent2.Login, null);
                    // Hands the login response to the next step with the caller's callback.
                    UserSession.this.loadUserWithToken(response, callback);
                } else if (callback != null) {
                    callback.invoke(Boolean.valueOf(false), "Network issue. Try again!");
                }
                return Unit.INSTANCE;
            }
        });
    }

    public final void setUserValid(boolean value) {
        putValue(UserDataKey.UserValid.getValue(), Boolean.valueOf(value));
    }

    public final void setCompanyName(@NonNull String value) {
        putValue(UserDataKey.CompanyName.getValue(), value);
    }

    /**
     * The stored flag is mirrored, inverted, into the connection settings: true disallows
     * cellular, false allows it.
     */
    public final void setConnectOnWifiOnly(boolean value) {
        putValue(UserDataKey.ConnectOnWifiOnly.getValue(), Boolean.valueOf(value));
        AppHelpersKt.getUserSession().getConnectionSettings().setCellularAllowed(!value);
    }

    public final boolean isUserValid() {
        // A missing key is first stored as false, so the read below always finds a value and later
        // reads need no default.
        if (getUserDictionary().opt(UserDataKey.UserValid.getValue()) == null) {
            putValue(UserDataKey.UserValid.getValue(), Boolean.valueOf(false));
        }
        return getUserDictionary().optBoolean(UserDataKey.UserValid.getValue());
    }

    @NonNull
    public final String getEmail() {
        // The placeholder "Email Unknown" is stored, not only returned, and stays until setEmail
        // replaces it.
        if (getUserDictionary().opt(UserDataKey.Email.getValue()) == null) {
            putValue(UserDataKey.Email.getValue(), "Email Unknown");
        }
        String optString = getUserDictionary().optString(UserDataKey.Email.getValue());
        return optString;
    }

    public final void setTermsAndConditions(@NonNull String value) {
        putValue(UserDataKey.TermsAndConditions.getValue(), value);
    }

    /**
     * Mirrored, inverted, into the connection settings: true turns the connection off, false turns
     * it back on.
     */
    public final void setConnectionTemporarilyDisabled(boolean value) {
        putValue(UserDataKey.ConnectionTemporarilyDisabled.getValue(), Boolean.valueOf(value));
        AppHelpersKt.getUserSession().getConnectionSettings().setEnabled(!value);
    }

    @Override
    @NonNull
    public Integer getCompanyId() {
        // A missing id is stored as 0 before it is returned; callers such as handleUserRoles treat
        // 0 as no company.
        if (getUserDictionary().opt(UserDataKey.CompanyID.getValue()) == null) {
            putValue(UserDataKey.CompanyID.getValue(), Integer.valueOf(0));
        }
        return Integer.valueOf(getUserDictionary().optInt(UserDataKey.CompanyID.getValue()));
    }

    public final void setRoleType(@NonNull String value) {
        putValue(UserDataKey.RoleType.getValue(), value);
    }

    /**
     * Not stored, so a restart or a new instance starts unpaused.
     */
    public final void setSyncPaused(boolean value) {
        this.syncPaused = value;
    }

    /**
     * optString gives "" when no company name is stored.
     */
    @NonNull
    public final String getCompanyName() {
        return getUserDictionary().optString(UserDataKey.CompanyName.getValue());
    }

    public final void setBusinessType(@NonNull String value) {
        putValue(UserDataKey.BusinessType.getValue(), value);
    }

    @NonNull
    public final String getRoleType() {
        return getUserDictionary().optString(UserDataKey.RoleType.getValue());
    }

    @NonNull
    public final String getBusinessType() {
        return getUserDictionary().optString(UserDataKey.BusinessType.getValue());
    }

    /**
     * A new Subscription is built from the stored JSON on each call; null when none is stored.
     */
    @Nullable
    public final Subscription getSubscription() {
        JSONObject optJSONObject = getUserDictionary().optJSONObject(UserDataKey.Subscription.getValue());
        return optJSONObject != null ? new Subscription(optJSONObject) : null;
    }

    @Override
    @NonNull
    public Boolean isMember() {
        return Boolean.valueOf(Intrinsics.areEqual(getRoleType(), RoleName.Member.getValue()));
    }

    @Override
    @NonNull
    public Boolean isSyncAllowed() {
        return AppHelpersKt.getPreferencesStore().isNeedToUseOldSync();
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Clears the old-sync preference; markSyncComplete calls this at the end of a finished pass.
     */
    @Override
    public void resetSyncLock() {
        AppHelpersKt.getPreferencesStore().setNeedToUseOldSync(false);
    }

    /**
     * The signed-in user's first and last name from the profile; empty before the first sign-in.
     */
    @NonNull
    public final String userName() {
        return getUserDictionary().optString("UserName");
    }

    /**
     * Keeps the company's settings from its JSON (the companies response): whether the text
     * feature is on, whether the barcode field is hidden and whether members may not delete
     * top-level entries. A missing setting is stored as off.
     */
    public final void setCompanySettings(@Nullable JSONObject company) {
        // Each setting goes through its own putValue, so the dictionary is rewritten three times.
        // A company of {"text_enabled":true} stores TextEnabled true and the other two false; a
        // null company stores all three false.
        putValue("TextEnabled", Boolean.valueOf(company != null && company.optBoolean("text_enabled")));
        putValue("BarcodeHidden", Boolean.valueOf(company != null && company.optBoolean("hide_barcode")));
        putValue("MemberDeletionRestricted", Boolean.valueOf(company != null && company.optBoolean("restrict_member_deletion")));
    }

    public final boolean isTextEnabled() {
        return getUserDictionary().optBoolean("TextEnabled");
    }

    public final boolean isBarcodeHidden() {
        return getUserDictionary().optBoolean("BarcodeHidden");
    }

    public final boolean isMemberDeletionRestricted() {
        return getUserDictionary().optBoolean("MemberDeletionRestricted");
    }

    /**
     * Deleting tags is left to owners and admins.
     */
    public final boolean canDeleteTags() {
        return isAdminOrOwner();
    }

    /**
     * Any other role, including the "" returned when none is stored, gives false.
     */
    public final boolean isAdminOrOwner() {
        return Intrinsics.areEqual(getRoleType(), RoleName.Admin.getValue()) || Intrinsics.areEqual(getRoleType(), RoleName.Owner.getValue());
    }

    @NonNull
    public Boolean isAssetManagement() {
        // Only the exact text "Asset Management" matches; an empty or differently spelled business
        // type gives false.
        return Boolean.valueOf(Intrinsics.areEqual(getBusinessType(), BusinessTypeName.AssetManagement.getValue()));
    }

    /**
     * On the first read with no stored value, cellular is allowed and false is stored, so the
     * connection settings agree with the default.
     */
    public final boolean isConnectOnWifiOnly() {
        if (getUserDictionary().opt(UserDataKey.ConnectOnWifiOnly.getValue()) == null) {
            AppHelpersKt.getUserSession().getConnectionSettings().setCellularAllowed(true);
            putValue(UserDataKey.ConnectOnWifiOnly.getValue(), Boolean.valueOf(false));
        }
        return getUserDictionary().optBoolean(UserDataKey.ConnectOnWifiOnly.getValue());
    }

    public final boolean isConnectionTemporarilyDisabled() {
        // On the first read with no stored value, the connection is enabled and false is stored,
        // keeping settings and dictionary in step.
        if (getUserDictionary().opt(UserDataKey.ConnectionTemporarilyDisabled.getValue()) == null) {
            AppHelpersKt.getUserSession().getConnectionSettings().setEnabled(true);
            putValue(UserDataKey.ConnectionTemporarilyDisabled.getValue(), Boolean.valueOf(false));
        }
        return getUserDictionary().optBoolean(UserDataKey.ConnectionTemporarilyDisabled.getValue());
    }

    /**
     * The checks short-circuit in order: while syncPaused is true the dictionary is not read and
     * no defaults are written. Example: not paused, Wi-Fi-only on and connection type 0 makes
     * isWifiRestricted true, so the result is false.
     */
    public final boolean canSync() {
        return !this.syncPaused && !isWifiRestricted() && !isConnectionTemporarilyDisabled();
    }

    public final boolean isWifiRestricted() {
        // Computed first; when the Wi-Fi-only setting is off the result is false whatever the
        // connection type.
        boolean noWifi = AppHelpersKt.getUserSession().getInternetReachability().getConnectionType() == 0;
        // The Wi-Fi-only setting is always read so that its default gets stored
        return !isConnectOnWifiOnly() ? false : noWifi;
    }

    /**
     * Refreshes role, company details and subscription outside sign-in. Success only updates
     * stored state and may schedule a sync; nothing is reported to a caller.
     */
    public final void refreshUserProfile() {
        ApiRequestsKt.getUserProfile(AppHelpersKt.getUserSession(), new Function2<JSONObject, ApiError, Unit>() {
            @Override
            public Unit invoke(@Nullable JSONObject success, @Nullable ApiError error) {
                if (error != null) {
                    boolean sameDomain = Intrinsics.areEqual(error.getDomain(), AlphaValues.viewTypeCodes.getErrorDomain());
                    ErrorCode errorCode = ErrorCode.serverNotAuthenticated;
                    // Only this one error (matching domain and the serverNotAuthenticated code)
                    // triggers the soft-logout broadcast; the refresh then stops.
                    if (sameDomain && error.getCode() == errorCode.getValue()) {
                        LocalBroadcastManager.getInstance(AppHelpersKt.getApp().getApplicationContext())
                                .sendBroadcast(new Intent("UserSoftLogoutNotification"));
                        return Unit.INSTANCE;
                    } else {
                        Log.e("GetUserProfileError", error.toString());
                        return Unit.INSTANCE;
                    }
                }
                // Reads the role type the same way handleUserRoles does, from the first role only;
                // a missing role leaves the stored role type unchanged.
                try {
                    JSONObject user = success != null ? success.optJSONObject("user") : null;
                    JSONArray roles = user != null ? user.optJSONArray("roles") : null;
                    JSONObject role = roles != null ? roles.optJSONObject(0) : null;
                    if (role != null) {
                        String roleType = AppHelpersKt.optStringOrDefault(role, "role_type", null);
                        if (roleType != null) {
                            AppHelpersKt.getCompanyStore().setRoleType(roleType);
                        }
                    }
                } catch (Exception unused) {
                }
                // Runs whether or not a role was found; fetchUserProfile invokes the block below
                // after its companies request, on success or failure.
                UserSession.this.fetchUserProfile(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // A sync start is scheduled only when the stored sync state is false, and
                        // also when the companies request failed, since the block runs on error
                        // too.
                        if (!AppHelpersKt.getPreferencesStore().getSyncState()) {
                            String str = "------- Refresh Company Information Updated >>> SYNC STARTS IF REQUIRED -------";
                            AppHelpersKt.logDebugMessage(str);
                            AppHelpersKt.scheduleSyncStart();
                        }
                        return Unit.INSTANCE;
                    }
                });
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Sends the default currency with its locale's display language and country to the company's
     * currency endpoint.
     */
    public final void updateCompanyCurrency() {
        try {
            Currency currentCurrency = Currency.Companion.getDefaultCurrency();
            String currencyCode = currentCurrency != null ? currentCurrency.getCurrencyCode() : null;
            String language = null;
            String displayLanguage = Currency.Companion.getLocaleForCurrency(currencyCode).getDisplayLanguage();
            String country = Currency.Companion.getLocaleForCurrency(currencyCode).getDisplayCountry();
            // Language and country are sent together or not at all: if either is null, both are
            // left null.
            if (displayLanguage != null && country != null) {
                language = displayLanguage;
            } else {
                country = null;
            }
            JSONObject company = new JSONObject();
            // JSONObject.put with a null value removes the key, so a missing currency code,
            // language or country is left out of the body rather than sent as null.
            company.put("currency_code", currencyCode);
            company.put("language", language);
            company.put("country", country);
            JSONObject body = new JSONObject();
            body.put("company", company);
            // Fills the ":company_id" placeholder with the stored id, for example 42 for a company
            // with id 42, or 0 when no id is stored; the match is case-sensitive.
            String path = StringsKt.replace(ApiEndpoint.UpdateCompanyCurrency.getRawValue(), ":company_id",
                    String.valueOf(getCompanyId().intValue()), false);
            // The response goes to CurrencyUpdateLogger, which only logs it; this method returns
            // before any result and reports nothing to its caller.
            AppHelpersKt.getUserSession().fetch(true, false, 2, path, body, CurrencyUpdateLogger.INSTANCE);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The two setters run first so the connection settings are switched back to enabled and
     * cellular allowed; their writes to the old dictionary are then discarded.
     */
    public final void clearUserData() {
        setConnectOnWifiOnly(false);
        setConnectionTemporarilyDisabled(false);
        // The key is removed and then saved again as an empty object, so later reads parse "{}"
        // and getters store their defaults afresh.
        AppHelpersKt.getAppPreferences().remove(UserDataKey.UserDictionary.getValue());
        saveDictionary(new JSONObject());
    }

    @Override
    @NonNull
    public Boolean isSyncable() {
        return Boolean.valueOf(canSync());
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so any Throwable passes through without a throws
        // clause. The RuntimeException return type only lets callers write "throw sneakyThrow(e)"
        // so the compiler sees that branch end; the method never returns.
        throw (T) thrown;
    }
}
