package com.obvaria.videochat.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import java.io.ByteArrayOutputStream;

/**
 * Conversions of video frames: the engine hands over I420 (Y plane, then U, then V), screenshots
 * are kept as NV21 (Y plane, then V and U interleaved), and both end as RGB bitmaps.
 */
public class YuvUtils {

    private static final int JPEG_QUALITY = 90;

    /**
     * Rearranges the chroma planes of an I420 frame into NV21's interleaved VU plane; the luma
     * plane is copied as it is.
     */
    public static byte[] i420ToNv21(byte[] i420, int width, int height) {
        int lumaSize = width * height;
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        int chromaSize = chromaWidth * chromaHeight;
        byte[] nv21 = new byte[lumaSize + 2 * chromaSize];
        System.arraycopy(i420, 0, nv21, 0, lumaSize);
        int uStart = lumaSize;
        int vStart = lumaSize + chromaSize;
        for (int i = 0; i < chromaSize; i++) {
            nv21[lumaSize + 2 * i] = i420[vStart + i];
            nv21[lumaSize + 2 * i + 1] = i420[uStart + i];
        }
        return nv21;
    }

    /**
     * Decodes an NV21 frame through JPEG and turns it upright by the given clockwise rotation in
     * degrees.
     */
    public static Bitmap getBitmapFromNV21(int width, int height, int rotation, byte[] data) {
        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), JPEG_QUALITY, out);
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null || rotation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Converts an NV21 frame to an ARGB bitmap with RenderScript's YUV intrinsic.
     */
    public static Bitmap yuvToRgb(RenderScript renderScript, byte[] nv21, int width, int height) {
        ScriptIntrinsicYuvToRGB script = ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript));
        Type yuvType = new Type.Builder(renderScript, Element.U8(renderScript)).setX(nv21.length).create();
        Allocation in = Allocation.createTyped(renderScript, yuvType, Allocation.USAGE_SCRIPT);
        Type rgbaType = new Type.Builder(renderScript, Element.RGBA_8888(renderScript)).setX(width).setY(height).create();
        Allocation out = Allocation.createTyped(renderScript, rgbaType, Allocation.USAGE_SCRIPT);
        try {
            in.copyFrom(nv21);
            script.setInput(in);
            script.forEach(out);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            out.copyTo(bitmap);
            return bitmap;
        } finally {
            in.destroy();
            out.destroy();
            script.destroy();
        }
    }
}
