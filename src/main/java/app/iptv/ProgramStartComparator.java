package app.iptv;

import java.util.Comparator;

public final class ProgramStartComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      // Both arguments must be Program; ordering is by startMs only.
      return m1.a_2.c(((Program)first).startMs, ((Program)second).startMs);
   }
}
