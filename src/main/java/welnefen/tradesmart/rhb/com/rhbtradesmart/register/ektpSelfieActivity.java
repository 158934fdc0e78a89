/*
 * Asks the applicant to take a selfie holding the e-KTP and, once one exists, moves registration
 * on to RegistrationStep2Activity. Tapping the image opens CaptureEktpSelfie; its cropped bitmap
 * comes back through the static CaptureEktpSelfie.selfiektpcrop in onActivityResult, which
 * previews it and marks the photo as taken. Submit runs PhotoValidation, shows a dialog when the
 * photo is missing, and otherwise starts the next step.
 */
package welnefen.tradesmart.rhb.com.rhbtradesmart.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import welnefen.tradesmart.rhb.com.rhbtradesmart.R;
import welnefen.tradesmart.rhb.com.rhbtradesmart.utilities.Utils;

public class ektpSelfieActivity extends AppCompatActivity {
    private static final int REQUEST_CAMERA = 1;
    Toolbar toolbar;
    ImageView miv_ektp_selfie;

    LinearLayout mllbtnSubmit;
    /**
     * Stays "" until a selfie result arrives, then becomes "success"; PhotoValidation checks only
     * this.
     */
    String stateFullBodyPhoto = "";
    /**
     * error_code is "0" unless the photo check fails and sets "1"; error_pesan holds the lines
     * shown in the error dialog.
     */
    String error_code, error_pesan = "",err_no,err_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_ektp_selfie);



        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Utils.setupActionBar(this, R.id.toolbar1, true, "Registrasi Akun", "", R.drawable.b_1_loginpage_logo);


        miv_ektp_selfie = (ImageView) findViewById(R.id.iv_ektp_selfie);
        mllbtnSubmit = (LinearLayout) findViewById(R.id.llbtnSubmit);


        miv_ektp_selfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ektpSelfieActivity.this, CaptureEktpSelfie.class);
                startActivityForResult(i, REQUEST_CAMERA);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        mllbtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Submit();

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result with this request code counts as a taken selfie; RegistrationStep2Activity
        // is started with the same code, so its RESULT_OK also enters this branch.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK ) {
            stateFullBodyPhoto = "success";
            // The preview takes the bitmap from CaptureEktpSelfie's static field, so that screen
            // must have set it before returning RESULT_OK.
            miv_ektp_selfie.setImageBitmap(CaptureEktpSelfie.selfiektpcrop);

        }
    }




    /**
     * With only the photo check, the dialog and the next screen are mutually exclusive: no selfie
     * gives the dialog, a selfie opens RegistrationStep2Activity.
     */
    private void Submit() {
        error_code = "0";


        boolean valid = PhotoValidation();

        if (!error_code.equals("0")) {
            dialog("Pesan Kesalahan", error_pesan);
            // The message buffer is cleared after display so a later press does not repeat old
            // lines.
            error_pesan = "";
        }

        if (valid) {

            error_pesan = "";
            Intent i = new Intent(ektpSelfieActivity.this, RegistrationStep2Activity.class);
            startActivityForResult(i, REQUEST_CAMERA);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


        }

    }


    /**
     * Shows a custom-layout alert with a transparent background; the title and message views are
     * looked up after show(), once the dialog has built its content.
     */
    public void dialog(String title, String message) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.activity_dialog, null);
        dialog.setView(convertView);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        LinearLayout mllok = (LinearLayout) dialog.findViewById(R.id.llok);
        TextView tvpesan = (TextView) dialog.findViewById(R.id.tvContent);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);

        tvpesan.setText(message);
        tvTitle.setText(title);

        mllok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private boolean PhotoValidation() {
        boolean valid;
        // Any non-empty state, set only after a selfie result, counts as a photo taken.
        if (stateFullBodyPhoto.equals("") && stateFullBodyPhoto.equals("")) {
            valid = false;
            error_pesan = error_pesan + "-Belum mengambil foto selfie e-ktp" + "\n";
            error_code = "1";
        } else {
            valid = true;
        }
        return valid;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The home arrow closes this screen with the reverse slide animation, then falls
            // through to the default handling.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;

            default:

                break;
        }

        return super.onOptionsItemSelected(item);
    }



}
