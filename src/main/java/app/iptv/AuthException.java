package app.iptv;

import java.io.IOException;

/**
 * Refused credentials or an account that may not sign in; AccountStore rethrows it at once
 * instead of trying the next server.
 */
public final class AuthException extends IOException {
    public AuthException(String message) {
        super(message);
    }
}
