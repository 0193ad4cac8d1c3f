/*
 * Asks the app repository for one series' details, using the activity's current account.
 */
package app.iptv

import com.elsabex.lite.LiteApp
import com.elsabex.lite.MainActivity

suspend fun fetchSeriesDetails(activity: MainActivity, seriesId: String) = LiteApp.instance
    .repository.getSeries(activity.account, seriesId)
