package app.iptv

import com.elsabex.lite.HomeActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import update.UpdateChecker

/** Waits four seconds, then starts the update check at most once. */
suspend fun HomeActivity.UpdateCheckTask() {
    delay(4000)
    if (UpdateChecker.updateChecked || "https://updates.example/lite/latest.json".isBlank()) return
    // Set before launching, so any later call after the delay returns early.
    UpdateChecker.updateChecked = true
    scope.launch { UpdateCheckCoroutine(scope) }
}
