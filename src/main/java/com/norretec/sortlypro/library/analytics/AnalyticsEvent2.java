/*
 * Enumerates the analytics event kinds. Each constant overrides the abstract getValue to return
 * its event name string. That string often differs from the constant name in wording and case, so
 * callers must use getValue rather than name() to get the reported string.
 */
package com.norretec.sortlypro.library.analytics;

public enum AnalyticsEvent2 {
    /**
     * The first four constants form a sign-up sequence: page seen, step 1, step 2, then the final
     * "signup" name returned by RegistrationFinished. ReferralCode's string says nothing about
     * referrals.
     */
    SignUpPageLoaded {
        @Override
        public String getValue() {
            return "registration_page_seen";
        }
    },
    SignUpComplete {
        @Override
        public String getValue() {
            return "signup_step1_completed";
        }
    },
    ReferralCode {
        @Override
        public String getValue() {
            return "signup_step2_completed";
        }
    },
    RegistrationFinished {
        @Override
        public String getValue() {
            return "signup";
        }
    },
    Login
            {
                public String getValue() {
                    return "Login";
                }
            },
    Logout
            {
                public String getValue() {
                    return "Logout";
                }
            },
    AddNew {
        public String getValue() {
            return "add_new";
        }
    },
    View
            {
                public String getValue() {
                    return "view";
                }
            },
    Clone
            {
                public String getValue() {
                    return "clone";
                }
            },
    Move
            {
                public String getValue() {
                    return "move";
                }
            },
    Delete
            {
                public String getValue() {
                    return "delete";
                }
            },
    /**
     * Like Login and Logout, QR returns the constant name unchanged, upper case kept.
     */
    QR
            {
                public String getValue() {
                    return "QR";
                }
            },
    ScanMove {
        public String getValue() {
            return "scan_move";
        }
    },
    ViewDetail {
        @Override
        public String getValue() {
            return "view_detail";
        }
    },
    Edit {
        @Override
        public String getValue() {
            return "edit";
        }
    },
    /**
     * Strings are returned exactly as written, mixed case included, so "for_Item" and "Sync_now"
     * differ from their all-lowercase neighbours.
     */
    ForItem {
        @Override
        public String getValue() {
            return "for_Item";
        }
    },
    ForTextNodes {
        @Override
        public String getValue() {
            return "for_text_nodes";
        }
    },
    Scan {
        @Override
        public String getValue() {
            return "scan";
        }
    },
    SyncNow {
        @Override
        public String getValue() {
            return "Sync_now";
        }
    },
    BuyBlank {
        @Override
        public String getValue() {
            return "blank_buy";
        }
    },
    GenerateQr {
        @Override
        public String getValue() {
            return "qr_generate";
        }
    },
    OpenLabelQRPDF {
        @Override
        public String getValue() {
            return "qr_open_pdf";
        }
    },
    ViewAs {
        @Override
        public String getValue() {
            return "view_as";
        }
    },
    Search {
        @Override
        public String getValue() {
            return "search";
        }
    },
    Sort {
        @Override
        public String getValue() {
            return "sort";
        }
    },
    Filter {
        @Override
        public String getValue() {
            return "filter";
        }
    },

    //Onboarding
    OnboardingWelcomeScreenShown {
        // The returned name drops the word welcome, and OnboardingFinished likewise returns
        // "onboarding_fully_finished" rather than a plain finished name.
        @Override
        public String getValue() {
            return "onboarding_screen_shown";
        }
    },
    OnboardingSkipped {
        @Override
        public String getValue() {
            return "onboarding_skipped";
        }
    },
    OnboardingFinished {
        @Override
        public String getValue() {
            return "onboarding_fully_finished";
        }
    },
    OnboardingInterrupted {
        @Override
        public String getValue() {
            return "onboarding_interrupted";
        }
    },

    //Upsell
    UpsellPopupShown {
        @Override
        public String getValue() {
            // The semicolon after the last constant ends the constant list and is needed before
            // the abstract method below.
            return "upsell_popup_shown";
        }
    };

    /**
     * Every constant must supply this method, so a new constant added without a getValue body
     * fails to compile.
     */
    public abstract String getValue();
}
