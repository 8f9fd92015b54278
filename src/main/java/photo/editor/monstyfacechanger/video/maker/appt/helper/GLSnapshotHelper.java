package photo.editor.monstyfacechanger.video.maker.appt.helper;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Helper methods for getting snapshots of gl content
 */
public class GLSnapshotHelper {

    /**
     * Reads the given region of the GL surface into a bitmap.
     */
    public static Bitmap savePixels(int x, int y, int w, int h, GL10 gl) {

        // Steps for saving a 2D image from an OpenGL surface.
        int b[] = new int[w * h];
        int bt[] = new int[w * h];
        IntBuffer ib = IntBuffer.wrap(b);
        ib.position(0);

        // GL rows start at the bottom. On little-endian devices each int holds 0xAABBGGRR, and
        // swapping bytes 0 and 2 gives ARGB_8888's 0xAARRGGBB.
        gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
        // Swap red and blue channels and flip the image vertically
        for (int i = 0, k = 0; i < h; i++, k++) {
            for (int j = 0; j < w; j++) {
                int pix = b[i * w + j];
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0x00ff0000;
                int pix1 = (pix & 0xff00ff00) | pr | pb;
                // k always equals i, so GL row i lands in bitmap row h-1-i.
                bt[(h - k - 1) * w + j] = pix1;
            }

        }
        return Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
    }
}
