/*
 * Drives My Creations from the home screen over files written into the export folder, and the
 * share screen that a creation opens. export writes zero-filled files of a chosen size under
 * Image/ or Video/. openShare walks from home through the creations list and the first image row
 * to a built ShareActivity. list idles the main looper before reading the grid, so pending binds
 * and tab switches have run. The first test checks listing, the size shown, the 1 KiB filter and
 * deletion; the second checks the share intent's content Uri and the toasts shown when target apps
 * are missing.
 */
package photo.editor.monstyfacechanger.video.maker.appt.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import photo.editor.monstyfacechanger.video.maker.R;
import photo.editor.monstyfacechanger.video.maker.appt.datamanager.DataManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.editor.monstyfacechanger.video.maker.appt.home.ScreensTestSupport.launch;

/**
 * My creations from the home screen: the exported images and videos, and the share screen a
 * creation opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CreationsTest {

    /**
     * name includes the Image/ or Video/ subfolder; FileOutputStream does not create folders, so
     * the subfolder must already exist once DataManager is initialized.
     */
    static File export(String name, int size) throws Exception {
        File file = new File(DataManager.getExportPath(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is size zero bytes, so only the file length matters to the list.
            out.write(new byte[size]);
        }
        return file;
    }

    static RecyclerView list(Creation_Activity creations) {
        // Idling first lets the RecyclerView bind its rows before callers read view holders or
        // counts.
        shadowOf(getMainLooper()).idle();
        return (RecyclerView) creations.findViewById(R.id.rv_mycreation);
    }

    /** Home → My Creations → the newest image → its share screen. */
    static ShareActivity openShare(Creation_Activity[] creations) throws Exception {
        // With the camera launch off, the splash starts nothing, and the next started activity is
        // the creations screen.
        MainActivity.shouldLaunchCamera = false;
        MainActivity main = launch();
        main.findViewById(R.id.photo_list_creations).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Creation_Activity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started activities, so the recorded intent is built into a real
        // activity by hand.
        creations[0] = Robolectric.buildActivity(Creation_Activity.class, intent).setup().get();
        // Tapping the image in row 0 starts the share screen, whose recorded intent is then built
        // into a ShareActivity.
        list(creations[0]).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_creationimage).performClick();
        Intent share = shadowOf(creations[0]).getNextStartedActivity();
        return Robolectric.buildActivity(ShareActivity.class, share).setup().get();
    }

    @Test
    public void creationsListImagesAndVideosAndTheShareScreenDeletesOne() throws Exception {
        DataManager.initialize(RuntimeEnvironment.getApplication());
        // Of 1.jpg and 2.jpg at 2048 bytes each and 3.jpg at 1024, the test expects 2.jpg at row 0
        // and leaves 3.jpg out through the size filter checked below.
        export("Image/1.jpg", 2048);
        File newest = export("Image/2.jpg", 2048);
        export("Image/3.jpg", 1024);
        File video = export("Video/1.mp4", 4096);
        Creation_Activity[] creations = new Creation_Activity[1];
        ShareActivity share = openShare(creations);
        // Creation_Activity keeps its live instance in a static field, and the delete flow below
        // ends with that instance finishing.
        assertSame(creations[0], Creation_Activity.creation_activity);
        // The share screen gets the file path under the shareimagepath extra.
        assertEquals(newest.getPath(), share.getIntent().getStringExtra("shareimagepath"));

        creations[0].findViewById(R.id.creation_tab_videos).performClick();
        RecyclerView videos = list(creations[0]);
        assertEquals(1, videos.getAdapter().getItemCount());
        // Another app deletes the video; its row is bound again.
        assertTrue(video.delete());
        // After the file is gone, rebinding row 0 shows 0 B, so the size is read when the row is
        // bound, not when the list was built.
        videos.getAdapter().notifyItemChanged(0);
        assertEquals("Size  :  0 B", ((TextView) list(creations[0]).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.img_size)).getText().toString());
        creations[0].findViewById(R.id.creation_tab_images).performClick();
        // Files of 1 KiB or less are left out.
        assertEquals(2, list(creations[0]).getAdapter().getItemCount());

        assertEquals(View.VISIBLE, share.findViewById(R.id.imgDelete).getVisibility());
        share.findViewById(R.id.imgDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog runs the delete; idling lets the queued follow-up work run before
        // the checks.
        shadowOf(getMainLooper()).idle();

        assertFalse(newest.exists());
        // The delete finishes the old creations screen and starts a fresh one from the application
        // context, so the list is rebuilt without the file.
        assertTrue(creations[0].isFinishing());
        assertEquals(Creation_Activity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharingAPhotoHandsOnAContentUriAndToastsWhenTheAppIsMissing() throws Exception {
        DataManager.initialize(RuntimeEnvironment.getApplication());
        export("Image/1.jpg", 2048);
        ShareActivity share = openShare(new Creation_Activity[1]);

        share.findViewById(R.id.imgShare).performClick();
        // The share intent carries a content Uri from the app's FileProvider, whose authority is
        // the package name plus .fileprovider, rather than a file path; the Uri path still ends
        // with the subfolder and file name.
        Uri stream = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(share.getPackageName() + ".fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Image/1.jpg"));

        // From here on, Robolectric fails startActivity for intents that resolve to no activity,
        // so each app-specific share below fails and shows its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        share.findViewById(R.id.imgWhats).performClick();
        share.findViewById(R.id.imgInsta).performClick();
        share.findViewById(R.id.imgFb).performClick();

        assertTrue(ShadowToast.showedToast("Whatsapp doesn't installed"));
        assertTrue(ShadowToast.showedToast("Instagram doesn't installed"));
        assertTrue(ShadowToast.showedToast("Facebook doesn't installed"));
        // A missing target app leaves the share screen open.
        assertFalse(share.isFinishing());
    }
}
