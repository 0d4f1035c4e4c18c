/*
 * Enumerates the screen names used to tag analytics. Each constant's getValue returns exactly its
 * own constant name, so here getValue and name() give the same string.
 */
package com.norretec.sortlypro.library.analytics;

public enum AnalyticsScreen {
    App {
        @Override
        public String getValue() {
            return "App";
        }
    },
    Item
            {
                public String getValue() {
                    return "Item";
                }
            },
    Folder
            {
                public String getValue() {
                    return "Folder";
                }
            },
    Tag
            {
                public String getValue() {
                    return "Tag";
                }
            },
    /**
     * Returns capitalised "Search", while AnalyticsEvent2.Search returns lower-case "search", so
     * the two enums' strings are not interchangeable.
     */
    Search
            {
                public String getValue() {
                    return "Search";
                }
            },
    Labels
            {
                public String getValue() {
                    return "Labels";
                }
            },
    Items
            {
                public String getValue() {
                    return "Items";
                }
            },
    SignUp
            {
                public String getValue() {
                    return "SignUp";
                }
            },
    Onboarding
            {
                public String getValue() {
                    return "Onboarding";
                }
            },
    UpsellPopup
            {
                public String getValue() {
                    return "UpsellPopup";
                }
            };

    public abstract String getValue();
}
