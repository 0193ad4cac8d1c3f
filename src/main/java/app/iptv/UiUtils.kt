package app.iptv

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/** Loaders that the screens run together. */
object UiUtils {

    /** Runs both loaders at the same time and returns both results; a failure of either throws. */
    suspend fun <A, B> loadWithProgress(first: suspend () -> A, second: suspend () -> B): Pair<A, B> = coroutineScope {
        val a = async { first() }
        val b = async { second() }
        Pair(a.await(), b.await())
    }
}
