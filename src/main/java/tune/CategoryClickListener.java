/*
 * Ties a tap on a category row to the tune list: the selection moves to that row, and the
 * activity's tunes are rebuilt from the category's entry in tuneJson.
 */
package tune;

import android.util.Log;
import android.view.View;

import com.zenlavex.videocall.newsetcallertune.activity.SetCallerTuneAct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.TuneItem;

/**
 * Makes the clicked category the selected one and fills the tune list with its tunes, read from
 * the activity's tuneJson as FetchTuneListTask reads the first category's.
 */
public class CategoryClickListener implements View.OnClickListener {
    public SetCallerTuneAct.CategoryAdapter adapter;
    public int position;

    public CategoryClickListener(SetCallerTuneAct.CategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < adapter.categories.size(); i++) {
            // Every other flag is cleared, so exactly one category is selected when position is in
            // range.
            adapter.categories.get(i).selected = i == position;
        }
        adapter.notifyDataSetChanged();
        SetCallerTuneAct activity = (SetCallerTuneAct) adapter.context;
        // The list is emptied before parsing, so a JSON shape that cannot be read leaves it empty
        // rather than still showing the old category's tunes.
        activity.tunes.clear();
        try {
            JSONArray urls = new JSONObject(activity.tuneJson).getJSONArray("callretune").getJSONObject(position).getJSONArray("ct_url");
            for (int j = 0; j < urls.length(); j++) {
                TuneItem tune = new TuneItem();
                tune.url = urls.getString(j);
                // The name is what follows the last '/', e.g. a/b/aarti.mp3 gives aarti.mp3; a URL
                // with no '/' is kept whole, because lastIndexOf gives -1 and the substring starts
                // at 0.
                tune.fileName = tune.url.substring(tune.url.lastIndexOf('/') + 1);
                activity.tunes.add(tune);
            }
        } catch (JSONException e) {
            Log.e("CategoryClickListener", "could not read the tunes of category " + position, e);
        }
        activity.tuneAdapter.notifyDataSetChanged();
    }
}
