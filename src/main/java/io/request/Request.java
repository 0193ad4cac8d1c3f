/*
 * Base class for requests. Each holds a source, kind, body, flags, tag, a start and end position,
 * and a handle built from the context.
 */
package io.request;

import A.w_2;

import F.h_2;
import F.k_2;
import F.z_2;

import R.s_2;

import V.j_2;

public abstract class Request implements j_2 {
   public final k_2 source;
   public final Object tag;
   public final long serialId;
   public final z_2 handle;
   public final int kind;
   public final w_2 body;
   public final long start;
   public final long end;
   public final int flags;

   public Request(h_2 context, k_2 source, int kind, w_2 body, int flags, Object tag,
                  long start, long end) {
      this.handle = new z_2(context);
      this.source = source;
      this.kind = kind;
      this.body = body;
      this.flags = flags;
      this.tag = tag;
      this.start = start;
      this.end = end;
      // getAndIncrement on the shared counter gives every instance a distinct serial id, rising in
      // creation order, even across threads.
      this.serialId = s_2.b.getAndIncrement();
   }
}
