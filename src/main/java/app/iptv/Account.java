/*
 * Immutable holder of a server address, user name and password, with equality and hashing over all
 * three fields, so two instances built from the same strings compare and hash alike.
 */
package app.iptv;

public final class Account {
    public final String password;
    public final String server;
    public final String username;

    public Account(String server, String username, String password) {
        // Each of the three arguments passes through the same x1.g_2.e call, with its own name,
        // before any field is set.
        x1.g_2.e(server, "server");
        x1.g_2.e(username, "username");
        x1.g_2.e(password, "password");
        this.server = server;
        this.username = username;
        this.password = password;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof Account)) {
                return false;
            }
            Account another = (Account) obj;
            if (!x1.g_2.a(this.server, another.server)) {
                return false;
            }
            if (!x1.g_2.a(this.username, another.username)) {
                return false;
            }
            if (!x1.g_2.a(this.password, another.password)) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Scales the server hash by 31 and mixes it with the username through A.b_2.h, then adds
        // the password hash, so it reads the same three fields that equals compares.
        return this.password.hashCode() + A.b_2.h(this.server.hashCode() * 31, 31, this.username);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("Account(server=");
        sb.append(this.server);
        sb.append(", username=");
        sb.append(this.username);
        sb.append(", password=");
        return A.b_2.m(sb, this.password, ")");
    }
}
