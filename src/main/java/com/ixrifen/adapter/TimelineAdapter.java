/*
 * Shows articles as a vertical timeline in a RecyclerView: each row gets a title, a relative
 * publish time, a type icon and ruler segments around that icon, spaced by the time gap to the
 * next item. The row whose article id matches the current id is shaded and marked. A tap stores
 * the list on the application object, opens the detail screen at that row's index and finishes the
 * hosting screen two seconds later.
 */
package com.ixrifen.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrifen.EwnApp;
import com.ixrifen.R;
import com.ixrifen.api.models.Content;
import com.ixrifen.gui.NewsDetailActivity;
import com.ixrifen.gui.TimelineListActivity;
import com.ixrifen.net.EwnApiClient;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder> {

    /**
     * Held by reference, not copied; the same list object is handed to the application on click.
     */
    private final List<Content> items;
    /**
     * Must be a TimelineListActivity, because the click handler casts it to one in order to finish
     * it.
     */
    private final Context context;
    /**
     * May be null, in which case no row is highlighted.
     */
    private String currentArticleId;

    public TimelineAdapter(Context context, String aCurrentArticleId, List<Content> items) {
        this.items = items;
        this.currentArticleId = aCurrentArticleId;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    
    @Override
    public void onBindViewHolder(TimelineViewHolder holder, int position) {
        Content item = items.get(position);

        // The first row hides its top ruler and the last row hides its bottom one, so the line
        // starts and ends at an icon; a one-item list hides both.
        if (position == 0) {
            holder.topRulerView.setVisibility(View.INVISIBLE);
        } else {
            holder.topRulerView.setVisibility(View.VISIBLE);
        }

        if (position == items.size() - 1 ) {
            holder.bottomRulerView.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomRulerView.setVisibility(View.VISIBLE);
        }

        holder.titleView.setText(item.getTitle());
        String timePublished = EwnApiClient.formatRelativeTime(context, item.getPublishDate());
        holder.timeView.setText(timePublished);
        //Highlight the current article position
        if (currentArticleId != null && currentArticleId.equals(item.getArticleId())) {
            holder.container.setBackgroundResource(R.color.colorGreyLighter);
            holder.iconView.setImageResource(R.drawable.time_ruler_current);
        } else {
            holder.container.setBackgroundResource(R.color.colorTrueWhite);
            {
                // Matching is case-sensitive: only "Audio" and "Video" get media icons, and
                // anything else, null included, gets the default ruler icon.
                if ("Audio".equals(item.getContentType())) {
                    holder.iconView.setImageResource(R.drawable.ico_audio_dark);
                } else if ("Video".equals(item.getContentType())) {
                    holder.iconView.setImageResource(R.drawable.ico_video_dark);
                } else {
                    holder.iconView.setImageResource(R.drawable.time_ruler_default);
                    holder.iconView.setBackgroundResource(android.R.color.transparent);
                }
            }
        }
        //Calculate minimum height between timeline items
        if(position + 1 < items.size()) {
            // Skipped for the last row; Math.abs makes the gap the same whether the list runs
            // newest first or oldest first.
            Date currentItemDate = EwnApiClient.parseDate(item.getPublishDate());
            Date nextItemDate = EwnApiClient.parseDate(items.get(position+1).getPublishDate());

            long millisDifference = Math.abs(nextItemDate.getTime() - currentItemDate.getTime());
            long hours = TimeUnit.MILLISECONDS.toHours(millisDifference);

            // Hours are whole and truncated: a gap of 72 hours keeps day spacing, 240 gives week
            // spacing and 960 gives month spacing; exactly 210 stays at day and exactly 720 is
            // week.
            int timeSpacing = (int) context.getResources().getDimension(R.dimen.timeline_spacing_day);

            if (hours > 210 && hours <= 720) {
                timeSpacing = (int)context.getResources().getDimension(R.dimen.timeline_spacing_week);
            } else if (hours > 720) {
                timeSpacing = (int)context.getResources().getDimension(R.dimen.timeline_spacing_month);
            }

            holder.bottomRulerView.setMinimumHeight(timeSpacing);
        }
        //Open the clicked item in detail screen
        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Open the detail screen for this article
                Intent intent = new Intent(context, NewsDetailActivity.class);
                // The listener captures this bind's position, and the extras' keys, including the
                // spelling "contentPostition", must match the keys the detail screen reads.
                intent.putExtra("categoryName", "Timeline");

                intent.putExtra("contentPostition", position);

                intent.putExtra("useGlobalContentList", true);

                intent.putExtra("source", "Timeline");
                EwnApp application = (EwnApp)context.getApplicationContext();
                //Keep track of current feed
                application.setPendingContent(items);
                // If a detail screen is already in the task, it is brought to the front instead of
                // a new one being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                application.setPendingContent(items);
                
                context.startActivity(intent);
                //Destroy this activity after 2 seconds
                Handler handler = new Handler();
                // The no-argument Handler binds to the looper of the clicking thread, the main
                // thread, so finish runs on the UI thread after startActivity has already been
                // called.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((TimelineListActivity)context).finish();
                    }
                }, 2000);
            }
        });
    }

    @Override
    public TimelineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the layout root must be
        // a ViewGroup for the holder's cast to work.
        View timelineListItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_list_item, parent, false);

        return new TimelineViewHolder(timelineListItemView);
    }

    public class TimelineViewHolder extends RecyclerView.ViewHolder {

        public TextView timeView;
        public TextView titleView;
        public ViewGroup container;
        public ImageView topRulerView;
        public ImageView iconView;
        public ImageView bottomRulerView;

        public TimelineViewHolder(View itemView) {
            super(itemView);

            // The row root is both the click target and the view whose background marks the
            // current article.
            container = (ViewGroup)itemView;
            timeView = (TextView)itemView.findViewById(R.id.tvTime);
            titleView = (TextView)itemView.findViewById(R.id.tvTitle);
            topRulerView = (ImageView)itemView.findViewById(R.id.imgTimeRulerTop);
            bottomRulerView = (ImageView)itemView.findViewById(R.id.imgTimeRulerBottom);
            iconView = (ImageView)itemView.findViewById(R.id.imgTimeRulerIcon);
        }
    }
}
