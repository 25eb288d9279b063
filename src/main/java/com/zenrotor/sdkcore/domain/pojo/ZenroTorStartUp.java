/*
 * Groups the settings held in one object: a toggle flag, a user token, the agent_game string, an
 * hb_time interval, UpInfo, a list of OauthInfo entries, nested GoogleWalletBean and AiHelpBean
 * values, and a language code. Every field is a plain value with a getter and setter and no
 * validation. Numbers read 0 and references read null when they were never set.
 */
package com.zenrotor.sdkcore.domain.pojo;

import java.util.List;

public class ZenroTorStartUp {

    private int toggle;
    private String user_token;
    private String agent_game;
    private int hb_time;
    private UpInfo up_info;
    /**
     * The list is stored and returned as given, so callers share the same list with this object
     * and must allow for null.
     */
    private List<OauthInfo> oauth_list;
    private GoogleWalletBean google_wallet;
    private AiHelpBean ai_help;
    private String lang;


    public void setOauth_list(List<OauthInfo> oauth_list) {
        this.oauth_list = oauth_list;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public int getToggle() {
        return toggle;
    }

    public void setToggle(int toggle) {
        this.toggle = toggle;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public int getHb_time() {
        return hb_time;
    }

    public void setHb_time(int hb_time) {
        this.hb_time = hb_time;
    }

    public UpInfo getUp_info() {
        return up_info;
    }

    public void setUp_info(UpInfo up_info) {
        this.up_info = up_info;
    }

    public List<OauthInfo> getOauth_list() {
        return oauth_list;
    }

    public String getAgent_game(){
        return this.agent_game;
    }

    public void setAgent_game( String agent_game){
        this.agent_game = agent_game;
    }

    public GoogleWalletBean getGoogle_wallet() {
        return google_wallet;
    }

    public void setGoogle_wallet(GoogleWalletBean google_wallet) {
        this.google_wallet = google_wallet;
    }

    public AiHelpBean getAi_help() {
        return ai_help;
    }

    public void setAi_help(AiHelpBean ai_help) {
        this.ai_help = ai_help;
    }

    @Override
    public String toString() {
        // The nested beans and the list print through their own toString. GoogleWalletBean's
        // output includes all four of its fields.
        return "ZenroTorStartUp{" +
                "toggle=" + toggle +
                ", user_token='" + user_token + '\'' +
                ", agent_game='" + agent_game + '\'' +
                ", hb_time=" + hb_time +
                ", up_info=" + up_info +
                ", oauth_list=" + oauth_list +
                ", google_wallet=" + google_wallet +
                ", ai_help=" + ai_help +
                ", lang='" + lang + '\'' +
                '}';
    }
}
