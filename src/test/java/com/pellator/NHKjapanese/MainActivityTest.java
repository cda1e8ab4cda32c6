/*
 * Drives the real MainActivity under Robolectric against the bundled lessons asset, following a
 * user from the drawer into the lesson, culture and download screens. select() fires a drawer item
 * and drains the main looper so fragment transactions commit. clickThumbnail() taps a row's image
 * and returns the intent the activity tried to start, which some tests use to build
 * LessonDetailActivity themselves. The storage tests create and delete files in the public
 * external folder the app reads, and ShadowLegacyRequest lets DownloadManager requests point into
 * that folder.
 */
package com.pellator.NHKjapanese;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowLegacyRequest.class)
public class MainActivityTest {

    /**
     * The host's part: Robolectric's Request shadow refuses non-standard folders as Android 10 does
     * for every app; this app targets 28, where the folder is made.
     */
    @Implements(DownloadManager.Request.class)
    public static class ShadowLegacyRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * Robolectric injects the real Request here so the shadowed method can return it for
         * chaining, as the framework method does.
         */
        @RealObject DownloadManager.Request request;

        /**
         * Creates the named folder under the public external storage root, then delegates to
         * setDestinationFromBase, so a request aimed at the app's own folder is accepted.
         */
        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File folder = Environment.getExternalStoragePublicDirectory(dirType);
            folder.mkdirs();
            setDestinationFromBase(folder, subPath);
            return request;
        }
    }

    /**
     * Built anew for each test method, since JUnit makes one instance of the class per test.
     * setup() runs onCreate, so the lessons item is already selected when a test starts.
     */
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    void select(int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav)).getMenu().performIdentifierAction(itemId, 0);
        // Fragment commits are posted to the main looper. Idling it makes the replace or remove
        // take effect before the content container is checked.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns the laid-out child at that index. This matches the adapter position only while every
     * row is on screen and the list has not scrolled.
     */
    View row(int position) {
        return ((RecyclerView) activity.findViewById(R.id.list)).getChildAt(position);
    }

    @Test
    public void opensOnLessonsAndTheDrawerSwitchesScreens() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        assertEquals("Lessons", activity.getSupportActionBar().getTitle());
        // The test expects three lessons from the asset, all laid out as children; row 2 is the
        // third lesson.
        assertEquals(3, list.getChildCount());
        assertEquals("Ikura desu ka", ((TextView) row(2).findViewById(R.id.post_title)).getText().toString());

        select(R.id.nav_culture);
        assertEquals("Culture", activity.getSupportActionBar().getTitle());
        assertTrue(list.getAdapter() instanceof JPCornerAdapter);

        select(R.id.nav_download);
        assertEquals("Download", activity.getSupportActionBar().getTitle());
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof DownloadFragment);

        select(R.id.nav_lessons);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(list.getAdapter() instanceof LessonsAdapter);
    }

    Intent clickThumbnail(int position) {
        row(position).findViewById(R.id.post_image).performClick();
        // Robolectric does not launch the intent; it only queues it. This pops the next one, and
        // tests build the target activity from it themselves.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aLessonThumbnailOpensTheLessonWithItsDialogue() {
        Intent intent = clickThumbnail(1);
        assertEquals(LessonDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Lesson2.mp3", intent.getStringExtra("txtMp3"));

        // Makes AsyncTasks run on the calling thread, so any background work LessonDetailActivity
        // starts has finished before the looper is idled and the WebView is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LessonDetailActivity lesson = Robolectric.buildActivity(LessonDetailActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        String page = shadowOf((WebView) lesson.findViewById(R.id.wblesson)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<b>KORE WA NAN DESU KA</b>"));
        // The dialogue is expected as a table. Each row holds the speaker in red, then the
        // Japanese line, its romanized form and its English in separate coloured paragraphs.
        assertTrue(page.contains("<table><tr><td align=\"left\" valign=\"top\" nowrap=\"nowrap\"><p style='color:red'>Anna"
                + "</p></td><td><p style='color:#FF4700'>これはなんですか。</p><p style='color:green'>Kore wa nan desu ka."));
        assertTrue(page.contains("<p style='color:blue'>That is a book.</p><td></tr></table>"));
    }

    @Test
    public void aDownloadedLessonPlaysAndPauses() throws Exception {
        // The empty file only has to exist at the path the activity checks. addMediaInfo gives
        // ShadowMediaPlayer a 60000 ms duration with no preparation delay for that path, so
        // prepare and play succeed.
        File mp3 = new File(Environment.getExternalStoragePublicDirectory("/examplestudio/StudyJapaneseEN/"), "Lesson1.mp3");
        mp3.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        LessonDetailActivity lesson = Robolectric.buildActivity(LessonDetailActivity.class, clickThumbnail(0)).setup().get();
        // Deleted once the activity is built so no file is left behind for later tests; the player
        // is still expected to be visible after idling.
        mp3.delete();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.player).getVisibility());

        View play = lesson.findViewById(R.id.play);
        play.performClick();
        assertTrue(lesson.mediaPlayer.isPlaying());
        // The play button's background switches between the pause and play icons to show the
        // state. getCreatedFromResId names the resource each drawable came from.
        assertEquals(R.mipmap.ic_pause_circle_filled_black_24dp, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertFalse(lesson.mediaPlayer.isPlaying());
        assertEquals(R.mipmap.ic_play_circle_filled_black_24dp, shadowOf(play.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aLessonWithoutAudioSaysSoAndHidesThePlayer() {
        // Row 2's lesson has no audio file on disk, so the player is expected to be INVISIBLE
        // rather than GONE, and a Snackbar carries the notmp3file text.
        LessonDetailActivity lesson = Robolectric.buildActivity(LessonDetailActivity.class, clickThumbnail(2)).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.INVISIBLE, lesson.findViewById(R.id.player).getVisibility());
        TextView snackbar = (TextView) lesson.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(lesson.getString(R.string.notmp3file), snackbar.getText().toString());
    }

    @Test
    public void cultureRowsPreviewTheTipAndOpenIt() {
        select(R.id.nav_culture);
        assertEquals("Bowing", ((TextView) row(0).findViewById(R.id.tip_title)).getText().toString());
        assertEquals("People in Japan bow when they meet. A small bow is fine among friends.",
                ((TextView) row(0).findViewById(R.id.cases)).getText().toString());

        // Culture rows reuse the post_image id for their thumbnail, so clickThumbnail works here
        // too. The tip content is passed unchanged from the parsed lesson.
        Intent intent = clickThumbnail(0);
        assertEquals(JPCornerDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("txtId"));
        assertEquals("Bowing", intent.getStringExtra("txtTipTitle"));
        assertEquals(activity.lessons.get(0).getTipContent(), intent.getStringExtra("txtTipContent"));
    }

    @Test
    public void downloadQueuesTheLessonAudioAndDeleteRemovesIt() throws Exception {
        File lesson2 = new File(Environment.getExternalStoragePublicDirectory("/examplestudio/StudyJapaneseEN/"), "Lesson2.mp3");
        lesson2.createNewFile();
        // Granting the permission first lets the row buttons act at once instead of prompting.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        select(R.id.nav_download);
        ListView rows = (ListView) activity.findViewById(R.id.downloadlist);
        // The list is expected to hold 50 lessons, more than the asset's three. getView is called
        // directly for the last one because it is off screen.
        assertEquals(50, rows.getAdapter().getCount());
        View last = rows.getAdapter().getView(49, null, rows);
        assertEquals("Lesson 50", ((TextView) last.findViewById(R.id.title)).getText().toString());

        // No Lesson1.mp3 exists, so row 0 offers Download. Row 1 matches the Lesson2.mp3 created
        // above, so it offers Delete.
        Button download = (Button) rows.getChildAt(0).findViewById(R.id.action);
        assertEquals("Download", download.getText().toString());
        download.performClick();
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, manager.getRequestCount());
        DownloadManager.Request request = manager.getRequest(0);
        assertTrue(shadowOf(request).getUri().toString().endsWith("/Lesson1.mp3"));
        // The button is expected to stay disabled once its request is queued.
        assertFalse(download.isEnabled());

        Button delete = (Button) rows.getChildAt(1).findViewById(R.id.action);
        assertEquals("Delete", delete.getText().toString());
        delete.performClick();
        assertFalse(lesson2.exists());
        // Deleting removes the file and switches the same button back to Download.
        assertEquals("Download", delete.getText().toString());
    }

    @Test
    public void theDownloadScreenAsksForStorageAndADenialSaysSoAndQueuesNothing() {
        select(R.id.nav_download);
        // Opening the download screen is expected to request the storage permission before any
        // button is pressed.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // A denial delivered to the activity's result callback is expected to produce the App
        // Settings toast.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied! Please allow this permission in App Settings to save audio files.", ShadowToast.getTextOfLatestToast());

        // With a rationale allowed and the permission still denied, pressing Download queues
        // nothing, leaves the button enabled and shows a toast that starts "Write External Storage
        // permission".
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Button download = (Button) ((ListView) activity.findViewById(R.id.downloadlist)).getChildAt(0).findViewById(R.id.action);
        download.performClick();
        assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        assertTrue(download.isEnabled());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Write External Storage permission"));
    }
}
