/*
 * Shows the last registration step as a summary and sends it to the server. onCreate reads the
 * answers that earlier steps saved in SharedPreferences, fills the summary fields and starts a
 * fetch of system parameters. That fetch runs on OkHttp's background thread and fills the trading
 * limit and commission fields; Submit falls back to fixed values if they are still empty. Submit
 * posts the whole form as multipart data. On a "success" status it opens the signature screen,
 * keeps the returned id_registrasi in a static field and posts the risk-profile score under that
 * id.
 */
package welnefen.tradesmart.rhb.com.rhbtradesmart.register;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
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
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import welnefen.tradesmart.rhb.com.rhbtradesmart.R;
import welnefen.tradesmart.rhb.com.rhbtradesmart.utilities.Utils;

/**
 * One screen holds all state for the step: the views, the decrypted preference values copied into
 * String fields in onCreate, and the reply fields that the network callbacks write.
 */
public class RegistrationStep5Activity extends AppCompatActivity {
    Toolbar toolbar;
    LinearLayout mllbtnSubmit;
    /**
     * Summary views filled from stored preference values in onCreate; several, such as the birth
     * date, gender, country, state and fax fields, are looked up but never given text here.
     */
    EditText metSumFullName, metMarital, metSumPhoneNumber, metCitizsenship, metsumOwnerShip, metSumEducation, metSumEmName,
            metSumEmPhoneNumber, metSumSpName, metSumSpMobileNumber, metSumSPPekerjaan, metSumSPComName, metSumSIDNumber,
            metSumLongtermInvest, metSumWorkOccupation, metSumWorkComName, metSumWorkCountry, metSumWorkState, metSumWorkCity, metSumWorkStreet,
            metSumWorkZipCode, metSumWorkComPhone, metSumWorkComFax, metNatureBusiness, metPosition, metPeriodService, metAnnualIncome, metSourceFunds, metdob, metSumCountry, metSumState, metSumCity, metSumStreet, metSumZipCode, metSumGender;
    /**
     * Tapping this checkbox opens the terms dialog; its checked state is not read anywhere in this
     * class, so it does not gate Submit.
     */
    CheckBox mcb2;

    /**
     * Values read once in onCreate and later sent as-is by Submit. The id-prefixed ones feed the
     * form fields that take ids, while the plain ones feed the summary text.
     */
    String fullname,
            marital,
            mobile,
            citizenshipsum,
            rumah,
            pendidikan,
            namaer,
            nohper,
            hubungan,
            namasp,
            nohpsp,
            pekerjaansp,
            namaptsp,
            tujuaninvestasi,
            tujuaninvestasiname,
            bcaagree,
            idpekerjaansp,
            email,
            selectkenaldari,
            selectidcabang,
            ektp,
            citizenship,
            namaperusahaan,
            greencard,
            npwp,
            idmarital,
            idpendidikan,
            bank,
            norek,
            rdibank,
            idpekerjaanperusahaan,
            idjenisusahaperusahaan,
            idposisiperusahaan,
            idsumberdanaperusahaan,
            idpenghasilanperusahaan,
            pekerjaanperusahaan,
            alamatperusahaan,
            kotaperusahaan,
            kodeposperusahaan,
            telpperusahaan,
            jenisusahaperusahaan,
            posisiperusahaan,
            lamabekerja,
            penghasilanperusahaan,
            sumberdanaperusahaan,
            idpendapatanlainya,
            idpengeluaran,
            type;
    /**
     * Static, so the registration id from the last successful submit stays reachable through the
     * class after this instance is gone.
     */
    public static String id_registrasi;

