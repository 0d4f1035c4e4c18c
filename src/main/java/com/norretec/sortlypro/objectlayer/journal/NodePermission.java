/*
 * Lists node permissions, each carrying a distinct single-bit long value, so any set of them can
 * be combined into one long by OR-ing the raw values.
 */
package com.norretec.sortlypro.objectlayer.journal;

public enum NodePermission {
   show(1L),
   create(2L),
   update(4L),
   destroy(8L),
   childCreate(16L),
   childCreateNodes(64L),
   inviteUsers(128L),
   pdfExport(256L),
   pdfShare(512L),
   viewCounters(1024L),
   managePermissions(2048L),
   moveNode(4096L),
   destroyNode(8192L);

   private final long raw;

   public final long getRaw() {
      return this.raw;
   }

   private NodePermission(long raw) {
      this.raw = raw;
   }
}
