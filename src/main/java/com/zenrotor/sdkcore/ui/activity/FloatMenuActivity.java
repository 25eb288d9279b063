/*
 * Menu panel for the floating button. The left list shows a "mine" entry followed by the float
 * items from FloatInfo, and the content area shows the matching fragment. Fragment 0 is the mine
 * page and fragment i is a web page for float item i - 1, so list positions map straight to
 * fragment indices. Switching hides the current fragment and shows or adds the next one, which
 * keeps each loaded page alive, and a tap outside the panel closes it.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.domain.adapter.MenuAdapter;
import com.zenrotor.sdkcore.domain.pojo.FloatInfo;
import com.zenrotor.sdkcore.domain.pojo.FloatItem;
import com.zenrotor.sdkcore.listener.ItemClickListener;
import com.zenrotor.sdkcore.ui.floatview.util.DisplayUtil;
import com.zenrotor.sdkcore.ui.fragment.HuoMenuMineFragment;
import com.zenrotor.sdkcore.ui.fragment.HuoMenuWebFragment;

import java.util.ArrayList;
import java.util.List;

public class FloatMenuActivity extends Activity implements ItemClickListener, View.OnClickListener {

    public static boolean isShowing = false;

    private static final String TAG = FloatMenuActivity.class.getSimpleName();

    LinearLayout llRoot;
    LinearLayout llOutside;
    RecyclerView recyMenu;


    private MenuAdapter menuAdapter;
    /**
     * Built once in initData; its order must match the menu items built in initEvent.
     */
    private List<Fragment> fragments;
    private FloatInfo floatInfo;

    /**
     * Index of the visible fragment; it starts at 0 because initEvent puts fragment 0 into the
     * container.
     */
    private int currentPos = 0; // 当前显示的fragment位置

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_menu);
        isShowing = true;
        initData();
        initView();
        initEvent();
    }

    /**
     * Data
     * */
    private void initData() {
        fragments = new ArrayList<>();
        fragments.add(HuoMenuMineFragment.newInstance());
        floatInfo = ZenroTorManager.getInstance().getFloatInfo();
        // A null FloatInfo or an empty list leaves only the mine fragment.
        if (floatInfo != null && floatInfo.list!=null && floatInfo.list.size() > 0) {
            for (FloatItem data : floatInfo.list) {
                fragments.add(HuoMenuWebFragment.newInstance(data.getUrl(),false));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * View
     * */
    private void initView() {
        llRoot = findViewById(R.id.ll_root);
        recyMenu = findViewById(R.id.recy_menu);
        llOutside = findViewById(R.id.ll_outside);
        llOutside.setOnClickListener(this);
        ViewGroup.LayoutParams layoutParams = llRoot.getLayoutParams();
        // The panel takes half the screen height, e.g. 960 px on a 1920 px screen.
        layoutParams.height = DisplayUtil.getScreenHeight() / 2;
        llRoot.setLayoutParams(layoutParams);
        recyMenu.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Events
     * */
    private void initEvent() {

        // 第一项为"我的"
        List<FloatItem> items = (floatInfo != null && floatInfo.list != null) ? new ArrayList<FloatItem>(floatInfo.list) : new ArrayList<FloatItem>();
        FloatItem menuItem = new FloatItem();
        menuItem.setName(getResources().getString(R.string.huo_sdk_mine));
        // The list is copied so the inserted mine item leaves floatInfo.list unchanged; float
        // items [A, B] give the menu [mine, A, B], matching fragments [mine, web A, web B].
        items.add(0, menuItem);

        menuAdapter = new MenuAdapter(this, items);
        menuAdapter.setItemClickListener(this);
        recyMenu.setAdapter(menuAdapter);


        if (fragments.size() > 0) {
            // Adds the mine page as the starting content; later switches use hide and show, so it
            // is never removed.
            getFragmentManager().beginTransaction().replace(R.id.fl_container, fragments.get(0)).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the transition used as the activity closes.
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
        super.onBackPressed();
    }

    public void closeOnOutsideClick() {
        finish();
    }

    @Override
    public void onItemClick(int position) {
        showFragment(position);
    }

    private void showFragment(int nextPos) {

        // Tapping the entry already shown does nothing.
        if (currentPos == nextPos) return;

        // A page added earlier is only shown again, which keeps its state; on the first visit it
        // is added to fl_container.
        if (fragments.get(nextPos).isAdded()) {
            getFragmentManager().beginTransaction()
                    .hide(fragments.get(currentPos))
                    .show(fragments.get(nextPos))
                    .commit();
        } else {
            getFragmentManager().beginTransaction()
                    .hide(fragments.get(currentPos))
                    .add(R.id.fl_container, fragments.get(nextPos))
                    .commit();
        }
        currentPos = nextPos;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowing = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_outside) {
            closeOnOutsideClick();
        }
    }
}
