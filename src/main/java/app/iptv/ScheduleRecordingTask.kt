/*
 * Schedules a cloud recording of a program on a channel from the guide screen. The schedule call
 * runs on the IO dispatcher, and either a success line or a formatted error is written into the
 * details text; cancellation is rethrown.
 */
package app.iptv

import com.elsabex.lite.GuideActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GuideActivity.scheduleRecording(
    channel: Channel,
    recording: Program
) {
    try {
        val client = CloudDvrClient(dataSource)
        withContext(Dispatchers.IO) { client.schedule(channel, recording) }
        details.text = "Recording scheduled: ${recording.title}"
    } catch (error: kotlinx.coroutines.CancellationException) {
        throw error
    } catch (error: Exception) {
        details.text = ErrorFormatter.format(error)
    }
}
