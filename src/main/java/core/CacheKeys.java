/*
 * Derives a fixed-length key from a scope string; the context argument is not used.
 */
package core;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Keys of a profile's stored data, made from its memory scope without holding the scope itself. */
public final class CacheKeys {
    private CacheKeys() {}

    /** The hex SHA-256 of the scope (64 characters): the same scope always gives the same key. */
    public static String scopeKey(Context context, String scope) {
        try {
            // Hashing the UTF-8 bytes makes the key independent of the device's default charset.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(scope.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the digest positive, and %064x restores leading zeros, so a digest
            // starting with 0x00 still gives 64 characters.
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is required on every Java platform, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
