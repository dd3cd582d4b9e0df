package com.galdelia.android.userprofile

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Represents a user profile containing behavioral metrics and session information.
 * All methods are thread-safe via synchronization.
 */
class UserProfileData {

    @SerializedName("session_count")
    @Volatile
    var sessionCount: Int = 0
        private set

    @SerializedName("total_session_time")
    @Volatile
    var totalSessionTime: Long = 0 // milliseconds
        private set

    @SerializedName("last_session_length")
    @Volatile
    var lastSessionLength: Long = 0 // milliseconds
        private set

    @SerializedName("first_session_date")
    @Volatile
    var firstSessionDate: Long? = null
        private set

    @SerializedName("last_session_date")
    @Volatile
    var lastSessionDate: Long? = null
        private set

    @SerializedName("iap_transaction_count")
    @Volatile
    var iapTransactionCount: Int = 0
        private set

    /**
     * Changed only under the lock. Readers get the copy made by iapRevenueByCurrency, never this
     * map.
     */
    @SerializedName("iap_revenue_by_currency")
    private val _iapRevenueByCurrency: MutableMap<String, Double> = mutableMapOf()

    @SerializedName("total_ilrd_revenue_usd")
    @Volatile
    var totalILRDRevenueUSD: Double = 0.0
        private set

    @SerializedName("ilrd_revenue_by_network")
    private val _ilrdRevenueByNetwork: MutableMap<String, Double> = mutableMapOf()

    @SerializedName("purchased_product_ids")
    private val _purchasedProductIDs: MutableSet<String> = mutableSetOf()

    // Current session state
    @SerializedName("current_session_start_time")
    @Volatile
    private var currentSessionStartTime: Long? = null

    /**
     * Non-null means the session is paused. It is stored so that after a reload the next resume
     * can decide between continuing the session and closing it.
     */
    @SerializedName("last_background_time")
    @Volatile
    private var lastBackgroundTime: Long? = null

    /**
     * Sum of all background gaps that were resumed within the timeout. It is subtracted so those
     * gaps never count as session time.
     */
    @SerializedName("current_session_paused_time")
    @Volatile
    private var currentSessionPausedTime: Long = 0

    // Thread-safe snapshots for read-only access
    val iapRevenueByCurrency: Map<String, Double>
        get() = synchronized(this) { _iapRevenueByCurrency.toMap() }

    val ilrdRevenueByNetwork: Map<String, Double>
        get() = synchronized(this) { _ilrdRevenueByNetwork.toMap() }

    val purchasedProductIDs: List<String>
        get() = synchronized(this) { _purchasedProductIDs.toList() }

    // Derived properties
    val averageSessionLength: Long
        get() = synchronized(this) {
            // Includes the open session. For example, 2 sessions with 600000 ms stored and 200000
            // ms current give 400000 ms. Integer division truncates.
            if (sessionCount == 0) 0 else totalSessionTimeIncludingCurrent / sessionCount
        }

    val currentSessionDuration: Long
        get() = synchronized(this) {
            val sessionStart = currentSessionStartTime ?: return 0
            val now = System.currentTimeMillis()
            // While paused the duration stops at the background time instead of growing with the
            // clock.
            val endTime = lastBackgroundTime ?: now
            // Subtract paused time from the session duration
            val totalDuration = endTime - sessionStart - currentSessionPausedTime
            // Clamped to 0 so a wall clock moved backwards never produces a negative length. For
            // example, start 1000, background 7000 and paused 2000 give 4000.
            return maxOf(0, totalDuration)
        }

    val totalSessionTimeIncludingCurrent: Long
        get() = synchronized(this) { totalSessionTime + currentSessionDuration }

