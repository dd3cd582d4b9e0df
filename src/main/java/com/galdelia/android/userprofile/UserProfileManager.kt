package com.galdelia.android.userprofile

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.galdelia.android.config.GaldeliaConsts
import com.galdelia.android.store.GaldeliaDatasource
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Manages user profile tracking and persistence.
 * Handles session tracking, IAP and ILRD revenue tracking, and profile management.
 * Profile updates are executed on a background thread.
 */
class UserProfileManager private constructor (
    context: Context,
    private val datasource: GaldeliaDatasource
) : Application.ActivityLifecycleCallbacks {

    companion object {
        @Volatile
        private var instance: UserProfileManager? = null

        /**
         * Read each time a session is resumed or started, so a change applies from the next check.
         */
        @JvmStatic
        var sessionTimeoutMs: Long = GaldeliaConsts.SESSION_TIMEOUT_MS

        @JvmStatic
        fun getInstance(context: Context, datasource: GaldeliaDatasource): UserProfileManager {
            // Arguments are used only by the first call. Later calls return the existing instance
            // unchanged.
            return instance ?: synchronized(this) {
                instance ?: UserProfileManager(context, datasource).also {
                    instance = it
                }
            }
        }

        /**
         * Destroys and clears the singleton instance.
         * This allows the manager to be recreated with a different context.
         */
        @JvmStatic
        internal fun clearInstance() {
            // Tasks already queued still run after shutdown. New submissions are rejected by the
            // executor.
            instance?.destroy()
            instance = null
        }
    }

    private var profileData: UserProfileData

    private val applicationReference: WeakReference<Application?>
    /**
     * One thread applies updates and saves strictly in submission order, and each task persists
     * its own change.
     */
    private val executorService: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Started minus stopped activities across the app.
     */
    private val activeActivityCount = AtomicInteger(0)

    init {
        // Holds null if the context's application context is not an Application, and then no
        // callbacks are registered.
        applicationReference = WeakReference(context.applicationContext as? Application)

        // Load profile from storage
        profileData = loadFromStorage()

        // Register lifecycle callbacks
        setupLifecycleCallbacks()

        // Resume the stored session if within the timeout window, otherwise start a new one
        executorService.execute {
            // Queued, so a session may not be open yet when the constructor returns.
            profileData.resumeOrStartSession(sessionTimeoutMs)
            saveToStorage()
        }
    }

    // Session Lifecycle

    /**
     * Ends the current session if active.
     * Thread-safe operation executed on background thread.
     */
    fun endSession() {
        executorService.execute {
            profileData.endSession()
            saveToStorage()
        }
    }

    /**
     * Returns a dictionary representation of the current profile.
     * Thread-safe snapshot of the user profile.
     */
    fun getProfileDictionary(): Map<String, Any> {
        // Runs on the caller's thread, so updates still queued on the executor are not reflected.
        return profileData.toDictionary()
    }

    /**
     * Returns a scalar map of the current profile.
     * Includes core session metrics, but excludes complex nested structures.
     * Thread-safe snapshot of the user profile.
     */
    fun getScalarProfileMap(): Map<String, String> {
        return profileData.toScalarMap()
    }

    // ActivityLifecycleCallbacks - Session Tracking

    override fun onActivityStarted(activity: Activity) {
        // Only the 0 to 1 transition resumes. Moving between activities keeps the count at 1 or
        // more because the next activity starts before the previous one stops.
        if (activeActivityCount.incrementAndGet() == 1) {
            // First Activity started, check if we should resume or start new session
            executorService.execute {
                profileData.resumeOrStartSession(sessionTimeoutMs)
                saveToStorage()
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) { }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        // The 1 to 0 transition pauses, and so does the stop of an activity started before the
        // manager, which leaves the count at 0. Whether the session ends is decided at the next
        // resume by the timeout.
        if (activeActivityCount.updateAndGet { maxOf(0, it - 1) } == 0) {
            // Last Activity stopped, record background time
            executorService.execute {
                profileData.pauseSession()
                saveToStorage()
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }

    // In-App Purchase Tracking

    /**
     * Records an in-app purchase transaction for revenue tracking.
     * Thread-safe operation executed on background thread.
     *
     * @param productId The product identifier (optional)
     * @param currencyCode The ISO currency code (e.g., "USD")
     * @param revenue Revenue in the specified currency
     */
    fun recordIAPTransaction(productId: String?, currencyCode: String?, revenue: Double) {
        executorService.execute {
            profileData.recordIAPTransaction(productId, currencyCode, revenue)
            saveToStorage()
        }
    }

    // ILRD

    /**
     * Records impression-level ad revenue (ILRD).
     * Thread-safe operation executed on background thread.
     *
     * @param network The ad network identifier
     * @param revenueUSD Revenue in USD
     */
    fun recordILRDRevenue(network: String?, revenueUSD: Double) {
        executorService.execute {
            profileData.recordILRDRevenue(network, revenueUSD)
            saveToStorage()
        }
    }

    // Profile Management

    /**
     * Resets the profile to its initial state (new user simulation).
     * WARNING: This clears all tracked metrics.
     * Thread-safe operation executed on background thread.
     */
    fun resetProfile() {
        executorService.execute {
            // Tasks queued after this one read the new object, because profileData is read when
            // each task runs.
            profileData = UserProfileData()
            profileData.resumeOrStartSession(sessionTimeoutMs)
            saveToStorage()
        }
    }

    /**
     * Returns the current user profile data.
     */
    fun getProfileData(): UserProfileData {
        // Returns the live object, not a snapshot. resetProfile may later replace it.
        return profileData
    }

    // Private Helper Methods

    private fun loadFromStorage(): UserProfileData {
        val json = datasource.getUserProfileData()
        return UserProfileData.fromJson(json)
    }

    private fun saveToStorage() {
        // Writes the whole profile each time.
        datasource.setUserProfileData(profileData.toJson())
    }

    private fun setupLifecycleCallbacks() {
        try {
            val application = applicationReference.get()
            // If registration fails, sessions are never paused or resumed by activity changes.
            application?.registerActivityLifecycleCallbacks(this)
        } catch (_: Exception) {
            // Silently fail if ActivityLifecycleCallbacks registration fails
        }
    }

    /**
     * Cleans up resources when the manager is no longer needed.
     */
    fun destroy() {
        try {
            val application = applicationReference.get()
            application?.unregisterActivityLifecycleCallbacks(this)
        } catch (_: Exception) {
            // Silently fail if ActivityLifecycleCallbacks unregistration fails
        }

        executorService.shutdown()
    }
}
