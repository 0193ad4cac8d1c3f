/*
 * Bundles several one-argument functions in one class, chosen by id, with arg giving each case its
 * context. Id 1 reads a JSON array from a JSONObject. Id 2 stores a pending channel report in
 * shared preferences. Id 3 builds an HTTP client, opens a session with the account's credentials
 * to obtain a token, posts a diagnostics payload with that token and returns a validated reportId,
 * retrying once on 401. Id 4 passes a selection to MainActivity, and any other id renders one
 * element for a collection's string form.
 */
package disk.cache;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonPrimitive;
import kotlinx.serialization.json.JsonObject;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;

import android.content.Context;

import app.iptv.Account;
import app.iptv.ApiInterceptor;
import app.iptv.ChannelReporter;
import app.iptv.ClientFactory;

import app.media.render.MediaComponentHost;

import com.elsabex.lite.LiteApp;
import com.elsabex.lite.MainActivity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.AbstractCollection;

import org.json.JSONObject;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.text.StringsKt;

public final class ReportFunction implements Function1 {
   public final int id;
   public final Object arg;

   public ReportFunction(int id, Object arg) {
      this.id = id;
      this.arg = arg;
   }

   @Override
   public final Object invoke(Object obj) {
      // i is the character index for the reportId check in case 3.
      int i = 0;
      switch (this.id) {
         case 1:
            // optJSONArray returns null when the key is missing or its value is not an array.
            return ((JSONObject) this.arg).optJSONArray((String) obj);
         case 2: {
            Context context = (Context) this.arg;
            String pending = (String) obj;
            boolean committed;
            // Holding the ChannelReporter monitor keeps this write from interleaving with other holders;
            // commit() writes synchronously and reports success.
            synchronized (ChannelReporter.INSTANCE) {
               // Mode 0 is Context.MODE_PRIVATE.
               committed = context.getSharedPreferences("channel-report", 0).edit().putString("pending", pending).commit();
            }
            return committed;
         }
         case 3: {
            JsonObject body = (JsonObject) obj;
            LiteApp app = LiteApp.instance;
            // newBuilder shares the base client's connection pool and dispatcher, but the settings
            // below change only this copy.
            OkHttpClient baseClient = android.support.v4.media.session.b_2.b0().getHttpClient();
            ClientFactory factory = new ClientFactory(0);
            x1.g_2.e(baseClient, "client");
            MediaComponentHost service = new MediaComponentHost();
            // MediaComponentHost keeps the client factory in source, the base URL in state and the
            // built client in cache.
            service.source = factory;
            service.state = "https://api.example/epg/v1/";
            OkHttpClient.Builder builder = baseClient.newBuilder();
            // Retries, redirects and authenticators are all turned off, so a 401 or a redirect
            // reaches this code as a plain response instead of being handled inside OkHttp.
            builder.retryOnConnectionFailure(false);
            builder.followRedirects(false);
            builder.followSslRedirects(false);
            Authenticator preset = Authenticator.NONE;
            builder.authenticator(preset);

            builder.proxyAuthenticator(preset);
            TimeUnit unit = TimeUnit.SECONDS;
            x1.g_2.e(unit, "unit");
            // The call timeout gets 45 seconds.
            builder.callTimeout(45L, unit);
            // Added as an application interceptor, ApiInterceptor sees every call made with this
            // client.
            ApiInterceptor interceptor = new ApiInterceptor(0);
            builder.interceptors().add(interceptor);
            service.cache = builder.build();
            // The account is read from the shared ObjectRef at call time, not when the function is
            // created.
            Account account = (Account) ((ObjectRef) this.arg).element;
            x1.g_2.e(account, "account");
            x1.g_2.e(body, "body");

            try {
               service.checkAuthState(account);
               // The body is serialized once and reused if the request is retried.
               String payload = body.toString();
               int attempt = 0;
               // Opens a session and posts the report; a 401 on the first attempt retries once.
               while (attempt < 2) {
                  service.checkAuthState(account);
                  Map map = new LinkedHashMap<>();
                  String username = account.username;
                  JsonPrimitive usernameElement;
                  // A null username still yields an entry (JsonNull), so both keys are
                  // always present.
                  if (username == null) {
                     usernameElement = JsonNull.INSTANCE;
                  } else {
                     usernameElement = JsonElementKt.JsonPrimitive(username);
                  }

                  x1.g_2.e(usernameElement, "element");
                  JsonElement previousUsername = (JsonElement) map.put("username", usernameElement);
                  String password = account.password;
                  JsonPrimitive passwordElement;
                  if (password == null) {
                     passwordElement = JsonNull.INSTANCE;
                  } else {
                     passwordElement = JsonElementKt.JsonPrimitive(password);
                  }

                  x1.g_2.e(passwordElement, "element");
                  JsonElement previousPassword = (JsonElement) map.put("password", passwordElement);
                  // The session request sends the credentials as a JSON object with no token. The
                  // second value of the returned pair is the parsed body, and a null body ends in
                  // a send failure.
                  JsonObject session = (JsonObject) service.postReport(account, "session", new JsonObject(map).toString(), null).getSecond();
                  if (session != null) {
                     Object tokenValue = session.get("token");
                     JsonPrimitive tokenPrimitive;
                     // The token counts only if it is a JSON string; anything else ends
                     // in a send failure.
                     if (tokenValue instanceof JsonPrimitive) {
                        tokenPrimitive = (JsonPrimitive) tokenValue;
                     } else {
                        tokenPrimitive = null;
                     }

                     String token;
                     if (tokenPrimitive != null) {
                        if (!tokenPrimitive.isString()) {
                           tokenPrimitive = null;
                        }

                        if (tokenPrimitive != null) {
                           token = tokenPrimitive.getContent();
                        } else {
                           token = null;
                        }
                     } else {
                        token = null;
                     }

                     if (token != null) {
                        // A blank token is dropped like a missing one.
                        if (StringsKt.isBlank(token)) {
                           token = null;
                        }

                        if (token != null) {
                           service.checkAuthState(account);
                           // The diagnostics post carries the session token, and the first value
                           // of the pair is the HTTP status.
                           Pair response = service.postReport(account, "diagnostics", payload, token);
                           service.checkAuthState(account);
                           // For example, if attempt 0 gets a 401, attempt becomes 1 and the loop
                           // opens a new session. A 401 on attempt 1 is not retried and goes on to
                           // the body check.
                           if (((Number) response.getFirst()).intValue() == 401 && attempt == 0) {
                              attempt++;
                              continue;
                           }

                           JsonObject result = (JsonObject) response.getSecond();
                           if (result != null) {
                              Object idValue = result.get("reportId");
                              JsonPrimitive idPrimitive;
                              if (idValue instanceof JsonPrimitive) {
                                 idPrimitive = (JsonPrimitive) idValue;
                              } else {
                                 idPrimitive = null;
                              }

                              String reportId;
                              if (idPrimitive != null) {
                                 if (!idPrimitive.isString()) {
                                    idPrimitive = null;
                                 }

                                 if (idPrimitive != null) {
                                    reportId = idPrimitive.getContent();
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
                                       // For example, "R-1029" passes, while an id containing a
                                       // tab (code 9, below the space character) is rejected, as
                                       // is one containing DEL or any non-ASCII character.
                                       if (!StringsKt.isBlank(reportId) && reportId.length() <= 80) {
                                          // i is not reset here, but it is still 0, because this
                                          // scan runs at most once per call: each attempt that
                                          // reaches it then returns or throws.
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

                           // Reached when the diagnostics body is null, or its reportId is
                           // missing, not a string or invalid.
                           MediaComponentHost.throwSendFailure();
                           throw null;
                        }
                     }
                  }

                  // Reached when the session body is null or its token is missing, not a string or
                  // blank.
                  MediaComponentHost.throwSendFailure();
                  throw null;
               }

               MediaComponentHost.throwSendFailure();
               throw null;
            } catch (Exception e) {
               MediaComponentHost.throwSendFailure();
               throw null;
            }
         }
         case 4: {
            // Unboxes obj, so a null argument throws NullPointerException.
            int value = (Integer) obj;
            ((MainActivity) this.arg).handleSelection(value);
            return Unit.INSTANCE;
         }
         default:
            // This is a reference comparison: an element that is the collection itself is shown as
            // "(this Collection)", so printing a collection that contains itself does not recurse.
            if (obj == (AbstractCollection) this.arg) {
               Object result = "(this Collection)";
               return result;
            } else {
               return String.valueOf(obj);
            }
      }
   }
}
