/*
 * Immutable record of a program list with the time it was stored and whether the fetch failed,
 * compared by value over all three fields.
 */
package app.iptv;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CachedPrograms {
    public final List<Program> programs;
    public final long at;
    public final boolean failed;

    public CachedPrograms(List<Program> programs, long at, boolean failed) {
        this.programs = programs;
        this.at = at;
        this.failed = failed;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CachedPrograms)) {
            return false;
        }
        CachedPrograms cachedPrograms = (CachedPrograms) obj;
        return Intrinsics.areEqual(this.programs, cachedPrograms.programs) && this.at == cachedPrograms.at && this.failed == cachedPrograms.failed;
    }

    @Override
    public final int hashCode() {
        // A null programs list hashes as 0, consistent with equals, which counts two nulls as
        // equal.
        int programsHash = (this.programs == null ? 0 : this.programs.hashCode()) * 31;
        // at is folded to an int by xoring its two halves, as Long.hashCode does, and failed adds
        // 1231 or 1237, as Boolean.hashCode does.
        return ((programsHash + ((int) (this.at ^ (this.at >>> 32)))) * 31) + (this.failed ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "Cached(programs=" + this.programs + ", at=" + this.at + ", failed=" + this.failed + ")";
    }
}
