/*
 * Turns a click on a view into a call of the stored Function0, so a Kotlin lambda can serve as an
 * Android click listener.
 */
package app.iptv;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener2 implements View.OnClickListener {
   public final int kind;
   public final Function0 action;

   public ActionClickListener2(Function0 action, int kind) {
      this.kind = kind;
      this.action = action;
   }

   @Override
   public final void onClick(View view) {
      // Both branches call action, so every click runs it once whatever value kind holds.
      switch (this.kind) {
         case 0:
            this.action.invoke();
            break;
         default:
            this.action.invoke();
      }
   }
}
