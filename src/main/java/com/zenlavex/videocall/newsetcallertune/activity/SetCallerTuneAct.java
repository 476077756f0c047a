/*
 * Lets the user browse a remotely configured list of tunes, preview them, and apply one as the
 * device ringtone, notification or alarm sound, save it to storage, or attach it to a contact.
 * onCreate loads config defaults from an XML resource and, when a network is available, calls
 * fetchTuneConfig. fetchTuneConfig fills tuneJson and starts FetchTuneListTask from its fetch
 * completion listener. That task turns tuneJson into the category and tune lists, and then calls
 * setupTuneList. setupTuneList wires the tune adapter, whose menu and play callbacks drive
 * downloadAndSetTone, TuneDownloadTask, the contact picker and the shared MediaPlayer. The
 * picker's result arrives in onActivityResult, which depends on selectedTuneUrl from the last menu
 * click and on the file written by the Download action.
 */
package com.zenlavex.videocall.newsetcallertune.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.videocall.newsetcallertune.R;

import adapter.TuneListAdapter;
import ads.BannerAdLoader;
import listener.TuneActionListener;
import loading.LoadingDialogHelper;
import model.CategoryItem;
import model.TuneItem;
import tune.CategoryClickListener;
import tune.TuneDownloadTask;

import d8.e_2;
import d8.l_2;
import d8.o_2;

import e8.f_2;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import k6.d_2;
import k6.i_2;
import k6.k_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Screen holding the category strip, the tune list and their shared state; the adapters, tasks and
 * listeners are inner or anonymous classes that read and write these public fields directly.
 */
@SuppressLint("WrongConstant")
public class SetCallerTuneAct extends AppCompatActivity {

    /**
     * Static, so one player is shared by every instance of this activity; stopPlayer sets it to
     * null, and onPlayClick creates a fresh player for each tune played.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Config JSON read by FetchTuneListTask. It is written at the end of each fetchTuneConfig
     * call, from the first config container, then from the second, and otherwise as an empty
     * string.
     */
    public String tuneJson;
    public ImageView back;
    public RecyclerView tuneList;
    public RecyclerView categoryList;
    /**
     * Tunes of the first category only. FetchTuneListTask fills this list and it is handed by
     * reference to TuneListAdapter, so positions in the adapter callbacks index this list.
     */
    public ArrayList<TuneItem> tunes;
    /**
     * One entry per object in the config array, kept in JSON order, with entry 0 starting as
     * selected. CategoryAdapter is given this same list object.
     */
    public ArrayList<CategoryItem> categories;
    public TuneListAdapter tuneAdapter;
    public CategoryAdapter categoryAdapter;
    /**
     * Created and shown only in onCreate's connected branch; the dismiss calls in the fetch
     * listener and in FetchTuneListTask run only after that branch has called fetchTuneConfig.
     */
    public ProgressDialog progressDialog;
    public d8.g_2 remoteConfig;
    /**
     * URL of the tune whose menu was opened last. The Download action passes it to
     * TuneDownloadTask, and onActivityResult takes its last path segment as the file name, so a
     * menu click has to come before either of them.
     */
    public String selectedTuneUrl;
    /**
     * Holds the most recent task started by downloadAndSetTone; each new call replaces the
     * reference and does not touch the earlier task.
     */
    public AsyncTask<Void, Void, Void> downloadTask;
    /**
     * Set when a config that fails to parse has been fetched once more, so a second failure ends
     * the retries.
     */
    public boolean configRefetched;

    /**
     * Both the system back key and the toolbar arrow, which calls this method, are handed to
     * BackPressHandler with this activity.
     */
    @Override
    public void onBackPressed() {

        BackPressHandler.handle(this);
    }


