/*
 * Immutable catalog entry for one movie, holding a numeric id, name, icon, rating, file extension
 * and category id, with equality and hashing over all six fields.
 */
package app.iptv;

public final class Movie {
    public final String categoryId;
    public final String extension;
    public final String icon;
    public final int movieId;
    public final String rating;
    public final String name;

    public Movie(int movieId, String name, String icon, String rating, String extension, String categoryId) {
        // Only name goes through x1.g_2.e; icon, rating, extension and categoryId are stored as
        // given, and hashCode counts a null icon, rating or categoryId as 0.
        x1.g_2.e(name, "name");
        this.movieId = movieId;
        this.name = name;
        this.icon = icon;
        this.rating = rating;
        this.extension = extension;
        this.categoryId = categoryId;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof Movie)) {
                return false;
            }
            Movie another = (Movie) obj;
            // Fields are checked in constructor order and the first mismatch returns false; the
            // same reference skips every check and returns true.
            if (this.movieId != another.movieId) {
                return false;
            }
            if (!x1.g_2.a(this.name, another.name)) {
                return false;
            }
            if (!x1.g_2.a(this.icon, another.icon)) {
                return false;
            }
            if (!x1.g_2.a(this.rating, another.rating)) {
                return false;
            }
            if (!x1.g_2.a(this.extension, another.extension)) {
                return false;
            }
            if (!x1.g_2.a(this.categoryId, another.categoryId)) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Chains the fields with multiply-by-31 steps in the order id, name, icon, rating,
        // extension; categoryId is added last with no further multiply, covering the same six
        // fields that equals compares.
        int hash = A.b_2.h(((A.b_2.h(this.movieId * 31, 31, this.name) + (this.icon == null ? 0 : this.icon.hashCode())) * 31 + (this.rating != null ? this.rating.hashCode() : 0)) * 31, 31, this.extension);
        return (this.categoryId == null ? 0 : this.categoryId.hashCode()) + hash;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("Movie(id=");
        sb.append(this.movieId);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", icon=");
        sb.append(this.icon);
        sb.append(", rating=");
        sb.append(this.rating);
        sb.append(", ext=");
        sb.append(this.extension);
        sb.append(", categoryId=");
        sb.append(this.categoryId);
        sb.append(')');
        return sb.toString();
    }
}
