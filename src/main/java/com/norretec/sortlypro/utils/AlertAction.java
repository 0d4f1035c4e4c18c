/*
 * Describes one button of an alert: a title, an ActionType that picks its background and title
 * colours from ThemeColors.palette, and an optional callback. Two shared instances, a single "GOT
 * IT" action and a one-element "OKAY" list, are handed out through static getters and the Factory.
 * Both use the Done type and carry no callback. equals and hashCode compare all three fields, so
 * two actions match only if their callbacks are equal too.
 */
package com.norretec.sortlypro.utils;

import com.norretec.sortlypro.style.ThemeColors;

import java.util.ArrayList;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AlertAction {

    public static final class Factory {
        private Factory() {}

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final AlertAction getGotIt() {
            return AlertAction.gotItAction();
        }

        public final ArrayList<AlertAction> getOkayActions() {
            return AlertAction.okayActionList();
        }
    }

    public static final Factory factory = new Factory(null);
    /**
     * Built once when the class loads, so gotItAction returns this same object on every call.
     */
    private static final AlertAction gotIt = new AlertAction("GOT IT", ActionType.Done, null);
    /**
     * Every call to okayActionList returns this same list instance, not a new copy.
     */
    private static final ArrayList<com.norretec.sortlypro.utils.AlertAction> okayActions = CollectionsKt.arrayListOf( new AlertAction("OKAY", ActionType.Done, null));
    private String title;
    private ActionType type;
    private Function1<? super com.norretec.sortlypro.utils.AlertAction, Unit> completion;


    public enum ActionType {
        Done,
        Cancel,
        Destructive;

        /**
         * Done uses the primary colour, Cancel the light colour and Destructive the destructive
         * colour; the default branch cannot be reached with these three constants.
         */
        public final int getBackgroundColor() {
            int color;
            switch (this) {
                case Done:
                    color = ThemeColors.palette.getPrimaryColor();
                    break;
                case Cancel:
                    color = ThemeColors.palette.getLightColor();
                    break;
                case Destructive:
                    color = ThemeColors.palette.getDestructiveColor();
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return color;
        }

        /**
         * Pairs with getBackgroundColor: light text on the Done and Destructive backgrounds, dark
         * text on Cancel's light background.
         */
        public final int getTitleColor() {
            int color;
            switch (this) {
                case Done:
                    color = ThemeColors.palette.getLightColor();
                    break;
                case Cancel:
                    color = ThemeColors.palette.getDarkTextColor();
                    break;
                case Destructive:
                    color = ThemeColors.palette.getLightColor();
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return color;
        }
    }

    public static final AlertAction gotItAction() {
        return gotIt;
    }

    public static final ArrayList<AlertAction> okayActionList() {
        return okayActions;
    }

    public final String getTitle() {
        return this.title;
    }

    public final ActionType getType() {
        return this.type;
    }

    @SuppressWarnings("unchecked")
    public final Function1<com.norretec.sortlypro.utils.AlertAction, Unit> getCompletion() {
        return (Function1<com.norretec.sortlypro.utils.AlertAction, Unit>) this.completion;
    }

    /**
     * type must not be null, or checkParameterIsNotNull throws; title and completion may be null.
     */
    public AlertAction(String title2, ActionType type2, Function1<? super com.norretec.sortlypro.utils.AlertAction, Unit> completion2) {
        Intrinsics.checkParameterIsNotNull(type2, "type");
        this.title = title2;
        this.type = type2;
        this.completion = completion2;
    }

    /**
     * Computes (31 * h(title) + h(type)) * 31 + h(completion), with null fields counting as 0;
     * with a null title and no callback the result is type.hashCode() * 31.
     */
    public int hashCode() {
        String str = this.title;
        int i = 0;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        ActionType actionType = this.type;
        int hashCode2 = (hashCode + (actionType != null ? actionType.hashCode() : 0)) * 31;
        Function1<? super com.norretec.sortlypro.utils.AlertAction, Unit> completion2 = this.completion;
        if (completion2 != null) {
            i = completion2.hashCode();
        }
        return hashCode2 + i;
    }

    /**
     * After the identity check, each field is compared null-safely; callbacks compare with their
     * own equals, so two separately created lambdas make otherwise identical actions unequal.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof com.norretec.sortlypro.utils.AlertAction) {
                com.norretec.sortlypro.utils.AlertAction alertAction = (com.norretec.sortlypro.utils.AlertAction) obj;
                if (Intrinsics.areEqual(this.title, alertAction.title) && Intrinsics.areEqual(this.type, alertAction.type) && Intrinsics.areEqual(this.completion, alertAction.completion)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "AlertAction(title=" + this.title + ", type=" + this.type + ", completion=" + this.completion + ")";
    }
}
