/*
 * Drives the crop screen through Robolectric. Each test writes a solid-colour PNG into the app's
 * files directory and starts the screen with that file's path in the "path" extra. It then taps
 * the crop bar's buttons by their labels. With both storage permissions granted, confirming must
 * finish the screen with RESULT_OK and the path of a new square picture. Without them, confirming
 * leaves the screen open behind a dialog, and cancelling returns RESULT_CANCELED with no result
 * intent. Starting the screen with no path must show a toast and finish at once.
 */
package com.belvalix.answer.home.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lannevel.box.AppTestSupport;
import com.lannevel.box.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The crop screen, started with a picture's path as a page's file handling would start it (nothing in the app does). */
public class ImageCropActivityTest extends AppTestSupport {

    @Test
    public void confirmSavesTheCroppedSquareAndReturnsItsPath() throws IOException {
        // Both storage permissions are granted before the screen opens, because the second test
        // shows that confirming saves nothing without them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        ImageCropActivity crop = open(picture(300, 200, 0xff3366cc));
        tap(crop, "确定");
        // Saving does not finish within the tap. The loop advances the clock up to 20 times by 250
        // ms, which is at most 5 s, and stops as soon as the screen is finishing.
        for (int i = 0; i < 20 && !crop.isFinishing(); i++) settle(250);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("path");
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The 300x200 source comes back as a square whose side is the shorter edge, 200, so the
        // expected string is "200x200".
        assertEquals("200x200", saved.getWidth() + "x" + saved.getHeight());
        // Shifting right by 8 and masking with 0xff picks the green byte of an ARGB pixel. For the
        // source colour 0xff3366cc that byte is 0x66. The ints widen to doubles here, so the 4 is
        // a tolerance for small drift from encoding and scaling.
        assertEquals(0x66, (saved.getPixel(100, 100) >> 8) & 0xff, 4);
        assertFalse("the picture itself is left as it was", path.endsWith("pic.png"));
    }

    @Test
    public void cancelReturnsNoPathAndWithoutStorageNothingIsSaved() throws IOException {
        ImageCropActivity crop = open(picture(120, 240, 0xff00aa00));
        tap(crop, "确定");
        // No permission was granted in this test, so the same confirm tap leaves the screen
        // running instead of finishing it.
        assertFalse("no storage permission: nothing saved", crop.isFinishing());
        assertTrue(latestDialog().isShowing());
        // The dialog's ok button reads 去设置, so the permission dialog is the one showing.
        assertEquals("去设置", ((TextView) latestDialog().findViewById(R.id.btn_ok)).getText().toString());

        tap(crop, "取消");
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertNull(shadowOf(crop).getResultIntent());

        // This intent carries no "path" extra, which exercises the missing-path branch.
        ImageCropActivity none = show(ImageCropActivity.class, new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class));
        assertEquals("无法获取图片路径", latestToast());
        assertTrue(none.isFinishing());
    }

    private static ImageCropActivity open(File picture) {
        // Puts the picture's file path in the "path" extra, the same key the result intent is read
        // with.
        return show(ImageCropActivity.class, new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class)
                .putExtra("path", picture.getPath()));
    }

    private static File picture(int width, int height, int color) throws IOException {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // Every call writes to the same pic.png, so a later picture overwrites an earlier one.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, and Android ignores the quality value for it, so the decoded pixels
            // keep the exact colour.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Taps the crop bar's button with this text. */
    private static void tap(Activity a, String label) {
        // Every child of the bar is cast to TextView. A child of another type would fail with a
        // ClassCastException rather than being skipped.
        ViewGroup bar = a.findViewById(R.id.lay_crop_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            if (label.equals(((TextView) v).getText().toString())) {
                click(v);
                return;
            }
        }
        // Reached only when no child's text equals the label exactly, so a renamed button fails
        // the test with this message.
        throw new AssertionError("no button " + label);
    }
}
