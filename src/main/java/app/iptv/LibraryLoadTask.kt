/*
 * Runs the library screen's load work. openTitle fetches a title's details and episodes on the IO
 * dispatcher, then shows a movie a Play/Back dialog and any other type a list of its seasons.
 * LibraryLoadTask wraps either openTitle or scheduleRecording as a launchable job, chosen by which
 * constructor built it. liveCategories puts fixed Favorites and All entries before the server's
 * live categories.
 */
package app.iptv

import kotlin.coroutines.Continuation
import android.app.AlertDialog
import com.elsabex.lite.LibraryActivity
import com.elsabex.lite.LiteApp
import com.elsabex.lite.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

suspend fun LibraryActivity.openTitle(target: VodTitle) {
    status.text = "Loading ${target.name}…"
    // Only the fetch leaves the caller's context; the status text updates around it run where the
    // caller runs.
    val (chosen, episodes) = withContext(Dispatchers.IO) { loadDetails(target) }

    status.text = "Select a title to play"
    // Only the exact type "movie" gets the play dialog; any other type string is handled as a
    // series.
    if (target.type == "movie") {
        val dialog = AlertDialog.Builder(this@openTitle)
            .setTitle(chosen.name)
            .setMessage(chosen.description)
            .setPositiveButton("Play", ActionClickListener(0x03, this@openTitle, chosen))
            .setNegativeButton("Back", null)
            .create()
        dialog.setOnShowListener(ShowFocusListener(dialog))
        dialog.show()
        // Focus is requested after show() because the dialog's buttons exist only once it is
        // shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).requestFocus()
    } else {
        // distinct keeps first-seen order, so episodes from seasons 1, 1, 2, 1 give "Season 1"
        // then "Season 2".
        val seasons = episodes.map(VodEpisode::season).distinct()
        AlertDialog.Builder(this@openTitle).setTitle(chosen.name)
            .setItems(seasons.map { season -> "Season $season" }.toTypedArray(), OptionClickListener(episodes, this@openTitle, chosen, seasons, 0x01))
            .show()
    }
}

/** A title's details and episodes from the catalogue; the body is [LoadEntriesSuspend]. */
@Suppress("UNCHECKED_CAST")
suspend fun LibraryActivity.loadDetails(title: VodTitle): Pair<VodTitle, List<VodEpisode>> =
    coroutineScope(LoadEntriesSuspend(this, title, null) as suspend CoroutineScope.() -> Pair<VodTitle, List<VodEpisode>>)

/** The library screen's load jobs: open a title, or schedule a recording of a programme. */
class LibraryLoadTask private constructor(
    private val activity: LibraryActivity,
    private val title: VodTitle?,
    private val channel: Channel?,
    private val program: Program?
) : suspend () -> Unit {
    // The private constructor's nullable fields encode the job: this constructor sets only title,
    // the next one only channel and program.
    constructor(activity: LibraryActivity, title: VodTitle, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : this(activity, title, null, null)
    constructor(activity: LibraryActivity, channel: Channel, program: Program, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : this(activity, null, channel, program)

    override suspend fun invoke() {
        // A null title means the second constructor built this, so channel and program are
        // non-null here.
        if (title != null) activity.openTitle(title) else activity.scheduleRecording(channel!!, program!!)
    }
}

suspend fun MainActivity.loadLiveCategories(): List<Category> = liveCategories(LiteApp.instance.repository, account)

/** The live categories as Live TV lists them; the scheduled playlist update stores the same list. */
suspend fun liveCategories(api: ApiService, account: Account): List<Category> {
    // The two fixed entries always come first, ahead of whatever the server returns.
    val fixed = listOf(Category("*favorites*", "\u2605 Favorites"), Category("*all*", "All"))
    return fixed + api.getCategories(account, "get_live_categories")
}
