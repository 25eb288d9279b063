/*
 * The "Mine" page of the user centre: the signed-in account name (the last saved account when the
 * current login was an account/password one, else just "logged in") and a logout button, which
 * closes the user centre and logs out through ZenroTorManager.
 */
package com.zenrotor.sdkcore.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.game.sdk.db.LoginControl;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.UserInfo;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.ZenroTorManager;

public class HuoMenuMineFragment extends Fragment {

    public static HuoMenuMineFragment newInstance() {
        return new HuoMenuMineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.huo_sdk_fragment_menu_mine, container, false);
        TextView tvAccount = root.findViewById(R.id.huo_sdk_tv_mine_account);
        View btnLogout = root.findViewById(R.id.huo_sdk_btn_mine_logout);

        boolean login = LoginControl.isLogin();
        tvAccount.setText(login ? accountText() : getString(R.string.huo_sdk_mine_not_login));
        btnLogout.setVisibility(login ? View.VISIBLE : View.GONE);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                ZenroTorManager.getInstance().logout();
            }
        });
        return root;
    }

    private String accountText() {
        // Only an account/password login ("common") saves the account it used.
        if ("common".equals(SPUtils.getInstance().getString("fast_login"))) {
            UserInfo last = UserLoginInfodao.getInstance(getActivity()).getUserInfoLast();
            if (last != null && !TextUtils.isEmpty(last.username)) {
                return getString(R.string.huo_sdk_mine_account, last.username);
            }
        }
        return getString(R.string.huo_sdk_mine_logged_in);
    }
}
