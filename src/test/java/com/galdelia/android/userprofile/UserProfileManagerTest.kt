/*
 * Tests, under Robolectric, how UserProfileManager turns activity starts and stops into sessions,
 * records purchases and ad revenue, and stores and reloads the profile through GaldeliaDatasource.
 * The manager is a shared instance with static state, so each test gets a new one through
 * newManager, and tearDown clears it and restores sessionTimeoutMs. Updates run on the manager's
 * executor, so tests call awaitUpdates before reading. Some tests drive UserProfileData directly
 * from hand-written JSON to pin down the session arithmetic.
 */
package com.galdelia.android.userprofile

import android.app.Activity
import com.galdelia.android.config.GaldeliaConsts
import com.galdelia.android.store.GaldeliaDatasource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UserProfileManagerTest {
    private val application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        UserProfileManager.clearInstance()
        // A test that sets the timeout to 0 would otherwise make every later pause close its
        // session.
        UserProfileManager.sessionTimeoutMs = GaldeliaConsts.SESSION_TIMEOUT_MS
    }

    private fun newManager(): UserProfileManager {
        // Clearing first makes getInstance build a new manager that loads whatever the datasource
        // holds, rather than returning the old one.
        UserProfileManager.clearInstance()
        // After this wait the new manager has already opened its first session, so tests can read
        // sessionCount 1 at once.
        return UserProfileManager.getInstance(application, GaldeliaDatasource(application)).also { it.awaitUpdates() }
    }

    /** Waits, with a bound, until every update queued on the manager's thread has run. */
    private fun UserProfileManager.awaitUpdates() {
        // The field is private, so it is reached by reflection. An empty task completing implies
        // that all earlier tasks have run only if the executor runs tasks one at a time, in order.
        val executor = UserProfileManager::class.java.getDeclaredField("executorService")
        executor.isAccessible = true
        (executor.get(this) as ExecutorService).submit {}.get(10, TimeUnit.SECONDS)
    }

    /**
     * last_background_time is in the JSON only while a session is paused; a resume removes it.
     */
    private fun isPaused(data: UserProfileData) = data.toJson().contains("last_background_time")

    @Test
    fun sessionsFollowTheActivities() {
        val manager = newManager()
        assertEquals(1, manager.getProfileData().sessionCount)

        // setup() starts and resumes the activity and stop() stops it; the manager is expected to
        // pause the session, not close it, so the count stays 1.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().stop()
        manager.awaitUpdates()
        // data is read once and checked again after later updates, so the manager is expected to
        // change this same object rather than replace it.
        val data = manager.getProfileData()
        val sessions = data.sessionCount
        assertEquals(1, sessions)
        assertTrue(isPaused(data))

        // The restart comes well within the default 30-minute timeout, so the same session
        // resumes.
        activity.restart()
        manager.awaitUpdates()
        assertEquals(sessions, data.sessionCount)
        assertFalse(isPaused(data))

        activity.stop()
        // With a timeout of 0, any pause is at or over the timeout, so this restart closes the
        // paused session at its background time and opens a new one: sessions + 1.
        UserProfileManager.sessionTimeoutMs = 0
        activity.restart()
        // Ending does not add to the count. Afterwards the profile has a last session date and no
        // current session length.
        manager.endSession()
        manager.awaitUpdates()
        assertEquals(sessions + 1, data.sessionCount)
        assertNotNull(data.lastSessionDate)
        assertFalse(manager.getProfileDictionary().containsKey("current_session_length"))
    }

    @Test
    fun anActivityStartedBeforeTheManagerPausesAtItsStop() {
        // The activity starts before the manager exists; its stop is still expected to pause the
        // session.
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        val manager = newManager()
        activity.stop()
        manager.awaitUpdates()
        val data = manager.getProfileData()
        assertTrue(isPaused(data))

        activity.restart()
        manager.awaitUpdates()
        assertFalse(isPaused(data))
    }

    @Test
    fun sessionResumesWithinTheTimeoutAndClosesAtItsBackgroundTimeAtOrOverIt() {
        val now = System.currentTimeMillis()
        // The session started 5000 ms ago and went to the background 1000 ms ago, far under the
        // 60000 ms timeout, so it resumes.
        val resumed = UserProfileData.fromJson(
            """{"session_count":1,"current_session_start_time":${now - 5000},"last_background_time":${now - 1000}}""")
        resumed.resumeOrStartSession(60_000)
        assertEquals(1, resumed.sessionCount)
        assertFalse(isPaused(resumed))
        // 5000 ms since the start less the 1000 ms in the background gives 4000; the range leaves
        // slack for the time the test takes.
        assertTrue(resumed.currentSessionDuration in 4000..4999)

        val closed = UserProfileData.fromJson(
            """{"session_count":1,"current_session_start_time":1000,"last_background_time":7000,"current_session_paused_time":2000}""")
        // The timeout equals the time since 7000, or less once the clock moves on, so the pause is
        // at or over it and the session closes.
        closed.resumeOrStartSession(System.currentTimeMillis() - 7000)
        assertEquals(2, closed.sessionCount)
        assertEquals(4000, closed.lastSessionLength)
        assertEquals(4000, closed.totalSessionTime)
        // The closed session is dated at its background time, 7000, not at the moment it was
        // closed.
        assertEquals(7000L, closed.lastSessionDate)
    }

    @Test
    fun endSessionClosesOnlyAnOpenSessionAndTheNextStartOpensOne() {
        val data = UserProfileData()
        // endSession returns null when no session is open and Unit when it closed one.
        assertNull(data.endSession())
        data.resumeOrStartSession(60_000)
        assertEquals(Unit, data.endSession())
        assertEquals(1, data.sessionCount)
        assertNotNull(data.lastSessionDate)
        assertNull(data.endSession())

        // After an end, a pause and a resume open a new session instead of resuming, so the count
        // becomes 2.
        data.pauseSession()
        data.resumeOrStartSession(60_000)
        assertEquals(2, data.sessionCount)
    }

    @Test
    fun purchasesAreCountedByCurrencyAndProduct() {
        val manager = newManager()
        // The lower-case currency is expected under USD.
        manager.recordIAPTransaction("gems", "usd", 0.99)
        manager.recordIAPTransaction("pack", "EUR", 4.99)
        manager.awaitUpdates()

        val data = manager.getProfileData()
        assertEquals(2, data.iapTransactionCount)
        assertEquals(mapOf("USD" to 0.99, "EUR" to 4.99), data.iapRevenueByCurrency)
        // Product ids keep the order of their first purchase.
        assertEquals(listOf("gems", "pack"), data.purchasedProductIDs)
    }

    @Test
    fun purchaseCurrencyCaseRepeatedAndEmptyProductIds() {
        val data = UserProfileData()
        // true for a new product and false for one already listed. The currency case is ignored,
        // so 1.0 + 2.0 = 3.0 under USD.
        assertEquals(true, data.recordIAPTransaction("gems", "usd", 1.0))
        assertEquals(false, data.recordIAPTransaction("gems", "USD", 2.0))
        // An empty product id gives null. Its 5.0 with no currency appears in no currency total,
        // yet it still counts as the third transaction.
        assertNull(data.recordIAPTransaction("", null, 5.0))
        assertEquals(3, data.iapTransactionCount)
        assertEquals(mapOf("USD" to 3.0), data.iapRevenueByCurrency)
        assertEquals(listOf("gems"), data.purchasedProductIDs)
    }

    @Test
    fun adRevenueIsTotalledAndSplitByNetwork() {
        val manager = newManager()
        manager.recordILRDRevenue("AdMob", 0.25)
        manager.recordILRDRevenue("AdMob", 0.5)
        // Revenue with no network goes into the total only: 0.25 + 0.5 + 1.0 = 1.75 in total, and
        // AdMob gets 0.75.
        manager.recordILRDRevenue(null, 1.0)
        manager.awaitUpdates()

        assertEquals(1.75, manager.getProfileData().totalILRDRevenueUSD, 1e-9)
        assertEquals(mapOf("AdMob" to 0.75), manager.getProfileData().ilrdRevenueByNetwork)
    }

    @Test
    fun profileMapsHoldDatesInUtcAndNestedMapsOnlyWhenNotEmpty() {
        val manager = newManager()
        val fresh = manager.getProfileDictionary()
        // Dates come out as UTC timestamps in ISO form, to the second.
        assertTrue(fresh["first_session_date"].toString().matches(Regex("""\d{4}-\d\d-\d\dT\d\d:\d\d:\d\dZ""")))
        // Empty nested maps and the empty product list are left out of the dictionary.
        assertFalse(fresh.containsKey("iap_revenue_by_currency"))
        assertFalse(fresh.containsKey("ilrd_revenue_by_network"))
        assertFalse(fresh.containsKey("purchased_product_ids"))
        // The scalar map holds values as strings.
        assertEquals("1", manager.getScalarProfileMap()["session_count"])

        manager.recordIAPTransaction("gems", "USD", 1.0)
        manager.recordILRDRevenue("AdMob", 0.5)
        manager.awaitUpdates()
        val full = manager.getProfileDictionary()
        assertEquals(mapOf("USD" to 1.0), full["iap_revenue_by_currency"])
        assertEquals(mapOf("AdMob" to 0.5), full["ilrd_revenue_by_network"])
        assertEquals(listOf("gems"), full["purchased_product_ids"])
        // The scalar map leaves the product list out even when it is not empty.
        assertFalse(manager.getScalarProfileMap().containsKey("purchased_product_ids"))

        // 90061000 ms is 86400000 + 3600000 + 60000 + 1000, that is one day, one hour, one minute
        // and one second after the epoch.
        val dated = UserProfileData.fromJson("""{"first_session_date":0,"last_session_date":90061000}""")
        assertEquals("1970-01-01T00:00:00Z", dated.toDictionary()["first_session_date"])
        assertEquals("1970-01-02T01:01:01Z", dated.toScalarMap()["last_session_date"])
        // With no open session, no current session length is given.
        assertFalse(dated.toDictionary().containsKey("current_session_length"))
    }

    @Test
    fun storedProfileIsLoadedByANewManager() {
        val manager = newManager()
        manager.recordIAPTransaction("gems", "USD", 1.0)
        manager.awaitUpdates()

        // newManager clears the shared instance, so this manager reads the profile back from
        // SharedPreferences.
        val reloaded = newManager().getProfileData()
        assertEquals(1, reloaded.iapTransactionCount)
        assertEquals(listOf("gems"), reloaded.purchasedProductIDs)
    }

    @Test
    fun missingOrBrokenJsonGivesAFreshProfile() {
        assertEquals(0, UserProfileData.fromJson(null).sessionCount)
        GaldeliaDatasource(application).setUserProfileData("""{"session_count": 7, broken""")

        val data = newManager().getProfileData()
        // Broken JSON is expected to give a fresh profile, in which the manager opens session 1,
        // not the stored 7.
        assertEquals(1, data.sessionCount)
        assertEquals(0, data.iapTransactionCount)
    }

    @Test
    fun resetStartsOverAndDestroyStopsTheCallbacks() {
        val manager = newManager()
        manager.recordIAPTransaction("gems", "USD", 1.0)
        // The reset is queued after the purchase and runs after it, so the purchase is wiped.
        manager.resetProfile()
        manager.awaitUpdates()
        val data = manager.getProfileData()
        assertEquals(0, data.iapTransactionCount)
        // After the reset a new session is open, so the count is 1.
        assertEquals(1, data.sessionCount)
        // The stored profile has no last session date, so the reset did not close the old session
        // into the new profile.
        assertNull(UserProfileData.fromJson(GaldeliaDatasource(application).getUserProfileData()).lastSessionDate)

        // The test expects destroy to stop the activity callbacks from reaching the manager.
        manager.destroy()
        // Registered callbacks would now queue on a shut-down executor and throw.
        Robolectric.buildActivity(Activity::class.java).setup().stop()
        assertEquals(1, data.sessionCount)
    }
}
