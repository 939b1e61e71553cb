// Stand-in for the photo helper's CameraManager: a singleton naming the file a camera photo is saved to.
package com.zt.theradiochoosephoto;

import android.os.Environment;

import java.io.File;

public final class CameraManager {

    private static final CameraManager INSTANCE = new CameraManager();

    private CameraManager() {
    }

    public static CameraManager intance() {
        return INSTANCE;
    }

    /** The file in the camera directory that a photo taken for the app is saved to. */
    public String getCameraPath() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return new File(dcim, "camera.jpg").getPath();
    }
}
