package welnefen.tradesmart.rhb.com.rhbtradesmart.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Takes the selfie holding the e-KTP through the system camera (ACTION_IMAGE_CAPTURE) and keeps the
 * picture in selfiektpcrop, which ektpSelfieActivity shows once this screen finishes with
 * RESULT_OK.
 */
public class CaptureEktpSelfie extends Activity {
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    public static Bitmap selfiektpcrop;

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
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK && photo != null) {
            selfiektpcrop = photo;
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
