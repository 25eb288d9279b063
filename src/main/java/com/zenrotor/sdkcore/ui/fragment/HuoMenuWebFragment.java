/*
 * A user-centre page for one float-menu item: a HuoWebView loading the item's url, with the SDK's
 * "huo" JavaScript bridge (account calls only).
 */
package com.zenrotor.sdkcore.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrotor.sdkcore.util.UserHandler;
import com.zenrotor.sdkweb.js.JSCommonApi;
import com.zenrotor.sdkweb.view.HuoWebView;

public class HuoMenuWebFragment extends Fragment {

    private static final String ARG_URL = "url";
    /** Kept as given; the only caller passes false and nothing reads it yet. */
    private static final String ARG_FLAG = "flag";

    private HuoWebView webView;

    public static HuoMenuWebFragment newInstance(String url, boolean flag) {
        HuoMenuWebFragment fragment = new HuoMenuWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putBoolean(ARG_FLAG, flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new HuoWebView(getActivity());
        JSCommonApi jsCommonApi = new JSCommonApi(getActivity(), webView, "andsdk");
        jsCommonApi.setIUserHandler(new UserHandler(getActivity()));
        webView.addJavascriptInterface(jsCommonApi, "huo");

        String url = getArguments() == null ? null : getArguments().getString(ARG_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
