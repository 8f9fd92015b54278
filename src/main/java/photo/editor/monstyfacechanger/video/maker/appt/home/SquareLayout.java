/*
 * A LinearLayout whose height is measured from the same spec as its width, which makes it square.
 */
package photo.editor.monstyfacechanger.video.maker.appt.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLayout extends LinearLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For an exact 300px width spec, both dimensions come out as 300px; the offered height spec is
     * never used.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the width spec for both dimensions to stay square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
