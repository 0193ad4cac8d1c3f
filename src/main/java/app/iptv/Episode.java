/*
 * Immutable value type for one series episode, with field-by-field equality, a matching hash and a
 * readable string form. equals and hashCode both cover all seven fields, so two episodes that
 * differ only in plot or image are different keys.
 */
package app.iptv;

/**
 * One episode of a series: id, season and episode number, title, container
 * [extension], and an optional [image] and [plot].
 */
public final class Episode {
    public Episode(final String id, final int season, final int number, final String title,
                   final String extension, final String image, final String plot) {
        this.id = id;
        this.season = season;
        this.number = number;
        this.title = title;
        this.extension = extension;
        this.image = image;
        this.plot = plot;
    }

    public final String id;

    public final int season;

    public final int number;

    public final String title;

    public final String extension;

    public final String image;

    public final String plot;
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Episode)) {
            return false;
        }
        Episode other = (Episode) o;

        // Fields are checked in declaration order, ints with != and strings through x1.g_2.a, and
        // the first mismatch returns false.
        if (!x1.g_2.a(this.id, other.id)) {
            return false;
        }
        if (this.season != other.season) {
            return false;
        }
        if (this.number != other.number) {
            return false;
        }
        if (!x1.g_2.a(this.title, other.title)) {
            return false;
        }
        if (!x1.g_2.a(this.extension, other.extension)) {
            return false;
        }
        if (!x1.g_2.a(this.image, other.image)) {
            return false;
        }
        if (!x1.g_2.a(this.plot, other.plot)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are folded with the usual 31 multiplier in declaration order. id, title and
        // extension are dereferenced directly, so they must not be null here, while image and plot
        // count as 0 when null.
        int i = (((((this.id.hashCode() * 31) + this.season) * 31 + this.number) * 31 + this.title.hashCode()) * 31
                + this.extension.hashCode()) * 31;
        String image = this.image;
        // For example, with image null the running value i gains 0 before the next multiplication
        // by 31.
        int i2 = (i + (image == null ? 0 : image.hashCode())) * 31;
        String plot = this.plot;
        return i2 + (plot != null ? plot.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Episode(id=");
        sb.append(this.id);
        sb.append(", season=");
        sb.append(this.season);
        sb.append(", number=");
        sb.append(this.number);
        sb.append(", title=");
        sb.append(this.title);
        // The label reads ext, not extension, so log output differs from the field name.
        sb.append(", ext=");
        sb.append(this.extension);
        sb.append(", image=");
        sb.append(this.image);
        sb.append(", plot=");
        sb.append(this.plot);
        sb.append(")");
        return sb.toString();
    }
}
