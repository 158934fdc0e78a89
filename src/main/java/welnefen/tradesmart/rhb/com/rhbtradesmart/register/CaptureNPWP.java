package welnefen.tradesmart.rhb.com.rhbtradesmart.register;

import java.io.File;

/**
 * Takes the photo of the NPWP card through the system camera (ACTION_IMAGE_CAPTURE) and saves it
 * as a JPEG file in filenpwp, the way CaptureEktp does. npwpActivity reads the file once this
 * screen finishes with RESULT_OK.
 */
public class CaptureNPWP extends CaptureEktp {
    public static File filenpwp;

    @Override
    protected String prefix() {
        return "npwp_";
    }

    @Override
    protected File keep(File file) {
        File previous = filenpwp;
        filenpwp = file;
        return previous;
    }
}
