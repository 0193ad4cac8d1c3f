package r1;

/** The other build's name for core.UiHelper. */
public final class UiHelper extends core.UiHelper {
    private UiHelper() {}
}
