/*
 * Keeps one signed-in account as three strings in app-private SharedPreferences and signs in
 * against built-in servers. loginToServer normalizes each server address, authenticates through
 * the app repository, and stores the first success through saveAccount. saveAccount notifies the
 * listener only when the stored account changes. Rejected credentials end the search at once,
 * while other failures move on to the next server.
 */
package app.iptv

import android.content.Context
import android.content.SharedPreferences
import com.elsabex.lite.LiteApp

object AccountStore {

    // Servers tried in order when signing in.
    val servers: List<String> =
        "https://media-host.example:8443".split(',')
            .map { it.trim() }.filter { it.isNotEmpty() }

    val prefs: SharedPreferences get() = LiteApp.instance.getSharedPreferences("lite", Context.MODE_PRIVATE)

    @JvmStatic
    fun loadAccount(): Account? {
        // Returns null unless all three keys are stored.
        val s = prefs.getString("server", null) ?: return null
        val u = prefs.getString("user", null) ?: return null
        val p = prefs.getString("pass", null) ?: return null
        return Account(s, u, p)
    }

    @JvmStatic
    fun saveAccount(account: Account?) {
        // The listener runs before the new values are written, so a listener calling loadAccount
        // still sees the old account.
        if (account != loadAccount()) listener?.onAccountChanged(account)
        prefs.edit().apply {
            // Null wipes the whole preferences file, not only these three keys.
            if (account == null) clear() else {
                putString("server", account.server)
                putString("user", account.username)
                putString("pass", account.password)
            }
        }.apply()
    }

    /** Signs in against each configured server in turn and stores the first account that authenticates. */
    suspend fun loginToServer(username: String, password: String): Account {
        if (servers.isEmpty()) throw StreamException("No TV server is set in this build")

        var lastError: Exception? = null
        for (server in servers) {
            var cleanServer = server.trim().let {
                if (it.startsWith("http://", true) || it.startsWith("https://", true)) it else "http://$it"
            }.substringBefore("?")
            val endpointNames = listOf("player_api.php", "get.php", "xmltv.php", "panel_api.php")
            for (endpoint in endpointNames) {
                if (cleanServer.endsWith(endpoint, ignoreCase = true)) {
                    cleanServer = cleanServer.dropLast(endpoint.length)
                }
            }

            val account = Account(cleanServer.trimEnd('/'), username.trim(), password.trim())
            try {
                LiteApp.instance.repository.authenticate(account)
                saveAccount(account)
                return account
            } catch (cause: AuthException) {
                throw cause
            } catch (cause: Exception) {
                lastError = cause
            }
        }

        throw lastError ?: StreamException("Couldn't reach the TV server")
    }

    @Volatile @JvmField var listener: ListListener? = null
}
