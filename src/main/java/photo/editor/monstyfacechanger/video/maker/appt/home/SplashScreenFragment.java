/*
 * Shows the splash layout while the data layer is initialised off the main thread, then moves on
 * to the photo list. When fewer than two image folders exist and MainActivity's launch flag is
 * still set, it also opens NewPhotoActivity once, for a result, through the host activity. The
 * list fragment replaces the whole content area through a short posted delay, after the camera
 * request has been made.
 */
package photo.editor.monstyfacechanger.video.maker.appt.home;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.File;

import photo.editor.monstyfacechanger.video.maker.R;
import photo.editor.monstyfacechanger.video.maker.appt.ApptlyApplication;
import photo.editor.monstyfacechanger.video.maker.appt.datamanager.DataManager;
import photo.editor.monstyfacechanger.video.maker.appt.newphoto.NewPhotoActivity;

public class SplashScreenFragment extends Fragment {

    /**
     * Request code passed to the host activity, so the camera screen's result arrives in that
     * activity's onActivityResult.
     */
    public static final int REQUEST_CODE_NO_PHOTOS = 5;
    private static final String TAG = "SplashScreenFragment";

    AlertDialog alertDialog;
    /**
     * Kept from onCreateView so onActivityCreated can look up the splash layout.
     */
    View view;
    private final Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_splash_screen, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayout linearLayout = view.findViewById(R.id.splash_linearlayout);
        linearLayout.setBackgroundColor(Color.parseColor("#ff1d1b1b"));
        // Runs on the thread-pool executor instead of the default serial one, so it does not wait
        // behind other AsyncTasks.
        new AsyncTask<Void, Void, File[]>() {
            protected void onPreExecute() {
            }

            protected File[] doInBackground(Void[] param) {
                // Initialisation needs the activity, so it is skipped if the fragment is already
                // detached; the folder list is still read.
                if (isAdded()) {
                    DataManager.initialize(SplashScreenFragment.this.getActivity());
                }
                return DataManager.getAllImageDirs();
            }

            protected void onPostExecute(File[] result) {
                // A detached fragment has no activity to move on with, so the next view is shown
                // only while it is added.
                if (isAdded()) {
                    showNextView();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    void setPhotoListFragment() {
        // A 1 ms post makes the swap run after the current call returns; in showNextView that is
        // after the camera request has been sent.
        this.mHandler.postDelayed(new Runnable() {
            public void run() {
                if (SplashScreenFragment.this.getFragmentManager() != null) {
                    // commitAllowingStateLoss lets the swap go through even if the host has
                    // already saved its state, as when another activity is in front.
                    SplashScreenFragment.this.getFragmentManager().beginTransaction().replace(android.R.id.content, new PhotoListFragment(), "PhotoListFragment").commitAllowingStateLoss();
                }
            }
        }, 1);
    }

    void showNextView() {
        boolean noImageDirs;
        File[] imageDirs = DataManager.getAllImageDirs();
        // Zero or one folder counts as none: with 1 folder noImageDirs is true, with 2 it is
        // false.
        if (imageDirs == null || imageDirs.length <= 1) {
            noImageDirs = true;
        } else {
            noImageDirs = false;
        }
        // The host must be a MainActivity, or this cast throws.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (noImageDirs && MainActivity.shouldLaunchCamera && mainActivity != null) {
            // The static flag is cleared before the launch, so the camera opens at most once each
            // time the flag is set.
            MainActivity.shouldLaunchCamera = false;
            Intent cameraIntent = new Intent(mainActivity, NewPhotoActivity.class);
            PreferenceManager.getDefaultSharedPreferences(ApptlyApplication.context());
            setPhotoListFragment();
            mainActivity.startActivityForResult(cameraIntent, REQUEST_CODE_NO_PHOTOS);
            return;
        }
        setPhotoListFragment();
    }
}
