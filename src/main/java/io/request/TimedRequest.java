/*
 * Request whose kind is fixed at 1 and which adds a timeout in milliseconds; the constructor
 * throws on a null body.
 */
package io.request;

import A.w_2;

import F.h_2;
import F.k_2;

public abstract class TimedRequest extends Request {
   public final long timeoutMillis;

   public TimedRequest(h_2 context, k_2 source, w_2 body, int flags, Object tag,
                       long start, long end, long timeoutMillis) {
      super(context, source, 1, body, flags, tag, start, end);
      body.getClass();
      this.timeoutMillis = timeoutMillis;
   }
}
