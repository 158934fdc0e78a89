/*
 * Collects the employment and income part of a multi-step registration: occupation, company name
 * and address, city, postal code, office phone, business type, position, years worked, fund
 * source, yearly income and expense, plus a set of other-income checkboxes. onCreate sets up
 * listeners that copy each spinner's choice into public static label and ID fields and each
 * checkbox into a list of code strings. It then runs Loaddata, which queues nine HTTP requests for
 * the master lists and binds each label list to its spinner. Submit reads the inputs again and
 * validates them. If they pass, it encrypts every value and its key name through Utils, commits
 * them to shared preferences and opens step 4. Each dropdown keeps a label list and an ID list
 * side by side, with a placeholder whose ID is "0" at index 0, and validation treats "0" as
 * "nothing chosen".
 */
package welnefen.tradesmart.rhb.com.rhbtradesmart.register;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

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

public class RegistrationStep3Activity extends AppCompatActivity {

    /**
     * Layout that acts as the submit button; each tap runs a full read, validate and save pass
     * through Submit.
     */
    LinearLayout mllbtnSubmit;
    /**
     * Dropdowns whose selected position is used directly as an index into the matching label list
     * and ID list declared below.
     */
    Spinner msPekerjaan,msCity,msJenisUsaha,msProvinsi,msPosisiPekerjaan,msSumbarDana,msPeghasilan,msPengeluaran;
    /**
     * Country dropdown, a searchable spinner from the library; preselectIndonesia moves it with
     * setSelectionM once the country rows are present.
     */
    SearchableSpinner msNegara;
    EditText metPerusahaan,metAlamat,metKodePos,metTelpKantor,metNoFaxKantor,metLamaBerkerja;
    /**
     * Display labels for each dropdown. onCreate creates each one holding only the placeholder
     * "Pilih Salah Satu" at index 0, and the loaders pass their rows for it to Utils.addRows.
     */
    private ArrayList<String> listPekerjaan, listNegara, listProvinsi, listKota, listJenisUsaha, listPosisi,listSumberDana,listPenghasilan,listPengeluaran;
    /**
     * Server IDs kept index for index with the label list of the same dropdown. The placeholder's
     * ID is "0", which InputValidation reads as no choice made.
     */
    private ArrayList<String> listIDPekerjaan, listIDNegara, listIDProvinsi, listIDKota, listIDJenisUsaha, listIDPosisi,listIDSumberDana,listIDPenghasilan,listIDPengeluaran;
    /**
     * Chosen labels. Because they are static they keep their values across instances of this
     * screen, and a successful Submit leaves them holding the encrypted text.
     */
    public static String selectpekerjaan = "", selectnegara = "", selectprovinsi = "", selectkota = "", selectjenisusaha = "", selectposisi = "", selectsumberdana="", selectpenghasilan="",selectpengeluaran="";
    /**
     * Chosen IDs, starting at the placeholder ID "0"; onCreate sets them back to "0" because
     * static values outlive the instance that wrote them.
     */
    public static String selectidpekerjaan = "0", selectidnegara = "0", selectidprovinsi = "0", selectidkota = "0", selectidjenisusaha = "0", selectidposisi = "0", selectidsumberdana = "0", selectidpenghasilan = "0",selectidpengeluaran = "0";
    /**
     * Text values copied from the edit fields by Submit; after a successful submit they too hold
     * the encrypted form, and pendapatanlainya holds the joined checkbox codes.
     */
    public static String namaperusahaan, alamatperusahaan, kodepos, telp, fax, lamabekerja, pendapatanlainya, sumberpenghasilan;
    String  err_msg;
    String  err_no;
    Toolbar toolbar;
    /**
     * Blocking loading dialog, created in Loaddata.onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog progress;
    /**
     * Private preference file, named by a string resource, that receives the encrypted answers in
     * Submit.
     */
    private SharedPreferences pref;
    /**
     * Other-income checkboxes. Each one adds its own fixed code string to arrtusumberdanalain when
     * checked and removes it when unchecked.
     */
    CheckBox mhibah,mrbGaji,mrbHasilUsaha,mrbBunga,mrbWarisan,mrbHibahOrangTua,mrbDanaPensiun,mrbLotere,mrbHasilInvestasi,mrbDeposito,mrbModal,mrbPinjaman,mrbOthers;
    /**
     * error_code becomes "1" when a dropdown check fails. error_pesan gathers one line per such
     * failure for the error dialog and is emptied after the dialog is shown.
     */
    String error_code, error_pesan = "";
    /**
     * Codes of the checked other-income boxes, kept in the order the boxes were checked; Submit
     * joins them into pendapatanlainya.
     */
    ArrayList<String> arrtusumberdanalain;
    /**
     * Selects "INDONESIA" in the country spinner, once it has its adapter and the country list
     * holds that label.
     */
    private final Runnable preselectIndonesia = new Runnable() {
        // Posted twice: once from onPostExecute after 3000 ms and once from the success path of
        // loadnegara. Each run that finds the label present selects it.
        public void run() {
            // The adapter check covers a country load that finishes before onPostExecute has bound
            // the adapter. The indexOf check covers a failed or empty load, where only the
            // placeholder is in the list.
            if (msNegara.getAdapter() != null && listNegara.indexOf("INDONESIA") >= 0) {
                msNegara.setSelectionM(listNegara.indexOf("INDONESIA"));
            }
        }
    };

