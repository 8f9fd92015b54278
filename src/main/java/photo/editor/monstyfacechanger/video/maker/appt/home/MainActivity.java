package photo.editor.monstyfacechanger.video.maker.appt.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import photo.editor.monstyfacechanger.video.maker.exit.Activity_Exit;

/**
 * The home screen. It starts with SplashScreenFragment, which replaces itself with
 * PhotoListFragment. Results of the photo screens started from here refresh the photo list.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Lets SplashScreenFragment open the camera once when there are no saved photos.
     */
    public static boolean shouldLaunchCamera = true;
    /**
     * Set when a new photo is started, so the refreshed list shows the newest photo first; a
     * cancelled photo clears it.
     */
    public static boolean shouldScrollToTop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SplashScreenFragment()).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SplashScreenFragment.REQUEST_CODE_NO_PHOTOS
                || requestCode == PhotoListFragment.REQUEST_CODE_NEW_PHOTO
                || requestCode == PhotoListFragment.REQUEST_CODE_OPEN_PHOTO) {
            // A photo was saved or deleted.
            if (resultCode == RESULT_OK) {
                PhotoListFragment photoListFragment = (PhotoListFragment) getFragmentManager().findFragmentByTag("PhotoListFragment");
                if (photoListFragment != null) {
                    photoListFragment.refresh();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The exit screen's No button starts this screen again, so this one closes.
        startActivity(new Intent(this, Activity_Exit.class));
        finish();
    }
}
