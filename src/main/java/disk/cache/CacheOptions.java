/*
 * Holds the settings for a disk cache: the file system, a journal path, size bounds in bytes (10
 * MiB and 250 MiB), a 0.02 compaction ratio and a dispatcher fixed at construction.
 */
package disk.cache;

import E1.D_2;

import e2.o_2;
import e2.v_2;
import e2.z_2;

public final class CacheOptions {
   public final v_2 fileSystem = o_2.a;
   public z_2 journal;
   public final long maxSize = 10L * 1024 * 1024;
   public final long minSize = 250L * 1024 * 1024;
   public long size;
   public double compactRatio = .02;
   public final I1.d_2 dispatcher;

   public CacheOptions() {
      I1.e_2 dispatchers = D_2.a;
      this.dispatcher = I1.d_2.i;
   }
}
