package com.ixraren.jixue.activity;

import android.graphics.Bitmap;

class CropImageThread extends Thread {
    final CropImageActivity activity;
    final Bitmap bitmap;

    CropImageThread(CropImageActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Saving runs on this thread. releaseAndFinish() follows once saveBitmap() returns.
        activity.saveBitmap(bitmap);
        activity.releaseAndFinish();
    }
}
