// Stand-in for the remote-config client: a cache of one config container, kept as a JSON file in
// the app's files dir so that it survives a relaunch.
package e8;

import android.content.Context;
import android.util.AtomicFile;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import k6.i_2;

public class ConfigCache {
    private final AtomicFile file;
    private f_2 container;

    public ConfigCache(Context context, String name) {
        file = new AtomicFile(new File(context.getFilesDir(), "remote_config_" + name + ".json"));
    }

    /** get: the stored container, or null when none was stored. */
    public synchronized i_2<f_2> b() {
        if (container == null && file.getBaseFile().exists()) {
            try {
                container = f_2.fromJson(new JSONObject(new String(file.readFully(), StandardCharsets.UTF_8)));
            } catch (IOException | JSONException e) {
                return new i_2<>(null, e);
            }
        }
        return g5.a.r(container);
    }

    /** put: stores the container and returns it. */
    public synchronized i_2<f_2> c(f_2 container) {
        FileOutputStream out = null;
        try {
            out = file.startWrite();
            out.write(container.json.toString().getBytes(StandardCharsets.UTF_8));
            file.finishWrite(out);
        } catch (IOException e) {
            file.failWrite(out);
            return new i_2<>(null, e);
        }
        this.container = container;
        return g5.a.r(container);
    }
}
