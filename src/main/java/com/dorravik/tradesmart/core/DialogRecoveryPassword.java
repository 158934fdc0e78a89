/*
 * Lets a user ask the server to email a forgotten password, PIN or both. Pressing OK checks the
 * user id, the email and that at least one checkbox is ticked. It then runs a freshly built
 * AsyncTask that picks one of three recovery URLs from the checkboxes, performs an HTTP GET, reads
 * status and info from the JSON reply and turns them into a status message. While the request
 * runs, OK is disabled and outside touches cannot dismiss the dialog; both are restored when the
 * result arrives. The form is cleared only after a reply that is not a failure.
 */
package com.dorravik.tradesmart.core;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.dorravik.tradesmart.R;

import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONSimpleObject;
import org.json.simple.JSONValue;

public class DialogRecoveryPassword extends Dialog {

    private EditText userid;
    private EditText email;
    private Button btnok;
    private Button btncancel;
    private TextView textStatus;
    private CheckBox checkPwd;
    private CheckBox checkPin;

    /**
     * Notified with -1, the value of DialogInterface.BUTTON_POSITIVE, when Cancel is pressed; it
     * may be null.
     */
    private UtilsUI.DialogResponse response;
    private Handler handler = new Handler();
    /**
     * Holds the task built by initTask. An AsyncTask runs only once, so a new one is created on
     * every OK press and the field is cleared when it finishes.
     */
    AsyncTask task;
    boolean isprogresssent = false;
    public static Integer PIN_OK = 5;
    Context context;

