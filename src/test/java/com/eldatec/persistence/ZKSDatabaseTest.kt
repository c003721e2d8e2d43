/*
 * Runs the user store end to end through the view model that Injection builds. A user is inserted,
 * read back by name and deleted, and then the full list must be empty. Each Rx call is subscribed
 * on the io scheduler and blocked on, so the steps run strictly in order.
 */
package com.eldatec.persistence

import org.robolectric.RuntimeEnvironment
import com.eldatec.persistence.user.UserInfo
import com.eldatec.persistence.user.UserViewModel
import io.reactivex.rxjava3.schedulers.Schedulers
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
     * Only the name varies; the organization name and the permission list are the fields read
     * back.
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
        // Deleting the one stored user leaves none.
        assertEquals(0, vm.queryAllUser().subscribeOn(Schedulers.io()).blockingFirst().size)
    }
}
