/*
 * Row-click callback of the SDK's list adapters.
 */
package com.zenrotor.sdkcore.listener;

public interface ItemClickListener {

    void onItemClick(int position);
}
