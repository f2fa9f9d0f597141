// Stand-in for TensorFlow Lite's Interpreter (the engine ships only Android native code): no model runs here.
// run() leaves the output as the caller allocated it (zeros), so no class scores and no video attack is found.
package org.tensorflow.lite;

import java.nio.ByteBuffer;

public class Interpreter {
    public Interpreter(ByteBuffer byteBuffer) {
    }

    public void run(Object input, Object output) {
    }
}
