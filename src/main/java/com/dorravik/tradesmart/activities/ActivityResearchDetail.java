/*
 * Shows a research item passed in by an Intent: onCreate inflates the layout, then initView copies
 * the "title" and "detail" string extras into two text views, with no other state or network work.
 */
package com.dorravik.tradesmart.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.dorravik.tradesmart.R;

public class ActivityResearchDetail extends AppCompatActivity
{

    private TextView textViewTitle;
    private TextView textViewDetail;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reaserach_notification);

        initView();
    }

    public void initView()
    {
        textViewTitle = (TextView)findViewById(R.id.textTitle);
        textViewDetail = (TextView)findViewById(R.id.textDetail);
        // getStringExtra returns null when an extra is missing.
        String title = getIntent().getStringExtra("title");
        String detail = getIntent().getStringExtra("detail");

        textViewTitle.setText(title);
        textViewDetail.setText(detail);
    }
}
