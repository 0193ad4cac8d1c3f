/*
 * Holds the state of MainActivity.openChannel between suspensions: the fields keep the activity,
 * channel, index, resumed result and step label, and resuming calls openChannel again with this
 * object.
 */
package app.iptv;

import com.elsabex.lite.MainActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MainActivityContinuation2 extends ContinuationImpl {
   public MainActivity activity;
   public Channel item;
   public int index;
   public Object result;
   public int label;
   public final MainActivity host;

   public MainActivityContinuation2(MainActivity activity, ContinuationImpl completion) {
      super(completion);
      this.host = activity;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the top bit of label lets openChannel tell that it is being resumed with this
      // frame rather than called fresh.
      this.label |= 0x80000000;
      return MainActivity.openChannel(this.host, null, 0, this);
   }
}
