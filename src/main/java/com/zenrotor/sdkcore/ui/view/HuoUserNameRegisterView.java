/*
 * Registration screen for a user-chosen username, or for a quick account the server generates,
 * inside the UserActivity's view stack. switchUI must run first: it records the mode and either
 * clears the fields, or fetches a generated username (and sometimes a password) through reGone and
 * shows the password in plain text. clickConfirm checks the form and sends a Mem to
 * ZenroTorManager.reg. On success it reports a login, and in quick mode it first hands the panel and
 * account to ViewUtil to save a picture. Navigation goes through the shared ViewStackManager
 * singleton. Helpers that draw a view into a bitmap and write it as a JPEG to external storage are
 * also here.
 */
package com.zenrotor.sdkcore.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.SdkConfig;
import com.zenrotor.sdkcore.domain.BaseServerCallback;
import com.zenrotor.sdkcore.domain.NetworkApi;
import com.zenrotor.sdkcore.domain.pojo.Mem;
import com.zenrotor.sdkcore.domain.pojo.User;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkcore.ui.activity.WebViewActivity;
import com.zenrotor.sdkcore.ui.floatview.util.DisplayUtil;
import com.zenrotor.sdkcore.util.DialogUtil;
import com.zenrotor.sdkcore.util.EditTextUtil;
import com.zenrotor.sdkcore.util.LanguageUtil;
import com.zenrotor.sdkcore.util.ViewUtil;
import com.zenrotor.sdkjar.util.RegExpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HuoUserNameRegisterView extends FrameLayout implements View.OnClickListener {

    /**
     * Mode values accepted by switchUI; the phone registration view passes these same numbers.
     */
    public static final int TYPE_USERNAME_REGISTER = 1;
    public static final int TYPE_FAST_REGISTER = 2;


    LinearLayout zenroTorRlLogin;
    EditText etAccount;
    EditText etPwd;
    TextView zenroTorTitleText;
    CheckBox cbZenroTorShowPwd;
    LinearLayout llAgreement;
    CheckBox cbAgreement;
    TextView tvAgreement;
    TextView tvGotoAgreement;
    Button btnConfirm;
    ImageView iv_back, iv_close;
    /**
     * Set by switchUI. When true, the back arrow goes to the email registration view; when false,
     * it returns to the login view.
     */
    private boolean isBack;
    private ViewStackManager viewStackManager;
    /**
     * Read in the registration success callback to decide whether a picture is saved. It stays 0
     * until switchUI runs.
     */
    private int registerType;

    public HuoUserNameRegisterView(Context context) {
        this(context, null);
    }

    public HuoUserNameRegisterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuoUserNameRegisterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.huo_sdk_include_quick_reg, this);

        zenroTorRlLogin = findViewById(R.id.huo_sdk_rl_login);
        etAccount = findViewById(R.id.et_account);
        etPwd = findViewById(R.id.et_pwd);
        zenroTorTitleText = findViewById(R.id.huo_sdk_title_text);

        cbZenroTorShowPwd = findViewById(R.id.huo_sdk_cb_show_pwd);
        cbAgreement = findViewById(R.id.cb_agreement);
        tvAgreement = findViewById(R.id.tv_agreement);
        tvGotoAgreement = findViewById(R.id.tv_goto_agreement);
        llAgreement = findViewById(R.id.ll_agreement);

        btnConfirm = findViewById(R.id.huo_sdk_btn_confirm);
        btnConfirm.setOnClickListener(this);

        iv_back = findViewById(R.id.iv_back);
        iv_close = findViewById(R.id.huo_iv_close);
        iv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvGotoAgreement.setOnClickListener(this);

        // Every change of the show-password box reapplies the transformation on the password
        // field.
        cbZenroTorShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pwdCheckChanged();
            }
        });

        // Sets the default title. switchUI later replaces it in both modes.
        initText();


        int minScreen = Math.min(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
        zenroTorRlLogin.getLayoutParams().width = minScreen - SizeUtils.dp2px(48f) * 2;
        viewStackManager = ViewStackManager.getInstance();

        // Called once here so the password field matches the checkbox's starting state before any
        // change event fires.
        pwdCheckChanged();

        EditTextUtil.setEditTextInhibitInputSpace(etAccount);
        EditTextUtil.setEditTextInhibitInputSpace(etPwd);
    }

    private void initText() {
        zenroTorTitleText.setText(LanguageUtil.getLanguage("phone_reg"));
        etAccount.setHint(LanguageUtil.getLanguage("huo_hint_account"));
        etPwd.setHint(LanguageUtil.getLanguage("huo_hint_password"));
        tvAgreement.setText(LanguageUtil.getLanguage("huo_sdk_agree"));
        tvGotoAgreement.setText(LanguageUtil.getLanguage("huo_sdk_register_agreement"));
        btnConfirm.setText(LanguageUtil.getLanguage("login_game"));
    }

    /**
     * Any type other than 1 or 2 only stores the type and back flag and leaves the fields and
     * title as they are.
     */
    public void switchUI(int type, boolean isBack) {
        registerType = type;
        this.isBack = isBack;
        if (type == TYPE_USERNAME_REGISTER) {
            zenroTorTitleText.setText(LanguageUtil.getLanguage("username_register"));
            etAccount.setText("");
            etPwd.setText("");
        } else if (type == TYPE_FAST_REGISTER) {
            // Checking the box fires the listener, so the generated password is shown in plain
            // text.
            cbZenroTorShowPwd.setChecked(true);
            ZenroTorManager.getInstance().reGone(new BaseServerCallback<User>() {
                @Override
                public void onSuccess(User result, String msg) {
                    // Moves the cursor to the end of the filled-in username.
                    etAccount.setText(result.username);
                    etAccount.setSelection(etAccount.getText().length());
                    // A password is filled in only when the returned user has type 1; otherwise
                    // the password field keeps what it had.
                    if (result.type == 1) {
                        etPwd.setText(result.password);
                    }
                }
            });
            zenroTorTitleText.setText(LanguageUtil.getLanguage("huo_sdk_try_play"));
        }
    }

    void backLogin() {
        // Shows the phone registration view and removes this one.
        viewStackManager.showView(getUserActivity().getHuoMobileRegisterView());
        viewStackManager.removeView(this);
    }

    void backEmailLogin() {
        viewStackManager.showView(getUserActivity().getHuoEmailRegisterView());
        viewStackManager.removeView(this);
    }

    void close() {
        viewStackManager.showView(getUserActivity().getHuoLoginView());
        viewStackManager.removeView(this);
    }


    public void pwdCheckChanged() {
        // Setting a transformation method moves the cursor, so the cursor is put back at the end
        // of the text.
        etPwd.setTransformationMethod(cbZenroTorShowPwd.isChecked() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        etPwd.setSelection(etPwd.getText().length());
    }

    /**
     * 注册到服务器
     */
    void clickConfirm() {
        // Read once into finals so the callback reports exactly the values that were sent.
        final String account = etAccount.getText().toString().trim();
        final String password = etPwd.getText().toString().trim();
        // Checks stop at the first failure with a toast. An account that looks like a mobile
        // number is rejected before the account pattern is checked.
        if (!cbAgreement.isChecked()) {
            Toast.makeText(getUserActivity(), R.string.huo_sdk_user_agreement, Toast.LENGTH_SHORT).show();
            return;
        }
        if (RegexUtils.isMobileSimple(account)) {
            Toast.makeText(getUserActivity(), R.string.huo_sdk_letter_and_number, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegExpUtil.isMatchAccount(account)) {
            Toast.makeText(getUserActivity(), R.string.huo_sdk_account_six, Toast.LENGTH_SHORT).show();
            return;
        }

        if (password.length() < 6) {
            Toast.makeText(getUserActivity(), R.string.huo_sdk_password_six, Toast.LENGTH_SHORT).show();
            return;
        }

        if (RegExpUtil.isSimplePassword(password)) {
            Toast.makeText(getUserActivity(), R.string.huo_sdk_password, Toast.LENGTH_SHORT).show();
            return;
        }

        // A failed password-pattern check shows the same huo_sdk_account_six message as a failed
        // account check.
        if (!RegExpUtil.isMatchPassword(password)) {
            Toast.makeText(getUserActivity(), R.string.huo_sdk_account_six, Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.equals(account)) {
            Toast.makeText(getUserActivity(), R.string.huo_sdk_account_password_same, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both callbacks below dismiss this dialog.
        DialogUtil.showDialog(getContext(), getContext().getString(R.string.huo_sdk_loginning));

        ZenroTorManager.getInstance().reg(new Mem(account, password), new BaseServerCallback<User>() {
            @Override
            public void onSuccess(User user, String msg) {
                // Like the phone view, this hides itself before the activity finishes.
                setVisibility(GONE);
                DialogUtil.dismissDialog();
                if (user != null) {
                    // Only the quick mode saves a picture, and it does so before the activity
                    // finishes.
                    if (registerType == TYPE_FAST_REGISTER) {

                        // Passes the whole panel and the account to ViewUtil.
                        ViewUtil.applyStoragePermissionAndSavePic(zenroTorRlLogin, account);
                    }

                    // Clears HAS_CHANGE_ACCOUNT, then reports the values captured before the
                    // request.
                    SdkConfig.HAS_CHANGE_ACCOUNT = false;
                    getUserActivity().callBackFinish();
                    ZenroTorManager.getInstance().loginSuccess(account, password, user);

                } else {
                    getUserActivity().callBackFinish();
                    // A null user counts as a failed login, reported with code -1.
                    ZenroTorManager.getInstance().loginError(-1, getResources().getString(R.string.huo_sdk_login_failed));
                }
            }

            @Override
            public void onError(int code, String msg) {
                DialogUtil.dismissDialog();
            }
        });
    }

    /**
     * 保存截图到相册
     */
    private void savePicToAlbum(final View rlLogin, final String account) {
        // 允许当前窗口保存图片
        rlLogin.setDrawingCacheEnabled(true);
        rlLogin.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rlLogin.setDrawingCacheBackgroundColor(0);
        //获取截图
        Bitmap bitmap = loadBitmapFromView(rlLogin);

        // An exception thrown while saving gets the same failure toast as a false return.
        try {
            if (saveImageToGallery(ZenroTorManager.getInstance().getContext(), bitmap)) {
                Toast.makeText(getContext().getApplicationContext(), R.string.huo_sdk_save_account, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext().getApplicationContext(), R.string.huo_sdk_save_to_ablum_fail, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext().getApplicationContext(), R.string.huo_sdk_save_to_ablum_fail, Toast.LENGTH_SHORT).show();
        }
        // 销毁缓存信息
        rlLogin.destroyDrawingCache();
    }

    /**
     * 保存图片到相册
     *
     * @return 是否保存成功
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "zenrotor";
        // Writes into a "zenrotor" folder at the root of external storage. mkdir creates only that
        // one level.
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Names the file by the current time in milliseconds.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean isSuccess;
            try {
                // 通过io流的方式来压缩保存图片
                isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                // The stream is flushed and closed before the scan broadcast, so the scanner sees
                // the finished file.
                fos.flush();
            } finally {
                fos.close();
            }

            // 保存图片后发送广播通知更新数据库
            Uri uri = Uri.fromFile(file);
            // The scan broadcast is sent even when compression fails, so the file can still show
            // up in the gallery.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            // Returns what compress reported.
            return isSuccess;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 将布层转换成bitmap
     */
    private Bitmap loadBitmapFromView(View view) {
        // Uses the view's current size, so the view must already be laid out. A width or height of
        // 0 makes createBitmap throw IllegalArgumentException.
        int w = view.getWidth();
        int h = view.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // Lays the view out again at the origin with its own size, so it draws at 0,0 on the
        // canvas.
        view.layout(0, 0, w, h);
        view.draw(c);

        return bmp;
    }

    private String getAccount() {
        // Trimmed like the phone view's getters.
        return etAccount.getText().toString().trim();
    }

    /**
     * 密码
     */
    private String getPwd() {
        return etPwd.getText().toString().trim();
    }

    /**
     * 获得容器
     */
    public UserActivity getUserActivity() {
        // Casts whatever activity ViewStackManager holds; any activity that is not a UserActivity
        // throws ClassCastException.
        return (UserActivity) ViewStackManager.getInstance().getActivity();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.huo_sdk_btn_confirm) {
            clickConfirm();
        } else if (view.getId() == R.id.iv_back) {
            // The back arrow's target depends on the flag stored by switchUI.
            if (isBack) {
                backEmailLogin();
            } else {
                close();
            }

        } else if (view.getId() == R.id.huo_iv_close) {
            // Close always returns to the login view, whatever the back flag is.
            close();
        } else if (view.getId() == R.id.tv_agreement) {
            //协议
            cbAgreement.setChecked(!cbAgreement.isChecked());
        } else if (view.getId() == R.id.tv_goto_agreement) {
            //协议
            String url = NetworkApi.getInstance().getAgreementApi();
            // Passes the same "url" and "title" keys to WebViewActivity as the phone registration
            // view does.
            Map<String, String> data = new HashMap<>();
            data.put("url", url);
            data.put("title", getContext().getString(R.string.huo_sdk_user_agreement));
            ZenroTorManager.getInstance().startPluginActivity(WebViewActivity.class, data);
        }

    }
}