    /**
     * Starts a new session or resumes the existing one if within timeout.
     * If the app was backgrounded for less than the timeout period, this resumes the existing session.
     * Otherwise, it ends any backgrounded session and starts a new one. An open session that was
     * never paused keeps running.
     */
    fun resumeOrStartSession(timeoutMs: Long) {
        // The lock is reentrant, so endBackgroundedSession and the derived getters can take it
        // again on this thread.
        synchronized(this) {
            val now = System.currentTimeMillis()

            // Check if we have a backgrounded session that should be resumed
            val backgroundTime = lastBackgroundTime
            if (backgroundTime != null) {
                // Resuming needs a gap strictly below the timeout. With background at 10000, now
                // at 25000 and a timeout of 30000, 15000 is added to the paused time. A gap equal
                // to the timeout starts a new session.
                val timeSinceBackground = now - backgroundTime
                // Resume the backgrounded session if within timeout
                if (timeSinceBackground < timeoutMs) {
                    // Continue the existing session by adding the paused time
                    currentSessionPausedTime += timeSinceBackground
                    lastBackgroundTime = null
                    // A resumed session does not increment sessionCount.
                    return
                }
                // Timeout exceeded - end the backgrounded session before starting a new one
                endBackgroundedSession()
            } else if (currentSessionStartTime != null) {
                // Such as the session the manager started before the first activity.
                return
            }

            // Start a new session
            currentSessionStartTime = now
            sessionCount += 1
            lastBackgroundTime = null
            currentSessionPausedTime = 0

            // Set first session date
            if (firstSessionDate == null) {
                // Set only once, on the first session this object ever starts.
                firstSessionDate = now
            }
        }
    }

    fun pauseSession() {
        synchronized(this) {
            // Only an open session is paused, so the next resume starts one after endSession.
            if (currentSessionStartTime != null) lastBackgroundTime = System.currentTimeMillis()
        }
    }

    /**
     * Internal method to end a session that was backgrounded too long.
     * This is called automatically when resuming after a long background period.
     */
    private fun endBackgroundedSession() {
        synchronized(this) {
            // Does nothing unless a session is both open and paused.
            val sessionStart = currentSessionStartTime ?: return
            val backgroundTime = lastBackgroundTime ?: return

            // The session ends at the background time, so the expired background gap is not
            // counted. lastSessionDate is also the background time, not now.
            val sessionDuration = maxOf(0, backgroundTime - sessionStart - currentSessionPausedTime)

            totalSessionTime += sessionDuration
            lastSessionLength = sessionDuration
            lastSessionDate = backgroundTime

            // Clear session state
            currentSessionStartTime = null
            lastBackgroundTime = null
            currentSessionPausedTime = 0
        }
    }

    /**
     * Returns null when no session was open and Unit when one was closed.
     */
    fun endSession(): Unit? {
        synchronized(this) {
            if (currentSessionStartTime == null) return null
            // Read before the state is cleared. If paused, this stops at the background time.
            val sessionDuration = currentSessionDuration

            totalSessionTime += sessionDuration
            lastSessionLength = sessionDuration
            lastSessionDate = System.currentTimeMillis()

            // Clear session state
            currentSessionStartTime = null
            lastBackgroundTime = null
            currentSessionPausedTime = 0
            return Unit
        }
    }

    /**
     * Returns the result of the set add: true for a new product id, false for a repeat, and null
     * when the id is null or empty. The transaction count rises in every case.
     */
    fun recordIAPTransaction(productId: String?, currencyCode: String?, revenue: Double): Boolean? {
        return synchronized(this) {
            iapTransactionCount += 1

            currencyCode?.takeIf { it.isNotEmpty() }?.let {
                // Locale.US keeps case mapping independent of the device locale, so "usd" and
                // "USD" share one entry.
                val normalizedCurrency = it.uppercase(Locale.US)
                _iapRevenueByCurrency[normalizedCurrency] =
                    (_iapRevenueByCurrency[normalizedCurrency] ?: 0.0) + revenue
            }

            productId?.takeIf { it.isNotEmpty() }?.let {
                _purchasedProductIDs.add(it)
            }
        }
    }

