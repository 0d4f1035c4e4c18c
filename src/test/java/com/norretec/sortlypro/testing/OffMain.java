package com.norretec.sortlypro.testing;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/** Runs database work off the main thread, as the app does (Room refuses the main thread). */
public final class OffMain {
    private OffMain() {}

    public static <T> T call(Callable<T> work) {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        AppTestRule.idleUntil(task::isDone, 30000);
        try {
            return task.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new AssertionError(cause);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the executor has run everything queued on it so far. */
    public static void drain(java.util.concurrent.Executor executor) {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        executor.execute(done::countDown);
        AppTestRule.idleUntil(() -> done.getCount() == 0, 30000);
    }

    /** The first column of the first row of a query on the app's database. */
    public static long count(String sql, Object... args) {
        try (android.database.Cursor c = com.norretec.sortlypro.objectlayer.NorretecProDB.Companion.getInstance()
                .getOpenHelper().getReadableDatabase().query(sql, args)) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    /** The first column of every row of a query on the app's database, as text. */
    public static java.util.List<String> strings(String sql, Object... args) {
        java.util.List<String> rows = new java.util.ArrayList<>();
        try (android.database.Cursor c = com.norretec.sortlypro.objectlayer.NorretecProDB.Companion.getInstance()
                .getOpenHelper().getReadableDatabase().query(sql, args)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0));
            }
        }
        return rows;
    }

    public static void run(Runnable work) {
        call(() -> { work.run(); return null; });
    }
}
