/*
 * Wraps an IPTV server's player_api.php JSON endpoint. Each public suspend method asks callApi for
 * one action, then turns the parsed reply into app model objects, usually skipping entries whose
 * id doesn't parse instead of failing. callApi builds the request URL from the account's server,
 * credentials, action and extra parameters, then runs the request on the IO dispatcher with the
 * shared OkHttpClient. It returns whatever JSON value the body parses to. The companion builds
 * playback URLs in the server/kind/username/password/file layout and shares parseServerUrl with
 * callApi, so a bad server address throws StreamException for both API calls and stream links.
 */
package app.iptv

import android.support.v4.media.session.TextFormatting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/** IPTV server API calls and stream URLs. */
class ApiService(val client: OkHttpClient) {

    /**
     * Returns normally only when user_info has auth equal to 1 and a status other than expired,
     * banned or disabled. A reply without a user_info object throws StreamException, not
     * AuthException, so callers can tell a server problem from bad credentials.
     */
    @Throws(AuthException::class, StreamException::class)
    suspend fun authenticate(account: Account) {
        val root = callApi(account) as? JSONObject
        val userInfo = root?.optJSONObject("user_info") ?: throw StreamException("Unexpected reply from the TV server")
        if (userInfo.optInt("auth", 0) != 1) {
            throw AuthException("Sign-in failed. Check your username and password. If they're right, your subscription may have expired or been turned off.")
        }
        // The status is lowercased before matching, so "Expired" and "EXPIRED" both match. Any
        // other status, including an empty one, is accepted.
        when (userInfo.optString("status").lowercase()) {
            "expired" -> throw AuthException("This subscription has expired.")
            "banned", "disabled" -> throw AuthException("This account is turned off. Contact support.")
        }
    }

    /**
     * The caller supplies the action, so the same parsing serves each kind of category list. A
     * missing category_id becomes an empty string.
     */
    suspend fun getCategories(account: Account, action: String): List<Category> {
        val jsonArray = ErrorFormatter.toJsonArray(callApi(account, action))
        return ErrorFormatter.toJsonObjects(jsonArray).map { json ->
            Category(
                json.optString("category_id"),
                json.optString("category_name").trim(),
            )
        }
    }

    suspend fun getLiveStreams(account: Account): List<Channel> {
        val jsonArray = ErrorFormatter.toJsonArray(callApi(account, "get_live_streams"))
        return ErrorFormatter.toJsonObjects(jsonArray).mapNotNull { json ->
            val id = json.optString("stream_id").toIntOrNull() ?: return@mapNotNull null
            Channel(
                id,
                json.optString("num").toIntOrNull() ?: 0,
                json.optString("name").trim(),
                json.optStringOrNull("stream_icon"),
                json.optString("category_id"),
            )
        }
    }

    suspend fun getSeriesInfo(account: Account, seriesId: Int): List<Episode> {
        val info = callApi(account, "get_series_info", mapOf("series_id" to seriesId.toString())) as? JSONObject
        // The episodes value may be an object keyed by season or an array of arrays. Anything
        // else, including a missing node or a non-object reply, yields an empty list.
        val episodesNode = info?.opt("episodes")
        val episodeArrays: Sequence<JSONArray> = when (episodesNode) {
            // Seasons may come keyed by name; values that are not arrays are skipped.
            is JSONObject -> episodesNode.keys().asSequence().mapNotNull { seasonKey -> episodesNode.optJSONArray(seasonKey) }
            is JSONArray -> (0 until episodesNode.length()).asSequence().mapNotNull { i -> episodesNode.optJSONArray(i) }
            else -> emptySequence()
        }
        // Episodes from all seasons are flattened and sorted by season, then by episode number.
        // Missing numbers become 0, so those episodes sort first. The sort is stable, so ties keep
        // their reply order.
        return episodeArrays
            .flatMap { seasonEpisodes -> ErrorFormatter.toJsonObjects(seasonEpisodes).asSequence() }
            .mapNotNull { episode ->
                val id = episode.optStringOrNull("id") ?: return@mapNotNull null
                val episodeInfo = episode.optJSONObject("info")
                Episode(
                    id,
                    episode.optString("season").toIntOrNull() ?: 0,
                    episode.optString("episode_num").toIntOrNull() ?: 0,
                    episode.optString("title").trim(),
                    episode.optStringOrNull("container_extension") ?: "mp4",
                    episodeInfo?.optStringOrNull("movie_image"),
                    episodeInfo?.optStringOrNull("plot"),
                )
            }
            .sortedWith(compareBy({ it.season }, { it.number }))
            .toList()
    }

