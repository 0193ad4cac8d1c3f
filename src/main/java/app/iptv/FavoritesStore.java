package app.iptv;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

/**
 * Favorite channels, per account (so two logins keep separate lists), persisted in
 * shared preferences as the set of starred channel ids under a key hashed from the
 * account's server and username.
 */
public final class FavoritesStore {
    public final String prefsKey;

    public final SharedPreferences prefs;

    public FavoritesStore(final Context context, final Account account) {
        try {
            // Server and username are joined with a newline before hashing. The same pair always
            // maps to the same key, and different accounts get separate keys.
            String keySource = StringsKt.trimEnd(account.server, '/') + "\n" + account.username;

            byte[] bytes = keySource.getBytes(kotlin.text.Charsets.UTF_8);
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
            this.prefsKey = ArraysKt.joinToString(digest, "", "", "", -1, "...", new B1.k_2(4));

            // All accounts share one preferences file, mode 0 being MODE_PRIVATE. Only the key
            // differs between accounts.
            this.prefs = context.getSharedPreferences("channel_favorites", 0);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Ids are stored as decimal strings, e.g. 42 is looked up as "42". When the key is absent,
     * getStringSet returns the supplied default.
     */
    public final boolean isFavorite(final int channelId) {
        final Set<String> empty = kotlin.collections.SetsKt.emptySet();
        final Set<String> setStringSet = this.prefs.getStringSet(this.prefsKey, empty);
        x1.g_2.b(setStringSet);
        return setStringSet.contains(String.valueOf(channelId));
    }

    /** Adds the channel to the favourites, or removes it when it is one; true when it was added. */
    public final boolean toggle(final int channelId) {
        final Set<String> ids = new HashSet<>(this.prefs.getStringSet(this.prefsKey, kotlin.collections.SetsKt.emptySet()));
        final String id = String.valueOf(channelId);
        final boolean added = !ids.remove(id);
        if (added) {
            ids.add(id);
        }
        this.prefs.edit().putStringSet(this.prefsKey, ids).apply();
        return added;
    }

    /** Rethrows checked exceptions (such as NoSuchAlgorithmException) without declaring them. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
