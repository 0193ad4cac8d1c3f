package l1;

import kotlin.ResultKt;

/** The shrunk build's name for Kotlin's result helpers: hands on to ResultKt. */
public final class a_2 {
    private a_2() {}

    public static Object b(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static void d(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
