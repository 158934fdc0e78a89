/*
 * Displays one news item whose title, date and body arrive as the string extras "title", "date"
 * and "content" of the launching intent. Its toolbar back arrow finishes the screen.
 */
package com.dorravik.tradesmart.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dorravik.tradesmart.R;

public class NewsDetail extends AppCompatActivity implements View.OnClickListener {

    private com.dorravik.tradesmart.utils.SFUISemiBold lbltitle;
    private com.dorravik.tradesmart.utils.SFUIRegular lbldate;
    private com.dorravik.tradesmart.utils.SFUIRegular lblcontent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        setUpView();
    }

    private void setUpView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("News");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_blue);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lbltitle = (com.dorravik.tradesmart.utils.SFUISemiBold) findViewById(R.id.lbltitle);
        lbldate = (com.dorravik.tradesmart.utils.SFUIRegular) findViewById(R.id.lbldate);
        lblcontent = (com.dorravik.tradesmart.utils.SFUIRegular) findViewById(R.id.lblcontent);
        // getExtras() returns null when the intent carries no extras, and the getString call below
        // would then throw, so this screen must always be started with them.
        Bundle bundle = getIntent().getExtras();
        String title = bundle.getString("title");
        String date = bundle.getString("date");
        String content = bundle.getString("content");
        lbltitle.setText(title);
        lbldate.setText(date);
        lblcontent.setText(content);
    }

    /**
     * Handles the home id by finishing, the same effect as the toolbar navigation listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case android.R.id.home:
                finish();
                break;
        }
    }
}
