/*
 * Checks that all five risk questions are answered, turns each choice into its score and opens
 * RegistrationStep5Activity with the scores in the static profileresiko. onCreate sets up the
 * toolbar, the question groups and the submit button. Submit walks the groups in array order. It
 * either gathers one error line per unanswered question into a single dialog, or joins the scores
 * and moves on.
 */
package welnefen.tradesmart.rhb.com.rhbtradesmart.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.util.ArrayList;

import welnefen.tradesmart.rhb.com.rhbtradesmart.R;
import welnefen.tradesmart.rhb.com.rhbtradesmart.utilities.Utils;

/**
 * Fourth registration step: the risk-profile questionnaire. Each question is a RadioGroup whose
 * answers score 1, 2, 3... from top to bottom. Every question must be answered before
 * RegistrationStep5Activity opens.
 */
public class RegistrationStep4Activity extends AppCompatActivity {
    Toolbar toolbar;
    LinearLayout mllbtnSubmit;
    /**
     * Index i holds question i + 1, both in the error text and in the position of its score.
     */
    RadioGroup[] mrgResiko;
    /**
     * Scores of the answers in question order, joined like the other steps' lists ("1, 3, 2, 2,
     * 1"). RegistrationStep5Activity posts it as data_skor once the form is registered.
     */
    public static String profileresiko = "";
    /**
     * error_code is set to "0" or "1" by each Submit. error_pesan gathers lines across the loop
     * and is emptied once the dialog has shown them.
     */
    String error_code, error_pesan = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_step4);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The toolbar is already the action bar here, so Utils.setupActionBar only applies the
        // title, logo and up arrow.
        Utils.setupActionBar(this, R.id.toolbar1, true, "Registrasi Akun", "", R.drawable.b_1_loginpage_logo);

        // The array order fixes the score order that RegistrationStep5Activity posts.
        mrgResiko = new RadioGroup[]{
                (RadioGroup) findViewById(R.id.rgResiko1),
                (RadioGroup) findViewById(R.id.rgResiko2),
                (RadioGroup) findViewById(R.id.rgResiko3),
                (RadioGroup) findViewById(R.id.rgResiko4),
                (RadioGroup) findViewById(R.id.rgResiko5)};
        mllbtnSubmit = (LinearLayout) findViewById(R.id.llbtnSubmit);
        mllbtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Submit();
            }
        });
    }

    private void Submit() {
        // Reset on each press, so an earlier failed attempt does not block a later complete one.
        error_code = "0";
        ArrayList<String> arrskor = new ArrayList<String>();
        for (int i = 0; i < mrgResiko.length; i++) {
            int checked = mrgResiko[i].getCheckedRadioButtonId();
            if (checked == View.NO_ID) {
                // Every unanswered question adds its own line; skipping questions 2 and 4 gives
                // two lines in one dialog.
                error_pesan += "-Belum menjawab pertanyaan " + (i + 1) + "\n";
                error_code = "1";
            } else {
                // The score is the checked button's position among the group's children plus one.
                // The third button has index 2 and scores "3", so any extra child placed before
                // the buttons would shift the scores.
                arrskor.add(String.valueOf(mrgResiko[i].indexOfChild(findViewById(checked)) + 1));
            }
        }

        if (!error_code.equals("0")) {
            Utils.dialog(this, "Pesan Kesalahan", error_pesan, null);
            // Needed because Submit appends to error_pesan without clearing it first.
            error_pesan = "";
        } else {
            // ArrayList.toString gives "[1, 3, 2, 2, 1]"; removing the brackets leaves "1, 3, 2,
            // 2, 1".
            profileresiko = arrskor.toString().replace("[", "").replace("]", "");
            startActivity(new Intent(RegistrationStep4Activity.this, RegistrationStep5Activity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this step and returns to the previous one with the reverse slide.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
        return super.onOptionsItemSelected(item);
    }
}
