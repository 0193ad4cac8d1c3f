/*
 * Holds the state of MainActivity.openMovie between suspensions: the fields keep the activity,
 * movie, resumed result and step label, and resuming calls openMovie again with this object.
 */
package app.iptv;

import com.elsabex.lite.MainActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MainActivityLoadContinuation extends ContinuationImpl {
   public MainActivity activity;
   public Movie channel;
   public Object result;
   public int label;
   public final MainActivity host;

   public MainActivityLoadContinuation(MainActivity activity, ContinuationImpl completion) {
      super(completion);
      this.host = activity;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the top bit of label lets openMovie tell that it is being resumed with this frame
      // rather than called fresh.
      this.label |= 0x80000000;
      return MainActivity.openMovie(this.host, null, this);
   }
}
