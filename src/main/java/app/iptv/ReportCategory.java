package app.iptv;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The problem kinds a viewer can report from the player (also named ReportProblem and ProblemType
 * by the report files); options lists them in dialog order.
 */
public enum ReportCategory {
    BUFFERING("Buffering or freezing"),
    NO_PLAYBACK("Channel won't play"),
    NO_AUDIO("No sound or audio out of sync"),
    QUALITY("Poor picture quality"),
    WRONG_CONTENT("Wrong channel or programme");

    public static final EnumEntries options = EnumEntriesKt.enumEntries(values());

    public final String label;

    ReportCategory(String label) {
        this.label = label;
    }
}
