/*
 * Shows one research document full-screen inside a WebView. The document address comes from the
 * "content" extra of the launching intent and is opened through the Google Docs embedded viewer,
 * so the viewer renders the file. The toolbar's back arrow closes the activity.
 */
package com.dorravik.tradesmart.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import com.brarizo.etop.mobile.LogManager;
import com.dorravik.tradesmart.R;

public class ResearchDetail extends AppCompatActivity implements View.OnClickListener{

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_research_detail);

        setUpView();
    }

    private void setUpView() {
        webView = (WebView) findViewById(R.id.webView);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Research");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_blue);
        // The back arrow finishes this activity and returns to whatever launched it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Title and date are read from the extras, but only content is used when loading the page.
        String title = bundle.getString("title");
        String date = bundle.getString("date");
        String content = bundle.getString("content");

        LogManager.i(this, "load " + content);
        // JavaScript is turned on, since the Google Docs viewer page runs scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // display the document through the embedded Google Docs viewer
        String url = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(content);
        webView.loadUrl(url);
    }

    /**
     * Clicks delivered here do nothing; the toolbar uses its own listener.
     */
    @Override
    public void onClick(View v) {

    }
}
