package app.iptv

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONArray
import org.json.JSONObject

/** Reply helpers for the IPTV API and the user-facing text of a failure. */
object ErrorFormatter {

    /** The value as an array; anything else is an empty one. */
    @JvmStatic
    fun toJsonArray(value: Any?): JSONArray = value as? JSONArray ?: JSONArray()

    /** The array's objects, skipping entries that are not objects. */
    @JvmStatic
    fun toJsonObjects(array: JSONArray): List<JSONObject> = (0 until array.length()).mapNotNull { array.optJSONObject(it) }

    @JvmStatic
    fun format(error: Throwable): String = when (error) {
        is UnknownHostException, is ConnectException -> "Couldn't reach the TV server. Check your connection and try again."
        is SocketTimeoutException -> "The TV server took too long to answer. Try again."
        else -> error.message?.takeIf { it.isNotBlank() } ?: "Something went wrong. Try again."
    }
}

/** The string at key, or null when it is missing, JSON null, blank or "null". */
fun JSONObject.optStringOrNull(key: String): String? =
    if (isNull(key)) null else optString(key).takeIf { it.isNotBlank() && it != "null" }
