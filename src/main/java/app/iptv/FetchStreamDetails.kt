/*
 * Asks the app repository for the VOD streams of one category, using the activity's account.
 */
package app.iptv

import com.elsabex.lite.LiteApp
import com.elsabex.lite.MainActivity

suspend fun fetchStreamDetails(activity: MainActivity, categoryId: String) = LiteApp.instance
    .repository.getVodStreams(activity.account, categoryId)
