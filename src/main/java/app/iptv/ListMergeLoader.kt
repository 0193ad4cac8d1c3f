package app.iptv

import java.util.HashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

class ListMergeLoader<T, K>(
    private val source: suspend () -> Iterable<Category>,
    private val keyOf: (T) -> K,
    private val loader: suspend (Category) -> List<T>,
) {
    suspend operator fun invoke(scope: CoroutineScope): List<T> {
        // at most four groups are loaded at the same time
        val semaphore = Semaphore(4)
        val groups = source()
        val seen = HashSet<K>()
        // Results are awaited in group order, so output keeps source order; the first item per key
        // wins and later duplicates are dropped.
        return groups.map { scope.async { semaphore.withPermit { loader(it) } } }
            .map { it.await() }
            .flatten()
            .filter { seen.add(keyOf(it)) }
    }
}

/**
 * One list of the whole library: the single call for every entry, or, when that gives nothing, the
 * categories' lists loaded by [ListMergeLoader] with duplicates dropped by [keyOf].
 */
suspend fun <T, K> loadInParallel(
    all: suspend () -> List<T>,
    categories: suspend () -> List<Category>,
    byCategory: suspend (String) -> List<T>,
    keyOf: (T) -> K,
): List<T> = all().ifEmpty { coroutineScope { ListMergeLoader(categories, keyOf) { byCategory(it.id) }(this) } }
