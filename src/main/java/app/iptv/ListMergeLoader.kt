package app.iptv

import java.util.HashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

class ListMergeLoader<T, K>(
    private val source: suspend () -> Iterable<CategoryOption>,
    private val keyOf: (T) -> K,
    private val loader: suspend (CategoryOption) -> List<T>,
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