    /**
     * Order: banner ad, remote config and its XML defaults, player and views, then either the
     * config fetch behind a progress dialog or, with no active network, an alert and no loading at
     * all.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_caller_tune);
        new BannerAdLoader(this, findViewById(R.id.mainListBanner1), getResources().getString(R.string.sdxBanner), null);
        o7.a registry = o7.a.b();
        registry.a();
        // remoteConfig is kept in a field because the defaults step below and fetchTuneConfig both
        // read it.
        remoteConfig = registry.d.a(o_2.class).c();
        l_2.b_2 builder = new l_2.b_2();
        builder.a = 3600L;
        l_2 settings = new l_2(builder, null);
        g5.a.b(remoteConfig.c, new e_2(remoteConfig, settings));
        // Defaults parsed from R.xml.remote_config, where each <entry> contributes the text of its
        // <key> and <value> children. If two entries share a key, the later one wins, because
        // HashMap.put replaces the earlier value.
        HashMap<String, String> defaultConfigs = new HashMap<>();
        try {
            // Resources come from remoteConfig.a rather than from this activity; if they are null,
            // parsing is skipped and the map stays empty.
            Resources resources = remoteConfig.a.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                XmlResourceParser xmlParser = resources.getXml(R.xml.remote_config);
                String currentTag = null;
                String key = null;
                String value = null;
                int eventType = xmlParser.getEventType();
                // Pull loop: START_TAG remembers the tag name, TEXT is stored under that name, and
                // every END_TAG clears it, so text that follows a closing tag is not stored as a
                // key or value.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        currentTag = xmlParser.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // An entry is stored only when both a key and a value were seen. Both are
                        // reset in either case, so a value never carries into the next entry.
                        // Example: <entry><key>k</key></entry> logs a warning and adds nothing.
                        if (xmlParser.getName().equals("entry")) {
                            if (key != null && value != null) {
                                defaultConfigs.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            key = null;
                            value = null;
                        }
                        currentTag = null;
                    } else if (eventType == XmlPullParser.TEXT && currentTag != null) {
                        switch (currentTag) {
                            case "key":
                                key = xmlParser.getText();
                                break;
                            case "value":
                                value = xmlParser.getText();
                                break;
                            default:
                                Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.");
                        }
                    }
                    eventType = xmlParser.next();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }
        try {
            // The map becomes a JSONObject inside an f_2, together with an empty JSONArray and an
            // empty JSONObject; that container goes to remoteConfig.f.c, and a listener is
            // attached to the returned task.
            f_2 defaultsContainer = new f_2(new JSONObject(defaultConfigs), f_2.f, new JSONArray(), new JSONObject());
            i_2<f_2> setDefaultsTask = remoteConfig.f.c(defaultsContainer);
            setDefaultsTask.n(k_2.a, d8.f_2.a_4);
        } catch (JSONException e) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
            g5.a.r(null);
        }

        // A player exists before any play click, so onPause and onDestroy have an object to check
        // and release.
        mediaPlayer = new MediaPlayer();
        back =findViewById(R.id.back);
        tuneList =findViewById(R.id.tuneList);
        categoryList =findViewById(R.id.rv_categorylist);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tunes = new ArrayList<>();
        categories = new ArrayList<>();
        // Connectivity is checked only here; getActiveNetworkInfo returns null when there is no
        // network, and that counts as disconnected.
        ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if(isConnected) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Loading...");
            progressDialog.setMessage("Please Wait...");
            // Not cancelable, so the user waits for the fetch. The fetch failure listener or
            // FetchTuneListTask dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            fetchTuneConfig();
        } else {
            // Offline path: the lists stay empty and no adapter is set. The alert's button only
            // dismisses it, so nothing loads until onCreate runs again.
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle("Alert");
            alert.setMessage("No Internet Connection");
            alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alert.show();
        }

    }

    /**
     * Parses tuneJson into categories and tunes in the background, then attaches the adapters on
     * the UI thread in onPostExecute. A new instance is created for each successful fetch.
     */
    public class FetchTuneListTask extends AsyncTask<Void, Void, Void> {



        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... arg0) {
            try {
                // Expected shape: an object whose "callretune" array holds objects, each with a
                // "name" string; the first object also has a "ct_url" array of URL strings.
                JSONObject jsonObject = new JSONObject(tuneJson);

                JSONArray jsonArray =jsonObject.getJSONArray("callretune");

                for (int k = 0; k < jsonArray.length(); k++) {
                    JSONObject object = jsonArray.getJSONObject(k);
                    CategoryItem category = new CategoryItem();
                    category.name=object.getString("name");
                    // Index 0 is marked selected, and only its URLs are loaded; the other
                    // categories carry just a name.
                    if(k == 0) {
                        category.selected = true;
                    } else {
                        category.selected = false;
                    }
                    if (k == 0) {
                        JSONArray tunes = object.getJSONArray("ct_url");
                        for (int j = 0; j < tunes.length(); j++) {
                            TuneItem tune = new TuneItem();
                            String urlString = tunes.getString(j);
                            // The file name is the text after the last '/'. Example:
                            // "x/y/tone.mp3" gives "tone.mp3"; a string with no '/' gives
                            // lastIndexOf -1, so the start is 0 and the whole string is used.
                            String nameString = urlString.substring(urlString.lastIndexOf('/') + 1);
                            tune.url = urlString;
                            tune.fileName = nameString;
                            SetCallerTuneAct.this.tunes.add(tune);
                        }
                    }
                    categories.add(category);
                }
            } catch (JSONException e) {
                // An empty or malformed tuneJson lands here. Items added before the failure stay
                // in both lists. The config is fetched once more, and only once.
                progressDialog.dismiss();
                if (!configRefetched) {
                    configRefetched = true;
                    fetchTuneConfig();
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread. The tune list is wired only when at least one category was
         * parsed, but the category strip is attached whether it is empty or not.
         */
        protected void onPostExecute(final Void unused) {
            super.onPostExecute(unused);
            // The isShowing check is needed because the error path in doInBackground may have
            // dismissed the dialog already.
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!categories.isEmpty()) {
                setupTuneList();
            }
            categoryAdapter = new CategoryAdapter(SetCallerTuneAct.this, categories);
            categoryList.setHasFixedSize(true);


            final LinearLayoutManager layoutManager = new LinearLayoutManager(SetCallerTuneAct.this);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            categoryList.setLayoutManager(layoutManager);
            categoryList.setAdapter(categoryAdapter);
        }




    }

    /**
     * Binds category names into the horizontal strip. It stores the activity's categories list
     * itself, not a copy, so changes to that list show after a notify.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        public Context context;
        public ArrayList<CategoryItem> categories;

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View mainGroup = LayoutInflater.from(context).inflate(R.layout.item_category, viewGroup, false);
            return new CategoryViewHolder(mainGroup);
        }



        public CategoryAdapter(SetCallerTuneAct context, ArrayList<CategoryItem> categories) {
            this.categories = categories;
            this.context = context;
        }

        /**
         * The selected flag picks the look: cat_select with colorPrimary text, otherwise
         * cat_unselect with white text. A new click handler carrying the position i is set on
         * every bind.
         */
        @Override
        public void onBindViewHolder(CategoryViewHolder categoryViewHolder, final int i) {
            categoryViewHolder.title.setText(categories.get(i).name);
            if(categories.get(i).selected) {
                categoryViewHolder.container.setBackground(getDrawable(R.mipmap.cat_select));
                categoryViewHolder.title.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                categoryViewHolder.container.setBackground(getDrawable(R.mipmap.cat_unselect));
                categoryViewHolder.title.setTextColor(getResources().getColor(R.color.white));
            }
            categoryViewHolder.container.setOnClickListener(new CategoryClickListener(CategoryAdapter.this, i));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        /**
         * Holds the name text and the clickable container whose background shows the selection.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            public TextView title;
            public RelativeLayout container;

            public CategoryViewHolder(View view) {
                super(view);
                this.title = view.findViewById(R.id.tvCategoryName);
                this.container = view.findViewById(R.id.ivSelectCate);
            }
        }
    }

    /**
     * Starts an asynchronous fetch chain and, within the same call, reads
     * "new_set_caller_tune_jio" into tuneJson. When task.l() is true, the completion listener
     * launches FetchTuneListTask, which parses whatever tuneJson holds at that point. The failure
     * listener dismisses the progress dialog and shows the exception text.
     */
    public void fetchTuneConfig() {
        e8.k_2 configSettings = remoteConfig.g;
        long minimumFetchInterval = configSettings.g.a.getLong("minimum_fetch_interval_in_seconds", e8.k_2.i);
        configSettings.e.b().g(configSettings.c, new e8.g_2(configSettings, minimumFetchInterval)).m(d8.d_2.a_4).n(remoteConfig.c, new d8.b_2(remoteConfig)).b(this, new d_2<Boolean>() {
            public void a(i_2<Boolean> task) {
                if(task.l()) {
                    Log.d("sdglkjhw9i", "" + task.l());
                    new FetchTuneListTask().execute();
                } else {
                    Toast.makeText(SetCallerTuneAct.this,"Fetch failed", Toast.LENGTH_SHORT).show();
                }
            }
        }).c(new k6.e_2() {
            @Override
            public void d(Exception e) {
                progressDialog.dismiss();
                Toast.makeText(SetCallerTuneAct.this, ""+e, Toast.LENGTH_SHORT).show();
            }
        });
        // Lookup order: the container from configStore.c, then the one from configStore.d, then an
        // empty string with a warning. A missing key throws JSONException, which is swallowed so
        // the next source can be tried.
        e8.m_2 configStore = this.remoteConfig.h;
        f_2 configContainer = e8.m_2.a(configStore.c);
        String value = null;
        if(configContainer != null) {
            try {
                value = configContainer.b.getString("new_set_caller_tune_jio");
            } catch (JSONException jSONException) {
            }
        }
        // When the key is found in the first container, an e8.l_2 task carrying the key and that
        // container is passed to configStore.b.execute for each element of configStore.a, iterated
        // while holding its lock.
        if(value != null) {
            f_2 configContainer2 = e8.m_2.a(configStore.c);
            if(configContainer2 != null) {
                synchronized (configStore.a) {
                    for(z5.b_2<String, f_2> configUpdateListener : configStore.a) {
                        configStore.b.execute(new e8.l_2(configUpdateListener, "new_set_caller_tune_jio", configContainer2));
                    }
                }
            }
        } else {
            f_2 defaultsContainer = e8.m_2.a(configStore.d);
            if(defaultsContainer != null) {
                try {
                    value = defaultsContainer.b.getString("new_set_caller_tune_jio");
                } catch (JSONException jSONException) {
                }
            }
            if(value == null) {
                Log.w("FirebaseRemoteConfig", String.format("No value of type '%s' exists for parameter key '%s'.", "String", "new_set_caller_tune_jio"));
                value = "";
            }
        }
        // Assigned last, after the fetch chain has been started, so it holds what the containers
        // contained at this moment.
        tuneJson = value;
    }

    /**
     * Downloads tunes[index] into SetCallerTune on external storage, registers it in MediaStore
     * and makes it a default sound. The three flags fill IS_RINGTONE, IS_NOTIFICATION and
     * IS_ALARM. type selects the default: 1 for ringtone, 2 for notification, any other value for
     * alarm. setupTuneList passes (true,false,false,1), (false,true,false,2) and
     * (false,false,true,3).
     */
    public void downloadAndSetTone(final int index, final boolean ringtone, final boolean notification, final boolean alarm, final int type) {

        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // This folder has no leading dot, unlike the .SetCallerTune folder used by the Download
        // action and by onActivityResult. A tune saved here is therefore not found by the contact
        // path.
        File dir = new File(filePath + "/SetCallerTune/");
        if (!dir.exists()){
            dir.mkdirs();
        }
        final File file = new File(dir, tunes.get(index).fileName);

        // Any existing copy is deleted first, so every call downloads the file again.
        if (file.exists())
            file.delete();
        downloadTask = new AsyncTask<Void, Void, Void>() {
            // Set to true only after the whole stream has been copied; any caught exception leaves
            // it false.
            boolean downloaded;

            @Override
            protected Void doInBackground(Void... sUrl) {
                try (DataInputStream stream = new DataInputStream(new URL(tunes.get(index).url).openStream());
                     FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int length;

                    // Copies 1 KB at a time; read returns -1 at the end of the stream, which ends
                    // the loop.
                    while ((length = stream.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                    }
                    downloaded = true;
                } catch (MalformedURLException mue) {
                    Log.e("SYNC getUpdate", "malformed url error", mue);
                } catch (IOException ioe) {
                    Log.e("SYNC getUpdate", "io error", ioe);
                } catch (SecurityException se) {
                    Log.e("SYNC getUpdate", "security error", se);
                }
                // Errors are logged here. onPostExecute then reports the failure and registers
                // nothing.
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (!downloaded) {
                    Toast.makeText(SetCallerTuneAct.this, "Download Failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Asks the media scanner to index the file, and also writes a MediaStore row
                // directly below.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, file.getName());
                values.put(MediaStore.MediaColumns.SIZE, file.length());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                values.put(MediaStore.Audio.Media.DURATION, 230);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, ringtone);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, notification);
                values.put(MediaStore.Audio.Media.IS_ALARM, alarm);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                Log.i("TAG", "the absolute path of the file is :" + file.getAbsolutePath());
                Uri mediaUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                // Deleting any row with the same DATA path before the insert keeps one row per
                // file when the same tune is set again.
                getContentResolver().delete(mediaUri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                // RingtoneManager receives the URI of this inserted row, not the file URI.
                Uri uri = getContentResolver().insert(mediaUri, values);
                System.out.println("uri==" + mediaUri);
                Log.i("TAG", "the ringtone uri is :" + uri);
                if (type == 1) {
                    RingtoneManager.setActualDefaultRingtoneUri(SetCallerTuneAct.this,
                            RingtoneManager.TYPE_RINGTONE, uri);
                    Toast.makeText(SetCallerTuneAct.this,"Set Ringtone Successfully",
                            Toast.LENGTH_SHORT).show();
                }
                else if (type == 2) {
                    RingtoneManager.setActualDefaultRingtoneUri(SetCallerTuneAct.this,
                            RingtoneManager.TYPE_NOTIFICATION, uri);
                    Toast.makeText(SetCallerTuneAct.this,"Set Notification Tone Successfully",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    RingtoneManager.setActualDefaultRingtoneUri(SetCallerTuneAct.this,
                            RingtoneManager.TYPE_ALARM, uri);
                    Toast.makeText(SetCallerTuneAct.this,"Set Alarm Tone Successfully",
                            Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Builds the tune adapter with a listener for each row's menu and play button, and attaches it
     * with a vertical layout. It is called from FetchTuneListTask.onPostExecute only when
     * categories were parsed.
     */
    public void setupTuneList() {
        tuneAdapter = new TuneListAdapter(this, tunes, new TuneActionListener() {
            @Override
            public void onMenuClick(View view, final int position) {
                // Recorded before the dialog opens; the Download action and onActivityResult read
                // it after this callback has returned.
                selectedTuneUrl = tunes.get(position).url;
                final Dialog dialog = new Dialog(SetCallerTuneAct.this, R.style.DialogSlideAnim);
                dialog.setContentView(R.layout.di_dialog_menu);
                // The dialog slides in at the bottom, and a touch outside it does not close it.
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation1;
                dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
                dialog.setCanceledOnTouchOutside(false);
                LinearLayout ringtone = dialog.findViewById(R.id.ringtone);
                LinearLayout notification = dialog.findViewById(R.id.notification);
                LinearLayout alarm = dialog.findViewById(R.id.alarm);
                LinearLayout contact = dialog.findViewById(R.id.contact);
                LinearLayout download = dialog.findViewById(R.id.download);
                ringtone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadAndSetTone(position, true, false, false, 1);
                        dialog.dismiss();
                    }
                });
                notification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadAndSetTone(position, false, true, false, 2);
                        dialog.dismiss();
                    }
                });
                alarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadAndSetTone(position, false, false, true, 3);
                        dialog.dismiss();
                    }
                });
                contact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Request code 2015 is matched in onActivityResult; the picker returns a
                        // row from the phone numbers table.
                        startActivityForResult(new Intent(Intent.ACTION_PICK,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 2015);
                    }
                });
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        String filePath = new File(String.valueOf(Environment.getExternalStorageDirectory())).getAbsolutePath();
                        String fileName = tunes.get(position).fileName;
                        // Checks the dot-prefixed folder, which is the same place the target below
                        // points to and where onActivityResult looks.
                        File file = new File(filePath + "/.SetCallerTune/" + fileName);
                        if (file.isFile()) {
                            Toast.makeText(SetCallerTuneAct.this,"Already Downloaded !",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                            File dir = new File(downloadPath + "/.SetCallerTune/");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            // Any stale file at the target is removed before the task writes it.
                            File target = new File(dir, tunes.get(position).fileName);
                            if (target.exists()) {
                                target.delete();
                            }
                            // selectedTuneUrl was set from tunes[position].url when this menu
                            // opened, so it matches the file name used for target.
                            new TuneDownloadTask(SetCallerTuneAct.this, selectedTuneUrl, target).execute();
                        }
                    }
                });
                dialog.show();
            }

