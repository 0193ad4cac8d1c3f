package app.iptv

import android.app.AlertDialog
import com.elsabex.lite.LibraryActivity
import com.elsabex.lite.LiteApp

suspend fun LibraryActivity.scheduleRecording(channel: Channel, program: EpgProgram) {
    recordings.scheduleProgram(channel, program)
    status.text = "Recording scheduled: ${program.title}"
}

suspend fun LibraryActivity.showGuide(channel: Channel) {
    // Finished programmes are dropped, and an empty result throws instead of showing an empty
    // list.
    val programs = LiteApp.instance.api.getShortEpg(account, channel.num, 4)
        .filter { it.endMs > System.currentTimeMillis() }
        .ifEmpty { throw LoadException("No guide information for this channel") }
    // Recording status is optional, so on failure the list still shows with null status.
    val recordingInfo = runCatching { recordings.fetchStatus() }.getOrNull()
    AlertDialog.Builder(this@showGuide).setTitle(channel.name)
        .setItems(programs.map { "${formatTime(it.start)}  ${it.title}" }.toTypedArray(), OptionClickListener(programs, recordingInfo, this@showGuide, channel))
        .show()
}
