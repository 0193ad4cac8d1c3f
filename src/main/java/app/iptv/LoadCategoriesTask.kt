/*
 * Loads the category list for one tab kind and shows it in the activity's tabs. Type 0 gets live
 * categories with favorites and all entries put first, type 1 gets VOD categories, and any other
 * type gets series categories. Each list is read from CacheRegistry when present and stored there
 * after its first fetch. Errors go to the activity's showError rather than being thrown.
 */
package app.iptv

import com.elsabex.lite.LiteApp
import com.elsabex.lite.MainActivity

suspend fun loadCategories(type: Int, activity: MainActivity) {
    try {
        val genres = when (type) {
            0 -> CacheRegistry.playlists ?: listOf(
                Category("*favorites*", "★ Favorites"),
                Category("*all*", "All")
            ).plus(LiteApp.instance.repository.getCategories(activity.account, "get_live_categories")).also {
                CacheRegistry.playlists = it
            }
            1 -> CacheRegistry.channels ?: LiteApp.instance.repository
                .getCategories(activity.account, "get_vod_categories").also { CacheRegistry.channels = it }
            else -> CacheRegistry.categories ?: LiteApp.instance.repository
                .getCategories(activity.account, "get_series_categories").also {
                    CacheRegistry.categories = it
                }
        }
        if (genres.isEmpty()) { activity.showMessage("Nothing here yet."); return }
        if (type == 0 && activity.firstLoad) {
            // Falls back to index 0 when no favorites entry exists, for example if the cached list
            // lacks it.
            activity.selectedIndices[type] = genres.indexOfFirst { it.id == "*favorites*" }
                .takeIf { it >= 0 } ?: 0
            activity.firstLoad = false
        }
        activity.tabs.setItemsAndSelect(activity.selectedIndices[type], genres); activity.refreshPages(activity.tabs.items)
    } catch (error: Exception) { activity.showError(error) }
}
