/*
 * Walks the new-photo flow through NewPhotoActivity's screens: the camera after permissions, the
 * gallery pick, the eyes-and-mouth markers, the effects screen, and saving on back. It also covers
 * two device-specific paths chosen by device name: a system camera app and the legacy Camera API.
 * pick stubs the content resolver with a 600x400 PNG and, if asked, a media-store row, then
 * answers the pending ACTION_PICK; touch sends single MotionEvents to a marker view. Each test
 * launches the home screen first and replays the intents it recorded, since Robolectric records
 * started activities without running them.
 */
package photo.editor.monstyfacechanger.video.maker.appt.newphoto;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import photo.editor.monstyfacechanger.video.maker.R;
import photo.editor.monstyfacechanger.video.maker.appt.ALAppController;
import photo.editor.monstyfacechanger.video.maker.appt.datamanager.DataManager;
import photo.editor.monstyfacechanger.video.maker.appt.home.MainActivity;
import photo.editor.monstyfacechanger.video.maker.appt.model.FaceVectors;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.editor.monstyfacechanger.video.maker.appt.blazar.ModelTestSupport.*;
import static photo.editor.monstyfacechanger.video.maker.appt.home.ScreensTestSupport.*;

/**
 * A new photo from the home screen: picked from the gallery, marked on the eyes-and-mouth screen,
 * shown with effects and saved on back into the photo list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewPhotoFlowTest {

    /** The gallery holds a 600x400 photo, upright, and answers the pick with it. */
    static void pick(NewPhotoActivity photo, boolean withMediaStoreRow) {
        // The picked Uri is media-store image id 1, and both the cursor and the input stream are
        // registered on it.
        Uri picked = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        // The media store's row for it: its ORIENTATION is 0.
        if (withMediaStoreRow) shadowOf(photo.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public int getCount() { return 1; }
            @Override public boolean moveToFirst() { return true; }
            @Override public int getInt(int column) { return 0; }
            @Override public void close() { }
        });
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // 600x400 is not square, so the later width of 512 shows that the pick was cropped and
        // scaled into the working square.
        Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(photo.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        ShadowActivity.IntentForResult gallery = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The pending pick is answered with the Uri as its data, as onActivityResult receives it;
        // idling lets the fragment switch that follows run.
        shadowOf(photo).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The x and y are relative to the view, since the event is dispatched straight to it, and
        // down time equals event time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void firstStartCameraFallsBackToGalleryAndMarkedFaceOpensEffects() throws Exception {
        MainActivity.shouldLaunchCamera = true;
        // With the gallery launch off, the new photo screen starts on the camera, which shows as
        // CameraFragment2 once permissions are granted.
        ALAppController.shouldLaunchPhotoGallery = false;
        MainActivity main = launch();
        // No saved photo: the splash opened the camera once.
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        NewPhotoActivity photo = Robolectric.buildActivity(NewPhotoActivity.class, camera).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grants are set on the shadow application before the result is delivered by hand;
        // each 0 in the results array equals PERMISSION_GRANTED.
        photo.onRequestPermissionsResult(NewPhotoActivity.APPTLY_PERMISSIONS_REQUEST,
                shadowOf(photo).getLastRequestedPermission().requestedPermissions, new int[]{0, 0});
        shadowOf(getMainLooper()).idle();
        assertTrue(photo.getFragmentManager().findFragmentById(android.R.id.content) instanceof CameraFragment2);

        // The camera screen's gallery button starts ACTION_PICK, which pick answers.
        photo.findViewById(R.id.camera_gallery).performClick();
        pick(photo, true);
        assertTrue(photo.getFragmentManager().findFragmentById(android.R.id.content) instanceof EyesAndMouthFragment);
        assertEquals(512, photo.getCurrentBitmap().getWidth());

        // The 320-pixel preview shows the 512-pixel photo; the left eye starts at (112, 128).
        View leftEye = photo.findViewById(R.id.marker_left_eye);
        // Dragging the left-eye marker by (10, 20) preview pixels shows the loupe while it moves
        // and hides it again on release.
        touch(leftEye, MotionEvent.ACTION_DOWN, 0, 0);
        touch(leftEye, MotionEvent.ACTION_MOVE, 10, 20);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.eyes_mouth_loupe).getVisibility());
        touch(leftEye, MotionEvent.ACTION_UP, 10, 20);
        assertEquals(View.INVISIBLE, photo.findViewById(R.id.eyes_mouth_loupe).getVisibility());
        photo.findViewById(R.id.eyes_mouth_done).performClick();
        shadowOf(getMainLooper()).idle();

        FaceVectors face = photo.getCurrentFaceVectors();
        // Preview coordinates scale by 512 / 320 = 1.6 into photo pixels: the left eye moves from
        // (112, 128) to (122, 148), which gives 195.2 and 236.8. The right eye and the mouth keep
        // their starting positions, 208 and (160, 224), times 1.6.
        assertEquals(122 * 1.6f, face.leftEyeX, 0.01);
        assertEquals(148 * 1.6f, face.leftEyeY, 0.01);
        assertEquals(208 * 1.6f, face.rightEyeX, 0.01);
        assertEquals(160 * 1.6f, face.mouthX, 0.01);
        assertEquals(224 * 1.6f, face.mouthY, 0.01);
        // Done replaces the content with the activity's own EffectsFragment, which has already
        // built its Model.
        assertSame(photo.mEffectsFragment, photo.getFragmentManager().findFragmentById(android.R.id.content));
        assertNotNull(photo.mEffectsFragment.getModel());
    }

    @Test
    public void deviceCameraAppPhotoOnAListedDeviceReachesEyesAndMouth() throws Exception {
        // These device and model names select the path where the system camera app takes the photo
        // through ACTION_IMAGE_CAPTURE.
        ShadowBuild.setDevice("hero2lte"); // Galaxy S7 Edge: the camera app takes the photo
        ShadowBuild.setModel("SM-G935F");
        MainActivity.shouldLaunchCamera = false;
        MainActivity main = launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "Capture";
        // Makes ACTION_IMAGE_CAPTURE resolve to one activity in the package manager, as on a
        // device with a camera app.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        main.findViewById(R.id.photo_list_camera).performClick();
        NewPhotoActivity photo = Robolectric.buildActivity(NewPhotoActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();

        // The camera app writes its JPEG at EXTRA_OUTPUT and answers OK.
        ShadowActivity.IntentForResult capture = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the camera app: it writes an 800x600 JPEG to the EXTRA_OUTPUT Uri and
        // then answers RESULT_OK with no data, so the photo can only be read back from that Uri.
        try (OutputStream out = photo.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(photo).receiveResult(capture.intent, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();

        assertTrue(photo.getFragmentManager().findFragmentById(android.R.id.content) instanceof EyesAndMouthFragment);
        // The 800x600 capture ends up as the 512-pixel working bitmap on the eyes-and-mouth
        // screen.
        assertEquals(512, photo.getCurrentBitmap().getWidth());
    }

    @Test
    @Config(qualifiers = "w320dp-h800dp")
    public void legacyCameraWhosePictureSizesAreAllTooLargeKeepsItsPreviewRunning() throws Exception {
        // These names select CameraFragment on the legacy Camera API; the w320dp qualifier fixes
        // the screen width that the preview is laid out against.
        ShadowBuild.setDevice("klte"); // Galaxy S5: the in-app camera runs on the legacy Camera API
        ShadowBuild.setModel("SM-G900F");
        MainActivity.shouldLaunchCamera = false;
        MainActivity main = launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.photo_list_camera).performClick();
        NewPhotoActivity photo = Robolectric.buildActivity(NewPhotoActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(photo.getFragmentManager().findFragmentById(android.R.id.content) instanceof CameraFragment);

        Preview preview = (Preview) photo.findViewById(R.id.camera_preview);
        Camera camera = ReflectionHelpers.getField(preview, "mCamera");
        // The shadow camera now offers only a 1280x960 picture size, larger than the screen, and
        // requestLayout makes the Preview measure again with these parameters.
        camera.getParameters().set("picture-size-values", "1280x960"); // wider than the 320 px screen
        preview.requestLayout();
        shadowOf(getMainLooper()).idle();

        assertTrue(shadowOf(camera).isPreviewing());
        // The preview keeps running, and its height is 320 * 320 / 240 = 426 in integer division:
        // the 320x240 preview size turned on its side and scaled to the 320-pixel width.
        assertEquals(320 * 320 / 240, preview.getMeasuredHeight()); // the 320x240 preview, turned
    }

    @Test
    public void galleryPhotoIsSavedOnBackAndListedAtTheTop() throws Exception {
        MainActivity.shouldLaunchCamera = false;
        MainActivity main = launch();
        main.findViewById(R.id.photo_list_gallery).performClick();
        ShadowActivity.IntentForResult newPhoto = shadowOf(main).getNextStartedActivityForResult();
        NewPhotoActivity photo = Robolectric.buildActivity(NewPhotoActivity.class, newPhoto.intent).setup().get();
        // Without a media-store row the orientation lookup has no answer, and the photo is still
        // left unrotated.
        pick(photo, false); // a provider that has no orientation for it: the photo stays upright
        assertEquals(512, photo.getCurrentBitmap().getWidth());
        photo.findViewById(R.id.eyes_mouth_done).performClick();
        // settle draws frames by hand until the Model has finished loading the face.
        settle(photo);

        photo.onBackPressed();
        // The finish is waited for rather than checked at once, with the looper clock moving on
        // between checks.
        waitFor(photo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        // Delivering the result by hand makes MainActivity reload its list, which then holds the
        // one new folder containing face.png.
        shadowOf(main).receiveResult(newPhoto.intent, Activity.RESULT_OK, shadowOf(photo).getResultIntent());

        assertEquals(1, list(main).getAdapter().getItemCount());
        assertTrue(new java.io.File(DataManager.getAllImageDirs()[0], "face.png").isFile());
        // Once this result has been handled, shouldScrollToTop reads false.
        assertFalse(MainActivity.shouldScrollToTop);
    }
}
