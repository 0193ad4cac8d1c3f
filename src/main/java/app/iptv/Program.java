/*
 * Immutable record of one guide entry, holding a title, start and end times in milliseconds, and a
 * description, with value equality over all four fields.
 */
package app.iptv;

public final class Program {
    public final String description;
    public final long endMs;
    public final long startMs;
    public final String title;

    /**
     * Start and end are stored as given. Elsewhere endMs is compared with
     * System.currentTimeMillis(), so both values are epoch milliseconds.
     */
    public Program(String title, long startMs, long endMs, String description) {
        x1.g_2.e(title, "title");
        x1.g_2.e(description, "description");
        this.title = title;
        this.startMs = startMs;
        this.endMs = endMs;
        this.description = description;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof Program)) {
                return false;
            }
            Program program = (Program) other;
            if (!x1.g_2.a(this.title, program.title) || this.startMs != program.startMs || this.endMs != program.endMs || !x1.g_2.a(this.description, program.description)) {
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, using the usual multiplier of 31.
        return (((((this.title.hashCode() * 31) + Long.hashCode(this.startMs)) * 31) + Long.hashCode(this.endMs)) * 31) + this.description.hashCode();
    }

    @Override
    public String toString() {
        return "Program(title=" + this.title + ", startMs=" + this.startMs + ", endMs=" + this.endMs + ", description=" + this.description + ")";
    }
}
