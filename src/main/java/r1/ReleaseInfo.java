package r1;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.function.IntConsumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A release read from an update manifest ({versionCode, versionName, releaseNotes, minSdk, apkUrl,
 * variants: {abi: {apkUrl}}}): the APK is the first of the device's ABIs with an https variant,
 * else the top-level one, and must be https. Throws for a manifest it cannot use.
 */
public final class ReleaseInfo {
    public final int versionCode;
    public final String versionName;
    public final String notes;
    public final int minSdk;
    public final String apkUrl;

    public ReleaseInfo(String json, String[] abis) throws JSONException {
        JSONObject manifest = new JSONObject(json);
        versionCode = manifest.getInt("versionCode");
        versionName = manifest.getString("versionName");
        notes = manifest.optString("releaseNotes");
        minSdk = manifest.optInt("minSdk", 0);
        JSONObject variants = manifest.optJSONObject("variants");
        String url = null;
        for (int i = 0; variants != null && url == null && i < abis.length; i++) {
            JSONObject variant = variants.optJSONObject(abis[i]);
            if (variant != null && variant.optString("apkUrl").startsWith("https://")) url = variant.getString("apkUrl");
        }
        apkUrl = url != null ? url : manifest.optString("apkUrl");
        if (!apkUrl.startsWith("https://")) throw new JSONException("The APK address is not https: " + apkUrl);
    }

    /**
     * Downloads the APK into the file (replaced), telling the percent done whenever it changes and the
     * length is known; a failed download leaves no file.
     */
    public File download(OkHttpClient client, File file, IntConsumer percent) throws IOException {
        file.getParentFile().mkdirs();
        try (Response response = client.newCall(new Request.Builder().url(apkUrl).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) throw new IOException("Download failed (HTTP " + response.code() + ")");
            long total = body.contentLength();
            long received = 0;
            int shown = -1;
            try (InputStream in = body.byteStream(); OutputStream out = Files.newOutputStream(file.toPath())) {
                byte[] buffer = new byte[64 * 1024];
                for (int count; (count = in.read(buffer)) >= 0; ) {
                    out.write(buffer, 0, count);
                    received += count;
                    if (total > 0 && (int) (received * 100 / total) != shown) percent.accept(shown = (int) (received * 100 / total));
                }
            }
            return file;
        } catch (IOException e) {
            file.delete();
            throw e;
        }
    }
}
