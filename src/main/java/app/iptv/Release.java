/*
 * Immutable value type for one published release. Equality, hashing and the string form cover all
 * five fields in declaration order.
 */
package app.iptv;

/**
 * A published release: version [code], [name], download [url], an optional
 * [sha256] and [notes].
 */
public final class Release {
    public Release(int code, String name, String url, String sha256, String notes) {
        this.code = code;
        this.name = name;
        this.url = url;
        this.sha256 = sha256;
        this.notes = notes;
    }

    public final int code;

    public final String name;

    public final String url;

    public final String sha256;

    public final String notes;
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Release)) {
            return false;
        }
        Release other = (Release) o;

        // code is compared first as an int, then each string through x1.g_2.a, and the first
        // mismatch returns false.
        if (this.code != other.code) {
            return false;
        }
        if (!x1.g_2.a(this.name, other.name)) {
            return false;
        }
        if (!x1.g_2.a(this.url, other.url)) {
            return false;
        }
        if (!x1.g_2.a(this.sha256, other.sha256)) {
            return false;
        }
        if (!x1.g_2.a(this.notes, other.notes)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // name and url are dereferenced directly, so they must be non-null; sha256 counts as 0
        // when null.
        int i = ((this.code * 31 + this.name.hashCode()) * 31 + this.url.hashCode()) * 31;
        String sha = this.sha256;
        // notes is folded in last without a null check, so a null notes makes hashCode throw
        // NullPointerException.
        return this.notes.hashCode() + ((i + (sha == null ? 0 : sha.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Release(code=");
        sb.append(this.code);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", sha256=");
        sb.append(this.sha256);
        sb.append(", notes=");
        sb.append(this.notes);
        sb.append(")");
        return sb.toString();
    }
}
