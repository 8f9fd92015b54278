package photo.editor.monstyfacechanger.video.maker.appt.blazar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.widget.LinearLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.khronos.opengles.GL10;

import photo.editor.monstyfacechanger.video.maker.R;
import photo.editor.monstyfacechanger.video.maker.appt.effectpicker.EffectView;
import photo.editor.monstyfacechanger.video.maker.appt.effectpicker.EffectsHorizontalScrollView;
import photo.editor.monstyfacechanger.video.maker.appt.model.FaceVectors;
import photo.editor.monstyfacechanger.video.maker.appt.newphoto.EffectsFragment;
import photo.editor.monstyfacechanger.video.maker.appt.newphoto.NewPhotoActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the effects screen as the program does. GLSurfaceView never draws under Robolectric, so
 * frame() plays the GL thread: it calls the GLView's renderer with a GL10 that reads back zeros.
 */
public final class ModelTestSupport {

    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, (proxy, method, args) -> null);

    /** A new photo: the camera waits for permission, then the eyes-and-mouth step hands over. */
    static NewPhotoActivity newPhoto() {
        NewPhotoActivity activity = Robolectric.buildActivity(NewPhotoActivity.class).setup().get();
        activity.setCurrentBitmap(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        activity.setCurrentFaceVectors(new FaceVectors(20, 24, 44, 24, 32, 48));
        EffectsFragment effectsFragment = new EffectsFragment();
        activity.setEffectsFragment(effectsFragment);
        activity.getFragmentManager().beginTransaction().replace(android.R.id.content, effectsFragment).commit();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** A saved photo opened from the photo list. */
    static NewPhotoActivity open(File folder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPhotoActivity.class)
                .putExtra(NewPhotoActivity.EXTRA_KEY_IMAGE, folder.getAbsolutePath());
        return Robolectric.buildActivity(NewPhotoActivity.class, intent).setup().get();
    }

    static Model model(NewPhotoActivity activity) {
        return activity.mEffectsFragment.getModel();
    }

    public static void frame(NewPhotoActivity activity) throws Exception {
        shadowOf(getMainLooper()).idle();
        // Through the fragment, so a frame can still be drawn after the fragment was removed.
        final GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(
                ReflectionHelpers.getField(activity.mEffectsFragment, "mGlView"), "mRenderer");
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread glThread = new Thread(() -> {
            try {
                renderer.onSurfaceChanged(GL, 320, 320);
                renderer.onDrawFrame(GL);
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        glThread.start();
        glThread.join();
        if (failure.get() != null)
            throw new AssertionError("frame failed", failure.get());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Draws frames until the model has finished loading the face or applying an effect. */
    public static void settle(NewPhotoActivity activity) throws Exception {
        for (int i = 0; i < 20 && (i < 2 || model(activity).isProcessing); i++) {
            frame(activity);
            Thread.sleep(150);
        }
        assertTrue("still processing", !model(activity).isProcessing);
    }

    /** Lets the app's own threads run, with the main looper's clock moving on, until done. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 50; i++) {
            if (done.call())
                return;
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        }
        fail("timed out");
    }

    /** The newest record the app gave the media store. */
    static ShadowContentResolver.InsertStatement lastMediaRecord() {
        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
        return inserts.get(inserts.size() - 1);
    }

    /** Taps the tile of the strip that shows an effect of the given class. */
    static void tap(NewPhotoActivity activity, Class<?> effectClass) {
        LinearLayout strip = ((EffectsHorizontalScrollView) activity.findViewById(R.id.effects_scroll_view)).getContainer();
        for (int i = 0; i < strip.getChildCount(); i++) {
            EffectView tile = (EffectView) strip.getChildAt(i);
            if (tile.getEffect().getClass() == effectClass) {
                tile.findViewById(R.id.overlay).performClick();
                return;
            }
        }
        fail("no tile for " + effectClass);
    }
}
