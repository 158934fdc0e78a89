/*
 * Lists news articles by date and title. Articles arrive only as batches through the Vector
 * overload and are added without clearing the list. The nested Filter sorts articles by numeric
 * ID, highest first. It also decides for each article, from a pipe-separated subject list and an
 * inverse flag, whether the article is filtered.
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
import com.brarizo.etop.mobile.core.adapter.SortAndFilter;
import com.brarizo.etop.mobile.feed.listener.onArticleListeners;
import com.brarizo.etop.mobile.feed.model.Article;

import java.util.Comparator;
import java.util.Vector;

public class NewsAdapter extends BaseListAdapter<Article> implements onArticleListeners {
	
	public class ViewHolder {
		public TextView rowDate;
		public TextView rowTitle;
	}
	
	public NewsAdapter(Activity activity) {
		super(activity, new Filter());
	}

	@Override
	public void newMessage(final Vector<Article> mArticles) {		
		add(mArticles);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup viewGroup) {
		Article article = (Article) getItem(pos);
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.news_list_row, viewGroup, false);
            holder = new ViewHolder();

            holder.rowDate = (TextView) convertView.findViewById(R.id.rowSubject);
            holder.rowTitle = (TextView) convertView.findViewById(R.id.rowTitle);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.rowDate.setText(article.getDate());
        holder.rowTitle.setText(article.getTitle());
        
        // Background bar
    	convertView.setBackgroundResource(pos % 2 == 0 ? R.drawable.row_first : R.drawable.row_second);
        
		return convertView;
	}


	@Override
	public void newMessage(Article article) {
	}

	public Filter getOFilter() {
		return (Filter) getFilter();
	}

	@Override
	public void sortable() {

	}

	public static class Filter extends SortAndFilter {
		private String subject = "";
		private String filter = "" ;
		private boolean isInverse = false;
		private Comparator<Article> compare = null;

		public Filter() {
			compare = getSortByID();
		}

		@Override
		public Comparator getCompare() {
			if(compare == null)
				compare = getSortByID();
			return compare;
		}

		// Sorts articles by numeric ID, highest first
		private static Comparator<Article> getSortByID() {
			return new Comparator<Article>() {
				@Override
				public int compare(Article lhs, Article rhs) {
					// IDs must parse as integers, or the comparison throws NumberFormatException.
					// The swapped operands give descending order: IDs "12" and "7" compute
					// 7.compareTo(12) < 0, so 12 comes first.
					Integer lid = Integer.parseInt(lhs.getID());
					return Integer.valueOf(Integer.parseInt(rhs.getID())).compareTo(lid);
				}
			};
		}

		@Override
		public boolean isFilter(Object object) {
			Article article = (Article) object;

			// Splitting on the escaped pipe turns "n|r" into two entries. A filter without a pipe,
			// including the empty default, yields one entry and takes the single-value branch.
			String[] list = filter.split("\\|");
			// This local boolean hides the field of the same name, which is why the single-value
			// branch reads this.filter.
			boolean filter = false;
			if(list.length > 1) {
				// With isInverse set, the result is true only when the subject matches an entry.
				// Without it, the result is true only when the subject matches none. Entries are
				// lowercased but the subject is not, so with "N|R" a subject "n" matches and a
				// subject "N" never does.
				if(isInverse) {
					for (String i : list) {
						filter = article.getSubject().equals(i.toLowerCase());
						if(filter) return true;
					}
					return false;
				} else {
					for (String i : list ) {
						filter = article.getSubject().equals(i.toLowerCase());
						if (filter) return false;
					}
					return true;
				}
			} else {
				if(isInverse)  {
					return article.getSubject().equals(this.filter.toLowerCase());
				} else {
					if(article.getSubject().equals(this.filter.toLowerCase())) return false;
				}
				return true;
			}
		}

		public void setFilterNews() {
			subject = "N";
			filterChange();
		}

		public void setFilterRumor() {
			subject = "O";
			filterChange();
		}

		public void setFilterResearch() {
			subject = "R";
			filterChange();
		}

		public String getSubject() {
			return subject;
		}

		/**
		 * All three values are stored before filterChange, so the change sees the new subject,
		 * list and mode together.
		 */
		public void setSubject(String subject, String filter, boolean isInverse) {
			this.subject = subject;
			this.filter = filter;
			this.isInverse = isInverse;
			filterChange();
		}
	}

}
