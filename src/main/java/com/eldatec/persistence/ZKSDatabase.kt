/*
 * Declares the Room database for seven entity tables and hands out one shared instance. The first
 * `getInstance` call builds it with migrations from version 1 to 5. Later calls return the cached
 * object. A fresh install creates the version 5 schema directly. An older file runs each migration
 * step in order up to 5.
 */
package com.eldatec.persistence

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.eldatec.persistence.c100b.C100BBlueOriginalData
import com.eldatec.persistence.c100b.C100BBlueUpLoad
import com.eldatec.persistence.c100b.C100BBlueDao
import com.eldatec.persistence.ice_floe.IceFloeInfo
import com.eldatec.persistence.ice_floe.IceFloeInfoDao
import com.eldatec.persistence.print_option.PrintOptionDao
import com.eldatec.persistence.print_option.PrintOption
import com.eldatec.persistence.printInfo.UserPrintInfo
import com.eldatec.persistence.tag.TagInfo
import com.eldatec.persistence.tag.TagInfoDao
import com.eldatec.persistence.user.UserInfo
import com.eldatec.persistence.user.UserInfoDao
import com.eldatec.persistence.user.StringConverter

/**
 * The Room database that holds the app's tables.
 */
@Database(
    entities = [
        UserInfo::class,
        C100BBlueUpLoad::class,
        C100BBlueOriginalData::class,
        TagInfo::class,
        IceFloeInfo::class,
        PrintOption::class,
        UserPrintInfo::class
    ],
    version = 5,
    exportSchema = false
)
@TypeConverters(StringConverter::class)
abstract class ZKSDatabase : RoomDatabase() {

    abstract fun dao(): UserInfoDao

    abstract fun c100BBlueDao(): C100BBlueDao

    abstract fun tagDao(): TagInfoDao

    abstract fun iceFloeInfoDao(): IceFloeInfoDao

    abstract fun printOptionDao(): PrintOptionDao

    companion object {

        @Volatile
        private var INSTANCE: ZKSDatabase? = null

        /**
         * Uses double-checked locking. The second null check inside `synchronized` stops two
         * threads from both building a database after both saw null.
         */
        fun getInstance(context: Context): ZKSDatabase =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }

        private fun buildDatabase(context: Context): ZKSDatabase {
            // Passes `applicationContext` so the singleton never holds on to an Activity. Room
            // chains the migrations, so a version 2 file runs 2→3, 3→4 and then 4→5.
            return Room.databaseBuilder(
                context.applicationContext,
                ZKSDatabase::class.java,
                "eldatec.db"
            ).addMigrations(Migrations1_2).addMigrations(Migrations2_3).addMigrations(Migrations3_4).addMigrations(Migrations4_5)
                .build()
        }

        private val Migrations1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // `DEFAULT 0` lets existing rows satisfy `NOT NULL` when the column is added.
                database.execSQL("ALTER TABLE userPrintInfo ADD COLUMN  `humidityChecked`  INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val Migrations2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Room checks this table against the `IceFloeInfo` entity when the database opens,
                // so any column mismatch fails there.
                database.execSQL("create table IceFloeInfo(id INTEGER primary key not null,userName Text not null,wayBillCode Text not null,iceFloeInfo Text not null)")
            }

        }

        private val Migrations3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // This table must also match the `PrintOption` entity's columns.
                database.execSQL("create table print_option(id INTEGER primary key not null,userName Text not null,transportName Text not null,shipperName Text not null,consigneeName Text not null)")
            }

        }

        /**
         * IceFloeInfo's id became auto-generated. Its table (id INTEGER primary key) already gives
         * a fresh row id for a NULL id, so nothing changes on disk.
         */
        private val Migrations4_5 = object : Migration(4, 5) {
            // Kept empty but still registered, so Room has a 4→5 step to run.
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
    }
}
