/*
 * Downloads one tune on an AsyncTask. doInBackground streams the URL into the target file off the
 * main thread, and onPostExecute then runs on the main thread to show the completion toast.
 */
package tune;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Copies the tune at url to target, then tells that the download finished. Errors are only
 * logged, as in the screen's own download.
 */
public class TuneDownloadTask extends AsyncTask<Void, Void, Void> {
    public Context context;
    public String url;
    public File target;

    public TuneDownloadTask(Context context, String url, File target) {
        this.context = context;
        this.url = url;
        this.target = target;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // try-with-resources closes both streams, whether the copy ends normally or throws.
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to
            // 1024 bytes is written as it is read.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            Log.e("TuneDownloadTask", "download failed", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        Toast.makeText(context, "Download Complete", Toast.LENGTH_SHORT).show();
    }
}
