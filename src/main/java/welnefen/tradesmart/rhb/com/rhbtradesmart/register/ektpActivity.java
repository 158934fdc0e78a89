/*
 * Collects the applicant's e-KTP number, citizenship and an e-KTP photo as one registration step,
 * then stores them in shared preferences and opens npwpActivity. onCreate wires the views, adds a
 * placeholder country row and starts Loaddata, which calls loadnegara to fetch the country list
 * over HTTP and bind it to the spinner. The photo comes back from CaptureEktp through
 * onActivityResult, which marks the photo as taken and previews it. Submit recomputes citizenship
 * from the radio buttons, runs InputValidation and PhotoValidation, shows any collected errors in
 * a dialog, and on success writes the three values to preferences and moves on.
 */
package welnefen.tradesmart.rhb.com.rhbtradesmart.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import welnefen.tradesmart.rhb.com.rhbtradesmart.R;
import welnefen.tradesmart.rhb.com.rhbtradesmart.utilities.RoundedTransformation;
import welnefen.tradesmart.rhb.com.rhbtradesmart.utilities.Utils;

public class ektpActivity extends AppCompatActivity {
    private static final int REQUEST_CAMERA = 1;
    Toolbar toolbar;
    ImageView miv_ektp_selfie;
    Spinner msNegara;
    private SharedPreferences pref;
    /**
     * Parallel lists: the country name at each index pairs with the ID at the same index, and
     * index 0 is the placeholder whose ID "0" means no country was chosen.
     */
    private ArrayList<String> listNegara;
    private ArrayList<String> listIDNegara;
    EditText metEktp;
    LinearLayout mllbtnSubmit;
    RadioButton mrbIndonesia,mrbForeign;
    /**
     * Stays "" until a photo result arrives, then becomes "success"; PhotoValidation checks only
     * this.
     */
    String stateFullBodyPhoto = "";
    /**
     * error_code is "0" while no error was found and "1" once a validation step fails; error_pesan
     * collects one line per failure for the error dialog.
     */
    String error_code, error_pesan = "",err_no,err_msg;
    /**
     * Static, so these values are shared by every instance and readable from other classes; Submit
     * rewrites citizenship, citizenshipsum and ektp on each press.
     */
    public static String negara,selectnegara,selectIDnegara,citizenship,ektp,citizenshipsum;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_ektp);



        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Utils.setupActionBar(this, R.id.toolbar1, true, "Registrasi Akun", "", R.drawable.b_1_loginpage_logo);


        pref = getSharedPreferences(getString(R.string.preference_file_key),
                Context.MODE_PRIVATE);

        miv_ektp_selfie = (ImageView) findViewById(R.id.iv_ektp_selfie);
        mllbtnSubmit = (LinearLayout) findViewById(R.id.llbtnSubmit);
        msNegara = (Spinner) findViewById(R.id.sNegara);
        metEktp = (EditText) findViewById(R.id.etEktp);
        mrbIndonesia = (RadioButton) findViewById(R.id.rbIndonesia);
        mrbForeign = (RadioButton) findViewById(R.id.rbForeign);



        // Sets initial citizenship from the radio state in the layout; for the foreign case
        // citizenshipsum takes whatever negara already holds, and Submit recomputes both anyway.
        if(mrbIndonesia.isChecked()){
            msNegara.setEnabled(false);
            citizenship = "INDONESIAN";
            negara = "INDONESIA";
            citizenshipsum = negara;
        }else {
            msNegara.setEnabled(true);
            citizenship = "FOREIGN";
            citizenshipsum = negara;
        }


        // The radio listeners only enable or disable the spinner; the citizenship values are read
        // again from the buttons in Submit.
        mrbIndonesia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    msNegara.setEnabled(false);
                }else {
                    msNegara.setEnabled(true);
                }
            }
        });

        mrbForeign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    msNegara.setEnabled(true);
                }else {
                    msNegara.setEnabled(false);
                }
            }
        });

        miv_ektp_selfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ektpActivity.this, CaptureEktp.class);
                // The result for this request code is handled in onActivityResult, which reads the
                // photo file from CaptureEktp.filektp.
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

        // The placeholder is added before loading so position 0 always maps to ID "0", which
        // InputValidation treats as no country selected.
        listNegara = new ArrayList<String>();
        listIDNegara = new ArrayList<String>();
        listNegara.add("Negara / Country");
        listIDNegara.add("0");


        // The selected position indexes both parallel lists, so a country row picked in the
        // spinner yields its name and matching ID.
        msNegara.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectnegara = listNegara.get(position);
                    selectIDnegara = listIDNegara.get(position);
                } catch (NullPointerException e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // loadnegara only enqueues the request and returns at once. Country rows are appended to
        // listNegara on the main thread once the response has been parsed.
        new Loaddata().execute();
    }


    /**
     * Called from Loaddata's background thread; the server's own "code" field in the JSON body,
     * not the HTTP status, decides success.
     */
    private void loadnegara() {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url) + "/master/negara")
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("Gagal memuat daftar negara");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    // Any failure reading or parsing the body, or a missing field, lands in the
                    // catch below and shows the generic load-failure toast.
                    JSONObject jobject = new JSONObject(response.body().string().toString());

                    err_no = jobject.getString("code").toString();
                    err_msg = jobject.getString("status").toString();

                    if (err_no.equals("200")) {

                        JSONArray json = jobject.getJSONArray("data");
                        // Built in the same loop so that names.get(i) and ids.get(i) always
                        // describe the same country, keeping listNegara and listIDNegara aligned
                        // once added.
                        final ArrayList<String> names = new ArrayList<String>();
                        final ArrayList<String> ids = new ArrayList<String>();

                        for (int i = 0; i < json.length(); i++) {
                            JSONObject objs = json.getJSONObject(i);
                            names.add(objs.getString("nama_negara").toString());
                            ids.add(objs.getString("id_country").toString());
                        }
                        Utils.addRows(ektpActivity.this, msNegara, listNegara, listIDNegara, names, ids);

                    } else if (err_no.equals("401")) {
                        showToast(err_msg);
                    } else if (err_no.equals("404")) {
                        showToast(err_msg);
                    } else {
                        showToast(err_msg);
                    }
                } catch (Throwable t) {
                    showToast("Gagal memuat daftar negara");
                }
            }
        });
    }

    private void showToast(String message) {
        Utils.showToast(this, message);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same request code is also used when npwpActivity is started in Submit, so a
        // RESULT_OK from that screen also enters this branch.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK ) {

            if(CaptureEktp.filektp!=null){
                stateFullBodyPhoto = "success";

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only decoding reads the image's width and height without loading its
                // pixels, so the preview can be resized to the photo's own dimensions.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(new File(CaptureEktp.filektp.getPath()).getAbsolutePath(), options);
                int imageHeight = options.outHeight;
                int imageWidth = options.outWidth;

                Picasso.with(this)
                        .load(CaptureEktp.filektp)
                        .transform(new RoundedTransformation(20, 9))
                        .resize(imageWidth,imageHeight)
                        .into(miv_ektp_selfie);
            }

        }
    }


    /**
     * Example: Indonesian checked and "12345" typed gives InputValidation false with a field
     * error; because of the && below PhotoValidation is skipped, error_code stays "0" and no
     * dialog appears.
     */
    private void Submit() {
        error_code = "0";

        ektp = metEktp.getText().toString();

        if(mrbIndonesia.isChecked()){
            msNegara.setEnabled(false);
            citizenship = "INDONESIAN";
            negara = "INDONESIA";
            citizenshipsum = negara;
        }else {
            msNegara.setEnabled(true);
            citizenship = "FOREIGN";
            // For foreign applicants the stored citizenship summary is the country name chosen in
            // the spinner, not a fixed value.
            citizenshipsum = selectnegara;
        }


        // Short-circuit order matters: when input fails, the photo check does not run, so its
        // message is not added to the dialog.
        boolean valid = InputValidation() && PhotoValidation();

        // Only failures that set error_code to "1" (missing country or missing photo) reach the
        // dialog; field errors show on the EditText instead.
        if (!error_code.equals("0")) {
            dialog("Pesan Kesalahan", error_pesan);
            error_pesan = "";
        }

        if (valid) {

            SharedPreferences.Editor edit;
            edit = pref.edit();
            // Both the values and the key names pass through Utils.encryption, so any code reading
            // these entries must derive the keys the same way.
            String citizenships = Utils.encryption(citizenship);
            String citizenshipkeys = Utils.encryption("citizenship");

            String citizenshipsums = Utils.encryption(citizenshipsum);
            String citizenshipsumkeys = Utils.encryption("citizenshipsum");

            String ktp = Utils.encryption(ektp);
            String ktpkeys = Utils.encryption("ektp");

            edit.putString(citizenshipkeys,citizenships);
            edit.putString(citizenshipsumkeys,citizenshipsums);
            edit.putString(ktpkeys,ktp);
            edit.commit();

            error_pesan = "";
            Intent i = new Intent(ektpActivity.this, npwpActivity.class);
            i.putExtra("ektp",ektp);
            startActivityForResult(i, REQUEST_CAMERA);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


        }

    }

    /**
     * Empty number sets a field error; foreign applicants need a country other than the
     * placeholder, while Indonesian applicants need exactly 16 characters, e.g. a 15-character
     * entry is rejected.
     */
    private boolean InputValidation() {

        boolean valid = false;
        if (TextUtils.isEmpty(ektp)) {
            metEktp.setError("nomor e-ktp harus diisi");
        } else {


            if(mrbForeign.isChecked()){
                if (selectIDnegara.equals("0")) {
                    error_pesan = error_pesan + "- negara / country belum dipilih" + "\n";
                    error_code = "1";
                } else {
                    valid = true;
                }

            }else {
                if(ektp.length() != 16) {
                    metEktp.setError("nomor e-ktp tidak lengkap");
                } else {
                    valid = true;
                }

            }

        }


        return valid;
    }

    private boolean PhotoValidation() {
        boolean valid;
        // Any non-empty state, set only after a photo result, counts as a photo taken.
        if (stateFullBodyPhoto.equals("") && stateFullBodyPhoto.equals("")) {
            valid = false;
            error_pesan = error_pesan + "-Belum mengambil foto e-ktp" + "\n";
            error_code = "1";
        } else {
            valid = true;
        }
        return valid;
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




    /**
     * Shows a non-cancelable progress dialog, calls loadnegara in the background, then binds
     * listNegara to the spinner.
     */
    class Loaddata extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(ektpActivity.this);
            progress.setTitle("Loading");
            progress.setMessage("Wait while loading...");
            progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
            progress.show();
        }

        @Override
        protected String doInBackground(String... args) {

            loadnegara();

            return null;

        }


        @Override
        protected void onPostExecute(String result) {
            // This runs as soon as loadnegara returns, so the spinner is bound to listNegara
            // possibly holding only the placeholder row at this point.
            progress.dismiss();

            runOnUiThread(new Runnable() {
                public void run() {

                    // The adapter wraps listNegara itself, so rows added to that list later belong
                    // to the same list the spinner shows.
                    ArrayAdapter<String> adNegara = new ArrayAdapter<String>(ektpActivity.this,
                            android.R.layout.simple_spinner_dropdown_item, listNegara);
                    msNegara.setAdapter(adNegara);


                }
            });
        }

    }



}
