package app.input;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** A view action as a callback: kind 1 moves the focus to the view. */
public final class FocusCallback implements Function0 {
    public final int kind;
    public final View view;

    public FocusCallback(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        if (this.kind == 1) {
            this.view.requestFocus();
        }
        return Unit.INSTANCE;
    }
}
