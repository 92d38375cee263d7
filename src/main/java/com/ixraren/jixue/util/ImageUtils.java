/*
 * Holds static image helpers: pixel sizes and a default bitmap loaded once from app resources,
 * decoding from files, URIs and resources with failures turned into null, memory-bounded decoding
 * that reads image bounds before choosing a power-of-two sample size, and saving bitmaps to the
 * device gallery. Size fields stay zero and the default bitmap null until initSizes has run.
 */
package com.ixraren.jixue.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.activity.TupoApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageUtils {

    private static int defaultIconRes;
    private static Bitmap defaultBitmap;
    
    private static int listSearchSize;
    private static int listReviewSize;
    private static int studentPhotoSize;
    private static int issueDetailPhotoSize;
    private static int attachPictureSize;

    public static int notifyIconSize;
    public static int xuetuanIconSize;
    public static int iconSize;
    public static int iconSize50;
    public static int minePhotoSize;// 我的页面
    public static int newMinePhotoSize;
    public static int cardPhotoSize;

    public static Bitmap getDefaultBitmap() {
        return defaultBitmap;
    }
    
    /**
     * Must run after TupoApplication.instance is set and before any size field or
     * getDefaultBitmap() is read. Each dimension is cast to int, so fractional pixels are dropped.
     */
    public static void initSizes() {
        defaultIconRes = AppResources.DrawableRes.default_icon;
        Resources res = TupoApplication.instance.getResources();
        xuetuanIconSize = (int) res.getDimension(AppResources.DimenRes.xuetuan_icon_size);
        notifyIconSize = (int) res.getDimension(AppResources.DimenRes.notity_icon_size);
        iconSize = (int) res.getDimension(AppResources.DimenRes.icon_size);
        iconSize50 = (int) res.getDimension(AppResources.DimenRes.icon_size_50);
        minePhotoSize = (int) res.getDimension(AppResources.DimenRes.mine_photo_size);
        newMinePhotoSize = (int) res.getDimension(AppResources.DimenRes.new_mine_photo_size);
        cardPhotoSize = (int) res.getDimension(AppResources.DimenRes.card_photo_size);
        listSearchSize = (int) res.getDimension(AppResources.DimenRes.list_search_size);
        listReviewSize = (int) res.getDimension(AppResources.DimenRes.list_review_size);
        studentPhotoSize = (int) res.getDimension(AppResources.DimenRes.student_photo_size);
        issueDetailPhotoSize = (int) res.getDimension(AppResources.DimenRes.issue_detail_photo_size);
        attachPictureSize = (int) res.getDimension(AppResources.DimenRes.attach_picture_size);
        // Decoded once here and shared by every caller of getDefaultBitmap.
        defaultBitmap = BitmapFactory.decodeResource(TupoApplication.instance.getResources(), defaultIconRes);
    }

    public static Bitmap decodeFile(String imgPath) {
        Bitmap bitmap = null;
        try {
            // BitmapFactory returns null rather than throwing when the file cannot be decoded, so
            // null covers both cases here.
            bitmap = BitmapFactory.decodeFile(imgPath);
        } catch (Exception e) {
            if(TupoApplication.debug) e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap decodeUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            // Takes the URI's path as a local file path and bounds the result by the app-wide
            // maximum image dimensions.
            bitmap = decodeSampledFile(uri.getPath(),TupoApplication.maxImageWidth,TupoApplication.maxImageHeight);
        } catch (Exception e) {
            if(TupoApplication.debug) e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap decodeResource(int resId) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(TupoApplication.instance.getResources(), resId);
        } catch (Exception e) {
            if(TupoApplication.debug) e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap decodeSampledFile(String imgPath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // Returns null if the file cannot be decoded.
        return BitmapFactory.decodeFile(imgPath, options);
    }

    /**
     * Returns the largest power of two that keeps both decoded dimensions at or above the
     * requested ones. Example: a 4000x3000 image with 1000x1000 requested halves to 2000x1500; at
     * factor 2 the test 1000>=1000 and 750>=1000 fails, so 2 is returned and the decode is
     * 2000x1500. An image already within the request gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static void saveImage(Context context, Bitmap image) {
        // The millisecond timestamp serves as both title and description of the gallery entry.
        String name = String.valueOf(System.currentTimeMillis());
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), image, name, name);
        // insertImage returns null on failure, in which case no scan broadcast or toast is sent.
        if (null != path) {
            // From KitKat on, the media-mounted broadcast is reserved for the system, so the
            // single-file scan action is sent instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse(path)));
            } else {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse(path)));
            }
            ToastUtils.showToast(AppResources.StringIds.toast_save_image);
        }
    }

    public static void saveImageUrl(Context context, String url) {
        // loadImageSync blocks the calling thread until the image is fetched and decoded.
        Bitmap image = ImageLoader.getInstance().loadImageSync(url);
        saveImage(context, image);
    }
    
    public static Bitmap decodeSampledFileCompact(String imgPath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        int inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // For request widths up to 480 the factor is divided by 1.5 and truncated, decoding larger
        // than the plain sample would: 4 becomes 2, 2 becomes 1, and 1 becomes 0, which
        // BitmapFactory treats like 1.
        if(reqWidth <= 480) {
            options.inSampleSize = (int)(inSampleSize/1.5);
        } else {
            options.inSampleSize = inSampleSize;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgPath, options);
    }
}