    /**
     * Works in a fixed order: views, placeholder lists, static resets, listeners, then Loaddata.
     * The listeners are attached before any adapter is set, so the spinners' selection events,
     * including the first one for position 0, reach them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_step3);
        // The toolbar becomes the action bar, so the home button press arrives in
        // onOptionsItemSelected as android.R.id.home.
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Utils.setupActionBar(this, R.id.toolbar1, true,"Registrasi Akun", "", R.drawable.b_1_loginpage_logo);

        // Opened once per instance; only Submit writes to it.
        pref = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        mllbtnSubmit = (LinearLayout) findViewById(R.id.llbtnSubmit);

        // Every view is looked up by ID in activity_registration_step3, and each cast expects the
        // widget type the layout declares.
        msPekerjaan = (Spinner)findViewById(R.id.sPekerjaan);
        metPerusahaan= (EditText)findViewById(R.id.etPerusahaan);
        metAlamat= (EditText)findViewById(R.id.etAlamatPerusahaan);
        msNegara = (SearchableSpinner) findViewById(R.id.sNegara);
        msProvinsi = (Spinner)findViewById(R.id.sProvinsi);
        msCity = (Spinner)findViewById(R.id.sCity);
        metKodePos= (EditText)findViewById(R.id.etKodePos);
        metTelpKantor= (EditText)findViewById(R.id.etTelpKantor);
        metNoFaxKantor= (EditText)findViewById(R.id.etNoFaxKantor);
        msJenisUsaha= (Spinner) findViewById(R.id.sJenisUsaha);
        msPosisiPekerjaan= (Spinner) findViewById(R.id.sPosisiPekerjaan);
        metLamaBerkerja= (EditText)findViewById(R.id.etLamaBerkerja);
        msSumbarDana= (Spinner) findViewById(R.id.sSumbarDana);
        msPeghasilan= (Spinner) findViewById(R.id.sPeghasilan);
        msPengeluaran= (Spinner) findViewById(R.id.sPengeluaran);

        // The box IDs map to these codes in the listeners below: hibah 7, Gaji 2, HasilUsaha 3,
        // Bunga 4, Warisan 5, HibahOrangTua 6, DanaPensiun 8, Lotere 9, HasilInvestasi 10,
        // Deposito 11, Modal 12, Pinjaman 13, Others 1.
        mhibah   = (CheckBox) findViewById(R.id.hibah);
        mrbGaji   = (CheckBox) findViewById(R.id.rbGaji);
        mrbHasilUsaha = (CheckBox) findViewById(R.id.rbHasilUsaha);
        mrbBunga   = (CheckBox) findViewById(R.id.rbBunga);
        mrbWarisan   = (CheckBox) findViewById(R.id.rbWarisan);
        mrbHibahOrangTua   = (CheckBox) findViewById(R.id.rbHibahOrangTua);
        mrbDanaPensiun   = (CheckBox) findViewById(R.id.rbDanaPensiun);
        mrbLotere   = (CheckBox) findViewById(R.id.rbLotere);
        mrbHasilInvestasi   = (CheckBox) findViewById(R.id.rbHasilInvestasi);
        mrbDeposito   = (CheckBox) findViewById(R.id.rbDeposito);
        mrbModal   = (CheckBox) findViewById(R.id.rbModal);
        mrbPinjaman   = (CheckBox) findViewById(R.id.rbPinjaman);
        mrbOthers   = (CheckBox) findViewById(R.id.rbOthers);

        // Each dropdown gets a label list and an ID list seeded with the same placeholder. As long
        // as rows are added to both lists together, spinner position p reads the label and the ID
        // at the same p.
        listPekerjaan = new ArrayList<String>();
        listIDPekerjaan = new ArrayList<String>();
        listPekerjaan.add("Pilih Salah Satu");
        listIDPekerjaan.add("0");
        listNegara = new ArrayList<String>();
        listIDNegara = new ArrayList<String>();
        listNegara.add("Pilih Salah Satu");
        listIDNegara.add("0");
        listProvinsi = new ArrayList<String>();
        listIDProvinsi = new ArrayList<String>();
        listProvinsi.add("Pilih Salah Satu");
        listIDProvinsi.add("0");
        listProvinsi = new ArrayList<String>();
        listIDProvinsi = new ArrayList<String>();
        listProvinsi.add("Pilih Salah Satu");
        listIDProvinsi.add("0");
        listKota = new ArrayList<String>();
        listIDKota = new ArrayList<String>();
        listKota.add("Pilih Salah Satu");
        listIDKota.add("0");
        listJenisUsaha = new ArrayList<String>();
        listIDJenisUsaha = new ArrayList<String>();
        listJenisUsaha.add("Pilih Salah Satu");
        listIDJenisUsaha.add("0");
        listPosisi = new ArrayList<String>();
        listIDPosisi = new ArrayList<String>();
        listPosisi.add("Pilih Salah Satu");
        listIDPosisi.add("0");
       listSumberDana = new ArrayList<String>();
        listIDSumberDana = new ArrayList<String>();
        listSumberDana.add("Pilih Salah Satu");
        listIDSumberDana.add("0");
        listPenghasilan = new ArrayList<String>();
        listIDPenghasilan = new ArrayList<String>();
        listPenghasilan.add("Pilih Salah Satu");
        listIDPenghasilan.add("0");
        listPengeluaran = new ArrayList<String>();
        listIDPengeluaran = new ArrayList<String>();
        listPengeluaran.add("Pilih Salah Satu");
        listIDPengeluaran.add("0");

        // Reset because the static IDs keep whatever an earlier instance left, including encrypted
        // text after a completed submit. selectidkota is read by InputValidation but is set only
        // here and by the msCity listener.
        selectidpekerjaan = "0";
        selectidnegara = "0";
        selectidprovinsi = "0";
        selectidkota = "0";
        selectidjenisusaha = "0";
        selectidposisi = "0";
        selectidsumberdana = "0";
        selectidpenghasilan = "0";
        selectidpengeluaran = "0";
        // A new list for each creation of the screen, so checks made on an earlier visit do not
        // carry over.
        arrtusumberdanalain= new ArrayList<String>();

        // Checking adds the box's code and unchecking removes it. remove(Object) drops the first
        // equal string, so when check and uncheck alternate, a code is in the list at most once.
        mhibah.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) arrtusumberdanalain.add("7");
                else arrtusumberdanalain.remove("7");
            }
        });
        mrbGaji.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) arrtusumberdanalain.add("2");
                else arrtusumberdanalain.remove("2");
            }
        });
        mrbHasilUsaha.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) arrtusumberdanalain.add("3");
                else arrtusumberdanalain.remove("3");
            }
        });
        mrbBunga.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) arrtusumberdanalain.add("4");
                else arrtusumberdanalain.remove("4");
            }
        });
        mrbWarisan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) arrtusumberdanalain.add("5");
                else arrtusumberdanalain.remove("5");
            }
        });
        mrbHibahOrangTua.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) arrtusumberdanalain.add("6");
                else arrtusumberdanalain.remove("6");
            }
        });
        mrbDanaPensiun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) arrtusumberdanalain.add("8");
                else arrtusumberdanalain.remove("8");
            }
        });
        mrbLotere.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) arrtusumberdanalain.add("9");
                else arrtusumberdanalain.remove("9");
            }
        });
        mrbHasilInvestasi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) arrtusumberdanalain.add("10");
                else arrtusumberdanalain.remove("10");
            }
        });
        mrbDeposito.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) arrtusumberdanalain.add("11");
                else arrtusumberdanalain.remove("11");
            }
        });
        mrbModal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) arrtusumberdanalain.add("12");
                else arrtusumberdanalain.remove("12");
            }
        });
        mrbPinjaman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) arrtusumberdanalain.add("13");
                else arrtusumberdanalain.remove("13");
            }
        });
        // The others box carries code "1". Entries are appended as boxes are checked, so the
        // joined result follows click order: Others then Gaji gives "1, 2", while Gaji then Others
        // gives "2, 1".
        mrbOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) arrtusumberdanalain.add("1");
                else arrtusumberdanalain.remove("1");
            }
        });

        // Copies the label and the ID at the chosen position into the static fields. Position 0
        // yields the placeholder label and ID "0".
        msPekerjaan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectpekerjaan = listPekerjaan.get(position);
                    selectidpekerjaan = listIDPekerjaan.get(position);
                } catch (NullPointerException e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same pattern for the country list; it also receives the selection made through
        // preselectIndonesia when that changes the position.
        msNegara.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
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

        // Same pattern for the province list.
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

        // Only source, besides the reset in onCreate, of selectidkota, which InputValidation
        // compares with "0".
        msCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectkota = listKota.get(position);
                    selectidkota = listIDKota.get(position);
                } catch (NullPointerException e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Business type choice. Submit reads it again with pick, so the value tracked here matters
        // only until the next submit.
        msJenisUsaha.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectjenisusaha = listJenisUsaha.get(position);
                    selectidjenisusaha = listIDJenisUsaha.get(position);
                } catch (NullPointerException e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Position choice, paired in Submit with pick on the same spinner for both the label and
        // the ID.
        msPosisiPekerjaan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectposisi = listPosisi.get(position);
                    selectidposisi = listIDPosisi.get(position);
                } catch (NullPointerException e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Fund source choice. InputValidation rejects ID "0" here unless the occupation ID is "4".
        msSumbarDana.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectsumberdana = listSumberDana.get(position);
                    selectidsumberdana = listIDSumberDana.get(position);
                } catch (NullPointerException e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Income choice, validated the same way as the fund source.
        msPeghasilan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectpenghasilan = listPenghasilan.get(position);
                    selectidpenghasilan = listIDPenghasilan.get(position);
                } catch (NullPointerException e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Expense choice. InputValidation has no check for it, so the placeholder ID "0" is saved
        // as is when nothing is picked.
        msPengeluaran.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectpengeluaran = listPengeluaran.get(position);
                    selectidpengeluaran = listIDPengeluaran.get(position);
                } catch (NullPointerException e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Started only after every listener is in place, so the selection events that follow
        // binding are not lost.
        new Loaddata().execute();

        mllbtnSubmit.setOnClickListener(new View.OnClickListener() {  //button submit
            @Override
            public void onClick(View v) {
                Submit();
            }
        });
    }

    /**
     * Shows a dialog built from activity_dialog_new with the labels "Keluar" and "Revisi". llagree
     * chains to dialogkotenexit, and llok only closes this dialog.
     */
    public void dialogkoten(String title, String message){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(getLayoutInflater().inflate(R.layout.activity_dialog_new, null));
        // Back and outside taps are ignored, so the user must press one of the two buttons.
        dialog.setCancelable(false);
        // Must run before show(). Show installs the window content, and requesting a window
        // feature after content is added throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own background and shape show
        // at the edges.
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(back);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // The lookups below need show() first. An AlertDialog installs the view given to setView
        // only when shown, and findViewById before that returns null.
        dialog.show();

        final ScrollView sTC      = (ScrollView) dialog.findViewById(R.id.svTC);
        final LinearLayout llay      = (LinearLayout) dialog.findViewById(R.id.llayout);
        final LinearLayout llay2      = (LinearLayout) dialog.findViewById(R.id.llayout1);
        final LinearLayout llok      = (LinearLayout) dialog.findViewById(R.id.llok);
        final LinearLayout llagree      = (LinearLayout) dialog.findViewById(R.id.llagree);
        final TextView tvcontent     = (TextView) dialog.findViewById(R.id.tvContent);
        final TextView tvtitle       = (TextView) dialog.findViewById(R.id.tvTitle);
        final TextView tvagree       = (TextView) dialog.findViewById(R.id.tvAgree);
        final TextView tvcancel       = (TextView) dialog.findViewById(R.id.tvCancel1);

        // Title and body come from the caller; the two button labels are fixed here.
        tvtitle.setText(title);
        tvcontent.setText(message);
        tvagree.setText("Keluar");
        tvcancel.setText("Revisi");

        llagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the contact dialog before dismissing this one, with a fixed title and
                // message.
                dialogkotenexit("Hubungi Kami!","Anda dapat menghubungi customer support kami di telp:.+6221 555-0100. atau email: support@broker.example. untuk dibantu registrasi pembukaan rekening di PT CONTOH EFEK.");
                dialog.dismiss();
            }
        });
        llok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
    }

    /**
     * Same layout and setup as dialogkoten, but the Revisi button is hidden, so the only action
     * left is llagree, which goes to the home screen.
     */
    public void dialogkotenexit(String title, String message){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(getLayoutInflater().inflate(R.layout.activity_dialog_new, null));
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(back);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();

        final ScrollView sTC      = (ScrollView) dialog.findViewById(R.id.svTC);
        final LinearLayout llay      = (LinearLayout) dialog.findViewById(R.id.llayout);
        final LinearLayout llay2      = (LinearLayout) dialog.findViewById(R.id.llayout1);
        final LinearLayout llok      = (LinearLayout) dialog.findViewById(R.id.llok);
        final LinearLayout llagree      = (LinearLayout) dialog.findViewById(R.id.llagree);
        final TextView tvcontent     = (TextView) dialog.findViewById(R.id.tvContent);
        final TextView tvtitle       = (TextView) dialog.findViewById(R.id.tvTitle);
        final TextView tvagree       = (TextView) dialog.findViewById(R.id.tvAgree);
        final TextView tvcancel       = (TextView) dialog.findViewById(R.id.tvCancel1);

        tvtitle.setText(title);
        tvcontent.setText(message);
        tvagree.setText("Keluar");
        tvcancel.setText("Revisi");

        // With llok gone and the dialog not cancelable, llagree is the single way to close it.
        llok.setVisibility(View.GONE);

        llagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Moves to the home screen first and then dismisses. The activity is not finished,
                // so its task stays in the background.
                exit();
                dialog.dismiss();
            }
        });
        llok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
    }

    /**
     * Starts the launcher's home screen through the MAIN action and HOME category. This activity
     * is not finished; the app's task only moves behind the launcher.
     */
    public void exit (){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shows the progress dialog, queues the nine list loads and binds the adapters after
     * doInBackground returns. Each load uses enqueue, so doInBackground returns once the requests
     * are queued, not when they finish. The rows arrive later on OkHttp threads and go to
     * Utils.addRows together with the spinner.
     */
    class Loaddata extends AsyncTask<String, String, String> { //load data

        protected void onPreExecute() {
            super.onPreExecute();

            // Created on the UI thread before doInBackground starts. Not cancelable, so it stays
            // up until onPostExecute dismisses it.
            progress = new ProgressDialog(RegistrationStep3Activity.this);
            progress.setTitle("Loading");
            progress.setMessage("Wait while loading...");
            progress.setCancelable(false);
            progress.show();
        }

        protected String doInBackground(String... args) {
            // The call order sets only the order in which requests are queued; the responses may
            // come back in any order.
            loadpekerjaan();
            loadnegara();
            loadprovinsi();
            loadkota();
            loadjenisusaha();
            loadposisi();
            loadsumberdana();
            loadpenghasilan();
            loadpengeluaran();

            // The result is unused; onPostExecute does not read it.
            return null;
        }

        /**
         * onPostExecute already runs on the main thread, so runOnUiThread runs the block right
         * away instead of queuing it.
         */
        protected void onPostExecute(String result) {
            progress.dismiss();
            runOnUiThread(new Runnable() {
                public void run() {
                    // Each ArrayAdapter wraps the list object itself, not a copy. Rows added to
                    // that same list later can therefore appear once the adapter is notified of
                    // the change.
                    ArrayAdapter adapterPekerjaan = new ArrayAdapter<String>(RegistrationStep3Activity.this, android.R.layout.simple_spinner_dropdown_item, listPekerjaan);
                    msPekerjaan.setAdapter(adapterPekerjaan);
                    ArrayAdapter adapterNegara = new ArrayAdapter<String>(RegistrationStep3Activity.this, android.R.layout.simple_spinner_dropdown_item, listNegara);
                    msNegara.setAdapter(adapterNegara);
                    ArrayAdapter adapterProvinsi = new ArrayAdapter<String>(RegistrationStep3Activity.this, android.R.layout.simple_spinner_dropdown_item, listProvinsi);
                    msProvinsi.setAdapter(adapterProvinsi);
                    ArrayAdapter adapterKota = new ArrayAdapter<String>(RegistrationStep3Activity.this, android.R.layout.simple_spinner_dropdown_item, listKota);
                    msCity.setAdapter(adapterKota);
                    ArrayAdapter adapterJenisUsaha = new ArrayAdapter<String>(RegistrationStep3Activity.this, android.R.layout.simple_spinner_dropdown_item, listJenisUsaha);
                    msJenisUsaha.setAdapter(adapterJenisUsaha);
                    ArrayAdapter adapterPosisi = new ArrayAdapter<String>(RegistrationStep3Activity.this, android.R.layout.simple_spinner_dropdown_item, listPosisi);
                    msPosisiPekerjaan.setAdapter(adapterPosisi);
                    ArrayAdapter adapterSumberDana = new ArrayAdapter<String>(RegistrationStep3Activity.this, android.R.layout.simple_spinner_dropdown_item, listSumberDana);
                    msSumbarDana.setAdapter(adapterSumberDana);
                    ArrayAdapter adapterPenghasilan = new ArrayAdapter<String>(RegistrationStep3Activity.this, android.R.layout.simple_spinner_dropdown_item, listPenghasilan);
                    msPeghasilan.setAdapter(adapterPenghasilan);
                    ArrayAdapter adapterPengeluaran = new ArrayAdapter<String>(RegistrationStep3Activity.this, android.R.layout.simple_spinner_dropdown_item, listPengeluaran);
                    msPengeluaran.setAdapter(adapterPengeluaran);

                    // A Handler created here is bound to the main thread's Looper, so
                    // preselectIndonesia runs on the UI thread 3000 ms later.
                    Handler handler = new Handler();
                    // If the country list has not come by then, loadnegara preselects it once it
                    // arrives.
                    handler.postDelayed(preselectIndonesia, 3000);
                }
            });
        }
    }

    /**
     * Requests the occupation list with the API key in the Authorization header and parses the
     * reply shape {code, status, data[]}. On code "200" it passes the id_occupation and
     * nama_pekerjaan values to Utils.addRows.
     */
    private void loadpekerjaan() { //load pekerjaan
        new OkHttpClient().newCall(new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url) + "/master/pekerjaan")
                .get()
                .build()).enqueue(new Callback() {
            // A network failure only shows a toast. The list keeps just its placeholder, so
            // selectidpekerjaan stays "0" and InputValidation rejects the form.
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("Gagal memuat daftar pekerjaan");
            }

            // Runs on an OkHttp worker thread, not the UI thread, because the call was queued with
            // enqueue.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any parse or field error is reported by the catch below, and no entry is added.
                try {
                    // string() reads the whole body, which an OkHttp response body allows only
                    // once.
                    String myResponse = response.body().string().toString();
                    JSONObject object = new JSONObject(myResponse);
                    // org.json getString turns a numeric value into text, so a code sent as the
                    // number 200 still compares equal to "200".
                    final String err_no = object.getString("code").toString();
                    final String err_msg = object.getString("status").toString();

                    // Only code "200" fills the list. The 401, 404 and remaining branches all show
                    // the server's status text as a toast.
                    if (err_no.equals("200")) {
                        JSONArray pekerjaan = object.getJSONArray("data");
                        final ArrayList<String> names = new ArrayList<String>();
                        final ArrayList<String> ids = new ArrayList<String>();

                        for (int i = 0; i < pekerjaan.length(); i++) {
                            final JSONObject profile = pekerjaan.getJSONObject(i);
                            // The ID and the label are read in the same iteration to keep the
                            // lists aligned.
                            ids.add(profile.getString("id_occupation").toString());
                            names.add(profile.getString("nama_pekerjaan").toString());
                        }
                        // Labels and IDs go in as two lists of equal length, filled in the same
                        // loop.
                        Utils.addRows(RegistrationStep3Activity.this, msPekerjaan, listPekerjaan, listIDPekerjaan, names, ids);
                    } else if (err_no.equals("401")) {
                        showToast(err_msg);
                    } else if (err_no.equals("404")) {
                        showToast(err_msg);
                    } else {
                        showToast(err_msg);
                    }
                } catch (Throwable t) {
                    showToast("Gagal memuat daftar pekerjaan");
                }
            }
        });
    }

    /**
     * Passes the message to Utils.showToast with this activity as context. The OkHttp callbacks
     * call it from worker threads.
     */
    private void showToast(String msg) {
        Utils.showToast(this, msg);
    }

    /**
     * Returns the entry at the spinner's current position. When nothing is selected,
     * getSelectedItemPosition gives -1 and the placeholder at index 0 is returned instead. Submit
     * calls it with the label list and then the ID list of one spinner; for example, position 3
     * yields listPekerjaan.get(3) and listIDPekerjaan.get(3).
     */
    private static String pick(ArrayList<String> list, Spinner spinner) {
        int position = spinner.getSelectedItemPosition();
        return position < 0 ? list.get(0) : list.get(position);
    }

    /**
     * Same request and parse as loadpekerjaan, against /master/negara with the fields nama_negara
     * and id_country. On success it also queues preselectIndonesia on the UI thread.
     */
    private void loadnegara() { //load negara
        new OkHttpClient().newCall(new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url) + "/master/negara")
                .get()
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("Gagal memuat daftar negara");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String myResponse = response.body().string().toString();
                    JSONObject object = new JSONObject(myResponse);
                    final String err_no = object.getString("code").toString();
                    final String err_msg = object.getString("status").toString();

                    if (err_no.equals("200")) {
                        JSONArray negara = object.getJSONArray("data");
                        final ArrayList<String> names = new ArrayList<String>();
                        final ArrayList<String> ids = new ArrayList<String>();

                        for (int i = 0; i < negara.length(); i++) {
                            final JSONObject profile = negara.getJSONObject(i);
                            names.add(profile.getString("nama_negara").toString());
                            ids.add(profile.getString("id_country").toString());
                        }
                        Utils.addRows(RegistrationStep3Activity.this, msNegara, listNegara, listIDNegara, names, ids);
                        // Covers a country list that arrives after the delayed run from
                        // onPostExecute has already found no INDONESIA entry. If the list arrives
                        // before the adapter is bound, this run does nothing and the delayed one
                        // does the selecting.
                        runOnUiThread(preselectIndonesia);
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

    /**
     * Province list from /master/provinsi using the fields id_province and nama_provinsi. Like
     * loadpekerjaan, it decides success by code "200".
     */
    private void loadprovinsi() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url)+"/master/provinsi")
                .get()
                .build();

        // Queued, so this method returns at once, and doInBackground moves on to the next load
        // without waiting.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                showToast("Gagal memuat daftar provinsi");
            }

            @Override public void onResponse(Call call, Response response) throws IOException {

                try {
                    String myResponse =response.body().string().toString();

                    JSONObject object = new JSONObject(myResponse);
                    final String err_no = object.getString("code").toString();
                    final String err_msg = object.getString("status").toString();


                    if (err_no.equals("200")) {
                        JSONArray provinsi = object.getJSONArray("data");
                        final ArrayList<String> names = new ArrayList<String>();
                        final ArrayList<String> ids = new ArrayList<String>();

                        for (int i = 0; i < provinsi.length(); i++) {
                            final JSONObject profile = provinsi.getJSONObject(i);
                            ids.add(profile.getString("id_province").toString());
                            names.add(profile.getString("nama_provinsi").toString());
                        }
                        Utils.addRows(RegistrationStep3Activity.this, msProvinsi, listProvinsi, listIDProvinsi, names, ids);
                    }
                    else if (err_no.equals("401")) {
                        showToast(err_msg);
                    }

                    else if (err_no.equals("404")) {
                        showToast(err_msg);
                    }
                    else {
                        showToast(err_msg);
                    }

                }catch(Throwable t){
                    showToast("Gagal memuat daftar provinsi");
                }
            }
        });
    }

    /**
     * City list from /master/kabupaten. Unlike the occupation, country and province loads, it
     * decides success by status equal to "success", not by code "200". For example, a reply with
     * code "200" and a different status falls through to the else branch and shows that status as
     * a toast.
     */
    private void loadkota() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url)+"/master/kabupaten")
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                showToast("Gagal memuat daftar kota");
            }

            @Override public void onResponse(Call call, Response response) throws IOException {

                try {
                    String myResponse =response.body().string().toString();

                    JSONObject object = new JSONObject(myResponse);
                    final String err_no = object.getString("code").toString();
                    final String err_msg = object.getString("status").toString();


                    // A status of "success" fills the list whatever the code says.
                    if (err_msg.equals("success")) {
                        JSONArray kota = object.getJSONArray("data");
                        final ArrayList<String> names = new ArrayList<String>();
                        final ArrayList<String> ids = new ArrayList<String>();

                        for (int i = 0; i < kota.length(); i++) {
                            final JSONObject profile = kota.getJSONObject(i);
                            // Each row supplies id_district as the ID and nama_kabupaten as the
                            // label.
                            ids.add(profile.getString("id_district").toString());
                            names.add(profile.getString("nama_kabupaten").toString());
                        }
                        Utils.addRows(RegistrationStep3Activity.this, msCity, listKota, listIDKota, names, ids);
                    }
                    else if (err_no.equals("401")) {
                        showToast(err_msg);
                    }
                    else if (err_no.equals("404")) {
                        showToast(err_msg);
                    }
                    else {
                        showToast(err_msg);
                    }

                }catch(Throwable t){
                    showToast("Gagal memuat daftar kota");
                }
            }
        });
    }

    /**
     * Business type list from /master/tipe_bisnis, using the same "success" status test as
     * loadkota.
     */
    private void loadjenisusaha() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url)+"/master/tipe_bisnis")
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                showToast("Gagal memuat daftar jenis usaha");
            }

            @Override public void onResponse(Call call, Response response) throws IOException {

                try {
                    String myResponse =response.body().string().toString();

                    JSONObject object = new JSONObject(myResponse);
                    final String err_no = object.getString("code").toString();
                    final String err_msg = object.getString("status").toString();


                    if (err_msg.equals("success")) {
                        JSONArray jenisusaha = object.getJSONArray("data");
                        final ArrayList<String> names = new ArrayList<String>();
                        final ArrayList<String> ids = new ArrayList<String>();

                        for (int i = 0; i < jenisusaha.length(); i++) {
                            final JSONObject profile = jenisusaha.getJSONObject(i);
                            // The label is read before the ID here. Both are appended in the same
                            // iteration, so the two lists still line up.
                            names.add(profile.getString("tipe_bisnis").toString());
                            ids.add(profile.getString("id_tipe_bisnis").toString());
                        }
                        Utils.addRows(RegistrationStep3Activity.this, msJenisUsaha, listJenisUsaha, listIDJenisUsaha, names, ids);
                    }
                    else if (err_no.equals("401")) {
                        showToast(err_msg);
                    }
                    else if (err_no.equals("404")) {
                        showToast(err_msg);
                    }
                    else {
                        showToast(err_msg);
                    }

                }catch(Throwable t){
                    showToast("Gagal memuat daftar jenis usaha");
                }
            }
        });
    }

    /**
     * Position list from /master/jabatan, using the same "success" status test as loadkota, with
     * the fields id_jabatan and nama_jabatan.
     */
    private void loadposisi() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url)+"/master/jabatan")
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                showToast("Gagal memuat daftar jabatan");
            }

            @Override public void onResponse(Call call, Response response) throws IOException {

                try {
                    String myResponse =response.body().string().toString();

                    JSONObject object = new JSONObject(myResponse);
                    final String err_no = object.getString("code").toString();
                    final String err_msg = object.getString("status").toString();


                    if (err_msg.equals("success")) {
                        JSONArray posisi = object.getJSONArray("data");
                        final ArrayList<String> names = new ArrayList<String>();
                        final ArrayList<String> ids = new ArrayList<String>();

                        for (int i = 0; i < posisi.length(); i++) {
                            final JSONObject profile = posisi.getJSONObject(i);
                            ids.add(profile.getString("id_jabatan").toString());
                            names.add(profile.getString("nama_jabatan").toString());
                        }
                        Utils.addRows(RegistrationStep3Activity.this, msPosisiPekerjaan, listPosisi, listIDPosisi, names, ids);
                    }
                    else if (err_no.equals("401")) {
                        showToast(err_msg);
                    }
                    else if (err_no.equals("404")) {
                        showToast(err_msg);
                    }
                    else {
                        showToast(err_msg);
                    }

                }catch(Throwable t){
                    showToast("Gagal memuat daftar jabatan");
                }
            }
        });
    }

    /**
     * Fund source list from /master/sumber_dana, using the same "success" status test as loadkota,
     * with the fields id_sumber_dana and nama_sumber_dana.
     */
    private void loadsumberdana() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url)+"/master/sumber_dana")
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                showToast("Gagal memuat daftar sumber dana");
            }

            @Override public void onResponse(Call call, Response response) throws IOException {

                try {
                    String myResponse =response.body().string().toString();

                    JSONObject object = new JSONObject(myResponse);
                    final String err_no = object.getString("code").toString();
                    final String err_msg = object.getString("status").toString();


                    if (err_msg.equals("success")) {
                        JSONArray sumberdana = object.getJSONArray("data");
                        final ArrayList<String> names = new ArrayList<String>();
                        final ArrayList<String> ids = new ArrayList<String>();

                        for (int i = 0; i < sumberdana.length(); i++) {
                            final JSONObject profile = sumberdana.getJSONObject(i);
                            ids.add(profile.getString("id_sumber_dana").toString());
                            names.add(profile.getString("nama_sumber_dana").toString());
                        }
                        Utils.addRows(RegistrationStep3Activity.this, msSumbarDana, listSumberDana, listIDSumberDana, names, ids);
                    }
                    else if (err_no.equals("401")) {
                        showToast(err_msg);
                    }
                    else if (err_no.equals("404")) {
                        showToast(err_msg);
                    }
                    else {
                        showToast(err_msg);
                    }

                }catch(Throwable t){
                    showToast("Gagal memuat daftar sumber dana");
                }
            }
        });
    }
    
    /**
     * Yearly income list from /master/pendapatan_per_thn/, using the same "success" status test as
     * loadkota, with the fields id_pendapatan_per_tahun and s_pendapatan_per_tahun.
     */
    private void loadpenghasilan() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url)+"/master/pendapatan_per_thn/")
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                showToast("Gagal memuat daftar penghasilan");
            }

            @Override public void onResponse(Call call, Response response) throws IOException {

                try {
                    String myResponse =response.body().string().toString();

                    JSONObject object = new JSONObject(myResponse);
                    final String err_no = object.getString("code").toString();
                    final String err_msg = object.getString("status").toString();


                    if (err_msg.equals("success")) {
                        JSONArray penghasilan = object.getJSONArray("data");
                        final ArrayList<String> names = new ArrayList<String>();
                        final ArrayList<String> ids = new ArrayList<String>();

                        for (int i = 0; i < penghasilan.length(); i++) {
                            final JSONObject profile = penghasilan.getJSONObject(i);
                            ids.add(profile.getString("id_pendapatan_per_tahun").toString());
                            names.add(profile.getString("s_pendapatan_per_tahun").toString());
                        }
                        Utils.addRows(RegistrationStep3Activity.this, msPeghasilan, listPenghasilan, listIDPenghasilan, names, ids);
                    }
                    else if (err_no.equals("401")) {
                        showToast(err_msg);
                    }
                    else if (err_no.equals("404")) {
                        showToast(err_msg);
                    }
                    else {
                        showToast(err_msg);
                    }

                }catch(Throwable t){
                    showToast("Gagal memuat daftar penghasilan");
                }
            }
        });
    }

    /**
     * Yearly expense list from /master/pengeluaran_per_thn/, using the same "success" status test
     * as loadkota, with the fields id_pengeluaran and s_pengeluaran.
     */
    private void loadpengeluaran() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url)+"/master/pengeluaran_per_thn/")
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                showToast("Gagal memuat daftar pengeluaran");
            }

            @Override public void onResponse(Call call, Response response) throws IOException {

                try {
                    String myResponse =response.body().string().toString();

                    JSONObject object = new JSONObject(myResponse);
                    final String err_no = object.getString("code").toString();
                    final String err_msg = object.getString("status").toString();


                    if (err_msg.equals("success")) {
                        JSONArray pengeluaran = object.getJSONArray("data");
                        final ArrayList<String> names = new ArrayList<String>();
                        final ArrayList<String> ids = new ArrayList<String>();

                        for (int i = 0; i < pengeluaran.length(); i++) {
                            final JSONObject profile = pengeluaran.getJSONObject(i);
                            ids.add(profile.getString("id_pengeluaran").toString());
                            names.add(profile.getString("s_pengeluaran").toString());
                        }
                        Utils.addRows(RegistrationStep3Activity.this, msPengeluaran, listPengeluaran, listIDPengeluaran, names, ids);
                    }
                    else if (err_no.equals("401")) {
                        showToast(err_msg);
                    }
                    else if (err_no.equals("404")) {
                        showToast(err_msg);
                    }
                    else {
                        showToast(err_msg);
                    }

                }catch(Throwable t){
                    showToast("Gagal memuat daftar pengeluaran");
                }
            }
        });
    }

    /**
     * Reads every input into the static fields, validates them and, only if they pass, encrypts
     * and saves them and opens step 4. When validation fails, the static fields keep their plain
     * values.
     */
    private void Submit(){

        // Reset on each tap so that a failure from a previous tap does not show the dialog again.
        error_code = "0";
        namaperusahaan = metPerusahaan.getText().toString(); //mengambil data inputan
        alamatperusahaan = metAlamat.getText().toString();
        kodepos = metKodePos.getText().toString();
        telp = metTelpKantor.getText().toString();
        fax = metNoFaxKantor.getText().toString();
        lamabekerja = metLamaBerkerja.getText().toString();
        // ArrayList.toString gives "[2, 4]" for the codes 2 and 4; removing the brackets leaves
        // "2, 4". With no box checked, the result is the empty string.
        pendapatanlainya = arrtusumberdanalain.toString().replace("[","").toString().replace("]","");

        // Dropdown choices are read again from the spinners, since an earlier submit may have left
        // the static fields in encrypted form.
        selectpekerjaan = pick(listPekerjaan, msPekerjaan);
        // The label and the ID are both read from the same spinner's position, so they come from
        // the same index.
        selectidpekerjaan = pick(listIDPekerjaan, msPekerjaan);
        // selectkota is refreshed here but selectidkota is not. It keeps the value from the msCity
        // listener or from the reset in onCreate.
        selectkota = pick(listKota, msCity);
        selectjenisusaha = pick(listJenisUsaha, msJenisUsaha);
        selectidjenisusaha = pick(listIDJenisUsaha, msJenisUsaha);
        selectposisi = pick(listPosisi, msPosisiPekerjaan);
        selectidposisi = pick(listIDPosisi, msPosisiPekerjaan);
        selectsumberdana = pick(listSumberDana, msSumbarDana);
        selectidsumberdana = pick(listIDSumberDana, msSumbarDana);
        selectpenghasilan = pick(listPenghasilan, msPeghasilan);
        selectidpenghasilan = pick(listIDPenghasilan, msPeghasilan);
        selectpengeluaran = pick(listPengeluaran, msPengeluaran);
        selectidpengeluaran = pick(listIDPengeluaran, msPengeluaran);


        // Runs on the plain values gathered above. It has to come before the encryption block,
        // which overwrites those same fields.
        boolean validInput = InputValidation(); //pengecekan data inputan

        // Empty text fields are marked with setError and do not set error_code, so the dialog
        // lists only dropdown problems. For example, an empty company name alone shows no dialog
        // but still blocks saving.
        if (!error_code.equals("0")){
            dialog("Pesan Kesalahan", error_pesan);
            // Emptied here because InputValidation appends to it with +=.
            error_pesan = "";
        }

        if (validInput) {

            // Each value is encrypted with Utils.encryption and saved under a key that is itself
            // Utils.encryption applied to a fixed name such as "pekerjaanperusahaan".
            selectpekerjaan = Utils.encryption(selectpekerjaan);  //data dienkripsikan dari Class Utils
            String AESpekerjaan = Utils.encryption("pekerjaanperusahaan");

            selectidpekerjaan = Utils.encryption(selectidpekerjaan);
            String AESidpekerjaan = Utils.encryption("idpekerjaanperusahaan");

            namaperusahaan = Utils.encryption(namaperusahaan);
            String AESnama = Utils.encryption("namaperusahaan");

            alamatperusahaan = Utils.encryption(alamatperusahaan);
            String AESalamat = Utils.encryption("alamatperusahaan");

            selectkota = Utils.encryption(selectkota);
            String AESkota = Utils.encryption("kotaperusahaan");

            kodepos = Utils.encryption(kodepos);
            String AESkodepos = Utils.encryption("kodeposperusahaan");

            telp = Utils.encryption(telp);
            String AEStelp = Utils.encryption("telpperusahaan");

            selectjenisusaha = Utils.encryption(selectjenisusaha);
            String AESjenis = Utils.encryption("jenisusahaperusahaan");

            selectidjenisusaha = Utils.encryption(selectidjenisusaha);
            String AESidjenis = Utils.encryption("idjenisusahaperusahaan");

            selectposisi = Utils.encryption(selectposisi);
            String AESpos = Utils.encryption("posisiperusahaan");

            selectidposisi = Utils.encryption(selectidposisi);
            String AESidpos = Utils.encryption("idposisiperusahaan");

            lamabekerja = Utils.encryption(lamabekerja);
            String AESlamabekerja = Utils.encryption("lamabekerja");

            selectsumberdana = Utils.encryption(selectsumberdana);
            String AESsumberdana = Utils.encryption("sumberdanaperusahaan");

            selectidsumberdana = Utils.encryption(selectidsumberdana);
            String AESidsumberdana = Utils.encryption("idsumberdanaperusahaan");

            selectpenghasilan = Utils.encryption(selectpenghasilan);
            String AESpenghasilan = Utils.encryption("penghasilanperusahaan");

            selectidpenghasilan = Utils.encryption(selectidpenghasilan);
            String AESidpenghasilan = Utils.encryption("idpenghasilanperusahaan");

            pendapatanlainya = Utils.encryption(pendapatanlainya);
            String AESlain = Utils.encryption("pendapatanlainya");

            selectidpengeluaran = Utils.encryption(selectidpengeluaran);
            String AESselectidpengeluaran = Utils.encryption("selectidpengeluaran");

            selectpengeluaran = Utils.encryption(selectpengeluaran);
            String AESselectpengeluaran = Utils.encryption("selectpengeluaran");

            // All 19 entries go into one editor. commit writes them synchronously before the next
            // activity is started.
            SharedPreferences.Editor editor = pref.edit();      //menyimpan data di SharedPreference
            editor.putString(AESpekerjaan, selectpekerjaan);
            editor.putString(AESidpekerjaan, selectidpekerjaan);
            editor.putString(AESnama, namaperusahaan);
            editor.putString(AESalamat, alamatperusahaan);
            editor.putString(AESkota, selectkota);
            editor.putString(AESkodepos, kodepos);
            editor.putString(AEStelp, telp);
            editor.putString(AESjenis, selectjenisusaha);
            editor.putString(AESidjenis, selectidjenisusaha);
            editor.putString(AESpos, selectposisi);
            editor.putString(AESidpos, selectidposisi);
            editor.putString(AESlamabekerja, lamabekerja);
            editor.putString(AESsumberdana, selectsumberdana);
            editor.putString(AESidsumberdana, selectidsumberdana);
            editor.putString(AESpenghasilan, selectpenghasilan);
            editor.putString(AESidpenghasilan, selectidpenghasilan);
            editor.putString(AESlain , pendapatanlainya);
            editor.putString(AESselectidpengeluaran , selectidpengeluaran);
            editor.putString(AESselectpengeluaran , selectpengeluaran);
            editor.commit();

            error_pesan = "";

            // Starts step 4 without finishing this screen, so Back returns here. The edit fields
            // still show the input, while the static fields now hold encrypted text.
            Intent intent = new Intent(RegistrationStep3Activity.this, RegistrationStep4Activity.class);    //redirect ke activity lain
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
    }

    /**
     * Checks the plain values set by Submit and returns false if any check fails. Dropdown gaps
     * are reported through error_pesan and error_code, text gaps through setError on the field.
     */
    private boolean InputValidation(){ //pengechekan data
        boolean isValidated = true;
        // An occupation ID of "4" skips every check, so the method returns true with all other
        // fields empty. Any other ID, the placeholder "0" included, goes through the checks below.
        if (!(selectidpekerjaan.equals("4"))) {

            // The placeholder ID "0" means no occupation was picked.
            if (selectidpekerjaan.equals("0")) {

                error_pesan += "-Belum pilih pekerjaan\n";
                error_code = "1";
                isValidated = false;
            }

            // TextUtils.isEmpty is true for null or "", so input made only of spaces passes.
            if (TextUtils.isEmpty(namaperusahaan)) {
                metPerusahaan.setError("nama perusahaan harus diisi");
                isValidated = false;
            }

            if (TextUtils.isEmpty(alamatperusahaan)) {
                metAlamat.setError("alamat perusahaan harus diisi");
                isValidated = false;
            }

            // Compares the ID kept by the msCity listener, not a value read in Submit.
            if (selectidkota.equals("0")) {

                error_pesan += "-Belum pilih kota perusahaan\n";
                error_code = "1";
                isValidated = false;
            }

            // Only emptiness is checked here; the length and the characters of the postal code are
            // not.
            if (TextUtils.isEmpty(kodepos)) {
                metKodePos.setError("kode pos harus diisi");
                isValidated = false;
            }

            if (TextUtils.isEmpty(telp)) {
                metTelpKantor.setError("telp kantor harus diisi");
                isValidated = false;
            }

            if (selectidjenisusaha.equals("0")) {

                error_pesan += "-Belum pilih jenis usaha\n";
                error_code = "1";
                isValidated = false;
            }

            if (selectidposisi.equals("0")) {

                error_pesan += "-Belum pilih posisi pekerjaan\n";
                error_code = "1";
                isValidated = false;
            }

            if (TextUtils.isEmpty(lamabekerja)) {
                metLamaBerkerja.setError("lama bekerja harus diisi");
                isValidated = false;
            }

            if (selectidsumberdana.equals("0")) {

                error_pesan += "-Belum pilih sumber dana\n";
                error_code = "1";
                isValidated = false;
            }

            // Country, province, expense and fax are not among the checks.
            if (selectidpenghasilan.equals("0")) {

                error_pesan += "-Belum pilih penghasilan\n";
                error_code = "1";
                isValidated = false;
            }



        }

        return isValidated; // return false if validation fails
    }

    /**
     * Single-button error dialog built from activity_dialog. Unlike the two dialogs above it stays
     * cancelable, so Back also closes it. As in dialogkoten, the views are looked up only after
     * show().
     */
    public void dialog(String title, String message) { //method untuk dialog pesan
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(getLayoutInflater().inflate(R.layout.activity_dialog, null));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(back);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();

        final LinearLayout llok = (LinearLayout) dialog.findViewById(R.id.llok);
        final TextView tvcontent = (TextView) dialog.findViewById(R.id.tvContent);
        final TextView tvtitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvcontent.setText(message);
        tvtitle.setText(title);
        llok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returning true makes the inflated menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Home finishes this step with a reverse slide and then falls through to the superclass; other
     * items go straight to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            case android.R.id.home:
                finish();
                // Called right after finish, so it sets the animation used while leaving this
                // screen.
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
        return super.onOptionsItemSelected(item);
    }

}
