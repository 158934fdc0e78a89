/*
 * Shows a date field that opens a date picker preset to today and writes the chosen date as
 * year-month-day. Pager visibility hints call onLoad when the page becomes visible and onStop when
 * it is hidden, but only while the fragment is resumed; onLoad is an empty hook.
 */
package com.dorravik.tradesmart.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.BaseFragment;

import java.util.Calendar;

public class PortfolioHistorical extends BaseFragment {

    private int mYear, mMonth, mDay;
    View view;
    EditText etDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_portfolio_historical, container, false);

        setUpLayout();

        // Covers the case where the page is already visible when its view is created; later
        // visibility changes are handled by setUserVisibleHint.
        if (getUserVisibleHint()){
            onLoad();
        }

        return view;
    }

    private void setUpLayout() {

        //date
        etDate = (EditText) view.findViewById(R.id.date);
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists, and isResumed keeps onLoad and onStop from
        // running then.
        if (isVisibleToUser && isResumed()) {
            Log.d("PortfolioHistorical", "Visible");
            onLoad();
        }
        if (!isVisibleToUser && isResumed()) {
            // Hiding the page calls onStop directly, which here only forwards to the base class.
            onStop();
        }
    }

    private void showDatePickerDialog() {
        // The picker starts at the current date every time it opens; an earlier choice is not
        // carried over.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so month index 8 with day 5 is written as the
                        // year followed by "-9-5", with no zero padding.
                        etDate.setText(year + "-"
                                + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    public void onLoad() {

    }

}
