/*
 * Names the kinds of object a sync log entry can refer to, each with a capitalised string that
 * getDescription and getRawValue both return unchanged.
 */
package com.norretec.sortlypro.objectlayer.journal;

public enum ObjectKind {
   tag("Tag"),
   folder("Folder"),
   item("Item"),
   photo("Photo"),
   attachment("Attachment"),
   alert("Alert"),
   transaction("Transaction"),
   photos("Photos"),
   changes("Changes");

   private final String rawValue;

   public final String getDescription() {
      return this.rawValue;
   }

   public final String getRawValue() {
      return this.rawValue;
   }

   private ObjectKind(String rawValue) {
      this.rawValue = rawValue;
   }
}
