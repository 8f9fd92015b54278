/*
 * Runs the in-app camera on Camera2 and passes each shot on to the marker screen. onResume starts
 * a background handler thread and opens the camera once the TextureView has a surface. Opening
 * picks a lens and sizes the JPEG ImageReader and the preview; the device callback then builds one
 * capture session holding both surfaces, with a repeating preview request. The shutter sends a
 * still capture to the ImageReader, whose listener decodes the JPEG off the main thread and posts
 * the hand-off to EyesAndMouthFragment. closeCamera and onPause undo this, and the switch button
 * closes the camera and reopens it with the other lens.
 */
package photo.editor.monstyfacechanger.video.maker.appt.newphoto;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.nio.ByteBuffer;
import java.util.Arrays;

import photo.editor.monstyfacechanger.video.maker.R;
import photo.editor.monstyfacechanger.video.maker.appt.helper.ByteImageToSquareBitmapConverter;

/**
 * In-app camera on the Camera2 API. The preview shows in a TextureView; the shot is a JPEG that is
 * cropped square, turned upright and handed to EyesAndMouthFragment.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraFragment2 extends Fragment {

    private static final String TAG = "CameraFragment2";

    private TextureView mTextureView;
    /**
     * Set by mStateCallback when the device opens and cleared on close, disconnect or error;
     * takePicture and the session callback treat null as no camera.
     */
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mCaptureSession;
    /**
     * Receives the still JPEGs; created anew on each openCamera and closed in closeCamera.
     */
    private ImageReader mImageReader;
    private Size mPreviewSize;
    /**
     * Sensor angle of the open camera, 0 when the camera reports none; each JPEG is turned by it.
     */
    private int mSensorOrientation;
    private int mLensFacing = CameraCharacteristics.LENS_FACING_FRONT;
    /**
     * Started in onResume and quit in onPause; the camera device, the session and the ImageReader
     * deliver their callbacks on its handler.
     */
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera2, container, false);
        mTextureView = view.findViewById(R.id.camera_texture);

        view.findViewById(R.id.camera_shoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        view.findViewById(R.id.camera_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCamera();
                mLensFacing = mLensFacing == CameraCharacteristics.LENS_FACING_FRONT ?
                        CameraCharacteristics.LENS_FACING_BACK : CameraCharacteristics.LENS_FACING_FRONT;
                openCamera();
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
        // The handler must exist before openCamera, which hands it to the ImageReader listener and
        // to CameraManager.openCamera.
        mBackgroundThread = new HandlerThread("CameraBackground");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
        // The camera opens once the preview surface exists.
        if (mTextureView.isAvailable()) {
            openCamera();
        } else {
            mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        }
    }

    @Override
    public void onPause() {
        closeCamera();
        // quitSafely lets messages already due run before the looper stops.
        mBackgroundThread.quitSafely();
        mBackgroundThread = null;
        mBackgroundHandler = null;
        super.onPause();
    }

    /**
     * Covers the case where onResume ran before the TextureView had its surface; only the first
     * availability matters here.
     */
    private final TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    /**
     * Opens the camera facing mLensFacing, or the first one when none faces that way.
     */
    void openCamera() {
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] cameraIds = manager.getCameraIdList();
            String cameraId = null;
            for (String id : cameraIds) {
                // Cameras that report no facing are skipped, and the first match wins.
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == mLensFacing) {
                    cameraId = id;
                    break;
                }
            }
            // When no lens faces the wanted way, as on a device with one camera, the first id is
            // used, so the switch button can reopen the same camera.
            if (cameraId == null && cameraIds.length > 0) {
                cameraId = cameraIds[0];
            }
            // Only an empty camera list reaches here.
            if (cameraId == null) {
                ((NewPhotoActivity) getActivity()).showMessage(getString(R.string.camera_not_available));
                return;
            }

            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            mSensorOrientation = sensorOrientation != null ? sensorOrientation : 0;

            // Largest JPEG size by pixel area; on a tie the size listed first stays. The still
            // capture uses this full size, and the preview is matched to its shape.
            Size largest = null;
            for (Size size : map.getOutputSizes(ImageFormat.JPEG)) {
                if (largest == null || size.getWidth() * size.getHeight() > largest.getWidth() * largest.getHeight()) {
                    largest = size;
                }
            }
            // maxImages is 1: the listener closes each Image right after copying it, which frees
            // the slot for the next shot.
            mImageReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(), ImageFormat.JPEG, 1);
            mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mBackgroundHandler);
            mPreviewSize = choosePreviewSize(map.getOutputSizes(SurfaceTexture.class), largest);

            // The sensor is landscape, so in portrait the preview is as tall as its long side.
            ViewGroup.LayoutParams layoutParams = mTextureView.getLayoutParams();
            // Height is view width times long side over short side, multiplied before the integer
            // division; for a 1080-wide view and a 1440x1080 preview, 1080 × 1440 / 1080 = 1440.
            layoutParams.height = mTextureView.getWidth() * mPreviewSize.getWidth() / mPreviewSize.getHeight();
            mTextureView.setLayoutParams(layoutParams);

            // Opening is asynchronous; the preview starts from mStateCallback.onOpened on the
            // background thread.
            manager.openCamera(cameraId, mStateCallback, mBackgroundHandler);
        } catch (CameraAccessException | SecurityException e) {
            Log.e(TAG, "Could not open camera", e);
            ((NewPhotoActivity) getActivity()).showMessage(getString(R.string.camera_not_available));
        }
    }

    /**
     * The widest preview size of the picture's shape that fits 1920x1080, or the first one offered
     * when none does.
     */
    private static Size choosePreviewSize(Size[] choices, Size pictureSize) {
        Size best = null;
        for (Size option : choices) {
            // Shape is compared by cross-multiplying ints, so no rounding enters. With a 4000x3000
            // picture, 1920x1080 fails (1920 × 3000 = 5,760,000 against 1080 × 4000 = 4,320,000),
            // while 1440x1080 and 1280x960 both match and 1440x1080 wins by width.
            if (option.getWidth() <= 1920 && option.getHeight() <= 1080
                    && option.getWidth() * pictureSize.getHeight() == option.getHeight() * pictureSize.getWidth()
                    && (best == null || option.getWidth() > best.getWidth())) {
                best = option;
            }
        }
        return best != null ? best : choices[0];
    }

    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            // Stored before createPreviewSession, which reads it.
            mCameraDevice = cameraDevice;
            createPreviewSession();
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            // Closing and clearing the device turns takePicture into a no-op until the camera is
            // opened again.
            cameraDevice.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            cameraDevice.close();
            mCameraDevice = null;
        }
    };

    void createPreviewSession() {
        try {
            SurfaceTexture texture = mTextureView.getSurfaceTexture();
            // The texture's buffer takes the chosen preview size, so the camera fills it at that
            // resolution.
            texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            Surface surface = new Surface(texture);
            final CaptureRequest.Builder previewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(surface);

            // Both the preview surface and the ImageReader surface join the one session, because a
            // capture request may only target surfaces configured in its session; takePicture can
            // then shoot without rebuilding it. The null handler delivers the session callbacks on
            // the calling thread's looper, here the background thread that runs onOpened.
            mCameraDevice.createCaptureSession(Arrays.asList(surface, mImageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // The camera may have been closed while the session was configuring; then the
                    // session is left unused.
                    if (mCameraDevice == null) {
                        return;
                    }
                    mCaptureSession = session;
                    try {
                        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                        // The repeating request keeps frames flowing to the TextureView with
                        // continuous autofocus until the session closes.
                        session.setRepeatingRequest(previewRequestBuilder.build(), null, mBackgroundHandler);
                    } catch (CameraAccessException e) {
                        Log.e(TAG, "Could not start preview", e);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Log.e(TAG, "Could not configure camera session");
                }
            }, null);
        } catch (CameraAccessException e) {
            Log.e(TAG, "Could not create preview session", e);
        }
    }

    void takePicture() {
        // Without an open device and a configured session there is nothing to shoot, so a press
        // before the preview starts is ignored.
        if (mCameraDevice == null || mCaptureSession == null) {
            return;
        }
        try {
            CaptureRequest.Builder captureBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            // Only the ImageReader is targeted, so the still goes to mOnImageAvailableListener and
            // not to the preview.
            captureBuilder.addTarget(mImageReader.getSurface());
            captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            mCaptureSession.capture(captureBuilder.build(), null, mBackgroundHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "Could not take picture", e);
        }
    }

    private final ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // Runs on the background thread. A JPEG Image has one plane holding the compressed
            // bytes; they are copied out so the Image can be closed at once.
            Image image = reader.acquireNextImage();
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            image.close();
            // The JPEG comes in the sensor's orientation; turning it by the sensor's angle makes
            // it upright in portrait.
            final Bitmap bitmap = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes(mSensorOrientation, bytes);
            // Fragment and activity work belongs on the main thread, so the hand-off is posted to
            // the TextureView; the isAdded check covers a fragment that left before the post ran.
            mTextureView.post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    NewPhotoActivity activity = (NewPhotoActivity) getActivity();
                    activity.setCurrentBitmap(bitmap);
                    getFragmentManager().beginTransaction().replace(android.R.id.content, new EyesAndMouthFragment()).commit();
                }
            });
        }
    };

    void closeCamera() {
        // Session, then device, then reader; each field is cleared, so a second call, as when the
        // switch button is followed by onPause, does nothing.
        if (mCaptureSession != null) {
            mCaptureSession.close();
            mCaptureSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
    }
}
