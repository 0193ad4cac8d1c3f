/*
 * IOException for stream failures, with or without a cause, so code that catches IOException also
 * catches it.
 */
package app.iptv;

import java.io.IOException;

public final class StreamException extends IOException {
    public StreamException(String str) {
        super(str);
    }

    public StreamException(String str, Throwable cause) {
        super(str, cause);
    }
}
