/*
 * Carries one face's three landmarks between screens as a Parcelable and into saved files as a
 * Serializable; FaceVectorsFile flips each y against the image height before writing them for the
 * native builder.
 */
package photo.editor.monstyfacechanger.video.maker.appt.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The eyes and the mouth of a face, in bitmap pixel coordinates with the origin at the top left.
 */
public class FaceVectors implements Parcelable, Serializable {

    public float leftEyeX;
    public float leftEyeY;
    public float rightEyeX;
    public float rightEyeY;
    public float mouthX;
    public float mouthY;

    public FaceVectors(float leftEyeX, float leftEyeY, float rightEyeX, float rightEyeY, float mouthX, float mouthY) {
        this.leftEyeX = leftEyeX;
        this.leftEyeY = leftEyeY;
        this.rightEyeX = rightEyeX;
        this.rightEyeY = rightEyeY;
        this.mouthX = mouthX;
        this.mouthY = mouthY;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Written in constructor order; CREATOR reads them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(leftEyeX);
        dest.writeFloat(leftEyeY);
        dest.writeFloat(rightEyeX);
        dest.writeFloat(rightEyeY);
        dest.writeFloat(mouthX);
        dest.writeFloat(mouthY);
    }

    public static final Parcelable.Creator<FaceVectors> CREATOR = new Parcelable.Creator<FaceVectors>() {
        @Override
        public FaceVectors createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so the six reads fill the constructor
            // in the order writeToParcel wrote them.
            return new FaceVectors(in.readFloat(), in.readFloat(), in.readFloat(),
                    in.readFloat(), in.readFloat(), in.readFloat());
        }

        @Override
        public FaceVectors[] newArray(int size) {
            // The array is returned for the framework to fill; its entries start out null.
            return new FaceVectors[size];
        }
    };
}
