/*
 * Returns the TagNodeDao that the shared database instance's getTagDao yields, looked up again on
 * every call.
 */
package com.norretec.sortlypro.objectlayer.journal;

import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.dao.TagNodeDao;
import com.norretec.sortlypro.objectlayer.model.SyncTimes;

public final class SearchWordKt {
   public static final TagNodeDao getSearchWordDao(SyncTimes.Companion $this$dao) {
      return NorretecProDB.Companion.getInstance().getTagDao();
   }
}
