package app.iptv;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LinkedHashMap keyed by Integer. The overrides answer false, null or the default for keys or
 * values of other types without reaching the superclass. With accessOrder true, the least recently
 * used entry is evicted; otherwise the oldest inserted one is.
 */
public final class IntLruMap extends LinkedHashMap<Integer, CacheEntry> {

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
        if (obj instanceof CacheEntry) {
            return super.containsValue((CacheEntry) obj);
        }
        return false;
    }

    @Override
    public final CacheEntry get(Object obj) {
        if (obj instanceof Integer) {
            return (CacheEntry) super.get((Integer) obj);
        }
        return null;
    }

    @Override
    public final CacheEntry getOrDefault(Object obj, CacheEntry defaultValue) {
        if (obj instanceof Integer) {
            return (CacheEntry) super.getOrDefault((Integer) obj, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public final CacheEntry remove(Object obj) {
        if (obj instanceof Integer) {
            return (CacheEntry) super.remove((Integer) obj);
        }
        return null;
    }

    // Keeps at most 64 entries.
    @Override
    public final boolean removeEldestEntry(Map.Entry<Integer, CacheEntry> entry) {
        // This runs after each insertion, so the 65th put drops the eldest entry.
        return super.size() > 64;
    }

    @Override
    public final boolean remove(Object obj, Object obj2) {
        if (obj instanceof Integer) {
            if (obj2 instanceof CacheEntry) {
                return super.remove((Integer) obj, (CacheEntry) obj2);
            }
            return false;
        }
        return false;
    }
}
