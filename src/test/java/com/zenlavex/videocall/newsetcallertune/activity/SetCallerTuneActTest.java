/*
 * Drives the caller-tune screen under Robolectric. Tests either publish a remote config or use the
 * shipped defaults, launch SetCallerTuneAct and wait until its category list has an adapter. They
 * then act on the first tune row and its menu dialog and check the lists, toasts, dialogs and
 * media player, and the files and provider rows left behind. AsyncTasks run on real threads, so
 * waits idle the main looper in a loop.
 */
package com.zenlavex.videocall.newsetcallertune.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.videocall.newsetcallertune.R;

import e8.RemoteConfigBackend;
import loading.LoadingDialogHelper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SetCallerTuneActTest {
    /**
     * The content every downloaded or copied tune file is compared against.
     */
    private static final byte[] TUNE = "tune bytes".getBytes();
    private SetCallerTuneAct act;
    private String tuneUrl;

    /** Publishes one category "Mine" holding one tune: a file: URL of a file written here. */
    private void publishTune() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        Files.write(file.toPath(), TUNE);
        tuneUrl = file.toURI().toString();
        // The JSON has the shape the screen reads: a callretune array of categories, each with a
        // name and a ct_url array of tune URLs.
        RemoteConfigBackend.publish("new_set_caller_tune_jio", "{\"callretune\":[{\"name\":\"Mine\",\"ct_url\":[\"" + tuneUrl + "\"]}]}");
    }

    private void launch() {
        act = Robolectric.buildActivity(SetCallerTuneAct.class).setup().get();
        // An adapter on the category list marks that the screen has finished loading its
        // categories.
        waitFor(() -> act.categoryList.getAdapter() != null);
    }

    /** Idles the main looper until done holds, while AsyncTasks run on their own threads. */
    private static void waitFor(BooleanSupplier done) {
        // Up to 200 rounds of about 10 ms each; the idle after the loop runs anything posted by a
        // task that ended in the last round.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static List<TextView> texts(RecyclerView list, int id) {
        List<TextView> texts = new ArrayList<>();
        // Only the rows currently laid out as children are read.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(list.getChildAt(i).findViewById(id));
        }
        return texts;
    }

    private static List<String> strings(List<TextView> views) {
        List<String> strings = new ArrayList<>();
        views.forEach(view -> strings.add(view.getText().toString()));
        return strings;
    }

    /** Checks the category names and which one is coloured as selected. */
    private void assertCategories(int selected, String... names) {
        List<TextView> titles = texts(act.categoryList, R.id.tvCategoryName);
        assertEquals(Arrays.asList(names), strings(titles));
        for (int i = 0; i < titles.size(); i++) {
            // The selected category's name is drawn in colorPrimary, and every other name in
            // white.
            int colour = act.getColor(i == selected ? R.color.colorPrimary : R.color.white);
            assertEquals(colour, titles.get(i).getCurrentTextColor());
        }
    }

    private void assertTunes(String... names) {
        assertEquals(Arrays.asList(names), strings(texts(act.tuneList, R.id.tvTuneName)));
    }

    private View row() {
        return act.tuneList.getChildAt(0);
    }

    /**
     * Opens the first row's menu and taps the given action in the dialog it shows.
     */
    private void menu(int action) {
        row().findViewById(R.id.ivMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
    }

    private void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private int iconOf(View button) {
        // The resource ID the drawable was loaded from tells the play and pause icons apart.
        return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void shippedDefaultsShowAsCategoriesAndTunes() {
        launch();
        // With nothing published, three default categories appear, the first one selected and
        // showing its three tunes.
        assertCategories(0, "Romantic", "Devotional", "Funny");
        assertTunes("love_song.mp3", "first_date.mp3", "heartbeat.mp3");
    }

    @Test
    public void publishedParametersAreFetchedAndActivated() throws Exception {
        publishTune();
        launch();
        assertCategories(0, "Mine");
        assertTunes("song.mp3");
    }

    @Test
    public void unparsableConfigIsFetchedOnceMoreAndTheScreenSettles() throws Exception {
        RemoteConfigBackend.publish("new_set_caller_tune_jio", "not json");
        AtomicInteger parses = new AtomicInteger();
        // Every AsyncTask run goes through this executor and is counted.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            parses.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        });
        launch();
        // A fixed wait, as there is no condition that marks the screen giving up.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // Two runs are expected: the first fetch and one more after the parse fails; after that
        // the progress dialog is closed and no category is listed.
        assertEquals(2, parses.get());
        assertFalse(act.progressDialog.isShowing());
        assertEquals(0, act.categoryList.getAdapter().getItemCount());
    }

    @Test
    public void offlineShowsOnlyTheAlert() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // No active network makes the screen offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        act = Robolectric.buildActivity(SetCallerTuneAct.class).setup().get();
        shadowOf(getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("No Internet Connection", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The alert is the only dialog, and no category adapter is set.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(act.categoryList.getAdapter());
    }

    @Test
    public void clickedCategoryShowsItsTunes() {
        launch();
        // The second category becomes selected, and its two tunes replace the list.
        act.categoryList.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertCategories(1, "Romantic", "Devotional", "Funny");
        assertTunes("morning_prayer.mp3", "aarti.mp3");
    }

    @Test
    public void playThenPause() throws Exception {
        publishTune();
        // MediaInfo gives the tune a 1000 ms duration and no preparation delay, so it can start at
        // once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tuneUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));
        launch();
        row().findViewById(R.id.ivPlay).performClick();
        shadowOf(getMainLooper()).idle();
        // mediaPlayer is a static field of the activity, read here after the tap.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(SetCallerTuneAct.mediaPlayer).getState());
        assertEquals(R.mipmap.ic_pause, iconOf(row().findViewById(R.id.ivPlay)));

        row().findViewById(R.id.ivPlay).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(SetCallerTuneAct.mediaPlayer).getState());
        assertEquals(R.mipmap.ic_play, iconOf(row().findViewById(R.id.ivPlay)));
    }

    @Test
    public void loadingDialogClosesWhenNothingPlaysOrTheTuneFails() throws Exception {
        publishTune();
        launch();
        row().findViewById(R.id.ivPlay).performClick(); // no stream can be opened for it yet
        // The loading dialog is closed even though nothing could play.
        assertFalse(LoadingDialogHelper.dialog.isShowing());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tuneUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));
        row().findViewById(R.id.ivPlay).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)); // the tune ends; its row still shows pause
        row().findViewById(R.id.ivPlay).performClick();
        // Tapping the row of the ended tune leaves no loading dialog open.
        assertFalse(LoadingDialogHelper.dialog.isShowing());

        // Rebinding the rows resets them before the next tap; the player then reports an error,
        // which must also close the dialog.
        act.tuneAdapter.notifyDataSetChanged();
        shadowOf(getMainLooper()).idle();
        row().findViewById(R.id.ivPlay).performClick();
        shadowOf(SetCallerTuneAct.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(LoadingDialogHelper.dialog.isShowing());
    }

    @Test
    public void ringtoneNotificationAndAlarmFromTheMenu() throws Exception {
        // Media rows the screen inserts go to FakeProviders.Media under the media authority.
        Robolectric.setupContentProvider(FakeProviders.Media.class, "media");
        publishTune();
        launch();
        File file = new File(Environment.getExternalStorageDirectory(), "SetCallerTune/song.mp3");
        File tune = new File(Uri.parse(tuneUrl).getPath());
        // With the source renamed, the download fails and no default ringtone is set; the original
        // name is restored afterwards.
        tune.renameTo(new File(tune.getPath() + ".gone"));
        menu(R.id.ringtone);
        waitForToast("Download Failed");
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(act, RingtoneManager.TYPE_RINGTONE));
        new File(tune.getPath() + ".gone").renameTo(tune);
        // Each case holds the menu action, the RingtoneManager type, the flag column and the
        // expected toast.
        Object[][] cases = {
                {R.id.ringtone, RingtoneManager.TYPE_RINGTONE, "is_ringtone", "Set Ringtone Successfully"},
                {R.id.notification, RingtoneManager.TYPE_NOTIFICATION, "is_notification", "Set Notification Tone Successfully"},
                {R.id.alarm, RingtoneManager.TYPE_ALARM, "is_alarm", "Set Alarm Tone Successfully"}};
        for (Object[] c : cases) {
            menu((int) c[0]);
            waitForToast((String) c[3]);
            // Each setting copies the tune into SetCallerTune on external storage.
            assertTrue(Arrays.equals(TUNE, Files.readAllBytes(file.toPath())));
            // The default for the type points at a media row whose _data is that file and whose
            // flag for the type is 1.
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(act, (int) c[1]);
            try (Cursor row = act.getContentResolver().query(uri, null, null, null, null)) {
                assertTrue(row.moveToFirst());
                assertEquals(file.getAbsolutePath(), row.getString(row.getColumnIndex("_data")));
                assertEquals(1, row.getInt(row.getColumnIndex((String) c[2])));
            }
        }
    }

    @Test
    public void contactToneFromTheMenu() throws Exception {
        Robolectric.setupContentProvider(FakeProviders.Media.class, "media");
        FakeProviders.Contacts contacts = Robolectric.setupContentProvider(FakeProviders.Contacts.class, "com.android.contacts");
        publishTune();
        launch();
        // Without a downloaded file the contact tone fails; after a download from the menu it
        // succeeds.
        for (String toast : new String[]{"File does not exist", "Set Contact Tone Successfully"}) {
            if (toast.startsWith("Set")) {
                menu(R.id.download); // the contact's tone is the downloaded file
                waitForToast("Download Complete");
            }
            menu(R.id.contact);
            Intent picker = shadowOf(act).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, picker.getAction());
            // The picker's result is a phone data URI, which FakeProviders.Contacts answers with
            // its one contact.
            shadowOf(act).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/1")));
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        // The custom ringtone stored on the contact is a media URI; its row is a ringtone pointing
        // at the downloaded file in .SetCallerTune.
        try (Cursor row = act.getContentResolver().query(Uri.parse(contacts.customRingtone), null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(row.getColumnIndex("is_ringtone")));
            assertEquals(new File(Environment.getExternalStorageDirectory(), ".SetCallerTune/song.mp3").getPath(), row.getString(row.getColumnIndex("_data")));
        }
    }

    @Test
    public void downloadWritesTheTuneAndSaysSoTheSecondTime() throws Exception {
        publishTune();
        launch();
        // The first download copies the tune into .SetCallerTune on external storage.
        menu(R.id.download);
        waitForToast("Download Complete");
        File file = new File(Environment.getExternalStorageDirectory(), ".SetCallerTune/song.mp3");
        assertTrue(Arrays.equals(TUNE, Files.readAllBytes(file.toPath())));
        // A second download finds the file and says so at once, with no wait.
        menu(R.id.download);
        assertEquals("Already Downloaded !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backIconAndBackKeyLeaveTheScreen() {
        launch();
        // The back icon finishes the screen.
        act.findViewById(R.id.back).performClick();
        assertTrue(act.isFinishing());

        launch();
        assertFalse(act.isFinishing());
        // Both the down and the up event are sent, making a full key press.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(act.isFinishing());
    }
}
