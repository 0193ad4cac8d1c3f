/*
 * Runs a library-wide search over live channels, movies and series and shows the match counts as
 * three search tabs. Each of the three lists comes from CacheRegistry or is fetched once and
 * cached, so later searches only repeat the matching step on Dispatchers.Default. The 350 ms delay
 * comes before anything else and is a cancellation point, so a search cancelled within that time
 * does no fetching.
 */
package app.iptv

import com.elsabex.lite.LiteApp
import com.elsabex.lite.MainActivity
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun MainActivity.searchLibraryTask(
    query: String,
    playSingleResult: Boolean,
    searchCategories: List<Category>
) {
    delay(350)
    try {
        if (CacheRegistry.genres == null ||
            CacheRegistry.seasons == null ||
            CacheRegistry.episodes == null
        ) {
            showMessage("Searching the whole library…")
        }
        val channels = CacheRegistry.genres ?: LiteApp.instance.repository
            .getLiveStreams(account)
            .also { CacheRegistry.genres = it }
        // Movies are built from load tasks 1 and 2 with fetchStreamDetails per id and deduplicated
        // by movieKey; series below use tasks 3 and 4, fetchSeriesDetails and seriesKey.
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
        searchResults = withContext(Dispatchers.Default) {
            searchLibrary(
                channels,
                movies,
                shows,
                query
            )
        }
        // Results are still stored after the user leaves mode 3, but the tabs are only rebuilt
        // while that mode is active.
        if (mode != 3) return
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
        // Picks the first non-empty result list, so no channels but 2 movies gives tab 1; -1 means
        // nothing matched anywhere.
        val targetTab = listOf(
            searchResults.channels,
            searchResults.movies,
            searchResults.series
        ).indexOfFirst { it.isNotEmpty() }
        tabs.setItemsAndSelect(targetTab.takeIf { it >= 0 } ?: 0, searchTabs)
        if (targetTab < 0) {
            adapter.items = emptyList<ChannelRow>()
            adapter.notifyDataSetChanged()
            hideResults()
            showMessage("Nothing found for “${query.trim()}”.")
        } else {
            // Resets the saved position for mode 3 before the chosen tab is shown.
            savedPositions[3] = 0
            selectTab(targetTab, playSingleResult)
        }
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        showError(error)
    }
}

/** Keys that drop the same movie or series found in two categories. */
val movieKey: (Movie) -> Int = { it.movieId }
val seriesKey: (Series) -> Int = { it.id }

/** Matches the query's words against the three lists; the matching itself is [SearchFilter]. */
@Suppress("UNCHECKED_CAST")
suspend fun searchLibrary(channels: List<Channel>, movies: List<Movie>, shows: List<Series>, query: String): SearchResults {
    // Lowercases with Locale.ROOT and splits on single spaces, dropping blanks, so "  Star  Wars"
    // gives [star, wars].
    val keywords = ArrayList(query.lowercase(Locale.ROOT).split(' ').filter { it.isNotBlank() })
    return coroutineScope {
        (SearchFilter(channels, movies, shows, keywords, null) as suspend CoroutineScope.() -> SearchResults)(this)
    }
}
