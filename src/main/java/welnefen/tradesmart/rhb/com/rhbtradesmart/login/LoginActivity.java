/*
 * Shows the login screen and, as soon as it is created, fetches login data from the backend with
 * an asynchronous GET. The request's callback parses the JSON reply and stores its code and status
 * in the activity's fields. It then either walks the body array on code "200" or shows the status
 * as a toast.
 */
package welnefen.tradesmart.rhb.com.rhbtradesmart.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import welnefen.tradesmart.rhb.com.rhbtradesmart.R;
import welnefen.tradesmart.rhb.com.rhbtradesmart.utilities.Utils;

public class LoginActivity extends AppCompatActivity {
    AppCompatButton   mbtnLogin;
    /**
     * Written by the network callback from the reply's "code" and "status" values, so they hold
     * the last reply's values.
     */
    String err_no, err_msg;
    String error_code;
    String error_pesan = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Utils.setupActionBar(this,R.id.toolbar1,false,"Login","",R.drawable.b_1_loginpage_logo);

        mbtnLogin = (AppCompatButton) findViewById(R.id.btnLogin);

        mbtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Runs on every onCreate, so a recreated activity sends the request again.
        loadloginmobile();
    }
    private void loadloginmobile() {
        // The base URL and the Authorization value both come from string resources. enqueue
        // returns at once, and OkHttp calls back on a background thread.
        new OkHttpClient().newCall(new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url) + "/registration/login_mobile")
                .get()
                .build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A body that is not JSON, or that lacks "code" or "status", throws here or on
                    // the next lines and ends the handler in the catch without a toast.
                    JSONObject obj = new JSONObject(response.body().string().toString());
                    // getString also turns a numeric code into text, so both 200 and "200" match
                    // the comparisons below.
                    err_no = obj.getString("code").toString();
                    err_msg = obj.getString("status").toString();


                    // Only code "200" reads the "body" array; every other code, for example "401",
                    // shows the reply's status text.
                    if (err_no.equals("200")) {
                        JSONArray body = obj.getJSONArray("body");
                        for (int i = 0; i < body.length(); i++) {
                            body.getJSONObject(i);
                        }
                    } else if (err_no.equals("401")) {

                        showToast(err_msg);
                    } else if (err_no.equals("404")){
                        showToast(err_msg);
                    }else {

                        showToast(err_msg);
                    }
                } catch (Throwable t) {
                }




            }
        });


    }

    private void showToast(String message) {
        Utils.showToast(this, message);
    }
}
