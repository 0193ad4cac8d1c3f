/*
 * Value type for one episode of a title: its id, season and episode number, title and optional
 * thumbnail. Equality covers all five fields, and the thumbnail is the only field hashCode checks
 * for null.
 */
package app.iptv;

import kotlin.jvm.internal.Intrinsics;

public final class VodEpisode {
    public final String id;
    public final int season;
    public final int number;
    public final String title;
    public final String thumbnail;

    /**
     * The argument order differs from the field order: season and number come before id.
     */
    public VodEpisode(int season, int number, String id, String title, String thumbnail) {
        this.id = id;
        this.season = season;
        this.number = number;
        this.title = title;
        this.thumbnail = thumbnail;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VodEpisode)) {
            return false;
        }
        VodEpisode vodEpisode = (VodEpisode) obj;
        if (!Intrinsics.areEqual(this.id, vodEpisode.id) || this.season != vodEpisode.season || this.number != vodEpisode.number || !Intrinsics.areEqual(this.title, vodEpisode.title) || !Intrinsics.areEqual(this.thumbnail, vodEpisode.thumbnail)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // id, season and number are folded with multiplier 31 and then passed on with title;
        // id.hashCode() needs id to be non-null.
        int combined = A.b_2.h(((((this.id.hashCode() * 31) + this.season) * 31) + this.number) * 31, 31, this.title);
        String thumbnail = this.thumbnail;
        // A null thumbnail adds 0, consistent with equals, which counts two null thumbnails as
        // equal.
        return combined + (thumbnail == null ? 0 : thumbnail.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("VodEpisode(id=");
        sb.append(this.id);
        sb.append(", season=");
        sb.append(this.season);
        sb.append(", number=");
        sb.append(this.number);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", thumbnail=");
        return A.b_2.m(sb, this.thumbnail, ")");
    }
}
