/*
 * Builds the whole browse screen in code in onCreate, after sending the user to sign-in when no
 * account is stored, then loads the section's category tabs through loadStartup. Tab clicks go
 * through handleSelection to refreshPages and GroupLoader, row focus goes through focus to a
 * cancellable DetailViewUpdater job, and picked rows go through select to PlayerActivity, which
 * gets its data through AppState. The lists channels, movies, seriesList and episodes are indexed
 * by adapter position, and savedPositions keeps the focused row per section, with slot 3 shared by
 * every search tab. The Live TV preview player exists only between onStart and onStop, and all
 * coroutines run on the main thread in scope until onDestroy cancels it.
 */
package com.elsabex.lite

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.b_2
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.iptv.Account
import app.iptv.AccountStore
import app.iptv.ApiService
import app.iptv.AppState
import app.iptv.CacheRegistry
import app.iptv.Category
import app.iptv.CategoryLoadTask
import app.iptv.Channel
import app.iptv.ChannelListAdapter
import app.iptv.ChannelRow
import app.iptv.DetailViewUpdater
import app.iptv.Episode
import app.iptv.ErrorFormatter
import app.iptv.FavoritesStore
import app.iptv.GroupLoader
import app.iptv.MainStartupTask
import app.iptv.MenuClickListener
import app.iptv.Movie
import app.iptv.PlayerEventListener
import app.iptv.Program
import app.iptv.SearchResults
import app.iptv.SearchTextWatcher
import app.iptv.SeasonsLoadTask
import app.iptv.Series
import app.iptv.TitleAdapter
import app.iptv.loadCategories
import app.iptv.loadLiveCategories
import app.iptv.refreshChannelsTask
import app.iptv.searchLibraryTask
import disk.cache.ReportFunction
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The browse screen that Home opens with the int extra "section": 0 Live TV, 1 Movies, 2 Series,
 * 3 Search. Category tabs on top, the rows on the left, the details (and, for Live TV, the preview
 * player) on the right.
 */
class MainActivity : Activity() {
    /**
     * Set first in onCreate; when no account is stored the activity finishes before any view field
     * is initialised.
     */
    lateinit var account: Account

    /** The open section: 0 live, 1 movies, 2 series, 3 search. */
    @JvmField
    var mode = 0

    /** The selected tab of sections 0 to 2, and the first-load flag that starts Live TV on Favorites. */
    @JvmField
    val selectedIndices = IntArray(3)
    var firstLoad = true

    /** The focused row per section (3 is search). */
    @JvmField
    val savedPositions = IntArray(4)

    /**
     * Rows of the open list in adapter order: select, selectChannel and more index into it by
     * adapter position, so it must change together with adapter.items.
     */
    var channels: List<Channel> = emptyList()
    var movies: List<Movie> = emptyList()
    var seriesList: List<Series> = emptyList()
    /**
     * Filled only while selectedSeries is set; onBackPressed clears both together.
     */
    var episodes: List<Episode> = emptyList()
    var selectedSeries: Series? = null
    /**
     * The last search's three result lists; selectTab casts each one to its typed list when its
     * tab opens.
     */
    var searchResults = SearchResults()
    var channelsLoaded = false
    /**
     * Set when a manual refresh starts and cleared by refreshLists.
     */
    var hasPendingUpdate = false

