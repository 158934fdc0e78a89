package welnefen.tradesmart.rhb.com.rhbtradesmart.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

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
import welnefen.tradesmart.rhb.com.rhbtradesmart.utilities.Utils;

/**
 * First registration screen. It takes the full name, mobile number and e-mail, how the user heard
 * of us and the branch, stores them encrypted in shared preferences and then opens ektpActivity.
 */
public class RegisterActivity extends AppCompatActivity {
    Toolbar toolbar;
    EditText metFullName, metMobile, metEmail;
    Spinner msKenalDari, msCabang;
    LinearLayout mllbtnSubmit;
    private SharedPreferences pref;
    /**
     * Label and ID lists of each spinner, filled from the registration API. Index 0 is the
     * placeholder with ID "0", which InputValidation treats as "nothing chosen".
     */
    private ArrayList<String> listKenalDari, listIDKenalDari, listCabang, listIDCabang;
    private ArrayAdapter<String> adKenalDari, adCabang;
    /**
     * Static, so the later steps can read them: RegistrationStep2Activity checks the bank account
     * against fullname, RegistrationStep5Activity_bak sends the other two with the form.
     */
    public static String fullname = "", selectkenaldari = "", selectidcabang = "0";
    String selectidkenaldari = "0";
    String mobile, email;
    String err_no, err_msg, error_code, error_pesan = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Utils.setupActionBar(this, R.id.toolbar1, true, "Registrasi Akun", "", R.drawable.b_1_loginpage_logo);

        pref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        metFullName = (EditText) findViewById(R.id.etFullName);
        metMobile = (EditText) findViewById(R.id.etMobile);
        metEmail = (EditText) findViewById(R.id.etEmail);
        msKenalDari = (Spinner) findViewById(R.id.sKenalDari);
        msCabang = (Spinner) findViewById(R.id.sCabang);
        mllbtnSubmit = (LinearLayout) findViewById(R.id.llbtnSubmit);

        listKenalDari = new ArrayList<String>();
        listIDKenalDari = new ArrayList<String>();
        listKenalDari.add("Mengetahui kami dari");
        listIDKenalDari.add("0");
        listCabang = new ArrayList<String>();
        listIDCabang = new ArrayList<String>();
        listCabang.add("Cabang");
        listIDCabang.add("0");
        selectidkenaldari = "0";
        selectidcabang = "0";

        adKenalDari = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, listKenalDari);
        msKenalDari.setAdapter(adKenalDari);
        adCabang = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, listCabang);
        msCabang.setAdapter(adCabang);

        msKenalDari.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectkenaldari = listKenalDari.get(position);
                selectidkenaldari = listIDKenalDari.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        msCabang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectidcabang = listIDCabang.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mllbtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Submit();
            }
        });

        loadmaster("/master/kenal_dari", "id_kenal_dari", "kenal_dari", listKenalDari, listIDKenalDari, adKenalDari);
        loadmaster("/master/cabang", "id_cabang", "nama_cabang", listCabang, listIDCabang, adCabang);
    }

    /**
     * Appends the rows of a master list to a label/ID list pair. The rows are read on OkHttp's
     * thread and added on the UI thread, where the spinner's adapter is then told about them.
     */
    private void loadmaster(String path, final String idkey, final String namekey, final ArrayList<String> list,
                            final ArrayList<String> listID, final ArrayAdapter<String> adapter) {
        new OkHttpClient().newCall(new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url) + path)
                .get()
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("RegisterActivity", "load master", e);
                showToast("Gagal memuat daftar pilihan");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jobject = new JSONObject(response.body().string());
                    final String code = jobject.getString("code");
                    final String status = jobject.getString("status");

                    if (code.equals("200")) {
                        JSONArray json = jobject.getJSONArray("data");
                        final ArrayList<String> names = new ArrayList<String>();
                        final ArrayList<String> ids = new ArrayList<String>();
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject objs = json.getJSONObject(i);
                            names.add(objs.getString(namekey));
                            ids.add(objs.getString(idkey));
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                list.addAll(names);
                                listID.addAll(ids);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        showToast(status);
                    }
                } catch (Throwable t) {
                    Log.e("RegisterActivity", "load master", t);
                    showToast("Gagal memuat daftar pilihan");
                }
            }
        });
    }

    private void showToast(String message) {
        Utils.showToast(this, message);
    }

    private void Submit() {
        error_code = "0";
        fullname = metFullName.getText().toString();
        mobile = metMobile.getText().toString();
        email = metEmail.getText().toString();

        boolean valid = InputValidation();

        if (!error_code.equals("0")) {
            Utils.dialog(this, "Pesan Kesalahan", error_pesan, null);
            error_pesan = "";
        }

        if (valid) {
            // Keys and values both go through Utils.encryption, as RegistrationStep5Activity
            // reads them back.
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(Utils.encryption("fullname"), Utils.encryption(fullname));
            editor.putString(Utils.encryption("mobile"), Utils.encryption(mobile));
            editor.putString(Utils.encryption("email"), Utils.encryption(email));
            editor.putString(Utils.encryption("selectkenaldari"), Utils.encryption(selectkenaldari));
            editor.putString(Utils.encryption("selectidcabang"), Utils.encryption(selectidcabang));
            editor.commit();

            error_pesan = "";
            startActivity(new Intent(RegisterActivity.this, ektpActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Empty text fields get an inline error; spinners still on their placeholder add a line to
     * error_pesan and set error_code for the summary dialog.
     */
    private boolean InputValidation() {
        boolean valid = true;
        if (TextUtils.isEmpty(fullname)) {
            metFullName.setError("nama lengkap harus diisi");
            valid = false;
        }
        if (TextUtils.isEmpty(mobile)) {
            metMobile.setError("nomor hp harus diisi");
            valid = false;
        }
        if (TextUtils.isEmpty(email)) {
            metEmail.setError("email harus diisi");
            valid = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            metEmail.setError("format email salah");
            valid = false;
        }
        if (selectidkenaldari.equals("0")) {
            error_pesan += "-Belum pilih mengetahui kami dari\n";
            error_code = "1";
            valid = false;
        }
        if (selectidcabang.equals("0")) {
            error_pesan += "-Belum pilih cabang\n";
            error_code = "1";
            valid = false;
        }
        return valid;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
        return super.onOptionsItemSelected(item);
    }
}
