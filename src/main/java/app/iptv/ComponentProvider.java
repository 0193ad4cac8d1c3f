package app.iptv;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;

import com.elsabex.lite.LiteApp;

import kotlin.collections.EmptyList;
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
                return new StreamApi(this.app.getHttpClient());
            case 1: {
                // Image loader built from the shared HTTP client and the lazily created caches
                Context applicationContext = this.app.getApplicationContext();
                Z0.c_2 defaultOptions = d1.d_2.a;
                R0.k_2 exifPolicy = R0.k_2.RESPECT_PERFORMANCE;
                d1.j_2 options = new d1.j_2(true, true, true, 4, exifPolicy);
                C1.g_2 callFactory = new C1.g_2(this.app.getHttpClient());
                Z0.c_2 requestOptions = Z0.c_2.a(Z0.c_2.a(defaultOptions, null, true, 32511), c1.a_2.a, false, 32751);
                d1.j_2 loaderOptions = new d1.j_2(options.a, options.b, false, options.d, options.e);
                // Ids 2 and 3 select the memory and disk cache branches below.
                l1.j_2 memoryCache = new l1.j_2(new ComponentProvider(this.app, 2));
                l1.j_2 diskCache = new l1.j_2(new ComponentProvider(this.app, 3));
                EmptyList emptyList = EmptyList.INSTANCE;
                Q0.a_2 components = new Q0.a_2(emptyList, emptyList, emptyList, emptyList, emptyList);
                return new Q0.g_2(applicationContext, requestOptions, memoryCache, diskCache, callFactory, components, loaderOptions);
            }
            case 2: {
                // Memory cache sized to a tenth of the app's memory class
                X0.a_2 builder = new X0.a_2(this.app);
                builder.b = 0.1;
                X0.j_2 weakCache;
                if (builder.d) {
                    weakCache = new D.o_2(5, '\0');
                } else {
                    weakCache = new A.C_2(22);
                }
                X0.i_2 strongCache;
                if (builder.c) {
                    double percent = builder.b;
                    int size = 0;
                    if (percent > 0.0) {
                        Context context = builder.a;
                        // Fallback used when the ActivityManager lookup throws, since the catch
                        // leaves this value in place.
                        int memoryClass = 256;
                        try {
                            ActivityManager manager = (ActivityManager) k.b_2.b(context, ActivityManager.class);
                            // 0x100000 is ApplicationInfo.FLAG_LARGE_HEAP, so an app that declares
                            // a large heap uses the larger memory class.
                            memoryClass = (context.getApplicationInfo().flags & 0x100000) != 0 ? manager.getLargeMemoryClass()
                                    : manager.getMemoryClass();
                        } catch (Exception e) {}
                        double kilo = 1024;
                        // Converts megabytes to bytes. For example, 0.1 × 256 × 1024 × 1024 gives
                        // 26,843,545 bytes after truncation, about 25.6 MiB.
                        size = (int) (percent * memoryClass * kilo * kilo);
                    }
                    // A zero size, which comes from a non-positive fraction, gets a strong cache
                    // built without any size.
                    strongCache = size > 0 ? new C1.f_2(size, weakCache) : new A.a_2(29, weakCache);
                } else {
                    strongCache = new A.a_2(29, weakCache);
                }
                return new X0.e_2(strongCache, weakCache);
            }
            default: {
                // Disk cache in the "art" folder of the cache directory
                S0.a_2 cacheBuilder = new S0.a_2();
                File cacheDir = this.app.getCacheDir();
                File file = new File("art");
                String path = file.getPath();
                char separatorChar = File.separatorChar;
                // Length of the root prefix of the path; zero means it is relative
                int first = C1.h_2.u0(path, separatorChar, 0, false, 4);
                int rootLength;
                if (first == 0) {
                    if (path.length() > 1 && path.charAt(1) == separatorChar) {
                        int second = C1.h_2.u0(path, separatorChar, 2, false, 4);
                        if (second >= 0) {
                            int third = C1.h_2.u0(path, separatorChar, second + 1, false, 4);
                            rootLength = third >= 0 ? third + 1 : path.length();
                        } else {
                            rootLength = 1;
                        }
                    } else {
                        rootLength = 1;
                    }
                } else {
                    rootLength = first > 0 && path.charAt(first - 1) == ':' ? first + 1
                            : first == -1 && C1.h_2.r0(path, ':') ? path.length() : 0;
                }
                // Only a relative path is placed under the cache directory; "art" is relative, so
                // it ends up inside getCacheDir().
                if (rootLength <= 0) {
                    String base = cacheDir.toString();
                    if (base.length() != 0 && !C1.h_2.r0(base, separatorChar)) {
                        file = new File(base + separatorChar + file);
                    } else {
                        file = new File(base + file);
                    }
                }
                cacheBuilder.a = e2.b_2.m(file);
                // A zero fraction skips the StatFs branch, so the fixed size below is always used.
                cacheBuilder.c = 0.0;
                // 83,886,080 bytes is 80 × 1024 × 1024, a cap of 80 MiB.
                cacheBuilder.f = 83886080L;
                e2.z_2 directory = cacheBuilder.a;
                if (directory == null) {
                    throw new IllegalStateException("directory == null");
                }
                long maxSize;
                if (cacheBuilder.c > 0.0) {
                    try {
                        File dir = directory.e();
                        // The directory must exist before StatFs can query its file system; any
                        // failure here falls back to cacheBuilder.d.
                        dir.mkdir();
                        String absolutePath = dir.getAbsolutePath();
                        StatFs fs = new StatFs(absolutePath);
                        maxSize = m.l_2.d((long) (cacheBuilder.c * fs.getBlockCountLong() * fs.getBlockSizeLong()), cacheBuilder.d, cacheBuilder.e);
                    } catch (Exception e) {
                        maxSize = cacheBuilder.d;
                    }
                } else {
                    maxSize = cacheBuilder.f;
                }
                e2.v_2 fileSystem = cacheBuilder.b;
                I1.d_2 dispatcher = cacheBuilder.g;
                return new S0.k_2(maxSize, dispatcher, fileSystem, directory);
            }
        }
    }
}
