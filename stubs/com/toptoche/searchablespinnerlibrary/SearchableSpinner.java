// Stand-in for the unserved SearchableSpinner library, with only what this app uses: a Spinner
// whose click opens a list of its items under a search box instead of the drop-down.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchableSpinner extends Spinner {
    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Selects the item at position, as a pick from the search list does. */
    public void setSelectionM(int position) {
        setSelection(position);
    }

    /**
     * Lists the items with a search box above them. Typing keeps the items whose text starts
     * with the typed text (or has a word that does); picking one selects it in this spinner.
     */
    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null) {
            return super.performClick();
        }
        final List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        final ArrayAdapter<Object> shown = new ArrayAdapter<Object>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<Object>(items));
        EditText search = new EditText(getContext());
        ListView list = new ListView(getContext());
        list.setAdapter(shown);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(search);
        box.addView(list);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(box).create();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(items.indexOf(shown.getItem(position)));
                dialog.dismiss();
            }
        });
        dialog.show();
        return true;
    }
}