    /**
     * Returns null when the network is null or empty. The total is still increased.
     */
    fun recordILRDRevenue(network: String?, revenueUSD: Double): Unit? {
        return synchronized(this) {
            totalILRDRevenueUSD += revenueUSD

            network?.takeIf { it.isNotEmpty() }?.let {
                _ilrdRevenueByNetwork[it] =
                    (_ilrdRevenueByNetwork[it] ?: 0.0) + revenueUSD
            }
        }
    }

    /**
     * Converts the user profile to a map representation.
     * Uses ISO8601 format for dates.
     */
    fun toDictionary(): Map<String, Any> {
        val dict = mutableMapOf<String, Any>()

        synchronized(this) {
            dict["session_count"] = sessionCount
            // Stored total only. Time in the open session appears under current_session_length.
            dict["total_session_time"] = totalSessionTime
            dict["average_session_length"] = averageSessionLength
            dict["last_session_length"] = lastSessionLength
            dict["iap_transaction_count"] = iapTransactionCount
            dict["total_ilrd_revenue_usd"] = totalILRDRevenueUSD
            firstSessionDate?.let { dict["first_session_date"] = formatISO8601(it) }
            lastSessionDate?.let { dict["last_session_date"] = formatISO8601(it) }
            // Present only while a session is open.
            currentSessionStartTime?.let { dict["current_session_length"] = currentSessionDuration }
            if (_iapRevenueByCurrency.isNotEmpty()) {
                // Copied so later updates never alter the returned map.
                dict["iap_revenue_by_currency"] = _iapRevenueByCurrency.toMap()
            }
            if (_ilrdRevenueByNetwork.isNotEmpty()) {
                dict["ilrd_revenue_by_network"] = _ilrdRevenueByNetwork.toMap()
            }
            if (_purchasedProductIDs.isNotEmpty()) {
                dict["purchased_product_ids"] = _purchasedProductIDs.toList()
            }
        }

        return dict
    }

    /**
     * Converts the user profile to a JSON string for storage
     */
    fun toJson(): String {
        return synchronized(this) {
            // Held under the lock so no method changes fields while Gson walks them.
            Gson().toJson(this)
        }
    }

    /**
     * Converts the user profile to a map of scalar string values.
     * Includes core session metrics, but excludes complex nested structures
     * (revenue dictionaries, product ID lists).
     */
    fun toScalarMap(): Map<String, String> {
        val map = mutableMapOf<String, String>()

        synchronized(this) {
            map["session_count"] = sessionCount.toString()
            // Unlike toDictionary, this total includes the open session.
            map["total_session_time"] = totalSessionTimeIncludingCurrent.toString()
            map["average_session_length"] = averageSessionLength.toString()
            map["last_session_length"] = lastSessionLength.toString()
            map["iap_transaction_count"] = iapTransactionCount.toString()
            map["total_ilrd_revenue_usd"] = totalILRDRevenueUSD.toString()
            firstSessionDate?.let { map["first_session_date"] = formatISO8601(it) }
            lastSessionDate?.let { map["last_session_date"] = formatISO8601(it) }
            currentSessionStartTime?.let { map["current_session_length"] = currentSessionDuration.toString() }
        }

        return map
    }

    companion object {
        // Deserializes a user profile from JSON string
        @JvmStatic
        fun fromJson(json: String?): UserProfileData {
            // A missing or empty string yields a fresh profile, and so does any parse failure,
            // which discards the stored data.
            if (json == null || json.isEmpty()) {
                return UserProfileData()
            }

            return try {
                Gson().fromJson(json, UserProfileData::class.java)
            } catch (e: Exception) {
                UserProfileData()
            }
        }
    }

    /**
     * Formats a timestamp as ISO8601 (UTC)
     */
    private fun formatISO8601(timestamp: Long): String {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. Output is
        // UTC at second precision, for example 0 becomes "1970-01-01T00:00:00Z".
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        return formatter.format(Date(timestamp))
    }
}
