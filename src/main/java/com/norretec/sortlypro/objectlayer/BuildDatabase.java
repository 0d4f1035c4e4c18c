/*
 * Builds the Room database on demand for the lazy holder in NorretecProDB, as a no-argument Kotlin
 * function object. Its invoke opens the named database file under the application context and
 * registers the migrations from version 1 to 8.
 */
package com.norretec.sortlypro.objectlayer;

import android.arch.persistence.room.Room;

import com.norretec.sortlypro.application.NorretecApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class BuildDatabase extends Lambda<NorretecProDB> implements Function0<NorretecProDB> {

    public static final BuildDatabase INSTANCE = new BuildDatabase();

    BuildDatabase() {
        // Lambda takes the function's arity, and zero matches Function0's no-argument invoke.
        super(0);
    }

    @Override
    public final NorretecProDB invoke() {
        return Room.databaseBuilder(NorretecApplication.Companion.getInstance(),
                NorretecProDB.class, "norretec_pro_db.db")
                .addMigrations(
                        NorretecProDB.getMigration1To2(),
                        NorretecProDB.getMigration2To3(),
                        NorretecProDB.getMigration3To4(),
                        NorretecProDB.getMigration4To5(),
                        NorretecProDB.getMigration5To6(),
                        NorretecProDB.getMigration6To7(),
                        NorretecProDB.getMigration7To8()
                ).build();
    }
}
