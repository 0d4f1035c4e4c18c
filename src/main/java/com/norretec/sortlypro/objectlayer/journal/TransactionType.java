/*
 * Lists transaction types, each returning a fixed raw string made of Transactions:: and a type
 * name, and maps such a string back to its constant. The raw string is not always built from the
 * constant's name, so name() and getRawValue can differ.
 */
package com.norretec.sortlypro.objectlayer.journal;

public enum TransactionType {
   CreateNode {
      @Override
      public String getRawValue() {
         return "Transactions::CreateNode";
      }
   },
   RestoreNode {
      @Override
      public String getRawValue() {
         return "Transactions::RestoreNode";
      }
   },
   MoveNode {
      @Override
      public String getRawValue() {
         return "Transactions::MoveNode";
      }
   },
   FullMoveNode {
      @Override
      public String getRawValue() {
         return "Transactions::FullMoveNode";
      }
   },
   ManageNodePhoto {
      @Override
      public String getRawValue() {
         return "Transactions::ManageNodePhoto";
      }
   },
   ManageNodeTag {
      @Override
      public String getRawValue() {
         return "Transactions::ManageNodeTag";
      }
   },
   ManageManyNodeTag {
      @Override
      public String getRawValue() {
         return "Transactions::ManageManyNodeTag";
      }
   },
   UpdateNodeAttribute {
      @Override
      public String getRawValue() {
         return "Transactions::UpdateNodeAttribute";
      }
   },
   UpdateManyNodeAttributes {
      @Override
      public String getRawValue() {
         return "Transactions::UpdateManyNodeAttributes";
      }
   },
   UpdateNodeQuantity {
      @Override
      public String getRawValue() {
         return "Transactions::UpdateNodeQuantity";
      }
   },
   ManageQRLabel {
      @Override
      public String getRawValue() {
         // The raw value spells QrLabel with a lower-case r, unlike the constant name
         // ManageQRLabel.
         return "Transactions::ManageQrLabel";
      }
   },
   DeleteNode {
      @Override
      public String getRawValue() {
         return "Transactions::DeleteNode";
      }
   },
   CreateTag {
      @Override
      public String getRawValue() {
         return "Transactions::CreateTag";
      }
   },
   UpdateTagName {
      @Override
      public String getRawValue() {
         return "Transactions::UpdateTagName";
      }
   },
   ManageAttachment {
      @Override
      public String getRawValue() {
         // The raw value says ManageNodeAttachment although the constant is ManageAttachment.
         return "Transactions::ManageNodeAttachment";
      }
   },
   DeleteTag {
      @Override
      public String getRawValue() {
         return "Transactions::DeleteTag";
      }
   };

   /**
    * Static holder for fromRawValue, so callers write TransactionType.Companion.fromRawValue.
    */
   public static final TransactionType.Companion Companion = new TransactionType.Companion();

   public abstract String getRawValue();

   public static final class Companion {
      /**
       * Scans the constants in declaration order and returns the first whose raw value equals the
       * argument exactly, case included; for example Transactions::ManageQRLabel finds nothing,
       * while Transactions::ManageQrLabel gives ManageQRLabel. An unknown string or null gives
       * null.
       */
      public final TransactionType fromRawValue(String rawValue) {
         TransactionType[] types = TransactionType.values();
         int index = 0;

         while(index < types.length) {
            TransactionType it = types[index];
            if(it.getRawValue().equals(rawValue)) {
               return it;
            }

            ++index;
         }

         return null;
      }

      private Companion() {
      }
   }
}
