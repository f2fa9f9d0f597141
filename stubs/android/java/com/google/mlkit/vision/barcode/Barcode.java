// Stand-in for ML Kit's Barcode (the library's native decoder can't run here): a code ZXing decoded.
package com.google.mlkit.vision.barcode;

import androidx.annotation.Nullable;

public class Barcode {
    private final String rawValue;

    Barcode(String rawValue) {
        this.rawValue = rawValue;
    }

    @Nullable
    public String getRawValue() {
        return rawValue;
    }
}