    /** The live preview: the player, its hint line, its retry count and the previewed channel's id. */
    @JvmField
    var player: ExoPlayer? = null
    lateinit var previewHint: TextView
    /**
     * Reset to 0 by playPreview whenever a new channel starts.
     */
    @JvmField
    var retryCount = 0
    /**
     * Stream id of the last previewed channel; it survives onStop so onStart can replay it, and
     * showChannel compares against it to avoid restarting the same stream.
     */
    @JvmField
    var channelNumber: Int? = null
    /**
     * onStop removes every callback posted here, so queued MainStartupTask steps never run while
     * the screen is stopped.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others, and Dispatchers.Main
     * lets launched tasks touch views directly.
     */
    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    lateinit var tabs: TitleAdapter
    lateinit var items: RecyclerView
    lateinit var adapter: ChannelListAdapter
    lateinit var poster: ImageView
    lateinit var detailTitle: TextView
    lateinit var detailMeta: TextView
    lateinit var detailBody: TextView
    lateinit var refreshChannels: Button
    /**
     * Lies over the list in the same FrameLayout, so a visible message hides the rows beneath it.
     */
    private lateinit var message: TextView
    private lateinit var preview: SurfaceView
    /**
     * Only one details update may be pending: each new focus cancels the previous one, so only the
     * last focused row's details are shown.
     */
    private var detailJob: Job? = null
    /**
     * Cancelled when a newer query arrives; the resulting CancellationException is ignored by
     * showError.
     */
    private var searchJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a saved account there is nothing to browse: sign in first.
        account = AccountStore.loadAccount() ?: run {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            // Returning here leaves onCreate before any view is built.
            return
        }
        mode = intent.getIntExtra("section", 0)
        val dp = resources.displayMetrics.density
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.rgb(10, 20, 48))
        root.setPadding((24 * dp).toInt(), (14 * dp).toInt(), (24 * dp).toInt(), (14 * dp).toInt())
        setContentView(root)

        val top = LinearLayout(this)
        top.gravity = Gravity.CENTER_VERTICAL
        // A section outside 0 to 3 is titled "Live TV"; -2 is WRAP_CONTENT, and the weight of 1
        // against the search field's 2 splits the row's width.
        top.addView(label(listOf("Live TV", "Movies", "Series", "Search").getOrElse(mode) { "Live TV" }, 24f),
            LinearLayout.LayoutParams(0, -2, 1f))
        val searchField = EditText(this)
        searchField.hint = "Search channels, movies and series"
        searchField.setSingleLine()
        searchField.setTextColor(Color.WHITE)
        searchField.setHintTextColor(Color.LTGRAY)
        searchField.imeOptions = EditorInfo.IME_ACTION_SEARCH
        searchField.addTextChangedListener(SearchTextWatcher(this))
        // The keyboard's search key plays a result at once when it is the only one.
        searchField.setOnEditorActionListener { v, _, _ -> search(v.text.toString(), true); true }
        // The field appears only in the search section.
        searchField.visibility = if (mode == 3) View.VISIBLE else View.GONE
        top.addView(searchField, LinearLayout.LayoutParams(0, -2, 2f))
        refreshChannels = Button(this)
        refreshChannels.text = "Refresh channels"
        refreshChannels.visibility = if (mode == 0) View.VISIBLE else View.GONE
        refreshChannels.setOnClickListener {
            // The button is disabled and relabelled before the refresh starts, so repeated presses
            // cannot launch overlapping refreshes.
            refreshChannels.isEnabled = false
            refreshChannels.text = "Refreshing…"
            // Marks that a refresh is under way until refreshLists clears the flag.
            hasPendingUpdate = true
            scope.launch { refreshChannelsTask(this@MainActivity, true) }
        }
        top.addView(refreshChannels)
        val signOut = Button(this)
        signOut.text = "Sign out"
        signOut.setOnClickListener {
            // The positive button hands over to MenuClickListener with code 1; Cancel only closes
            // the dialog.
            AlertDialog.Builder(this).setTitle("Sign out?")
                .setPositiveButton("Sign out", MenuClickListener(1, this))
                .setNegativeButton("Cancel", null).show()
        }
        top.addView(signOut)
        root.addView(top)

        tabs = TitleAdapter(ReportFunction(4, this))
        val tabStrip = RecyclerView(this)
        tabStrip.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        tabStrip.adapter = tabs
        root.addView(tabStrip, LinearLayout.LayoutParams(-1, -2))

        val body = LinearLayout(this)
        // Height 0 with weight 1 gives the body all the height left below the top bar and the
        // tabs.
        root.addView(body, LinearLayout.LayoutParams(-1, 0, 1f))
        val list = FrameLayout(this)
        // Weights 1.3 to 1 give the list about 57% of the width and the details the rest.
        body.addView(list, LinearLayout.LayoutParams(0, -1, 1.3f))
        adapter = ChannelListAdapter({ select(it) }, { focus(it) }, { more(it) })
        items = RecyclerView(this)
        items.layoutManager = LinearLayoutManager(this)
        items.adapter = adapter
        list.addView(items, FrameLayout.LayoutParams(-1, -1))
        message = label("", 18f)
        message.gravity = Gravity.CENTER
        // Added after items, so the message is drawn on top of the list.
        list.addView(message, FrameLayout.LayoutParams(-1, -1))

        val details = LinearLayout(this)
        details.orientation = LinearLayout.VERTICAL
        details.setPadding((18 * dp).toInt(), 0, 0, 0)
        body.addView(details, LinearLayout.LayoutParams(0, -1, 1f))
        val previewBox = FrameLayout(this)
        preview = SurfaceView(this)
        previewBox.addView(preview, FrameLayout.LayoutParams(-1, -1))
        previewHint = label("", 16f)
        previewHint.gravity = Gravity.CENTER
        previewHint.visibility = View.GONE
        previewBox.addView(previewHint, FrameLayout.LayoutParams(-1, -1))
        previewBox.visibility = if (mode == 0) View.VISIBLE else View.GONE
        // A fixed 180 dp preview area, shown only in Live TV.
        details.addView(previewBox, LinearLayout.LayoutParams(-1, (180 * dp).toInt()))
        poster = ImageView(this)
        poster.scaleType = ImageView.ScaleType.FIT_START
        poster.visibility = View.GONE
        details.addView(poster, LinearLayout.LayoutParams(-1, (150 * dp).toInt()))
        detailTitle = label("", 22f)
        details.addView(detailTitle)
        detailMeta = label("", 15f)
        details.addView(detailMeta)
        detailBody = label("", 15f)
        details.addView(detailBody)

        // The search section starts idle with the field focused; every other section shows
        // "Loading…" until its first load replaces it.
        if (mode == 3) {
            showMessage("Type to search channels, movies and series.")
            searchField.requestFocus()
        } else {
            showMessage("Loading…")
        }
        // Categories are fetched only for sections 0 to 2, then MainStartupTask step 0 is posted;
        // failures go to showError, and busy is null because a message is already showing.
        scope.launch {
            loadStartup(this@MainActivity, { if (mode < 3) loadCategories(mode, this@MainActivity) },
                { act, _ -> act.mainHandler.post(MainStartupTask(act, 0)) }, { showError(it) }, null)
        }
    }

    override fun onStart() {
        super.onStart()
        // Only Live TV has a preview, so no player is built elsewhere.
        if (mode != 0) return
        // The preview player lives from onStart to onStop; a channel already chosen plays again.
        val p = ExoPlayer.Builder(this).build()
        // The video is drawn on the preview SurfaceView, and PlayerEventListener gets this
        // activity together with the player.
        p.setVideoSurfaceView(preview)
        p.addListener(PlayerEventListener(this, p, 0))
        player = p
        channelNumber?.let { playPreview(it) }
    }

    override fun onRestart() {
        super.onRestart()
        // Posted rather than run directly, so step 1 runs after onStart has finished.
        mainHandler.post(MainStartupTask(this, 1))
    }

    override fun onStop() {
        // Clears queued work first, including a delayed onReady step that has not run yet, so it
        // is dropped if the screen stops within the 4 seconds.
        mainHandler.removeCallbacksAndMessages(null)
        player?.release()
        player = null
        super.onStop()
    }

    override fun onDestroy() {
        // Cancels every coroutine still running, such as loads, the search and the details job.
        scope.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back from a series' episodes returns to the series list.
        if (selectedSeries != null) {
            // Clears the series before rebuilding the rows, because select reads selectedSeries to
            // tell episode rows from series rows.
            selectedSeries = null
            episodes = emptyList()
            adapter.items = seriesItems()
            adapter.notifyDataSetChanged()
            showMessage(null)
            // Goes back to the series row that select saved before opening it.
            scrollTo(items, savedPositions[if (mode == 3) 3 else mode])
            return
        }
        super.onBackPressed()
    }

    /** The kind of rows shown: the section, or on the search screen the open result tab. */
    fun mode(): Int = if (mode == 3) tabs.selectedPosition else mode

    /**
     * Passing null hides the overlay and uncovers the list.
     */
    fun showMessage(text: String?) {
        message.text = text
        message.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    /** Shows a failed load; a load cancelled because a newer search replaced it shows nothing. */
    fun showError(error: Exception) {
        if (error is CancellationException) return
        showMessage(ErrorFormatter.format(error))
    }

    /** A tab click: a category of sections 0 to 2, or a result tab of the search. */
    fun handleSelection(index: Int) {
        // On the search screen the index names a result tab, not a category.
        if (mode == 3) {
            selectTab(index, false)
            return
        }
        // Choosing a different category starts its list at the top, while clicking the same one
        // again keeps the saved row.
        if (index != selectedIndices[mode]) savedPositions[mode] = 0
        selectedIndices[mode] = index
        selectedSeries = null
        // Sets the same items again only to mark index as selected.
        tabs.setItemsAndSelect(index, tabs.items)
        refreshPages(tabs.items)
    }

    /** Loads the rows of the selected tab. */
    fun refreshPages(pages: List<Category>) {
        // Does nothing when the selected tab is outside the list, for example while the list is
        // still empty.
        val group = pages.getOrNull(tabs.selectedPosition) ?: return
        showMessage("Loading…")
        scope.launch { GroupLoader(mode, this@MainActivity, group)() }
    }

    /** Reloads the tabs and the open group, after the channel lists were refreshed. */
    fun refreshLists() {
        // Clears the pending flag before reloading, so a refresh started afterwards sets it again.
        hasPendingUpdate = false
        scope.launch { loadCategories(mode, this@MainActivity) }
    }

    fun refreshUi() {
        // Not on search and not inside a series' episodes, where a group reload would replace the
        // rows shown.
        if (mode != 3 && selectedSeries == null) refreshPages(tabs.items)
    }

    /**
     * Returns the loader without running it; the live categories are fetched each time the lambda
     * is invoked.
     */
    fun libraryLoadTask(): suspend () -> List<Category> = { loadLiveCategories() }

    /**
     * The cast to T is unchecked, so a wrong T fails only where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> loadTask(kind: Int): suspend () -> T = { CategoryLoadTask(this, kind)() as T }

    /**
     * "*all*" keeps every channel, and "*favorites*" with favourites {5, 9} keeps the channels
     * with ids 5 and 9 in the order of all.
     */
    fun channelsInGroup(categoryId: String, all: List<Channel>): List<Channel> = when (categoryId) {
        "*all*" -> all
        "*favorites*" -> favorites().let { ids -> all.filter { it.id in ids } }
        else -> all.filter { it.categoryId == categoryId }
    }

    fun favorites(): Set<Int> {
        val store = FavoritesStore(this, account)
        // Favourites are kept as strings; "12" becomes 12 and entries that are not numbers are
        // dropped.
        return store.prefs.getStringSet(store.prefsKey, emptySet())!!.mapNotNull { it.toIntOrNull() }.toSet()
    }

    /**
     * Year "2019" and rating "8.1" give "2019  ·  ★ 8.1"; with neither value the meta line is "".
     */
    fun seriesItems(): List<ChannelRow> = seriesList.map {
        ChannelRow(it.id.toLong(), it.name, listOfNotNull(it.year, it.rating?.let { r -> "★ $r" }).joinToString("  ·  "),
            null, it.cover, true, false)
    }

    /** Previews the channel at [index] of the open list. */
    fun selectChannel(index: Int) {
        // An index past the list is ignored and leaves the preview as it is.
        val channel = channels.getOrNull(index) ?: return
        adapter.setSelectedId(channel.id.toLong())
        playPreview(channel.id)
    }

    fun search(query: String, playSingleResult: Boolean) {
        // The previous search is cancelled even when the new query is blank.
        searchJob?.cancel()
        if (query.isBlank()) {
            // A blank query clears the result tabs and shows the hint again.
            tabs.setItemsAndSelect(0, emptyList())
            hideResults()
            showMessage("Type to search channels, movies and series.")
            return
        }
        searchJob = scope.launch { searchLibraryTask(query, playSingleResult, emptyList()) }
    }

    fun hideResults() {
        selectedSeries = null
        // INVISIBLE keeps the list's space, so the layout does not jump when results come back.
        items.visibility = View.INVISIBLE
        poster.visibility = View.GONE
        detailTitle.text = ""
        detailMeta.text = ""
        detailBody.text = ""
    }

    /** Shows the search results of tab [index]; [play] opens a lone result at once. */
    @Suppress("UNCHECKED_CAST")
    fun selectTab(index: Int, play: Boolean) {
        tabs.setItemsAndSelect(index, tabs.items)
        selectedSeries = null
        // Tab 0 shows channels, tab 1 movies, and any other index series.
        val rows = when (index) {
            0 -> {
                channels = searchResults.channels as List<Channel>
                // Channel numbers of 0 or below are shown as no number.
                channels.map { ChannelRow(it.id.toLong(), it.name, null, it.num.takeIf { n -> n > 0 }?.toString(), it.icon, false, false) }
            }
            1 -> {
                movies = searchResults.movies as List<Movie>
                movies.map { ChannelRow(it.movieId.toLong(), it.name, it.rating?.let { r -> "★ $r" }, null, it.icon, true, false) }
            }
            else -> {
                seriesList = searchResults.series as List<Series>
                seriesItems()
            }
        }
        // Clears the previous tab's highlight, because ids from different kinds could clash.
        adapter.setSelectedId(null)
        adapter.items = rows
        adapter.notifyDataSetChanged()
        items.visibility = View.VISIBLE
        showMessage(if (rows.isEmpty()) "Nothing found." else null)
        // The shared search position is clamped to the new rows: saved 7 with 3 rows gives 2, and
        // empty rows give 0 without scrolling.
        val pos = savedPositions[3].coerceIn(0, maxOf(rows.size - 1, 0))
        if (rows.isNotEmpty()) scrollTo(items, pos)
        // With play set, only a single result opens by itself.
        if (play && rows.size == 1) select(0)
    }

    /** A row was picked: play the channel, movie or episode, or open the series. */
    private fun select(index: Int) {
        // Channel and movie rows are checked first; otherwise the rows are episodes when a series
        // is open, or else series.
        when {
            // An index past the list does nothing; otherwise the channel or movie is opened in a
            // coroutine.
            mode() == 0 -> channels.getOrNull(index)?.let { scope.launch { openChannel(this@MainActivity, it, index) } }
            mode() == 1 -> movies.getOrNull(index)?.let { scope.launch { openMovie(this@MainActivity, it) } }
            // The episode URL comes from the account and the episode, and the title joins the
            // series name with episodeTitle.
            selectedSeries != null -> episodes.getOrNull(index)?.let { e ->
                val series = selectedSeries ?: return
                openPlayer(ApiService.seriesEpisodeUrl(account, e), "${series.name} · ${episodeTitle(e)}")
            }
            else -> seriesList.getOrNull(index)?.let { s ->
                savedPositions[if (mode == 3) 3 else mode] = index
                // The position was saved above before the series opens, so Back returns to this
                // row.
                selectedSeries = s
                showMessage("Loading episodes…")
                scope.launch { SeasonsLoadTask(this@MainActivity, s)() }
            }
        }
    }

    /** A row took focus: its details follow after DetailViewUpdater's pause. */
    private fun focus(index: Int) {
        // While episodes are shown their focus does not overwrite the series row that Back
        // restores.
        if (selectedSeries == null) savedPositions[if (mode == 3) 3 else mode] = index
        detailJob?.cancel()
        detailJob = scope.launch { DetailViewUpdater(this@MainActivity, index)() }
    }

    /** A long press on a live channel adds it to or removes it from the favourites. */
    private fun more(index: Int): Boolean {
        // Only live channel rows react, on Live TV or on the search channel tab; returning false
        // leaves the long press unhandled.
        if (mode() != 0) return false
        val channel = channels.getOrNull(index) ?: return false
        // toggle answers true when the channel was added and false when it was removed.
        val added = FavoritesStore(this, account).toggle(channel.id)
        Toast.makeText(this, if (added) "Added to Favorites" else "Removed from Favorites", Toast.LENGTH_SHORT).show()
        // Only the Live TV section regroups its rows, since a Favorites tab may now gain or lose
        // this channel.
        if (mode == 0) refreshPages(tabs.items)
        return true
    }

    private fun playPreview(streamId: Int) {
        // Recorded even without a player, so onStart can start this channel later.
        channelNumber = streamId
        retryCount = 0
        // The player is null while stopped and outside Live TV.
        val p = player ?: return
        previewHint.visibility = View.GONE
        p.setMediaItem(MediaItem.fromUri(ApiService.liveStreamUrl(account, streamId, true)))
        p.prepare()
        p.playWhenReady = true
    }

    /** Hands a movie or an episode to the player through AppState, as LibraryActivity.openPlayer does. */
    private fun openPlayer(url: String, title: String) {
        // The repository, client and session are cleared, the URL goes into AppState.lastError and
        // the title into AppState.searchQuery, all before the player screen starts.
        AppState.repository = null
        AppState.client = null
        AppState.playbackSession = null
        AppState.lastError = url
        AppState.searchQuery = title
        AppState.lastTuneTime = 0L
        // live false marks this as a movie or episode rather than a channel.
        startActivity(Intent(this, PlayerActivity::class.java).putExtra("live", false))
    }

    /**
     * Unlike UiUtils.label, it sets no vertical gravity.
     */
    private fun label(text: String, size: Float): TextView {
        val view = TextView(this)
        view.text = text
        view.textSize = size
        view.setTextColor(Color.WHITE)
        return view
    }

    companion object {

        /**
         * One startup step: shows [busy] (if any), runs [fetch], then [apply]; a failure goes to
         * [fail].
         */
        @JvmStatic
        suspend fun loadStartup(
            activity: MainActivity,
            fetch: (suspend () -> Unit)?,
            apply: ((MainActivity, Boolean) -> Unit)?,
            fail: ((Exception) -> Unit)?,
            busy: String?,
        ) {
            // The busy text shows before fetching starts.
            if (busy != null) activity.showMessage(busy)
            try {
                fetch?.invoke()
                apply?.invoke(activity, true)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // When fetch throws, apply is skipped, and a failure inside apply reaches fail as
                // well.
                fail?.invoke(e)
            }
        }

        /** The screen is usable: the update check follows once per process (MainStartupTask). */
        @JvmStatic
        fun onReady(activity: MainActivity) {
            // Runs 4000 ms later unless onStop clears the handler first.
            activity.mainHandler.postDelayed(MainStartupTask(activity, 3), 4000L)
        }

        /** The other build's screens go back by closing themselves. */
        @JvmStatic
        fun navigateBack(activity: Activity) = activity.finish()

        /** Back to Home from the other build's screens. */
        @JvmStatic
        fun returnHome(activity: Activity) {
            // CLEAR_TOP with SINGLE_TOP brings an existing Home forward and closes the activities
            // above it instead of opening a second Home.
            activity.startActivity(Intent(activity, HomeActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
            activity.finish()
        }

        /** Plays [item] of the open channel list in the player, live. */
        @JvmStatic
        suspend fun openChannel(activity: MainActivity, item: Channel, index: Int) {
            // The player gets the whole list, not just the channel.
            AppState.channels = activity.channels
            // A channel missing from the list (indexOf gives -1) falls back to the row index that
            // was picked.
            AppState.channelIndex = activity.channels.indexOf(item).takeIf { it >= 0 } ?: index
            activity.startActivity(Intent(activity, PlayerActivity::class.java).putExtra("live", true))
        }

        /** Plays [item] from `<server>/movie/<user>/<pass>/<id>.<ext>`. */
        @JvmStatic
        suspend fun openMovie(activity: MainActivity, item: Movie) {
            // ApiService builds the movie URL from the account and the movie.
            activity.openPlayer(ApiService.movieUrl(activity.account, item), item.name)
        }

        /** Live details: name, number and now/next from the short EPG; the channel also plays in the preview. */
        @Suppress("UNCHECKED_CAST")
        suspend fun showChannel(activity: MainActivity, channel: Channel, index: Int) {
            with(activity) {
                poster.visibility = View.VISIBLE; b_2.i0(poster, channel.icon)
                detailTitle.text = channel.name
                detailMeta.text = if (channel.num > 0) "Channel ${channel.num}" else ""
                detailBody.text = ""
                // The preview switches only for a different channel, so focusing the channel
                // already playing does not restart it.
                if (channelNumber != channel.id) selectChannel(index)
                // The guide is shared with the player through CacheRegistry.metaCache (fetch time, programmes), fresh for 5 minutes.
                val cached = CacheRegistry.metaCache[channel.id] as? Pair<*, *>
                // 300000 ms is 5 minutes: a guide fetched 240000 ms ago is reused, while one
                // fetched 360000 ms ago is fetched again.
                val programs = if (cached != null && System.currentTimeMillis() - cached.first as Long <= 300000) {
                    cached.second as List<Program>
                } else try {
                    LiteApp.instance.repository.getShortEpg(account, channel.id, 4)
                        .also { CacheRegistry.metaCache[channel.id] = Pair(System.currentTimeMillis(), it) }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // A failed fetch is not cached, so the next focus tries again, and meanwhile
                    // "No programme information" is shown.
                    emptyList()
                }
                // Start times are shown in the device's local time zone.
                val clock = SimpleDateFormat("HH:mm", Locale.getDefault())
                val now = System.currentTimeMillis()
                // Ended programmes are dropped and the next two are labelled Now and Next; at
                // 18:30 with 17:00–18:00, 18:00–19:00 and 19:00–20:00 the lines show 18:00 and
                // 19:00.
                detailBody.text = programs.filter { it.endMs > now }.take(2).mapIndexed { i, p ->
                    "${if (i == 0) "Now" else "Next"}  ${clock.format(Date(p.startMs))}  ${p.title}"
                }.joinToString("\n").ifEmpty { "No programme information" }
            }
        }

        /** Movie details: title and rating at once, then year, genre, plot and poster from get_vod_info. */
        suspend fun showMovie(activity: MainActivity, movie: Movie) {
            with(activity) {
                poster.visibility = View.VISIBLE; b_2.i0(poster, movie.icon)
                detailTitle.text = movie.name
                detailMeta.text = movie.rating?.let { "★ $it" }.orEmpty()
                detailBody.text = ""
                // A failed or empty answer returns early, so the title and rating shown first stay
                // in place.
                val info = try {
                    LiteApp.instance.repository.getVodInfo(account, movie.movieId)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    null
                } ?: return
                // The poster changes only when the info has its own cover.
                if (info.cover != null) b_2.i0(poster, info.cover)
                // Missing parts are skipped, so year "2020" and rating "7" give "2020  ·  ★ 7".
                detailMeta.text = listOfNotNull(info.year, info.genre, movie.rating?.let { "★ $it" }, info.duration)
                    .joinToString("  ·  ")
                detailBody.text = info.plot.orEmpty()
            }
        }

        /**
         * Number 3 with a blank title gives "Episode 3"; with title "Pilot" it gives "3. Pilot".
         */
        fun episodeTitle(episode: Episode): String =
            if (episode.title.isBlank()) "Episode ${episode.number}" else "${episode.number}. ${episode.title}"

        /** The now-playing title of a channel, when its guide is cached. */
        @Suppress("UNCHECKED_CAST")
        fun channelSubtitle(id: Int): String? {
            // Returns null when nothing is cached or the entry has another shape; unlike
            // showChannel, no 5-minute age check is made here.
            val programs = (CacheRegistry.metaCache[id] as? Pair<*, *>)?.second as? List<Program> ?: return null
            val now = System.currentTimeMillis()
            // The programme running now is the one with start ≤ now < end.
            return programs.firstOrNull { it.startMs <= now && it.endMs > now }?.title
        }

        /**
         * Scrolls [list] to [position]; once laid out, that row takes the focus unless another view
         * (the search field, a tab) holds it.
         */
        fun scrollTo(list: RecyclerView, position: Int) {
            // Scrolling first makes the row's view exist; the post runs after the following layout
            // pass.
            list.scrollToPosition(position)
            list.post {
                // Focus moves only when the list already holds it or nothing is focused; a row
                // that is still not laid out gets no focus.
                if (list.hasFocus() || list.rootView.findFocus() == null) {
                    list.findViewHolderForAdapterPosition(position)?.itemView?.requestFocus()
                }
            }
        }
    }
}
