/*
 * Holds the three result lists of a search, for channels, movies and series, compared by value
 * over all three.
 */
package app.iptv;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SearchResults {
    public final List channels;
    public final List movies;
    public final List series;

    public SearchResults() {
        // The no-argument form gives three empty lists, so none of its fields are null.
        this(CollectionsKt.emptyList(), CollectionsKt.emptyList(), CollectionsKt.emptyList());
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SearchResults)) {
            return false;
        }
        SearchResults searchResults = (SearchResults) other;
        return Intrinsics.areEqual(this.channels, searchResults.channels) && Intrinsics.areEqual(this.movies, searchResults.movies) && Intrinsics.areEqual(this.series, searchResults.series);
    }

    @Override
    public final int hashCode() {
        // Combines the lists' own hash codes in the order channels, movies, series with multiplier
        // 31, so results with equal lists in the same fields hash alike.
        return this.series.hashCode() + ((this.movies.hashCode() + (this.channels.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "SearchResults(channels=" + this.channels + ", movies=" + this.movies + ", series=" + this.series + ")";
    }

    public SearchResults(List channels, List movies, List series) {
        this.channels = channels;
        this.movies = movies;
        this.series = series;
    }
}
