/*
 * Runs one cleanup pass for a DiskCache as a suspendable block. While holding the cache's lock,
 * and only if the cache is initialized and not closed, it trims the cache to size and then
 * rebuilds the journal once redundant operations reach 2000. An IOException from either step sets
 * a flag on the cache instead of escaping. A failed rebuild also replaces the journal writer.
 */
package disk.cache;

import E1.s_2;

import Z1.l_2;

import java.io.IOException;

import l1.t_2;

import w1.p_2;

public final class CleanupTask extends q1.h_2 implements p_2 {
   public final DiskCache cache;

   public CleanupTask(DiskCache cache, o1.c_2 continuation) {
      super(2, continuation);
      this.cache = cache;
   }

   /**
    * Builds a fresh task bound to the given continuation through g, then runs that task's body
    * with the unit value.
    */
   @Override
   public final Object e(Object scope, Object continuation) {
      CleanupTask task = (CleanupTask) this.g((s_2) scope, (o1.c_2) continuation);
      t_2 unit = t_2.a;
      return task.i(unit);
   }

   @Override
   public final o1.c_2 g(Object value, o1.c_2 continuation) {
      return new CleanupTask(this.cache, continuation);
   }

   @Override
   public final Object i(Object result) {
      l1.a_2.d(result);
      DiskCache owner = this.cache;
      synchronized (this.cache) {
         boolean initialized = owner.initialized;
         boolean closed = owner.closed;
         // If the cache is not yet set up or is already closed, no work is done, but the method
         // still returns unit.
         if (initialized && !closed) {
            try {
               // trimToSize does not declare IOException, so the compiler needs a visible throw
               if (false) {
                  throw (IOException) null;
               }
               owner.trimToSize();
            } catch (IOException e) {
               owner.cleanupFailed = true;
            }

            try {
               // rebuildJournal does not declare IOException, so the compiler needs a visible throw
               if (false) {
                  throw (IOException) null;
               }

               boolean rebuild;
               // For example, 1999 redundant operations leave the journal alone, while 2000
               // trigger a rebuild.
               if (owner.redundantOpCount >= 2000) {
                  rebuild = true;
               } else {
                  rebuild = false;
               }

               if (rebuild) {
                  owner.rebuildJournal();
               }
            } catch (IOException e) {
               owner.journalRebuildFailed = true;
               // After a failed rebuild, later journal writes go to a writer built around a new
               // e2.g_2 instead of the old journal file.
               owner.journalWriter = l_2.f(new e2.g_2());
            }
         }

         return t_2.a;
      }
   }
}
