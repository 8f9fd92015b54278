/*
 * Robolectric tests that start the local exit server once for the class and pass its port to the
 * app through a system property. Each test then walks from the home screen, via back, to the exit
 * activity. One test waits for the grid to fill from the server's reply and checks the app names.
 * The other removes the network first, then checks the alert, the hidden exit panel and the No
 * button.
 */
package photo.editor.monstyfacechanger.video.maker.exit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import exitserver.ExitServer;
import photo.editor.monstyfacechanger.video.maker.R;
import photo.editor.monstyfacechanger.video.maker.appt.home.MainActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.editor.monstyfacechanger.video.maker.appt.blazar.ModelTestSupport.waitFor;
import static photo.editor.monstyfacechanger.video.maker.appt.home.ScreensTestSupport.*;

/**
 * The exit screen, reached by back from the home screen, with the other apps from the local exit
 * server, or offline with its alert.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ExitScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick a free port. The property must be set before any exit
        // activity is built, since the app reads it to form the server URL.
        System.setProperty("exitserver.port", String.valueOf(ExitServer.start(0)));
    }

    @AfterClass
    public static void stopServer() {
        ExitServer.stop();
    }

    /**
     * Turning off the camera launch makes back on home finish it and start the exit activity. That
     * started intent is then replayed, so the exit screen is built exactly as home asked.
     */
    static Activity_Exit backFromHome() throws Exception {
        MainActivity.shouldLaunchCamera = false;
        MainActivity main = launch();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Exit.class.getName(), exit.getComponent().getClassName());
        return Robolectric.buildActivity(Activity_Exit.class, exit).setup().get();
    }

    @Test
    public void gridShowsTheServersOtherApps() throws Exception {
        Activity_Exit exit = backFromHome();
        final GridView grid = (GridView) exit.findViewById(R.id.gridview_exit);
        // The grid has no adapter right after setup, so the test waits for one before reading
        // items.
        waitFor(() -> grid.getAdapter() != null);

        Set<String> names = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            names.add(((MakerItem.AllLinkData) grid.getAdapter().getItem(i)).getAppName());
        // This app's own entry is left out.
        assertEquals(new HashSet<>(Arrays.asList("Pixel Garden", "Night Sky Notes", "Tiny Metronome", "Sketch Pad Lite")), names);
    }

    @Test
    public void offlineAlertRevealsTheExitPanelAndNoGoesHome() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app is made to see itself offline. It is set before
        // backFromHome so the exit screen's check at creation sees it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity_Exit exit = backFromHome();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Connect Internet !!!!", shadowOf(alert).getMessage().toString());
        // While the alert is up, the exit panel stays hidden.
        assertEquals(View.GONE, exit.findViewById(R.id.exit_lay).getVisibility());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper, so the click's effect is applied before the
        // visibility check.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, exit.findViewById(R.id.exit_lay).getVisibility());

        // No must both start home and finish the exit screen.
        exit.findViewById(R.id.btnNo).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());
    }
}
