/*
 * Persists app settings as one JSON object, stored as a string under the preference key settings.
 * A few values live directly in preferences instead: the first-time marker, the first-time-login
 * flag and the device identifier. Each setter goes through putSetting, which reads and parses the
 * whole object, changes one key and writes it all back. Boolean getters fall back to a per-key
 * default when a key is missing, and the onboarding step and session flag live only in memory.
 * checkVersionMigration compares the stored app version with the hard-coded current one to decide
 * on the old-sync flag, then records the current version.
 */
package com.norretec.sortlypro.library.analytics;

import com.google.gson.Gson;
import com.norretec.sortlypro.BuildConfig;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.library.currency.Currency;
import com.norretec.sortlypro.style.AppConfig;
import com.norretec.sortlypro.utils.OnboardingDialog;
import com.norretec.sortlypro.utils.PreferenceUtil;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings store. Keeps the app settings as one JSON object in the local preferences.
 *
 * @property defaultSortMode default sort mode.
 * @property onboardingStep onboarding step.
 */
public final class SettingsStore {
    /**
     * Held only in this instance, never written to preferences.
     */
    private boolean sessionStarted;
    private final AppConfig.SortMode defaultSortMode = AppConfig.SortMode.Newest;

    /**
     * Plain preference key, outside the settings JSON object.
     */
    private final String firstTimeLoginKey = "isFirstTimeLogin";

    /**
     * In memory only; setOnboardingStep also persists the flag that asks for the step to be shown.
     */
    private OnboardingDialog.OnboardingMode onboardingStep = OnboardingDialog.OnboardingMode.SignupWelcome;
    private String cachedValue = "";

    private String pendingKey = "";

