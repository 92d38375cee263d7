/*
 * Stops the preview once the JPEG data arrives and forwards the bytes to the preview's status
 * listener, if one is set.
 */
package com.ixraren.jixue.camera.takephoto;

import android.hardware.Camera;

class PictureTakenCallback implements Camera.PictureCallback {

	final CameraPreview preview;

	PictureTakenCallback(CameraPreview preview) {
		this.preview = preview;
	}

	public void onPictureTaken(byte[] data, Camera camera) {
		camera.stopPreview();
		if (preview.statusListener != null) {
			preview.statusListener.onPictureTaken(data);
		}
	}

}
