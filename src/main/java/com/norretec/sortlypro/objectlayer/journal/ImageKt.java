/*
 * Moves an attachment's image between its stored byte array and a Bitmap, decoding on read and
 * encoding on write. It also hands Attachment2's companion a DAO taken from the shared database
 * instance on each call.
 */
package com.norretec.sortlypro.objectlayer.journal;

import android.graphics.Bitmap;

import com.norretec.sortlypro.image.BitmapUtils;
import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.dao.ThumbDao;
import com.norretec.sortlypro.objectlayer.model.Attachment2;

public final class ImageKt {
   public static final Bitmap loadImage(Attachment2 $this$image) {
      byte[] data = $this$image.getData();
      Bitmap image = null;
      if(data != null) {
         // A failed decode leaves the image null
         try {
            image = BitmapUtils.decodeSampledByteArray(data);
         } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to be
            // swallowed here.
            ;
         } catch (Exception e) {
            ;
         }
      }

      return image;
   }

   public static final ThumbDao getImageDao(Attachment2.Companion $this$dao) {
      return NorretecProDB.Companion.getInstance().getTransactionDao();
   }

   public static final void setImage(Attachment2 $this$image, Bitmap value) {
      // A null bitmap clears the stored data instead of encoding anything.
      $this$image.setData(value != null?BitmapUtils.toByteArray(value):null);
   }
}
