/*
 * Immutable value type for one series, with equality, hashing and a string form that cover all
 * seven fields. hashCode dereferences only name directly. Every other string field hashes as 0
 * when null, so a missing cover, plot, rating, year or category does not break hashing.
 */
package app.iptv;

/**
 * A series (TV show). [cover], [plot], [rating] and [year] may be null.
 */
public final class Series {

    public Series(int id, String name, String cover, String plot, String rating, String year, String categoryId) {
        this.id = id;
        this.name = name;
        this.cover = cover;
        this.plot = plot;
        this.rating = rating;
        this.year = year;
        this.categoryId = categoryId;
    }

    public final int id;

    public final String name;

    public final String cover;

    public final String plot;

    public final String rating;

    public final String year;

    public final String categoryId;
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Series)) {
            return false;
        }
        final Series other = (Series) o;
        // The int id is checked first, then each string in declaration order, and the first
        // difference returns false.
        if (this.id != other.id) {
            return false;
        }
        if (!x1.g_2.a(this.name, other.name)) {
            return false;
        }
        if (!x1.g_2.a(this.cover, other.cover)) {
            return false;
        }
        if (!x1.g_2.a(this.plot, other.plot)) {
            return false;
        }
        if (!x1.g_2.a(this.rating, other.rating)) {
            return false;
        }
        if (!x1.g_2.a(this.year, other.year)) {
            return false;
        }
        if (!x1.g_2.a(this.categoryId, other.categoryId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each step multiplies the running value by 31 before the next field is added. For
        // example, id 7 and a name hashing to 3 start the chain at (7*31+3)*31 = 6820.
        int iHashCode = (this.id * 31 + this.name.hashCode()) * 31;
        String cover = this.cover;
        int iHashCode2 = (iHashCode + (cover == null ? 0 : cover.hashCode())) * 31;
        String plot = this.plot;
        int iHashCode3 = (iHashCode2 + (plot == null ? 0 : plot.hashCode())) * 31;
        String rating = this.rating;
        int iHashCode4 = (iHashCode3 + (rating == null ? 0 : rating.hashCode())) * 31;
        String year = this.year;
        // categoryId is added last, after the year step has been multiplied by 31, and a null
        // categoryId adds 0.
        return (this.categoryId == null ? 0 : this.categoryId.hashCode()) + ((iHashCode4 + (year != null ? year.hashCode() : 0)) * 31);
    }

    @Override
    public final String toString() {
        // Fields are listed in constructor order, for example Series(id=7, name=..., cover=null,
        // ...), and null values print as null.
        StringBuilder sb = new StringBuilder("Series(id=");
        sb.append(this.id);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", cover=");
        sb.append(this.cover);
        sb.append(", plot=");
        sb.append(this.plot);
        sb.append(", rating=");
        sb.append(this.rating);
        sb.append(", year=");
        sb.append(this.year);
        sb.append(", categoryId=");
        sb.append(this.categoryId);
        sb.append(")");
        return sb.toString();
    }
}
