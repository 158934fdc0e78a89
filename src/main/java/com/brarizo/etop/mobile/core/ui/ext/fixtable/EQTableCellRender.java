/*
 * A single-TextView cell that the fixed-header table uses for headers, the first column and body
 * cells, filling its text from lookup arrays held in a shared Hashtable. The constructor inflates
 * a platform list-item layout and pulls four arrays out of the table. Each bind method maps a
 * column position through those arrays, either to a title or to a column id passed to
 * Model.getData. The Hashtable must already hold a String[] under defAllHeader and Integer[]
 * values under the other three keys.
 */
package com.brarizo.etop.mobile.core.ui.ext.fixtable;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brarizo.etop.mobile.core.model.Model;

import java.util.Hashtable;

import miguelbcr.ui.tableFixHeadesWrapper.TableFixHeaderAdapter;

public class EQTableCellRender extends FrameLayout implements TableFixHeaderAdapter.FirstHeaderBinder<String>,
        TableFixHeaderAdapter.HeaderBinder<String>, TableFixHeaderAdapter.FirstBodyBinder<Model>,
        TableFixHeaderAdapter.BodyBinder<Model>, TableFixHeaderAdapter.SectionBinder<Model> {

    public static final String DEF_FIXED_HEADER = "fixedHeader";
    public static final String DEF_HEADER = "defHeader";
    public static final String DEF_BODY = "defBody";
    public static final String DEF_COLUMN_BODY_ORDERING = "defColumnBody";
    public static final String DEF_ALL_HEADER = "defAllHeader";
    public static final String DEF_HEADER_WIDTH = "defBody";

    private TextView textView;
    private String[] defHeader;
    private Integer[] fixedHeader;
    private Integer[] header;
    private Integer[] defColOrdering;

    public EQTableCellRender(Context context, Hashtable hashtable) {
        super(context);
        LayoutInflater.from(context).inflate(android.R.layout.test_list_item, this, true);
        textView = (TextView) findViewById(android.R.id.text1);

        // The literal keys match the DEF_ constants. defAllHeader holds every column title, and
        // the other three hold Integer indices into those titles or into the model's data.
        defHeader = (String[]) hashtable.get("defAllHeader");
        fixedHeader = (Integer[]) hashtable.get("fixedHeader");
        header = (Integer[]) hashtable.get("defHeader");
        defColOrdering = (Integer[]) hashtable.get("defColumnBody");

    }

    @Override
    public void bindBody(Model section, int rowPosition, int relativePosition) {
        // relativePosition picks the column id: with defColOrdering {3, 1}, position 1 reads
        // getData(1). Appending an empty string turns any result, null included, into text.
        textView.setText(section.getData(defColOrdering[relativePosition]) + "");
    }

    @Override
    public void bindSection(Model section, int sectionPosition, int rowPosition) {

    }

    @Override
    public void bindFirstBody(Model section, int rowPosition) {
        // The fixed first column always shows the data at fixedHeader[0], the same index
        // bindFirstHeader uses for its title.
        textView.setText(section.getData(fixedHeader[0]) + "");
    }

    @Override
    public void bindFirstHeader(String section) {
        textView.setText(defHeader[fixedHeader[0]]);
    }

    @Override
    public void bindHeader(String section, int relativePosition) {
        // Two lookups: with header {2, 5}, position 0 shows defHeader[2].
        textView.setText(defHeader[header[relativePosition]]);
    }
}
