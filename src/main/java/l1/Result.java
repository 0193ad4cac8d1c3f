package l1;

import kotlin.ResultKt;

/** The shrunk build's name for Kotlin's result check: hands on to ResultKt. */
public final class Result {
    private Result() {}

    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
