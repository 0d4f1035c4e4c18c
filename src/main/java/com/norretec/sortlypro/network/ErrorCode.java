/*
 * Pairs each failure condition with a fixed negative integer code and the text shown to the user.
 * Each constant overrides the abstract message() with its own string. getValue() returns the code
 * passed to the constructor. The codes are unique: -2 and -1 are the two general failures, and
 * -1000 through -1011 cover network, server and account conditions.
 */
package com.norretec.sortlypro.network;

/**
 * Each constant has its own body, so each is an anonymous subclass. ordinal() follows declaration
 * order, not the numeric code.
 */
public enum ErrorCode {
    imageProcessingError(-2) {
        @Override
        public String message() {
            return "Image processing failed";
        }
    },
    unknownError(-1) {
        @Override
        public String message() {
            return "Unknown Error. Please contact customer support: pro-support@helpdesk.example";
        }
    },
    /**
     * From here, each constant's code drops by one, ending at -1011 for forbiddenError.
     */
    internetNotConnected(-1000) {
        @Override
        public String message() {
            return "Internet Not Connected";
        }
    },
    serverNotReachable(-1001) {
        @Override
        public String message() {
            return "Stockbox Cloud not reachable. Please try again after a few minutes.";
        }
    },
    serverUnderMaintenance(-1002) {
        @Override
        public String message() {
            return "Stockbox Cloud under maintenance. Please try again after a few minutes.";
        }
    },
    serverNotAuthenticated(-1003) {
        @Override
        public String message() {
            return "Invalid Username or Password";
        }
    },
    serverSSLError(-1004) {
        @Override
        public String message() {
            return "SSL Error. Please update the app from App Store or contact customer support: pro-support@helpdesk.example";
        }
    },
    networkingNotAllowed(-1005) {
        @Override
        public String message() {
            return "Cloud Sync turned off. Please turn it on in Cloud Settings.";
        }
    },
    cellularNotAllowed(-1006) {
        @Override
        public String message() {
            return "Cloud Sync over cellular turned off. Please turn it on in Cloud Settings.";
        }
    },
    actionNotAllowed(-1007) {
        @Override
        public String message() {
            return "You can not perform this action.";
        }
    },
    subscriptionExpired(-1008) {
        @Override
        public String message() {
            return "Subscription Expired. Please renew your subscription";
        }
    },
    removedFromCompany(-1009) {
        @Override
        public String message() {
            return "You have been removed from the company. Please contact company owner.";
        }
    },
    temporaryError(-1010) {
        @Override
        public String message() {
            return "Temporary error encountered. Please try again after some time.";
        }
    },
    forbiddenError(-1011) {
        @Override
        public String message() {
            return "Forbidden Error.";
        }
    };

    /**
     * Set once by the constructor. Nothing here maps an int back to a constant, so a reverse
     * lookup must scan values().
     */
    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    /**
     * Abstract, so every constant must supply a body; a new constant without one fails to compile.
     */
    public abstract String message();

    /**
     * Final, so constant bodies cannot override it; for example, serverNotAuthenticated.getValue()
     * returns -1003.
     */
    public final int getValue() {
        return value;
    }
}
