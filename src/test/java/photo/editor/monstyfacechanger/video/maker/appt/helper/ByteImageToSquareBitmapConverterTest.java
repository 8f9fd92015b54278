package photo.editor.monstyfacechanger.video.maker.appt.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The camera photo's square: the centred square of the smaller side fills the 512x512 bitmap,
 * turned or not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ByteImageToSquareBitmapConverterTest {

    /** A red JPEG with a blue square a quarter of the smaller side wide at its centre. */
    static byte[] jpeg(int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        int half = Math.min(width, height) / 8;
        canvas.drawRect(width / 2 - half, height / 2 - half, width / 2 + half, height / 2 + half, blue);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    static void assertColor(String where, int expected, int actual) {
        assertTrue(where + ": " + Integer.toHexString(actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 40
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    @Test
    public void landscapeAndPortraitPhotosFillTheSquareCentredAtEachAngle() {
        int[][] sizes = {{1600, 1200}, {1200, 1600}};
        for (int[] size : sizes) {
            for (int angle : new int[]{0, 90}) {
                String photo = size[0] + "x" + size[1] + " at " + angle;
                Bitmap square = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes(angle, jpeg(size[0], size[1]));
                assertEquals(512, square.getWidth());
                assertEquals(512, square.getHeight());
                // No band at any side: the corners and edges show the photo's border.
                for (int[] p : new int[][]{{1, 1}, {510, 1}, {1, 510}, {510, 510}, {1, 256}, {510, 256}, {256, 1}, {256, 510}}) {
                    assertColor(photo + " at " + p[0] + "," + p[1], Color.RED, square.getPixel(p[0], p[1]));
                }
                // The blue square, 128 pixels wide, sits at the centre.
                for (int[] p : new int[][]{{256, 256}, {200, 200}, {312, 200}, {200, 312}, {312, 312}}) {
                    assertColor(photo + " at " + p[0] + "," + p[1], Color.BLUE, square.getPixel(p[0], p[1]));
                }
            }
        }
    }
}
