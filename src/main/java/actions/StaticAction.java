package actions;

/** An action that does nothing (a button whose click listener is replaced at once). */
public final class StaticAction implements Runnable {
    public StaticAction(int kind) {}

    @Override
    public void run() {}
}
