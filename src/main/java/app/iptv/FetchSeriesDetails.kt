package app.iptv

import com.elsabex.lite.MainActivity

/**
 * Returns one series by its id for the activity's account.
 */
suspend fun fetchSeriesDetails(activity: MainActivity, seriesId: String) = MainActivity
    .streamApi().getSeries(activity.account, seriesId)
