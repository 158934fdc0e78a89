/*
 * Serves as the entry screen, locked to portrait, that offers account registration and login. On
 * creation it picks a logo based on BrariZoApplication.isWelnefen(), routes both buttons to this
 * activity's onClick, and asks for any of five runtime permissions not yet granted. It also opens
 * the terms dialog automatically while the stored IS_SHOW_DISCLAIMER flag still reads "0". The
 * terms text is loaded from a bundled asset by getDisclaimerContent, which both dialogkoten and
 * showDisclaimer use. dialogkoten sets the flag to "1", so the automatic display happens only once
 * until something resets it.
 */
package com.dorravik.tradesmart.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarizo.data.Utils;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;
import com.dorravik.tradesmart.utils.AvenirTextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import welnefen.tradesmart.rhb.com.rhbtradesmart.register.RegisterActivity;

public class FrontAuth extends AppCompatActivity implements View.OnClickListener {

    private ImageView logo;
    private LinearLayout btn_free_account;
    private LinearLayout btn_login;
    private AvenirTextView tvTermCondition;
    /**
     * Identifies this batch of permission requests in the result the system delivers back to the
     * activity.
     */
    private final int REQUEST_ID_MULTIPLE_PERMISSIONS = 125;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_auth_front);

        logo = (ImageView) findViewById(R.id.rhb_logo);

        // The welnefen build swaps the logo and pins its height to 65dp in pixels. At density 2.0
        // that is 130 px; the cast truncates any fraction.
        if(BrariZoApplication.isWelnefen()) {
            logo.setImageResource(R.drawable.b_1_loginpage_logo);
            int heightInPx = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics());
            logo.getLayoutParams().height = heightInPx;
            logo.requestLayout();
        } else {
            logo.setImageResource(R.drawable.rhb_tradesmart_logo);
        }
        btn_free_account = (LinearLayout) findViewById(R.id.btn_free_account);
        btn_login = (LinearLayout) findViewById(R.id.btn_login);
        tvTermCondition = (AvenirTextView) findViewById(R.id.tvTermCondition);


        btn_free_account.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        // Runs on every onCreate, so each new instance asks again for whatever is still denied.
        checkAndRequestPermissions();

        // The terms link reopens the same dialog on demand, building a new AlertDialog on each
        // tap.
        tvTermCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogkoten("Syarat & Ketentuan", getDisclaimerContent());
            }
        });

        // The default "0" covers the case where the flag has never been written, so a first launch
        // always shows the terms.
        if (Utils.getString("IS_SHOW_DISCLAIMER", "0").contentEquals("0")) {
            dialogkoten("Syarat & Ketentuan", getDisclaimerContent());
        }
    }


    /**
     * Reads data/disclaimer.txt from the APK assets and decodes it with the platform default
     * charset. On IOException the stack trace is printed and the empty string is returned, so
     * callers get an empty body instead of an exception.
     */
    public String getDisclaimerContent() {
        String str = "";
        try {
            InputStream is = getAssets().open("data/disclaimer.txt");
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            str = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Presents the same asset text through WithdrawalDisclaimer instead of dialogkoten's layout.
     * The cancel button is hidden, OK is relabelled "Close", the caller's listener is stored in
     * onClickOK, and tapping outside dismisses the dialog.
     */
    public void showDisclaimer(View.OnClickListener onClickOK) {

        final WithdrawalDisclaimer lc = new WithdrawalDisclaimer(this, R.style.ProgressDialog);
        lc.setCanceledOnTouchOutside(true);
        // show() triggers the dialog's onCreate, so the content and button setup come after it.
        lc.show();

        lc.setContent(getDisclaimerContent());
        lc.getBtnCancel().setVisibility(View.INVISIBLE);
        lc.getBtnOk().setText("Close");
        lc.onClickOK = onClickOK;

        android.util.Log.i(getClass().toString(), "showDisclaimer");
    }

    /**
     * Builds a custom AlertDialog from activity_dialog_disclaimer that shows content in a scroll
     * view. The agree row stays grey and disabled until the text has been scrolled to the bottom,
     * and either the agree row or llok dismisses the dialog.
     */
    public void dialogkoten(String title, String content) {
        AlertDialog dialog;
        TextView tvContent;
        TextView tvTitle;
        LinearLayout llayout;
        LinearLayout llayout1;
        final ScrollView msvTC;
        final TextView mtvAgree;
        final LinearLayout mllagree;
        LinearLayout llok;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialog = builder.create();
        dialog.setView(getLayoutInflater().inflate(R.layout.activity_dialog_disclaimer, null));
        // Window features must be requested before the dialog installs its content, which happens
        // during show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout supply the whole visible frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // A layout passed to setView is only attached when the dialog is shown, so every
        // findViewById below must follow show() or it returns null.
        dialog.show();
        msvTC = (ScrollView) dialog.findViewById(R.id.svTC);
        llayout = (LinearLayout) dialog.findViewById(R.id.llayout);
        llayout1 = (LinearLayout) dialog.findViewById(R.id.llayout1);
        llok = (LinearLayout) dialog.findViewById(R.id.llok);
        mllagree = (LinearLayout) dialog.findViewById(R.id.llagree);
        tvContent = (TextView) dialog.findViewById(R.id.tvContent);
        tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        mtvAgree = (TextView) dialog.findViewById(R.id.tvAgree);
        tvContent.setText(content);

        // Fires on every scroll step. canScrollVertically(1) turns false once the view cannot move
        // further down, which enables the agree row. Scrolling back up greys it and disables it
        // again. Each time the bottom is reached, a fresh dismiss listener replaces the previous
        // one.
        msvTC.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {

                if (!msvTC.canScrollVertically(1)) {

                    mllagree.setEnabled(true);
                    mtvAgree.setTextColor(getResources().getColor(R.color.rhbcolor));

                    mllagree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                } else {

                    mtvAgree.setTextColor(getResources().getColor(R.color.dark_grey));
                    mllagree.setEnabled(false);

                }

            }
        });


        llok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The flag is written as soon as the dialog is displayed, not when the user agrees, so
        // closing it through llok also stops the automatic display on later launches.
        Utils.putString("IS_SHOW_DISCLAIMER", "1");
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled; clicks from any other view fall through with no
        // effect.
        switch (v.getId()) {
            case R.id.btn_free_account:
                goToRegister();
                break;
            case R.id.btn_login:
                goToLogin();
                break;
        }
    }

    /**
     * Factory for callers that need to launch this screen; it adds no extras or flags.
     */
    public static Intent createIntent(Context c) {
        return new Intent(c, FrontAuth.class);
    }

    private void goToLogin() {
        startActivity(new Intent(this, Login.class));
    }

    private void goToRegister() {
        startActivity(new Intent(this, RegisterActivity.class));
        // Registration slides in from the right, while login keeps the default transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Collects each of the five permissions that is not granted, in the order location, camera,
     * storage, audio, phone, and requests them all in one system prompt. Returns true only when
     * all five are already granted; false means a request was just issued and its outcome arrives
     * later.
     */
    private boolean checkAndRequestPermissions() {
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writestorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int callphone = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        int location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int recordaudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (writestorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (recordaudio != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }

        if (callphone != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }
}
