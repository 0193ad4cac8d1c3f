package A;

/** The other build's name for common.DelayedRunnable. */
public final class DelayedRunnable extends common.DelayedRunnable {
    public DelayedRunnable(int kind, Object target) {
        super(kind, target);
    }
}
