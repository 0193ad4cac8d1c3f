// SCAFFOLD (compile only): issue 15 replaces this class with the real one.
package u1;

import v1.WireKey;

public final class WireKeyPair {
    public WireKey privateKey, publicKey;
}
