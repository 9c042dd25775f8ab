/*
 * Shows a list of FestivalBean entries in a RecyclerView and passes a tapped row's entry to one
 * optional listener. Callers supply data with setFestivals and a listener with setClickListener,
 * in either order. Each row finds its text views once, and binding skips any that are missing.
 */
package com.seltano.taihe.calendar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltano.taihe.calendar.R;
import com.seltano.taihe.calendar.bean.FestivalBean;

import java.util.ArrayList;
import java.util.List;

public class FestivalAdapter extends RecyclerView.Adapter<FestivalAdapter.FestivalViewHolder> {
    /**
     * setFestivals stores the caller's list itself, not a copy.
     */
    public List<FestivalBean> festivals = new ArrayList<>();
    /**
     * May stay null, in which case clicks are ignored.
     */
    public OnFestivalClickListener clickListener;

    public interface OnFestivalClickListener {
        void onFestivalClick(FestivalBean festival);
    }

    @NonNull
    @Override
    public FestivalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.m1, parent, false);
        FestivalViewHolder holder = new FestivalViewHolder(view);
        
        // 手动添加点击监听器
        view.setOnClickListener(v -> handleItemClick(holder, v));
        
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FestivalViewHolder holder, int position) {
        FestivalBean festival = festivals.get(position);
        
        // 绑定数据,控件缺失时跳过
        if (holder.dayText != null) holder.dayText.setText(String.valueOf(festival.getDay()));
        // For example, month 9 is shown as "9月".
        if (holder.monthText != null) holder.monthText.setText(festival.getMonth() + "月");
        if (holder.nameText != null) holder.nameText.setText(festival.getFestivalName());
        if (holder.detailText != null) holder.detailText.setText(festival.getFestivalDateDetail());
        // Shows the raw count, so daysLeft 12 gives "12", with no unit added here.
        if (holder.countdownText != null) holder.countdownText.setText(String.valueOf(festival.getDaysLeft()));
        
        // 处理独有的农历标签
        if (holder.tagText != null) {
            // Visibility is set in both branches because a recycled holder may still show the tag
            // from a lunar entry bound earlier.
            if (festival.isLunar()) {
                holder.tagText.setVisibility(View.VISIBLE);
                holder.tagText.setText("农历");
            } else {
                holder.tagText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return festivals.size();
    }

    /**
     * Forces a full rebind, since no diff between the old and new lists is computed.
     */
    public void setFestivals(List<FestivalBean> festivals) {
        this.festivals = festivals;
        notifyDataSetChanged();
    }

    public void setClickListener(OnFestivalClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Any field can stay null if the layout lacks that view or the lookup threw.
     */
    public static class FestivalViewHolder extends RecyclerView.ViewHolder {
        public TextView dayText;
        public TextView monthText;
        public TextView nameText;
        public TextView tagText;
        public TextView detailText;
        public TextView countdownText;

        public FestivalViewHolder(@NonNull View itemView) {
            super(itemView);
            try {
                // 先尝试用 tag 查找,找不到再按资源名查找
                dayText = itemView.findViewWithTag("tv_festival_day");
                if (dayText == null) dayText = findTextView(itemView, "tv_festival_day");
                
                monthText = findTextView(itemView, "tv_festival_month");
                nameText = findTextView(itemView, "tv_festival_name");
                tagText = findTextView(itemView, "tv_festival_tag");
                detailText = findTextView(itemView, "tv_festival_date_detail");
                countdownText = findTextView(itemView, "tv_festival_countdown");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * getIdentifier returns 0 for an unknown name, so null is returned. findViewById can also
         * give null if that id is not inside this row.
         */
        public final TextView findTextView(View view, String name) {
            try {
                int id = view.getContext().getResources().getIdentifier(name, "id", view.getContext().getPackageName());
                if (id != 0) return view.findViewById(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    // 处理列表项点击,回调给监听器
    private void handleItemClick(FestivalViewHolder holder, View view) {
        // NO_POSITION appears while a row is being removed or before layout catches up, and such
        // clicks are dropped.
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && clickListener != null) {
            FestivalBean festival = festivals.get(position);
            clickListener.onFestivalClick(festival);
        }
    }
}
