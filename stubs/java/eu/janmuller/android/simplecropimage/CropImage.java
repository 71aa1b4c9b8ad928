// Stand-in for simplecropimage's CropImage: crops the file at IMAGE_PATH in place to the centred ASPECT_X:ASPECT_Y box, without asking.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {
    public static final String IMAGE_PATH = "image-path";
    /** Scale the result to an output size; no caller gives one, so it is read by nobody. */
    public static final String SCALE = "scale";
    public static final String ASPECT_X = "aspectX";
    public static final String ASPECT_Y = "aspectY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String path = in.getStringExtra(IMAGE_PATH);
        int ax = in.getIntExtra(ASPECT_X, 0), ay = in.getIntExtra(ASPECT_Y, 0);
        Bitmap src = path == null ? null : BitmapFactory.decodeFile(path);
        setResult(RESULT_CANCELED);
        if (src != null) {
            int w = src.getWidth(), h = src.getHeight(), cw = w, ch = h;
            // With either aspect value absent or not positive, the whole image is kept and only
            // re-encoded, where the library lets the user drag a free crop box.
            if (ax > 0 && ay > 0) {
                if ((long) w * ay > (long) h * ax) {
                    cw = Math.max(1, h * ax / ay);
                } else {
                    ch = Math.max(1, w * ay / ax);
                }
            }
            Bitmap out = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            try (FileOutputStream os = new FileOutputStream(path)) {
                if (out.compress(format, 90, os)) {
                    setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
                }
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
}
