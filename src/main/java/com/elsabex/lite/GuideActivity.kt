/*
 * Builds a TV guide screen with a row of action buttons, a detail panel, a time header and a
 * vertical list of channel rows covering a two-hour window that starts on a half-hour boundary.
 * Schedules are kept per channel id in `cache`. `buildSegments` turns a cached schedule into
 * back-to-back cells, `findSegment` picks the cell at `selectedTime`, and `updateDetails` prints
 * that cell. `loadVisibleSchedules` keeps `loadJobs` in step with the rows near the screen and
 * launches refresh tasks on `scope`. `onCreate` must assign the `lateinit` views before
 * `refreshWindow` or `loadVisibleSchedules` run, because both read `times` and `list`.
 */
package com.elsabex.lite

import coroutines.CoroutineUtils
import kotlinx.coroutines.Job

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import kotlinx.coroutines.sync.Semaphore

import kotlinx.coroutines.launch
import recycler.ScheduleScrollListener

import android.app.Activity
import android.os.Bundle
import android.support.v4.media.session.b_2
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.iptv.Account
import app.iptv.AccountStore
import app.iptv.Category
import app.iptv.Channel
import app.iptv.ChannelHeaderView
import app.iptv.ContentAdapter
import app.iptv.GuideActionHandler
import app.iptv.GuideRefreshTask
import app.iptv.IntLruMap
import app.iptv.LiveCategoriesLoadTask
import app.iptv.Program
import app.iptv.ProgramCell
import app.iptv.ProgramStartComparator

import util.MathUtils

import app.ui.UiUtils

class GuideActivity : Activity() {
    companion object {
        const val defaultOffset = 0

        @JvmStatic
        fun updateDetails(activity: GuideActivity, channel: Channel) {
            // The segment always exists while `selectedTime` lies inside the window, because
            // `buildSegments` covers the whole window without gaps.
            val segment = activity.findSegment(channel)
            val v = activity.details
            val channelName = channel.name
            val program = segment.program
            val text: String
            // With no program at the selected time, a failed cache entry is checked first, then a
            // missing entry, then an entry with no program covering that time.
            if (program == null) {
                val id = channel.id
                val cache = activity.cache
                val cached = cache.get(id)
                text = channelName + "\n" + (
                    if (cached != null && cached.failed) "Guide unavailable · Refresh to retry"
                    else if (cache.get(id) == null) "Loading guide…"
                    else "No schedule available for this time"
                ) + " · OK to watch live"
            } else {
                text = channelName + "  ·  " + b_2.G(program.startMs) + " – " + b_2.G(program.endMs) + "\n" + program.title + "\n" + program.description
            }
            v.text = text
        }
    }

    /**
     * Supervisor parent, so one failing child task does not cancel the others. Main dispatcher, so
     * launched tasks run on the UI thread.
     */
    @JvmField val scope: CoroutineScope = SupervisorJob().let { parent ->
        CoroutineScope(parent + Dispatchers.Main)
    }
    lateinit var dataSource: Account
    lateinit var list: RecyclerView
    lateinit var details: TextView
    lateinit var times: ChannelHeaderView
    lateinit var allChannelsButton: TextView
    @JvmField val adapter: ContentAdapter = ContentAdapter(this, 2)
    @JvmField var programs: List<Channel> = emptyList()
    @JvmField var channels: List<Channel> = emptyList()
    var entries: List<ProgramCell> = emptyList()
    /**
     * Floors the current time to a 30-minute step (1,800,000 ms): 10:47 becomes 10:30.
     */
    @JvmField var windowStart = System.currentTimeMillis() / 1800000L * 1800000L
    @JvmField var selectedTime = System.currentTimeMillis()
    @JvmField var focusIndex = -1
    /**
     * Two permits, none held at creation.
     */
    val limiter = Semaphore(2, 0)
    /**
     * One running schedule load per channel id, in insertion order.
     */
    @JvmField val loadJobs = LinkedHashMap<Int, Job>()
    /**
     * Entries carry `programs`, `failed` and the load time `at`, all read below.
     */
    @JvmField val cache = IntLruMap(64, 0.75f, true)
    @JvmField var categories: List<Category> = emptyList()

