// Stand-in for ML Kit's FaceDetector (not served on Maven Central, native-only): it finds a face by a plain,
// deterministic colour rule on the upright frame, so that open and closed eyes can be told apart:
// - "skin" pixel: R > 95, G > 40, B > 20, R > G, R > B and R - G > 15;
// - face: the bounding box of all skin pixels, if they are at least 5% of the frame's pixels and the box
//   is at least minFaceSize x the frame width wide; otherwise no face (an empty list);
// - eyes: the band from 25% to 45% of the box height, split into a left half (image left) and a right half;
// - eye open probability: the fraction of dark pixels (luma 0.299R + 0.587G + 0.114B < 60) in its half-band,
//   times 8, clamped to [0, 1] (12.5% dark pixels or more reads 1.0; under 2.5% reads below 0.2).
// At most one face per frame. The work runs on the calling thread; the Task is already complete.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class FaceDetector implements Closeable {
    private final FaceDetectorOptions options;
    private volatile boolean closed;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        if (closed) {
            return Tasks.forException(new IllegalStateException("This detector is already closed"));
        }
        try {
            return Tasks.forResult(detect(image.getBitmapInternal()));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    private List<Face> detect(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int left = width, top = height, right = -1, bottom = -1, skin = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (isSkin(pixels[y * width + x])) {
                    skin++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        List<Face> faces = new ArrayList<>();
        if (skin < 0.05f * width * height || right - left + 1 < options.minFaceSize * width) {
            return faces;
        }
        Rect box = new Rect(left, top, right + 1, bottom + 1);
        Float leftEye = null, rightEye = null;
        if (options.classificationMode == FaceDetectorOptions.CLASSIFICATION_MODE_ALL) {
            int bandTop = box.top + Math.round(box.height() * 0.25f);
            int bandBottom = box.top + Math.round(box.height() * 0.45f);
            leftEye = openProbability(pixels, width, box.left, box.centerX(), bandTop, bandBottom);
            rightEye = openProbability(pixels, width, box.centerX(), box.right, bandTop, bandBottom);
        }
        faces.add(new Face(box, leftEye, rightEye));
        return faces;
    }

    private static float openProbability(int[] pixels, int width, int left, int right, int top, int bottom) {
        int dark = 0, all = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int p = pixels[y * width + x];
                float luma = 0.299f * ((p >> 16) & 0xFF) + 0.587f * ((p >> 8) & 0xFF) + 0.114f * (p & 0xFF);
                if (luma < 60) {
                    dark++;
                }
                all++;
            }
        }
        return all == 0 ? 0f : Math.min(1f, 8f * dark / all);
    }

    private static boolean isSkin(int p) {
        int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - g > 15;
    }
}
