/*
 * Defines the quick actions available for items and maps each one to its display strings, drawable
 * resources and theme tint. Each constant stores a raw string key, fixed when it is constructed,
 * and overrides getActionName with its own label. The other getters switch on the constant and
 * group related actions: the three move actions share resources and a header, the four quantity
 * actions share the main image, icon and tint, and the three tag actions share images and tint.
 * Five getters throw NoWhenBranchMatchedException for a constant they do not list, while
 * getGrayIcon returns 0 instead.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.actions;

import kotlin.NoWhenBranchMatchedException;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.style.ThemeColors;

public enum QuickAction {
    /**
     * For every constant shown, the raw value is the same text as the constant's name; the
     * user-facing label comes from the overridden getActionName instead.
     */
    moveToItemsFolder("moveToItemsFolder") {
        @Override
        public String getActionName() {
            return "Move to Items Folder";
        }
    },
    move("move") {
        @Override
        public String getActionName() {
            return "Quick Move";
        }
    },
    moveAfterScan("moveAfterScan") {
        @Override
        public String getActionName() {
            return "Move";
        }
    },
    addTags("addTags") {
        @Override
        public String getActionName() {
            return "Add Tags";
        }
    },
    removeTags("removeTags") {
        @Override
        public String getActionName() {
            return "Remove Tags";
        }
    },
    setTags("setTags") {
        @Override
        public String getActionName() {
            return "Set Tags";
        }
    },
    quantityAdd("quantityAdd") {
        @Override
        public String getActionName() {
            return "Increase / Decrease quantity";
        }
    },
    quantitySubtract("quantitySubtract") {
        @Override
        public String getActionName() {
            return "Decrease Quantity";
        }
    },
    setQuantity("setQuantity") {
        @Override
        public String getActionName() {
            return "Set Quantity";
        }
    },
    quantityEdit("quantityEdit") {
        @Override
        public String getActionName() {
            return "Edit Quantity";
        }
    },
    edit("edit") {
        @Override
        public String getActionName() {
            return "Edit";
        }
    },
    clone("clone") {
        @Override
        public String getActionName() {
            return "Clone";
        }
    },
    delete("delete") {
        @Override
        public String getActionName() {
            return "Delete";
        }
    };
    /**
     * Set once by the constructor and never changed. getRawValue reads this field rather than
     * name(), so the key does not depend on the constant's identifier.
     */
    private final String rawValue;

    /**
     * Abstract, so every constant must supply a body with its own label; a constant added without
     * one will not compile.
     */
    public abstract String getActionName();

    public final String getRawValue() {
        return this.rawValue;
    }

    QuickAction(String rawValue) {
        this.rawValue = rawValue;
    }

    /**
     * All thirteen constants have a case, so the default branch is reached only if a constant is
     * added without a matching case here. Delete returns a gray drawable, while every other group
     * returns a white one.
     */
    public final int getImage() {
        switch (this) {
            case move:
            case moveToItemsFolder:
            case moveAfterScan:
                return R.drawable.qa_move_white;
            case quantityAdd:
            case quantitySubtract:
            case setQuantity:
            case quantityEdit:
                return R.drawable.qa_quantity_white;
            case edit:
                return R.drawable.qa_edit_white;
            case clone:
                return R.drawable.qa_clone_white;
            case delete:
                return R.drawable.delete_gray;
            case addTags:
            case removeTags:
            case setTags:
                return R.drawable.qa_tags_white;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Only the move and quantity actions have a gray icon; edit, clone, delete and the tag actions
     * fall to the default and get 0 instead of an exception. Callers therefore need to check for 0
     * before loading the resource. quantityEdit returns qa_edit_white, the same drawable that
     * getImage returns for edit.
     */
    public final int getGrayIcon() {
        switch (this) {
            case move:
            case moveToItemsFolder:
            case moveAfterScan:
                return R.drawable.qa_choose_folder;
            case quantityAdd:
                return R.drawable.plus;
            case quantitySubtract:
                return R.drawable.qa_dec_qty;
            case setQuantity:
                return R.drawable.qa_set_qty;
            case quantityEdit:
                return R.drawable.qa_edit_white;
            default:
                return 0;
        }
    }

    /**
     * Colored counterpart of getImage with the same grouping: each action maps to a color variant,
     * delete included.
     */
    public final int getIconName() {
        switch (this) {
            case move:
            case moveToItemsFolder:
            case moveAfterScan:
                return R.drawable.move;
            case quantityAdd:
            case quantitySubtract:
            case setQuantity:
            case quantityEdit:
                return R.drawable.qa_quantity_color;
            case edit:
                return R.drawable.qa_edit_color;
            case clone:
                return R.drawable.qa_clone_color;
            case delete:
                return R.drawable.qa_delete_color;
            case addTags:
            case removeTags:
            case setTags:
                return R.drawable.qa_tags_color;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Reads ThemeColors.palette on every call and caches nothing, so the color comes from whatever
     * palette is current at that moment. The grouping matches getIconName, and each group gets its
     * own palette color.
     */
    public final int getTintColor() {
        switch (this) {
            case move:
            case moveToItemsFolder:
            case moveAfterScan:
                return ThemeColors.palette.move();
            case quantityAdd:
            case quantitySubtract:
            case setQuantity:
            case quantityEdit:
                return ThemeColors.palette.quantity();
            case edit:
                return ThemeColors.palette.edit();
            case clone:
                return ThemeColors.palette.cloneColor();
            case delete:
                return ThemeColors.palette.delete();
            case addTags:
            case removeTags:
            case setTags:
                return ThemeColors.palette.tags();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * The move actions share one header, while every quantity and tag action gets its own, unlike
     * the images, where those actions are grouped.
     */
    public final String getActionHeader() {
        switch (this) {
            case move:
            case moveToItemsFolder:
            case moveAfterScan:
                return "MOVE TO FOLDER";
            case quantityAdd:
                return "ADD QUANTITY";
            case quantitySubtract:
                return "SUBTRACT QUANTITY";
            case setQuantity:
                return "SET QUANTITY";
            case quantityEdit:
                return "EDIT QUANTITY";
            case edit:
                return "EDIT";
            case clone:
                return "CLONE";
            case delete:
                return "DELETE";
            case addTags:
                return "ADD TAGS";
            case removeTags:
                return "REMOVE TAGS";
            case setTags:
                return "SET TAGS";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Each message is "Please select" joined to a suffix that starts with its own space. For
     * example, setTags gives "Please select the one to Set Tags". Move, edit, clone and delete use
     * "which one to", and the quantity and tag actions use "the one to".
     */
    public final String getHelpTextToSelectNodeForAction() {
        switch (this) {
            case move:
            case moveToItemsFolder:
            case moveAfterScan:
                return "Please select" + " which one to Move";
            case quantityAdd:
                return "Please select" + " the one to Add Quantity";
            case quantitySubtract:
                return "Please select" + " the one to Subtract Quantity";
            case setQuantity:
                return "Please select" + " the one to Set Quantity";
            case quantityEdit:
                return "Please select" + " the one to Edit Quantity";
            case edit:
                return "Please select" + " which one to Edit";
            case clone:
                return "Please select" + " which one to Clone";
            case delete:
                return "Please select" + " which one to Delete";
            case addTags:
                return "Please select" + " the one to Add Tags";
            case removeTags:
                return "Please select" + " the one to Remove Tags";
            case setTags:
                return "Please select" + " the one to Set Tags";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
