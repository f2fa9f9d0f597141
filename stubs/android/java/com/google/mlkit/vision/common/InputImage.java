// Stand-in for ML Kit's InputImage (com.google.mlkit:vision-common), whose detectors can't run here.
// It turns every source into an upright ARGB Bitmap at creation, which the stand-in detectors read.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

public class InputImage {
    public static final int IMAGE_FORMAT_NV21 = ImageFormat.NV21;

    private final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        return fromArgb(argb, width, height, rotationDegrees);
    }

    /**
     * Only NV21 buffers are read here; ML Kit also takes YV12.
     */
    public static InputImage fromByteBuffer(ByteBuffer byteBuffer, int width, int height, int rotationDegrees, int format) {
        if (format != IMAGE_FORMAT_NV21) {
            throw new IllegalArgumentException("Only NV21 is supported here, not format " + format);
        }
        ByteBuffer buffer = byteBuffer.duplicate();
        buffer.rewind();
        byte[] nv21 = new byte[buffer.remaining()];
        buffer.get(nv21);
        return fromArgb(nv21ToArgb(nv21, width, height), width, height, rotationDegrees);
    }

    /** Only YUV_420_888 images (the camera's analysis format) are read. */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        if (image.getFormat() != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException("Only YUV_420_888 is supported here, not format " + image.getFormat());
        }
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int plane = 0; plane < 3; plane++) {
            ByteBuffer buffer = planes[plane].getBuffer();
            int rowStride = planes[plane].getRowStride();
            int pixelStride = planes[plane].getPixelStride();
            int w = plane == 0 ? width : width / 2;
            int h = plane == 0 ? height : height / 2;
            for (int row = 0; row < h; row++) {
                for (int col = 0; col < w; col++) {
                    byte value = buffer.get(row * rowStride + col * pixelStride);
                    if (plane == 0) {
                        nv21[row * width + col] = value;
                    } else {
                        // NV21 interleaves V then U after the Y plane.
                        nv21[width * height + row * width + col * 2 + (plane == 2 ? 0 : 1)] = value;
                    }
                }
            }
        }
        return fromArgb(nv21ToArgb(nv21, width, height), width, height, rotationDegrees);
    }

    /** The upright frame, for the stand-in detectors. */
    public Bitmap getBitmapInternal() {
        return bitmap;
    }

    private static InputImage fromArgb(int[] argb, int width, int height, int rotationDegrees) {
        // Any angle is accepted here: -90 becomes 270, and an angle that is not a multiple of 90
        // leaves the pixels unturned. ML Kit throws IllegalArgumentException for anything but 0,
        // 90, 180 or 270.
        int rotation = ((rotationDegrees % 360) + 360) % 360;
        boolean swap = rotation == 90 || rotation == 270;
        int outWidth = swap ? height : width;
        int outHeight = swap ? width : height;
        int[] out = new int[argb.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int nx = x, ny = y;
                if (rotation == 90) { nx = height - 1 - y; ny = x; }
                else if (rotation == 180) { nx = width - 1 - x; ny = height - 1 - y; }
                else if (rotation == 270) { nx = y; ny = width - 1 - x; }
                out[ny * outWidth + nx] = argb[y * width + x];
            }
        }
        // ML Kit keeps the rotation as metadata, read through getRotationDegrees. Here the pixels
        // are turned once and only the upright bitmap is kept.
        return new InputImage(Bitmap.createBitmap(out, outWidth, outHeight, Bitmap.Config.ARGB_8888));
    }

    private static int[] nv21ToArgb(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = nv21[y * width + x] & 0xFF;
                int uv = width * height + (y / 2) * width + (x / 2) * 2;
                int v = (nv21[uv] & 0xFF) - 128;
                int u = (nv21[uv + 1] & 0xFF) - 128;
                int r = clamp(Math.round(luma + 1.402f * v));
                int g = clamp(Math.round(luma - 0.344f * u - 0.714f * v));
                int b = clamp(Math.round(luma + 1.772f * u));
                argb[y * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return argb;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
