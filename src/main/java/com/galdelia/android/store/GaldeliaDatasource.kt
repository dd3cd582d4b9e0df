package com.galdelia.android.store

import android.content.Context

/**
 * Keeps the user profile JSON in the app's SharedPreferences.
 */
class GaldeliaDatasource(context: Context) {

    private val preferences = context.getSharedPreferences("galdelia", Context.MODE_PRIVATE)

    /**
     * Returns null when no profile was stored.
     */
    fun getUserProfileData(): String? {
        return preferences.getString("user_profile_data", null)
    }

    fun setUserProfileData(json: String) {
        preferences.edit().putString("user_profile_data", json).apply()
    }
}
