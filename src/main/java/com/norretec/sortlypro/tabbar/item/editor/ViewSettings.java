/*
 * Holds the display settings for an item list (layout, filter mode, sort option and an active
 * flag) plus a process-wide current instance kept in a static field. The static initializer
 * creates Companion and then builds the default instance through it, so a current value exists as
 * soon as the class loads. That default is the list layout, the All filter and UpdatedAt
 * descending, with the active flag read from the preferences store. copyOf returns a copy with its
 * own SortOption, so edits to a draft leave the current settings alone until the draft is passed
 * to setCurrent.
 */
package com.norretec.sortlypro.tabbar.item.editor;


import com.norretec.sortlypro.style.AppConfig.FilterMode;
import com.norretec.sortlypro.library.currency.AppHelpersKt;

public final class ViewSettings implements Cloneable {
    private Layout layout;
    private FilterMode filter;
    private SortOption sortOption;
    private boolean active;
    /**
     * Starts as the default built in the static initializer; setInstance accepts null, while
     * Companion.setCurrent rejects it.
     */
    private static ViewSettings instance;
    public static final com.norretec.sortlypro.tabbar.item.editor.ViewSettings.Companion Companion;

    public final Layout getLayout() {
        return this.layout;
    }

    public final void setLayout(Layout layout) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(layout, "<set-?>");
        this.layout = layout;
    }

    public final FilterMode getFilter() {
        return this.filter;
    }

    public final void setFilter(FilterMode filter) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(filter, "<set-?>");
        this.filter = filter;
    }

    public final SortOption getSortOption() {
        return this.sortOption;
    }

    public final void setSortOption(SortOption sortOption) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(sortOption, "<set-?>");
        this.sortOption = sortOption;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone shares its SortOption object with the
        // original, whereas copyOf makes a new one.
        return super.clone();
    }

    public ViewSettings(Layout layout, FilterMode filter, SortOption sortOption, boolean active) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(layout, "layout");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(filter, "filter");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(sortOption, "sortOption");
        this.layout = layout;
        this.filter = filter;
        this.sortOption = sortOption;
        this.active = active;
    }

    public static final void setInstance(ViewSettings current) {
        instance = current;
    }

    public static final ViewSettings getCurrent() {
        return instance;
    }

    /**
     * Static form of Companion.copyOf, for Kotlin callers.
     */
    public static final ViewSettings copyOf(ViewSettings other) {
        return Companion.copyOf(other);
    }

    static {
        Companion = new com.norretec.sortlypro.tabbar.item.editor.ViewSettings.Companion(null);
        // Companion must be assigned first, because access$buildDefault calls buildDefault on the
        // instance it is given.
        instance = com.norretec.sortlypro.tabbar.item.editor.ViewSettings.Companion.access$buildDefault(Companion);
    }

   public static enum SortKey {
      Name("name"),
      UpdatedAt("updatedAt"),
      Quantity("quantity"),
      Price("price"),
      Notes("notes"),
      Tags("tags"),
      Manual("customSort");

      /**
       * The stored value differs from the display title; for example, Manual has the value
       * customSort and the title Manual.
       */
      private final String value;

      public final String getTitle() {
         String title;
         // Looks the case up through SortKeySwitchMap; a key missing from that table maps to 0 and
         // throws NoWhenBranchMatchedException.
         switch(SortKeySwitchMap.$EnumSwitchMapping$0[this.ordinal()]) {
         case 1:
            title = "Name";
            break;
         case 2:
            title = "Updated At";
            break;
         case 3:
            title = "Quantity";
            break;
         case 4:
            title = "Price";
            break;
         case 5:
            title = "Notes";
            break;
         case 6:
            title = "Tags";
            break;
         case 7:
            title = "Manual";
            break;
         default:
            throw new kotlin.NoWhenBranchMatchedException();
         }

         return title;
      }

      public final String getValue() {
         return this.value;
      }

      private SortKey(String value) {
         this.value = value;
      }
   }

   public static enum Direction {
      Ascending,
      Descending,
      Manual;

      private Direction() {
      }
   }

   public static enum Layout {
      List,
      Grid;

      private Layout() {
      }
   }

   /**
    * Mutable pair of a sort key and a direction, compared by value.
    */
   public static final class SortOption {
      private SortKey key;
      private Direction sortMode;

      public final SortKey getKey() {
         return this.key;
      }

      public final void setKey(SortKey key) {
         kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(key, "<set-?>");
         this.key = key;
      }

      public final Direction getSortMode() {
         return this.sortMode;
      }

      public final void setSortMode(Direction sortMode) {
         kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(sortMode, "<set-?>");
         this.sortMode = sortMode;
      }

      public SortOption(SortKey key, Direction sortMode) {
         kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(key, "key");
         kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(sortMode, "sortMode");
         this.key = key;
         this.sortMode = sortMode;
      }

      public final SortOption copy(SortKey key, Direction sortMode) {
         kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(key, "key");
         kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(sortMode, "sortMode");
         return new SortOption(key, sortMode);
      }

      /**
       * Each set bit in mask takes that argument from option instead: bit 1 the key and bit 2 the
       * sort mode. With mask 3, as copyOf passes, both come from option, so the result is a new
       * SortOption equal to the old one.
       */
      public static SortOption copy$default(SortOption option, SortKey key, Direction sortMode, int mask, Object unused) {
         if ((mask & 1) != 0) {
            key = option.key;
         }

         if ((mask & 2) != 0) {
            sortMode = option.sortMode;
         }

         return option.copy(key, sortMode);
      }

      @Override
      public String toString() {
         return "SortOption(key=" + this.key + ", sortMode=" + this.sortMode + ")";
      }

      @Override
      public int hashCode() {
         SortKey key = this.key;
         // The key's hash times 31 plus the direction's hash, with null counting as 0, consistent
         // with equals.
         int result = (key != null ? key.hashCode() : 0) * 31;
         Direction sortMode = this.sortMode;
         return result + (sortMode != null ? sortMode.hashCode() : 0);
      }

      @Override
      public boolean equals(Object other) {
         boolean result;
         if (this == other) {
            result = true;
         } else {
            compare: {
               if (other instanceof SortOption) {
                  SortOption option = (SortOption)other;
                  if (kotlin.jvm.internal.Intrinsics.areEqual(this.key, option.key) && kotlin.jvm.internal.Intrinsics.areEqual(this.sortMode, option.sortMode)) {
                     result = true;
                     break compare;
                  }
               }

               result = false;
            }
         }

         return result;
      }
   }

   public static final class Companion {
      public final ViewSettings getCurrent() {
         return ViewSettings.getCurrent();
      }

      public final void setCurrent(ViewSettings current) {
         // Rejects null, unlike the static setInstance.
         kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(current, "<set-?>");
         ViewSettings.setInstance(current);
      }

      public static final ViewSettings access$buildDefault(Companion companion) {
         return companion.buildDefault();
      }

      public final ViewSettings copyOf(ViewSettings other) {
         // A null argument returns the current instance itself rather than a copy, so changes to
         // the result alter the shared settings.
         return other != null ? new ViewSettings(other.getLayout(), other.getFilter(), ViewSettings.SortOption.copy$default(other.getSortOption(), (ViewSettings.SortKey)null, (ViewSettings.Direction)null, 3, (Object)null), other.isActive()) : Companion.getCurrent();
      }

      private final ViewSettings buildDefault() {
         // Runs when ViewSettings first loads, so the preferences store must already be usable at
         // that point.
         return new ViewSettings(ViewSettings.Layout.List, FilterMode.All, new ViewSettings.SortOption(ViewSettings.SortKey.UpdatedAt, ViewSettings.Direction.Descending), AppHelpersKt.getPreferencesStore().isShowNorretecId());
      }

      private Companion() {
      }

      public Companion(kotlin.jvm.internal.DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
