/*
 * Shows a live android.hardware.Camera preview in a SurfaceView child that fills this view group.
 * setCameraId opens a camera, starts it on the holder and requests layout. onMeasure then picks
 * the largest landscape preview and picture sizes whose portrait-rotated height fits under
 * mMaxHeight, and sizes this view to the preview's aspect ratio. The surface callbacks attach the
 * preview when the surface appears after the camera, and release the camera when the surface goes
 * away. takePicture needs the camera opened by setCameraId.
 */
package photo.editor.monstyfacechanger.video.maker.appt.newphoto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

@SuppressLint("NewApi")
public class Preview extends ViewGroup implements SurfaceHolder.Callback {
    private final static String TAG = "Preview";

    private SurfaceHolder mHolder;
    private Camera mCamera;
    /**
     * Upper bound in pixels for the rotated preview height. It starts as screen height minus 360
     * and can be replaced through setMaxHeight; onMeasure reads it, so a change applies at the
     * next measure.
     */
    private int mMaxHeight;

    public Preview(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Add height threshold.
        mMaxHeight = this.getResources().getDisplayMetrics().heightPixels - 360;

        SurfaceView mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView);

        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
        // Push buffers are needed for camera preview on older releases; from API 11 the call is
        // ignored.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setCameraId(int cameraId) throws Exception {
        try {
            mCamera = Camera.open(cameraId);
            // Rotating by 90 degrees turns the sensor's landscape preview upright on a portrait
            // screen.
            mCamera.setDisplayOrientation(90);

            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();

            // Re-runs onMeasure, so preview and picture sizes are chosen from this camera's
            // parameters.
            requestLayout();

        } catch (Exception e) {
            // Releases any partly opened camera before rethrowing, so the caller still gets the
            // original exception.
            releaseCamera();
            e.printStackTrace();
            throw e;
        }
    }

    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If the camera was opened before the surface existed, its preview is attached to the
        // surface now.
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(mHolder);
            } catch (IOException e) {
                Log.e(TAG, "IOException caused by setPreviewDisplay()", e);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Once the surface is gone the camera is stopped and released; setCameraId must be called
        // again to resume.
        releaseCamera();
    }

    public void setMaxHeight(int mMaxHeight) {
        this.mMaxHeight = mMaxHeight;
    }

    /**
     * Get the next best camera id.
     */
    public int getCameraId(int cameraFacing, int startId) {
        // Returns the first camera with the requested facing. If none matches, it returns the id
        // after startId, wrapping to 0. With two cameras and no match, startId 0 gives 1 and
        // startId 1 gives 0.
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                return i;
            }
        }

        startId++;
        if (startId >= numberOfCameras) {
            return 0;
        }

        return startId;
    }

    public void takePicture(Camera.PictureCallback pictureCallback) {
        // mCamera must be non-null, meaning setCameraId succeeded and the surface has not been
        // destroyed since.
        mCamera.takePicture(null, null, null, pictureCallback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (isInEditMode()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Sizing uses the full screen width and ignores the measure specs.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        final int width = dm.widthPixels;

        Camera.Size bestPreviewSize = getBestPreviewSize(width);
        Camera.Size bestPictureSize = getBestPictureSize(width);

        if (bestPreviewSize == null) {

            if (mCamera != null) {
                mCamera.startPreview();
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (mCamera == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        try {
            Camera.Parameters params = mCamera.getParameters();
            if (params == null) {
                mCamera.startPreview();
                return;
            }
            // The preview is stopped before the preview size changes and restarted afterwards.
            if (mCamera != null) {
                mCamera.stopPreview();
            }
            params.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
            // No picture size may fit the screen; the camera's own picture size then stays.
            if (bestPictureSize != null) {
                params.setPictureSize(bestPictureSize.width, bestPictureSize.height);
            }

            if (mCamera != null) {
                mCamera.setParameters(params);
                mCamera.startPreview();
            }

            // Because the preview is rotated, the height is the preview's long side scaled to the
            // screen width: 1280x720 on a 1080-wide screen gives 1280*1080/720 = 1920.
            setMeasuredDimension(width, bestPreviewSize.width * width / bestPreviewSize.height);

        } catch (Exception e) {
            Log.w(TAG, "Could not set to best preview size", e);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {

            final int width = r - l;
            final int height = b - t;

            // Layout each child view.
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                if (child == null) {
                    continue;
                }

                // Each child gets the full bounds, so the surface takes whatever height onMeasure
                // set.
                child.layout(0, 0, width, height);

            }
        }
    }

    private Size getBestPreviewSize(int width) {

        int result = 0;
        Size bestSize = null;

        if (mCamera == null) {
            return bestSize;
        }

        Camera.Parameters parameters = mCamera.getParameters();
        List<Size> sizeList = parameters.getSupportedPreviewSizes();
        if (sizeList == null) {
            return bestSize;
        }
        // Keeps landscape or square sizes whose short side fits the screen width and whose rotated
        // height fits mMaxHeight, then picks the largest height. Example with width 1080 and
        // mMaxHeight 1560: 1280x720 gives 1920 and is rejected, while 960x720 gives 1440 and is
        // kept.
        for (Size s : sizeList) {
            // find the best size by resolution
            if ((double) s.width / s.height >= 1.0 && s.height <= width
                    && s.width * width / s.height <= mMaxHeight) {
                if (s.height > result) {
                    bestSize = s;
                    result = s.height;
                }
            }
        }

        return bestSize;
    }

    private Size getBestPictureSize(int width) {

        int result = 0;
        Size bestSize = null;

        if (mCamera != null) {
            try {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters = mCamera.getParameters();
                List<Size> sizeList = parameters.getSupportedPictureSizes();
                if (sizeList == null) {
                    return bestSize;
                }

                // Applies the same filter to picture sizes; any exception from the camera returns
                // whatever size was chosen so far.
                for (Size s : sizeList) {
                    // find the best size by resolution
                    if ((double) s.width / s.height >= 1.0 && s.height <= width
                            && s.width * width / s.height <= mMaxHeight) {
                        if (s.height > result) {
                            bestSize = s;
                            result = s.height;
                        }
                    }
                }

            } catch (Exception e) {
                return bestSize;
            }
        }

        return bestSize;
    }
}
