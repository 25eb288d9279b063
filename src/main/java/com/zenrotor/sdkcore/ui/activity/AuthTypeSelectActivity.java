/*
 * Picker for the identity document type. It lists five fixed types with ids 0 to 4 and highlights
 * the one whose position came in the "POS" extra. A tap posts a ChangeCertEvent with the chosen
 * type on the default EventBus and closes the picker. The static isShowing flag is true from
 * onCreate until onDestroy.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.base.BaseActivity;
import com.zenrotor.sdkcore.domain.adapter.CertTypeAdapter;
import com.zenrotor.sdkcore.domain.pojo.CertType;
import com.zenrotor.sdkcore.event.ChangeCertEvent;
import com.zenrotor.sdkcore.listener.ItemClickListener;
import com.zenrotor.sdkcore.ui.floatview.util.ui.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AuthTypeSelectActivity extends BaseActivity implements ItemClickListener {

    public static boolean isShowing = false;

    RecyclerView recyCertType;

    private List<CertType> certTypes;
    private CertTypeAdapter adapter;
    private int pos = 0; // 当前选中的证件类型位置

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_type_select);
        isShowing = true;
        // initData must run first, because initView hands certTypes and pos to the adapter.
        initData();
        initView();
    }

    private void initData() {
        certTypes = new ArrayList<>();
        certTypes.add(new CertType(0, getResources().getString(R.string.huo_sdk_id_card)));
        certTypes.add(new CertType(1, getResources().getString(R.string.huo_sdk_hk_pass)));
        certTypes.add(new CertType(2, getResources().getString(R.string.huo_sdk_hk_card)));
        certTypes.add(new CertType(3, getResources().getString(R.string.huo_sdk_passport)));
        certTypes.add(new CertType(4, getResources().getString(R.string.huo_sdk_police_card)));
        // POS arrives as a string; when present it must be a decimal position such as "3" for the
        // fourth entry, and when absent or empty the first entry (0) stays selected.
        String posStr = getIntent().getStringExtra("POS");
        if (!TextUtils.isEmpty(posStr)) {
            pos = Integer.parseInt(posStr);
        }
    }

    private void initView() {
        recyCertType = findViewById(R.id.recy_cert_type);
        recyCertType.setLayoutManager(new LinearLayoutManager(this));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ViewHelper.getDrawable(R.drawable.huo_divider_item_decoration));
        recyCertType.addItemDecoration(itemDecoration);

        adapter = new CertTypeAdapter(this, certTypes, pos);
        adapter.setItemClickListener(this);
        recyCertType.setAdapter(adapter);
    }



    @Override
    public void onItemClick(int position) {
        // The position indexes certTypes directly, so the adapter's rows must keep the order built
        // in initData.
        EventBus.getDefault().post(new ChangeCertEvent(certTypes.get(position)));
        this.finish();

    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowing = false;
    }

}
