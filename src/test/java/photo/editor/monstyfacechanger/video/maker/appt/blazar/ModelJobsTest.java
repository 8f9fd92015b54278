/*
 * Robolectric tests that drive the effects screen of NewPhotoActivity end to end and check what
 * lands on disk, in the media store and in started activities. Each test builds or reopens a photo
 * through the ModelTestSupport helpers, waits for the screen to settle, acts through buttons,
 * dialogs, touch events or the model, and then polls for the outcome.
 */
package photo.editor.monstyfacechanger.video.maker.appt.blazar;

import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import photo.editor.monstyfacechanger.video.maker.R;
import photo.editor.monstyfacechanger.video.maker.appt.datamanager.DataManager;
import photo.editor.monstyfacechanger.video.maker.appt.home.ShareActivity;
import photo.editor.monstyfacechanger.video.maker.appt.newphoto.NewPhotoActivity;
import photo.editor.monstyfacechanger.video.maker.effects.Edit;
import photo.editor.monstyfacechanger.video.maker.effects.Ghost2;
import photo.editor.monstyfacechanger.video.maker.effects.Wolf;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.editor.monstyfacechanger.video.maker.appt.blazar.ModelTestSupport.*;

/**
 * The effects screen's jobs through NewPhotoActivity, EffectsFragment, the model and DataManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ModelJobsTest {

    @Before
    public void setUp() {
        // Every test starts from DataManager bound to the test application.
        DataManager.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newPhotoIsSavedOnBackWithItsEffectAndReopensWithIt() throws Exception {
        NewPhotoActivity activity = newPhoto();
        settle(activity);
        tap(activity, Wolf.class);
        settle(activity);

        // Going back saves the photo; the test waits for the activity to finish before reading the
        // folders.
        activity.onBackPressed();
        waitFor(activity::isFinishing);

        File[] saved = DataManager.getAllImageDirs();
        // A new photo gives exactly one saved folder.
        assertEquals(1, saved.length);
        assertTrue(new File(saved[0], "face.png").isFile());
        // The eyes and the mouth, y counted up from the bottom of the 64-pixel photo.
        assertEquals("20.0 40.0\n44.0 40.0\n32.0 16.0\n",
                new String(Files.readAllBytes(new File(saved[0], "FaceCoordinates.txt").toPath())));

        // Reopening the saved folder must bring back the same effect class and the engine's
        // applied effect.
        Model reopened = model(open(saved[0]));
        assertTrue(reopened.getEffect() instanceof Wolf);
        assertEquals(100, reopened.getEngine().getGl2jniLib().getAppliedEffect());
    }

    @Test
    public void reopenedPhotoIsSavedOverItsFolderWithItsNewEffect() throws Exception {
        DataManager.saveWorkingImage(); // a saved photo folder, empty: loading it sets the defaults
        File folder = DataManager.getAllImageDirs()[0];
        NewPhotoActivity activity = open(folder);
        settle(activity);
        tap(activity, Ghost2.class);
        settle(activity);
        activity.onBackPressed();
        waitFor(activity::isFinishing);

        assertTrue(model(open(folder)).getEffect() instanceof Ghost2);
        // Still one folder: the reopened photo is written over its own folder, not into a new one.
        assertEquals(1, DataManager.getAllImageDirs().length);
    }

    @Test
    public void savedImageIsWrittenUnderImageRecordedAndShared() throws Exception {
        NewPhotoActivity activity = newPhoto();
        final Model model = model(activity);
        settle(activity);

        activity.mEffectsFragment.shareButtonClick();
        // The share dialog's save-image button starts the save.
        ShadowDialog.getLatestDialog().findViewById(R.id.saveimage).performClick();
        // A frame is drawn before and after waiting for the model's flag, so the save has a frame
        // to take and its main-thread follow-up runs.
        frame(activity);
        waitFor(() -> model.mSaveImageToGallery);
        frame(activity);

        // The JPEG lands under the export path's Image folder, under the name the model chose.
        String jpeg = DataManager.getExportPath() + "/Image/" + model.currentJpegName;
        assertTrue(new File(jpeg).isFile());

        // The record given to the media store.
        ShadowContentResolver.InsertStatement record = lastMediaRecord();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, record.getUri());
        assertEquals(jpeg, record.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.image_saved)));

        // The share screen gets the same path and the PHOTO mode.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(jpeg, share.getStringExtra("shareimagepath"));
        assertEquals("PHOTO", share.getStringExtra("sharemode"));
    }

    @Test
    public void savedVideoIsWrittenUnderVideoRecordedAndShared() throws Exception {
        NewPhotoActivity activity = newPhoto();
        final Model model = model(activity);
        settle(activity);

        activity.mEffectsFragment.shareButtonClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.savevideo).performClick();
        frame(activity); // encodes through ffmpegPipe; the gallery record follows on the main thread
        waitFor(activity::isFinishing);

        String mp4 = DataManager.getExportPath() + "/Video/" + model.currentVideoName;
        // A four-digit year, then month and day, an underscore, hours, minutes and seconds joined
        // by dashes, and an .mp4 extension.
        assertTrue(model.currentVideoName.matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.mp4"));
        assertTrue(new File(mp4).isFile());

        ShadowContentResolver.InsertStatement record = lastMediaRecord();
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, record.getUri());
        assertEquals(mp4, record.getContentValues().getAsString(MediaStore.Video.Media.DATA));

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(mp4, share.getStringExtra("shareimagepath"));
        assertEquals("VIDEO", share.getStringExtra("sharemode"));
    }

    @Test
    public void gifExportWritesAGifAndRecordsItAsOne() throws Exception {
        NewPhotoActivity activity = newPhoto();
        final Model model = model(activity);
        settle(activity);
        // The GIF flag is set before saveVideo, which then writes a .gif into the Video folder.
        model.isExportingGif = true;
        model.saveVideo();
        frame(activity);

        String gif = DataManager.getExportPath() + "/Video/" + model.currentVideoName;
        assertTrue(gif.endsWith(".gif"));
        assertTrue(new File(gif).isFile());
        ContentValues record = lastMediaRecord().getContentValues();
        assertEquals(gif, record.getAsString(MediaStore.Video.Media.DATA));
        // The record sits in the video table, with a MIME type marking it as a GIF.
        assertEquals("image/gif", record.getAsString(MediaStore.Video.Media.MIME_TYPE));
    }

    /** Leaving the screen while a save waits for its frame: the save ends without a share screen. */
    @Test
    public void leavingTheScreenWhileSavingOpensNoShareScreenAndDoesNotCrash() throws Exception {
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on any thread land in crash instead of ending the run; the previous handler
        // is restored in finally so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            // Both the image save and the video save are tried, each on a fresh activity.
            for (int button : new int[]{R.id.saveimage, R.id.savevideo}) {
                NewPhotoActivity activity = newPhoto();
                settle(activity);
                // Activities started earlier are cleared, so only one started during the save
                // would be seen.
                shadowOf(activity).clearNextStartedActivities();
                activity.mEffectsFragment.shareButtonClick();
                ShadowDialog.getLatestDialog().findViewById(button).performClick();
                // commitNow removes the fragment synchronously, before the save's frame is drawn.
                activity.getFragmentManager().beginTransaction().remove(activity.mEffectsFragment).commitNow();
                frame(activity);
                Thread.sleep(2500); // the save thread's polls come each second
                shadowOf(getMainLooper()).idle();

                assertNull(crash.get());
                assertNull(shadowOf(activity).getNextStartedActivity());
                assertFalse(activity.isFinishing());
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }


    @Test
    public void editModeDragOnTheViewIsAppliedByTheApplyButton() throws Exception {
        NewPhotoActivity activity = newPhoto();
        settle(activity);
        tap(activity, Edit.class);
        final View controls = activity.findViewById(R.id.edit_control_view);
        assertEquals(View.VISIBLE, controls.getVisibility());

        View glView = activity.findViewById(R.id.glTestView);
        long t = SystemClock.uptimeMillis();
        // A drag of 30 pixels right and 10 down on the GL view, all events sharing one down time.
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 130, 110, 0));
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 130, 110, 0));
        activity.findViewById(R.id.edit_apply_button).performClick();

        // The apply button records exactly one edit in the engine.
        assertEquals(1, model(activity).getEngine().getGl2jniLib().getAppliedEdits());
        // A frame is drawn on each poll until the edit controls hide.
        waitFor(() -> {
            frame(activity);
            return controls.getVisibility() != View.VISIBLE;
        });
    }
}
