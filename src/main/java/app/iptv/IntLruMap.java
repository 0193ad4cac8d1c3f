/*
 * An Integer-keyed LinkedHashMap of CachedPrograms capped at 64 entries. With accessOrder true,
 * the eldest entry is the least recently used one; otherwise it is the first one inserted. The
 * typed overrides check argument types first, so a lookup with a non-Integer key or a
 * non-CachedPrograms value returns null, false or the default instead of failing on a cast.
 */
package app.iptv;

import java.util.LinkedHashMap;
import java.util.Map;

public final class IntLruMap extends LinkedHashMap<Integer, CachedPrograms> {

    public IntLruMap(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }

    @Override
    public final boolean containsKey(Object obj) {
        if (obj instanceof Integer) {
            return super.containsKey((Integer) obj);
        }
        return false;
    }

    @Override
    public final boolean containsValue(Object obj) {
        if (obj instanceof CachedPrograms) {
            return super.containsValue((CachedPrograms) obj);
        }
        return false;
    }

    /**
     * In access-order mode a hit also marks the entry as most recently used, so reads keep it from
     * eviction.
     */
    @Override
    public final CachedPrograms get(Object obj) {
        if (obj instanceof Integer) {
            return (CachedPrograms) super.get((Integer) obj);
        }
        return null;
    }

    @Override
    public final CachedPrograms getOrDefault(Object obj, CachedPrograms defaultValue) {
        if (obj instanceof Integer) {
            return (CachedPrograms) super.getOrDefault((Integer) obj, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public final CachedPrograms remove(Object obj) {
        if (obj instanceof Integer) {
            return (CachedPrograms) super.remove((Integer) obj);
        }
        return null;
    }

    // Keeps at most 64 entries.
    @Override
    public final boolean removeEldestEntry(Map.Entry<Integer, CachedPrograms> entry) {
        // This is checked after each insertion: the 65th put makes the size 65, so the eldest
        // entry goes and 64 remain.
        return super.size() > 64;
    }

    @Override
    public final boolean remove(Object obj, Object obj2) {
        if (obj instanceof Integer) {
            if (obj2 instanceof CachedPrograms) {
                return super.remove((Integer) obj, (CachedPrograms) obj2);
            }
            return false;
        }
        return false;
    }
}
