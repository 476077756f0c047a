package app.garlalin;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import assets.AssetRequest;
import assets.AssetResult;
import assets.AssetStatus;
import util.HashUtils;

/**
 * Caches a request's URLs in its folder off the main thread, then reports the result on the main
 * thread. A URL already cached is not fetched again.
 */
public final class AssetManager {

    public enum AssetType {
        GENERAL, TEMPLATE
    }

    public interface AssetCallback {
        void onAssetResult(AssetResult result);
    }

    /** The file that url is cached in under basePath. */
    public static File cacheFile(String basePath, String url) {
        return new File(basePath, HashUtils.hash(url));
    }

    public void fetch(AssetRequest request, AssetCallback callback, AssetType type) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            String error = null;
            for (String url : request.urls) {
                File file = cacheFile(request.basePath, url);
                if (file.isFile()) {
                    continue;
                }
                try (InputStream in = new URL(url).openStream()) {
                    file.getParentFile().mkdirs();
                    Files.copy(in, file.toPath());
                } catch (IOException e) {
                    error = type + " asset " + url + ": " + e;
                }
            }
            AssetResult result = new AssetResult(error == null ? AssetStatus.SUCCESS : AssetStatus.FAILURE, error);
            new Handler(Looper.getMainLooper()).post(() -> callback.onAssetResult(result));
        });
    }
}
