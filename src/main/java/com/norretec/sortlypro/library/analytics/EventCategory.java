/*
 * Groups events for AnalyticsManager.logEvent. getValue gives the long label used in the
 * Crashlytics log line. The short Firebase prefix comes separately from toCategoryCode, which
 * needs a matching case for each constant.
 */
package com.norretec.sortlypro.library.analytics;

public enum EventCategory {

  Main {
    @Override
    public String getValue() {
      return "main_event";
    }
  },
  Secondary {
    @Override
    public String getValue() {
      return "secondary_event";
    }
  },
  Error {
    @Override
    public String getValue() {
      return "error_event";
    }
  },
  ProMain {
    @Override
    public String getValue() {
      return "pro_main_event";
    }
  },
  ProOnboarding {
    @Override
    public String getValue() {
      return "pro_onboarding_event";
    }
  },
  ProUpgrade {
    @Override
    public String getValue() {
      return "pro_upgrade_event";
    }
  };

  public abstract String getValue();
}
