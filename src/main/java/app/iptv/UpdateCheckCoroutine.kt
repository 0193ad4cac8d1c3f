package app.iptv

import android.app.Activity
import android.app.AlertDialog
import android.os.Build
import android.widget.Toast
import androidx.core.content.pm.PackageInfoCompat
import kotlin.coroutines.Continuation
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import update.UpdateChecker

/**
 * The update check: reads the release manifest (LatestVersionCheck) and compares its version code
 * with the installed one. A newer release is offered with its notes; Install hands it to
 * UpdateInstaller (DialogActionListener kind 3). The "check started" flag is cleared at the end.
 */
class UpdateCheckCoroutine(
    private val activity: Activity,
    private val scope: CoroutineScope,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend operator fun invoke(p1: CoroutineScope) {
        try {
            val release = withContext(Dispatchers.IO, LatestVersionCheck(2, null) as suspend CoroutineScope.() -> Release?)
            if (activity.isFinishing) return
            val installed = PackageInfoCompat.getLongVersionCode(activity.packageManager.getPackageInfo(activity.packageName, 0))
            if (release == null || release.code <= installed) {
                Toast.makeText(activity, "LiveTV+ Lite is up to date", Toast.LENGTH_LONG).show()
            } else if (Build.VERSION.SDK_INT >= 26 && !activity.packageManager.canRequestPackageInstalls()) {
                // MenuClickListener's last kind opens the "install unknown apps" setting.
                AlertDialog.Builder(activity).setTitle("Update available: " + release.name)
                    .setMessage(release.notes + "\n\nAllow this app to install updates, then check again.")
                    .setPositiveButton("Allow", MenuClickListener(3, activity))
                    .setNegativeButton("Later", null)
                    .show()
            } else {
                AlertDialog.Builder(activity).setTitle("Update available: " + release.name)
                    .setMessage(release.notes)
                    .setPositiveButton("Install", DialogActionListener(activity, scope, release, 3))
                    .setNegativeButton("Later", null)
                    .show()
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            if (!activity.isFinishing) {
                Toast.makeText(activity, "Update check failed · " + ErrorFormatter.format(error), Toast.LENGTH_LONG).show()
            }
        } finally {
            UpdateChecker.updateChecked = false
        }
    }
}
