/*
 * Lists market indices with their previous value, last value and change. A batch message clears
 * the list and re-adds all indices, while a single message is added to the existing rows. getView
 * binds each index using per-field colours supplied by the model and alternates the row
 * backgrounds.
 */
package com.brarizo.etop.mobile.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.adapter.BaseListAdapter;
import com.brarizo.etop.mobile.feed.listener.onIndicesReceiverListener;
import com.brarizo.etop.mobile.feed.model.Indices;

import java.util.Vector;

public class IndicesAdapter extends BaseListAdapter<Indices> implements onIndicesReceiverListener {
	private int colorFirst, colorSecond;
	
	public IndicesAdapter(Activity activity) {
		super(activity);
		colorFirst = activity.getResources().getColor(R.color.backfirst);
		colorSecond = activity.getResources().getColor(R.color.backsecond);
	}
	
	@Override
	public void newMessage(Indices indices) {
        add(indices,false);
	}
	
	@Override
	public void newMessage(Vector<Indices> allIndices) {
		// Clearing first keeps a batch from leaving indices from earlier messages alongside the
		// new ones.
		clear();
        add(allIndices);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup viewGroup) {
		Indices idx = (Indices) getItem(pos);	
        ViewHolder holder;
        // A row view is inflated once and its TextViews are cached in the tag. Any recycled view
        // is expected to carry that ViewHolder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.indices_row, viewGroup, false);
            holder = new ViewHolder();
            holder.textCode = (TextView) convertView.findViewById(R.id.rowCode);
            holder.textPrev = (TextView) convertView.findViewById(R.id.rowPrev);
            holder.textLast = (TextView) convertView.findViewById(R.id.rowLast);
            holder.textChg = (TextView) convertView.findViewById(R.id.rowChg);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        holder.textCode.setText(idx.getCode());
        holder.textCode.setTextColor(idx.getColorCode());
        holder.textPrev.setText(idx.getFormattedPrev());
        holder.textPrev.setTextColor(idx.getColorPrev());
        holder.textLast.setText(idx.getFormattedLast());
        holder.textLast.setTextColor(idx.getColorLast());
        // Every minus sign is stripped from the percent, so direction shows only in the change
        // figure and its colour. For example, a change of "-12.5" with a percent of "-0.8"
        // displays as "-12.5 (0.8%)".
        holder.textChg.setText(idx.getFormattedChange() + " (" + idx.getFormattedPercent().replace("-", "") + "%)");
        holder.textChg.setTextColor(idx.getColorChange());
        // Background bar
    	convertView.setBackgroundResource(pos % 2 == 0 ? R.drawable.row_first : R.drawable.row_second);
		return convertView;
	}
	
	@Override
	public void sortable() {
	}
	
    private static class ViewHolder {
        public TextView textCode;
        public TextView textPrev;
        public TextView textLast;
        public TextView textChg;
    }

}
