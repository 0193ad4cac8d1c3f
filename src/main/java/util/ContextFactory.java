/*
 * Two static pass-throughs to Kotlin: setOf builds a read-only set from varargs through SetsKt,
 * and plus joins two coroutine contexts, with the second's elements replacing the first's where
 * their keys match.
 */
package util;

import java.util.Set;
import kotlin.collections.SetsKt;
import kotlin.coroutines.CoroutineContext;

/** A readable name for a set builder and CoroutineContext.plus: hands on to them. */
public final class ContextFactory {
    private ContextFactory() {}

    @SafeVarargs
    public static <T> Set<T> setOf(T... elements) {
        return SetsKt.setOf(elements);
    }

    public static CoroutineContext plus(CoroutineContext first, CoroutineContext second) {
        return first.plus(second);
    }
}
