/*
 * Binds PushBean items to rows from the notification_view layout, showing title, body, level and a
 * clock-prefixed time, and highlights unseen items. Each holder sends taps and long presses on its
 * row to one shared listener, passing the item at the holder's current position and a flag for
 * long presses. The adapter keeps the list reference it was given; NotificationListActivity builds
 * a new adapter each time rather than changing the list.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.notifications;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import playing11.dreamguru.fantasy_team_prediction_news_tips.R;
import playing11.dreamguru.fantasy_team_prediction_news_tips.model.PushBean;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.AppUtils;

public class NotificationViewAdapter extends RecyclerView.Adapter<NotificationViewAdapter.MyViewHolder> {
    List<PushBean> list;
    private Context mContext;
    OnItemClickListener mItemClickListener;

    public NotificationViewAdapter(Context context, List<PushBean> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * The holder is the row's click and long-click listener. It looks up mItemClickListener at
     * click time, so the listener can be set after rows are bound.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView tv_title;
        TextView tv_messages;
        TextView tv_level;
        TextView tv_time;
        RelativeLayout rl_main;

        public MyViewHolder(View view) {
            super(view);
            rl_main = view.findViewById(R.id.rl_main);
            tv_title = view.findViewById(R.id.tv_title);
            tv_messages = view.findViewById(R.id.tv_messages);
            tv_level = view.findViewById(R.id.tv_level);
            tv_time = view.findViewById(R.id.tv_time);
            rl_main.setOnClickListener(this);
            rl_main.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // The position is read when the click happens, so it matches the row even after
                // the holder has been recycled.
                mItemClickListener.onItemClick(view, list.get(getAdapterPosition()), false);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, list.get(getAdapterPosition()), true);
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }

    @Override
    @NonNull
    public NotificationViewAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_view, parent, false);

        return new NotificationViewAdapter.MyViewHolder(itemView);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewAdapter.MyViewHolder holder, int position) {
        // Any exception while binding, for example a non-numeric time string in Long.valueOf, is
        // printed and leaves the row partly filled.
        try {
            PushBean pushObj = list.get(position);
            holder.tv_title.setText(pushObj.getTitle().trim());
            holder.tv_messages.setText(pushObj.getBody().trim());
            holder.tv_level.setText(pushObj.getLevel());

            // Rows with a "/p/" URL or one of two fixed ids show their own currentTime. Other rows
            // show "Deadline :" with the deadline when it is non-blank. Otherwise they show the
            // current time, so a deadline of "  " trims to length 0 and displays now.
            if (pushObj.getPostUrl().contains("/p/")||pushObj.getLinkId().equalsIgnoreCase("AppUpdate/posts/0000011100000011")
                    ||pushObj.getLinkId().equalsIgnoreCase("Promotional/posts/0000011100000066")) {
                holder.tv_time.setText("\uD83D\uDD52 " + AppUtils.getMilliesToStr2(Long.valueOf(pushObj.getCurrentTime())));
            } else {
                if (pushObj.getDeadLine() != null && pushObj.getDeadLine().trim().length() > 0) {
                    holder.tv_time.setText("\uD83D\uDD52 Deadline : " + AppUtils.getMilliesToStr2(Long.valueOf(pushObj.getDeadLine())));
                } else {
                    holder.tv_time.setText("\uD83D\uDD52 " + AppUtils.getMilliesToStr2(System.currentTimeMillis()));
                }
            }

            // Only an isSeen value of exactly "0" (case-insensitive) is highlighted. Every other
            // value clears the background with resource 0, which is needed because recycled
            // holders keep their earlier background.
            if (pushObj.getIsSeen().equalsIgnoreCase("0")){
                holder.rl_main.setBackgroundResource(R.drawable.bg_focus);
            }else{
                holder.rl_main.setBackgroundResource(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null here; the activity passes an empty list when there is no data.
        return list.size();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, PushBean pushBean, boolean isLong);
    }

}
