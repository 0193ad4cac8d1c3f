package m;

import kotlin.coroutines.CoroutineContext;

/** The shrunk build's name for CoroutineContext's plus: hands on to it. */
public final class k_2 {
    private k_2() {}

    public static CoroutineContext n(CoroutineContext first, CoroutineContext second) {
        return first.plus(second);
    }
}
