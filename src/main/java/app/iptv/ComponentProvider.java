/*
 * Lazily builds app-wide components, chosen by the id given at construction. Id 0 gives an
 * ApiService on the app's HTTP client and 1 gives a Coil ImageLoader. Id 2 gives that loader's
 * memory cache, and 3 or any other id its disk cache. The image loader passes providers with ids 2
 * and 3 to Coil, so the caches are created through this same class only when Coil first needs
 * them.
 */
package app.iptv;

import android.app.ActivityManager;
import android.content.Context;

import coil.ImageLoader;
import coil.disk.DiskCache;
import coil.memory.MemoryCache;

import com.elsabex.lite.LiteApp;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import java.io.File;

public final class ComponentProvider implements Function0 {
    public final int id;
    public final LiteApp app;

    public ComponentProvider(LiteApp app, int i) {
        this.id = i;
        this.app = app;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return new ApiService(this.app.getHttpClient());
            case 1: {
                // Image loader built from the shared HTTP client and the lazily created caches
                Context applicationContext = this.app.getApplicationContext();
                return new ImageLoader.Builder(applicationContext)
                        .okHttpClient(this.app.getHttpClient())
                        .memoryCache(new ComponentProvider(this.app, 2))
                        .diskCache(new ComponentProvider(this.app, 3))
                        .build();
            }
            case 2: {
                // Memory cache sized to a tenth of the app's memory class
                MemoryCache.Builder builder = new MemoryCache.Builder(this.app);
                {
                    double percent = 0.1;
                    int size = 0;
                    if (percent > 0.0) {
                        Context context = this.app;
                        // Fallback if the ActivityManager lookup throws: 256 MB at 10% gives 0.1 *
                        // 256 * 1024 * 1024 = 26843545 bytes.
                        int memoryClass = 256;
                        try {
                            ActivityManager manager = (ActivityManager) context.getSystemService(ActivityManager.class);
                            // The 0x100000 flag is the large-heap application flag; when it is
                            // set, the larger memory class is used. For example, a class of 192 MB
                            // yields 20132659 bytes.
                            memoryClass = (context.getApplicationInfo().flags & 0x100000) != 0 ? manager.getLargeMemoryClass()
                                    : manager.getMemoryClass();
                        } catch (Exception e) {}
                        double kilo = 1024;
                        size = (int) (percent * memoryClass * kilo * kilo);
                    }
                    builder.maxSizeBytes(size);
                }
                return builder.build();
            }
            default: {
                // Disk cache in the "art" folder of the cache directory
                DiskCache.Builder cacheBuilder = new DiskCache.Builder();
                File cacheDir = this.app.getCacheDir();
                File file = new File("art");
                String path = file.getPath();
                char separatorChar = File.separatorChar;
                // Length of the root prefix of the path; zero means it is relative
                int first = StringsKt.indexOf(path, separatorChar, 0, false);
                int rootLength;
                // A leading separator gives a root length of 1, unless it is doubled. A doubled
                // separator is a network-style prefix running through the next two separators,
                // e.g. "//host/share/x" gives 13.
                if (first == 0) {
                    if (path.length() > 1 && path.charAt(1) == separatorChar) {
                        int second = StringsKt.indexOf(path, separatorChar, 2, false);
                        if (second >= 0) {
                            int third = StringsKt.indexOf(path, separatorChar, second + 1, false);
                            rootLength = third >= 0 ? third + 1 : path.length();
                        } else {
                            rootLength = 1;
                        }
                    } else {
                        rootLength = 1;
                    }
                } else {
                    // Otherwise a drive prefix counts as root: "C:/x" gives 3 and "C:" gives 2.
                    // Any other path is relative and gives 0.
                    rootLength = first > 0 && path.charAt(first - 1) == ':' ? first + 1
                            : first == -1 && StringsKt.endsWith(path, ':', false) ? path.length() : 0;
                }
                // A relative path is joined onto the cache directory, adding a separator only when
                // the base lacks a trailing one. Since "art" has no root, the cache ends up in
                // cacheDir/art.
                if (rootLength <= 0) {
                    String base = cacheDir.toString();
                    if (base.length() != 0 && !StringsKt.endsWith(base, separatorChar, false)) {
                        file = new File(base + separatorChar + file);
                    } else {
                        file = new File(base + file);
                    }
                }
                cacheBuilder.directory(file);
                cacheBuilder.maxSizePercent(0.0);
                // 83886080 bytes is 80 MiB.
                cacheBuilder.maxSizeBytes(83886080L);
                return cacheBuilder.build();
            }
        }
    }
}
