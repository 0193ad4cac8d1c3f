package app.iptv;

import coil.ImageLoader;
import coil.disk.DiskCache;
import coil.memory.MemoryCache;

import com.elsabex.lite.LiteApp;

import kotlin.jvm.functions.Function0;

import java.io.File;

/**
 * Builds one component per id: 0 the stream API, 1 the image loader, 2 the memory cache, and 3 or
 * any other value the disk cache.
 */
public final class ComponentProvider implements Function0 {
    public final int id;
    public final LiteApp app;

    public ComponentProvider(LiteApp app, int i) {
        this.id = i;
        this.app = app;
    }

    @Override
    public final Object invoke() {
        // A new object is built on every call; nothing is kept between calls.
        switch (this.id) {
            case 0:
                return new ApiService(this.app.getHttpClient());
            case 1:
                // Image loader built from the shared HTTP client and the lazily created caches;
                // ids 2 and 3 select the memory and disk cache branches below.
                return new ImageLoader.Builder(this.app.getApplicationContext())
                        .okHttpClient(this.app.getHttpClient())
                        .memoryCache(new ComponentProvider(this.app, 2))
                        .diskCache(new ComponentProvider(this.app, 3))
                        .build();
            case 2:
                // Memory cache sized to a tenth of the app's memory class
                return new MemoryCache.Builder(this.app).maxSizePercent(0.1).build();
            default:
                // Disk cache in the "art" folder of the cache directory; 83,886,080 bytes is
                // 80 × 1024 × 1024, a cap of 80 MiB.
                return new DiskCache.Builder().directory(new File(this.app.getCacheDir(), "art"))
                        .maxSizeBytes(83886080L).build();
        }
    }
}
