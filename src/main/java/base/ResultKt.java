package base;

import java.io.Serializable;

/** The shrunk build's name for Kotlin's result helpers: hands on to kotlin.ResultKt. */
public final class ResultKt {
    private ResultKt() {}

    /** The failure value is a kotlin.Result.Failure, which is Serializable. */
    public static Serializable createFailure(Throwable exception) {
        return (Serializable) kotlin.ResultKt.createFailure(exception);
    }

    public static void throwOnFailure(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }
}