    /** Splits the two-hour window into program cells, filling the gaps with empty cells. */
    fun buildSegments(channel: Channel): ArrayList<ProgramCell> {
        val id = channel.id
        val cache = cache
        val cached = cache.get(id)
        val programs = cached?.programs ?: emptyList()
        val start = windowStart
        val end = start + 7200000L
        val cells = ArrayList<ProgramCell>()
        // `cursor` only moves forward, so the cells are contiguous from `start` to `end` even when
        // programs overlap.
        var cursor = start
        val sorted = programs.sortedWith(ProgramStartComparator())

        for (program in sorted) {
            // Clips each program to the window and to what is already covered. Example: window
            // 10:00–12:00 and a program 9:30–10:45 gives a cell 10:00–10:45, and the cursor moves
            // to 10:45.
            val programStart = maxOf(cursor, program.startMs)
            val programEnd = minOf(end, program.endMs)
            if (programEnd > programStart) {
                // A hole before this program becomes an empty cell with no program.
                if (programStart > cursor) {
                    cells.add(ProgramCell(cursor, programStart, null))
                }
                cells.add(ProgramCell(programStart, programEnd, program))
                cursor = programEnd
            }
        }
        // Pads the rest of the window. With no cached programs, the result is a single empty
        // 10:00–12:00 cell.
        if (cursor < end) {
            cells.add(ProgramCell(cursor, end, null))
        }
        return cells
    }

    /** Moves the window start within the next six hours and keeps the selected time inside the window. */
    fun refreshWindow(time: Long) {
        // The window may start no earlier than the current half hour and no more than six hours
        // after it.
        val now = System.currentTimeMillis() / 1800000L * 1800000L
        val maxMs = now + 6L * 3600000L
        val clamped = MathUtils.clamp(time, now, maxMs)
        // `selectedTime` is pulled into [start, start + 2 h − 1 ms], which keeps `findSegment`
        // able to find a cell.
        windowStart = clamped.also {
            selectedTime = MathUtils.clamp(selectedTime, it, it + 2L * 3600000L - 1L)
        }
        // The header and the row views already on screen are redrawn so they pick up the new
        // window.
        times.invalidate()

        val count = list.childCount
        for (index in 0 until count) {
            list.getChildAt(index).invalidate()
        }
    }

    /**
     * Starts schedule loads for the channels around the visible rows and cancels the loads of rows
     * that are no longer near the screen; schedules cached less than five minutes ago are skipped.
     */
    fun loadVisibleSchedules() {
        val lm = list.layoutManager as LinearLayoutManager
        // A negative position means nothing is visible yet, so loading starts from row 0.
        val first = lm.findFirstVisibleItemPosition().let { position ->
            if (position >= 0) position else 0
        }
        val last = lm.findLastVisibleItemPosition()
        // Covers at least seven rows, then two more below. Example: first 0, last 4 gives rows
        // 0..8, or fewer if the list is shorter.
        val visibleLast = maxOf(last, first + 6)
        val channelCount = channels.size
        // With no channels, `lastIndex` is −1, so the range is empty and nothing is wanted.
        val start = if (first > channelCount) channelCount else first
        val end = minOf(visibleLast + 2, channels.lastIndex)
        val indices =
            IntProgression.fromClosedRange(start, end, 1)
        val indexList = if (indices.isEmpty()) emptyList() else channels.subList(start, indices.last + 1).toList()
        val wantedIds = indexList.map { ch -> ch.id }
        val wanted = wantedIds.toSet()

        val jobs = loadJobs
        val unwanted = mutableListOf<Int>()
        // Keys are collected first, because removing entries while iterating `keys` would break
        // the iteration.
        for (key in jobs.keys) {
            if (key !in wanted) {
                unwanted.add(key)
            }
        }
        for (id in unwanted) {
            val job = jobs.remove(id)
            job?.let(CoroutineUtils::cancelJob)
        }

        // An id that already has a job is left alone. Otherwise a load starts only when the entry
        // is missing or at least five minutes old.
        for (id in wanted) {
            if (!jobs.containsKey(id)) {
                val cached = cache.get(id)
                if (cached == null || System.currentTimeMillis() - cached.at >= 300000L) {
                    jobs[id] = GuideRefreshTask(this, id).let {
                        scope.launch(block = it)
                    }
                }
            }
        }
    }

