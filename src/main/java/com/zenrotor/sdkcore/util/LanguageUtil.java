/*
 * Holds a key-to-text map for UI strings and answers lookups from it. The map is filled either
 * from a bundled JSON asset or from a supplied JSON string. Both loaders replace the static map as
 * a whole, so the last one called wins, and getLanguage reads whatever was stored. LanguageKeys
 * only supplies key strings; the loaded JSON decides which keys actually resolve.
 */
package com.zenrotor.sdkcore.util;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class LanguageUtil {

    /**
     * The map is null until one of the loaders runs, and getLanguage treats that the same as a
     * missing key.
     */
    private static Map<String, String> languages;

    public static class LanguageKeys {

        public static final String huo_input_hint_phone = "huo_input_hint_phone";
        public static final String huo_input_hint_phone_pwd = "huo_input_hint_phone_pwd";
        //真实姓名
        public static final String huo_hint_real_name = "huo_hint_real_name";
        //证件号
        public static final String huo_hint_cert = "huo_hint_cert";
        public static final String real_name_auth = "real_name_auth";
        public static final String complete_register = "complete_register";
        public static final String back_login = "back_login";
        //账号注册
        public static final String username_name_register = "username_name_register";

        //我的
        public static final String huo_sdk_mine = "huo_sdk_mine";
        //同意
        public static final String huo_sdk_agree = "huo_sdk_agree";
        public static final String forget_password = "forget_password";
        public static final String confirm = "confirm";
        //游戏角色相关
        public static final String huo_sdk_role_type_null = "huo_sdk_role_type_null";
        public static final String huo_sdk_role_id_null = "huo_sdk_role_id_null";
        public static final String huo_sdk_role_name_null = "huo_sdk_role_name_null";
        public static final String huo_sdk_role_level_null = "huo_sdk_role_level_null";
        public static final String huo_sdk_role_vip_null = "huo_sdk_role_vip_null";
        public static final String huo_sdk_role_service_id_null = "huo_sdk_role_service_id_null";
        public static final String huo_sdk_role_service_name_null = "huo_sdk_role_service_name_null";
        public static final String huo_sdk_role_info_null = "huo_sdk_role_info_null";
        //支付相关
        public static final String huo_sdk_pay_order_id_null = "huo_sdk_pay_order_id_null";
        public static final String huo_sdk_pay_goods_null = "huo_sdk_pay_goods_null";
        public static final String huo_sdk_pay_goods_name_null = "huo_sdk_pay_goods_name_null";
        public static final String huo_sdk_pay_product_title = "huo_sdk_pay_product_title";
        public static final String huo_sdk_pay_price_null = "huo_sdk_pay_price_null";
        public static final String huo_sdk_pay_price_format_err = "huo_sdk_pay_price_format_err";

        public static final String huo_sdk_pay_param_err = "huo_sdk_pay_param_err";
        public static final String huo_sdk_pay_please_login = "huo_sdk_pay_please_login";
        public static final String huo_sdk_pay_price = "huo_sdk_pay_price";

        //欢迎登陆
        public static final String huo_sdk_login_welcome = "huo_sdk_login_welcome";
        //快速注册
        public static final String fast_register = "fast_register";
        public static final String phone_register = "phone_register";
        public static final String login_game = "login_game";
        public static final String user_login = "user_login";
        //账号注册
        public static final String username_register = "username_register";
        public static final String one_key_register = "one_key_register";
        //手机号注册
        public static final String phone_reg = "phone_reg";

        public static final String huo_user_digits = "huo_user_digits";
        public static final String huo_hint_account = "huo_hint_account";
        public static final String huo_hint_password = "huo_hint_password";

        public static final String huo_sdk_register_agreement = "huo_sdk_register_agreement";

        //网络异常
        public static final String huo_sdk_net_fail = "huo_sdk_net_fail";
        //重复发送请求
        public static final String huo_sdk_net_repeat = "huo_sdk_net_repeat";


        //初始化失败
        public static final String huo_sdk_init_fail = "huo_sdk_init_fail";
        public static final String huo_sdk_login_wait = "huo_sdk_login_wait";
        public static final String app_name = "app_name";

        public static final String huo_input_get_code = "huo_input_get_code";
        public static final String huo_input_hint_code = "huo_input_hint_code";

        public static final String huo_sdk_forget_title = "huo_sdk_forget_title";
        public static final String huo_sdk_forget_confirm = "huo_sdk_forget_confirm";

        public static final String huo_sdk_login_third = "huo_sdk_login_third";
        //切换账号
        public static final String huo_sdk_login_switch = "huo_sdk_login_switch";

        public static final String huo_sdk_login_no_google_title = "huo_sdk_login_no_google_title";

        public static final String huo_sdk_try_play = "huo_sdk_try_play";






    }

    /**
     * Always reads zh-cn.json from assets, whatever the device locale. An unreadable or empty
     * asset leaves an empty map, which still replaces any map loaded earlier.
     */
    public static Map<String, String> getLanguagesFromAssets(Context context) {
        Map<String, String> languages = new HashMap<>();
        String text = getFromAssets("zh-cn.json", context);
        if (!StringUtils.isEmpty(text)) {
            LogUtils.e("获取到的String:" + text);
            // Gson parses into a raw Map, so nothing here checks that the values are strings; the
            // JSON is expected to hold string values. Malformed JSON makes fromJson throw, and
            // that exception is not caught here.
            languages = new Gson().fromJson(text, Map.class);
            LogUtils.e("转换到的map:" + languages.get("app_name"));
        }
        LanguageUtil.languages = languages;
        return languages;
    }

    /**
     * Parses the same way as the asset loader but from the given text. An empty or null text
     * resets the shared map to empty.
     */
    public static Map<String, String> setLanguagesFromString(String text) {
        Map<String, String> languages = new HashMap<>();
        if (!StringUtils.isEmpty(text)) {
            LogUtils.e("获取到的String:" + text);
            languages = new Gson().fromJson(text, Map.class);
            LogUtils.e("转换到的map:" + languages.get("app_name"));
        }
        LanguageUtil.languages = languages;
        return languages;
    }

    /**
     * Returns "" both when no map is loaded and when the key is absent, so a missing entry shows
     * up as blank text.
     */
    public static String getLanguage(String key) {
        if (languages != null && languages.containsKey(key)) {
            return languages.get(key);
        }
        return "";
    }

    public static void saveLanguage(byte[] data, Context context) {
        // The path is always the same file in the app cache directory, so each call overwrites the
        // previous contents.
        String filePath = context.getCacheDir().getAbsolutePath() + "/language.json";
        File file = new File(filePath);
        try {
            BufferedOutputStream outputStream =
                    new BufferedOutputStream(new FileOutputStream(file));
            // Writes the whole array in one call; close then flushes the buffer to the file.
            outputStream.write(data, 0, data.length);
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getFromAssets(String fileName, Context context) {
        try {

            // The reader decodes the asset with the platform default charset.
            InputStreamReader inputReader =
                    new InputStreamReader(context.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String result = "";
            // Lines are joined without their line breaks: the lines "{" and "\"a\":\"b\"}" become
            // {"a":"b"}. This is harmless for JSON, whose strings cannot contain raw newlines.
            while ((line = bufReader.readLine()) != null)
                result += line;
            bufReader.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure to open or read the asset yields "", which the loader treats as no data.
        return "";
    }

}
