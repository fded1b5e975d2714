/*
 * Renders the home screen's level names as clickable tabs and reports the tapped position to one
 * listener. The highlighted tab is not stored in the adapter: every bind compares the level with
 * the tab saved in SessionUtils. After the saved tab changes, the caller must rebind (for example
 * with notifyDataSetChanged) for the colours to move.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.SessionUtils;

/**
 * The level tabs of the home screen. The saved tab (SessionUtils.getTabValue) is drawn light on
 * dark, the others dark on light.
 */
public class TabViewAdapter extends RecyclerView.Adapter<TabViewAdapter.MyViewHolder> {
    /**
     * Parsed once for the class. The selected tab uses it as its background, the others as their
     * text colour.
     */
    private static final int BLUE = Color.parseColor("#0D47A1");
    List<String> list;
    private Context mContext;
    /**
     * Null until set; taps are then ignored.
     */
    OnItemClickListener mItemClickListener;

    public TabViewAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.list = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_tab;

        public MyViewHolder(View view) {
            super(view);
            tv_tab = view.findViewById(R.id.tv_tab);
            tv_tab.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // Position can be NO_POSITION (-1) if the row is gone before the tap is handled.
                mItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String level = list.get(position);
        // The match is exact and case-sensitive. When no tab is saved, or the saved value matches
        // no level, every tab is drawn unselected.
        boolean selected = level.equals(SessionUtils.getInstance(mContext).getTabValue());
        holder.tv_tab.setText(level);
        holder.tv_tab.setSelected(selected);
        holder.tv_tab.setBackgroundColor(selected ? BLUE : Color.WHITE);
        holder.tv_tab.setTextColor(selected ? Color.WHITE : BLUE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
