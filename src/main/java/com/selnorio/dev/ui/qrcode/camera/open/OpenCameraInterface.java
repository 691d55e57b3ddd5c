package com.selnorio.dev.ui.qrcode.camera.open;

import android.hardware.Camera;

/**
 * Lets callers swap how a camera is obtained without changing the code that uses it.
 */
public interface OpenCameraInterface {

  /**
   * @return an open {@link Camera} object, or {@code null} if no camera could be opened
   */
  Camera open();

}
