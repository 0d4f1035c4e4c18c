/*
 * Lists the events that AnalyticsManager.logEvent can report, each carrying through getValue the
 * text used as its name. logEvent writes that text unchanged into the Crashlytics log line. It
 * turns spaces into underscores, drops parentheses, and puts the category code and an underscore
 * in front to build the Firebase event name. That name then goes through StringUtilsKt.prefix with
 * a limit of 40. Editing a value therefore changes the event name recorded by both services.
 */
package com.norretec.sortlypro.library.analytics;

public enum AnalyticsEvent {
    AppInstall {
        @Override
        public String getValue() {
            return "App Installed";
        }
    },
    AppUpdated {
        @Override
        public String getValue() {
            return "App Updated";
        }
    },
    AppOpened {
        @Override
        public String getValue() {
            return "App Opened";
        }
    },
    FolderAdded {
        @Override
        public String getValue() {
            return "Folder Added";
        }
    },
    FolderUpdated {
        @Override
        public String getValue() {
            return "Folder Updated";
        }
    },
    ItemAdded {
        @Override
        public String getValue() {
            return "Item Added";
        }
    },
    ItemUpdated {
        @Override
        public String getValue() {
            return "Item Updated";
        }
    },
    NodeDeleted {
        @Override
        public String getValue() {
            return "Node Deleted";
        }
    },
    QrLinked {
        @Override
        public String getValue() {
            return "QR Linked";
        }
    },
    QrUnlinked {
        @Override
        public String getValue() {
            return "QR Unlinked";
        }
    },
    PhotoAdded {
        @Override
        public String getValue() {
            return "Photo Added";
        }
    },
    PhotoDeleted {
        @Override
        public String getValue() {
            return "Photo Deleted";
        }
    },
    PhotoRearranged {
        @Override
        public String getValue() {
            return "Photo Rearranged";
        }
    },
    AddFolderTapped {
        @Override
        public String getValue() {
            return "Add Folder Tapped";
        }
    },
    AddItemTapped {
        @Override
        public String getValue() {
            return "Add Item Tapped";
        }
    },
    AddAnotherTapped {
        @Override
        public String getValue() {
            return "Add Another Tapped";
        }
    },
    ScanToSearchTapped {
        @Override
        public String getValue() {
            return "Scan To Search Tapped";
        }
    },
    DefaultSortOrderChanged {
        @Override
        public String getValue() {
            return "Default Sort Order Changed";
        }
    },
    CurrencyChanged {
        @Override
        public String getValue() {
            return "Currency Changed";
        }
    },
    PostLabelsCreated {
        @Override
        public String getValue() {
            return "Post Labels created";
        }
    },
    PreLabelsCreated {
        @Override
        public String getValue() {
            return "Pre Labels created";
        }
    },
    BuyBlankLabelPressed {
        @Override
        public String getValue() {
            return "Buy Label Pressed";
        }
    },
    /**
     * Only spaces and parentheses are altered, so the dot stays: under Main this becomes
     * "M_Open_Amazon.com".
     */
    OpenAmazonLabelLinkPressed {
        @Override
        public String getValue() {
            return "Open Amazon.com";
        }
    },
    Cloned {
        @Override
        public String getValue() {
            return "Cloned";
        }
    },
    RegistrationPageLoaded {
        @Override
        public String getValue() {
            return "User loaded registration page";
        }
    },
    RegistrationCompleted {
        @Override
        public String getValue() {
            return "Registration completed";
        }
    },
    ReferralCodeProvided {
        @Override
        public String getValue() {
            return "User provided referral code";
        }
    },
    RegistrationFinished {
        @Override
        public String getValue() {
            return "Registration fully completed";
        }
    },
    /**
     * Longest value after processing: "Onboarding (Welcome) screen shown" becomes
     * "Onboarding_Welcome_screen_shown", which is 31 characters. With the four-character "P_O_"
     * prefix it is 35, still under the 40 limit. A new value over 36 characters after processing
     * would reach that limit under a three-letter category code.
     */
    OnboardingWelcomeScreenShown {
        @Override
        public String getValue() {
            return "Onboarding (Welcome) screen shown";
        }
    },
    OnbaordingFlowSkipped {
        @Override
        public String getValue() {
            return "User skipped onboarding flow";
        }
    },
    OnboardingFlowInterrupted {
        @Override
        public String getValue() {
            return "Onboarding flow interrupted";
        }
    },
    OnboardingFinished {
        @Override
        public String getValue() {
            return "Onboarding flow completed";
        }
    },
    UpsellPopupShown {
        @Override
        public String getValue() {
            return "Upsell Popup shown";
        }
    },
    /**
     * Already snake case, so the name rewrite leaves it unchanged; under ProUpgrade it becomes
     * "P_U_plans_screen_shown".
     */
    PlansScreenShown {
        @Override
        public String getValue() {
            return "plans_screen_shown";
        }
    },
    PlansTrialPopupShown {
        @Override
        public String getValue() {
            return "plans_trial_popup_shown";
        }
    };

    /**
     * Each constant overrides this with a fixed string, and no two constants return the same text.
     * That keeps events distinguishable once converted to Firebase names.
     */
    public abstract String getValue();

}
