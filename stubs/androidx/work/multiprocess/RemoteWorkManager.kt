/*
 * STAND-IN for androidx.work:work-multiprocess's RemoteWorkManager, which no registry here serves: the members
 * AppUpdateManager calls, handed on to WorkManager (work-runtime) of the calling process, where the real one
 * hands them to the app's designated WorkManager process.
 */
package androidx.work.multiprocess

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.google.common.util.concurrent.ListenableFuture

class RemoteWorkManager private constructor(private val work: WorkManager) {

    fun enqueueUniqueWork(
        name: String,
        policy: ExistingWorkPolicy,
        request: OneTimeWorkRequest,
    ): ListenableFuture<Operation.State.SUCCESS> = work.enqueueUniqueWork(name, policy, request).result

    fun enqueueUniquePeriodicWork(
        name: String,
        policy: ExistingPeriodicWorkPolicy,
        request: PeriodicWorkRequest,
    ): ListenableFuture<Operation.State.SUCCESS> = work.enqueueUniquePeriodicWork(name, policy, request).result

    fun cancelUniqueWork(name: String): ListenableFuture<Operation.State.SUCCESS> = work.cancelUniqueWork(name).result

    companion object {
        @JvmStatic
        fun getInstance(context: Context): RemoteWorkManager = RemoteWorkManager(WorkManager.getInstance(context))
    }
}
