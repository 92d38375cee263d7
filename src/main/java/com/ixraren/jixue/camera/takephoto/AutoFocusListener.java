/*
 * Reports an autofocus result to the preview's status listener.
 */
package com.ixraren.jixue.camera.takephoto;

import android.hardware.Camera;

class AutoFocusListener implements Camera.AutoFocusCallback {

	final CameraPreview preview;

	AutoFocusListener(CameraPreview preview) {
		this.preview = preview;
	}

	public void onAutoFocus(boolean success, Camera camera) {
		if (preview.statusListener != null) {
			preview.statusListener.onFocusResult(success);
		}
		// A picture is requested only after a successful focus; on failure the caller has to call
		// requestAutoFocus again.
		if (success) {
			camera.takePicture(null, null, preview.pictureCallback);
		}
	}
}
