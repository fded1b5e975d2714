/*
 * Binds one NSBean to each row of a RecyclerView, showing its level name, a description derived
 * from its priority, and a switch that is off only for priority 1. Tapping a row passes that row's
 * level to the OnItemClickListener set through setOnItemClickListener; SettingsActivity uses this
 * to open that level's settings screen.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.settings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import playing11.dreamguru.fantasy_team_prediction_news_tips.R;
import playing11.dreamguru.fantasy_team_prediction_news_tips.model.NSBean;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.AppUtils;

public class NotificationSettingAdapter extends RecyclerView.Adapter<NotificationSettingAdapter.MyViewHolder>{
    /**
     * Rows follow the order of this list; the adapter keeps the list it is given and reads it on
     * every bind and click.
     */
    List<NSBean> list ;
    Context context;
    /**
     * Null until setOnItemClickListener is called, and row clicks are ignored while it is null.
     */
    OnItemClickListener mItemClickListener;

    public NotificationSettingAdapter(Context context,List<NSBean> list) {
        this.context=context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.notification_setting_view, parent, false);
        return new NotificationSettingAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final NSBean bean = list.get(position);
        holder.tv_level.setText(bean.getLevel());
        // The description text is derived from the priority by AppUtils.getNotificationStatus.
        holder.tv_description.setText(AppUtils.getNotificationStatus(bean.getPriority()));
        // Priority 1 means notifications are off for this level
        if(bean.getPriority()==1){
            holder.sc_notification.setChecked(false);
        }
        else{
            // Any other priority, such as 2, 3 or 4, shows the switch on; no listener is set on
            // the switch, so it only displays state.
            holder.sc_notification.setChecked(true);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        TextView tv_level,tv_description;
        SwitchCompat sc_notification;
        RelativeLayout rl_main;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_level = itemView.findViewById(R.id.tv_level);
            tv_description = itemView.findViewById(R.id.tv_description);
            sc_notification = itemView.findViewById(R.id.sc_notification);
            rl_main = itemView.findViewById(R.id.rl_main);
            // Only the row container takes clicks, and the listener receives the level name of the
            // clicked row, not its position.
            rl_main.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(list.get(getAdapterPosition()).getLevel());
            }
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView never reuses a
        // holder between different positions.
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(String level);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

}
