// Part of the start command's host: records the camera the app opens, so that frames can be fed to its preview callback.
package com.veltavan.securtimeface.host;

import android.hardware.Camera;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class HostCamera extends ShadowCamera {
    public static Camera last;

    @Implementation
    protected static Camera open(int cameraId) {
        last = ShadowCamera.open(cameraId);
        return last;
    }
}
