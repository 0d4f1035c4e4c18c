/*
 * Holds a set of node permissions as a long bit mask, built either from a raw value or from a JSON
 * ACL object of boolean flags. It answers whether a given NodePermission is fully contained in the
 * mask.
 */
package com.norretec.sortlypro.objectlayer.journal;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class PermissionMask {
   private long mask;

   public final long getMask() {
      return this.mask;
   }

   /**
    * A permission is granted only if every bit of its raw value is set in the mask. For example,
    * with mask 6 and a raw value of 4, 6 & 4 == 4 gives true. A raw value of 9 gives 6 & 9 == 0
    * and false.
    */
   public final boolean hasPermission(NodePermission permission) {
      Intrinsics.checkParameterIsNotNull(permission, "permission");
      boolean granted;
      if((this.mask & permission.getRaw()) == permission.getRaw()) {
         granted = true;
      } else {
         granted = false;
      }

      return granted;
   }

   public PermissionMask(long mask) {
      this.mask = mask;
   }

   /**
    * Starts from an empty mask and adds the raw value of each permission whose key is true.
    * Missing keys and non-boolean values count as false through optBoolean's default. The flags
    * are combined with +, so the result equals a bitwise OR of the raw values only while no two of
    * them share bits.
    */
   public PermissionMask(JSONObject aclConfig) {
      this(0L);
      Intrinsics.checkParameterIsNotNull(aclConfig, "aclConfig");
      if(aclConfig.optBoolean("show", false)) {
         this.mask += NodePermission.show.getRaw();
      }

      if(aclConfig.optBoolean("create", false)) {
         this.mask += NodePermission.create.getRaw();
      }

      if(aclConfig.optBoolean("update", false)) {
         this.mask += NodePermission.update.getRaw();
      }

      if(aclConfig.optBoolean("destroy", false)) {
         this.mask += NodePermission.destroy.getRaw();
      }

      if(aclConfig.optBoolean("child_create", false)) {
         this.mask += NodePermission.childCreate.getRaw();
      }

      if(aclConfig.optBoolean("child_create_nodes", false)) {
         this.mask += NodePermission.childCreateNodes.getRaw();
      }

      if(aclConfig.optBoolean("invite_users", false)) {
         this.mask += NodePermission.inviteUsers.getRaw();
      }

      if(aclConfig.optBoolean("pdf_export", false)) {
         this.mask += NodePermission.pdfExport.getRaw();
      }

      if(aclConfig.optBoolean("pdf_share", false)) {
         this.mask += NodePermission.pdfShare.getRaw();
      }

      if(aclConfig.optBoolean("view_counters", false)) {
         this.mask += NodePermission.viewCounters.getRaw();
      }

      if(aclConfig.optBoolean("manage_permissions", false)) {
         this.mask += NodePermission.managePermissions.getRaw();
      }

      if(aclConfig.optBoolean("move_node", false)) {
         this.mask += NodePermission.moveNode.getRaw();
      }

      if(aclConfig.optBoolean("destroy_node", false)) {
         this.mask += NodePermission.destroyNode.getRaw();
      }

   }
}
