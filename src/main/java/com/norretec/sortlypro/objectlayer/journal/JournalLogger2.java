/*
 * Contract for objects that build journal entries and persist changes. Implementers supply the
 * title and message text for a ChangeKind, the EntityType context, a session token and a
 * transaction id, and carry out the save-and-log step. DefaultImpls lets callers run that save
 * with only the ChangeKind given, nulling whichever later arguments the mask flags.
 */
package com.norretec.sortlypro.objectlayer.journal;

import com.norretec.sortlypro.objectlayer.model.Node;
import java.util.HashMap;

public interface JournalLogger2 {
    public static final Companion Companion = JournalLogger2.Companion.Instance;

    final class Companion {
        static final Companion Instance = new Companion();

        private Companion() {
        }
    }

    public static final class DefaultImpls {
        /**
         * Bits of the mask choose which optional arguments become null: 2 for journalType, 4 for
         * hashMap, 8 for node and 16 for changeKind2. Mask 6, for example, nulls journalType and
         * hashMap and keeps node and changeKind2. A non-null last argument throws instead of
         * delegating.
         */
        public static void saveToPersistentStoreAndLogJournal$default(JournalLogger2 journalLogger2, ChangeKind changeKind, JournalType journalType, HashMap hashMap, Node node, ChangeKind changeKind2, int i, Object obj) {
            if (obj == null) {
                if ((i & 2) != 0) {
                    journalType = null;
                }
                if ((i & 4) != 0) {
                    hashMap = null;
                }
                if ((i & 8) != 0) {
                    node = null;
                }
                if ((i & 16) != 0) {
                    changeKind2 = null;
                }
                journalLogger2.saveToPersistentStoreAndLogJournal(changeKind, journalType, hashMap, node, changeKind2);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: saveToPersistentStoreAndLogJournal");
        }
    }

    String getJournalMessage(ChangeKind changeKind, HashMap<String, Object> hashMap);

    EntityType getJournalContext();

    String getJournalTitle(ChangeKind changeKind);

    String getSessionToken();

    Long getTransactionId();

    void saveToPersistentStoreAndLogJournal(ChangeKind changeKind, JournalType journalType, HashMap<String, Object> hashMap, Node node, ChangeKind changeKind2);
}