            // type -1 pauses the current tune. Any other value stops and releases the old player,
            // then streams tunes[position] in a new one. The adapter is notified after a pause or
            // a start so the rows can redraw.
            @Override
            public void onPlayClick(final int position, int type, ImageView container) {
                // The loading dialog is dismissed in the pause branch, in onPrepared, or when the
                // tune fails to prepare.
                LoadingDialogHelper.show(SetCallerTuneAct.this);
                if(type == -1) {
                    LoadingDialogHelper.dialog.dismiss();
                    if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        tuneAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Releasing first means only one player is alive; stopPlayer nulls the field
                    // before a new player is assigned.
                    stopPlayer();
                    try {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(tunes.get(position).url);
                        // prepareAsync returns at once; playback starts in onPrepared.
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mediaPlayer.start();
                                LoadingDialogHelper.dialog.dismiss();
                                tuneAdapter.notifyDataSetChanged();
                            }
                        });
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                LoadingDialogHelper.dialog.dismiss();
                                // Returning true marks the error as handled, so MediaPlayer does
                                // not go on to call an OnCompletionListener.
                                return true;
                            }
                        });
                    } catch (Exception e) {
                        LoadingDialogHelper.dialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }
        });

        tuneList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        tuneList.setLayoutManager(layoutManager);
        tuneList.setAdapter(tuneAdapter);
    }


    /**
     * Acts only on request 2015 from the Contact action with RESULT_OK. It reads the picked phone
     * number, finds the tune file saved by the Download action, registers it in MediaStore as a
     * ringtone, and stores the new row's URI as the contact's CUSTOM_RINGTONE.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 2015) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // number stays null when the picked URI returns no rows.
            Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
            String number = null;
            if (cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                number = cursor.getString(column);
                Log.e("conta",number);
            }
            cursor.close();
            ContentValues content = new ContentValues();
            ContentResolver resolver = getContentResolver();
            String filePath = String.valueOf(Environment.getExternalStorageDirectory());
            // The tune's file as the menu's Download action saved it.
            String rings = ".SetCallerTune";
            // The file name is selectedTuneUrl after its last '/', the same rule FetchTuneListTask
            // used to build fileName, so it names the file the Download action wrote.
            File file = new File(filePath + "/" + rings + "/" + selectedTuneUrl.substring(selectedTuneUrl.lastIndexOf('/') + 1));
            if (file.exists()) {
                // Remove any existing media store entry for this path
                resolver.delete(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});

                // PhoneLookup maps the number to the contact's _ID and LOOKUP_KEY, read as columns
                // 0 and 1 in projection order; they build the contact URI updated below.
                Cursor my_cursor = getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number), new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY}, null, null, null);
                if(my_cursor != null && my_cursor.moveToFirst()) {
                    my_cursor.moveToFirst();
                    Uri contactUri = ContactsContract.Contacts.getLookupUri(my_cursor.getLong(0), my_cursor.getString(1));
                    content.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                    content.put(MediaStore.MediaColumns.TITLE, file.getName());
                    content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    // If the insert returns null, the contact is left unchanged and no toast is
                    // shown.
                    Uri newUri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), content);
                    if (newUri != null) {
                        String myUri = newUri.toString();
                        // The same ContentValues object is reused: it is cleared and then holds
                        // only CUSTOM_RINGTONE for the contact update.
                        content.clear();
                        content.put(ContactsContract.Contacts.CUSTOM_RINGTONE, myUri);
                        Log.e("Uri String for " + ContactsContract.Contacts.CONTENT_URI, myUri);
                        resolver.update(contactUri, content, null, null);
                        Toast.makeText(SetCallerTuneAct.this,"Set Contact Tone Successfully",
                                Toast.LENGTH_LONG).show();
                    }
                }
                if (my_cursor != null) {
                    my_cursor.close();
                }
            } else {
                Toast.makeText(SetCallerTuneAct.this,"File does not exist",
                        Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any player is released here: playing, paused or never used.
        stopPlayer();
    }

    /**
     * Only a playing player is released here; a paused one stays until onPlayClick replaces it or
     * onDestroy runs.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopPlayer();
        }
    }

    /**
     * Calls stop and then release, and nulls the field so repeated calls do nothing. onPlayClick,
     * onPause and onDestroy all free the player through this method.
     */
    public void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


}
