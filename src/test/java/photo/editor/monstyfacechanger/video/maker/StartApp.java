/*
 * Robolectric test that launches MainActivity, waits for the splash to post the photo list, then
 * prints the visible view tree and draws the window into a PNG. The wait, the printout and the
 * drawing run in that order on the test thread.
 */
package photo.editor.monstyfacechanger.video.maker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import photo.editor.monstyfacechanger.video.maker.appt.home.MainActivity;

/**
 * Starts the app: the launcher activity in Robolectric, the app's host here. It lets the splash
 * finish, prints what the screen shows and saves a picture of it as target/screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The splash initialises the data off the main thread, then posts the photo list.
        for (int i = 0; i < 100 && activity.getFragmentManager().findFragmentByTag("PhotoListFragment") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Runs any task still queued after the loop.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(root, "  ");
        // Reports an activity the launcher started, if any, without taking it off the queue.
        if (shadowOf(activity).peekNextStartedActivity() != null) {
            System.out.println("Started: " + shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        }

        // A fixed 720x1280 measure and layout give the drawing a known size that matches the
        // bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Hidden views are left out together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Ids of 0 or below carry no resource name.
        String id = view.getId() > 0 && view.getResources() != null ? " #" + name(view) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
