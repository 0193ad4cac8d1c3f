/*
 * Keeps the per-key state of a DiskCache. Each entry has two clean files and two dirty .tmp files
 * in the cache directory, their lengths, the editor currently writing, and a count of open
 * snapshots. snapshot gives out a Snapshot only for an entry that is readable, has no editor and
 * is not a zombie, and it increments readCount; Snapshot.close decrements that count.
 */
package disk.cache;

import e2.z_2;

import java.io.IOException;
import java.util.ArrayList;

public final class Entry {
    public int readCount;
    public Editor currentEditor;
    public final String key;
    public final DiskCache cache;
    public final ArrayList dirtyFiles;
    public final ArrayList cleanFiles;
    public final long[] lengths;
    public boolean readable;
    public boolean zombie;

    public final Snapshot snapshot() {
        if (!this.readable) {
            return null;
        } else if (this.currentEditor != null || this.zombie) {
            return null;
        } else {
            ArrayList files = this.cleanFiles;
            DiskCache owner = this.cache;
            int count = files.size();

            // If any clean file is missing on disk, the entry is removed from the cache and null
            // is returned; an IOException from the removal is ignored.
            for (int index = 0; index < count; ++index) {
                z_2 file = (z_2) files.get(index);
                if (!owner.fileSystem.c(file)) {
                    try {
                        // removeEntry does not declare IOException, so the compiler needs a visible throw
                        if (false) {
                            throw (IOException) null;
                        }
                        owner.removeEntry(this);
                    } catch (IOException ignored) {
                    }

                    return null;
                }
            }

            ++readCount;
            return new Snapshot(owner, this);
        }
    }

    public Entry(DiskCache cache, String key) {
        this.cache = cache;
        this.key = key;
        cache.getClass();
        this.lengths = new long[2];
        cache.getClass();
        this.cleanFiles = new ArrayList(2);
        cache.getClass();
        this.dirtyFiles = new ArrayList(2);
        // Each pass appends the index, then ".tmp", and cuts the builder back to the key plus a
        // dot. For the key abc this gives abc.0 and abc.0.tmp, then abc.1 and abc.1.tmp.
        StringBuilder builder = new StringBuilder(key);
        builder.append('.');
        int prefixLength = builder.length();
        cache.getClass();

        for (int index = 0; index < 2; ++index) {
            builder.append(index);
            this.cleanFiles.add(this.cache.directory.d(builder.toString()));
            builder.append(".tmp");
            this.dirtyFiles.add(this.cache.directory.d(builder.toString()));
            builder.setLength(prefixLength);
        }
    }
}
