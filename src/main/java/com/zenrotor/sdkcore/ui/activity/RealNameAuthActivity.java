/*
 * Shows the real-name certification screen, and while it is alive it updates the certificate text
 * from ChangeCertEvent messages posted on the default EventBus; a static flag tells other code
 * whether it is on screen.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.base.BaseActivity;
import com.zenrotor.sdkcore.domain.pojo.CertType;
import com.zenrotor.sdkcore.event.ChangeCertEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RealNameAuthActivity extends BaseActivity {

    private static final String TAG = RealNameAuthActivity.class.getSimpleName();

    TextView tvCert;

    /**
     * True from onCreate until onDestroy. Being static, it reflects the last instance created or
     * destroyed, not a count of open instances.
     */
    public static boolean isShowing = false;
    private CertType certType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.huo_sdk_include_real_name_auth);

        isShowing = true;
        initView();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        tvCert = findViewById(R.id.tv_cert);
    }

    @Subscribe
    public void changeCertEvent(ChangeCertEvent event) {
        certType = event.getCertType();
        // onCreate looks tvCert up before registering, so it is set when an event arrives.
        tvCert.setText(certType.cert);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowing = false;
        // Unregistering here stops the bus from keeping a reference to the destroyed activity or
        // delivering events to its views.
        EventBus.getDefault().unregister(this);
    }

}
