/*
 * Lists feed Article items, showing each one's title and date in row_item_news. A row click has
 * two paths. When an onClickNewsItem listener was supplied, the article is handed to it. Otherwise
 * NewsDetail is started with the title, date and content passed as bundle extras. The constructor
 * that takes two arguments leaves the listener null and so always uses the second path.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarizo.etop.mobile.feed.model.Article;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.NewsDetail;
import com.dorravik.tradesmart.core.onClickNewsItem;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.dorravik.tradesmart.utils.SFUISemiBold;

import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.MyViewHolder> {

    private List<Article> moviesList;
    private Context ctx;
    /**
     * This is null when the adapter was built with the two-argument constructor, and that null is
     * what sends clicks to the default NewsDetail launch.
     */
    private onClickNewsItem clickListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container_news;
        public SFUISemiBold title;
        public SFUIRegular date;

        public MyViewHolder(View view) {
            super(view);
            container_news = (LinearLayout) view.findViewById(R.id.container_news);
            title = (SFUISemiBold) view.findViewById(R.id.title);
            date = (SFUIRegular) view.findViewById(R.id.date);
        }

    }

    public NewsListAdapter(Context ctx, List<Article> moviesList) {
        this.ctx = ctx;
        this.moviesList = moviesList;
    }

    public NewsListAdapter(Context ctx, List<Article> moviesList, onClickNewsItem clickListener) {
        this.ctx = ctx;
        this.moviesList = moviesList;
        this.clickListener = clickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_news, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The article is final so the anonymous listener below can capture this row's item. The
        // listener is replaced on each bind, so a recycled row never opens the article it showed
        // earlier.
        final Article movie = moviesList.get(position);
        holder.title.setText(movie.getTitle());
        holder.date.setText(movie.getDate());

        holder.container_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A supplied listener takes over completely, and no activity is started here in
                // that case.
                if (clickListener != null) {
                    clickListener.onClickNews(movie);
                } else {
                    Intent intent = new Intent(ctx, NewsDetail.class);
                    Bundle bundle = new Bundle();
                    // The keys "title", "date" and "content" are the contract with NewsDetail,
                    // which has to read the same names.
                    bundle.putString("title", movie.getTitle());
                    bundle.putString("date", movie.getDate());
                    bundle.putString("content", movie.getContent());
                    intent.putExtras(bundle);
                    ctx.startActivity(intent);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // The row count follows the size of the caller's list at each call.
        return moviesList.size();
    }
}
