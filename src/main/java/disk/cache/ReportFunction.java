package disk.cache;

import O1.C_2;
import O1.x_2;

import R1.r_2;
import R1.s_2;

import android.content.Context;

import app.iptv.Account;
import app.iptv.ApiInterceptor;
import app.iptv.ChannelReporter;
import app.iptv.ClientFactory;

import app.media.render.ApiService;

import com.elsabex.lite.LiteApp;
import com.elsabex.lite.MainActivity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import l1.t_2;

import org.json.JSONObject;

import w1.l_2;

import x1.m_2;

/**
 * The id picks the behaviour and fixes the types of arg and obj; a mismatch fails with
 * ClassCastException.
 */
public final class ReportFunction implements l_2 {
   public final int id;
   public final Object arg;

   public ReportFunction(int id, Object arg) {
      this.id = id;
      this.arg = arg;
   }

   @Override
   public final Object a(Object obj) {
      int i = 0;
      switch (this.id) {
         case 0: {
            DiskCache failedCache = (DiskCache) this.arg;
            // Only sets the flag; nothing is thrown or retried here.
            failedCache.journalFailed = true;
            return t_2.a;
         }
         case 1:
            // optJSONArray gives null when the key is absent or not an array.
            return ((JSONObject) this.arg).optJSONArray((String) obj);
         case 2: {
            Context context = (Context) this.arg;
            String pending = (String) obj;
            boolean committed;
            // Holding ChannelReporter.lock keeps this write from interleaving with other holders;
            // commit() writes synchronously and reports success.
            synchronized (ChannelReporter.lock) {
               committed = context.getSharedPreferences("channel-report", 0).edit().putString("pending", pending).commit();
            }
            return committed;
         }
         case 3: {
            x_2 body = (x_2) obj;
            LiteApp app = LiteApp.instance;
            s_2 baseClient = android.support.v4.media.session.b_2.b0().b();
            ClientFactory factory = new ClientFactory(0);
            x1.g_2.e(baseClient, "client");
            ApiService service = new ApiService();
            service.source = factory;
            service.state = "https://api.example/epg/v1/";
            r_2 builder = baseClient.a();
            builder.f = false;
            builder.h = false;
            builder.i = false;
            R1.b_2 preset = R1.b_2.a;
            builder.g = preset;
            // builder.A is cleared only when m changes, so a matching m keeps it.
            if (!preset.equals(builder.m)) {
               builder.A = null;
            }

            builder.m = preset;
            TimeUnit unit = TimeUnit.SECONDS;
            x1.g_2.e(unit, "unit");
            // Builder field v gets 45 seconds.
            builder.v = S1.b_2.b(45L, unit);
            ApiInterceptor interceptor = new ApiInterceptor(0);
            builder.d.add(interceptor);
            service.cache = new s_2(builder);
            Account account = (Account) ((m_2) this.arg).g;
            x1.g_2.e(account, "account");
            x1.g_2.e(body, "body");

            try {
               // Auth state is rechecked before and after every network call below, so a change
               // mid-request stops the send.
               service.checkAuthState(account);
               String payload = body.toString();
               int attempt = 0;
               // Opens a session and posts the report; a 401 on the first attempt retries once.
               while (attempt < 2) {
                  service.checkAuthState(account);
                  // LinkedHashMap keeps username before password in the serialized map.
                  Map map = new LinkedHashMap<>();
                  String username = account.username;
                  int firstConstant = O1.l_2.a;
                  C_2 usernameElement;
                  // A null username still yields an entry (O1.u_2.INSTANCE), so both keys are
                  // always present.
                  if (username == null) {
                     usernameElement = O1.u_2.INSTANCE;
                  } else {
                     usernameElement = new O1.r_2(username, true);
                  }

                  x1.g_2.e(usernameElement, "element");
                  // The map is fresh on each attempt, so put returns null here.
                  O1.k_2 previousUsername = (O1.k_2) map.put("username", usernameElement);
                  String password = account.password;
                  int secondConstant = O1.l_2.a;
                  C_2 passwordElement;
                  if (password == null) {
                     passwordElement = O1.u_2.INSTANCE;
                  } else {
                     passwordElement = new O1.r_2(password, true);
                  }

                  x1.g_2.e(passwordElement, "element");
                  O1.k_2 previousPassword = (O1.k_2) map.put("password", passwordElement);
                  // The session request carries no token; its response body in h may be null.
                  x_2 session = (x_2) service.postReport(account, "session", new x_2(map).toString(), null).h;
                  if (session != null) {
                     Object tokenValue = session.get("token");
                     C_2 tokenPrimitive;
                     // The token counts only if it is a C_2 whose b() is true; anything else ends
                     // in a send failure.
                     if (tokenValue instanceof C_2) {
                        tokenPrimitive = (C_2) tokenValue;
                     } else {
                        tokenPrimitive = null;
                     }

                     String token;
                     if (tokenPrimitive != null) {
                        if (!tokenPrimitive.b()) {
                           tokenPrimitive = null;
                        }

                        if (tokenPrimitive != null) {
                           token = tokenPrimitive.a();
                        } else {
                           token = null;
                        }
                     } else {
                        token = null;
                     }

                     if (token != null) {
                        // A token for which C1.h_2.x0 is true is dropped like a missing one.
                        if (C1.h_2.x0(token)) {
                           token = null;
                        }

                        if (token != null) {
                           service.checkAuthState(account);
                           l1.f_2 response = service.postReport(account, "diagnostics", payload, token);
                           service.checkAuthState(account);
                           // Only a 401 on attempt 0 retries, with a new session; a second 401
                           // falls through and is parsed like any other response.
                           if (((Number) response.g).intValue() == 401 && attempt == 0) {
                              attempt++;
                              continue;
                           }

                           x_2 result = (x_2) response.h;
                           if (result != null) {
                              Object idValue = result.get("reportId");
                              C_2 idPrimitive;
                              if (idValue instanceof C_2) {
                                 idPrimitive = (C_2) idValue;
                              } else {
                                 idPrimitive = null;
                              }

                              String reportId;
                              if (idPrimitive != null) {
                                 if (!idPrimitive.b()) {
                                    idPrimitive = null;
                                 }

                                 if (idPrimitive != null) {
                                    reportId = idPrimitive.a();
                                 } else {
                                    reportId = null;
                                 }
                              } else {
                                 reportId = null;
                              }

                              if (reportId != null) {
                                 // Accept only non-blank printable ASCII ids of at most 80 chars.
                                 accepted: {
                                    rejected: {
                                       // Example: "r-42" passes; an id of 81 chars, or one holding
                                       // a tab or DEL, is rejected. i starts at 0 from its
                                       // declaration and is read only once per call, since every
                                       // path after this returns or throws.
                                       if (!C1.h_2.x0(reportId) && reportId.length() <= 80) {
                                          for (; i < reportId.length(); i++) {
                                             char ch = reportId.charAt(i);
                                             if (' ' > ch || ch >= '\u007f') {
                                                break rejected;
                                             }
                                          }
                                          break accepted;
                                       }
                                    }
                                    reportId = null;
                                 }

                                 if (reportId != null) {
                                    service.checkAuthState(account);
                                    return reportId;
                                 }
                              }
                           }

                           // If throwSendFailure returns, throw null still ends the path with
                           // NullPointerException.
                           ApiService.throwSendFailure();
                           throw null;
                        }
                     }
                  }

                  ApiService.throwSendFailure();
                  throw null;
               }

               ApiService.throwSendFailure();
               throw null;
            } catch (Exception e) {
               ApiService.throwSendFailure();
               throw null;
            }
         }
         case 4: {
            // Unboxing fails with NullPointerException when obj is null.
            int value = (Integer) obj;
            int mode = MainActivity.mode;
            ((MainActivity) this.arg).handleSelection(value);
            return t_2.a;
         }
         default:
            // Identity comparison prints the collection itself as "(this Collection)" instead of
            // recursing into its own string form.
            if (obj == (m1.d_2) this.arg) {
               Object result = "(this Collection)";
               return result;
            } else {
               return String.valueOf(obj);
            }
      }
   }
}
