package welnefen.tradesmart.rhb.com.rhbtradesmart.register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dorravik.tradesmart.activities.FrontAuth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import welnefen.tradesmart.rhb.com.rhbtradesmart.R;
import welnefen.tradesmart.rhb.com.rhbtradesmart.utilities.Utils;

/**
 * Last registration step, opened once the form is registered. The user signs with a finger, and
 * the signature is posted as a PNG with the id_registrasi RegistrationStep5Activity got back. On
 * success the registration screens close and the front screen shows again.
 */
public class CaptureSignatureActivity extends AppCompatActivity {
    Toolbar toolbar;
    LinearLayout mllSignature, mllClear, mllbtnSubmit;
    SignatureView msignature;
    String err_no, err_msg, error_code, error_pesan = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_signature);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Utils.setupActionBar(this, R.id.toolbar1, true, "Tanda Tangan", "", R.drawable.b_1_loginpage_logo);

        mllSignature = (LinearLayout) findViewById(R.id.llSignature);
        mllClear = (LinearLayout) findViewById(R.id.llClear);
        mllbtnSubmit = (LinearLayout) findViewById(R.id.llbtnSubmit);

        msignature = new SignatureView(this);
        mllSignature.addView(msignature, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mllClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msignature.clear();
            }
        });
        mllbtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Submit();
            }
        });
    }

    private void Submit() {
        error_code = "0";
        if (!msignature.isSigned()) {
            error_pesan += "-Belum tanda tangan\n";
            error_code = "1";
        }
        if (!error_code.equals("0")) {
            dialog("Pesan Kesalahan", error_pesan, false);
            error_pesan = "";
            return;
        }

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        msignature.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("id_registrasi", RegistrationStep5Activity.id_registrasi)
                .addFormDataPart("signature", "signature.png",
                        RequestBody.create(MediaType.parse("image/png"), png.toByteArray()))
                .build();

        Request request = new Request.Builder()
                .header("Authorization", getString(R.string.api_key))
                .url(getString(R.string.api_url) + "/registration/signature")
                .post(body)
                .build();

        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showDialog("Pesan Kesalahan", "Tidak dapat terhubung ke Server", false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jo = new JSONObject(response.body().string());
                    err_no = jo.getString("code");
                    err_msg = jo.getString("status");
                    // As with form_data, success is the "status" text, not the code.
                    if (err_msg.equals("success")) {
                        showDialog("Registrasi Berhasil", "Data pembukaan rekening Anda telah kami terima dan akan segera kami proses.", true);
                    } else {
                        showDialog("Pesan Kesalahan", jo.optString("message", err_msg), false);
                    }
                } catch (Exception e) {
                    Log.e("CaptureSignature", "signature reply", e);
                    showDialog("Pesan Kesalahan", e.toString(), false);
                }
            }
        });
    }

    // The reply arrives on OkHttp's thread; the dialog is shown on the main thread.
    private void showDialog(final String title, final String message, final boolean done) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog(title, message, done);
            }
        });
    }

    /**
     * Message dialog. With done set, OK closes every registration screen and returns to the front
     * screen that opened RegisterActivity.
     */
    public void dialog(String title, String message, final boolean done) {
        Utils.dialog(this, title, message, !done ? null : new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(CaptureSignatureActivity.this, FrontAuth.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        }).setCancelable(!done);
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

    /**
     * Signature pad: the finger strokes are kept in one Path, drawn on screen and, for sending,
     * onto a white Bitmap of the pad's size.
     */
    static class SignatureView extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean signed = false;

        SignatureView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The screen scrolls; a stroke must not be taken for a scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    signed = true;
                    break;
                default:
                    break;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        void clear() {
            path.reset();
            signed = false;
            invalidate();
        }

        boolean isSigned() {
            return signed;
        }

        Bitmap getBitmap() {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
