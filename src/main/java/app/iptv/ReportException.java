/*
 * IOException subtype that carries only a message.
 */
package app.iptv;

import java.io.IOException;

public final class ReportException extends IOException {
    public ReportException(String message) {
        super(message);
    }
}
