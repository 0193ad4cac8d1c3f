package app.iptv

import android.app.AlertDialog
import com.elsabex.lite.LibraryActivity
import com.elsabex.lite.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LibraryActivity.openTitle(target: VodTitle) {
    status.text = "Loading ${target.name}…"
    // Details load off the main thread, with the status text updated before and after.
    val (chosen, episodes) = withContext(Dispatchers.IO) { loadDetails(target) }

    status.text = "Select a title to play"
    if (target.type == "movie") {
        val dialog = AlertDialog.Builder(this@openTitle)
            .setTitle(chosen.name)
            .setMessage(chosen.description)
            .setPositiveButton("Play", ActionClickListener(0x03, this@openTitle, chosen))
            .setNegativeButton("Back", null)
            .create()
        dialog.setOnShowListener(ShowFocusListener(dialog))
        dialog.show()
        // Buttons exist only once the dialog is shown, so focus is requested after show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).requestFocus()
    } else {
        // One entry per distinct season, in the order seasons first appear in the episode list.
        val seasons = episodes.map(VodEpisode::season).distinct()
        AlertDialog.Builder(this@openTitle).setTitle(chosen.name)
            .setItems(seasons.map { season -> "Season $season" }.toTypedArray(), OptionClickListener(episodes, this@openTitle, chosen, seasons, 0x01))
            .show()
    }
}

suspend fun MainActivity.loadLiveCategories(): List<CategoryInfo> {
    // The two fixed entries always come before the server's categories.
    val fixed = listOf(CategoryInfo("*favorites*", "\u2605 Favorites"), CategoryInfo("*all*", "All"))
    return fixed + MainActivity.api().getCategories(account, "get_live_categories")
}
