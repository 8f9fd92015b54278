/*
 * Exercises the home screen launched over saved photo folders made by
 * ScreensTestSupport.savePhoto. It checks the list count, the intent that opens a photo, and
 * deleting an opened photo from its options menu until the list shrinks. Each test saves two
 * folders first, so the splash goes straight to the list. The second test hands the photo screen's
 * result back to MainActivity by hand, because Robolectric records the result without delivering
 * it.
 */
package photo.editor.monstyfacechanger.video.maker.appt.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import photo.editor.monstyfacechanger.video.maker.R;
import photo.editor.monstyfacechanger.video.maker.appt.datamanager.DataManager;
import photo.editor.monstyfacechanger.video.maker.appt.newphoto.NewPhotoActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.editor.monstyfacechanger.video.maker.appt.blazar.ModelTestSupport.waitFor;
import static photo.editor.monstyfacechanger.video.maker.appt.home.ScreensTestSupport.*;

/**
 * The home screen from the launcher: the saved photos, opening one, and deleting it from the
 * effects screen's options menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HomeScreenTest {

    @Test
    public void launcherListsSavedPhotosNewestFirstAndOpensOne() throws Exception {
        savePhoto();
        savePhoto();
        // Even with the camera launch on, saved photos keep the splash from starting the camera,
        // which the null check below confirms.
        MainActivity.shouldLaunchCamera = true;
        MainActivity main = launch();

        // Two saved photos: the splash does not open the camera.
        assertNull(shadowOf(main).getNextStartedActivity());
        RecyclerView list = list(main);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 must open getAllImageDirs()[0], so the list and DataManager agree on the
        // newest-first order.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo_list_thumb).performClick();

        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NewPhotoActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(DataManager.getAllImageDirs()[0].getAbsolutePath(),
                open.intent.getStringExtra(NewPhotoActivity.EXTRA_KEY_IMAGE));
    }

    @Test
    public void photoOpenedFromTheListIsDeletedFromTheOptionsMenu() throws Exception {
        savePhoto();
        savePhoto();
        MainActivity main = launch();
        // Row 1 opens the older folder; its path is kept so the test can check that the folder is
        // gone after the delete.
        list(main).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.photo_list_thumb).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        File folder = new File(open.intent.getStringExtra(NewPhotoActivity.EXTRA_KEY_IMAGE));
        NewPhotoActivity photo = Robolectric.buildActivity(NewPhotoActivity.class, open.intent).setup().get();

        // The bar shows the menu the effects screen adds; Delete is tapped in it.
        shadowOf(getMainLooper()).idle();
        // Idling lets the effects fragment add its menu to the toolbar; the test expects the share
        // item and a delete action that performIdentifierAction handles.
        assertTrue(photo.getSupportActionBar().isShowing());
        Menu menu = ((Toolbar) photo.findViewById(R.id.action_bar)).getMenu();
        assertTrue(menu.findItem(R.id.action_share) != null);
        assertTrue(menu.performIdentifierAction(R.id.action_delete, 0));
        // The confirmation dialog may appear only after queued work runs, so waitFor moves the
        // looper clock on and polls until it exists.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Reading the list idles the main looper, so the confirmed delete's work runs before the
        // checks.
        list(main);

        assertFalse(folder.exists());
        assertTrue(photo.isFinishing());
        // With RESULT_OK delivered, the home screen reloads its list and shows the one folder
        // left.
        shadowOf(main).receiveResult(open.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        assertEquals(1, list(main).getAdapter().getItemCount());
    }
}
