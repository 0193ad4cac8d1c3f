/*
 * Orders Program objects by startMs ascending, used to sort programs into time order.
 */
package app.iptv;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ProgramStartComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      return ComparisonsKt.compareValues(((Program)first).startMs, ((Program)second).startMs);
   }
}
