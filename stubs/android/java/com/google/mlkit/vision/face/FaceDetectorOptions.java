// Stand-in for ML Kit face detection's options (not served on Maven Central; see FaceDetector for the rule used here).
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {
    public static final int CLASSIFICATION_MODE_ALL = 2;

    final int classificationMode;
    final float minFaceSize;

    private FaceDetectorOptions(int classificationMode, float minFaceSize) {
        this.classificationMode = classificationMode;
        this.minFaceSize = minFaceSize;
    }

    public static class Builder {
        // 1 is "no classification": eye probabilities stay null, as in the library.
        private int classificationMode = 1;
        private float minFaceSize = 0.1f;

        public Builder setClassificationMode(int classificationMode) {
            this.classificationMode = classificationMode;
            return this;
        }

        public Builder setMinFaceSize(float minFaceSize) {
            this.minFaceSize = minFaceSize;
            return this;
        }

        /** Accepted; the stand-in reports at most one face per frame, so it keeps no ids. */
        public Builder enableTracking() {
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(classificationMode, minFaceSize);
        }
    }
}
