/*
 * Runs one registration screen that collects an NPWP number, an NPWP photo and several declaration
 * checkboxes before opening ektpSelfieActivity. Ticking mcbNPWP enables the number field and the
 * photo view. A click on the photo view starts CaptureNPWP, and onActivityResult reads
 * CaptureNPWP.filenpwp and sets stateFullBodyPhoto. Clicking mcbizinUs, mcbwajibpajak or mcb4
 * opens a non-cancelable warning: one button unticks the box, the other leads to a contact dialog
 * that sends the user to the home screen. Submit validates, writes the number and the mcbizinUs
 * state to SharedPreferences through Utils.encryption, and keeps them in public static fields.
 */
package welnefen.tradesmart.rhb.com.rhbtradesmart.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;

import welnefen.tradesmart.rhb.com.rhbtradesmart.R;
import welnefen.tradesmart.rhb.com.rhbtradesmart.utilities.RoundedTransformation;
import welnefen.tradesmart.rhb.com.rhbtradesmart.utilities.Utils;

public class npwpActivity extends AppCompatActivity {
    protected static final String TAG = npwpActivity.class.getSimpleName();
    /**
     * Taken from the field text on every Submit, even one that then fails validation. Being public
     * and static, it outlives this activity instance.
     */
    public static String npwp = "";
    public static String npwpcek ="";
    /**
     * Holds the text "true" or "false", copied from mcbizinUs at the last Submit and stored in
     * preferences under the encrypted key for "greencard".
     */
    public static String greencard = "false";
    String err_msg,err_no,error_code;
    Toolbar toolbar;
    ImageView miv_ektp_selfie;
    LinearLayout mllbtnSubmit;
    private SharedPreferences pref;
    /**
     * Used both for the CaptureNPWP launch and for the ektpSelfieActivity launch in Submit, so the
     * request code alone does not tell onActivityResult which screen returned.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Empty until a capture returns RESULT_OK with a file, and InputValidation treats empty as no
     * photo. Because the field is static, "success" carries over to later instances of this
     * screen.
     */
    public static String stateFullBodyPhoto = "";
    CheckBox mcbizinUs;
    CheckBox mcbwajibpajak;
    /**
     * Collects one line per failed check in InputValidation. It is cleared after the error dialog
     * is shown and after a successful Submit, so messages do not pile up across attempts.
     */
    String error_pesan = "";
    CheckBox mcbwajibpajakind;
    CheckBox mcbNPWP;
    CheckBox mcb4;
    CheckBox mcb5;
    EditText metNPWP;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_npwp);
        toolbar= (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Private preferences file named by a string resource. Submit writes the encrypted NPWP
        // and greencard entries here.
        pref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        Utils.setupActionBar(this, R.id.toolbar1,true,"Registrasi Akun","",R.drawable.b_1_loginpage_logo);
        miv_ektp_selfie=(ImageView)findViewById(R.id.iv_ektp_selfie);
        mllbtnSubmit = (LinearLayout) findViewById(R.id.llbtnSubmit);
        mcbizinUs = (CheckBox) findViewById(R.id.cbizinUs);
        mcbwajibpajak = (CheckBox) findViewById(R.id.cbwajibpajak);
        mcbwajibpajakind = (CheckBox) findViewById(R.id.cbwajibpajakind);
        mcbNPWP = (CheckBox) findViewById(R.id.cbNPWP);
        mcb4 = (CheckBox) findViewById(R.id.cb4);
        mcb5 = (CheckBox) findViewById(R.id.cb5);
        metNPWP = (EditText) findViewById(R.id.etNPWP);
        // Applies the checked state the layout starts with. The change listener set below fires
        // only on later changes, so without this the field's enabled state would not match the
        // box.
        if (mcbNPWP.isChecked()) {
            metNPWP.setEnabled(true);
        }else{
            metNPWP.setEnabled(false);
            metNPWP.setText("");
        }
        // A checked mcbizinUs enables the field even when mcbNPWP is unchecked.
        if (mcbizinUs.isChecked()) {
            metNPWP.setEnabled(true);
        }
        // The click arrives after the box has toggled, so every click, ticking or unticking, shows
        // the warning. The dialog's llok button then unticks mcbizinUs.
        mcbizinUs.setOnClickListener(new View.OnClickListener() {
            @Override
          public void onClick(View v) {
                dialogkotenus("Peringatan!","Pembukaan rekening secara elektronik  hanya diperuntukan bagi nasabah Wajib Pajak di Indonesia dan tidak memiliki wajbi pajak dan/atau terindikasi asing manapun!  dan atau Pembukaan rekening secara elektronik hanya diperuntukkan bagi nasabah Individu yang bertindak untuk diri sendiri.\n\nPemukaan rekening Anda tidak bisa dilanjutkkan!\n");
          }
        });
        // Passes tipe "4" so that the llok button in dialogkoten unticks mcb4. The handler below
        // passes "2" for mcbwajibpajak.
        mcb4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogkoten("Peringatan!","Pembukaan rekening secara elektronik  hanya diperuntukan bagi nasabah Wajib Pajak di Indonesia dan tidak memiliki wajbi pajak dan/atau terindikasi asing manapun!  dan atau Pembukaan rekening secara elektronik hanya diperuntukkan bagi nasabah Individu yang bertindak untuk diri sendiri.\n\nPemukaan rekening Anda tidak bisa dilanjutkkan!\n","4");
            }
        });
        mcbwajibpajak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogkoten("Peringatan!","Pembukaan rekening secara elektronik  hanya diperuntukan bagi nasabah Wajib Pajak di Indonesia dan tidak memiliki wajbi pajak dan/atau terindikasi asing manapun!  dan atau Pembukaan rekening secara elektronik hanya diperuntukkan bagi nasabah Individu yang bertindak untuk diri sendiri.\n\nPemukaan rekening Anda tidak bisa dilanjutkkan!\n","2");
            }
        });
        mcbNPWP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    metNPWP.setEnabled(true);
                    miv_ektp_selfie.setEnabled(true);
                    // The click listener is set again on each check. While mcbNPWP is unchecked
                    // the image view is disabled and delivers no clicks, so the capture screen
                    // opens only while the box is checked.
                    miv_ektp_selfie.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(npwpActivity.this,CaptureNPWP.class);
                            startActivityForResult(intent,REQUEST_CAMERA);
                            npwpActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);                        }
                    });
                }else {
                    metNPWP.setEnabled(false);
                    // Clearing the text also runs npwpFormattingTextWatcher at length 0, which
                    // matches no separator length, so nothing is inserted.
                    metNPWP.setText("");
                    miv_ektp_selfie.setEnabled(false);
                }
            }
        });
        mllbtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Submit();
            }
        });
        metNPWP.addTextChangedListener(new npwpFormattingTextWatcher(metNPWP));
    }
    /**
     * Shows the shared warning layout with a title and message. tipe picks which checkbox the llok
     * button unticks: "1" mcbizinUs, "2" mcbwajibpajak, "4" mcb4, "5" mcb5. Any other value, "3"
     * included, only closes the dialog. The dialog is not cancelable, so the user must press one
     * of the two buttons.
     */
    public void dialogkoten(final String title, final String message, final String tipe) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(getLayoutInflater().inflate(R.layout.activity_dialog_new, null));
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // AlertDialog installs its content view when shown, so the findViewById lookups below must
        // come after show() or they would return null.
        dialog.show();
        ScrollView svTC = (ScrollView) dialog.findViewById(R.id.svTC);
        LinearLayout llayout = (LinearLayout) dialog.findViewById(R.id.llayout);
        LinearLayout llayout1 = (LinearLayout) dialog.findViewById(R.id.llayout1);
        LinearLayout llok = (LinearLayout) dialog.findViewById(R.id.llok);
        LinearLayout llagree = (LinearLayout) dialog.findViewById(R.id.llagree);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tvContent);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvAgree = (TextView) dialog.findViewById(R.id.tvAgree);
        TextView tvCancel1 = (TextView) dialog.findViewById(R.id.tvCancel1);
        tvTitle.setText(title);
        tvContent.setText(message);
        tvAgree.setText("Keluar");
        tvCancel1.setText("Revisi");
        // Opens the contact dialog and then closes this one. The checkbox is left ticked on this
        // path.
        llagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            dialogkotenexit("Hubungi Kami!","Anda dapat menghubungi customer support kami di telp:.+0000 0000-0000. atau email: support@broker.example. untuk dibantu registrasi pembukaan rekening di PT CONTOH BROKER.");
                dialog.dismiss();
            }
        });


        llok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipe.equals("1")){
                    mcbizinUs.setChecked(false);
                }else if (tipe.equals("2")){

                    mcbwajibpajak.setChecked(false);

                }
                else if (tipe.equals("3")){

                }
                else if (tipe.equals("4")){
                    mcb4.setChecked(false);

                }
                else if (tipe.equals("5")){
mcb5.setChecked(false);
                }
                dialog.dismiss();
            }
        });




    }
    /**
     * Same layout and buttons as dialogkoten, but its llok button always unticks mcbizinUs, with
     * no tipe to choose a box.
     */
    public void dialogkotenus(final String title, final String message) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(getLayoutInflater().inflate(R.layout.activity_dialog_new, null));
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        ScrollView svTC = (ScrollView) dialog.findViewById(R.id.svTC);
        LinearLayout llayout = (LinearLayout) dialog.findViewById(R.id.llayout);
        LinearLayout llayout1 = (LinearLayout) dialog.findViewById(R.id.llayout1);
        LinearLayout llok = (LinearLayout) dialog.findViewById(R.id.llok);
        LinearLayout llagree = (LinearLayout) dialog.findViewById(R.id.llagree);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tvContent);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvAgree = (TextView) dialog.findViewById(R.id.tvAgree);
        TextView tvCancel1 = (TextView) dialog.findViewById(R.id.tvCancel1);
        tvTitle.setText(title);
        tvContent.setText(message);
        tvAgree.setText("Keluar");
        tvCancel1.setText("Revisi");
        llagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogkotenexit("Hubungi Kami!","Anda dapat menghubungi customer support kami di telp:.+0000 0000-0000. atau email: support@broker.example. untuk dibantu registrasi pembukaan rekening di PT CONTOH BROKER.");
                dialog.dismiss();
            }
        });
        llok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        mcbizinUs.setChecked(false);
                dialog.dismiss();
            }
        });
    }
    /**
     * Final contact dialog. Its only visible button calls exit(). Because the dialog is not
     * cancelable, the user cannot dismiss it any other way.
     */
    public void dialogkotenexit(final String title, final String message) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(getLayoutInflater().inflate(R.layout.activity_dialog_new, null));
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        ScrollView svTC = (ScrollView) dialog.findViewById(R.id.svTC);
        LinearLayout llayout = (LinearLayout) dialog.findViewById(R.id.llayout);
        LinearLayout llayout1 = (LinearLayout) dialog.findViewById(R.id.llayout1);
        LinearLayout llok = (LinearLayout) dialog.findViewById(R.id.llok);
        LinearLayout llagree = (LinearLayout) dialog.findViewById(R.id.llagree);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tvContent);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvAgree = (TextView) dialog.findViewById(R.id.tvAgree);
        TextView tvCancel1 = (TextView) dialog.findViewById(R.id.tvCancel1);
        tvTitle.setText(title);
        tvContent.setText(message);
        tvAgree.setText("Keluar");
        tvCancel1.setText("Revisi");
        // Hiding llok leaves llagree as the only action. The llok listener set below is never
        // reached while the view is gone.
        llok.setVisibility(View.GONE);
        llagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // exit() only launches the home screen and does not finish this activity, which
                // stays in its task.
                exit();
                dialog.dismiss();
            }
        });
        llok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
        });
    }
    // Sends the user to the home screen.
    public void exit(){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // FLAG_ACTIVITY_NEW_TASK makes the home activity start in its own task rather than on top
        // of this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only after a successful return with a captured file. Since Submit also uses
        // REQUEST_CAMERA, a RESULT_OK from ektpSelfieActivity passes this test too while
        // CaptureNPWP.filenpwp is set.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && CaptureNPWP.filenpwp!=null) {
            stateFullBodyPhoto = "success";
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight without
            // loading pixels. The image's full size is then passed to Picasso's resize.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new File(CaptureNPWP.filenpwp.getPath()).getAbsolutePath(), options);
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;

            // Loads the captured file into the photo view at its decoded dimensions with
            // RoundedTransformation(20, 9) applied, replacing whatever the view showed before.
            Picasso.with(npwpActivity.this).load(CaptureNPWP.filenpwp).transform(new RoundedTransformation(20, 9))
                    .resize(imageWidth, imageHeight)
                    .into(miv_ektp_selfie);
        }
    }


