/*
 * Immutable bundle of a movie's plot, year, genre, duration and cover, where any field may be null
 * and equality and hashing cover all five.
 */
package app.iptv;

public final class MovieInfo {
    public final String cover;
    public final String duration;
    public final String genre;
    public final String plot;
    public final String year;

    public MovieInfo(String plot, String year, String genre, String duration, String cover) {
        this.plot = plot;
        this.year = year;
        this.genre = genre;
        this.duration = duration;
        this.cover = cover;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof MovieInfo)) {
                return false;
            }
            MovieInfo movieInfo = (MovieInfo) obj;
            // Compares the fields in constructor order, and the first mismatch returns false; the
            // same reference returns true at once.
            if (!x1.g_2.a(this.plot, movieInfo.plot)) {
                return false;
            }
            if (!x1.g_2.a(this.year, movieInfo.year)) {
                return false;
            }
            if (!x1.g_2.a(this.genre, movieInfo.genre)) {
                return false;
            }
            if (!x1.g_2.a(this.duration, movieInfo.duration)) {
                return false;
            }
            if (!x1.g_2.a(this.cover, movieInfo.cover)) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        String plot = this.plot;
        // Each step adds a field's hash, or 0 for null, and multiplies by 31 before the next
        // field, and the last field is added with no multiply. Example: plot "a" (hash 97) with
        // every other field null gives 97 × 31⁴ = 89581537.
        int hash = (plot == null ? 0 : plot.hashCode()) * 31;
        String year = this.year;
        int hash2 = (hash + (year == null ? 0 : year.hashCode())) * 31;
        String genre = this.genre;
        int hash3 = (hash2 + (genre == null ? 0 : genre.hashCode())) * 31;
        String duration = this.duration;
        int hash4 = (hash3 + (duration == null ? 0 : duration.hashCode())) * 31;
        String cover = this.cover;
        return hash4 + (cover != null ? cover.hashCode() : 0);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("MovieInfo(plot=");
        // A null field prints as the text null through StringBuilder.append.
        sb.append(this.plot);
        sb.append(", year=");
        sb.append(this.year);
        sb.append(", genre=");
        sb.append(this.genre);
        sb.append(", duration=");
        sb.append(this.duration);
        sb.append(", cover=");
        return A.b_2.m(sb, this.cover, ")");
    }
}
