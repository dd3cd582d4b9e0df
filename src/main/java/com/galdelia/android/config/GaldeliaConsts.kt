package com.galdelia.android.config

object GaldeliaConsts {
    /**
     * A session paused for this long or longer is closed at its background time, 30 minutes.
     */
    const val SESSION_TIMEOUT_MS: Long = 30 * 60 * 1000L
}
