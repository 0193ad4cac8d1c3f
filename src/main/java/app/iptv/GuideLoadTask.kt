/*
 * Backs the library's programme guide: showGuide fetches a channel's short guide, keeps programmes
 * that have not ended yet and lists them in a dialog. scheduleRecording hands a chosen programme
 * to the view model and reports it in the status line.
 */
package app.iptv

import android.app.AlertDialog
import com.elsabex.lite.LibraryActivity
import android.support.v4.media.session.b_2
import com.elsabex.lite.LiteApp

suspend fun LibraryActivity.scheduleRecording(channel: Channel, program: Program) {
    LibraryActivity.getViewModel(this).schedule(channel, program)
    status.text = "Recording scheduled: ${program.title}"
}

suspend fun LibraryActivity.showGuide(channel: Channel) {
    // If every returned programme has already ended, this throws StreamException instead of
    // opening an empty dialog.
    val programs = LiteApp.instance.repository.getShortEpg(account, channel.id, 4)
        .filter { it.endMs > System.currentTimeMillis() }
        .ifEmpty { throw StreamException("No guide information for this channel") }
    // A failing status fetch gives null rather than aborting, so the guide still opens.
    val recordingInfo = runCatching { LibraryActivity.getViewModel(this).fetchStatus() }.getOrNull()
    AlertDialog.Builder(this@showGuide).setTitle(channel.name)
        .setItems(programs.map { "${b_2.G(it.startMs)}  ${it.title}" }.toTypedArray(), OptionClickListener(programs, recordingInfo, this@showGuide, channel))
        .show()
}
