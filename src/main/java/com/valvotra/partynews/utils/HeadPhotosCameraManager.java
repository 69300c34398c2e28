package com.valvotra.partynews.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks an avatar from the album or the camera. The picture is optionally cropped to a centred
 * square, scaled to at most {@link #AVATAR_SIZE} pixels and saved as a JPEG in the app cache
 * dir; that File is handed to {@link PhotoCallBack#getPhoto(Object)}.
 * The host activity forwards its results to {@link #onActivityResult}.
 */
public class HeadPhotosCameraManager {

    /** Request codes of the two picker intents (the host uses 256 for other screens). */
    public static final int REQUEST_ALBUM = 0x3A1;
    public static final int REQUEST_CAMERA = 0x3A2;

    private static final int AVATAR_SIZE = 300;
    private static final String AVATAR_FILE = "head_photo.jpg";

    public interface PhotoCallBack {
        /** @param photo the saved picture, a {@link File} */
        void getPhoto(Object photo);

        void cancelPhoto();
    }

    private final PhotoCallBack mCallBack;
    private boolean mCrop;

    public HeadPhotosCameraManager(PhotoCallBack callBack) {
        mCallBack = callBack;
    }

    public void cacheFromAlbum(Activity activity, boolean crop) {
        mCrop = crop;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(activity, intent, REQUEST_ALBUM);
    }

    /**
     * Asks the camera for its result picture (the one it returns in the "data" extra), so no
     * file needs to be shared with the camera app.
     */
    public void cacheFromCamera(Activity activity, boolean crop) {
        mCrop = crop;
        start(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    private void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(this, "no app for " + intent.getAction());
            mCallBack.cancelPhoto();
        }
    }

    /**
     * Handles the results of this manager's two requests; other request codes are ignored.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            mCallBack.cancelPhoto();
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_ALBUM) {
            bitmap = decode(activity, data.getData());
        } else {
            Bundle extras = data.getExtras();
            Object picture = extras == null ? null : extras.get("data");
            if (picture instanceof Bitmap) {
                bitmap = (Bitmap) picture;
            } else if (data.getData() != null) {
                bitmap = decode(activity, data.getData());
            }
        }
        if (bitmap == null) {
            mCallBack.cancelPhoto();
            return;
        }
        File file = save(activity, mCrop ? cropSquare(bitmap) : bitmap);
        if (file == null) {
            mCallBack.cancelPhoto();
        } else {
            mCallBack.getPhoto(file);
        }
    }

    /** Decodes the picture, subsampled so its shorter side stays near AVATAR_SIZE. */
    private Bitmap decode(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            int sample = 1;
            int shorter = Math.min(bounds.outWidth, bounds.outHeight);
            while (shorter / (sample * 2) >= AVATAR_SIZE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | RuntimeException e) {
            LogUtils.e(this, "cannot read " + uri + ": " + e);
            return null;
        }
    }

    /** The centred square of the picture, scaled down to AVATAR_SIZE. */
    private static Bitmap cropSquare(Bitmap source) {
        int side = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - side) / 2;
        int y = (source.getHeight() - side) / 2;
        Bitmap square = Bitmap.createBitmap(source, x, y, side, side);
        if (side > AVATAR_SIZE) {
            square = Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
        }
        return square;
    }

    private File save(Activity activity, Bitmap bitmap) {
        File file = new File(activity.getCacheDir(), AVATAR_FILE);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            LogUtils.e(this, "cannot save avatar: " + e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
