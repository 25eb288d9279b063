/*
 * Lists PayType payment options in a RecyclerView: each row has an icon loaded with Glide, a name,
 * and a radio button that mirrors the item's choice flag. Tapping the radio button reports the row
 * position to an IPayChoiceListener. The adapter never changes a choice flag itself, so the
 * listener must update the list and refresh the adapter for the selection to move. setListener
 * must be called before any row can be tapped, because the click handler calls the listener
 * directly.
 */
package com.zenrotor.sdkcore.domain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.domain.pojo.PayType;

import java.util.List;

public class PayAdapter extends RecyclerView.Adapter<PayAdapter.ViewHolder> {

    private Context context;


    private int width;

    private List<PayType> payTypes;

    private int benefitType;

    private float gmCnt;


    public PayAdapter(Context context, RecyclerView recyclerView,int width, int benefitType, List<PayType> payTypes, float gmCnt) {
        this.context = context;
        this.width = width;
        this.benefitType = benefitType;
        this.payTypes = payTypes;
        this.gmCnt = gmCnt;
        // The owning RecyclerView is kept so a click can check whether a layout pass is running.
        mRecyclerView = recyclerView;
    }

    @Override
    public PayAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.huo_item_pay, null);
        return new ViewHolder(rootView);
    }

    private RecyclerView mRecyclerView;

    @Override
    public void onBindViewHolder(PayAdapter.ViewHolder holder, final int position) {
        PayType payType = payTypes.get(position);
        Glide.with(context)
                .load(payType.getIcon())
                .into(holder.imageView);

        holder.tvPayName.setText(payType.getName());

        // The checked state comes only from the model, so a recycled row always shows the state of
        // the item it now holds.
        holder.radioButton.setChecked(payType.isChoice());

        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // If the click arrives while the RecyclerView is computing layout, the callback is
                // deferred with post to a later turn of the message loop. RecyclerView throws
                // IllegalStateException if a listener calls a notify method during layout.
                if (mRecyclerView.isComputingLayout()) {

                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // position is the value captured when the row was bound, not re-read
                            // when this Runnable runs.
                            listener.click(position);
                        }
                    });

                } else {


                    listener.click(position);
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        // payTypes must be non-null here, since size is called without a check.
        return payTypes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView tvPayName;
        FrameLayout flChoice;
        LinearLayout llRoot;
        RadioButton radioButton;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.huo_iv_pay);
            tvPayName = itemView.findViewById(R.id.huo_tv_pay_name);
            flChoice = itemView.findViewById(R.id.huo_ll_choice);
            llRoot = itemView.findViewById(R.id.ll_root);
            radioButton = itemView.findViewById(R.id.huo_sdk_rb);
        }
    }

    private IPayChoiceListener listener;

    public void setListener(IPayChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for a tapped payment row; pos indexes the list passed to the constructor.
     */
    public interface IPayChoiceListener {
        void click(int pos);
    }
}
