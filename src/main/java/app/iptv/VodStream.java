/*
 * Value object for one playable source of a title: a label, its URL, a type, the owning contentId,
 * and issuedAt, the time it was handed out. VodSessionClient.resolveUrl reads url and issuedAt to
 * build the media URL and to refuse stale sources, and QualityComparator orders streams by label.
 */
package app.iptv;

public final class VodStream {

    public final String label;
    public final String url;
    public final String type;
    public final String contentId;
    public final long issuedAt;

    public VodStream(String label, String url, String type, String contentId, long issuedAt) {
        x1.g_2.e(url, "url");
        x1.g_2.e(type, "type");
        x1.g_2.e(contentId, "contentId");
        // label may be null; equals and hashCode both allow it.
        this.label = label;
        this.url = url;
        this.type = type;
        this.contentId = contentId;
        this.issuedAt = issuedAt;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VodStream)) {
            return false;
        }
        VodStream vodStream = (VodStream) obj;
        // Two streams are equal only when all five fields match, issuedAt included, so the same
        // URL handed out at two different times gives two distinct values.
        return x1.g_2.a(this.label, vodStream.label) && x1.g_2.a(this.url, vodStream.url) && x1.g_2.a(this.type, vodStream.type) && x1.g_2.a(this.contentId, vodStream.contentId) && this.issuedAt == vodStream.issuedAt;
    }

    @Override
    public final int hashCode() {
        int hash = A.b_2.h(A.b_2.h(A.b_2.h((this.label == null ? 0 : this.label.hashCode()) * 31, 31, this.url), 31, this.type), 31, this.contentId);
        long issuedAt = this.issuedAt;
        // The 64-bit issuedAt is folded into an int by XORing its upper and lower halves.
        return hash + (int) (issuedAt ^ (issuedAt >>> 32));
    }

    @Override
    public final String toString() {
        return "VodStream(label=" + this.label + ", url=" + this.url + ", type=" + this.type + ", contentId=" + this.contentId + ", issuedAt=" + this.issuedAt + ")";
    }
}