    /**
     * Returns null when the reply has no info object. Each field tries an alternative key. For
     * example, a releasedate of "2019-05-01" becomes "2019", with release_date used only when
     * releasedate is absent.
     */
    suspend fun getVodInfo(account: Account, vodId: Int): MovieInfo? {
        val root = callApi(account, "get_vod_info", mapOf("vod_id" to vodId.toString())) as? JSONObject
        val info = root?.optJSONObject("info") ?: return null
        return MovieInfo(
            info.optStringOrNull("plot") ?: info.optStringOrNull("description"),
            info.optStringOrNull("releasedate")?.take(4)
                ?: info.optStringOrNull("release_date")?.take(4),
            info.optStringOrNull("genre"),
            info.optStringOrNull("duration"),
            info.optStringOrNull("cover_big") ?: info.optStringOrNull("movie_image"),
        )
    }

    suspend fun getVodStreams(account: Account, categoryId: String): List<Movie> {
        // An empty categoryId leaves out the category_id parameter altogether rather than sending
        // an empty filter.
        val params = if (categoryId.isEmpty()) emptyMap() else mapOf("category_id" to categoryId)
        val jsonArray = ErrorFormatter.toJsonArray(callApi(account, "get_vod_streams", params))
        return ErrorFormatter.toJsonObjects(jsonArray).mapNotNull { json ->
            val id = json.optString("stream_id").toIntOrNull() ?: return@mapNotNull null
            Movie(
                id,
                json.optString("name").trim(),
                json.optStringOrNull("stream_icon"),
                json.optStringOrNull("rating")?.takeIf { it != "0" },
                json.optStringOrNull("container_extension") ?: "mp4",
                json.optString("category_id"),
            )
        }
    }

    suspend fun getSeries(account: Account, categoryId: String): List<Series> {
        val params = if (categoryId.isEmpty()) emptyMap() else mapOf("category_id" to categoryId)
        // Parameters follow the same rule as getVodStreams. The year comes from releaseDate first,
        // then release_date, keeping four characters.
        val jsonArray = ErrorFormatter.toJsonArray(callApi(account, "get_series", params))
        return ErrorFormatter.toJsonObjects(jsonArray).mapNotNull { json ->
            val id = json.optString("series_id").toIntOrNull() ?: return@mapNotNull null
            Series(
                id,
                json.optString("name").trim(),
                json.optStringOrNull("cover"),
                json.optStringOrNull("plot"),
                json.optStringOrNull("rating")?.takeIf { it != "0" },
                json.optStringOrNull("releaseDate")?.take(4)
                    ?: json.optStringOrNull("release_date")?.take(4),
                json.optString("category_id"),
            )
        }
    }

