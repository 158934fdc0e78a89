/*
 * Runs the second step of account registration: it collects personal, emergency-contact, spouse,
 * bank-account and investment-purpose data, checks it, stores the chosen values in shared
 * preferences under encrypted keys and opens RegistrationStep3Activity. onCreate finds the views,
 * seeds every choice list with a placeholder whose ID is "0", registers the listeners and starts
 * Loaddata, which enqueues one OkHttp request per master list; each successful response passes its
 * labels and IDs to Utils.addRows with a spinner and its index-aligned label and ID lists. Spinner
 * listeners copy the chosen label and ID into static fields, while the bank and RDN listeners keep
 * the two bank choices in step or ask for confirmation through dialogbank. Submit rereads the
 * form, runs InputValidation and, when either bank ID is "1", the account check and the terms
 * dialogs, and only then saves the data and moves on.
 */
package welnefen.tradesmart.rhb.com.rhbtradesmart.register;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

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

/**
 * Selections and form values live in public static fields, which outlive any single instance of
 * this activity; onCreate resets the selectid fields to "0" but leaves the label and text fields
 * as an earlier instance left them.
 */
public class RegistrationStep2Activity  extends AppCompatActivity {
    //variable
    Toolbar toolbar;
    /**
     * Plain spinners whose listeners copy the label and ID at the selected position from the two
     * lists built for them in onCreate.
     */
    Spinner msProvinsi, msCity, msMaritalStatus, msGender, msKepemilikanRumah, msPendidikan, msAgama, msHubungan, msPekerjaanSP, msKotaKelahiran;
    /**
     * Searchable spinners; preselectBCA calls setSelectionM on msBank and msRDIBank, and the bank
     * listener moves msRDIBank in code.
     */
    SearchableSpinner msBank, msMataUang, msRDIBank, msNegara;
    /**
     * Investment-purpose checkboxes; Submit turns each checked box into a fixed code plus the
     * box's own label text.
     */
    CheckBox mrbPriceApp, mrbSpeculation, mrbIncome, mrbOtherInv, mrbLongTerm;
    LinearLayout mllSpouse, mllPerusahaanSP;

    //list
    private ArrayList<String> listProvinsi, listCity, listMarital, listGender, listRumah, listPendidikan, listAgama, listHubungan, listBank, listRDIBank, listPekerjaanSP, listMatauang, listNegara ;
    private ArrayList<String> listKotaKelahiran, listHubunganSP, listInvestasi;
    /**
     * Each ID list pairs by index with the label list of the same suffix, so spinner position i
     * maps to label list[i] and ID list[i]; onCreate puts a placeholder label at index 0 with ID
     * "0", and the listeners depend on both lists keeping the same length and order.
     */
    private ArrayList<String> listIDProvinsi, listIDCity, listIDMarital, listIDGender, listIDRumah, listIDPendidikan, listIDAgama, listIDHubungan, listIDBank, listIDRDIBank, listIDPekerjaanSP, listIDMatauang, listIDNegara ;
    /**
     * listHubunganSP and listIDHubunganSP are filled straight from the relationship response in
     * loadhubungan, pair by pair, so they stay aligned after their placeholders.
     */
    private ArrayList<String> listIDKotaKelahiran, listIDHubunganSP, listIDInvestasi;

    //selected value
    public static String selectprovinsi = "", selectcity = "", selectmarital = "", selectgender = "", selectrumah = "", selectpendidikan = "", selectagama = "", selecthubungan = "", selectbank = "", selectrdibank = "", selectnegara = "";
    public static String selecthubungansp = "", selectpekerjaansp = "", selectmatauang = "", selectkotakelahiran = "";
    /**
     * Chosen IDs kept as strings; "0" means the placeholder is still selected, which
     * InputValidation reports as a missing choice for relationship, home ownership, education,
     * bank and RDN bank.
     */
    public static String selectidprovinsi = "0", selectidcity = "0", selectidmarital = "0", selectidgender = "0", selectidrumah = "0", selectidpendidikan = "0", selectidagama = "0", selectidhubungan = "0", selectidbank = "0", selectidrdibank = "0", selectidnegara = "0", selectidmatauang = "0";
    public static String selectidhubungansp = "0", selectidpekerjaansp = "0", selectidkotakelahiran = "0";

    //
    public static String tujuaninvestasi, tujuaninvestasiname;

    //variable editText
    EditText metTglLahir, metAlamat, metKodePos, metTelpRumah, metNamaPemilikRekening, metNamaDarurat, metNoHPDarurat, metNomorRekening, metNamaSP, metNoHPSP, metPerusahaanSP;
    LinearLayout mllbtnSubmit;
    /**
     * Form text copied from the edit fields by Submit; InputValidation reads these fields rather
     * than the views, so Submit must refresh them first. After a successful Submit several of
     * them, such as namaer and norek, hold encrypted text.
     */
    public static String tgllahir, alamat, kodepos, telprumah, namaer, nohper, namasp, nohpsp, namaptsp, norek, namarek, namaPasangan;
    /**
     * Agreement time for the terms; Submit restores it from tglagree on every attempt because a
     * successful Submit replaces it with its encrypted form.
     */
    public static String tglbcaagre = "";

    //progress dialog
    ProgressDialog progress;
    private String mResponse;
    /**
     * Written by ceknorekbca's callback on an OkHttp thread; the load methods declare locals with
     * the same names instead of touching these.
     */
    String err_no, err_msg;
    /**
     * error_code "1" means InputValidation found a missing choice; error_pesan gathers one line
     * per such choice for the dialog Submit shows, and Submit clears it after showing.
     */
    String error_code, error_pesan = "";

    //array tujuan inv
    ArrayList<String> arrtujuaninvestasi, arrtujuaninvestasiname;

    //dialog tanggal
    private int year, month, day; //utk get tahun, bulan, hari dari calender
    /**
     * Last date string built by dialtgl, in day/month/year form with zero-padded day and month.
     */
    String tgl; //parameter tgl dari dialog tgl

    /**
     * Gate for the birth-date picker on metTglLahir; onCreate sets it to true.
     */
    boolean search;
    /**
     * Set to "1" by the cancel button of dialogbank so the next RDN selection event, caused by
     * resetting the spinner to its placeholder, skips the mismatch warning; the RDN listener sets
     * it back to "0" on every event.
     */
    String rdichange = "0";

