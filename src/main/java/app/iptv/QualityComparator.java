/*
 * Comparator for VodStream lists that maps each label's parsed resolution to a sort rank, so the
 * preferred quality comes first. Both arguments must be VodStream objects.
 */
package app.iptv;

import app.media.render.MediaComponentHost;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class QualityComparator implements Comparator {
    public final MediaComponentHost resolver;

    public QualityComparator(MediaComponentHost mediaComponentHost) {
        this.resolver = mediaComponentHost;
    }

    // Orders 1080p first, then 720p, lower resolutions, unknown, and finally anything higher.
    @Override
    public final int compare(Object obj, Object obj2) {
        this.resolver.getClass();
        // The rank mapping is written twice, once for each argument, and both copies must stay
        // identical. A height above 720 other than 1080 becomes height + 4, so 2160 ranks 2164 and
        // sorts after a 480 stream's rank 2, while 900 (rank 904) still comes before 2160.
        int rank = MediaComponentHost.parseResolution(((VodStream) obj).label);
        if (rank == 1080) {
            rank = 0;
        } else if (rank == 720) {
            rank = 1;
        } else if (1 <= rank && rank < 720) {
            rank = 2;
        } else if (rank == 0) {
            rank = 3;
        } else {
            rank += 4;
        }
        Integer firstRank = Integer.valueOf(rank);
        int otherRank = MediaComponentHost.parseResolution(((VodStream) obj2).label);
        if (otherRank == 1080) {
            otherRank = 0;
        } else if (otherRank == 720) {
            otherRank = 1;
        } else if (1 <= otherRank && otherRank < 720) {
            otherRank = 2;
        } else if (otherRank == 0) {
            otherRank = 3;
        } else {
            otherRank += 4;
        }
        return ComparisonsKt.compareValues(firstRank, Integer.valueOf(otherRank));
    }
}
