/*
 * Handles dialog clicks for several screens, with the which field picking the handler and target
 * holding what it acts on. Kind 0 serves the HomeActivity menu (update check or sign out), kind 1
 * signs out from MainActivity, kind 2 runs the Function0 at the clicked index of an ArrayList, and
 * any other kind opens the system screen for installing unknown apps. Each kind casts target to a
 * different type, so a listener must be built with the matching object.
 */
package app.iptv;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.elsabex.lite.HomeActivity;
import com.elsabex.lite.LoginActivity;
import com.elsabex.lite.MainActivity;
import com.elsabex.lite.PlayerActivity;

import java.util.ArrayList;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import update.UpdateChecker;

public final class MenuClickListener implements DialogInterface.OnClickListener {
   public final int which;
   public final Object target;

   public MenuClickListener(int which, Object target) {
      this.which = which;
      this.target = target;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      Object target = this.target;
      // this.which picks the handler; the which parameter is the index of the clicked dialog item.
      switch (this.which) {
         case 0:
            {
               HomeActivity activity = (HomeActivity)target;
               // Index 2 ("Close") matches neither branch and only lets the dialog close.
               if (which != 0) {
                  int defaultSection = HomeActivity.DEFAULT_SECTION;
                  if (which == 1) {
                     AccountStore store = AccountStore.INSTANCE;
                     // Sign-out clears the stored account and the caches before opening the login
                     // screen, so the new screen starts with no saved session.
                     AccountStore.saveAccount(null);
                     CacheRegistry.clearAll();
                     activity.startActivity(new Intent(activity, LoginActivity.class));
                     // Finishing the activity keeps Back from returning to the signed-out screen.
                     activity.finish();
                  }
               } else {
                  CoroutineScope scope = activity.scope;
                  Intrinsics.checkNotNullParameter(scope, "scope");
                  // UpdateChecker.updateChecked is set before launching, so a second click cannot
                  // start an overlapping check.
                  if (!UpdateChecker.updateChecked && !StringsKt.isBlank("https://updates.example/app/latest.json")) {
                     UpdateChecker.updateChecked = true;
                     BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateCheckCoroutine(activity, scope, null));
                  }
               }
            }
            break;
         case 1:
            {
               MainActivity activity = (MainActivity)target;
               Account account = activity.account;
               // A null account means the late-set property was never filled; reading it throws
               // instead of signing out.
               if (account == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("account");
                  throw null;
               }
               AccountStore store = AccountStore.INSTANCE;
               AccountStore.saveAccount(null);
               CacheRegistry.clearAll();
               // The username is passed on so the login screen can show which account was signed
               // out.
               activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("user", account.username));
               activity.finish();
            }
            break;
         case 2:
            {
               // target must be a list whose position which holds a Function0; a shorter list
               // throws IndexOutOfBoundsException.
               Set keyCodes = PlayerActivity.selectKeyCodes;
               ((Function0)((ArrayList)target).get(which)).invoke();
               break;
            }
         default:
            {
               Activity activity = (Activity)target;
               // Clearing the flag lets a later update check run again after the user is sent to
               // settings.
               UpdateChecker.updateChecked = false;
               // The settings screen is opened for this package only; any throwable from
               // startActivity is caught so the click cannot crash the app.
               try {
                  activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + activity.getPackageName())));
               } catch (Throwable e) {
                  ResultKt.createFailure(e);
               }
            }
      }
   }
}
