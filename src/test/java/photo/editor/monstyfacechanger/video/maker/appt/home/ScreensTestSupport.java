package photo.editor.monstyfacechanger.video.maker.appt.home;

import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import photo.editor.monstyfacechanger.video.maker.R;
import photo.editor.monstyfacechanger.video.maker.appt.datamanager.DataManager;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;
import static photo.editor.monstyfacechanger.video.maker.appt.blazar.ModelTestSupport.waitFor;

/**
 * Starts the home screen from the launcher, waiting for the splash's AsyncTask with the main
 * looper's clock moving on, and saves photos as the effects screen leaves them.
 */
public final class ScreensTestSupport {

    public static MainActivity launch() throws Exception {
        DataManager.initialize(RuntimeEnvironment.getApplication());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> list(main) != null);
        return main;
    }

    /** The photo list's grid, once the splash has handed over to it. */
    public static RecyclerView list(MainActivity main) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return (RecyclerView) main.findViewById(R.id.photo_list_recycler);
    }

    /** A saved photo folder as the effects screen leaves it: the working folder copied. */
    public static void savePhoto() throws Exception {
        File working = new File(DataManager.getWorkingImagePath());
        working.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(working, "face.png"))) {
            out.write(new byte[]{1});
        }
        DataManager.saveWorkingImage();
        Thread.sleep(2);
    }
}
