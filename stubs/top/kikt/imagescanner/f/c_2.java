// Stand-in for the photo_manager Flutter plugin's thumbnail helper (that plugin's obfuscated build; not served): kept under the name the code calls.
package top.kikt.imagescanner.f;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class c_2 {

    /**
     * Writes a thumbnail of the image at src to dst, scaled to fit width x height (keeping its
     * proportions), as JPEG (format 0) or PNG (any other) at the given quality.
     */
    public static void e(Context context, String src, String dst, int width, int height, int format, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            return;
        }
        float scale = Math.min(1f, Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        try (FileOutputStream out = new FileOutputStream(dst)) {
            thumb.compress(format == 0 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
