package photo.editor.monstyfacechanger.video.maker.appt;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import photo.editor.monstyfacechanger.video.maker.appt.blazar.Model;

/**
 * The GL surface of the effects screen. Every frame is drawn by the model, and touches go to the
 * model and its gesture detectors.
 */
public class GLView extends GLSurfaceView {

    private Model mModel;

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The model sets itself up on its first frame, at the size from the last surface change.
     */
    public void initRenderer(final Model model) {
        mModel = model;
        setEGLContextClientVersion(2);
        setRenderer(new Renderer() {
            int mWidth;
            int mHeight;

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                mWidth = width;
                mHeight = height;
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                model.render(getContext(), gl, mWidth, mHeight);
            }
        });
    }

    /**
     * Runs on the UI thread, where the model's gesture detectors deliver their callbacks.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mModel == null) {
            return super.onTouchEvent(event);
        }
        mModel.handleAction(getContext(), event, getWidth(), getHeight());
        mModel.handlePanGesture(event);
        mModel.handleScaleGesture(event);
        mModel.handleRotationGesture(event);
        return true;
    }
}