    /**
     * Read-modify-write of the whole settings object. JSONObject.put with a null value removes the
     * key instead of storing it. Any exception, including a checked JSONException, is rethrown
     * unchanged.
     */
    private void putSetting(String key, Object value) {
        try {
            JSONObject $this$apply = getSettings();
            $this$apply.put(key, value);
            saveSettings($this$apply);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Replaces the stored string wholesale; nothing is merged.
     */
    private void saveSettings(JSONObject value) {
        String stringValue = value.toString();
        AppHelpersKt.getAppPreferences().putString(
        SettingKey.SettingsDictionary.getValue(), stringValue);
    }

    private void setDefaultAppVersion(String value) {
        putSetting(SettingKey.DefaultAppVersionKey.getValue(), value);
    }

    /**
     * Plain string equality: any difference, including an unset stored version, makes this false.
     */
    private boolean isAppVersionCurrent() {
        return Intrinsics.areEqual((Object) getDefaultAppVersion(), (Object) getCurrentAppVersion());
    }

    /**
     * optString yields an empty string rather than null when the key is absent.
     */
    private String getDefaultAppVersion() {
        return getSettings().optString(SettingKey.DefaultAppVersionKey.getValue());
    }

    /**
     * Parses a fresh copy on each call, so edits to the returned object are lost unless saved. A
     * blank stored string gives an empty object; malformed text throws JSONException, which is
     * rethrown unchecked.
     */
    private JSONObject getSettings() {
        try {
            String json = AppHelpersKt.getAppPreferences()
                    .getString(SettingKey.SettingsDictionary.getValue());
            if (!StringsKt.isBlank((CharSequence) json)) {
                return new JSONObject(json);
            }

            return new JSONObject();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void setOnboardingStep(OnboardingDialog.OnboardingMode onboardingMode) {
        this.onboardingStep = onboardingMode;
        // A step set at sign-in or sign-up is shown once, by the items list.
        setNeedToShowOnboarding(true);
    }

    /**
     * Makes two separate save passes, for the identifier and for the modification timestamp, then
     * logs an analytics event. A null identifier removes the key, so getCurrencyIdentifier falls
     * back to the device locale; the event properties then end up empty, because putting null
     * removes that key too.
     */
    public final void setCurrencyIdentifier(String value) {
        try {
            if (value == null) {
                JSONObject settings = getSettings();
                settings.remove(SettingKey.CurrencyLocaleIdentifier.getValue());
                saveSettings(settings);
            } else {
                putSetting(SettingKey.CurrencyLocaleIdentifier.getValue(), value);
            }

            putSetting(SettingKey.CurrencyModifiedTimeStamp.getValue()
            , new Date());
            JSONObject properties = new JSONObject();
            properties.put("identifier", value);
            AppHelpersKt.getDataStore().logEvent(EventCategory.Secondary, AnalyticsEvent.CurrencyChanged,
                    (Integer) null, properties);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The list is first turned into Gson JSON text and then stored as a string inside the settings
     * object, so it is JSON nested as text. The saved flag is raised in a second save pass.
     */
    public final void setQuickActions(List<String> value) {
        Gson gson = new Gson();

        String json = gson.toJson(value);
        putSetting(SettingKey.QuickActions.getValue(), json);
        setQuickActionsSaved(true);
    }

    public final void setShowNorretecId(boolean value) {
        putSetting(SettingKey.kShowNorretecID.getValue(), value);
    }

    /**
     * getBoolean throws when the key is missing or not boolean-like, so an unset value reads as
     * true here, unlike the other boolean settings in this class, which default to false.
     */
    public final boolean isShowNorretecId() {
        try {
            JSONObject settings = getSettings();
            boolean bool = settings.getBoolean(SettingKey.kShowNorretecID.getValue());
            return bool;
        } catch (JSONException ex) {
            return true;
        }
    }

    public final void setQuickMoveQuantityOption(String value) {
        putSetting(SettingKey.QuickMoveQuantityOption.getValue(), value);
    }

    public final void setNeedToShowOnboarding(boolean value) {
        putSetting(SettingKey.kNeedToShowOnboarding.getValue(), value);
    }

    public final boolean isNeedToShowOnboarding() {
        try {
            JSONObject settings = getSettings();
            boolean bool = settings.getBoolean(SettingKey.kNeedToShowOnboarding.getValue());
            return bool;
        } catch (JSONException ex) {
            return false;
        }
    }

    public final void setKeepItemWith0QtyOption(String newValue) {
        putSetting(SettingKey.kKeepItemWith0QtyOption.getValue(), newValue);
    }

    /**
     * Also set by checkVersionMigration.
     */
    public final void setNeedToUseOldSync(boolean value) {
        putSetting(SettingKey.kNeedToUseOldSync.getValue(), value);
    }

    public final boolean isNeedToUseOldSync() {
        try {
            JSONObject settings = getSettings();
            boolean bool = settings.getBoolean(SettingKey.kNeedToUseOldSync.getValue());
            return bool;
        } catch (JSONException ex) {
            return false;
        }
    }

    public final OnboardingDialog.OnboardingMode getOnboardingStep() {
        return this.onboardingStep;
    }

    public final void setSelectedQuickAction(String value) {
        putSetting(SettingKey.SelectedQuickAction.getValue(), value);
    }

    /**
     * The sync lock: set while a sync runs, so a second one is not started.
     */
    public final boolean getSyncState() {
        // optBoolean gives false for an absent key, so when nothing is stored no sync counts as
        // running.
        return getSettings().optBoolean(SettingKey.SyncState.getValue());
    }

    public final void setSyncState(boolean value) {
        putSetting(SettingKey.SyncState.getValue(), value);
    }

    public final void setQuickMoveConfirmation(boolean value) {
        putSetting(SettingKey.QuickMoveConfirmation.getValue(), value);
    }

    /**
     * Hard-coded; this is the value checkVersionMigration records and isAppVersionCurrent compares
     * against.
     */
    public final String getCurrentAppVersion() {
        return "2.5.5";
    }

    public final void setQuickActionsSaved(boolean value) {
        putSetting(SettingKey.QuickActionsSaved.getValue(), value);
    }

    public final void setFirstTimeLogin(boolean isFirstTimeLogin) {
        AppHelpersKt.getAppPreferences().putBoolean(this.firstTimeLoginKey, isFirstTimeLogin);
    }

    /**
     * True while the First Time preference is blank. completeFirstTimeSetup writes NO, and any
     * non-blank value ends the first-time state.
     */
    public final boolean isFirstTime() {
        String firstTimeKey = AppHelpersKt.getAppPreferences()
                .getString(SettingKey.FirstTime.getValue());
        return StringsKt.isBlank((CharSequence) firstTimeKey);
    }

    public final void setSessionStarted(boolean bool) {
        this.sessionStarted = bool;
    }

    /**
     * True only after first-time setup and while the stored version differs: stored 2.4.0 with
     * current 2.5.5 gives true. Once checkVersionMigration records 2.5.5, this turns false.
     */
    public final boolean shouldShowWhatsNew() {
        return (!isAppVersionCurrent() && !isFirstTime());
    }

    /**
     * If no identifier is found, the US locale's identifier is used as the lookup key.
     */
    public final Locale getCurrencyLocale() {
        Currency.Companion $this$currencyLocale = Currency.Companion;

        String str = getCurrencyIdentifier();
        Locale locale = Locale.US;
        if (str == null) str = AppHelpersKt.getLocaleIdentifier(locale);
        return $this$currencyLocale.getLocaleForIdentifier(str);
    }

    public final String getCurrencyIdentifier() {
        // An absent key gives null here, so an unset currency falls back to the device locale.
        String storedID = AppHelpersKt.optStringOrDefault(getSettings(),
                SettingKey.CurrencyLocaleIdentifier.getValue());
        if (storedID != null) {
            return storedID;
        }

        Locale locale = Locale.getDefault();
        return AppHelpersKt.getLocaleIdentifier(locale);
    }

    /**
     * An unset option defaults to Ask Me.
     */
    public final String getQuickMoveQuantityOption() {
        JSONObject dict = getSettings();
        String prefQuantityOption = AppHelpersKt
                .optStringOrDefault(dict, SettingKey.QuickMoveQuantityOption.getValue(), null);
        return prefQuantityOption == null ? QuickMoveQuantityMode.AskMe.getValue()
                : prefQuantityOption;
    }

    public final boolean isQuickMoveConfirmation() {
        try {
            JSONObject settings = getSettings();
            boolean bool = settings.getBoolean(SettingKey.QuickMoveConfirmation.getValue());
            return bool;
        } catch (JSONException ex) {
            return false;
        }
    }

    /**
     * An unset option defaults to Ask Me.
     */
    public final String getKeepItemWith0QtyOption() {
        JSONObject dict = getSettings();
        String option = AppHelpersKt
                .optStringOrDefault(dict, SettingKey.kKeepItemWith0QtyOption.getValue(), null);
        return option == null ? ZeroQtyOption.AskMe.getValue() : option;
    }

    /**
     * Returns null when nothing was saved, since Gson's fromJson yields null for null input.
     */
    public final List<String> getQuickActions() {

        JSONObject settings = getSettings();
        String json = AppHelpersKt.optStringOrDefault(settings,
                SettingKey.QuickActions.getValue(), null);

        Gson gson = new Gson();
        Type listType = (new QuickActionsTypeToken()).getType();
        List arrayList = gson.fromJson(json, listType);
        return arrayList;
    }

    /**
     * Null when no quick action has been selected.
     */
    public final String getSelectedQuickAction() {
        JSONObject settings = getSettings();
        String str = AppHelpersKt.optStringOrDefault(settings,
                SettingKey.SelectedQuickAction.getValue(), null);
        return str;
    }

    public final boolean isQuickActionsSaved() {
        JSONObject settings = getSettings();
        boolean bool = settings.optBoolean(SettingKey.QuickActionsSaved.getValue());
        return bool;
    }

    /**
     * Created once on demand: a null or blank stored value triggers a random UUID, which is saved
     * so later calls return the same string.
     */
    public final String getDeviceIdentifier() {
        PreferenceUtil $this$getOrGenerateDeviceIdentifier = AppHelpersKt.getAppPreferences();
        String iden = $this$getOrGenerateDeviceIdentifier.getString("NorretecDeviceIdentifier");
        String str = iden == null ? "" : iden;
        iden = str;
        if (!StringsKt.isBlank((CharSequence) iden)) return iden;

        iden = UUID.randomUUID().toString();

        $this$getOrGenerateDeviceIdentifier.putString("NorretecDeviceIdentifier", iden);
        return iden;
    }

    /**
     * Paired with setFirstTimeLogin and read straight from preferences, not from the settings
     * object.
     */
    public final boolean isFirstTimeLogin() {
        return AppHelpersKt.getAppPreferences().getBoolean(this.firstTimeLoginKey);
    }

    public final boolean isSessionStarted() {
        return this.sessionStarted;
    }

    /**
     * Runs the version migration, which also records the current version, then writes NO to end
     * isFirstTime.
     */
    public final void completeFirstTimeSetup() {
        checkVersionMigration();
        AppHelpersKt.getAppPreferences().putString(SettingKey.FirstTime.getValue(), "NO");
    }

    /**
     * Sets the old-sync flag only on an upgrade across 2.4.0, when the current version is at least
     * 2.4.0 and the stored version is below it. Example: stored 2.3.1 with current 2.5.5 passes
     * both checks, so the flag is set; stored 2.4.0 fails the second check and nothing changes.
     * The flag is never cleared here, and the current version is recorded in every case.
     */
    public final void checkVersionMigration() {
        String defaultAppVersion = getDefaultAppVersion();
        String currentAppVersion = getCurrentAppVersion();
        String string = "2.4.0";
        Boolean bool = BuildConfig.STAGING;
        // Staging and QA builds add a suffix. SemanticVersion ignores any fourth dotted part, so
        // 2.4.0.staging still compares as 2.4.0.
        if (bool) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(string);
            stringBuilder.append(".staging");
            string = stringBuilder.toString();
        } else {
            Boolean bool1 = BuildConfig.QA;
            if (bool1) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(string);
                stringBuilder.append(".qa");
                string = stringBuilder.toString();
            }
        }
        boolean at24Boolean = VersionComparisonKt.isAtLeastVersion(currentAppVersion, string);
        Boolean isOlderVersion = defaultAppVersion != null
                ? Boolean.valueOf(VersionComparisonKt.isLessThanVersion(defaultAppVersion, string))
                : null;
        if (at24Boolean && Intrinsics.areEqual(isOlderVersion, Boolean.valueOf(true))) {
            setNeedToUseOldSync(true);
        }

        setDefaultAppVersion(getCurrentAppVersion());
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable leaves as is; the RuntimeException
        // return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Stored values for the quick move quantity; One is saved as 1.
     */
    public enum QuickMoveQuantityMode {
        One {
            @Override
            public String getValue() {
                return "1";
            }
        },
        AskMe {
            @Override
            public String getValue() {
                return "Ask Me";
            }
        },
        All {
            @Override
            public String getValue() {
                return "All";
            }
        };

        public abstract String getValue();
    }

    /**
     * Stored values for the zero-quantity choice.
     */
    public enum ZeroQtyOption {
        AskMe {
            @Override
            public String getValue() {
                return "Ask Me";
            }
        },
        Always {
            @Override
            public String getValue() {
                return "Always";
            }
        },
        Never {
            @Override
            public String getValue() {
                return "Never";
            }
        };

        public abstract String getValue();
    }

    /**
     * SettingsDictionary and FirstTime name preference entries; the others used in this class are
     * keys inside the settings JSON. Changing a value leaves data saved under the old key unread.
     */
    public enum SettingKey {
        SettingsDictionary {
            @Override
            public String getValue() {
                return "settings";
            }
        },
        FirstTime {
            @Override
            public String getValue() {
                return "First Time";
            }
        },
        DefaultAppVersionKey {
            @Override
            public String getValue() {
                return "appVersion";
            }
        },
        DefaultSortMode {
            @Override
            public String getValue() {
                return "defaultSortMode";
            }
        },
        CurrencyLocaleIdentifier {
            @Override
            public String getValue() {
                return "currencyLocaleIdentifier";
            }
        },
        CurrencyModifiedTimeStamp {
            @Override
            public String getValue() {
                return "currencyModifiedTimeStamp";
            }
        },
        QuickMoveQuantityOption {
            @Override
            public String getValue() {
                return "quickMoveQuantityOption";
            }
        },
        QuickMoveConfirmation {
            @Override
            public String getValue() {
                return "quickMoveConfirmation";
            }
        },
        kKeepItemWith0QtyOption {
            @Override
            public String getValue() {
                return "keepItemWith0QtyOption";
            }
        },
        QuickActions {
            @Override
            public String getValue() {
                return "quickActions";
            }
        },
        QuickActionsSaved {
            @Override
            public String getValue() {
                return "quickActionsSaved";
            }
        },
        SelectedQuickAction {
            @Override
            public String getValue() {
                return "selectedQuickAction";
            }
        },
        CloudSignedIn {
            @Override
            public String getValue() {
                return "mythingscloudlink";
            }
        },
        ConnectOnWifiOnly {
            @Override
            public String getValue() {
                return "connectOnWifiOnly";
            }
        },
        ConnectionTemporarilyDisabled {
            @Override
            public String getValue() {
                return "connectionTemporarilyDisabled";
            }
        },
        CloudMasterKey {
            @Override
            public String getValue() {
                return "cloudMasterKey";
            }
        },
        CloudKeyVersion {
            @Override
            public String getValue() {
                return "cloudKeyVersion";
            }
        },
        kShowNorretecID {
            @Override
            public String getValue() {
                return "showNorretecID";
            }
        },
        kNeedToShowOnboarding {
            @Override
            public String getValue() {
                return "NeedToShowOnboarding";
            }
        },
        kNeedToUseOldSync {
            @Override
            public String getValue() {
                return "NeedToUseOldSync";
            }
        },
        SyncState {
            @Override
            public String getValue() {
                return "syncState";
            }
        };

        public abstract String getValue();
    }
}
