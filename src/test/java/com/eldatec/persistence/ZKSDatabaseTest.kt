/*
 * Checks the local ZKSDatabase using the plain Application, so the app's own start-up does not
 * run. The user round trip goes through a view model from Injection and blocks on RxJava results
 * on the io scheduler. The migration test clears the singleton's private INSTANCE field,
 * downgrades the schema to version 1 by hand and reopens it, so the migrations must recreate the
 * dropped tables and column.
 */
package com.eldatec.persistence

import org.robolectric.RuntimeEnvironment
import com.eldatec.persistence.ice_floe.IceFloeInfo
import com.eldatec.persistence.print_option.PrintOption
import com.eldatec.persistence.user.UserInfo
import com.eldatec.persistence.user.UserViewModel
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.app.Application

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZKSDatabaseTest {
    /**
     * Every field but the name is fixed; the permissions list checks that a list field survives
     * storage.
     */
    private fun user(name: String) = UserInfo(true, 7, 0, 10, "org", 1, "tok", name, "Real", "", 0, 0, listOf("app.c100b.command"))

    @Test
    fun storesAUserAndReadsItBackWithItsPermissions() {
        val vm: UserViewModel = Injection.provideViewModelFactory(RuntimeEnvironment.getApplication())
            .create(UserViewModel::class.java)
        vm.insertUser(user("demo")).subscribeOn(Schedulers.io()).blockingAwait()
        val back = vm.querySingleUser("demo").subscribeOn(Schedulers.io()).blockingFirst()
        assertEquals("org", back.organizationName)
        assertEquals(listOf("app.c100b.command"), back.permissions)
        vm.deleteUser("demo").subscribeOn(Schedulers.io()).blockingAwait()
        // Only one user was inserted, so after deleting it no users remain.
        assertEquals(0, vm.queryAllUser().subscribeOn(Schedulers.io()).blockingFirst().size)
    }

    /** A phone still on version 1 (no ice-floe or print-option table, no humidity column) opens with the entities' tables. */
    @Test
    fun anOlderDatabaseIsMigratedToTheEntitiesTables() {
        val app = RuntimeEnvironment.getApplication()
        // INSTANCE is cleared by reflection so getInstance builds a new database instead of
        // returning the cached one.
        val instance = ZKSDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        instance.set(null, null)
        ZKSDatabase.getInstance(app).run {
            openHelper.writableDatabase.run {
                execSQL("DROP TABLE print_option")
                execSQL("DROP TABLE IceFloeInfo")
                execSQL("ALTER TABLE userPrintInfo DROP COLUMN humidityChecked")
                // Setting version 1 writes that schema version to the open file, so the next open
                // sees an older database and runs its migrations.
                version = 1
            }
            // Closed before INSTANCE is cleared again, so the reopen starts from the downgraded
            // file.
            close()
        }
        instance.set(null, null)
        val db = ZKSDatabase.getInstance(app)
        // The print-option calls are made inside runBlocking, while the ice-floe DAO returns Rx
        // types that are blocked on instead.
        runBlocking { db.printOptionDao().insertPrintOption(PrintOption("demo", "顺丰")) }
        assertEquals("顺丰", runBlocking { db.printOptionDao().queryPrintOption("demo") }!!.transportName)
        db.iceFloeInfoDao().insertIceFloeInfo(IceFloeInfo("demo", "WB1", listOf("T1"))).subscribeOn(Schedulers.io()).blockingAwait()
        assertEquals(listOf("T1"), db.iceFloeInfoDao().queryIceFloeInfo("demo", "WB1").subscribeOn(Schedulers.io()).blockingFirst().iceFloeInfo)
        // The query throws if the migration did not add the column back; the cursor is closed at
        // once.
        db.openHelper.writableDatabase.query("SELECT humidityChecked FROM userPrintInfo").close()
        db.close()
        // Cleared again so later tests get a fresh instance instead of this closed one.
        instance.set(null, null)
    }
}
