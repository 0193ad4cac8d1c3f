package app.iptv

import com.elsabex.lite.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun MainActivity.searchLibraryTask(
    query: String,
    playSingleResult: Boolean,
    searchCategories: List<Category>
) {
    // The delay can be cancelled, so a search cancelled within 350 ms never starts loading.
    delay(350)
    try {
        // The notice appears only when at least one of the three lists still has to be loaded.
        if (CacheRegistry.genres == null ||
            CacheRegistry.seasons == null ||
            CacheRegistry.episodes == null
        ) {
            showMessage("Searching the whole library…")
        }
        // Each list is fetched once and stored in CacheRegistry, and later searches reuse it.
        val channels = CacheRegistry.genres ?: MainActivity.streamApi()
            .getLiveStreams(account)
            .also { CacheRegistry.genres = it }
        val movies = CacheRegistry.seasons ?: loadInParallel(
            loadTask(1),
            loadTask(2),
            { id -> fetchStreamDetails(this, id) },
            movieKey
        ).also { CacheRegistry.seasons = it }
        val shows = CacheRegistry.episodes ?: loadInParallel(
            loadTask(3),
            loadTask(4),
            { id -> fetchSeriesDetails(this, id) },
            seriesKey
        ).also { CacheRegistry.episodes = it }
        // Matching runs on the Default dispatcher to keep this work off the main thread.
        searchResults = withContext(Dispatchers.Default) {
            searchLibrary(
                channels,
                movies,
                shows,
                searchCategories
            )
        }
        // If the user has left tab 3, the results are kept but the tabs are not touched.
        if (currentTab != 3) return
        val searchTabs = listOf(
            Category(
                "s:live",
                "Channels (${searchResults.channels.size})"
            ),
            Category(
                "s:movies",
                "Movies (${searchResults.movies.size})"
            ),
            Category(
                "s:series",
                "Series (${searchResults.series.size})"
            )
        )
        // The first non-empty group is opened. For example, no channels but some movies opens
        // index 1, and all empty gives -1.
        val targetTab = listOf(
            searchResults.channels,
            searchResults.movies,
            searchResults.series
        ).indexOfFirst { it.isNotEmpty() }
        tabs.update(targetTab.takeIf { it >= 0 } ?: 0, searchTabs)
        if (targetTab < 0) {
            resultsAdapter.items = emptyList()
            resultsAdapter.notifyDataSetChanged()
            hideResults()
            showMessage("Nothing found for “${query.trim()}”.")
        } else {
            scrollPositions[3] = 0
            selectTab(targetTab, playSingleResult)
        }
    } catch (error: Exception) {
        showError(error)
    }
}
