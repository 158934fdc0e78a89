package welnefen.tradesmart.rhb.com.rhbtradesmart.register;

import android.graphics.Bitmap;

/**
 * Takes the selfie holding the e-KTP through the system camera, the way CaptureEktp does, and keeps
 * the picture in selfiektpcrop, which ektpSelfieActivity shows once this screen finishes with
 * RESULT_OK.
 */
public class CaptureEktpSelfie extends CaptureEktp {
    public static Bitmap selfiektpcrop;

    @Override
    protected boolean save(Bitmap photo) {
        selfiektpcrop = photo;
        return true;
    }
}
