/*
 * Hosts a horizontal row of EffectView tiles, one per Effect, inside a LinearLayout found among
 * its children on the first addEffects call. Every tile shares one click listener, which asks the
 * optional OnEffectClickListener whether to proceed. It then calls setSelectedEffect, which sets
 * each tile's selection flag and scrolls the matching tile to the middle. Selection lives only in
 * the tiles, so the two getters scan the container in order and report the first flagged tile.
 * addEffects must run before update, which uses the container without a null check.
 */
package photo.editor.monstyfacechanger.video.maker.appt.effectpicker;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import photo.editor.monstyfacechanger.video.maker.R;
import photo.editor.monstyfacechanger.video.maker.appt.model.Effect;

public class EffectsHorizontalScrollView extends HorizontalScrollView {

    private final static String TAG = "EffectsHorizontalScrollView";

    private LinearLayout mContainer;

    private Effect[] mEffects;

    private OnEffectClickListener mOnEffectClickListener;

    /**
     * Shared by all tiles, and the cast holds because EffectView forwards clicks with itself as
     * the source. With no external listener every tap selects; otherwise a tap selects only when
     * onEffectClick returns true.
     */
    private final OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            EffectView effectView = (EffectView) v;
            if (mOnEffectClickListener == null) {
                setSelectedEffect(effectView.getEffect(), v);
            } else {
                if (mOnEffectClickListener.onEffectClick(effectView.getEffect(), effectView)) {
                    setSelectedEffect(effectView.getEffect(), v);
                }
            }
        }
    };

    public EffectsHorizontalScrollView(Context context) {
        super(context);
    }

    public EffectsHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectsHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnEffectClickListener(OnEffectClickListener onEffectClickListener) {
        mOnEffectClickListener = onEffectClickListener;
    }

    public Effect[] getEffects() {
        return mEffects;
    }

    public LinearLayout getContainer() {
        return mContainer;
    }

    public void addEffects(Effect[] effects) {
        mEffects = effects;

        // Later calls reuse the container and remove the old tiles, so the effects are replaced
        // rather than appended.
        if (mContainer != null) {
            mContainer.removeAllViews();
        } else {
            // Two layouts are supported: the first child is either the LinearLayout itself or a
            // FrameLayout whose first LinearLayout child becomes the container. If that
            // FrameLayout has no LinearLayout child, mContainer stays null.
            if (!(this.getChildAt(0) instanceof LinearLayout)) {
                FrameLayout frameLayout = (FrameLayout) this.getChildAt(0);
                for (int i = 0; i < frameLayout.getChildCount(); i++) {
                    View childView = frameLayout.getChildAt(i);
                    if (childView instanceof LinearLayout) {
                        mContainer = (LinearLayout) childView;
                        break;
                    }
                }
            } else {
                mContainer = (LinearLayout) this.getChildAt(0);
            }
        }

        for (Effect effect : effects) {
            // Inflating with attachToRoot false gives each row the container's layout params
            // without adding it. The addView below then adds each tile exactly once, in array
            // order.
            EffectView button = (EffectView) LayoutInflater.from(getContext()).inflate(R.layout.row_effect, mContainer, false);
            button.setEffect(effect);

            // The listener ends up on the tile's overlay, and tapping it runs mOnClickListener
            // with the tile as source.
            button.setOnClickListener(mOnClickListener);
            mContainer.addView(button);
        }
    }

    public Effect getSelectedEffect() {
        // Returns null when there is no container, no tiles or no flagged tile.
        if (mContainer != null && mContainer.getChildCount() > 0) {
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                EffectView effectView = (EffectView) mContainer.getChildAt(i);
                if (effectView != null) {
                    if (effectView.isEffectSelected()) {
                        return effectView.getEffect();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs the same scan as getSelectedEffect but reports the child position, and -1 when nothing
     * is flagged.
     */
    public int getSelectedEffectIndex() {
        if (mContainer != null && mContainer.getChildCount() > 0) {
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                EffectView effectView = (EffectView) mContainer.getChildAt(i);
                if (effectView != null) {
                    if (effectView.isEffectSelected()) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public void setSelectedEffect(Effect effect) {
        if (mContainer != null && effect != null
                && mContainer.getChildCount() > 0) {

            View v = null;

            for (int i = 0; i < mContainer.getChildCount(); i++) {
                EffectView effectView = (EffectView) mContainer.getChildAt(i);
                if (effectView != null) {
                    // The flag compares by reference, so only the exact Effect instance passed in
                    // becomes selected, and an equal but distinct object selects nothing.
                    effectView.setEffectSelected(effect == effectView.getEffect());
                    // The scroll target is picked differently, by equal getEffectMode(true)
                    // values, and the last matching tile wins. The tile scrolled to can therefore
                    // differ from the tile flagged.
                    if (effect.getEffectMode(true)
                            == effectView.getEffect().getEffectMode(true)) {
                        v = effectView;
                    }
                }
            }

            if (v != null) {
                // Posting moves the scroll to a later turn of the current thread's message queue
                // instead of running it inside this call.
                final View tempView = v;
                // Scroll so that the selected view is centered
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a tile with left 400 and right 600 in a 300-wide scroll view
                        // gives 500 - 150 = 350, which puts the tile's midpoint at the view's
                        // center.
                        EffectsHorizontalScrollView.this.smoothScrollTo(
                                (tempView.getLeft() + tempView.getRight()) / 2 - getWidth() / 2,
                                0);
                    }
                });
            }
        }
    }

    public void setSelectedEffect(final Effect effect, final View v) {
        setSelectedEffect(effect);
    }

    /**
     * Needs a prior addEffects because mContainer is used directly; each tile refreshes from its
     * own stored effect.
     */
    public void update() {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            EffectView effectView = (EffectView) mContainer.getChildAt(i);
            if (effectView != null) {
                effectView.update();
            }
        }
    }

    public interface OnEffectClickListener {
        /**
         * Return true to let the scroll view select and center the tapped tile, or false to leave
         * the selection unchanged.
         */
        boolean onEffectClick(Effect effect, EffectView effectView);
    }


}
