package app.iptv

import com.elsabex.lite.HomeActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import update.UpdateChecker

/** Waits four seconds, then starts the update check at most once. */
suspend fun HomeActivity.UpdateCheckTask() {
    delay(4000)
    if (UpdateChecker.updateChecked || "https://updates.example/app/latest.json".isBlank()) return
    // Set before launching, so any later call after the delay returns early.
    UpdateChecker.updateChecked = true
    scope.launch(block = UpdateCheckCoroutine(this, scope, null))
}

/** Home's launch of [UpdateCheckTask] (HomeActivity.onCreate). */
class UpdateCheckTask(private val activity: HomeActivity, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) = activity.UpdateCheckTask()
}
