/*
 * Turns encoded image bytes into 512x512 square bitmaps. scaleAndCropBytes first reads only the
 * image bounds and picks a sample size from the height so the real decode is smaller. It then
 * center-crops and scales the result with ThumbnailUtils. scaleCropAndRotateBytes decodes at full
 * size, takes the centered square, then scales and rotates it with a Matrix before drawing it onto
 * a 512x512 RGB_565 canvas. readBytesFromInputStream supplies such byte arrays from a stream.
 */
package photo.editor.monstyfacechanger.video.maker.appt.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public class ByteImageToSquareBitmapConverter {

    private static final String TAG = "ByteImageToSquareBitmapConverter";

    private static BitmapFactory.Options decodeBitmapForOptions(byte[] imageInByte) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode: no pixels are allocated, but outWidth and outHeight are filled in,
        // and the RGB_565 preference stays in the options for the later real decode.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeByteArray(imageInByte, 0, imageInByte.length, options);
        return options;
    }

    private static Bitmap getSourceBitmap(BitmapFactory.Options options,
                                          int reqSize, byte[] imageInByte) {
        int maxSize = reqSize;
        // The division is integer, so Math.round gets an already truncated value, and only the
        // height is considered. Example: a 2048-high image with reqSize 512 gives 4, halved below
        // to 2, so it decodes 1024 high.
        options.inSampleSize = options.outHeight > maxSize ?
                Math.round(options.outHeight / maxSize) : 1;
        if (options.inSampleSize >= 2) {
            options.inSampleSize = options.inSampleSize / 2;
        }
        // Must be cleared, or the second decode would again return bounds only.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(imageInByte, 0, imageInByte.length, options);
    }

    public static Bitmap scaleAndCropBytes(byte[] imageInByte){
        int dim;
        BitmapFactory.Options options = decodeBitmapForOptions(imageInByte);
        dim = 512;
        Bitmap tempBmp = getSourceBitmap(options, dim, imageInByte);
        // OPTIONS_RECYCLE_INPUT recycles the sampled bitmap after extraction, so the caller
        // receives only the 512x512 center crop.
        return ThumbnailUtils.extractThumbnail(tempBmp, dim, dim ,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    public static Bitmap scaleCropAndRotateBytes(float angle, byte[] imageInByte){
        int dim = 512;
        int startX = 0;
        int startY = 0;

        int width;
        int height;
        int cropSize;

        decodeBitmapForOptions(imageInByte);
        Bitmap originalBitmap = BitmapFactory.decodeByteArray(imageInByte, 0,
                imageInByte.length);

        // Bytes that cannot be decoded yield null.
        if(originalBitmap == null){
            return null;
        }

        // Crops the centred square of the smaller side. E.g. 1600x1200: startX 200, region
        // 1200x1200, cropSize 1200, scale 512/1200 ≈ 0.427.
        if(originalBitmap.getWidth() > originalBitmap.getHeight()) {
            startX = (originalBitmap.getWidth() - originalBitmap.getHeight()) / 2;
            width = originalBitmap.getHeight();
            height = originalBitmap.getHeight();
            cropSize = width;
        }else{
            startY = (originalBitmap.getHeight() - originalBitmap.getWidth()) / 2;
            height = originalBitmap.getWidth();
            width = originalBitmap.getWidth();
            cropSize = height;
        }

        Bitmap rotatedBitmap = Bitmap.createBitmap(dim, dim, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(rotatedBitmap);

        float scaleValue = dim / (float)cropSize;

        Matrix rotateMatrix = new Matrix();

        // preScale followed by preRotate means points are rotated first and then scaled. At a
        // multiple of 90 degrees the result is about 512x512. At other angles the rotated bounds
        // are larger, and only their top-left 512 square lands on the canvas.
        rotateMatrix.preScale(scaleValue, scaleValue);
        rotateMatrix.preRotate(angle);
        // createBitmap with a matrix shifts the transformed result so its bounds start at 0,0,
        // which is why it is drawn at the canvas origin.
        Bitmap croppedBitmap = Bitmap.createBitmap(originalBitmap , startX, startY, width, height, rotateMatrix, true);
        canvas.drawBitmap(croppedBitmap, 0, 0, null);

        return rotatedBitmap;
    }

    public static byte[] readBytesFromInputStream(final InputStream inputStream) {
        DataInputStream dis = null;
        byte[] fileBytes = null;
        try {
            dis = new DataInputStream(inputStream);

            // Copies in 1024-byte chunks until read returns -1, so an empty stream yields an empty
            // array.
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int bytesRead;

            while ((bytesRead = dis.read(buffer)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }

            fileBytes = bos.toByteArray();
        } catch (Exception e) {
            Log.w(TAG, e);
        } finally {
            try {
                if (dis != null) {
                    // Closing the DataInputStream also closes the wrapped stream, and a failure
                    // while closing is only printed.
                    dis.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return fileBytes;
    }

    public static void saveInputStream(byte[] inputArray){
        int dim;
        BitmapFactory.Options options = decodeBitmapForOptions(inputArray);
        dim = 512;
        getSourceBitmap(options, dim, inputArray);
    }
}
