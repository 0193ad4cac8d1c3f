/*
 * Read handle on an Entry. close runs once, decrements the entry's reader count under the cache
 * lock, and removes a zombie entry when its last reader closes.
 */
package disk.cache;

import java.io.Closeable;

public final class Snapshot implements Closeable {
    public final Entry entry;
    public final DiskCache cache;
    public boolean closed;

    @Override
    public final void close() {
        // Later calls to close do nothing, so readCount drops only once per snapshot.
        if (!this.closed) {
            this.closed = true;
            DiskCache owner = this.cache;
            synchronized (this.cache) {
                Entry current = this.entry;
                if (--current.readCount == 0 && current.zombie) {
                    C1.g_2 keyPattern = DiskCache.LEGAL_KEY_PATTERN;
                    owner.removeEntry(current);
                }
            }
        }
    }

    public Snapshot(DiskCache cache, Entry entry) {
        this.cache = cache;
        this.entry = entry;
    }
}
