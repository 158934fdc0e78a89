package welnefen.tradesmart.rhb.com.rhbtradesmart.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the photo of the e-KTP through the system camera (ACTION_IMAGE_CAPTURE) and saves it as a
 * JPEG file in filektp. ektpActivity reads the file once this screen finishes with RESULT_OK.
 */
public class CaptureEktp extends Activity {
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * The last photo taken. Every capture gets a new file name, since Picasso caches a picture by
     * its path and would otherwise keep showing the previous one.
     */
    public static File filektp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance is still waiting for the camera it started before.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without EXTRA_OUTPUT the camera hands the picture back as a Bitmap in the "data" extra.
        Bitmap photo = (data == null || data.getExtras() == null) ? null : (Bitmap) data.getExtras().get("data");
        setResult(RESULT_CANCELED);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK && photo != null && save(photo)) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /** Saves the photo where its step reads it; false when it could not be saved. */
    protected boolean save(Bitmap photo) {
        File file = new File(getFilesDir(), prefix() + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            File previous = keep(file);
            if (previous != null) {
                previous.delete();
            }
            return true;
        } catch (IOException e) {
            Log.e(getClass().getSimpleName(), "saving photo", e);
            return false;
        }
    }

    /** The file name's start for this document. */
    protected String prefix() {
        return "ektp_";
    }

    /** Keeps the new photo where its step reads it; returns the one it replaces. */
    protected File keep(File file) {
        File previous = filektp;
        filektp = file;
        return previous;
    }
}
