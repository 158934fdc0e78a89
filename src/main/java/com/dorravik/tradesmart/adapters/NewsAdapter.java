/*
 * Shows a news feed whose layout and picture depend only on the row position. getItemViewType maps
 * each position to one of four view types. onCreateViewHolder inflates the matching row_news_1 to
 * row_news_4 layout. onBindViewHolder sets the title and date, picks a bundled drawable for the
 * first seven positions, and makes each row open NewsDetail without passing any data.
 */
package com.dorravik.tradesmart.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.NewsDetail;
import com.dorravik.tradesmart.models.NewsModel;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.dorravik.tradesmart.utils.SFUISemiBold;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {

    private List<NewsModel> moviesList;
    private Context ctx;
    /**
     * These four values are returned by getItemViewType and switched on in onCreateViewHolder, so
     * they must stay distinct and both methods must stay in step.
     */
    private static final int NEWS_1 = 0;
    private static final int NEWS_2 = 1;
    private static final int NEWS_3 = 2;
    private static final int NEWS_4 = 3;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container_news;
        public SFUISemiBold title;
        public SFUIRegular date;
        public ImageView roundedImageView;

        public MyViewHolder(View view) {
            super(view);
            container_news = (RelativeLayout) view.findViewById(R.id.container_news);
            title = (SFUISemiBold) view.findViewById(R.id.title);
            date = (SFUIRegular) view.findViewById(R.id.date);
            roundedImageView = (ImageView) view.findViewById(R.id.roundedImageView);
        }

    }


    public NewsAdapter(Context ctx, List<NewsModel> moviesList) {
        this.moviesList = moviesList;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType returns only the four constants, so the default branch is not reached. A
        // new view type without its own case would leave itemView null when the holder is built.
        View itemView = null;
        switch (viewType) {
            case NEWS_1:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_news_1, parent, false);
                break;
            case NEWS_2:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_news_2, parent, false);
                break;
            case NEWS_3:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_news_3, parent, false);
                break;
            case NEWS_4:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_news_4, parent, false);
                break;
            default:
                break;
        }

        // Every one of the four layouts must contain container_news as a RelativeLayout, plus
        // title, date and roundedImageView, because the holder looks up all of them whatever the
        // type.
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        NewsModel stock = moviesList.get(position);
        holder.title.setText(stock.getTitle());
        holder.date.setText(stock.getDate());

        holder.container_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras, so every row opens the same detail screen with no
                // article data.
                Intent intent  = new Intent(ctx,NewsDetail.class);
                ctx.startActivity(intent);
            }
        });

        // Positions 0 to 6 map to news1 through news7. Position 7 and beyond keep whatever image
        // the inflated or recycled view already shows.
        if(position == 0){
            holder.roundedImageView.setImageResource(R.drawable.news1);
        }else if(position == 1){
            holder.roundedImageView.setImageResource(R.drawable.news2);
        } else if(position == 2){
            holder.roundedImageView.setImageResource(R.drawable.news3);
        } else if(position == 3){
            holder.roundedImageView.setImageResource(R.drawable.news4);
        } else if(position == 4){
            holder.roundedImageView.setImageResource(R.drawable.news5);
        }else if(position == 5){
            holder.roundedImageView.setImageResource(R.drawable.news6);
        }else if(position == 6){
            holder.roundedImageView.setImageResource(R.drawable.news7);
        }
    }


    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 4 satisfies 2 < 4 < 7 and gets NEWS_3, while position 7 falls
        // through to NEWS_4.
        if (position == 0) {
            return NEWS_1;
        } else if (position == 1 || position == 2) {
            return NEWS_2;
        } else if (position > 2 && position < 7) {
            return NEWS_3;
        } else {
            return NEWS_4;
        }
    }
}
