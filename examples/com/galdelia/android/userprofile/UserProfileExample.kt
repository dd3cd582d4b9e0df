/*
 * Plays the app's part, and no more, under Robolectric: it makes the manager, drives a session
 * through an activity, records purchases and ad revenue, prints the profile, then prints what a new
 * manager loads from storage. Run it with: mvn -B test -Dtest=UserProfileExample
 */
package com.galdelia.android.userprofile

import android.app.Activity
import com.galdelia.android.store.GaldeliaDatasource
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserProfileExample {
    @Test
    fun runTheApp() {
        val application = RuntimeEnvironment.getApplication()
        val datasource = GaldeliaDatasource(application)
        val manager = UserProfileManager.getInstance(application, datasource)

        Robolectric.buildActivity(Activity::class.java).setup().stop()
        manager.recordIAPTransaction("gems_100", "usd", 0.99)
        manager.recordIAPTransaction("starter_pack", "EUR", 4.99)
        manager.recordILRDRevenue("UnityAds", 0.0125)
        manager.recordILRDRevenue("AdMob", 0.02)

        // The updates run on the manager's own thread: wait until the last one is stored.
        val deadline = System.currentTimeMillis() + 10_000
        while (UserProfileData.fromJson(datasource.getUserProfileData()).ilrdRevenueByNetwork.size < 2 &&
            System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
        }
        println("profile: " + manager.getProfileDictionary())

        UserProfileManager.clearInstance()
        val reloaded = UserProfileManager.getInstance(application, GaldeliaDatasource(application))
        println("loaded from storage: " + reloaded.getProfileDictionary())
        UserProfileManager.clearInstance()
    }
}
