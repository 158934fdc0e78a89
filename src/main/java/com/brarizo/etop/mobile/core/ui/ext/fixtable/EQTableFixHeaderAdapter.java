/*
 * Supplies the fixed-header table with its cell views and sizes. It keeps the Context and one
 * configuration Hashtable and gives both to a new EQTableCellRender for the first header, other
 * headers, first column and body cells, so every cell reads the same arrays. Column widths come
 * from dimension resource ids in the Hashtable, and the header height comes from a fixed dimension
 * resource. No position is reported as a section.
 */
package com.brarizo.etop.mobile.core.ui.ext.fixtable;

import android.content.Context;

import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.model.Model;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import miguelbcr.ui.tableFixHeadesWrapper.TableFixHeaderAdapter;

public class EQTableFixHeaderAdapter extends TableFixHeaderAdapter<String, EQTableCellRender, String, EQTableCellRender, Model, EQTableCellRender, EQTableCellRender, EQTableCellRender> {

    /**
     * The empty table assigned here is replaced by the constructor argument, so the cells share
     * the caller's table.
     */
    private Hashtable hashtable = new Hashtable();
    private Context context;

    public EQTableFixHeaderAdapter(Context context, Hashtable hashtable) {
        super(context);
        this.context = context;
        this.hashtable = hashtable;
    }

    @Override
    protected EQTableCellRender inflateFirstHeader() {
        return new EQTableCellRender(context, hashtable);
    }

    @Override
    protected EQTableCellRender inflateHeader() {
        return new EQTableCellRender(context, hashtable);
    }

    @Override
    protected EQTableCellRender inflateSection() {
        return null;
    }

    @Override
    protected EQTableCellRender inflateFirstBody() {
        return new EQTableCellRender(context, hashtable);
    }

    @Override
    protected EQTableCellRender inflateBody() {
        return new EQTableCellRender(context, hashtable);
    }

    @Override
    protected List<Integer> getHeaderWidths() {
        List<Integer> list = new ArrayList<>();
        // entries are dimension resource ids, resolved to pixel widths
        for (Integer value : (List<Integer>)hashtable.get("defBody")) {
            // getDimension returns pixels as a float, and the cast truncates, e.g. 120.6 becomes
            // 120.
            list.add((int) context.getResources().getDimension(value));
        }
        return list;
    }

    @Override
    protected int getHeaderHeight() {
        return (int) context.getResources().getDimension(R.dimen.table_column_height);
    }

    @Override
    protected int getSectionHeight() {
        return 0;
    }

    @Override
    protected boolean isSection(List list, int position) {
        // Returning false for every position keeps all rows as plain body rows.
        return false;
    }

    @Override
    protected int getBodyHeight() {
        return 0;
    }
}
