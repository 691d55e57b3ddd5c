/*
 * Opens the device's default camera through the platform Camera.open call.
 */
package com.selnorio.dev.ui.qrcode.camera.open;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {

  @Override
  public Camera open() {
    return Camera.open();
  }

}
