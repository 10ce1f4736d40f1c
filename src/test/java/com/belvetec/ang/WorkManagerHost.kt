package com.belvetec.ang

import androidx.work.impl.WorkManagerImpl
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * The host's part of WorkManager: each test starts the app as a new process, without the WorkManager the last
 * test's app started (Robolectric keeps static fields between tests), so the app starts its own on demand.
 */
class WorkManagerHost : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }
}