    suspend fun getShortEpg(account: Account, streamId: Int, limit: Int): List<Program> {
        // The limit is clamped to 1..16, so 40 sends 16 and 0 sends 1.
        val params = mapOf("stream_id" to streamId.toString(), "limit" to limit.coerceIn(1, 16).toString())
        // A reply that isn't an object, or that has no epg_listings array, gives an empty list
        // rather than an error.
        val root = callApi(account, "get_short_epg", params) as? JSONObject ?: return emptyList()
        val listings = root.optJSONArray("epg_listings") ?: return emptyList()
        // Timestamps arrive in seconds and are multiplied to milliseconds, so 1700000000 becomes
        // 1700000000000. Entries with no parseable start, or no parseable stop or end, are
        // dropped. Among entries with the same start and title, only the first is kept.
        return ErrorFormatter.toJsonObjects(listings).mapNotNull { item ->
            val startSeconds = item.optString("start_timestamp").toLongOrNull() ?: return@mapNotNull null
            // Fall back to end_timestamp when stop_timestamp is missing.
            val stopSeconds = item.optString("stop_timestamp").toLongOrNull()
                ?: item.optString("end_timestamp").toLongOrNull()
                ?: return@mapNotNull null
            val title = TextFormatting.formatText(item.optString("title"))
            Program(
                title,
                startSeconds * 1000L,
                stopSeconds * 1000L,
                TextFormatting.formatText(item.optString("description")),
            )
        }.distinctBy { it.startMs to it.title }
    }

    /**
     * Returns the first JSON value in the body, such as a JSONObject or JSONArray. A parse failure
     * becomes StreamException with the JSONException as its cause, while errors from execute
     * propagate unchanged. withContext keeps the blocking call off the caller's dispatcher.
     */
    private suspend fun callApi(account: Account, action: String? = null, params: Map<String, String> = emptyMap()): Any? =
        withContext(Dispatchers.IO) {
            val url = parseServerUrl(account)
            val httpUrl = url.newBuilder().apply {
                // addQueryParameter encodes the credentials, so characters like "&" or "+" survive.
                addPathSegment("player_api.php")
                addQueryParameter("username", account.username)
                addQueryParameter("password", account.password)
                // A null action leaves the parameter out entirely; authenticate depends on this.
                if (action != null) addQueryParameter("action", action)
                params.forEach { (k, v) -> addQueryParameter(k, v) }
            }.build().toString()

            // resp is declared outside the try so the finally block can close it whether parsing
            // succeeds or throws.
            var resp: okhttp3.Response? = null
            try {
                resp = client.newCall(Request.Builder().url(httpUrl).build()).execute()
                try {
                    org.json.JSONTokener(resp.body!!.string()).nextValue()
                } catch (e: org.json.JSONException) {
                    throw StreamException("Unexpected reply from the TV server", e)
                }
            } finally {
                resp?.close()
            }
        }

    companion object {

        /**
         * toHttpUrlOrNull yields null for anything that isn't a well-formed http or https URL, and
         * that null is turned into StreamException.
         */
        @JvmStatic
        fun parseServerUrl(account: Account): HttpUrl =
            account.server.toHttpUrlOrNull() ?: throw StreamException("Invalid server address")

        /**
         * The file name is the episode id plus its extension, for example "123.mkv".
         */
        @JvmStatic
        fun seriesEpisodeUrl(account: Account, episode: Episode): String =
            streamUrl(account, "series", episode.id + "." + episode.extension)

        @JvmStatic
        fun liveStreamUrl(account: Account, streamId: Int, transportStream: Boolean): String {
            // The flag picks the container, so stream 42 gives "42.ts" or "42.m3u8".
            val file = if (transportStream) "$streamId.ts" else "$streamId.m3u8"
            return streamUrl(account, "live", file)
        }

        /**
         * Uses the numeric movieId and its extension, for example "77.mp4"; getVodStreams defaults
         * the extension to mp4 when the server gives none.
         */
        @JvmStatic
        fun movieUrl(account: Account, movie: Movie): String =
            streamUrl(account, "movie", movie.movieId.toString() + "." + movie.extension)

        /** Builds `<server>/<kind>/<username>/<password>/<file>`. */
        @JvmStatic
        fun streamUrl(account: Account, kind: String, file: String): String =
            parseServerUrl(account).newBuilder()
                .addPathSegment(kind)
                .addPathSegment(account.username)
                .addPathSegment(account.password)
                .addPathSegment(file)
                .build()
                .toString()
    }
}
