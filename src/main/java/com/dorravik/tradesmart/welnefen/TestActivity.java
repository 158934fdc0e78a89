/*
 * Shows the activity_complate layout and nothing more; it keeps no state and handles no input.
 */
package com.dorravik.tradesmart.welnefen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class TestActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complate);
    }


}
