// SCAFFOLD (compile only): issue 14 replaces this class with the real one.
package r1;

public final class ReleaseInfo {
    public int versionCode, minSdk;
    public String versionName, notes, apkUrl;

    public ReleaseInfo(String json, String[] abis) {}
}
