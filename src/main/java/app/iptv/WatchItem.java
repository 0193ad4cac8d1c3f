/*
 * Records one watched entry: key, title, url, playback position and duration, the next entry's url
 * and title, vod type and id, and poster. Value equality and hashing cover all ten fields. The
 * mask constructor fills defaults for omitted arguments and copy$default builds a changed copy,
 * where a set bit keeps the source item's value.
 */
package app.iptv;

import kotlin.jvm.internal.Intrinsics;

public final class WatchItem {
   public final String key;
   public final String title;
   public final String url;
   public final long position;
   public final long duration;
   public final String nextUrl;
   public final String nextTitle;
   public final String vodType;
   public final String vodId;
   public final String poster;

   // Default-argument constructor: a set bit in mask replaces that parameter with its default.
   public WatchItem(String key, String title, String url, long position, String nextUrl, String nextTitle, String vodType, String vodId, String poster, int mask) {
      // duration is always 0 here; bit 0x8 sets position to 0 and bits 0x20, 0x40, 0x80 and 0x100
      // set nextUrl, nextTitle, vodType and vodId to "". Example: mask 0x28 gives position 0 and
      // nextUrl "" with the rest passed through.
      this(key, title, url, (mask & 8) != 0 ? 0L : position, 0L, (mask & 0x20) != 0 ? "" : nextUrl, (mask & 0x40) != 0 ? "" : nextTitle, (mask & 0x80) != 0 ? "" : vodType, (mask & 0x100) != 0 ? "" : vodId, poster);
   }

   public WatchItem(String key, String title, String url, long position, long duration, String nextUrl, String nextTitle, String vodType, String vodId, String poster) {
      super();
      this.key = key;
      this.title = title;
      this.url = url;
      this.position = position;
      this.duration = duration;
      this.nextUrl = nextUrl;
      this.nextTitle = nextTitle;
      this.vodType = vodType;
      this.vodId = vodId;
      this.poster = poster;
   }

   // Copies the item; a set bit in mask keeps the item's own value for that parameter.
   public static WatchItem copy$default(WatchItem item, String title, String url, long position, long duration, String nextUrl, String nextTitle, String poster, int mask) {
      // key, vodType and vodId are always taken from item, so a copy keeps the same identity
      // fields.
      String key = item.key;

      if ((mask & 2) != 0) {
         title = item.title;
      }

      if ((mask & 4) != 0) {
         url = item.url;
      }

      if ((mask & 8) != 0) {
         position = item.position;
      }

      if ((mask & 16) != 0) {
         duration = item.duration;
      }

      if ((mask & 32) != 0) {
         nextUrl = item.nextUrl;
      }

      if ((mask & 64) != 0) {
         nextTitle = item.nextTitle;
      }

      // Bit 512 covers poster; bits 128 and 256 are never read because vodType and vodId cannot be
      // changed here.
      String vodType = item.vodType;
      String vodId = item.vodId;

      if ((mask & 512) != 0) {
         poster = item.poster;
      }

      // These checks run after the mask is applied, so any string argument whose bit is clear must
      // be non-null or the copy throws.
      Intrinsics.checkNotNullParameter(key, "key");
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(url, "url");
      Intrinsics.checkNotNullParameter(nextUrl, "nextUrl");
      Intrinsics.checkNotNullParameter(nextTitle, "nextTitle");
      Intrinsics.checkNotNullParameter(vodType, "vodType");
      Intrinsics.checkNotNullParameter(vodId, "vodId");
      Intrinsics.checkNotNullParameter(poster, "poster");
      // Example: mask 2 + 4 + 16 + 32 + 64 + 512 = 630 with position 120000 changes only position;
      // every other field comes from item.
      return new WatchItem(key, title, url, position, duration, nextUrl, nextTitle, vodType, vodId, poster);
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (!(other instanceof WatchItem)) {
         return false;
      }
      WatchItem item = (WatchItem)other;
      // Strings go through the null-safe areEqual while the two longs compare directly.
      return Intrinsics.areEqual(this.key, item.key)
            && Intrinsics.areEqual(this.title, item.title)
            && Intrinsics.areEqual(this.url, item.url)
            && this.position == item.position
            && this.duration == item.duration
            && Intrinsics.areEqual(this.nextUrl, item.nextUrl)
            && Intrinsics.areEqual(this.nextTitle, item.nextTitle)
            && Intrinsics.areEqual(this.vodType, item.vodType)
            && Intrinsics.areEqual(this.vodId, item.vodId)
            && Intrinsics.areEqual(this.poster, item.poster);
   }

   @Override
   public final int hashCode() {
      // Each field folds in as result * 31 + hash in declaration order, matching the order equals
      // compares them.
      int result = this.key.hashCode();
      result = result * 31 + this.title.hashCode();
      result = result * 31 + this.url.hashCode();
      result = result * 31 + Long.hashCode(this.position);
      result = result * 31 + Long.hashCode(this.duration);
      result = result * 31 + this.nextUrl.hashCode();
      result = result * 31 + this.nextTitle.hashCode();
      result = result * 31 + this.vodType.hashCode();
      result = result * 31 + this.vodId.hashCode();
      return result * 31 + this.poster.hashCode();
   }

   @Override
   public final String toString() {
      long position = this.position;
      long duration = this.duration;
      return "WatchItem(key=" + this.key + ", title=" + this.title + ", url=" + this.url + ", position=" + position + ", duration=" + duration + ", nextUrl=" + this.nextUrl + ", nextTitle=" + this.nextTitle + ", vodType=" + this.vodType + ", vodId=" + this.vodId + ", poster=" + this.poster + ")";
   }
}
