/*
 * Provides a RoomDatabase-backed version of DatabaseDao's table-clearing operations, with one
 * prepared DELETE per table. The tables are Tag, Node, CustomAttribute, Photo, SyncSession,
 * Transaction, Alert, Attachment, CustomAttributeValueAttachment, Journal, JournalEntry and
 * CADropdownOption. Each clear method borrows its shared statement, deletes every row of its table
 * inside its own transaction, and returns the statement in a finally block. runInTransaction wraps
 * the superclass's handling of a body in one outer transaction. Any clears run within it therefore
 * nest and are committed or rolled back together.
 */
package com.norretec.sortlypro.objectlayer.dao;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

public class ObjectDatabaseImpl extends DatabaseDao {
	private final RoomDatabase database;
	/**
	 * Each SharedSQLiteStatement compiles its DELETE from createQuery on first use. Later calls
	 * reuse that compiled statement while it is not already acquired.
	 */
	private final SharedSQLiteStatement tagDeleteStatement;
	private final SharedSQLiteStatement nodeDeleteStatement;
	private final SharedSQLiteStatement customAttributeDeleteStatement;
	private final SharedSQLiteStatement photoDeleteStatement;
	private final SharedSQLiteStatement syncSessionDeleteStatement;
	private final SharedSQLiteStatement transactionDeleteStatement;
	private final SharedSQLiteStatement alertDeleteStatement;
	private final SharedSQLiteStatement attachmentDeleteStatement;
	private final SharedSQLiteStatement customAttributeValueAttachmentDeleteStatement;
	private final SharedSQLiteStatement journalDeleteStatement;
	private final SharedSQLiteStatement journalEntryDeleteStatement;
	private final SharedSQLiteStatement cadropdownOptionDeleteStatement;

	public ObjectDatabaseImpl(RoomDatabase database) {
		this.database = database;
		tagDeleteStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				final String query = "DELETE FROM Tag";
				return query;
			}
		};
		nodeDeleteStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				final String query = "DELETE FROM Node";
				return query;
			}
		};
		customAttributeDeleteStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				final String query = "DELETE FROM CustomAttribute";
				return query;
			}
		};
		photoDeleteStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				final String query = "DELETE FROM Photo";
				return query;
			}
		};
		syncSessionDeleteStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				final String query = "DELETE FROM SyncSession";
				return query;
			}
		};
		transactionDeleteStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				// Transaction is an SQL keyword, so the table name is quoted with backticks;
				// without them the DELETE would not parse.
				final String query = "DELETE FROM `Transaction`";
				return query;
			}
		};
		alertDeleteStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				final String query = "DELETE FROM Alert";
				return query;
			}
		};
		attachmentDeleteStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				final String query = "DELETE FROM Attachment";
				return query;
			}
		};
		customAttributeValueAttachmentDeleteStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				final String query = "DELETE FROM CustomAttributeValueAttachment";
				return query;
			}
		};
		journalDeleteStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				final String query = "DELETE FROM Journal";
				return query;
			}
		};
		journalEntryDeleteStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				final String query = "DELETE FROM JournalEntry";
				return query;
			}
		};
		cadropdownOptionDeleteStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				final String query = "DELETE FROM CADropdownOption";
				return query;
			}
		};
	}

	@Override
	protected void clearTags() {
		// The statement is acquired before the transaction starts, and it is released only in the
		// finally block.
		final SupportSQLiteStatement _stmt = tagDeleteStatement.acquire();
		database.beginTransaction();
		try {
			// The count of deleted rows is discarded; callers get no sign of whether the table
			// held anything.
			_stmt.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			// endTransaction runs before release, so the statement goes back to the pool only
			// after the delete has committed or rolled back.
			database.endTransaction();
			tagDeleteStatement.release(_stmt);
		}
	}

	@Override
	public void runInTransaction(Function0<Unit> body) {
		// The outer transaction covers everything the superclass does with body. The nested
		// transactions of any clear methods it calls commit only when this one does.
		database.beginTransaction();
		try {
			super.runInTransaction(body);
			// This is reached only if the superclass call returns normally. An exception skips it,
			// so endTransaction rolls back all work done inside the body.
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	@Override
	protected void clearNodes() {
		// Same borrow, delete and release sequence as clearTags, here emptying Node.
		final SupportSQLiteStatement _stmt = nodeDeleteStatement.acquire();
		database.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			nodeDeleteStatement.release(_stmt);
		}

	}

	@Override
	protected void clearCustomAttributes() {
		// Empties CustomAttribute. CADropdownOption rows whose customAttributeID pointed here are
		// not touched by this statement.
		final SupportSQLiteStatement _stmt = customAttributeDeleteStatement.acquire();
		database.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			customAttributeDeleteStatement.release(_stmt);
		}

	}

	@Override
	protected void clearPhotos() {
		final SupportSQLiteStatement _stmt = photoDeleteStatement.acquire();
		database.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			photoDeleteStatement.release(_stmt);
		}
	}

	@Override
	protected void clearSyncSessions() {
		final SupportSQLiteStatement _stmt = syncSessionDeleteStatement.acquire();
		database.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			syncSessionDeleteStatement.release(_stmt);
		}
	}

	@Override
	protected void clearTransactions() {
		// Uses the backtick-quoted DELETE built in the constructor for the Transaction table.
		final SupportSQLiteStatement _stmt = transactionDeleteStatement.acquire();
		database.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			transactionDeleteStatement.release(_stmt);
		}
	}

	@Override
	protected void clearAlerts() {
		final SupportSQLiteStatement _stmt = alertDeleteStatement.acquire();
		database.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			alertDeleteStatement.release(_stmt);
		}
	}

	@Override
	protected void clearAttachments() {
		final SupportSQLiteStatement _stmt = attachmentDeleteStatement.acquire();
		database.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			attachmentDeleteStatement.release(_stmt);
		}
	}

	@Override
	protected void clearCustomAttributeValueAttachments() {
		// Empties CustomAttributeValueAttachment in its own transaction, separate from
		// clearAttachments.
		final SupportSQLiteStatement _stmt = customAttributeValueAttachmentDeleteStatement.acquire();
		database.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			customAttributeValueAttachmentDeleteStatement.release(_stmt);
		}
	}

	@Override
	protected void clearJournals() {
		final SupportSQLiteStatement _stmt = journalDeleteStatement.acquire();
		database.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			journalDeleteStatement.release(_stmt);
		}
	}

	@Override
	protected void clearJournalEntries() {
		// Empties JournalEntry; Journal is cleared separately by clearJournals and in its own
		// transaction.
		final SupportSQLiteStatement _stmt = journalEntryDeleteStatement.acquire();
		database.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			journalEntryDeleteStatement.release(_stmt);
		}
	}

	@Override
	protected void clearCadropdownOptions() {
		// Empties CADropdownOption with a statement separate from the one held by
		// CADropdownOptionDao. Both run the same DELETE.
		final SupportSQLiteStatement _stmt = cadropdownOptionDeleteStatement.acquire();
		database.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			cadropdownOptionDeleteStatement.release(_stmt);
		}
	}

}
