/*
 * Talks to a cloud recording JSON service over POST and manages its own bearer token. request
 * opens a session when the token is empty or near expiry, and adds fixed profile and app fields to
 * every body. It retries once after a 401, caps the reply at 1 MiB and turns failures into
 * StreamException. The suspend methods run it on the IO dispatcher, mostly through separate call
 * objects that reach it through the companion. The token and its expiry are plain fields shared by
 * every call on one instance.
 */
package app.iptv

import com.elsabex.lite.LiteApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class CloudDvrClient(val account: Account) {
    /**
     * Redirects are not followed, so a 3xx answer counts as unsuccessful and ends in a
     * StreamException.
     */
    private val httpClient = LiteApp.instance.httpClient.newBuilder().followRedirects(false).build()
    private var token = ""
    private var tokenExpiry = 0L

    private fun request(
        path: String,
        body: JSONObject,
        needsAuth: Boolean = true,
        allowRetry: Boolean = true
    ): JSONObject {
        val now = System.currentTimeMillis() / 1000

        // The token is refreshed 30 seconds early. With expiry 1000 and now 975, 1000 < 1005, so a
        // new session is opened; needsAuth false keeps that session call from recursing.
        if (needsAuth && (token.isEmpty() || tokenExpiry < now + 30)) {
            val response = request("session", JSONObject()
                .put("username", account.username)
                .put("password", account.password)
                .put("app", "com.elsabex.lite")
                .put("catalog", true), needsAuth = false)
            token = response.getString("token")
            // Without "expires" the token is treated as valid for 600 seconds.
            tokenExpiry = response.optLong("expires", now + 600)
        }

        val request = Request.Builder()
            .url("https://apps.media-host.example/epg/v1/cloud/$path")
            .method("POST", body
                .put("profile", "default")
                .put("app", "com.elsabex.lite")
                .toString()
                .toRequestBody("application/json".toMediaType()))
            .apply { if (needsAuth) header("Authorization", "Bearer $token") }
            .build()

        return httpClient.newCall(request).execute().use { response ->
            if (response.code == 401 && needsAuth && allowRetry) {
                // Clearing the token makes the retry open a new session. allowRetry false sends a
                // second 401 to the error below.
                token = ""; tokenExpiry = 0L
                return this@CloudDvrClient.request(path, body, allowRetry = false)
            }
            if (response.code == 401 || response.code == 403) {
                throw StreamException("Cloud DVR requires an active Cloud DVR add-on on this account.")
            }
            val source = response.body?.source() ?: throw StreamException("Cloud DVR is unavailable")
            // Buffers at most 1,048,577 bytes, so a body of exactly 1,048,576 bytes passes and one
            // byte more is rejected.
            source.request(1_048_577L)
            if (source.buffer.size > 1_048_576L) throw StreamException("Recording list is too large")
            // An unparseable body becomes an empty object, so errors fall back to the default
            // message.
            val payload = runCatching { JSONObject(source.readUtf8()) }.getOrDefault(JSONObject())
            if (!response.isSuccessful) throw StreamException(payload.optString("error", "Cloud DVR is temporarily unavailable"))
            payload
        }
    }

    /** Resolves the playback address of a recording. */
    suspend fun resolveRecordingUrl(itemId: String): String =
        withContext(Dispatchers.IO) { request("play", JSONObject().put("id", itemId)) }
            .getString("url").also {
                // Throws IllegalArgumentException unless the address lies under the service's own
                // media path.
                require(it.startsWith("https://apps.media-host.example/epg/v1/cloud/media/")) { "Unexpected recording address" }
            }

    // The bodies of these calls are the Java suspend lambdas named below.
    @Suppress("UNCHECKED_CAST")
    suspend fun schedule(channel: Channel, program: Program): JSONObject =
        withContext(Dispatchers.IO, CreateRecordingCall(this, channel, program, null) as suspend CoroutineScope.() -> JSONObject)

    @Suppress("UNCHECKED_CAST")
    suspend fun fetchStatus(): JSONObject =
        withContext(Dispatchers.IO, StatusFetchCall(this, null) as suspend CoroutineScope.() -> JSONObject)

    @Suppress("UNCHECKED_CAST")
    suspend fun channelAction(action: String, id: String): JSONObject =
        withContext(Dispatchers.IO, ChannelActionRequest(action, this, id, null) as suspend CoroutineScope.() -> JSONObject)

    @Suppress("UNCHECKED_CAST")
    suspend fun list(): JSONObject =
        withContext(Dispatchers.IO, FetchListCoroutine(this, null) as suspend CoroutineScope.() -> JSONObject)

    /**
     * Any mask value is accepted, so calls through here always use auth and one retry.
     */
    companion object {
        /** Java's call of [request]; mask 12 leaves needsAuth and allowRetry at their defaults. */
        @JvmStatic
        fun request(client: CloudDvrClient, path: String, body: JSONObject, mask: Int): JSONObject =
            client.request(path, body)
    }
}
