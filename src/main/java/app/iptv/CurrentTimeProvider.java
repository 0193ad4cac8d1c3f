package app.iptv;

/**
 * Shared clock whose c() returns System.currentTimeMillis() boxed as a Long; VodSessionClient
 * reads time through it.
 */
public final class CurrentTimeProvider extends x1.f_2 implements w1.a_2 {
    public static final CurrentTimeProvider INSTANCE = new CurrentTimeProvider(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    public CurrentTimeProvider(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object c() {
        return Long.valueOf(System.currentTimeMillis());
    }
}
