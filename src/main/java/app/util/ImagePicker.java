/*
 * Starts the system gallery or camera for a result, and stores bitmaps as JPEG files. The gallery
 * always reports under REQUEST_GALLERY. The camera uses the caller's request code and writes into
 * a file whose FileProvider Uri is returned at once, so the caller can read the capture from that
 * Uri when the result comes back.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picks a picture for the web pages' file inputs: from the gallery (result under REQUEST_GALLERY, the
 * picture's Uri in data.getData()) or from the camera (the caller keeps the returned Uri of the capture
 * file); and saves a cropped picture to a file.
 */
public class ImagePicker {

    public static final int REQUEST_GALLERY = 101;

    public static void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public static void pickImage(Activity activity) {
        openGallery(activity);
    }

    /** Starts the camera writing into a new file; returns that file's Uri, or null when it can't be made. */
    public static Uri openCamera(Activity activity, int requestCode) {
        // App-specific external storage needs no storage permission; when it is unavailable, the
        // internal files directory is used instead.
        File dir = activity.getExternalFilesDir("Pictures");
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "Pictures");
        }
        // Returns null before any intent is sent, so in that case the caller gets no activity
        // result at all.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Millisecond timestamps keep successive captures in separate files.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The authority must match a FileProvider declared as packageName.fileprovider whose paths
        // cover this directory; otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grants let the camera app write the capture through the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return uri;
    }

    public static Uri takePhoto(Activity activity, int requestCode) {
        return openCamera(activity, requestCode);
    }

    /** Writes the bitmap as a JPEG into the app's cache; returns the file, or null on failure. */
    public static File saveToFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Context context = AppContextHolder.getContext();
        // Each call writes a new timestamped file into the cache directory.
        File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 of 100; a false return from compress gives null.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
        } catch (IOException e) {
            Logger2.e("ImagePicker", e);
            return null;
        }
        return file;
    }
}
