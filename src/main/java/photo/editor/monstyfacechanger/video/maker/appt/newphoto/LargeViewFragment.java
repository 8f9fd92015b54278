/*
 * Sizes a view as a square that fills the larger of two screen measures, and stores the side
 * length in the static blazarViewHeight for other code to read. Both methods run the same
 * calculation on a different view: screen height minus a fixed 80 dp band, compared against screen
 * width. They call getActivity and getResources, so the fragment must be attached to an activity.
 */
package photo.editor.monstyfacechanger.video.maker.appt.newphoto;

import android.app.Fragment;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

public class LargeViewFragment extends Fragment{
/**
 * Band taken off the screen height, in dp; converted to pixels with the display density.
 */
int uiHeightInDp=80;
/**
 * Static, so it holds the side length from whichever method ran last; 400 until either runs.
 */
public static int blazarViewHeight=400;

 public void scaleLargeView(View largeView)
{
    ViewGroup.LayoutParams targetLayoutParams = largeView.getLayoutParams();
    Display display = this.getActivity().getWindowManager().getDefaultDisplay();
    // For example, density 2 gives 160 pixels; the int cast below drops any fractional pixel.
    double bandHeightInPixels = uiHeightInDp * getResources().getDisplayMetrics().density;

    int availableSpace;
    int widthPixels;  // screen width in pixels
    // From API 13 the size comes from getSize; older versions use the deprecated getHeight and
    // getWidth.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
        Point screenSize=new Point();
        display.getSize(screenSize);
        availableSpace = screenSize.y - (int)bandHeightInPixels;
        widthPixels=screenSize.x;
    }else{
        availableSpace = display.getHeight() - (int)bandHeightInPixels;
        widthPixels = display.getWidth();
    }

    // square view sized to the larger of the space below the toolbar and the screen width
    targetLayoutParams.width = ((availableSpace>=widthPixels)?availableSpace:widthPixels);
    // For a 1080x1920 screen at density 2: 1920 - 160 = 1760, which is at least 1080, so the view
    // becomes 1760x1760, wider than the screen.
    targetLayoutParams.height = targetLayoutParams.width;

    blazarViewHeight = targetLayoutParams.height;

    largeView.setLayoutParams(targetLayoutParams);
}

/**
 * Same calculation as scaleLargeView, applied to another view; package-private.
 */
void scaleBlazarView(View blazarView) {
        ViewGroup.LayoutParams blazarViewLayoutParams = blazarView.getLayoutParams();

        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        double bandHeightInPixels = this.uiHeightInDp * getResources().getDisplayMetrics().density;

        int availableSpace;
        int widthPixels;  // screen width in pixels
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
           Point screenSize=new Point();
           display.getSize(screenSize);
           availableSpace = screenSize.y - (int)bandHeightInPixels;
           widthPixels=screenSize.x;
       }else{
           availableSpace = display.getHeight() - (int)bandHeightInPixels;
           widthPixels = display.getWidth();
       }

        blazarViewLayoutParams.width = ((availableSpace>=widthPixels)?availableSpace:widthPixels);
        blazarViewLayoutParams.height = blazarViewLayoutParams.width;

        blazarViewHeight = blazarViewLayoutParams.height;

        blazarView.setLayoutParams(blazarViewLayoutParams);


    }

}
