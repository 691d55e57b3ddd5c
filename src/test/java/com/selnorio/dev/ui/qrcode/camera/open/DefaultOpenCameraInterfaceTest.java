/*
 * Checks that, with one back-facing camera registered with Robolectric's ShadowCamera under id 0,
 * the default opener returns a non-null Camera and opens id 0. The camera is released at the end
 * of the test.
 */
package com.selnorio.dev.ui.qrcode.camera.open;

import static org.junit.Assert.*;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class DefaultOpenCameraInterfaceTest {

	@Test
	public void opensTheBackCamera() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		OpenCameraInterface open = new DefaultOpenCameraInterface();
		Camera camera = open.open();
		assertNotNull(camera);
		// Id 0 is the only camera registered, and it faces back, so a non-null result must come
		// from opening id 0.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		camera.release();
	}
}
