/*
 * Carries the outcome of a face-focus step between Android components as a Parcelable: a result
 * code, a position, an edge length and a rotation, how long face detection took, a face-detection
 * status and an exception. The public constructor fills every field directly. writeToParcel
 * flattens the fields in a fixed order, and CREATOR rebuilds an instance through the private
 * Parcel constructor, which reads them back in that same order. ResultCode and FaceDetectionResult
 * limit the two int codes to their constants, but only at compile time.
 */
package tr.com.pelmelin.headshot;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Focus result with error if exist.
 *
 * @see #mError
 */
public class FocusResult implements Parcelable {

    /**
     * Holds one of RESULT_OK, RESULT_CANCELLED or RESULT_ERROR; the annotation is checked only by
     * lint, so any int is accepted at runtime.
     */
    @ResultCode
    public int mResultCode;
    public int mPosX;

    public int mPosY;
    public int mEdgeLength;
    public int mRotation;
    public long mFaceDetectionTime;
    @FaceDetectionResult
    public int mFaceDetectionResult;
    /**
     * Crosses the parcel through Java serialization, so its class and everything it references
     * must be serializable.
     */
    public Exception mError;

    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCELLED = 1;
    public static final int RESULT_ERROR = 2;

    /**
     * SOURCE retention means these markers are gone after compilation; they only drive IDE and
     * lint checks.
     */
    @IntDef({RESULT_OK,
            RESULT_CANCELLED,
            RESULT_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultCode {
    }

    public static final int FACE_DETECTED = 0;
    public static final int FACE_NOT_DETECTED = 1;
    public static final int FACE_DETECTION_NOT_SUPPORTED = 2;
    public static final int FACE_DETECTION_TIMEOUT = 3;
    public static final int FACE_DETECTION_CANCELLED = 4;
    public static final int FACE_DETECTION_INTERNAL_ERROR = 5;

    @IntDef({FACE_DETECTED,
            FACE_NOT_DETECTED,
            FACE_DETECTION_NOT_SUPPORTED,
            FACE_DETECTION_TIMEOUT,
            FACE_DETECTION_CANCELLED,
            FACE_DETECTION_INTERNAL_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FaceDetectionResult {
    }


    public FocusResult(@ResultCode int resultCode,
                       int posX,
                       int posY,
                       int edgeLength,
                       int rotation,
                       long faceDetectionTime,
                       @FaceDetectionResult int faceDetectionResult,
                       Exception e) {
        mResultCode = resultCode;
        mPosX = posX;
        mPosY = posY;
        mEdgeLength = edgeLength;
        mRotation = rotation;
        mFaceDetectionTime = faceDetectionTime;
        mFaceDetectionResult = faceDetectionResult;
        mError = e;
    }


    /**
     * Returns zero because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format: the Parcel constructor below must read the same
     * fields, with the same types, in the same order, or every later value shifts.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mResultCode);
        parcel.writeInt(mPosX);
        parcel.writeInt(mPosY);
        parcel.writeInt(mEdgeLength);
        parcel.writeInt(mRotation);
        parcel.writeLong(mFaceDetectionTime);
        parcel.writeInt(mFaceDetectionResult);
        parcel.writeSerializable(mError);
    }

    private FocusResult(Parcel in) {
        mResultCode = in.readInt();
        mPosX = in.readInt();
        mPosY = in.readInt();
        mEdgeLength = in.readInt();
        mRotation = in.readInt();
        mFaceDetectionTime = in.readLong();
        mFaceDetectionResult = in.readInt();
        // readSerializable returns a Serializable, so the cast restores the Exception type written
        // above.
        mError = (Exception) in.readSerializable();
    }

    /**
     * The Parcelable contract requires this field, and Android looks it up by this exact name when
     * unparceling.
     */
    public static final Creator<FocusResult> CREATOR = new Creator<FocusResult>() {
        @Override
        public FocusResult createFromParcel(Parcel parcel) {
            return new FocusResult(parcel);
        }

        @Override
        public FocusResult[] newArray(int i) {
            return new FocusResult[i];
        }
    };
}
