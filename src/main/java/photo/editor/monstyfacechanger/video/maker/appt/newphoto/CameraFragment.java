/*
 * Runs the in-app camera through the Preview view and passes each shot on to the marker screen.
 * onResume opens a camera with startCamera and onPause releases it, so a camera is held only while
 * the fragment is resumed. The switch button releases the camera, flips mCameraFacing and starts
 * again. The shutter asks Preview for a picture; its callback reads the sensor angle of mCameraId,
 * builds a square upright bitmap, stores it on NewPhotoActivity and replaces the screen with
 * EyesAndMouthFragment.
 */
package photo.editor.monstyfacechanger.video.maker.appt.newphoto;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import photo.editor.monstyfacechanger.video.maker.R;
import photo.editor.monstyfacechanger.video.maker.appt.helper.ByteImageToSquareBitmapConverter;

/**
 * In-app camera on the legacy Camera API, through the Preview view. The shot is cropped square,
 * turned upright and handed to EyesAndMouthFragment.
 */
public class CameraFragment extends Fragment {

    private static final String TAG = "CameraFragment";

    private Preview mPreview;
    /**
     * Id of the camera last chosen; the picture callback looks up its sensor angle with it, so it
     * must name the camera that is open.
     */
    private int mCameraId = 0;
    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        mPreview = view.findViewById(R.id.camera_preview);

        view.findViewById(R.id.camera_shoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        view.findViewById(R.id.camera_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Release first so the old camera is free before startCamera opens the one facing
                // the other way.
                mPreview.releaseCamera();
                mCameraFacing = mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ?
                        Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
                startCamera();
            }
        });
        view.findViewById(R.id.camera_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewPhotoActivity) getActivity()).galleryClicked();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    public void onPause() {
        mPreview.releaseCamera();
        super.onPause();
    }

    void startCamera() {
        // The current id goes in with the wanted facing, and the result is kept in mCameraId so
        // the orientation lookup in takePicture uses the same camera.
        mCameraId = mPreview.getCameraId(mCameraFacing, mCameraId);
        try {
            mPreview.setCameraId(mCameraId);
        } catch (Exception e) {
            Log.e(TAG, "Could not open camera " + mCameraId, e);
            ((NewPhotoActivity) getActivity()).showMessage(getString(R.string.camera_not_available));
        }
    }

    void takePicture() {
        try {
            mPreview.takePicture(new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // The callback can arrive after the fragment has left its activity, when
                    // getActivity and getFragmentManager no longer serve it.
                    if (!isAdded()) {
                        return;
                    }
                    // The picture comes in the sensor's orientation; turning it by the sensor's
                    // angle makes it upright in portrait.
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(mCameraId, info);
                    Bitmap bitmap = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes(info.orientation, data);

                    NewPhotoActivity activity = (NewPhotoActivity) getActivity();
                    activity.setCurrentBitmap(bitmap);
                    getFragmentManager().beginTransaction().replace(android.R.id.content, new EyesAndMouthFragment()).commit();
                }
            });
        } catch (Exception e) {
            // No open camera, or the camera refused the shot.
            Log.e(TAG, "Could not take picture", e);
            ((NewPhotoActivity) getActivity()).showMessage(getString(R.string.camera_not_available));
        }
    }
}
