/*
 * Shows a list of CertType entries in a RecyclerView, one row per entry with its cert text and a
 * checkbox. Only the row whose index equals the position given at construction is checked. Clicks
 * change nothing here; each click passes the row's current position to an optional
 * ItemClickListener.
 */
package com.zenrotor.sdkcore.domain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.domain.pojo.CertType;
import com.zenrotor.sdkcore.listener.ItemClickListener;

import java.util.List;

public class CertTypeAdapter extends RecyclerView.Adapter<CertTypeAdapter.ViewHolder> {
    private Context context;
    private List<CertType> certTypes;
    private ItemClickListener listener;
    /**
     * Index of the checked row. It is set only by the constructor, so moving the check needs a new
     * adapter.
     */
    private int currentPos = 0;

    public CertTypeAdapter(Context context, List<CertType> certTypes, int pos) {
        this.context = context;
        this.certTypes = certTypes;
        this.currentPos = pos;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CertTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.huo_item_cert_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CertTypeAdapter.ViewHolder holder, int position) {
        holder.tvTitle.setText(certTypes.get(position).cert);
        // Every bound row is set both ways, so a recycled view that was checked for another
        // position gets cleared.
        holder.cb.setChecked(currentPos == position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // The position is read at click time instead of using the bind-time position,
                    // so it stays right after items shift. It can be RecyclerView.NO_POSITION
                    // while the row is being removed.
                    listener.onItemClick(holder.getAdapterPosition());
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return certTypes != null ? certTypes.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public CheckBox cb;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            cb = itemView.findViewById(R.id.huo_sdk_cb);
        }
    }
}
