package photo.editor.monstyfacechanger.video.maker.appt;

import android.app.Application;
import android.content.Context;

import com.jaredrummler.android.device.DeviceName;

/**
 * The application: holds the application context for code that has no other, and starts
 * analytics and the device name lookup.
 */
public class ApptlyApplication extends Application {

    /**
     * This build is for the Google Play store; an Amazon build sets this to true.
     */
    private static final boolean AMAZON_BUILD = false;

    private static Context sContext;

    public static Context context() {
        return sContext;
    }

    public static boolean isAmazonApp() {
        return AMAZON_BUILD;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        ALAppController.initTapstream(this);
        DeviceName.init(this);
    }
}
