package photo.editor.monstyfacechanger.video.maker.appt;

import android.view.MotionEvent;

/**
 * Reports the turn of the line through the first two pointers, in degrees, between one move and
 * the next, with the midpoint of the two pointers. A null listener only tracks the gesture.
 */
public class RotateGestureDetector {

    public interface OnRotateListener {
        boolean onRotate(float deltaAngle, float px, float py);
    }

    /**
     * A listener that ignores every turn; override onRotate to use it.
     */
    public static class SimpleOnRotateGestureDetector implements OnRotateListener {
        @Override
        public boolean onRotate(float deltaAngle, float px, float py) {
            return false;
        }
    }

    private final OnRotateListener mListener;
    private boolean mInProgress = false;
    private float mPrevAngle;

    public RotateGestureDetector(OnRotateListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    mPrevAngle = angle(event);
                    mInProgress = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInProgress && event.getPointerCount() >= 2) {
                    float angle = angle(event);
                    float delta = angle - mPrevAngle;
                    // Crossing the ±180 line is a small turn, not a full one.
                    if (delta > 180) {
                        delta -= 360;
                    } else if (delta < -180) {
                        delta += 360;
                    }
                    mPrevAngle = angle;
                    if (mListener != null) {
                        return mListener.onRotate(delta, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    mInProgress = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mInProgress = false;
                break;
        }
        return mInProgress;
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
