/*
 * Keeps a private copy of the key bytes and hands them out only Base64-encoded.
 */
package v1;

import java.util.Base64;

/** A 32-byte WireGuard (X25519) key. */
public final class WireKey {
    private final byte[] key;

    public WireKey(byte[] key) {
        // Because of the clone, later writes to the caller's array leave this key unchanged; a
        // null array throws here.
        this.key = key.clone();
    }

    /** The key in Base64, as WireGuard configurations write it. */
    public String encoded() {
        return Base64.getEncoder().encodeToString(key);
    }
}