    public DialogRecoveryPassword(Context context, UtilsUI.DialogResponse response) {
        super(context);
        this.context = context;
        this.response = response;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recovery_password);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // For example, a 720 px wide screen gives a 648 px wide dialog.
        int percentage = (int) (width * .9);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = this.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = percentage;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        userid = (EditText) findViewById(R.id.userid);
        email = (EditText) findViewById(R.id.email);
        btnok = (Button) findViewById(R.id.btnok);
        btncancel = (Button) findViewById(R.id.btncancel);
        textStatus = (TextView) findViewById(R.id.textStatus);
        checkPwd = (CheckBox) findViewById(R.id.checkPwd);
        checkPin = (CheckBox) findViewById(R.id.checkPin);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-enables OK, which may still be disabled if Cancel is pressed while a request
                // runs, so the dialog works when shown again.
                btnok.setEnabled(true);
                dismiss();
                if (response != null)
                    response.performClick(DialogRecoveryPassword.this, -1);
            }
        });
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built before validation, so a rejected press only replaces a task that was never
                // executed.
                initTask();
                // Upper-cased once here; the same value is written back to the field and sent to
                // the server, while the email is sent as typed.
                String useridS = userid.getText().toString().toUpperCase();
                String emailS = email.getText().toString();
                if (useridS.isEmpty()) {
                    userid.setError("userid cannot empty");
                } else if (emailS.isEmpty()) {
                    email.setError("email cannot empty");
                } else if (!checkPwd.isChecked() && !checkPin.isChecked()) {
                    textStatus.setText("Please Checked Pin or Password");
                } else {
                    userid.setText(useridS.toUpperCase());

                    // Outside touches stay blocked until onPostExecute restores them, and
                    // disabling OK stops a second task from starting while one runs.
                    setCanceledOnTouchOutside(false);
                    textStatus.setText("");
                    btnok.setEnabled(false);
                    // Parameters by position are user id, email, the password checkbox and the PIN
                    // checkbox. doInBackground casts by this order, so the order must not change.
                    task.execute(useridS, emailS, checkPwd.isChecked(), checkPin.isChecked());
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void initTask() {
        task = new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                DefaultHttpClient client = new DefaultHttpClient();
                try {
                    URI uri = null;
                    // Both boxes ticked select the combined endpoint, the PIN box alone selects
                    // the PIN endpoint and the password box alone selects the password endpoint.
                    // The click handler ensures at least one box is ticked.
                    if ((Boolean) params[2] && (Boolean) params[3]) {
                        uri = URI.create(getRequestPasswordAndPinURL((String) params[0], (String) params[1]));
                    } else if ((Boolean) params[3]) {
                        uri = URI.create(getRequestPinURL((String) params[0], (String) params[1]));
                    } else if ((Boolean) params[2]) {
                        uri = URI.create(getRequestURL((String) params[0], (String) params[1]));
                    }
                    HttpGet req = new HttpGet(uri);
                    req.addHeader("Accept", "application/json");
                    req.addHeader("Content-type", "application/json");
                    HttpResponse getResponse = client.execute(req);
                    HttpEntity entity = getResponse.getEntity();
                    if (entity != null) {
                        entity.getContentLength();
                        // A body that is not a JSON object, or one without a status field, throws
                        // here or at the equals check, and the catch below reports it as a
                        // failure.
                        JSONSimpleObject json = (JSONSimpleObject) JSONValue.parse(EntityUtils.toString(entity));
                        String status = (String) json.get("status");
                        String info = (String) json.get("info");
                        LogManager.i(DialogRecoveryPassword.this, "response " + json.toString());
                        // Only the exact status "failed" counts as failure; any other value gives
                        // the success message.
                        if (status.equals("failed"))
                            return "failed: " + info;
                        else return "Please check your email";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Errors from the network, URI building or parsing become "failed: " plus the
                    // message, so onPostExecute treats them as errors and keeps the form.
                    return "failed: " + e.getMessage();
                } finally {
                    // Shuts down this request's own client on every path, including the early
                    // returns above.
                    client.getConnectionManager().shutdown();
                }
                // Reached only when the reply has no entity; onPostExecute then shows the null
                // result and keeps the form.
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                String response = (String) result;
                textStatus.setText(response);
                // The form is cleared only when a result is present and lacks the "failed" prefix,
                // so the user can correct the input after an error.
                if (response != null && !response.startsWith("failed")) {
                    reset();
                }
                // Runs for success and failure alike. It restores OK and outside-touch dismissal,
                // and drops the task because it cannot run again.
                setCanceledOnTouchOutside(true);
                btnok.setEnabled(true);
                task = null;
            }
        };
    }

    @Override
    protected void onStop() {
        // Clearing the field does not cancel a task that is already running; its onPostExecute
        // still updates the views.
        super.onStop();
        textStatus.setText("");
        task = null;
    }

    /**
     * Sends a combined password-and-PIN request on its own one-shot task. Unlike the task from
     * initTask, its onPostExecute resets the form whatever the result.
     */
    private void sendRecoveryPasswordAndPin(String userid, String email) {
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                DefaultHttpClient client = new DefaultHttpClient();
                try {
                    URI uri = URI.create(getRequestPasswordAndPinURL((String) params[0], (String) params[1]));
                    HttpGet req = new HttpGet(uri);
                    req.addHeader("Accept", "application/json");
                    req.addHeader("Content-type", "application/json");
                    HttpResponse getResponse = client.execute(req);
                    HttpEntity entity = getResponse.getEntity();
                    if (entity != null) {
                        entity.getContentLength();
                        JSONSimpleObject json = (JSONSimpleObject) JSONValue.parse(EntityUtils.toString(entity));
                        String status = (String) json.get("status");
                        String info = (String) json.get("info");
                        LogManager.i(DialogRecoveryPassword.this, "response " + json.toString());
                        if (status.equals("failed"))
                            return "failed: " + info;
                        else return "Please check your email";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return "failed: " + e.getMessage();
                } finally {
                    client.getConnectionManager().shutdown();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                String response = (String) result;
                textStatus.setText(response);
                reset();
                setCanceledOnTouchOutside(true);
                btnok.setEnabled(true);
            }
        }.execute(userid, email);
    }

    /**
     * Same flow as sendRecoveryPasswordAndPin, sent to the PIN endpoint.
     */
    private void sendRecoveryPin(String userid, String email) {
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                DefaultHttpClient client = new DefaultHttpClient();
                try {
                    URI uri = URI.create(getRequestPinURL((String) params[0], (String) params[1]));
                    HttpGet req = new HttpGet(uri);
                    req.addHeader("Accept", "application/json");
                    req.addHeader("Content-type", "application/json");
                    HttpResponse getResponse = client.execute(req);
                    HttpEntity entity = getResponse.getEntity();
                    if (entity != null) {
                        entity.getContentLength();
                        JSONSimpleObject json = (JSONSimpleObject) JSONValue.parse(EntityUtils.toString(entity));
                        String status = (String) json.get("status");
                        String info = (String) json.get("info");
                        LogManager.i(DialogRecoveryPassword.this, "response " + json.toString());
                        if (status.equals("failed"))
                            return "failed: " + info;
                        else return "Please check your email";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return "failed: " + e.getMessage();
                } finally {
                    client.getConnectionManager().shutdown();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                String response = (String) result;
                textStatus.setText(response);
                reset();
                setCanceledOnTouchOutside(true);
                btnok.setEnabled(true);
            }
        }.execute(userid, email);
    }

    /**
     * Same flow, sent to the password endpoint.
     */
    private void sendRecoveryPassword(String userid, String email) {
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                DefaultHttpClient client = new DefaultHttpClient();
                try {
                    URI uri = URI.create(getRequestURL((String) params[0], (String) params[1]));
                    HttpGet req = new HttpGet(uri);
                    req.addHeader("Accept", "application/json");
                    req.addHeader("Content-type", "application/json");
                    HttpResponse getResponse = client.execute(req);
                    HttpEntity entity = getResponse.getEntity();
                    if (entity != null) {
                        entity.getContentLength();
                        JSONSimpleObject json = (JSONSimpleObject) JSONValue.parse(EntityUtils.toString(entity));
                        String status = (String) json.get("status");
                        String info = (String) json.get("info");
                        LogManager.i(DialogRecoveryPassword.this, "response " + json.toString());
                        if (status.equals("failed"))
                            return "failed: " + info;
                        else return "Please check your email";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return "failed: " + e.getMessage();
                } finally {
                    client.getConnectionManager().shutdown();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                String response = (String) result;
                textStatus.setText(response);
                reset();
                setCanceledOnTouchOutside(true);
                btnok.setEnabled(true);
            }
        }.execute(userid, email);
    }

    /**
     * Clears both text fields and both checkboxes but leaves the status text, so the result stays
     * visible.
     */
    public void reset() {
        userid.setText("");
        checkPin.setChecked(false);
        checkPwd.setChecked(false);
        email.setText("");
    }

    public String getRequestURL(String userid, String email) {
        return TradingApplication.IP_HISTORY + "/check/user/password/recovery?username=" + Uri.encode(userid.trim()) + "&email=" + Uri.encode(email.trim());
    }

    /**
     * Same trimming and encoding as getRequestURL, applied to the PIN path.
     */
    public String getRequestPinURL(String userid, String email) {
        return TradingApplication.IP_HISTORY + "/check/user/pin/recovery?username=" + Uri.encode(userid.trim()) + "&email=" + Uri.encode(email.trim());
    }

    /**
     * Same trimming and encoding, applied to the combined password-and-PIN path.
     */
    public String getRequestPasswordAndPinURL(String userid, String email) {
        return TradingApplication.IP_HISTORY + "/check/user/passwordpin/recovery?username=" + Uri.encode(userid.trim()) + "&email=" + Uri.encode(email.trim());
    }
}
