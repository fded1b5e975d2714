/*
 * Binds PostBean rows into RecyclerView cards and forwards taps to the one listener set through
 * setOnItemClickListener. The adapter keeps the caller's list reference, so the caller changes
 * rows by editing that list and notifying the adapter. Each bind reads the dev flag from
 * SessionUtils again, so switching dev mode shows or hides the push control on the next rebind.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import playing11.dreamguru.fantasy_team_prediction_news_tips.model.PostBean;
import playing11.dreamguru.fantasy_team_prediction_news_tips.networkutils.ApiHelper;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.AppUtils;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.SessionUtils;

/**
 * The posts of the home screen: title, first image and deadline. A tap on the row reports false,
 * a tap on its push control, shown in dev mode only, reports true.
 */
public class ListViewAdapter extends RecyclerView.Adapter<ListViewAdapter.MyViewHolder> {
    /**
     * The caller's own list, read at every bind and count, so its size must match what the adapter
     * was last told.
     */
    List<PostBean> list;
    private Context mContext;
    /**
     * Null until set; taps are then ignored.
     */
    OnItemClickListener mItemClickListener;

    public ListViewAdapter(Context context, List<PostBean> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * One holder serves both clickable views, and onClick tells them apart by identity.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout rl_main;
        ImageView iv_banner, iv_push;
        TextView tv_title, tv_time;

        public MyViewHolder(View view) {
            super(view);
            rl_main = view.findViewById(R.id.rl_main);
            iv_banner = view.findViewById(R.id.iv_banner);
            iv_push = view.findViewById(R.id.iv_push);
            tv_title = view.findViewById(R.id.tv_title);
            tv_time = view.findViewById(R.id.tv_time);
            rl_main.setOnClickListener(this);
            iv_push.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout is
                // pending, and the listener receives it unchanged; the boolean is true only for a
                // tap on iv_push.
                mItemClickListener.onItemClick(view, getAdapterPosition(), view == iv_push);
            }
        }
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            PostBean post = list.get(position);
            holder.tv_title.setText(post.getTitle());
            // The deadline is held as epoch milliseconds in text. Long.valueOf throws on null or
            // non-numeric text, and the catch below absorbs it, skipping the remaining steps of
            // this bind.
            holder.tv_time.setText("\uD83D\uDD52 Deadline : " + AppUtils.getMilliesToStr2(Long.valueOf(post.getDeadLine())));
            // Read per bind, so the control's visibility follows the current dev setting.
            holder.iv_push.setVisibility(SessionUtils.getInstance(mContext).isDev() ? View.VISIBLE : View.GONE);
            // A row with no image URL makes no Picasso call. localUrl lets a configured base host
            // serve the images as well.
            if (post.getImgUrl() != null && post.getImgUrl().length() > 0)
                Picasso.get().load(ApiHelper.localUrl(post.getImgUrl())).into(holder.iv_banner);
        } catch (Exception ex) {
            // Any failure while binding one row is only logged, so a bad post cannot stop the list
            // from drawing.
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, boolean isPushClicked);
    }
}
