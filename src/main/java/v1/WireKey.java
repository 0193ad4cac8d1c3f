// SCAFFOLD (compile only): issue 15 replaces this class with the real one.
package v1;

public final class WireKey {
    public String encoded() {
        return "";
    }
}
