/*
 * Shows a read-only summary of registration answers kept in shared preferences, requires a terms
 * checkbox, and then sends the registration to the server in two chained POST requests. onCreate
 * fills the summary fields from preferences, wires the Submit button and the checkbox, and starts
 * loadsysparam, whose asynchronous response fills three values that Submit later sends. Submit
 * runs InputValidation, which reports problems through error_code and error_pesan, and only a
 * valid pass builds the multipart form. Its values come from preferences, public static fields of
 * other registration activities and fixed strings. A "success" reply to /registration/form_data
 * opens CaptureSignatureActivity, stores the returned id_registrasi, and then posts the risk
 * profile score with that id.
 */
package welnefen.tradesmart.rhb.com.rhbtradesmart.register;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import welnefen.tradesmart.rhb.com.rhbtradesmart.R;
import welnefen.tradesmart.rhb.com.rhbtradesmart.utilities.Utils;

public class RegistrationStep5Activity_bak extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Preference file named by R.string.preference_file_key; it supplies every summary field
     * except the SID number, and many of the submitted form values.
     */
    private SharedPreferences pref;
    /**
     * Each of these is filled exactly once in onCreate, and none is read back when the form is
     * built, so editing them has no effect on what Submit sends.
     */
    EditText metSumFullName, metdob, metMarital, metSumCountry, metSumState, metSumCity, metSumStreet, metSumZipCode, metSumPhoneNumber, metSumGender, metCitizsenship, metsumOwnerShip, metSumEducation, metSumEmName,
            metSumEmPhoneNumber, metSumSpName, metSumSpMobileNumber, metSumSPRelation, metSumSPOccupation, metSumSPComName, metSumSIDNumber, metSumLongtermInvest, metSumWorkOccupation, metSumWorkComName,
            metSumWorkCountry, metSumWorkState, metSumWorkCity, metSumWorkStreet, metSumWorkZipCode, metSumWorkComPhone, metSumWorkComFax, metNatureBusiness, metPosition,
            metPeriodService, metAnnualIncome, metSourceFunds;
    /**
     * mllbtnSubmit is the clickable area that triggers Submit; mllsumorangtua is made visible only
     * when the stored marital value equals "Menikah".
     */
    LinearLayout mllbtnSubmit, mllsumorangtua;
    /**
     * Its checked state is the only condition InputValidation tests; clicking it also opens the
     * terms dialog.
     */
    CheckBox mcb2;
    /**
     * Holds the "code" string of whichever response was parsed last; the sysparam, form_data and
     * profil_resiko callbacks all overwrite the same field.
     */
    String err_no;
    /**
     * err_msg holds the last parsed "status" string; error_code is reset to "0" by Submit and set
     * to "1" by InputValidation on failure; error_pesan accumulates validation lines until the
     * error dialog shows them.
     */
    String err_msg, error_code, error_pesan = "";
    /**
     * Filled only by loadsysparam's response. Until it arrives, or if an id is absent from it,
     * they stay empty, and Submit reads whatever they hold at that moment.
     */
    String limitDagang = "", komisiBuy = "", komisiSell = "";
    /**
     * Static, so it can be read without an instance of this activity; it is set only when the
     * form_data reply reports success, and it is also the id sent with the risk profile.
     */
    public static String id_registrasi;

    /**
     * Binds every summary field, copies the stored answers into them, attaches the click handlers
     * and starts the sysparam request last, after all views exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_step5);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null when no action bar is installed, so the home icon is
        // enabled only if setSupportActionBar produced one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Utils.setupActionBar(this, R.id.toolbar1, true, "Registrasi Akun", "",
                R.drawable.b_1_loginpage_logo);
        // MODE_PRIVATE limits the file to this app; a missing key in any lookup below yields the
        // "" default rather than null.
        pref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        metSumFullName = (EditText)findViewById(R.id.etSumFullName);
        metdob = (EditText)findViewById(R.id.etdob);
        metMarital = (EditText)findViewById(R.id.etMarital);
        metSumCountry = (EditText)findViewById(R.id.etSumCountry);
        metSumState = (EditText)findViewById(R.id.etSumState);
        metSumCity = (EditText)findViewById(R.id.etSumCity);
        metSumStreet = (EditText)findViewById(R.id.etSumStreet);
        metSumZipCode = (EditText)findViewById(R.id.etSumZipCode);
        metSumPhoneNumber = (EditText)findViewById(R.id.etSumPhoneNumber);
        metSumGender = (EditText)findViewById(R.id.etSumGender);
        metCitizsenship = (EditText)findViewById(R.id.etCitizsenship);
        metsumOwnerShip = (EditText)findViewById(R.id.etsumOwnerShip);
        metSumEducation = (EditText)findViewById(R.id.etSumEducation);
        metSumEmName = (EditText)findViewById(R.id.etSumEmName);
        metSumEmPhoneNumber = (EditText)findViewById(R.id.etSumEmPhoneNumber);
        metSumSpName = (EditText)findViewById(R.id.etSumSpName);
        metSumSpMobileNumber = (EditText)findViewById(R.id.etSumSpMobileNumber);
        metSumSPRelation = (EditText)findViewById(R.id.etSumSPRelation);
        metSumSPOccupation = (EditText)findViewById(R.id.etSumSPOccupation);
        metSumSPComName = (EditText)findViewById(R.id.etSumSPComName);
        metSumSIDNumber = (EditText)findViewById(R.id.etSumSIDNumber);
        metSumLongtermInvest = (EditText)findViewById(R.id.etSumLongtermInvest);
        metSumWorkOccupation = (EditText)findViewById(R.id.etSumWorkOccupation);
        metSumWorkComName = (EditText)findViewById(R.id.etSumWorkComName);
        metSumWorkCountry = (EditText)findViewById(R.id.etSumWorkCountry);
        metSumWorkState = (EditText)findViewById(R.id.etSumWorkState);
        metSumWorkCity = (EditText)findViewById(R.id.etSumWorkCity);
        metSumWorkStreet = (EditText)findViewById(R.id.etSumWorkStreet);
        metSumWorkZipCode = (EditText)findViewById(R.id.etSumWorkZipCode);
        metSumWorkComPhone = (EditText)findViewById(R.id.etSumWorkComPhone);
        metSumWorkComFax = (EditText)findViewById(R.id.etSumWorkComFax);
        metNatureBusiness = (EditText)findViewById(R.id.etNatureBusiness);
        metPosition = (EditText)findViewById(R.id.etPosition);
        metPeriodService = (EditText)findViewById(R.id.etPeriodService);
        metAnnualIncome = (EditText)findViewById(R.id.etAnnualIncome);
        metSourceFunds = (EditText)findViewById(R.id.etSourceFunds);

        // if nikah
        mllsumorangtua = (LinearLayout)findViewById(R.id.llsumorangtua);
        // Reading with a "" default means a missing marital key simply fails the comparison,
        // leaving the section at whatever visibility the layout gives it.
        if (pref.getString("marital","").equals("Menikah")) {
            mllsumorangtua.setVisibility(View.VISIBLE);
        }

        mcb2 = (CheckBox)findViewById(R.id.cb2);

        metSumFullName.setText(pref.getString("fullname",""));
        metdob.setText(pref.getString("tgllahir",""));
        metMarital.setText(pref.getString("marital",""));
        metSumCountry.setText(pref.getString("citizenshipsum",""));
        metSumState.setText(pref.getString("provinsi",""));
        metSumCity.setText(pref.getString("kota",""));
        metSumStreet.setText(pref.getString("alamat",""));
        metSumZipCode.setText(pref.getString("kodepos",""));
        metSumPhoneNumber.setText(pref.getString("mobile",""));
        metSumGender.setText(pref.getString("gender",""));
        metCitizsenship.setText(pref.getString("citizenshipsum",""));
        metsumOwnerShip.setText(pref.getString("rumah",""));
        metSumEducation.setText(pref.getString("pendidikan",""));
        metSumEmName.setText(pref.getString("namaer",""));
        metSumEmPhoneNumber.setText(pref.getString("nohper",""));
        metSumSpName.setText(pref.getString("namasp",""));
        metSumSpMobileNumber.setText(pref.getString("nohpsp",""));
        metSumSPRelation.setText(pref.getString("hubungansp",""));
        metSumSPOccupation.setText(pref.getString("pekerjaansp",""));
        metSumSPComName.setText(pref.getString("namaptsp",""));
        // The SID number is a fixed "No" and is not read from preferences.
        metSumSIDNumber.setText("No");
        metSumLongtermInvest.setText(pref.getString("tujuaninvestasiname",""));
        metSumWorkOccupation.setText(pref.getString("pekerjaanperusahaan",""));
        metSumWorkComName.setText(pref.getString("namaperusahaan",""));
        metSumWorkCountry.setText(pref.getString("negaraperusahaan",""));
        metSumWorkState.setText(pref.getString("provinsiperusahaan",""));
        metSumWorkCity.setText(pref.getString("kotaperusahaan",""));
        metSumWorkStreet.setText(pref.getString("alamatperusahaan",""));
        metSumWorkZipCode.setText(pref.getString("kodeposperusahaan",""));
        metSumWorkComPhone.setText(pref.getString("telpperusahaan",""));
        metSumWorkComFax.setText(pref.getString("faxperusahaan",""));
        metNatureBusiness.setText(pref.getString("jenisusahaperusahaan",""));
        metPosition.setText(pref.getString("posisiperusahaan",""));
        metPeriodService.setText(pref.getString("lamabekerja",""));
        metAnnualIncome.setText(pref.getString("penghasilanperusahaan",""));
        metSourceFunds.setText(pref.getString("sumberdanaperusahaan",""));

        mllbtnSubmit = (LinearLayout)findViewById(R.id.llbtnSubmit);
        // Every tap runs a fresh validation and, if valid, a new pair of requests; nothing here
        // blocks a second tap while requests are in flight.
        mllbtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Submit();
            }
        });
        // The checkbox still toggles as usual; the listener only adds the dialog, so agreement is
        // recorded whether or not the dialog is read.
        mcb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogkoten("Terms & Conditions", "<b>Under Construction</b>");
            }
        });
        // Asynchronous: onCreate returns before the sysparam reply arrives.
        loadsysparam();
    }

    /**
     * Fetches /master/sysparam with the Authorization header taken from R.string.api_key and
     * copies three values out of its data array by id.
     */
    private void loadsysparam() {

        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url) + "/master/sysparam")
                .get()
                .build();

        // enqueue runs the call on OkHttp's worker thread, and the callbacks below also run there
        // rather than on the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body can be read only once, so it is turned into a String and parsed in
                    // a single step; a non-JSON body throws and lands in the catch below.
                    JSONObject responseobject = new JSONObject(response.body().string().toString());
                    // getString also converts numbers, so a numeric code of 200 in the JSON
                    // becomes "200" and still matches the comparison below.
                    err_no = responseobject.getString("code").toString();
                    err_msg = responseobject.getString("status").toString();
                    if (err_no.equals("200")) {
                        JSONArray jsonArray = responseobject.getJSONArray("data");
                        // The ids are checked as independent ifs; if the same id appears twice,
                        // the later entry's value wins, and entries with other ids are ignored.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String id_sys = jsonObject.getString("id_sys_param").toString();
                            // Ids are compared as strings, so "22" matches whether the server
                            // sends 22 or "22".
                            if(id_sys.equals("22")){
                                limitDagang = jsonObject.getString("value").toString();
                            }
                            if(id_sys.equals("23")){
                                komisiBuy = jsonObject.getString("value").toString();
                            }
                            if(id_sys.equals("24")){
                                komisiSell = jsonObject.getString("value").toString();
                            }

                        }
                    } else {
                        // Every non-200 branch shows the same status text; 401 and 404 are
                        // separated but act identically to the default.
                        if (err_no.equals("401")) {
                            Utils.showToast(RegistrationStep5Activity_bak.this, err_msg);
                        } else if (err_no.equals("404")) {
                            Utils.showToast(RegistrationStep5Activity_bak.this, err_msg);
                        } else {
                            Utils.showToast(RegistrationStep5Activity_bak.this, err_msg);
                        }
                    }
                } catch (Throwable t) {
                }
            }
        });
    }

    /**
     * Validates, then either shows the collected errors or builds and posts the registration form;
     * both outcomes depend on InputValidation's return value and error_code.
     */
    private void Submit() {
        // Reset on every call so a failure from an earlier tap does not block the dialog decision
        // for this one.
        error_code = "0";
        boolean isValid = InputValidation();

        // After showing the dialog, error_pesan is emptied; without this, each failed tap would
        // append another copy, for example two identical lines after two unchecked taps.
        if (!error_code.equals("0")) {
            dialog("Pesan Kesalahan", error_pesan);
            error_pesan = "";
        }
        // Only a valid pass continues, and with the current validation that means the checkbox is
        // ticked.
        if(isValid){

            error_pesan = "";

            // Values are read at tap time from preferences, from public static fields of
            // RegisterActivity, RegistrationStep2Activity, RegistrationStep3Activity, npwpActivity
            // and ektpActivity, and from the three sysparam values; many parts are fixed strings
            // such as "INDONESIA", "e-ktp", "QUEUE" and "ANDROID", or empty strings.
            RequestBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("nama_lengkap", pref.getString("fullname",""))
                    .addFormDataPart("no_hp", pref.getString("mobile",""))
                    .addFormDataPart("email", pref.getString("email",""))
                    .addFormDataPart("kenal_dari", RegisterActivity.selectkenaldari)
                    .addFormDataPart("kenal_cabang", RegisterActivity.selectidcabang)
                    .addFormDataPart("nomor_identitas", pref.getString("ektp",""))
                    .addFormDataPart("citizenship", pref.getString("citizenship",""))
                    .addFormDataPart("citizenship_str", "")
                    .addFormDataPart("no_npwp", npwpActivity.npwp)
                    .addFormDataPart("alasan_non_npwp", "")
                    .addFormDataPart("tgl_lahir", pref.getString("tgllahir",""))
                    .addFormDataPart("tempat_lahir", pref.getString("kotakelahiran",""))
                    .addFormDataPart("negara_lahir", "INDONESIA")
                    .addFormDataPart("provinsi_identitas", pref.getString("provinsi",""))
                    .addFormDataPart("kabupaten_identitas", pref.getString("kota",""))
                    .addFormDataPart("alamat_identitas", pref.getString("alamat",""))
                    .addFormDataPart("kodepos_identitas", pref.getString("kodepos",""))
                    .addFormDataPart("no_telp_rumah", pref.getString("telprumah",""))
                    .addFormDataPart("status_perkawinan", RegistrationStep2Activity.selectidmarital)
                    .addFormDataPart("jenis_kelamin", RegistrationStep2Activity.selectidgender)
                    .addFormDataPart("kepemilikan_rmh", RegistrationStep2Activity.selectrumah)
                    .addFormDataPart("pendidikan", RegistrationStep2Activity.selectidpendidikan)
                    .addFormDataPart("agama", RegistrationStep2Activity.selectidagama)
                    .addFormDataPart("tujuan_investasi", RegistrationStep2Activity.tujuaninvestasi)
                    .addFormDataPart("emergency_contact_name", RegistrationStep2Activity.namaer)
                    .addFormDataPart("emergency_contact_phone", RegistrationStep2Activity.nohper)
                    .addFormDataPart("emergency_contact_relationship", RegistrationStep2Activity.selecthubungan)
                    .addFormDataPart("nama_bank", RegistrationStep2Activity.selectbank)
                    .addFormDataPart("negara_bank", RegistrationStep2Activity.selectnegara)
                    .addFormDataPart("nama_rekening", RegistrationStep2Activity.namarek)
                    .addFormDataPart("nomor_rekening", RegistrationStep2Activity.norek)
                    .addFormDataPart("bank_rdi", RegistrationStep2Activity.selectrdibank)
                    .addFormDataPart("currency_rdi", RegistrationStep2Activity.selectmatauang)
                    .addFormDataPart("pekerjaan", RegistrationStep3Activity.selectidpekerjaan)
                    .addFormDataPart("pekerjaan_lainnya", "")
                    .addFormDataPart("nama_instansi", RegistrationStep3Activity.namaperusahaan)
                    .addFormDataPart("no_passport", "")
                    .addFormDataPart("tipe_identitas", "e-ktp")
                    .addFormDataPart("nomor_kitas", "")
                    .addFormDataPart("have_green_card", npwpActivity.greencard)
                    .addFormDataPart("rt_identitas", "")
                    .addFormDataPart("rw_identitas", "")
                    .addFormDataPart("kelurahan_identitas", "")
                    .addFormDataPart("kecamatan_identitas", "")
                    .addFormDataPart("negara_identitas", ektpActivity.citizenshipsum)
                    .addFormDataPart("alamat_tempat_tinggal", pref.getString("alamat",""))
                    .addFormDataPart("provinsi_tempat_tinggal", pref.getString("provinsi",""))
                    .addFormDataPart("rt_tempat_tinggal", "")
                    .addFormDataPart("rw_tempat_tinggal", "")
                    .addFormDataPart("kelurahan_tempat_tinggal", "")
                    .addFormDataPart("cabang_bank", "")
                    .addFormDataPart("kecamatan_tempat_tinggal", "")
                    .addFormDataPart("kabupaten_tempat_tinggal", "")
                    .addFormDataPart("negara_tempat_tinggal", ektpActivity.citizenshipsum)
                    .addFormDataPart("nama_gadis_ibu", "")
                    .addFormDataPart("kab_bank", "")
                    .addFormDataPart("kode_bank", "")
                    .addFormDataPart("bidang_usaha", RegistrationStep3Activity.selectidjenisusaha)
                    .addFormDataPart("bidang_usaha_lain", "")
                    .addFormDataPart("jabatan", RegistrationStep3Activity.selectidposisi)
                    .addFormDataPart("alamat_instansi", RegistrationStep3Activity.alamatperusahaan)
                    .addFormDataPart("negara_instansi", RegistrationStep3Activity.selectnegara)
                    .addFormDataPart("kab_instansi", "")
                    .addFormDataPart("telp_instansi", RegistrationStep3Activity.telp)
                    .addFormDataPart("fax_instansi", RegistrationStep3Activity.fax)
                    .addFormDataPart("sumber_dana", RegistrationStep3Activity.selectidsumberdana)
                    .addFormDataPart("sumber_penghasilan", RegistrationStep3Activity.pendapatanlainya)
                    .addFormDataPart("rata_penghasilan", RegistrationStep3Activity.selectidpenghasilan)
                    .addFormDataPart("rata_pengeluaran", "")
                    .addFormDataPart("spouse_parents_name", pref.getString("namasp",""))
                    .addFormDataPart("spouse_parents_occupation", pref.getString("pekerjaanidsp",""))
                    .addFormDataPart("spouse_parents_company", pref.getString("namaptsp",""))
                    .addFormDataPart("limit_perdagangan", limitDagang)
                    .addFormDataPart("komisi_buy", komisiBuy)
                    .addFormDataPart("komisi_sell", komisiSell)
                    .addFormDataPart("ins_pembyran", "0")
                    .addFormDataPart("status", "QUEUE")
                    .addFormDataPart("terminal", "ANDROID")
                    .build();

            // A new client is built for each submission, and the request carries the same
            // Authorization header as the sysparam call.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .header("Authorization", getString(R.string.api_key))
                    .url(getString(R.string.api_url) + "/registration/form_data")
                    .post(formBody)
                    .build();

            // The request is asynchronous, so Submit returns at once and the result is handled
            // only in the callbacks below.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network or connection failures end here, with a fixed message and no retry.
                    Utils.showToast(RegistrationStep5Activity_bak.this, "Tidak dapat terhubung ke Server");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is consumed before the status check because OkHttp allows only one
                    // read.
                    String strResponse = response.body().string();

                    // When the HTTP status is outside 2xx, the parsed JSON is never examined and
                    // no message is shown.
                    if (response.isSuccessful()) {
                        try {
                            JSONObject responseobject = new JSONObject(strResponse);
                            err_no = responseobject.getString("code").toString();
                            err_msg = responseobject.getString("status").toString();
                            // Success is decided by the "status" text equal to "success", not by
                            // the numeric code, which is used only to pick an error branch.
                            if (err_msg.equals("success")) {
                                // The signature screen is started before the data object is
                                // parsed, so it opens even if the lines below then throw.
                                startActivity(new Intent(RegistrationStep5Activity_bak.this, CaptureSignatureActivity.class));
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                                JSONObject jsonobject = responseobject.getJSONObject("data");
                                // Stored in the static field before the second request is built,
                                // and that request uses this same id.
                                id_registrasi  = jsonobject.getString("id_registrasi");
                                // The second form pairs the new id with
                                // RegistrationStep4Activity.profileresiko, so the risk score is
                                // posted only after a successful registration.
                                RequestBody formBody = new MultipartBody.Builder()
                                        .setType(MultipartBody.FORM)
                                        .addFormDataPart("id_registrasi", id_registrasi)
                                        .addFormDataPart("data_skor", RegistrationStep4Activity.profileresiko)
                                        .build();

                                OkHttpClient client = new OkHttpClient();
                                Request request = new Request.Builder()
                                        .header("Authorization", getString(R.string.api_key))
                                        .url(getString(R.string.api_url) + "/registration/profil_resiko")
                                        .post(formBody)
                                        .build();

                                // Nested inside the first callback, which enforces the order
                                // form_data first and profil_resiko second.
                                client.newCall(request).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Utils.showToast(RegistrationStep5Activity_bak.this, "Tidak dapat terhubung ke Server");
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        String strResponse = response.body().string();

                                        if (response.isSuccessful()) {
                                            try {
                                                JSONObject responseobject = new JSONObject(strResponse);
                                                err_no = responseobject.getString("code").toString();
                                                err_msg = responseobject.getString("status").toString();
                                                // A successful risk-profile post only clears
                                                // error_pesan; no navigation happens here because
                                                // the next screen was already started.
                                                if (err_msg.equals("success")) {
                                                    error_pesan = "";
                                                } else {
                                                    // As in the sysparam handler, all failure codes show
                                                    // the same server status text.
                                                    if (err_no.equals("401")) {
                                                        Utils.showToast(RegistrationStep5Activity_bak.this, err_msg);
                                                    } else if (err_no.equals("404")) {
                                                        Utils.showToast(RegistrationStep5Activity_bak.this, err_msg);
                                                    } else {
                                                        Utils.showToast(RegistrationStep5Activity_bak.this, err_msg);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // Parse failures are only printed, so the user sees
                                                // no message for a malformed reply.
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            } else {
                                // A non-"success" status from form_data stops the chain: no
                                // signature screen opens and no risk profile is sent.
                                if (err_no.equals("401")) {
                                    Utils.showToast(RegistrationStep5Activity_bak.this, err_msg);
                                } else if (err_no.equals("404")) {
                                    Utils.showToast(RegistrationStep5Activity_bak.this, err_msg);
                                } else {
                                    Utils.showToast(RegistrationStep5Activity_bak.this, err_msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the activity_dialog_konten layout with an OK button that dismisses it. The title and
     * message arguments are not applied to the layout's text views.
     */
    public void dialogkoten(String title, String message){
        final AlertDialog dialog = new AlertDialog.Builder(RegistrationStep5Activity_bak.this).create();
        dialog.setView(getLayoutInflater().inflate(R.layout.activity_dialog_konten, null));
        // Requested before show(), because a window feature cannot be requested once the dialog's
        // content has been installed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the inflated layout's own shape and color show
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // The lookups below come after show(), because an AlertDialog installs its content only
        // when it is first shown; before that, findViewById returns null.
        dialog.show();
        LinearLayout llOk = (LinearLayout) dialog.findViewById(R.id.llok);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tvContent);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);

        llOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns false and records the reason when the terms checkbox is unticked; the same outcome
     * is also signalled through error_code, which Submit checks separately.
     */
    private boolean InputValidation() {
        boolean isValid = true;
        if(! mcb2.isChecked()) {
            // Appended rather than assigned, so further checks could add more lines to the same
            // dialog text.
            error_pesan = error_pesan + "- I have read and agree the TERMS & CONDITIONS provided by RHB Tradesmart ID\n";
            error_code = "1";
            isValid = false;
        }
        return isValid;
    }

    /**
     * Same dialog setup as dialogkoten but with the activity_dialog layout, and here the title and
     * message are written into the layout's text views.
     */
    public void dialog( String title, String message) {
        final AlertDialog dialog = new AlertDialog.Builder(RegistrationStep5Activity_bak.this).create();
        dialog.setView(getLayoutInflater().inflate(R.layout.activity_dialog, null));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // Shown before the view lookups for the same reason as in dialogkoten: the content exists
        // only after show().
        dialog.show();
        LinearLayout llOk = (LinearLayout) dialog.findViewById(R.id.llok);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tvContent);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);

        // Submit passes the accumulated error_pesan here, so each validation line appears on its
        // own line.
        tvContent.setText(message);
        tvTitle.setText(title);

        llOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returning true makes the inflated R.menu.main items appear in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The home (up) button closes this screen with a custom slide animation; every other item goes
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch(item.getItemId()){
            case android.R.id.home:
                // overridePendingTransition must follow finish() directly so the animations apply
                // to this exit.
                finish();
                overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        // Reached only after the home case; the superclass result is returned for it as well.
        return super.onOptionsItemSelected(item);
    }
}
