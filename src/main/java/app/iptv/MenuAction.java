/*
 * Maps a numbered menu choice on HomeActivity to a navigation call, so each menu entry can be
 * wired to one Function0. Codes 1, 2, 5 and 7 open main sections 1, 2, 0 and 3; codes 0, 3, 4 and
 * 6 open the named modes "my", "vod", "guide" and "dvr". Any other code shows the account dialog,
 * whose choices go to MenuClickListener.
 */
package app.iptv;

import android.app.AlertDialog;

import com.elsabex.lite.HomeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MenuAction implements Function0 {
   public final int action;
   public final HomeActivity activity;

   public MenuAction(HomeActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      Unit unit = Unit.INSTANCE;
      HomeActivity activity = this.activity;
      // Codes are not in section order: for example code 5 opens section 0 and code 7 opens
      // section 3, so the caller's numbering must match this table.
      switch (this.action) {
         case 0:
            {
               int defaultSection = HomeActivity.DEFAULT_SECTION;
               activity.openMode("my");
               return unit;
            }
         case 1:
            HomeActivity.openMainSection(activity, 1);
            return unit;
         case 2:
            HomeActivity.openMainSection(activity, 2);
            return unit;
         case 3:
            {
               int defaultSection = HomeActivity.DEFAULT_SECTION;
               activity.openMode("vod");
               return unit;
            }
         case 4:
            {
               int defaultSection = HomeActivity.DEFAULT_SECTION;
               activity.openMode("guide");
               return unit;
            }
         case 5:
            HomeActivity.openMainSection(activity, 0);
            return unit;
         case 6:
            {
               int defaultSection = HomeActivity.DEFAULT_SECTION;
               activity.openMode("dvr");
               return unit;
            }
         case 7:
            HomeActivity.openMainSection(activity, 3);
            return unit;
         // Every code above 7, and any negative code, lands here.
         default:
            {
               int defaultSection = HomeActivity.DEFAULT_SECTION;
               // The item order fixes the index MenuClickListener kind 0 receives: 0 checks for
               // updates, 1 signs out, 2 closes the dialog with no further action.
               new AlertDialog.Builder(activity).setTitle("LiveTV+ Lite")
                     .setItems(new String[]{"Check for updates", "Sign out", "Close"}, new MenuClickListener(0, activity))
                     .show();
               return unit;
            }
      }
   }
}
