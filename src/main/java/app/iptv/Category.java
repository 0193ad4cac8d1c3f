/*
 * Immutable value type pairing an optional id with a required name, compared and hashed field by
 * field.
 */
package app.iptv;

public final class Category {
    public final String id;
    public final String name;

    public Category(String id, String name) {
        x1.g_2.e(name, "name");
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof Category)) {
                return false;
            }
            Category category = (Category) other;
            if (!x1.g_2.a(this.id, category.id) || !x1.g_2.a(this.name, category.name)) {
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null id contributes 0, so two categories with null ids and equal names get the same
        // hash, which keeps hashCode consistent with equals.
        return ((this.id == null ? 0 : this.id.hashCode()) * 31) + this.name.hashCode();
    }

    @Override
    public String toString() {
        return "Category(id=" + this.id + ", name=" + this.name + ")";
    }
}
