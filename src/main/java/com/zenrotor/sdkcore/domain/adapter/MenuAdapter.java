/*
 * The user-centre menu: one row per FloatItem name. A click highlights the row and passes its
 * position to the ItemClickListener; the first row starts selected.
 */
package com.zenrotor.sdkcore.domain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.domain.pojo.FloatItem;
import com.zenrotor.sdkcore.listener.ItemClickListener;

import java.util.List;

/**
 * Binds each FloatItem's name into a row and tracks a single selected index. A click moves the
 * index, asks the RecyclerView to rebind only the old and new rows, then reports the position. The
 * list is stored as passed in, so a caller that changes it must notify the adapter itself.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    private static final int COLOR_SELECTED = 0xFFFF8800;
    private static final int COLOR_NORMAL = 0xFF333333;

    private Context context;
    private List<FloatItem> items;
    private ItemClickListener listener;
    /**
     * An index into items, not a row id; inserting or removing items does not adjust it.
     */
    private int selectedPos = 0;

    public MenuAdapter(Context context, List<FloatItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.huo_sdk_item_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Colours come from selectedPos on every bind, so a recycled row view never keeps an
        // earlier row's highlight.
        boolean selected = position == selectedPos;
        holder.tvName.setText(items.get(position).getName());
        holder.tvName.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        holder.itemView.setBackgroundColor(selected ? Color.WHITE : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than using the bound position, which goes stale once
                // rows move; NO_POSITION means the row is being removed, so the click is dropped.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                int old = selectedPos;
                selectedPos = pos;
                // Both rows are rebound, so the old one loses the highlight and the new one gains
                // it; clicking the row already selected just rebinds that row twice.
                notifyItemChanged(old);
                notifyItemChanged(pos);
                if (listener != null) {
                    listener.onItemClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return items != null ? items.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.huo_sdk_tv_menu_name);
        }
    }
}
