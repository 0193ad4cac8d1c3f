/*
 * Immutable value type for one live channel entry: id, number, display name, and an optional icon
 * and category id. equals, hashCode and toString all cover the same five fields, so two instances
 * built from the same data are interchangeable in sets and maps.
 */
package app.iptv;

import kotlin.jvm.internal.Intrinsics;

public final class Channel {
    public final int id;
    public final int num;
    public final String name;
    public final String icon;
    public final String categoryId;

    /**
     * Only name is null-checked; icon and categoryId may be null, and equality and hashing treat
     * null as a value of its own (hash 0).
     */
    public Channel(int id, int num, String name, String icon, String categoryId) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.num = num;
        this.name = name;
        this.icon = icon;
        this.categoryId = categoryId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Channel)) {
            return false;
        }
        Channel channel = (Channel) obj;
        // Every field must match, so the same id with a changed name or icon counts as a different
        // channel.
        if (this.id == channel.id && this.num == channel.num && Intrinsics.areEqual(this.name, channel.name) && Intrinsics.areEqual(this.icon, channel.icon) && Intrinsics.areEqual(this.categoryId, channel.categoryId)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int h = A.b_2.h(((this.id * 31) + this.num) * 31, 31, this.name);
        String str = this.icon;
        // Fields are folded in declared order with multiplier 31, with categoryId added last and
        // not multiplied further.
        return (this.categoryId == null ? 0 : this.categoryId.hashCode()) + ((h + (str == null ? 0 : str.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        int id = this.id;
        int num = this.num;
        String name = this.name;
        String icon = this.icon;
        String categoryId = this.categoryId;
        StringBuilder sb = new StringBuilder("Channel(id=");
        sb.append(id);
        sb.append(", num=");
        sb.append(num);
        sb.append(", name=");
        sb.append(name);
        sb.append(", icon=");
        sb.append(icon);
        sb.append(", categoryId=");
        return A.b_2.m(sb, categoryId, ")");
    }
}
