/*
 * Holds a single static boolean shared across screens; the tests assign it in their setup so each
 * one starts from a known state.
 */
package update;

/**
 * The one "update check started" flag. Home's automatic check, the browse screen's check and
 * Settings' "Check for updates" all set it before they launch UpdateCheckCoroutine, which clears it
 * when the check ends, so two checks never overlap.
 */
public final class UpdateChecker {
    private UpdateChecker() {}

    public static boolean updateChecked;
}
