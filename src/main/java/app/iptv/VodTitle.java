/*
 * Immutable record of a title's id, type, name, poster and description; equality, hashing and
 * toString cover all five fields.
 */
package app.iptv;

public final class VodTitle {

    public final String id;
    public final String type;
    public final String name;
    public final String poster;
    public final String description;

    public VodTitle(String id, String type, String name, String poster, String description) {
        x1.g_2.e(id, "id");
        x1.g_2.e(type, "type");
        x1.g_2.e(name, "name");
        x1.g_2.e(poster, "poster");
        x1.g_2.e(description, "description");
        this.id = id;
        this.type = type;
        this.name = name;
        this.poster = poster;
        this.description = description;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VodTitle)) {
            return false;
        }
        VodTitle vodTitle = (VodTitle) obj;
        // Titles that share an id but differ in any text field, such as a changed description, are
        // not equal.
        return x1.g_2.a(this.id, vodTitle.id) && x1.g_2.a(this.type, vodTitle.type) && x1.g_2.a(this.name, vodTitle.name) && x1.g_2.a(this.poster, vodTitle.poster) && x1.g_2.a(this.description, vodTitle.description);
    }

    @Override
    public final int hashCode() {
        // hashCode dereferences id and description directly, so those two must be non-null for
        // hashing to work. The description's hash is added last, outside the chain built from the
        // other four fields.
        return this.description.hashCode() + A.b_2.h(A.b_2.h(A.b_2.h(this.id.hashCode() * 31, 31, this.type), 31, this.name), 31, this.poster);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("VodTitle(id=");
        sb.append(this.id);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", poster=");
        sb.append(this.poster);
        sb.append(", description=");
        return A.b_2.m(sb, this.description, ")");
    }
}