    private SharedPreferences pref;
    /**
     * statusbca holds the last account-check result as the text "true" or "false", or the empty
     * start value; InputValidationBCA passes only on "true".
     */
    String statusbca = "", statustc = "", statustcrdn = "";
    /**
     * isAggreeBank and isAggreeRDN are only ever set to true, by the agree button of dialogkoten,
     * so an agreement lasts for the life of this instance; isValidInputBCA is recomputed by each
     * InputValidationBCA call.
     */
    boolean isValidInputBCA = false, isAggreeRDN = false, isAggreeBank = false;
    /**
     * Plain copy of the agreement time, kept apart from tglbcaagre, which Submit encrypts in
     * place.
     */
    private String tglagree = "";
    /**
     * Selects "BCA" in the bank and RDN spinners, once the bank spinner has its adapter and the
     * bank list holds that label.
     */
    private final Runnable preselectBCA = new Runnable() {
        @Override
        public void run() {
            // The adapter check covers both orders of arrival: loadbank posts this before
            // onPostExecute may have set the adapters, and the delayed post from onPostExecute may
            // run before the bank rows arrive; whichever run finds both the adapter and the label
            // makes the selection.
            if (msBank.getAdapter() != null && listBank.indexOf("BCA") >= 0) {
                msBank.setSelectionM(listBank.indexOf("BCA"));
                // The RDN index is found by the same label in the fixed RDN list, where onCreate
                // places it as the fifth entry with ID "1".
                msRDIBank.setSelectionM(listRDIBank.indexOf("BCA"));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_step2);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Utils.setupActionBar(this, R.id.toolbar1, true, "Registrasi Akun", "", R.drawable.b_1_loginpage_logo);

        //access sharedpreferance
        pref = getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE);

        // The picker's starting date is taken once here, so dialtgl always opens on the date of
        // onCreate rather than on a date already typed in the field.
        final Calendar c = Calendar.getInstance();
        year  = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day   = c.get(Calendar.DAY_OF_MONTH);
        search =true;

        //edittext
        metTglLahir = (EditText) findViewById(R.id.etTglLahir);
        msKotaKelahiran = (Spinner) findViewById(R.id.sKotaKelahiran);
        metAlamat = (EditText) findViewById(R.id.etAlamat);
        metKodePos = (EditText) findViewById(R.id.etKodePos);
        metTelpRumah = (EditText) findViewById(R.id.etTelpRumah);
        metNamaDarurat = (EditText) findViewById(R.id.etNamaDarurat);
        metNoHPDarurat = (EditText) findViewById(R.id.etNoHPDarurat);
        metNamaPemilikRekening = (EditText) findViewById(R.id.etNamaPemilikRekening);
        metNomorRekening = (EditText) findViewById(R.id.etNomorRekening);
        mllbtnSubmit = (LinearLayout) findViewById(R.id.llbtnSubmit);

        //spinner
        msProvinsi = (Spinner) findViewById(R.id.sProvinsi);
        msCity = (Spinner) findViewById(R.id.sCity);
        msMaritalStatus = (Spinner) findViewById(R.id.sMaritalStatus);
        msGender = (Spinner) findViewById(R.id.sGender);
        msKepemilikanRumah = (Spinner) findViewById(R.id.sKepemilikanRumah);
        msPendidikan = (Spinner) findViewById(R.id.sPendidikan);
        msAgama = (Spinner) findViewById(R.id.sAgama);
        msHubungan = (Spinner) findViewById(R.id.sHubungan);
        msNegara = (SearchableSpinner) findViewById(R.id.sNegara);
        msBank = (SearchableSpinner) findViewById(R.id.sBank);
        msMataUang = (SearchableSpinner) findViewById(R.id.sMataUang);
        msRDIBank = (SearchableSpinner) findViewById(R.id.sRDIBank);

        //
        mrbPriceApp = (CheckBox) findViewById(R.id.rbPriceApp);
        mrbSpeculation = (CheckBox) findViewById(R.id.rbSpeculation);
        mrbIncome = (CheckBox) findViewById(R.id.rbIncome);
        mrbLongTerm = (CheckBox) findViewById(R.id.rbLongTerm);
        mrbOtherInv = (CheckBox) findViewById(R.id.rbOtherInv);
        mllSpouse = (LinearLayout) findViewById(R.id.llspouse);
        metNamaSP = (EditText) findViewById(R.id.etNamaSP);
        msPekerjaanSP = (Spinner) findViewById(R.id.sPekerjaanSP);
        metNoHPSP = (EditText) findViewById(R.id.etNoHPSP);
        metPerusahaanSP = (EditText) findViewById(R.id.etPerusahaanSP);
        mllPerusahaanSP = (LinearLayout) findViewById(R.id.llPerusahaanSP);

        //onClick
        mllbtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Submit();
            }
        });

        // Static ID fields survive from an earlier instance, so they are reset to the placeholder
        // ID "0" here; without this, a choice from a previous visit would pass InputValidation
        // before any spinner reports a selection.
        selectidagama = "0";
        selectidhubungan = "0";
        selectidpekerjaansp = "0";
        selectidhubungansp = "0";
        selectidprovinsi = "0";
        selectidcity = "0";
        selectidmarital = "0";
        selectidgender = "0";
        selectidrumah = "0";
        selectidpendidikan = "0";
        selectidmatauang = "0";
        selectidrdibank = "0";
        selectidkotakelahiran = "0";
        selectidbank = "0";
        selectidnegara = "0";

        selectidpekerjaansp="0";

        // The placeholder at index 0 is what an untouched spinner shows, and its ID "0" is what
        // the validation checks treat as no choice made.
        listProvinsi = new ArrayList();
        listIDProvinsi = new ArrayList();
        listProvinsi.add("Provinsi");
        listIDProvinsi.add("0");

        listCity = new ArrayList();
        listIDCity = new ArrayList();
        listCity.add("Kota");
        listIDCity.add("0");

        listMarital = new ArrayList();
        listIDMarital = new ArrayList();
        listMarital.add("Status Perkawinan");
        listIDMarital.add("0");

        listGender = new ArrayList();
        listIDGender = new ArrayList();
        listGender.add("Jenis Kelamin");
        listIDGender.add("0");

        listRumah = new ArrayList();
        listIDRumah = new ArrayList();
        listRumah.add("Kepemilikah Rumah");
        listIDRumah.add("0");

        listPendidikan = new ArrayList();
        listIDPendidikan = new ArrayList();
        listPendidikan.add("Daftar Pendidikan");
        listIDPendidikan.add("0");

        listInvestasi = new ArrayList();
        listIDInvestasi = new ArrayList();
        listInvestasi.add("Tujuan Investasi");
        listIDInvestasi.add("0");

        listAgama = new ArrayList();
        listIDAgama = new ArrayList();
        listAgama.add("Agama");
        listIDAgama.add("0");

        listHubungan = new ArrayList();
        listIDHubungan = new ArrayList();
        listHubungan.add("Hubungan");
        listIDHubungan.add("0");

        listPekerjaanSP = new ArrayList();
        listIDPekerjaanSP = new ArrayList();
        listPekerjaanSP.add("Pekerjaan");
        listIDPekerjaanSP.add("0");

        listHubunganSP = new ArrayList();
        listIDHubunganSP = new ArrayList();
        listHubunganSP.add("Hubungan");
        listIDHubunganSP.add("0");

        listBank = new ArrayList();
        listIDBank = new ArrayList();
        listBank.add("Bank");
        listIDBank.add("0");

        listNegara = new ArrayList();
        listIDNegara = new ArrayList();
        listNegara.add("Negara");
        listIDNegara.add("0");

        listMatauang = new ArrayList();
        listIDMatauang = new ArrayList();
        listMatauang.add("Mata Uang");
        listIDMatauang.add("0");

        // The currency list is fixed and never requested: the placeholder plus a single entry
        // "IDR" with ID "1".
        listMatauang.add("IDR");
        listIDMatauang.add("1");

        // The RDN bank list is fixed rather than loaded. Labels and IDs are added in two separate
        // runs, so they pair only by position: the second label goes with "54", the third with
        // "12", the fourth with "20" and the fifth with "1". The bank listener finds positions
        // with indexOf on these IDs, so each ID must appear once.
        listRDIBank = new ArrayList();
        listIDRDIBank = new ArrayList();
        listRDIBank.add("Bank yang dipilih sebagai Rekening RDN");
        listRDIBank.add("PANIN");
        listRDIBank.add("PERMATA");
        listRDIBank.add("BCA WELNEFEN");
        listRDIBank.add("BCA");
        listIDRDIBank.add("0");
        listIDRDIBank.add("54");
        listIDRDIBank.add("12");
        listIDRDIBank.add("20");
        listIDRDIBank.add("1");

        // Birth cities get the same district rows as listCity, from the single request in
        // loadcity.
        listKotaKelahiran = new ArrayList();
        listIDKotaKelahiran = new ArrayList();
        listKotaKelahiran.add("Kota Kelahiran");
        listIDKotaKelahiran.add("0");

        // Rebuilt from the checked boxes on every Submit; InputValidation requires at least one
        // entry.
        arrtujuaninvestasi = new ArrayList();
        arrtujuaninvestasiname = new ArrayList();

        //Function pemanggil
        new Loaddata().execute();

        //onItemSelected
        msRDIBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Runs on the UI thread for every selection event of the RDN spinner, including
                // those caused by setSelection in the bank listener and in dialogbank.
                try {
                    selectrdibank = listRDIBank.get(position);
                    selectidrdibank = listIDRDIBank.get(position);
                    // Warns only when rdichange is "0" and the RDN ID differs from the account
                    // bank ID. When the bank listener moves this spinner it has already stored the
                    // matching selectidrdibank, so for bank "20" the spinner lands on index 3,
                    // whose ID "20" equals selectidbank, and no dialog opens.
                    if(rdichange.equals("0") && !selectidbank.equals(selectidrdibank)){
                        dialogbank("Pesan Kesalahan", "Bank RDN pilihan Anda tidak ada dalam daftar kerjasama simplifikasi pembukaan RDN, proses pembukaan RDN akan dilakukan secara manual. Apakah akan diteruskan?");
                    }
                    rdichange = "0";
                } catch (NullPointerException e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The province, city, marital, gender, home, religion, relationship, job, currency,
        // education, birth-city and country listeners share one pattern: store list[position] and
        // listID[position] in the matching static fields, relying on both lists being
        // index-aligned with the spinner's adapter.
        msProvinsi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectprovinsi = listProvinsi.get(position);
                    selectidprovinsi = listIDProvinsi.get(position);
                } catch (NullPointerException e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        msCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectcity = listCity.get(position);
                    selectidcity = listIDCity.get(position);
                } catch (NullPointerException e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        msMaritalStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectmarital = listMarital.get(position);
                    selectidmarital = listIDMarital.get(position);
                } catch (NullPointerException e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        msGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectgender = listGender.get(position);
                    selectidgender = listIDGender.get(position);
                } catch (NullPointerException e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        msKepemilikanRumah.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectrumah = listRumah.get(position);
                    selectidrumah = listIDRumah.get(position);
                } catch (NullPointerException e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        msAgama.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectagama = listAgama.get(position);
                    selectidagama = listIDAgama.get(position);
                } catch (NullPointerException e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        msHubungan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selecthubungan = listHubungan.get(position);
                    selectidhubungan = listIDHubungan.get(position);
                } catch (NullPointerException e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        msPekerjaanSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectpekerjaansp = listPekerjaanSP.get(position);
                    selectidpekerjaansp = listIDPekerjaanSP.get(position);
                    if (selectidpekerjaansp.equals("6") || selectidpekerjaansp.equals("4")) {

                    } else {

                    }
                } catch (NullPointerException e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        msMataUang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectmatauang = listMatauang.get(position);
                    selectidmatauang = listIDMatauang.get(position);
                } catch (NullPointerException e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        msPendidikan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectpendidikan = listPendidikan.get(position);
                    selectidpendidikan = listIDPendidikan.get(position);
                } catch (NullPointerException e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Uses its own list pair, which loadcity fills with the same names and ids it gives the
        // address city spinner.
        msKotaKelahiran.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectkotakelahiran = listKotaKelahiran.get(position);
                    selectidkotakelahiran = listIDKotaKelahiran.get(position);
                } catch (NullPointerException e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        msBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectbank = listBank.get(position);

                    selectidbank = listIDBank.get(position);
                    // The four bank IDs present in the fixed RDN list move the RDN spinner to the
                    // same ID and store that ID at once. Example: bank "54" gives
                    // listIDRDIBank.indexOf("54") = 1, so RDN index 1 is selected and
                    // selectidrdibank becomes "54". Passing false to setSelection skips the
                    // animation.
                    if(selectidbank.equals("1")){
                        msRDIBank.setSelection(listIDRDIBank.indexOf("1"), false);
                        selectidrdibank = "1";
                    }else if(selectidbank.equals("20")){
                        msRDIBank.setSelection(listIDRDIBank.indexOf("20"), false);
                        selectidrdibank = "20";
                    }else if(selectidbank.equals("54")){
                        msRDIBank.setSelection(listIDRDIBank.indexOf("54"), false);
                        selectidrdibank = "54";
                    }else if(selectidbank.equals("12")){
                        msRDIBank.setSelection(listIDRDIBank.indexOf("12"), false);
                        selectidrdibank = "12";
                    }else if(!selectidbank.equals(selectidrdibank)){
                        dialogbank("Pesan Kesalahan", "Bank pilihan Anda tidak ada dalam daftar kerjasama simplifikasi pembukaan rekening RDN, proses pembukaan RDN "
                                +"akan dilakukan secara manual. Apakah akan diteruskan?");
                    }
                } catch (NullPointerException e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        msNegara.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectnegara = listNegara.get(position);
                    selectidnegara = listIDNegara.get(position);
                } catch (NullPointerException e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        metTglLahir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(search){
                    dialtgl(metTglLahir);
                }
            }
        });

        //addtextchangelistener
        metNomorRekening.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("Text [" + s + "]");
                // Checks the account as soon as the text is exactly 10 characters long: typing the
                // tenth character sends one request, an eleventh does not, and deleting back to
                // ten sends another. The name sent is RegisterActivity.fullname, not the
                // account-holder field.
                if(s.length() == 10) {
                    ceknorekbca(s.toString(), RegisterActivity.fullname);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Opens a date picker at the year, month and day taken in onCreate and, when a date is set,
     * writes it into the given edit text and into tgl.
     */
    public void dialtgl(final EditText et) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(RegistrationStep2Activity.this,
                new DatePickerDialog.OnDateSetListener() {


                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        c.set(year, monthOfYear, dayOfMonth);

                        int iMonth = ((monthOfYear + 1) < 10) ? (monthOfYear + 1) : (monthOfYear + 1);
                        // Months arrive zero-based, so 1 is added before padding; day and month
                        // below 10 get a leading zero. Example: monthOfYear 2 and dayOfMonth 5
                        // give "05/03/" followed by the year.
                        String bulan = ((monthOfYear + 1) < 10) ? "0"+iMonth : ""+iMonth;
                        String tanggal = dayOfMonth<10? "0"+dayOfMonth : ""+dayOfMonth;
                        tgl = tanggal + "/" + bulan + "/" + year;
                        et.setText(tgl);

                    }
                }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Fetches education levels from /master/pendidikan, reading id_educational and pendidikan from
     * each row. Like every load method here it builds a new OkHttpClient, sends the api_key string
     * resource as the Authorization header, and receives its callbacks on an OkHttp thread rather
     * than the UI thread.
     */
    private void loadpendidikan() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url)+"/master/pendidikan")
                .get()
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("Gagal memuat daftar pendidikan");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    // Success is decided by the "code" field in the JSON body compared as the
                    // string "200", not by the HTTP status. For any other code the "status" text
                    // is shown. Missing keys or bad JSON are caught and reported, and the list then
                    // keeps only its placeholder.
                    final JSONObject json = new JSONObject(response.body().string());
                    final String err_no = json.getString("code").toString();
                    final String err_msg = json.getString("status").toString();
                    if (err_no.equals("200")) {
                        JSONArray data = json.getJSONArray("data");
                        final ArrayList<String> names = new ArrayList<String>();
                        final ArrayList<String> ids = new ArrayList<String>();
                        for (int i=0; i<data.length();i++) {
                            JSONObject row = data.getJSONObject(i);
                            ids.add(row.getString("id_educational").toString());
                            names.add(row.getString("pendidikan").toString());
                        }
                        Utils.addRows(RegistrationStep2Activity.this, msPendidikan, listPendidikan, listIDPendidikan, names, ids);
                    } else if (err_no.equals("401")){
                        showToast(err_msg);
                    }else if (err_no.equals("404")){
                        showToast(err_msg);
                    }else{
                        showToast(err_msg);
                    }

                }catch (Throwable t) {
                    showToast("Gagal memuat daftar pendidikan");
                }
            }
        });
    }

    /**
     * Same request and response handling as loadpendidikan, for /master/provinsi, with id_province
     * and nama_provinsi read from each row into msProvinsi's lists.
     */
    private void loadprovinsi() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url)+"/master/provinsi")
                .get()
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("Gagal memuat daftar provinsi");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    final JSONObject json = new JSONObject(response.body().string());
                    final String err_no = json.getString("code").toString();
                    final String err_msg = json.getString("status").toString();
                    if (err_no.equals("200")) {
                        JSONArray data = json.getJSONArray("data");
                        final ArrayList<String> names = new ArrayList<String>();
                        final ArrayList<String> ids = new ArrayList<String>();
                        for (int i=0; i<data.length();i++) {
                            JSONObject row = data.getJSONObject(i);
                            ids.add(row.getString("id_province").toString());
                            names.add(row.getString("nama_provinsi").toString());
                        }
                        Utils.addRows(RegistrationStep2Activity.this, msProvinsi, listProvinsi, listIDProvinsi, names, ids);
                    } else if (err_no.equals("401")){
                        showToast(err_msg);
                    }else if (err_no.equals("404")){
                        showToast(err_msg);
                    }else{
                        showToast(err_msg);
                    }

                }catch (Throwable t) {
                    showToast("Gagal memuat daftar provinsi");
                }
            }
        });
    }

    /**
     * Loads districts from /master/kabupaten/, the only path here with a trailing slash, reading
     * id_district and nama_kabupaten. One parsed list feeds two spinners, so a failed request
     * leaves both the address city and the birth city without rows beyond their placeholders.
     */
    private void loadcity() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url)+"/master/kabupaten/")
                .get()
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("Gagal memuat daftar kota");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    final JSONObject json = new JSONObject(response.body().string());
                    final String err_no = json.getString("code").toString();
                    final String err_msg = json.getString("status").toString();
                    if (err_no.equals("200")) {
                        JSONArray data = json.getJSONArray("data");
                        final ArrayList<String> names = new ArrayList<String>();
                        final ArrayList<String> ids = new ArrayList<String>();
                        for (int i=0; i<data.length();i++) {
                            JSONObject row = data.getJSONObject(i);
                            ids.add(row.getString("id_district").toString());
                            names.add(row.getString("nama_kabupaten").toString());
                        }
                        // The same names and ids objects are passed to both addRows calls, one for
                        // the address city and one for the birth city.
                        Utils.addRows(RegistrationStep2Activity.this, msCity, listCity, listIDCity, names, ids);
                        Utils.addRows(RegistrationStep2Activity.this, msKotaKelahiran, listKotaKelahiran, listIDKotaKelahiran, names, ids);
                    } else if (err_no.equals("401")){
                        showToast(err_msg);
                    }else if (err_no.equals("404")){
                        showToast(err_msg);
                    }else{
                        showToast(err_msg);
                    }

                }catch (Throwable t) {
                    showToast("Gagal memuat daftar kota");
                }
            }
        });
    }

    /**
     * Loads marital statuses from /master/marital using id_marital and status_perkawinan; the
     * label text chosen from this list is what InputValidation compares with "Menikah".
     */
    private void loadmarital() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url)+"/master/marital")
                .get()
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("Gagal memuat daftar status perkawinan");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    final JSONObject json = new JSONObject(response.body().string());
                    final String err_no = json.getString("code").toString();
                    final String err_msg = json.getString("status").toString();
                    if (err_no.equals("200")) {
                        JSONArray data = json.getJSONArray("data");
                        final ArrayList<String> names = new ArrayList<String>();
                        final ArrayList<String> ids = new ArrayList<String>();
                        for (int i=0; i<data.length();i++) {
                            JSONObject row = data.getJSONObject(i);
                            ids.add(row.getString("id_marital").toString());
                            names.add(row.getString("status_perkawinan").toString());
                        }
                        Utils.addRows(RegistrationStep2Activity.this, msMaritalStatus, listMarital, listIDMarital, names, ids);
                    } else if (err_no.equals("401")){
                        showToast(err_msg);
                    }else if (err_no.equals("404")){
                        showToast(err_msg);
                    }else{
                        showToast(err_msg);
                    }

                }catch (Throwable t) {
                    showToast("Gagal memuat daftar status perkawinan");
                }
            }
        });
    }

    /**
     * Loads genders from /master/gender using id_gender and jenis_kelamin.
     */
    private void loadgender() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url)+"/master/gender")
                .get()
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("Gagal memuat daftar jenis kelamin");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    final JSONObject json = new JSONObject(response.body().string());
                    final String err_no = json.getString("code").toString();
                    final String err_msg = json.getString("status").toString();
                    if (err_no.equals("200")) {
                        JSONArray data = json.getJSONArray("data");
                        final ArrayList<String> names = new ArrayList<String>();
                        final ArrayList<String> ids = new ArrayList<String>();
                        for (int i=0; i<data.length();i++) {
                            JSONObject row = data.getJSONObject(i);
                            ids.add(row.getString("id_gender").toString());
                            names.add(row.getString("jenis_kelamin").toString());
                        }
                        Utils.addRows(RegistrationStep2Activity.this, msGender, listGender, listIDGender, names, ids);
                    } else if (err_no.equals("401")){
                        showToast(err_msg);
                    }else if (err_no.equals("404")){
                        showToast(err_msg);
                    }else{
                        showToast(err_msg);
                    }

                }catch (Throwable t) {
                    showToast("Gagal memuat daftar jenis kelamin");
                }
            }
        });
    }

    /**
     * Loads home-ownership types from /master/kepemilikan_rmh using id_kepemilikan_rmh and
     * s_kepemilikan_rmh; its ID must leave "0" for InputValidation to pass.
     */
    private void loadrumah() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url)+"/master/kepemilikan_rmh")
                .get()
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("Gagal memuat daftar kepemilikan rumah");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    final JSONObject json = new JSONObject(response.body().string());
                    final String err_no = json.getString("code").toString();
                    final String err_msg = json.getString("status").toString();
                    if (err_no.equals("200")) {
                        JSONArray data = json.getJSONArray("data");
                        final ArrayList<String> names = new ArrayList<String>();
                        final ArrayList<String> ids = new ArrayList<String>();
                        for (int i=0; i<data.length();i++) {
                            JSONObject row = data.getJSONObject(i);
                            ids.add(row.getString("id_kepemilikan_rmh").toString());
                            names.add(row.getString("s_kepemilikan_rmh").toString());
                        }
                        Utils.addRows(RegistrationStep2Activity.this, msKepemilikanRumah, listRumah, listIDRumah, names, ids);
                    } else if (err_no.equals("401")){
                        showToast(err_msg);
                    }else if (err_no.equals("404")){
                        showToast(err_msg);
                    }else{
                        showToast(err_msg);
                    }

                }catch (Throwable t) {
                    showToast("Gagal memuat daftar kepemilikan rumah");
                }
            }
        });
    }

    /**
     * Loads religions from /master/agama; the ID here comes from kode_agama, and the label from
     * nama_agama.
     */
    private void loadagama() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url)+"/master/agama")
                .get()
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("Gagal memuat daftar agama");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    final JSONObject json = new JSONObject(response.body().string());
                    final String err_no = json.getString("code").toString();
                    final String err_msg = json.getString("status").toString();
                    if (err_no.equals("200")) {
                        JSONArray data = json.getJSONArray("data");
                        final ArrayList<String> names = new ArrayList<String>();
                        final ArrayList<String> ids = new ArrayList<String>();
                        for (int i=0; i<data.length();i++) {
                            JSONObject row = data.getJSONObject(i);
                            ids.add(row.getString("kode_agama").toString());
                            names.add(row.getString("nama_agama").toString());
                        }
                        Utils.addRows(RegistrationStep2Activity.this, msAgama, listAgama, listIDAgama, names, ids);
                    } else if (err_no.equals("401")){
                        showToast(err_msg);
                    }else if (err_no.equals("404")){
                        showToast(err_msg);
                    }else{
                        showToast(err_msg);
                    }

                }catch (Throwable t) {
                    showToast("Gagal memuat daftar agama");
                }
            }
        });
    }

    /**
     * Loads relationships from /master/hubungan using id_relationship and nama_relationship for
     * msHubungan, whose ID InputValidation requires to be chosen.
     */
    private void loadhubungan() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url)+"/master/hubungan")
                .get()
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("Gagal memuat daftar hubungan");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    final JSONObject json = new JSONObject(response.body().string());
                    final String err_no = json.getString("code").toString();
                    final String err_msg = json.getString("status").toString();
                    if (err_no.equals("200")) {
                        JSONArray data = json.getJSONArray("data");
                        final ArrayList<String> names = new ArrayList<String>();
                        final ArrayList<String> ids = new ArrayList<String>();
                        for (int i=0; i<data.length();i++) {
                            JSONObject row = data.getJSONObject(i);
                            names.add(row.getString("nama_relationship").toString());
                            ids.add(row.getString("id_relationship").toString());
                            // Each row is also appended straight to listHubunganSP and
                            // listIDHubunganSP on this OkHttp thread, label and ID together, so
                            // the two lists keep the same order.
                            listHubunganSP.add(row.getString("nama_relationship").toString());
                            listIDHubunganSP.add(row.getString("id_relationship").toString());
                        }
                        Utils.addRows(RegistrationStep2Activity.this, msHubungan, listHubungan, listIDHubungan, names, ids);
                    } else if (err_no.equals("401")){
                        showToast(err_msg);
                    }else if (err_no.equals("404")){
                        showToast(err_msg);
                    }else{
                        showToast(err_msg);
                    }

                }catch (Throwable t) {
                    showToast("Gagal memuat daftar hubungan");
                }
            }
        });
    }

    /**
     * Loads occupations from /master/pekerjaan, using id_occupation and nama_pekerjaan, for the
     * spouse-job spinner only.
     */
    private void loadpekerjaan() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url)+"/master/pekerjaan")
                .get()
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("Gagal memuat daftar pekerjaan");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    final JSONObject json = new JSONObject(response.body().string());
                    final String err_no = json.getString("code").toString();
                    final String err_msg = json.getString("status").toString();
                    if (err_no.equals("200")) {
                        JSONArray data = json.getJSONArray("data");
                        final ArrayList<String> names = new ArrayList<String>();
                        final ArrayList<String> ids = new ArrayList<String>();
                        for (int i=0; i<data.length();i++) {
                            JSONObject row = data.getJSONObject(i);
                            ids.add(row.getString("id_occupation").toString());
                            names.add(row.getString("nama_pekerjaan").toString());
                        }
                        Utils.addRows(RegistrationStep2Activity.this, msPekerjaanSP, listPekerjaanSP, listIDPekerjaanSP, names, ids);
                    } else if (err_no.equals("401")){
                        showToast(err_msg);
                    }else if (err_no.equals("404")){
                        showToast(err_msg);
                    }else{
                        showToast(err_msg);
                    }

                }catch (Throwable t) {
                    showToast("Gagal memuat daftar pekerjaan");
                }
            }
        });
    }

    /**
     * Loads countries from /master/negara using id_country and nama_negara for the searchable
     * country spinner.
     */
    private void loadnegara() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url)+"/master/negara")
                .get()
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("Gagal memuat daftar negara");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    final JSONObject json = new JSONObject(response.body().string());
                    final String err_no = json.getString("code").toString();
                    final String err_msg = json.getString("status").toString();
                    if (err_no.equals("200")) {
                        JSONArray data = json.getJSONArray("data");
                        final ArrayList<String> names = new ArrayList<String>();
                        final ArrayList<String> ids = new ArrayList<String>();
                        for (int i=0; i<data.length();i++) {
                            JSONObject row = data.getJSONObject(i);
                            names.add(row.getString("nama_negara").toString());
                            ids.add(row.getString("id_country").toString());
                        }
                        Utils.addRows(RegistrationStep2Activity.this, msNegara, listNegara, listIDNegara, names, ids);
                    } else if (err_no.equals("401")){
                        showToast(err_msg);
                    }else if (err_no.equals("404")){
                        showToast(err_msg);
                    }else{
                        showToast(err_msg);
                    }

                }catch (Throwable t) {
                    showToast("Gagal memuat daftar negara");
                }
            }
        });
    }

    /**
     * Loads banks from /master/bank using id_bank and nama_bank for the account bank spinner; bank
     * ID "1" is the one that triggers the account check and the terms in Submit.
     */
    private void loadbank() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url)+"/master/bank")
                .get()
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("Gagal memuat daftar bank");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    final JSONObject json = new JSONObject(response.body().string());
                    final String err_no = json.getString("code").toString();
                    final String err_msg = json.getString("status").toString();
                    if (err_no.equals("200")) {
                        JSONArray data = json.getJSONArray("data");
                        final ArrayList<String> names = new ArrayList<String>();
                        final ArrayList<String> ids = new ArrayList<String>();
                        for (int i=0; i<data.length();i++) {
                            JSONObject row = data.getJSONObject(i);
                            names.add(row.getString("nama_bank").toString());
                            ids.add(row.getString("id_bank").toString());
                        }
                        Utils.addRows(RegistrationStep2Activity.this, msBank, listBank, listIDBank, names, ids);
                        // Posted to the UI thread because the rows may arrive after
                        // onPostExecute's one-second delayed attempt has already found no matching
                        // label.
                        runOnUiThread(preselectBCA);
                    } else if (err_no.equals("401")){
                        showToast(err_msg);
                    }else if (err_no.equals("404")){
                        showToast(err_msg);
                    }else{
                        showToast(err_msg);
                    }

                }catch (Throwable t) {
                    showToast("Gagal memuat daftar bank");
                }
            }
        });
    }

    /**
     * Every caller in this class is an OkHttp callback; Utils.showToast is given the activity as
     * its context.
     */
    private void showToast(String msg) {
        Utils.showToast(this, msg);
    }

    /**
     * Sends the account number and name as multipart form fields norek and namarek to
     * /registration/validate_bca. The callback writes statusbca: the nested message.status text on
     * code "200", and "false" for any other code, an exception or a network failure; another code
     * also shows the server's status text.
     */
    private String ceknorekbca(String norek, String namarek) {
        Log.d("cek", "rekening");
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("norek", norek)
                .addFormDataPart("namarek", namarek)
                .build();

        OkHttpClient client = new OkHttpClient();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url( getString(R.string.api_url) + "/registration/validate_bca")
                .post(requestBody)
                .build();

        okhttp3.Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                statusbca = "false";
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    err_no = json.getString("code").toString();
                    err_msg = json.getString("status").toString();
                    if (err_no.equals("200")) {
                        JSONObject message = json.getJSONObject("message");
                        final String show_msg = message.getString("message");
                        // message is a nested object with its own message and status strings;
                        // status is stored as text, and a "false" status puts the server's message
                        // on the account field via the UI thread.
                        statusbca = message.getString("status");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(statusbca.equals("false"))
                                    metNomorRekening.setError(show_msg);
                            }
                        });
                    } else{
                        statusbca = "false";
                        showToast(err_msg);
                    }

                }catch (Throwable t) {
                    statusbca = "false";
                }
            }
        });
        // Returns what statusbca holds when enqueue returns; the callback above sets the field
        // only when the response arrives.
        return statusbca;
    }

    /**
     * Reads the whole form into the static fields, validates it, and on success writes the values
     * to shared preferences and starts RegistrationStep3Activity with a slide transition. The
     * reads must come first because InputValidation checks the static fields rather than the
     * views.
     */
    private void Submit(){
        // Reset on each attempt so only this attempt's missing choices trigger the error dialog.
        error_code = "0";
        // A previous Submit leaves these static fields encrypted, so they are read again from the
        // current choices.
        selectmarital = listMarital.get(msMaritalStatus.getSelectedItemPosition());
        selectidmarital = listIDMarital.get(msMaritalStatus.getSelectedItemPosition());
        selectrumah = listRumah.get(msKepemilikanRumah.getSelectedItemPosition());
        selectpendidikan = listPendidikan.get(msPendidikan.getSelectedItemPosition());
        selectidpendidikan = listIDPendidikan.get(msPendidikan.getSelectedItemPosition());
        selecthubungan = listHubungan.get(msHubungan.getSelectedItemPosition());
        // Bank labels are found through the stored IDs rather than the spinner positions, because
        // the bank listener sets the RDN ID in code; an ID of "0" maps back to the placeholder at
        // index 0.
        selectbank = listBank.get(listIDBank.indexOf(selectidbank));
        selectrdibank = listRDIBank.get(listIDRDIBank.indexOf(selectidrdibank));
        selectpekerjaansp = listPekerjaanSP.get(msPekerjaanSP.getSelectedItemPosition());
        selectidpekerjaansp = listIDPekerjaanSP.get(msPekerjaanSP.getSelectedItemPosition());
        tglbcaagre = tglagree;
        tgllahir = metTglLahir.getText().toString();
        alamat = metAlamat.getText().toString();
        kodepos = metKodePos.getText().toString();
        telprumah = metTelpRumah.getText().toString();
        namaer = metNamaDarurat.getText().toString();
        nohper = metNoHPDarurat.getText().toString();

        namasp = metNamaSP.getText().toString();
        nohpsp = metNoHPSP.getText().toString();

        namaptsp = metPerusahaanSP.getText().toString();
        namarek = metNamaPemilikRekening.getText().toString();
        norek = metNomorRekening.getText().toString();

        // Cleared first so a purpose unchecked since the last Submit does not remain in the lists.
        arrtujuaninvestasi.clear();
        arrtujuaninvestasiname.clear();
        // Each checked box adds a fixed code and its own label, in the order PriceApp "2",
        // Speculation "4", Income "5", LongTerm "3", OtherInv "1", so codes are not sorted.
        if(mrbPriceApp.isChecked()) {
            arrtujuaninvestasi.add("2");
            arrtujuaninvestasiname.add(mrbPriceApp.getText().toString());
        }
        if(mrbSpeculation.isChecked()) {
            arrtujuaninvestasi.add("4");
            arrtujuaninvestasiname.add(mrbSpeculation.getText().toString());
        }
        if(mrbIncome.isChecked()) {
            arrtujuaninvestasi.add("5");
            arrtujuaninvestasiname.add(mrbIncome.getText().toString());
        }
        if(mrbLongTerm.isChecked()) {
            arrtujuaninvestasi.add("3");
            arrtujuaninvestasiname.add(mrbLongTerm.getText().toString());
        }
        if(mrbOtherInv.isChecked()) {
            arrtujuaninvestasi.add("1");
            arrtujuaninvestasiname.add(mrbOtherInv.getText().toString());
        }
        // ArrayList.toString gives "[2, 5]" when PriceApp and Income are checked; removing the
        // brackets leaves "2, 5", so codes are separated by a comma and a space. With nothing
        // checked the result is the empty string, and the names follow the same form.
        tujuaninvestasi = arrtujuaninvestasi.toString().replace("[", "").toString().replace("]", "");
        tujuaninvestasiname = arrtujuaninvestasiname.toString().replace("[", "").toString().replace("]", "");
        // Set to 1 only by the branch without ID "1" or when both the account check and the terms
        // check pass.
        int canProceed = 0;

        //Cek Proses Validasi Selanjutnya Tergantung dari Bank Account/RDN yang dipilih
        //Untuk BCA perlu cek validasi rekeningnya dan proses agreement TC-nya
        //Untuk Non BCA tidak perlu cek validasi rekening maupun agreement TC
        Log.i("ID BANK", selectidbank+"-"+selectidrdibank);
        if(InputValidation()){
            // ID "1" on either the account bank or the RDN bank requires the account check and the
            // terms; any other pair proceeds once the common input is valid.
            if (selectidbank.equals("1") || selectidrdibank.equals("1")) {
                Log.i("BANK", "bca");
                // InputValidationBCA only calls the server when the account bank itself is "1";
                // when only the RDN bank is "1" this step passes and the terms decide.
                if(InputValidationBCA()) {
                    if(InputValidationTC()){
                        //Jika Valid
                        Log.i("valid TC", "true");
                        canProceed = 1;
                    }else {
                        Log.i("valid TC", "false");
                    }
                }else {
                    Log.i("valid bca", "false");
                }
            }else{
                Log.i("BANK", "bukan bank bca");
                canProceed = 1;

            }
        }else {
            Log.i("BANK","INPUT FALSE");
        }

        // Only InputValidation sets error_code, so the dialog lists the choices it found missing;
        // clearing error_pesan afterwards lets the next attempt start with an empty message.
        if (!error_code.equals("0")) {
            dialog("Pesan Kesalahan", error_pesan);
            error_pesan = "";
        }

        // The preference keys are passed through Utils.encryption as well as the values, so the
        // entries can only be found again by encrypting the same key names. Each static field is
        // overwritten with its encrypted value, so anything reading these fields afterwards sees
        // encrypted text.
        if(canProceed==1){
            SharedPreferences.Editor edit = pref.edit();
            String key = Utils.encryption("marital");
            selectmarital = Utils.encryption(selectmarital);
            String key1 = Utils.encryption("idmarital");
            selectidmarital = Utils.encryption(selectidmarital);
            String key6 = Utils.encryption("rumah");
            selectrumah = Utils.encryption(selectrumah);
            String key7 = Utils.encryption("pendidikan");
            selectpendidikan = Utils.encryption(selectpendidikan);
            String key8 = Utils.encryption("idpendidikan");
            selectidpendidikan = Utils.encryption(selectidpendidikan);
            String key11 = Utils.encryption("tujuaninvestasi");
            tujuaninvestasi = Utils.encryption(tujuaninvestasi);
            String key11a = Utils.encryption("tujuaninvestasiname");
            tujuaninvestasiname = Utils.encryption(tujuaninvestasiname);
            String key14 = Utils.encryption("namaer");
            namaer = Utils.encryption(namaer);
            String key15 = Utils.encryption("nohper");
            nohper = Utils.encryption(nohper);
            String key16 = Utils.encryption("hubungan");
            selecthubungan = Utils.encryption(selecthubungan);
            String key17 = Utils.encryption("bank");
            selectbank = Utils.encryption(selectbank);
            String key18 = Utils.encryption("norek");
            norek = Utils.encryption(norek);
            String key19 = Utils.encryption("rdibank");
            selectrdibank = Utils.encryption(selectrdibank);
            String key20 = Utils.encryption("namasp");
            namasp = Utils.encryption(namasp);
            String key21 = Utils.encryption("nohpsp");
            nohpsp = Utils.encryption(nohpsp);
            String key21a = Utils.encryption("idpekerjaansp");
            selectidpekerjaansp = Utils.encryption(selectidpekerjaansp);
            String key22 = Utils.encryption("pekerjaansp");
            selectpekerjaansp = Utils.encryption(selectpekerjaansp);
            String key23 = Utils.encryption("namaptsp");
            namaptsp = Utils.encryption(namaptsp);
            String key24 = Utils.encryption("tglbcaagre");
            tglbcaagre = Utils.encryption(tglbcaagre);

            edit.putString(key, selectmarital);
            edit.putString(key1, selectidmarital);
            edit.putString(key6, selectrumah);
            edit.putString(key7, selectpendidikan);
            edit.putString(key8, selectidpendidikan);
            edit.putString(key11, tujuaninvestasi);
            edit.putString(key11a, tujuaninvestasiname);
            edit.putString(key14, namaer);
            edit.putString(key15, nohper);
            edit.putString(key16, selecthubungan);
            edit.putString(key17, selectbank);
            edit.putString(key18, norek);
            edit.putString(key19, selectrdibank);
            edit.putString(key20, namasp);
            edit.putString(key21, nohpsp);
            edit.putString(key21a, selectidpekerjaansp);
            edit.putString(key22, selectpekerjaansp);
            edit.putString(key23, namaptsp);
            edit.putString(key24, tglbcaagre);
            // commit writes synchronously, so the values are stored before
            // RegistrationStep3Activity is started.
            edit.commit();

            error_pesan = "";
            Intent myIntent = new Intent(this, RegistrationStep3Activity.class);
            this.startActivity(myIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }

    /**
     * Shows a terms dialog from activity_dialog_tc with the title judul and HTML content. Agreeing
     * records the time and sets the agreement flags, while the close button only dismisses. show
     * returns at once, so callers carry on before the user answers, and the returned statustc is
     * the field's current value.
     */
    private String dialogkoten(String judul, String content) {
        AlertDialog alertDialog = new AlertDialog.Builder(
                this).create();

        View view = getLayoutInflater().inflate(R.layout.activity_dialog_tc, null);

        alertDialog.setView(view);

        // requestWindowFeature is called before show, which is when the dialog installs its
        // content.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Showing Alert Message
        alertDialog.show();

        // The views are looked up after show because the dialog builds its content view when it is
        // first shown; looking them up earlier would give null.
        final ScrollView msvTC = (ScrollView) alertDialog.findViewById(R.id.svTC);
        LinearLayout llok = (LinearLayout) alertDialog.findViewById(R.id.llok);
        final LinearLayout mllagree = (LinearLayout) alertDialog.findViewById(R.id.llagree);
        TextView tvContent = (TextView) alertDialog.findViewById(R.id.tvContent);
        TextView tvTitle = (TextView) alertDialog.findViewById(R.id.tvTitle);
        final TextView mtvAgree = (TextView) alertDialog.findViewById(R.id.tvAgree);
        tvTitle.setText(judul);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvContent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)); // for 24 api and more
        } else {
            tvContent.setText(Html.fromHtml(content));// or for older api
        }

        // tombol setuju hanya aktif setelah konten digulir sampai akhir
        msvTC.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // canScrollVertically(1) is false once the scroll view cannot move further down,
                // meaning the text has been scrolled to the end; scrolling back up greys the
                // button and disables it again.
                if(!msvTC.canScrollVertically(1)){
                    mllagree.setEnabled(true);
                    mtvAgree.setTextColor(getResources().getColor(R.color.rhbcolor));
                }else{
                    mtvAgree.setTextColor(getResources().getColor(R.color.dark_grey));
                    mllagree.setEnabled(false);
                }
            }
        });

        mllagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The time from Utils.getCurrentTimeUsingDate is kept twice: tglagree stays plain
                // while tglbcaagre is later encrypted by Submit.
                tglbcaagre = Utils.getCurrentTimeUsingDate();
                tglagree = tglbcaagre;
                //Setting if agree

                if(selectidbank.equals("1")) {
                    // When the account bank is "1", one agreement marks the bank terms and, if the
                    // RDN bank is also "1", the RDN terms as well; otherwise an RDN bank of "1"
                    // marks only the RDN terms. The flags follow the current IDs, not which
                    // document was shown.
                    isAggreeBank = true;
                    if(selectidrdibank.equals("1")) {
                        isAggreeRDN = true;
                    }
                }else if(selectidrdibank.equals("1")) {
                    isAggreeRDN = true;
                }
            }
        });
        // Closing without agreeing leaves the flags unchanged, so InputValidationTC opens the
        // dialog again on the next Submit.
        llok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        return statustc;
    }

    /**
     * Reads an asset file line by line and joins the lines with no separator, so lines "a" and "b"
     * become "ab". Exceptions are caught and ignored, so a missing or unreadable file gives
     * whatever was read before the error, possibly the empty string.
     */
    public String ReadFromfile(String fileName, Context context) {
        StringBuilder returnString = new StringBuilder();
        InputStream fIn = null;
        InputStreamReader isr = null;
        BufferedReader input = null;
        try {
            fIn = context.getResources().getAssets()
                    .open(fileName, Context.MODE_WORLD_READABLE);
            isr = new InputStreamReader(fIn);
            input = new BufferedReader(isr);
            String line = "";
            while ((line = input.readLine()) != null) {
                returnString.append(line);
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if (isr != null)
                    isr.close();
                if (fIn != null)
                    fIn.close();
                if (input != null)
                    input.close();
            } catch (Exception e2) {
                e2.getMessage();
            }
        }
        return returnString.toString();
    }

    /**
     * Checks the static fields set by Submit and the listeners. Empty text fields get an inline
     * error through setError, while missing choices and purposes append a line to error_pesan and
     * set error_code to "1". Every check runs, so all problems are reported at once. Example: with
     * no relationship and no bank chosen, error_pesan becomes "-Belum pilih hubungan\n-Belum pilih
     * bank\n" and the result is false.
     */
    private boolean InputValidation() {
        boolean isValidInput = true;

        // The else branch only restates the starting value; later checks can still turn the result
        // false.
        if (TextUtils.isEmpty(namaer)) {
            metNamaDarurat.setError("nama emergency harus diisi");
            isValidInput = false;
        } else {
            isValidInput = true;
        }

        if (TextUtils.isEmpty(nohper)) {
            metNoHPDarurat.setError("nomor hp emergency harus diisi");
            isValidInput = false;
        }

        // selectidhubungan and selectidrumah come from the spinner listeners; Submit refreshes
        // only their labels, so these IDs reflect the last selection event.
        if (selectidhubungan.equals("0")) {
            error_pesan += "-Belum pilih hubungan\n";
            error_code = "1";
            isValidInput = false;
        }

        // The spouse name is required only when the marital label is exactly "Menikah"; the
        // comparison uses the label text from the server, not its ID.
        if(selectmarital.equals("Menikah")) {
            if (TextUtils.isEmpty(namasp)) {
                metNamaSP.setError("nama pasangan harus diisi");
                isValidInput = false;
            }
        }

        if (selectidrumah.equals("0")) {
            error_pesan += "-Belum pilih kepemilikan rumah\n";
            error_code = "1";
            isValidInput = false;
        }

        if (selectidpendidikan.equals("0")) {
            error_pesan += "-Belum pilih pendidikan\n";
            error_code = "1";
            isValidInput = false;
        }

        // At least one purpose box must be checked; Submit rebuilt this list just before calling
        // here.
        if (arrtujuaninvestasi.size() == 0) {
            error_pesan += "-Pilih salah satu tujuan investasi\n";
            error_code = "1";
            isValidInput = false;
        }

        if (selectidbank.equals("0")) {
            error_pesan += "-Belum pilih bank\n";
            error_code = "1";
            isValidInput = false;
        }

        if (TextUtils.isEmpty(norek)) {
            metNomorRekening.setError("nomor rekening harus diisi");
            isValidInput = false;
        }

        if (selectidrdibank.equals("0")) {
            error_pesan += "-Belum pilih RDN (Rekening Dana Nasabah)\n";
            error_code = "1";
            isValidInput = false;
        }


        return isValidInput;
    }

    /**
     * For account bank "1", clears the flag and passes only if ceknorekbca returns the text
     * "true"; any other account bank passes without a request.
     */
    private boolean InputValidationBCA() {
        if(selectidbank.equals("1")) {
            isValidInputBCA = false;
            String status = ceknorekbca(norek, RegisterActivity.fullname);
            if (status.equals("true")) {
                isValidInputBCA = true;
            }
        }else{
            isValidInputBCA = true;
        }

        return isValidInputBCA;
    }

    /**
     * Opens a terms dialog for each bank slot with ID "1" and no recorded agreement, then decides
     * from the flags as they stand: true when the account bank is "1" and agreed, or the RDN bank
     * is "1" and agreed. The flags read at the end are those recorded before this call, so
     * agreeing in a dialog opened here counts on the next Submit.
     */
    private boolean InputValidationTC() {
            Log.i("statustc", "RUN");
        if(selectidbank.equals("1")) { //Jika bank acount = bca
            // If both IDs are "1" and neither is agreed, the bank dialog and the RDN dialog open
            // one after the other.
            if(!isAggreeBank) {
                dialogkoten("Syarat & Ketentuan BANK BCA", ReadFromfile("tcbca.txt", RegistrationStep2Activity.this));
            }
        }
        // The RDN terms file depends on npwpActivity.npwp. An empty value (no NPWP) loads
        // "tcrdnnonpwp.txt" and any other value loads "tcrdnnpwp.txt". Both dialogs share one title.
        if (npwpActivity.npwp.equals("")) {
            if(selectidrdibank.equals("1")) { //Jika rdi bank = bca
                if(!isAggreeRDN) {
                    dialogkoten("Syarat & Ketentuan BANK BCA RDN", ReadFromfile("tcrdnnonpwp.txt", RegistrationStep2Activity.this));
                }
            }
        } else {
            if(selectidrdibank.equals("1")) { //Jika rdi bank = bca
                if(!isAggreeRDN) {
                    dialogkoten("Syarat & Ketentuan BANK BCA RDN", ReadFromfile("tcrdnnpwp.txt", RegistrationStep2Activity.this));
                }
            }
        }

        if((selectidbank.equals("1") && isAggreeBank) || (selectidrdibank.equals("1") && isAggreeRDN))
            return true;
        else
            return false;
    }

    private boolean InputValidationTCRdnBca() {

        return (statustcrdn.equals("true"));
    }

    /**
     * Plain message dialog from activity_dialog; content is set as plain text, so the
     * newline-separated lines of error_pesan show on separate lines, and the single button
     * dismisses it.
     */
    public void dialog (String judul, String content){

        AlertDialog alertDialog = new AlertDialog.Builder(
                this).create();

        View view = getLayoutInflater().inflate(R.layout.activity_dialog, null);

        alertDialog.setView(view);

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Showing Alert Message
        alertDialog.show();

        LinearLayout llok = (LinearLayout) alertDialog.findViewById(R.id.llok);
        TextView tvContent = (TextView) alertDialog.findViewById(R.id.tvContent);
        TextView tvTitle = (TextView) alertDialog.findViewById(R.id.tvTitle);
        tvContent.setText(content);
        tvTitle.setText(judul);
        llok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Confirmation dialog for a bank and RDN mismatch. OK keeps both choices; cancel moves the RDN
     * spinner back to its placeholder, whose ID "0" sits at index 0, and leaves the account bank
     * as chosen.
     */
    public void dialogbank (String judul, String content){

        AlertDialog alertDialog = new AlertDialog.Builder(
                this).create();

        View view = getLayoutInflater().inflate(R.layout.activity_dialog_bank, null);

        alertDialog.setView(view);

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Showing Alert Message
        alertDialog.show();

        LinearLayout llok = (LinearLayout) alertDialog.findViewById(R.id.llok);
        LinearLayout llcancel = (LinearLayout) alertDialog.findViewById(R.id.llcancel);
        TextView tvContent = (TextView) alertDialog.findViewById(R.id.tvContent);
        TextView tvTitle = (TextView) alertDialog.findViewById(R.id.tvTitle);
        tvContent.setText(content);
        tvTitle.setText(judul);
        llok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        llcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdichange = "1";
                // rdichange is set before this call so the listener event caused by the reset
                // skips the mismatch warning.
                msRDIBank.setSelection(listIDRDIBank.indexOf("0"),false);
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The home arrow finishes this screen with the reverse slide animation; every item is still
     * passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch (id) {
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
     * Starts the master-list requests off the UI thread and binds every spinner to its label list
     * once doInBackground returns.
     */
    class Loaddata extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable by the user; onPostExecute is the only place that dismisses it.
            progress = new ProgressDialog(RegistrationStep2Activity.this);
            progress.setTitle("Loading");
            progress.setMessage("Wait while loading...");
            progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
            progress.show();
        }

        protected String doInBackground(String... args) {
            // Each load method only enqueues its request and returns. The lists fill in as the
            // responses arrive.
            loadprovinsi();
            loadcity();
            loadagama();
            loadhubungan();
            loadpekerjaan();
            loadnegara();
            loadbank();
            loadmarital();
            loadgender();
            loadrumah();
            loadpendidikan();

            return null;
        }

        protected void onPostExecute(String result) {
            // doInBackground returns right after enqueueing, so the dialog closes before the
            // responses have necessarily arrived.
            progress.dismiss();
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this block at
            // once.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Each ArrayAdapter is built on the list object itself, so the spinner shows
                    // the contents of that list; the bank and RDN adapters are set here before the
                    // delayed preselectBCA can pass its adapter check.
                    ArrayAdapter<String> adapterProvinsi = new ArrayAdapter<String>(RegistrationStep2Activity.this,
                            android.R.layout.simple_spinner_dropdown_item, listProvinsi);
                    msProvinsi.setAdapter(adapterProvinsi);
                    ArrayAdapter<String> adapterCity = new ArrayAdapter<String>(RegistrationStep2Activity.this,
                            android.R.layout.simple_spinner_dropdown_item, listCity);
                    msCity.setAdapter(adapterCity);
                    ArrayAdapter<String> adapterMarital = new ArrayAdapter<String>(RegistrationStep2Activity.this,
                            android.R.layout.simple_spinner_dropdown_item, listMarital);
                    msMaritalStatus.setAdapter(adapterMarital);
                    ArrayAdapter<String> adapterAgama = new ArrayAdapter<String>(RegistrationStep2Activity.this,
                            android.R.layout.simple_spinner_dropdown_item, listAgama);
                    msAgama.setAdapter(adapterAgama);
                    ArrayAdapter<String> adapterHubungan = new ArrayAdapter<String>(RegistrationStep2Activity.this,
                            android.R.layout.simple_spinner_dropdown_item, listHubungan);
                    msHubungan.setAdapter(adapterHubungan);
                    ArrayAdapter<String> adapterPekerjaanSP = new ArrayAdapter<String>(RegistrationStep2Activity.this,
                            android.R.layout.simple_spinner_dropdown_item, listPekerjaanSP);
                    msPekerjaanSP.setAdapter(adapterPekerjaanSP);
                    ArrayAdapter<String> adapterBank = new ArrayAdapter<String>(RegistrationStep2Activity.this,
                            android.R.layout.simple_spinner_dropdown_item, listBank);
                    msBank.setAdapter(adapterBank);
                    ArrayAdapter<String> adapterNegara = new ArrayAdapter<String>(RegistrationStep2Activity.this,
                            android.R.layout.simple_spinner_dropdown_item, listNegara);
                    msNegara.setAdapter(adapterNegara);
                    ArrayAdapter<String> adapterGender = new ArrayAdapter<String>(RegistrationStep2Activity.this,
                            android.R.layout.simple_spinner_dropdown_item, listGender);
                    msGender.setAdapter(adapterGender);
                    ArrayAdapter<String> adapterRumah = new ArrayAdapter<String>(RegistrationStep2Activity.this,
                            android.R.layout.simple_spinner_dropdown_item, listRumah);
                    msKepemilikanRumah.setAdapter(adapterRumah);
                    ArrayAdapter<String> adapterMatauang = new ArrayAdapter<String>(RegistrationStep2Activity.this,
                            android.R.layout.simple_spinner_dropdown_item, listMatauang);
                    msMataUang.setAdapter(adapterMatauang);
                    ArrayAdapter<String> adapterRDIBank = new ArrayAdapter<String>(RegistrationStep2Activity.this,
                            android.R.layout.simple_spinner_dropdown_item, listRDIBank);
                    msRDIBank.setAdapter(adapterRDIBank);
                    ArrayAdapter<String> adapterPendidikan = new ArrayAdapter<String>(RegistrationStep2Activity.this,
                            android.R.layout.simple_spinner_dropdown_item, listPendidikan);
                    msPendidikan.setAdapter(adapterPendidikan);
                    ArrayAdapter<String> adapterKotaKelahiran = new ArrayAdapter<String>(RegistrationStep2Activity.this,
                            android.R.layout.simple_spinner_dropdown_item, listKotaKelahiran);
                    msKotaKelahiran.setAdapter(adapterKotaKelahiran);
                    // The Handler is created on the main thread, so the posted block also runs
                    // there, one second later. It preselects the entry whose label matches the
                    // literal in each of the two spinners. If the bank list has no such label yet,
                    // nothing is preselected here, and loadbank preselects once its data arrives.
                    Handler handler = new Handler();
                    handler.postDelayed(preselectBCA, 1000);
                }
            });
        }
    }
}
