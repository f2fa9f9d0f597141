// Stand-in for ML Kit face detection's entry point (not served on Maven Central; see FaceDetector for the rule used here).
package com.google.mlkit.vision.face;

public class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
