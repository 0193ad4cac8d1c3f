package u1;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import v1.WireKey;

/** A new X25519 key pair for the tunnel. */
public final class WireKeyPair {
    public final WireKey privateKey;
    public final WireKey publicKey;

    public WireKeyPair() {
        try {
            KeyPair pair = KeyPairGenerator.getInstance("X25519").generateKeyPair();
            privateKey = new WireKey(raw(pair.getPrivate().getEncoded()));
            publicKey = new WireKey(raw(pair.getPublic().getEncoded()));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The raw key: the last 32 bytes of its X.509 or PKCS#8 encoding. */
    private static byte[] raw(byte[] encoded) {
        return Arrays.copyOfRange(encoded, encoded.length - 32, encoded.length);
    }
}