    /**
     * Overwritten by every response handler in turn (sysparam, form submit, risk profile), so they
     * only hold the latest reply.
     */
    String err_msg,
            err_no,
            error_code;
    private SharedPreferences pref;
    LinearLayout mllsumorangtua;
    /**
     * Message shown by Submit when error_code is not "0"; Submit clears it after showing it and
     * again before sending.
     */
    String error_pesan = "";
    /**
     * Filled by loadsysparam's callback; Submit replaces any value still empty with a fixed
     * default before sending.
     */
    String limitDagang = "", komisiBuy = "", komisiSell = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_step5);
        // The toolbar must be set as the support action bar before getSupportActionBar() can
        // return non-null.
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The product type string is read from resources and sent as the "produk" form field.
        type = getString(R.string.type);
        Utils.setupActionBar(this, R.id.toolbar1, true, "Registrasi Akun", "", R.drawable.b_1_loginpage_logo);
        // Private preference file shared with the earlier registration steps; every read below
        // uses it.
        pref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // Summary
        metSumFullName = (EditText) findViewById(R.id.etSumFullName);
        metdob = (EditText) findViewById(R.id.etdob);
        metMarital = (EditText) findViewById(R.id.etMarital);
        metSumCountry = (EditText) findViewById(R.id.etSumCountry);
        metSumState = (EditText) findViewById(R.id.etSumState);
        metSumCity = (EditText) findViewById(R.id.etSumCity);
        metSumStreet = (EditText) findViewById(R.id.etSumStreet);
        metSumZipCode = (EditText) findViewById(R.id.etSumZipCode);
        metSumPhoneNumber = (EditText) findViewById(R.id.etSumPhoneNumber);
        metSumGender = (EditText) findViewById(R.id.etSumGender);
        metCitizsenship = (EditText) findViewById(R.id.etCitizsenship);
        metsumOwnerShip = (EditText) findViewById(R.id.etsumOwnerShip);
        metSumEducation = (EditText) findViewById(R.id.etSumEducation);

        // Nama kontak darurat
        metSumEmName = (EditText) findViewById(R.id.etSumEmName);
        metSumEmPhoneNumber = (EditText) findViewById(R.id.etSumEmPhoneNumber);

        // Nama Suami atau orangtua
        metSumSpName = (EditText) findViewById(R.id.etSumSpName);
        metSumSpMobileNumber = (EditText) findViewById(R.id.etSumSpMobileNumber);
        metSumSPPekerjaan = (EditText) findViewById(R.id.etSumSPPekerjaan);
        metSumSPComName = (EditText) findViewById(R.id.etSumSPPerusahaan);

        metSumSIDNumber = (EditText) findViewById(R.id.etSumSIDNumber);
        metSumLongtermInvest = (EditText) findViewById(R.id.etSumLongtermInvest);
        metSumWorkOccupation = (EditText) findViewById(R.id.etSumWorkOccupation);
        metSumWorkComName = (EditText) findViewById(R.id.etSumWorkComName);
        metSumWorkCountry = (EditText) findViewById(R.id.etSumWorkCountry);
        metSumWorkState = (EditText) findViewById(R.id.etSumWorkState);
        metSumWorkCity = (EditText) findViewById(R.id.etSumWorkCity);
        metSumWorkStreet = (EditText) findViewById(R.id.etSumWorkStreet);
        metSumWorkZipCode = (EditText) findViewById(R.id.etSumWorkZipCode);
        metSumWorkComPhone = (EditText) findViewById(R.id.etSumWorkComPhone);
        metSumWorkComFax = (EditText) findViewById(R.id.etSumWorkComFax);
        metNatureBusiness = (EditText) findViewById(R.id.etNatureBusiness);
        metPosition = (EditText) findViewById(R.id.etPosition);
        metPeriodService = (EditText) findViewById(R.id.etPeriodService);
        metAnnualIncome = (EditText) findViewById(R.id.etAnnualIncome);
        metSourceFunds = (EditText) findViewById(R.id.etSourceFunds);
        mllsumorangtua = (LinearLayout) findViewById(R.id.llsumorangtua);

        mcb2 = (CheckBox) findViewById(R.id.cb2);

        // Each value is stored under an encrypted key, so the key name is encrypted for lookup and
        // the stored value decrypted. A missing key yields the "" default from getString before
        // decryption.
        fullname = (Utils.decryption(pref.getString(Utils.encryption("fullname"), "")));
        marital = (Utils.decryption(pref.getString(Utils.encryption("marital"), "")));
        mobile = (Utils.decryption(pref.getString(Utils.encryption("mobile"), "")));
        citizenshipsum = (Utils.decryption(pref.getString(Utils.encryption("citizenshipsum"), "")));
        rumah = (Utils.decryption(pref.getString(Utils.encryption("rumah"), "")));
        pendidikan = (Utils.decryption(pref.getString(Utils.encryption("pendidikan"), "")));

        namaer = (Utils.decryption(pref.getString(Utils.encryption("namaer"), "")));
        nohper = (Utils.decryption(pref.getString(Utils.encryption("nohper"), "")));
        hubungan = (Utils.decryption(pref.getString(Utils.encryption("hubungan"), "")));

        namasp = (Utils.decryption(pref.getString(Utils.encryption("namasp"), "")));
        nohpsp = (Utils.decryption(pref.getString(Utils.encryption("nohpsp"), "")));
        pekerjaansp = (Utils.decryption(pref.getString(Utils.encryption("pekerjaansp"), "")));
        idpekerjaansp = (Utils.decryption(pref.getString(Utils.encryption("idpekerjaansp"), "")));
        namaptsp = (Utils.decryption(pref.getString(Utils.encryption("namaptsp"), "")));

        tujuaninvestasiname = (Utils.decryption(pref.getString(Utils.encryption("tujuaninvestasiname"), "")));
        tujuaninvestasi = (Utils.decryption(pref.getString(Utils.encryption("tujuaninvestasi"), "")));

        // The preference key here differs from the field name: the value stored under "tglbcaagre"
        // is later sent as toc_bank_timestamp.
        bcaagree = (Utils.decryption(pref.getString(Utils.encryption("tglbcaagre"), "")));

        // The spouse or parent section is shown only when the stored marital text is exactly
        // "Menikah". Any other value, including an empty one, leaves the layout's own visibility
        // in place.
        if (marital.equals("Menikah")) {
            mllsumorangtua.setVisibility(View.VISIBLE);
        }

            metSumFullName.setText(fullname);
            metMarital.setText(marital);
            metSumPhoneNumber.setText(mobile);
            metCitizsenship.setText(citizenshipsum);
            metsumOwnerShip.setText(rumah);
            metSumEducation.setText(pendidikan);
            metSumEmName.setText(namaer);
            metSumEmPhoneNumber.setText(nohper);
            // The SID field always shows the fixed text "No" and does not come from preferences.
            metSumSIDNumber.setText("No");
            metSumLongtermInvest.setText(tujuaninvestasiname);
            metSumSpName.setText(namasp);
            metSumSpMobileNumber.setText(nohpsp);
            metSumSPPekerjaan.setText(pekerjaansp);
            metSumSPComName.setText(namaptsp);


            // Info Pekerjaan
            pekerjaanperusahaan = (Utils.decryption(pref.getString(Utils.encryption("pekerjaanperusahaan"), "")));
            namaperusahaan = (Utils.decryption(pref.getString(Utils.encryption("namaperusahaan"), "")));
            kotaperusahaan = (Utils.decryption(pref.getString(Utils.encryption("kotaperusahaan"), "")));
            alamatperusahaan = (Utils.decryption(pref.getString(Utils.encryption("alamatperusahaan"), "")));
            kodeposperusahaan = (Utils.decryption(pref.getString(Utils.encryption("kodeposperusahaan"), "")));
            telpperusahaan = (Utils.decryption(pref.getString(Utils.encryption("telpperusahaan"), "")));
            jenisusahaperusahaan = (Utils.decryption(pref.getString(Utils.encryption("jenisusahaperusahaan"), "")));
            posisiperusahaan = (Utils.decryption(pref.getString(Utils.encryption("posisiperusahaan"), "")));
            lamabekerja = (Utils.decryption(pref.getString(Utils.encryption("lamabekerja"), "")));
            penghasilanperusahaan = (Utils.decryption(pref.getString(Utils.encryption("penghasilanperusahaan"), "")));
            sumberdanaperusahaan = (Utils.decryption(pref.getString(Utils.encryption("sumberdanaperusahaan"), "")));
            // The preference key "pendapatanlainya" feeds idpendapatanlainya, and
            // "selectidpengeluaran" feeds idpengeluaran; both are sent later as the income-source
            // and expense ids.
            idpendapatanlainya = (Utils.decryption(pref.getString(Utils.encryption("pendapatanlainya"), "")));
            idpengeluaran = (Utils.decryption(pref.getString(Utils.encryption("selectidpengeluaran"), "")));

            // Logs the two values read just above under their own tags; these are the only reads
            // in this block that get logged.
            Log.d("idpendapatanlainya", idpendapatanlainya);
            Log.d("idpengeluaran", idpengeluaran);

            metSumWorkOccupation.setText(pekerjaanperusahaan);
            metSumWorkComName.setText(namaperusahaan);
            metSumWorkCity.setText(kotaperusahaan);
            metSumWorkStreet.setText(alamatperusahaan);
            metSumWorkZipCode.setText(kodeposperusahaan);
            metSumWorkComPhone.setText(telpperusahaan);
            metNatureBusiness.setText(jenisusahaperusahaan);
            metPosition.setText(posisiperusahaan);
            metPeriodService.setText(lamabekerja);
            metAnnualIncome.setText(penghasilanperusahaan);
            metSourceFunds.setText(sumberdanaperusahaan);

            // [C] Data Diri Investor
            email = (Utils.decryption(pref.getString(Utils.encryption("email"), "")));
            selectkenaldari = (Utils.decryption(pref.getString(Utils.encryption("selectkenaldari"), "")));
            selectidcabang = (Utils.decryption(pref.getString(Utils.encryption("selectidcabang"), "")));
            ektp = (Utils.decryption(pref.getString(Utils.encryption("ektp"), "")));
            citizenship = (Utils.decryption(pref.getString(Utils.encryption("citizenship"), "")));
            npwp = (Utils.decryption(pref.getString(Utils.encryption("npwp"), "")));
            idmarital = (Utils.decryption(pref.getString(Utils.encryption("idmarital"), "")));
            idpendidikan = (Utils.decryption(pref.getString(Utils.encryption("idpendidikan"), "")));

            // [D] Data Bank Rekening
            bank = (Utils.decryption(pref.getString(Utils.encryption("bank"), "")));
            norek = (Utils.decryption(pref.getString(Utils.encryption("norek"), "")));
            rdibank = (Utils.decryption(pref.getString(Utils.encryption("rdibank"), "")));

            // [E] Data Pekerjaan
            idpekerjaanperusahaan = (Utils.decryption(pref.getString(Utils.encryption("idpekerjaanperusahaan"), "")));
            greencard = (Utils.decryption(pref.getString(Utils.encryption("greencard"), "")));
            idjenisusahaperusahaan = (Utils.decryption(pref.getString(Utils.encryption("idjenisusahaperusahaan"), "")));
            idposisiperusahaan = (Utils.decryption(pref.getString(Utils.encryption("idposisiperusahaan"), "")));
            idsumberdanaperusahaan = (Utils.decryption(pref.getString(Utils.encryption("idsumberdanaperusahaan"), "")));
            idpenghasilanperusahaan = (Utils.decryption(pref.getString(Utils.encryption("idpenghasilanperusahaan"), "")));



        mllbtnSubmit = (LinearLayout) findViewById(R.id.llbtnSubmit);
        // Submit is the only path that sends the registration form.
        mllbtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Submit();
            }
        });

        // The checkbox click opens the terms dialog and does not change any form data.
        mcb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogkoten("Terms & Conditions", "<b>Under Construction</b>");

            }
        });

        // Runs after all preference fields are loaded, so the sysparam reply can arrive at any
        // time before or after the user presses submit.
        loadsysparam();
    }

    /**
     * Fetches system parameters asynchronously and keeps three of them. If the request fails, or
     * the entries are missing, the three fields stay "" and Submit uses its defaults.
     */
    private void loadsysparam()
    {
        OkHttpClient client = new OkHttpClient();
        // The Authorization header and base URL both come from string resources; the same pattern
        // is used for every request in this class.
        Request request = new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url)+"/master/sysparam")
                .get().build();
        // Reset before the call, so a stale value from an earlier fetch is not kept if this one
        // fails.
        limitDagang = "";
        komisiBuy = "";
        komisiSell = "";

        // enqueue returns at once; the callback runs later on an OkHttp worker thread, not on the
        // UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Network failure is only printed, so the commission fields stay empty and Submit
                // falls back to defaults.
                e.printStackTrace();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try{
                    // The body is read as a string and parsed as JSON; a parse failure or missing
                    // "code" or "status" key lands in the Throwable catch below.
                    JSONObject jo = new JSONObject(response.body().string().toString());
                    err_no = jo.getString("code").toString();
                    err_msg = jo.getString("status").toString();
                    // Success is judged by the "code" field being the string "200". All other
                    // codes only show the "status" text.
                    if(err_no.equals("200") ) {

                        // Each entry is matched by its id_sys_param string. For example, data
                        // [{"id_sys_param":"23","value":"0,2"}] sets komisiBuy to "0,2" and leaves
                        // limitDagang "". Submit then sends limitDagang as "100000000". A repeated
                        // id makes the later entry win.
                        JSONArray hasil	= jo.getJSONArray("data");
                        for(int j=0;j<hasil.length();j++)
                        {
                            JSONObject Obj = hasil.getJSONObject(j);

                            String id_sys_param = Obj.getString("id_sys_param").toString();
                            if(id_sys_param.equals("22")) limitDagang =  Obj.getString("value").toString();
                            if(id_sys_param.equals("23")) komisiBuy =  Obj.getString("value").toString();
                            if(id_sys_param.equals("24")) komisiSell =  Obj.getString("value").toString();
                        }

                    }
                    else if(err_no.equals("401") ) {
                        showToast(err_msg);
                    }
                    else if(err_no.equals("404") ) {
                        showToast(err_msg);
                    }
                    else
                    {
                        showToast(err_msg);
                    }
                }catch(Throwable t){
                    t.printStackTrace();
                }

            }
        });
    }
    /**
     * Validates, shows any error message, and if valid builds and posts the form. A success then
     * triggers a second request chained inside the callback.
     */
    private void Submit() {
        // error_code is reset before validation so that only this run's outcome decides whether
        // the error dialog shows.
        error_code = "0";
        boolean valid = InputValidation();
        if(!error_code.equals("0"))
        {
            // The dialog is shown independently of valid; error_pesan is cleared right after, so
            // the same message isn't shown twice.
            dialog("Pesan Kesalahan", error_pesan);
            error_pesan = "";

        }

        if (valid) {

            error_pesan = "";

            // Defaults used when loadsysparam has not filled a value, because it failed, has not
            // answered yet, or the entry was absent. The commission strings use a comma as the
            // decimal mark, matching what is sent either way.
            if(limitDagang.isEmpty()) limitDagang = "100000000";
            if(komisiBuy.isEmpty()) komisiBuy = "0,15";
            if(komisiSell.isEmpty()) komisiSell = "0,25";

            // The multipart form mixes stored values with fixed ones. The birth date is sent as
            // "1900-01-01", the country fields as "INDONESIA", currency_rdi as "IDR",
            // tipe_identitas as "e-ktp", status as "QUEUE" and terminal as "ANDROID", and many
            // address and identity fields are sent empty. negara_identitas and
            // negara_tempat_tinggal reuse the citizenship summary text, while status_perkawinan
            // and pendidikan use the stored ids.
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("nama_lengkap", fullname)
                    .addFormDataPart("no_hp", mobile)
                    .addFormDataPart("email", email)
                    .addFormDataPart("kenal_dari", selectkenaldari)
                    .addFormDataPart("kenal_cabang", selectidcabang)
                    .addFormDataPart("nomor_identitas", ektp)
                    .addFormDataPart("citizenship", citizenship)
                    .addFormDataPart("citizenship_str", "")
                    .addFormDataPart("no_npwp", npwp)
                    .addFormDataPart("alasan_non_npwp", "") // Disini kosong
                    .addFormDataPart("tgl_lahir", "1900-01-01") // TANGGAL LAHIR 1900-01-01
                    .addFormDataPart("tempat_lahir", "") // Disini kosong
                    .addFormDataPart("negara_lahir", "INDONESIA") // INDONESIA
                    .addFormDataPart("provinsi_identitas", "")
                    .addFormDataPart("kabupaten_identitas", "")
                    .addFormDataPart("alamat_identitas", "")
                    .addFormDataPart("kodepos_identitas", "")
                    .addFormDataPart("no_telp_rumah", "")
                    .addFormDataPart("status_perkawinan", idmarital)
                    .addFormDataPart("jenis_kelamin", "")
                    .addFormDataPart("kepemilikan_rmh", rumah)
                    .addFormDataPart("pendidikan", idpendidikan)
                    .addFormDataPart("agama", "") // disini KOSONG
                    .addFormDataPart("tujuan_investasi", tujuaninvestasi)
                    .addFormDataPart("emergency_contact_name", namaer)
                    .addFormDataPart("emergency_contact_phone", nohper)
                    .addFormDataPart("emergency_contact_relationship", hubungan)
                    .addFormDataPart("nama_bank", bank)
                    .addFormDataPart("negara_bank", "INDONESIA") // INDONESIA
                    .addFormDataPart("nama_rekening", "") // disini KOSONG
                    .addFormDataPart("nomor_rekening", norek)
                    .addFormDataPart("bank_rdi", rdibank)
                    .addFormDataPart("currency_rdi", "IDR")
                    .addFormDataPart("pekerjaan", idpekerjaanperusahaan)
                    .addFormDataPart("pekerjaan_lainnya", "") // disini kosong
                    .addFormDataPart("nama_instansi", namaperusahaan)
                    .addFormDataPart("no_passport", "")
                    .addFormDataPart("tipe_identitas", "e-ktp")
                    .addFormDataPart("nomor_kitas", "")
                    .addFormDataPart("have_green_card", greencard)
                    .addFormDataPart("rt_identitas", "") // disini kosong
                    .addFormDataPart("rw_identitas", "") // disini kosong
                    .addFormDataPart("kelurahan_identitas", "") // disini kosong
                    .addFormDataPart("kecamatan_identitas", "") // disini kosong
                    .addFormDataPart("negara_identitas",citizenshipsum)
                    .addFormDataPart("alamat_tempat_tinggal", "") // disini kosong
                    .addFormDataPart("provinsi_tempat_tinggal", "") // disini kosong
                    .addFormDataPart("rt_tempat_tinggal", "") // disini kosong
                    .addFormDataPart("rw_tempat_tinggal", "") // disini kosong
                    .addFormDataPart("kelurahan_tempat_tinggal", "") // disini kosong
                    .addFormDataPart("cabang_bank", "") // disini kosong
                    .addFormDataPart("kecamatan_tempat_tinggal", "") // disini kosong
                    .addFormDataPart("kabupaten_tempat_tinggal", "") // disini kosong
                    .addFormDataPart("negara_tempat_tinggal",citizenshipsum)
                    .addFormDataPart("nama_gadis_ibu", "") // disini kosong
                    .addFormDataPart("kab_bank", "") // disini kosong
                    .addFormDataPart("kode_bank", "") // disini kosong
                    .addFormDataPart("bidang_usaha", idjenisusahaperusahaan)
                    .addFormDataPart("bidang_usaha_lain", "") // disini kosong
                    .addFormDataPart("jabatan", idposisiperusahaan)
                    .addFormDataPart("alamat_instansi", alamatperusahaan)
                    .addFormDataPart("negara_instansi", "INDONESIA") // INDONESIA
                    .addFormDataPart("kab_instansi", "") // disini kosong
                    .addFormDataPart("telp_instansi", telpperusahaan)
                    .addFormDataPart("fax_instansi", "") // disini kosong
                    .addFormDataPart("sumber_dana", idsumberdanaperusahaan)
                    .addFormDataPart("sumber_penghasilan", idpendapatanlainya)
                    .addFormDataPart("rata_penghasilan", idpenghasilanperusahaan)
                    .addFormDataPart("rata_pengeluaran", idpengeluaran)
                    .addFormDataPart("spouse_parents_name", namasp)
                    .addFormDataPart("spouse_parents_occupation", idpekerjaansp)
                    .addFormDataPart("spouse_parents_company", namaptsp)
                    .addFormDataPart("limit_perdagangan",limitDagang)
                    .addFormDataPart("komisi_buy",komisiBuy)
                    .addFormDataPart("komisi_sell",komisiSell)
                    .addFormDataPart("ins_pembyran", "0")
                    .addFormDataPart("status", "QUEUE") // fix
                    .addFormDataPart("terminal", "ANDROID") // sbg parameter tambahan fix
                    .addFormDataPart("produk", type)
                    .addFormDataPart("spouse_parents_phone", nohpsp)
                    .addFormDataPart("toc_bank_timestamp",bcaagree)
                    .build();


            // Posts the form to the registration form_data endpoint with the same Authorization
            // header as the sysparam call.
            Request request = new Request.Builder()
                    .header("Authorization", getString(R.string.api_key))
                    .url(getString(R.string.api_url)+"/registration/form_data")
                    .post(body)
                    .build();

            // A new client is created per request here, as in loadsysparam and the risk-profile
            // call below.
            OkHttpClient client1 = new OkHttpClient();


            // The reply is handled on a background thread. On success it opens the next screen and
            // chains the risk-profile request, so the second call only ever runs after the form
            // was accepted.
            client1.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {

                    // Connection failure shows a fixed message through a Snackbar on the content
                    // view.
                    Snackbar.make(findViewById(android.R.id.content), "Tidak dapat terhubung ke Server", Snackbar.LENGTH_LONG)
                            .show();

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The response body can be read only once, so it is stored before parsing.
                    final String myResponse = response.body().string();
                    try {

                        JSONObject jo = new JSONObject(myResponse);
                        err_no = jo.getString("code").toString();
                        err_msg = jo.getString("status").toString();

                        // Unlike loadsysparam, success here is decided by the "status" text being
                        // "success", not by the numeric code.
                        if (err_msg.equals("success")) {

                            // The signature screen is started first; id_registrasi is read from
                            // the "data" object after it.
                            Intent i = new Intent(RegistrationStep5Activity.this, CaptureSignatureActivity.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            id_registrasi  = jo.getJSONObject("data").getString("id_registrasi");

                            // The follow-up request pairs the new registration id with
                            // RegistrationStep4Activity.profileresiko as data_skor, linking the
                            // risk score to the record just created.
                            MultipartBody body = new MultipartBody.Builder()
                                    .setType(MultipartBody.FORM)
                                    .addFormDataPart("id_registrasi", id_registrasi)
                                    .addFormDataPart("data_skor", RegistrationStep4Activity.profileresiko)
                                    .build();

                            Request request = new Request.Builder()
                                    .header("Authorization", getString(R.string.api_key))
                                    .url(getString(R.string.api_url)+"/registration/profil_resiko")
                                    .post(body)
                                    .build();


                            OkHttpClient client = new OkHttpClient();

                            // The risk-profile reply does not change navigation; the signature
                            // screen is already open whatever it returns.
                            client.newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, final IOException e) {
                                    // Failure of the follow-up call only shows a toast; the
                                    // registration created above stays as it is.
                                    showToast("Tidak dapat terhubung ke Server");
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    final String myResponse = response.body().string();
                                    Log.i("response", myResponse.toString());
                                    try {

                                        JSONObject jo = new JSONObject(myResponse);
                                        err_no = jo.getString("code").toString();
                                        err_msg = jo.getString("status").toString();

                                        // A "success" status here only clears error_pesan; any
                                        // other status is ignored apart from being stored in
                                        // err_no and err_msg.
                                        if (err_msg.equals("success")) {

                                            error_pesan = "";

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {

                            // On a non-success status the server's "message" field is shown; if
                            // that key is absent, the exception goes to the catch below.
                            Snackbar.make(findViewById(android.R.id.content), jo.getString("message").toString(), Snackbar.LENGTH_LONG)
                                    .show();
                        }
                    } catch (Exception e) {
                        // Any JSON error, such as a non-JSON body or a missing key, is printed and
                        // its text is shown in a Snackbar.
                        e.printStackTrace();
                        Snackbar.make(findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG)
                                .show();

                    }
                }
            });
        }
    }

    /**
     * Shows the content dialog layout with a transparent background and a custom animation; the OK
     * area dismisses it. The title and content views are looked up but given no text here.
     */
    public void dialogkoten(String strjudul, String strisi) {
        final AlertDialog myDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = getLayoutInflater();
        // There is no parent view to attach to because the dialog supplies its own window, hence
        // the null root and the lint suppression.
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.activity_dialog_konten, null);

        myDialog.setView(dialogView);
        // Title removal is requested before show(), since window features cannot be changed once
        // the dialog is shown.
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The animation style is set on the window attributes before show() so it applies when the
        // dialog appears.
        myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        myDialog.show();


        // The views exist only after show() has built the dialog's content, so these lookups must
        // come after it.
        LinearLayout mllok = (LinearLayout) myDialog.findViewById(R.id.llok);
        TextView mtvContent = (TextView) myDialog.findViewById(R.id.tvContent);
        TextView mtvTitle = (TextView) myDialog.findViewById(R.id.tvTitle);


        mllok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();

            }
        });
    }

    /**
     * Same setup as dialogkoten but with the plain dialog layout, filling the title and content
     * from the arguments.
     */
    public void dialog(String strjudul, String strisi) {
        final AlertDialog myDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = null;
        inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.activity_dialog, null);

        myDialog.setView(dialogView);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        myDialog.show();


        LinearLayout mllok = (LinearLayout) myDialog.findViewById(R.id.llok);
        TextView mtvContent = (TextView) myDialog.findViewById(R.id.tvContent);
        TextView mtvTitle = (TextView) myDialog.findViewById(R.id.tvTitle);

        // Text is set after show() because the views cannot be found before the dialog is shown.
        mtvContent.setText(strisi);
        mtvTitle.setText(strjudul);

        mllok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }

    // Menu icons are inflated just as they were with actionbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }


    /**
     * Only the Up (home) item is handled specially; all other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes this step and plays the back-navigation slide animation.
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Returns true and never changes error_code or error_pesan, so Submit always goes on to send
     * the form and never shows the error dialog.
     */
    private boolean InputValidation() {
        return true;
    }


    /**
     * Passes this activity as the context to Utils.showToast; it is called from the network
     * callbacks as well.
     */
    private void showToast(String message) {
        Utils.showToast(this, message);
    }
}