/**
 * Resets error_code, takes the field text and mcbizinUs state into the static fields, then
 * validates. A missing photo shows the error dialog. Only a fully valid input is saved and leads
 * to ektpSelfieActivity.
 */
private void Submit(){
        error_code = "0";
    npwp = metNPWP.getText().toString();
    if (mcbizinUs.isChecked()){
        greencard = "true";
    } else {
        greencard = "false";
    }
        // error_code must be reset to "0" before this call, because InputValidation only ever sets
        // it to "1". An old value would otherwise show the dialog again.
        boolean validation = InputValidation();
    // Only the missing-photo check sets error_code. An empty number shows just the inline field
    // error, with no dialog.
    if (!error_code.equals("0")) {
        dialog("Pesan Kesalahan", error_pesan);
        error_pesan = "";
    }
    if (validation) {
        SharedPreferences.Editor editor = pref.edit();
        // Both the keys and the values pass through Utils.encryption, so any code reading these
        // entries must encrypt the literal key "npwp" or "greencard" to find them.
        String cnpwp = Utils.encryption(npwp);
        String cnpwpkey = Utils.encryption("npwp");
        String cgreencard = Utils.encryption(greencard);
        String cgreencardkey = Utils.encryption("greencard");
        editor.putString(cnpwpkey, cnpwp);
        editor.putString(cgreencardkey, cgreencard);
        // commit() writes synchronously, so the entries are on disk before the next screen starts.
        editor.commit();
        error_pesan = "";
        startActivityForResult(new Intent(npwpActivity.this, ektpSelfieActivity.class),REQUEST_CAMERA);
        npwpActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
    /**
     * Checks only while mcbNPWP is ticked; otherwise it returns true and an empty npwp is
     * accepted. Both failures can be reported at once. For example, with the box ticked, empty
     * text and no photo, the field gets an error, error_pesan gains one line, error_code becomes
     * "1", and the result is false.
     */
    private boolean InputValidation() {
        boolean valid = true;
        if (mcbNPWP.isChecked()) {
            if (TextUtils.isEmpty(npwp)) {
                metNPWP.setError("npwp harus diisi");
                valid = false;
            }
            if (stateFullBodyPhoto.equals("")) {
                error_pesan += "-Belum mengambil foto npwp\n";
                error_code = "1";
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Simple error dialog on a different layout. Unlike the warning dialogs it keeps the
     * AlertDialog default of being cancelable, so back or an outside tap also closes it.
     */
    public void dialog(String title, String error) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(getLayoutInflater().inflate(R.layout.activity_dialog, null));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();

        LinearLayout llok = (LinearLayout) dialog.findViewById(R.id.llok);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tvContent);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);

        tvContent.setText(error);
        tvTitle.setText(title);
        llok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes this screen with the reverse slide animation.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }
    private int textlength = 0;
    public class npwpTextWatcher implements TextWatcher {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String currentText = metNPWP.getText().toString();
            textlength = metNPWP.getText().length();
            if (currentText.endsWith("")) {
                return;
            }
            else if (textlength == 2) {
                String str = new StringBuilder(currentText)
                        .insert(currentText.length() - 1, ".").toString();
                metNPWP.setText(str);
                metNPWP.setSelection(metNPWP.getText().length());

            }else if (textlength == 6) {
                String str = new StringBuilder(currentText)
                        .insert(currentText.length() - 1, ".").toString();
                metNPWP.setText(str);
                metNPWP.setSelection(metNPWP.getText().length());
            }else if (textlength == 11) {
                String str = new StringBuilder(currentText)
                        .insert(currentText.length() - 1, ".").toString();
                metNPWP.setText(str);
                metNPWP.setSelection(metNPWP.getText().length());
            }else if (textlength == 13) {
                String str = new StringBuilder(currentText)
                        .insert(currentText.length() - 1, "-").toString();
                metNPWP.setText(str);
                metNPWP.setSelection(metNPWP.getText().length());
            }else if (textlength == 17) {
                String str = new StringBuilder(currentText)
                        .insert(currentText.length() - 1, ".").toString();
                metNPWP.setText(str);
                metNPWP.setSelection(metNPWP.getText().length());
            }
        }



        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
    // Inserts the NPWP separators (xx.xxx.xxx.x-xxx.xxx) while typing and removes them again on delete.
    public class npwpFormattingTextWatcher implements TextWatcher {
        /**
         * Set to 1 by the key listener when a delete key goes down. The next onTextChanged reads
         * it to choose the deletion branch and then resets it to 0.
         */
        int keyDel;
        EditText Edt;
        public npwpFormattingTextWatcher(EditText edt) {
            super();
            keyDel = 0;
            Edt = edt;
        }
        @Override
        public void beforeTextChanged(CharSequence sequence,int start,int count,int after) {

        }

        @Override
        public void onTextChanged(CharSequence sequence,int start,int before,int count) {
        // The key listener is replaced on every text change. It only records a delete key press
        // and returns false, so the key still performs its normal deletion.
        Edt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode ==KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN)
                    keyDel = 1;
                return false;
            }
        });





            if (keyDel == 0) {
                int len = Edt.getText().length();
                String currentText = Edt.getText().toString();
                if (len == 3) {

                    // setText re-enters this method, but the new lengths 4, 8, 12, 14 and 18 match
                    // no branch, so each separator is inserted once. The cursor is then moved back
                    // to the end.
                    Edt.setText(currentText.substring(0,2)+"."+ currentText.substring(2));
                    Edt.setSelection(Edt.getText().length());
                }
               else if (len == 7) {

                    Edt.setText(currentText.substring(0,6)+"."+ currentText.substring(6));
                    Edt.setSelection(Edt.getText().length());
                }else if (len == 11) {

                    Edt.setText(currentText.substring(0,10)+"."+ currentText.substring(10));
                    Edt.setSelection(Edt.getText().length());
                }else if (len == 13) {

                    Edt.setText(currentText.substring(0,12)+"-"+ currentText.substring(12));
                    Edt.setSelection(Edt.getText().length());
                }
                else if (len == 17) {

                    Edt.setText(currentText.substring(0,16)+"."+ currentText.substring(16));
                    Edt.setSelection(Edt.getText().length());
                }

            } else if (keyDel == 1) {
                int len = Edt.getText().length();
                if(len == 3 || len == 7 || len == 11 || len == 13 || len == 17) {
                    Edt.setText(Edt.getText().delete(Edt.getText().length() - 1, Edt.getText().length()));
                    Edt.setSelection(Edt.getText().length());
                }
                // Clearing the flag after every deletion means the next change counts as typing
                // unless the delete key is pressed again.
                keyDel = 0;
            } else
keyDel = 0;

        }

        @Override
        public void afterTextChanged(Editable sequence) {

        }
    }
}
