/*
 * Rebuilds a node's search words off the calling thread by queuing the work on the shared
 * search-word executor. The task collects word lists from the node's text fields into a dictionary
 * keyed by field, then passes it to addUpdateSearchWordsFor with the node's local id and type
 * name. The node's fields are read when the task runs, not when it is queued.
 */
package com.norretec.sortlypro.objectlayer.journal;

import com.norretec.sortlypro.image.StringUtilsKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.SearchWord;
import java.util.ArrayList;
import java.util.HashMap;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class SearchWordsKt {
    public static final void updateSearchWords(final Node $this$updateSearchWords) {
        AppHelpersKt.getSearchWordExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                // Null or blank fields add no key, so a node whose fields are all blank passes an
                // empty dictionary. Name and notes are split into words, while the two label URLs
                // are stored whole as one-element lists.
                HashMap<String, ArrayList<String>> searchWordsDict = new HashMap<>();
                String name = $this$updateSearchWords.getName();
                if (!(name == null || StringsKt.isBlank(name))) {
                    searchWordsDict.put("name", StringUtilsKt.splitWords(name));
                }
                String notes = $this$updateSearchWords.getNotes();
                if (!(notes == null || StringsKt.isBlank(notes))) {
                    searchWordsDict.put("notes", StringUtilsKt.splitWords(notes));
                }
                String labelURL = $this$updateSearchWords.getLabelUrl();
                if (!(labelURL == null || StringsKt.isBlank(labelURL))) {
                    searchWordsDict.put("qrURL", CollectionsKt.arrayListOf(labelURL));
                }
                String labelURLExtra = $this$updateSearchWords.getLabelUrlExtra();
                if (!(labelURLExtra == null || StringsKt.isBlank(labelURLExtra))) {
                    searchWordsDict.put("qrURLExtra", CollectionsKt.arrayListOf(labelURLExtra));
                }
                String sid = $this$updateSearchWords.getLabel();
                // The label is added under sID only when the node has no temporary SID.
                if (!(NodeHelpersKt.getHasTemporarySID($this$updateSearchWords) || sid == null || StringsKt.isBlank(sid))) {
                    searchWordsDict.put("sID", CollectionsKt.arrayListOf(sid));
                }
                SearchWordsKt2.addUpdateSearchWordsFor(SearchWord.Companion, $this$updateSearchWords.getLocalId(), searchWordsDict, Node.getTypeName(), $this$updateSearchWords.getLocalId());
            }
        });
    }
}