    /**
     * `first` throws if no cell contains `selectedTime`.
     */
    fun findSegment(channel: Channel) = buildSegments(channel).first { cell ->
        selectedTime >= cell.start && selectedTime < cell.end
    }

    /** Refresh: drops the running schedule loads and loads the rows near the screen again (the channels too when none came). */
    fun reload() {
        // Every job is cancelled and forgotten, so `loadVisibleSchedules` will start fresh loads
        // for all wanted ids.
        loadJobs.values.forEach { it.cancel() }
        loadJobs.clear()
        // While `programs` is empty, the channel list is loaded instead of schedules.
        if (programs.isEmpty()) scope.launch(block = LiveCategoriesLoadTask(this)) else loadVisibleSchedules()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Without an account the screen closes before any view is created.
        val loaded = AccountStore.loadAccount()
        if (loaded == null) {
            finish()
            return
        }
        dataSource = loaded

        val layout = LinearLayout(this).apply {
            orientation = 1
            val dp = { v: Int -> UiUtils.dp(this@GuideActivity, v) }
            setPadding(dp(24), dp(14), dp(24), dp(12))
        }
        setContentView(layout)

        val header = LinearLayout(this).apply {
            gravity = 16
            addView(UiUtils.button(this@GuideActivity, "‹ Home", GuideActionHandler(this@GuideActivity, 0)))
            val title = UiUtils.label(this@GuideActivity, "TV Guide", 23.0f)
            // A width of 0 with weight 1 lets the title take the space left between the buttons.
            addView(title, LinearLayout.LayoutParams(0, -2, 1.0f))
            allChannelsButton = UiUtils.button(
                this@GuideActivity,
                "All channels",
                GuideActionHandler(this@GuideActivity, 1)
            )
            addView(allChannelsButton)
            addView(UiUtils.button(this@GuideActivity, "Now", GuideActionHandler(this@GuideActivity, 2)))
            addView(UiUtils.button(this@GuideActivity, "Refresh", GuideActionHandler(this@GuideActivity, 3)))
        }
        layout.addView(header)

        details = UiUtils.label(this, "Loading channels…", 16.0f).apply {
            maxLines = 3
        }
        layout.addView(details, LinearLayout.LayoutParams(-1, UiUtils.dp(this, 82)))

        times = ChannelHeaderView(this)
        layout.addView(times, LinearLayout.LayoutParams(-1, UiUtils.dp(this, 32)))

        // Rows are not animated and the adapter is told the list size never changes its bounds.
        list = RecyclerView(this, null).apply {
            layoutManager = LinearLayoutManager(this@GuideActivity, 1, false)
            adapter = this@GuideActivity.adapter
            itemAnimator = null
            setHasFixedSize(true)
            setItemViewCacheSize(2)
            addOnScrollListener(ScheduleScrollListener(this@GuideActivity))
        }
        // Weight 1 with height 0 gives the list all the height left after the fixed-height views.
        layout.addView(list, LinearLayout.LayoutParams(-1, 0, 1.0f))

        layout.addView(
            UiUtils.label(
                this,
                "↑↓ Channels    ←→ Programs / next times    OK Watch or record    Back Home",
                12.0f
            )
        )
        times.invalidate()
        // The first load runs only after every view exists, since the tasks reach back into this
        // activity.
        val loadTask = LiveCategoriesLoadTask(this)
        scope.launch(block = loadTask)
    }

    override fun onDestroy() {
        // The scope is handed to `CoroutineUtils.cancel` before the activity goes away.
        CoroutineUtils.cancel(scope)
        super.onDestroy()
    }
}
