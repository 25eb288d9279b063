/*
 * Runs doPay from the game through the SDK's payment screens to the toast the game shows, which is
 * "Pay Success!" or "Pay Error: ...". For failures it also checks the last line logged under the
 * ZenroTorHostApi tag. A test reaches the pay page in one of two ways. It can build HuoPayActivity
 * from the intent the SDK starts, or it can let openNext wait for and open the next started
 * activity. It then drives web, native plugin and Google Play results, and cancels, against orders
 * kept in the platform server. Tests that change server.payCheck restore it to 0 in finally. Every
 * extra doPay in one test is preceded by pause().
 */
package com.melnevex.rpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.blankj.utilcode.util.ReflectUtils;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.billing.BillingManager;
import com.zenrotor.sdkcore.domain.pojo.PayPageResultBean;
import com.zenrotor.sdkcore.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkcore.ui.activity.HuoPayActivity;
import com.zenrotor.sdkcore.ui.activity.PayWebViewActivity;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkcore.util.LanguageUtil;
import com.zenrotor.sdkweb.js.JSCommonApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import platformserver.PlatformServer;
import support.GameFlow;
import support.TestEnv;

/** doPay through each payment path to the toast the game shows. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

    /**
     * The price 6.99 here is the amount that reappears in the host logs, as in "paymentError -2
     * Payment cancelled 6.99". refusedPayments builds its bad inputs by cutting or replacing one
     * field of this string.
     */
    private static final String PAY_JSON = "{\"price\":6.99,\"productName\":\"Gems\",\"productDesc\":\"60 gems\","
            + "\"roleId\":\"r1\",\"roleLevel\":3,\"roleName\":\"Hero\",\"roleVip\":0,\"serverId\":\"s1\",\"serverName\":\"One\"}";

    @Test
    public void payPageListsPayTypesAndTheWebPageReportsAnUnpaidOrder() {
        UnityMainActivity game = GameFlow.loggedInGame("payer01", "pw8812x");
        // Only the intent is taken, so the parcelled page data can be edited before the activity
        // is built from it.
        Intent intent = startPay(game);
        // Both pay types of the server cost the same; give the wallet another price to follow.
        PayPageResultBean data = intent.getParcelableExtra("data");
        data.getPay_type().get(1).setMark("EUR");
        data.getPay_type().get(1).setAmount(6.5f);
        // The edited bean is put back into the intent, so the activity built next reads USD 6.99
        // on row 0 and EUR 6.5 on row 1.
        intent.putExtra("data", data);
        HuoPayActivity page = Robolectric.buildActivity(HuoPayActivity.class, intent).setup().get();

        RecyclerView rows = page.findViewById(R.id.huo_rv_pay);
        TextView price = page.findViewById(R.id.huo_tv_price);
        assertEquals(2, rows.getChildCount());
        assertEquals("Card (web page)", rowText(rows, 0));
        assertEquals("Wallet (app)", rowText(rows, 1));
        // Row 0 starts checked, so the price shows its mark and amount joined by a space.
        assertTrue(radio(rows, 0).isChecked());
        assertEquals("USD 6.99", price.getText().toString());
        radio(rows, 1).performClick();
        // The click rebinds the list, and the check waits until row 0 is no longer checked before
        // reading the new price.
        TestEnv.await("the rows bound again", () -> !radio(rows, 0).isChecked());
        assertTrue(radio(rows, 1).isChecked());
        assertEquals("EUR 6.5", price.getText().toString());
        // Clicking row 0 again brings back "USD 6.99", so the price follows whichever row is
        // checked.
        radio(rows, 0).performClick();
        assertEquals("USD 6.99", price.getText().toString());

        // Paying with row 0 creates a webpay order on the server and opens PayWebViewActivity.
        page.findViewById(R.id.huo_btn_pay).performClick();
        PayWebViewActivity web = openNext(page, PayWebViewActivity.class);
        PlatformServer.Order order = TestEnv.server().lastOrder();
        assertEquals("webpay", order.payway);
        WebView webView = web.findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("pay/page?order_id=" + order.orderId));
        // "huo" is the name under which the page exposes JSCommonApi to its JavaScript.
        JSCommonApi huo = (JSCommonApi) shadowOf(webView).getJavascriptInterface("huo");
        // The order is still unpaid here, so the notify ends in a Pay Error toast and a host log
        // with code -1.
        huo.payNotify(order.orderId);
        assertTrue(awaitPayToast().startsWith("Pay Error: "));
        assertTrue(lastHostLog().startsWith("paymentError -1 "));
    }

    @Test
    public void webPageOrderPaidThroughThePluginReportsSuccess() {
        UnityMainActivity game = GameFlow.loggedInGame("payer02", "pw8812x");
        HuoPayActivity page = payPage(game);
        page.findViewById(R.id.huo_btn_pay).performClick();
        PayWebViewActivity web = openNext(page, PayWebViewActivity.class);
        PlatformServer.Order order = TestEnv.server().lastOrder();
        // The order keeps its created state in the test above and gets Pay Error. Here status and
        // cpStatus are set to "2" first, and the same kind of call gives Pay Success.
        order.status = "2";
        order.cpStatus = "2";
        JSCommonApi huo = (JSCommonApi) shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("huo");
        // The plugin's result is passed as JSON with the order id and the amount actually paid.
        huo.huoPay("{\"order_id\":\"" + order.orderId + "\",\"real_amount\":6.99}");
        assertEquals("Pay Success!", awaitPayToast());
        // the page closes with its result, so no back press can report a cancel after it
        assertTrue(web.isFinishing());
    }

    @Test
    public void closeAndBackCancelWithMinusTwo() {
        UnityMainActivity game = GameFlow.loggedInGame("payer03", "pw8812x");
        // Each cancel path is expected to give this exact toast and, where checked, a log with
        // code -2 and the price.
        String cancelled = "Pay Error: " + game.getString(R.string.huo_sdk_user_cancel_pay);

        // The close icon of the pay page cancels.
        payPage(game).findViewById(R.id.huo_iv_close).performClick();
        assertEquals(cancelled, awaitPayToast());
        assertEquals("paymentError -2 Payment cancelled 6.99", lastHostLog());

        // Without the pause, the next doPay would be refused as a repeat payment.
        pause();
        payPage(game).onBackPressed();
        assertEquals(cancelled, awaitPayToast());
        assertEquals("paymentError -2 Payment cancelled 6.99", lastHostLog());

        pause();
        HuoPayActivity page = payPage(game);
        page.findViewById(R.id.huo_btn_pay).performClick();
        PayWebViewActivity web = openNext(page, PayWebViewActivity.class);
        // The back link in the web page cancels too and finishes that page.
        web.findViewById(R.id.huo_sdk_tv_back).performClick();
        assertTrue(web.isFinishing());
        assertEquals(cancelled, awaitPayToast());
        assertEquals("paymentError -2 Payment cancelled 6.99", lastHostLog());

        pause();
        page = payPage(game);
        page.findViewById(R.id.huo_btn_pay).performClick();
        web = openNext(page, PayWebViewActivity.class);
        // A hardware back press on the web page cancels in the same way.
        web.onBackPressed();
        assertTrue(web.isFinishing());
        assertEquals(cancelled, awaitPayToast());
    }

    @Test
    public void nativePluginResultGoesThroughTheOrderQuery() {
        UnityMainActivity game = GameFlow.loggedInGame("payer04", "pw8812x");
        HuoPayActivity page = payPage(game);
        // Row 1 is the native pay type. Paying with it shows no web page and ends in the server's
        // order state: "unpaid" for a new order, and the pay page finishes.
        radio(page.findViewById(R.id.huo_rv_pay), 1).performClick();
        page.findViewById(R.id.huo_btn_pay).performClick();
        assertEquals("Pay Error: unpaid", awaitPayToast());
        assertEquals("nativepay", TestEnv.server().lastOrder().payway);
        assertTrue(page.isFinishing());

        pause();
        page = payPage(game);
        // lastOrder is read before this attempt's pay click and marked paid. The second attempt
        // then reports Pay Success.
        PlatformServer.Order order = TestEnv.server().lastOrder();
        order.status = "2";
        order.cpStatus = "2";
        radio(page.findViewById(R.id.huo_rv_pay), 1).performClick();
        page.findViewById(R.id.huo_btn_pay).performClick();
        assertEquals("Pay Success!", awaitPayToast());
    }

    @Test
    public void googlePlayReportsItsOutcomeAndChecksAMadePurchase() throws Exception {
        PlatformServer server = TestEnv.server();
        // With payCheck at 2 on the server, doPay here opens no SDK screen and reports the outcome
        // it gets from Play billing.
        server.payCheck = 2;
        try {
            UnityMainActivity game = GameFlow.loggedInGame("payer05", "pw8812x");
            game.doPay("gems60", "mark1", PAY_JSON);
            assertEquals("Pay Error: " + game.getString(R.string.huo_sdk_payment_failed), awaitPayToast());
            // The failed outcome is logged with code 4 and the price.
            assertEquals("paymentError 4 Payment failed 6.99", lastHostLog());
            assertNull(shadowOf(game).getNextStartedActivity());

            // A purchase Play reports as made counts only once the server has checked the order.
            BillingManager.BillingUpdatesListener billing = ReflectUtils.reflect(ZenroTorManager.getInstance())
                    .field("billingManager").field("updatesListener").get();
            // One purchase for gems60, built from its JSON and a signature.
            List<Purchase> purchases = Collections.singletonList(new Purchase(
                    "{\"orderId\":\"GPA.1\",\"purchaseToken\":\"t1\",\"productId\":\"gems60\",\"purchaseState\":1}", "sig"));
            ShadowToast.reset();
            // The static paying field is set to true before each delivery of the purchase.
            ReflectUtils.reflect(ZenroTorManager.class).field("paying", true);
            billing.onPurchasesUpdated(purchases, 0);
            // The same purchase first fails against the unpaid order. After the server's last
            // order is set to status "2", it succeeds, so a made purchase counts only through the
            // server's check.
            assertEquals("Pay Error: Order not paid", awaitPayToast());
            ShadowToast.reset();
            server.lastOrder().status = "2";
            ReflectUtils.reflect(ZenroTorManager.class).field("paying", true);
            billing.onPurchasesUpdated(purchases, 0);
            assertEquals("Pay Success!", awaitPayToast());
        } finally {
            // payCheck is reset even when an assertion fails.
            server.payCheck = 0;
        }
    }

    @Test
    public void webPayUrlOpensTheThirdPartyPage() {
        PlatformServer server = TestEnv.server();
        // With payCheck at 1, doPay skips HuoPayActivity and opens FloatMenuWebActivity on the
        // server's pay page for the new order.
        server.payCheck = 1;
        try {
            UnityMainActivity game = GameFlow.loggedInGame("payer06", "pw8812x");
            game.doPay("gems60", "mark1", PAY_JSON);
            FloatMenuWebActivity web = openNext(game, FloatMenuWebActivity.class);
            WebView webView = web.findViewById(R.id.webview);
            assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("pay/page?order_id=" + server.lastOrder().orderId));
            web.onBackPressed();
            // A back press does not close this page.
            assertFalse(web.isFinishing());
        } finally {
            server.payCheck = 0;
        }
    }

    @Test
    public void refusedPayments() {
        PlatformServer server = TestEnv.server();
        server.addAccount("payer07", "pw8812x");
        UnityMainActivity game = GameFlow.initGame();
        // The order count is taken before the refused attempts, so the test can show none of them
        // reached the server.
        int orders = server.orders.size();
        ShadowToast.reset();
        // Before any login, doPay shows no toast and creates no order.
        game.doPay("gems60", "mark1", PAY_JSON);
        TestEnv.await("nothing", () -> true);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(orders, server.orders.size());
        UserActivity login = GameFlow.open(game, UserActivity.class);
        // The login screen is the only activity started. After opening it, nothing else is
        // pending.
        assertNull(shadowOf(game).peekNextStartedActivity());
        GameFlow.submitLogin(login, "payer07", "pw8812x");
        TestEnv.await("OnLogon", () -> GameFlow.lastUnityMessage("OnLogon") != null);

        // A missing price gets the SDK's own toast and a game toast that adds the parameter error
        // text.
        String noPrice = PAY_JSON.replace("\"price\":6.99,", "");
        refused(game, noPrice, LanguageUtil.getLanguage("huo_sdk_pay_price_null"),
                "Pay Error: " + game.getString(R.string.huo_sdk_param_error));
        refused(game, PAY_JSON.replace("\"productName\":\"Gems\",", ""),
                LanguageUtil.getLanguage("huo_sdk_pay_goods_name_null"), "Pay Error: ");
        refused(game, PAY_JSON.replace("\"serverId\":\"s1\",", ""),
                game.getString(R.string.huo_sdk_role_service_id_null), "Pay Error: ");
        // A price of -1 passes the SDK's local checks. The server refuses it, and its message
        // appears in both toasts.
        refused(game, PAY_JSON.replace("6.99", "-1"),
                "Order id and a price above 0 are required", "Pay Error: Order id and a price above 0 are required");
        assertEquals(orders, server.orders.size());

        // A second payment within 300 ms is refused; the first goes on to the pay page.
        pause();
        game.doPay("gems60", "mark1", PAY_JSON);
        // The second call comes well inside the 300 ms window, so only the first goes on to open
        // the pay page and add one order.
        game.doPay("gems60", "mark1", PAY_JSON);
        assertTrue(ShadowToast.showedToast(game.getString(R.string.huo_sdk_net_repeat)));
        openNext(game, HuoPayActivity.class);
        assertEquals(orders + 1, server.orders.size());
    }

    /** Pays with a refused json: the SDK shows why, then the game shows its Pay Error. */
    private static void refused(UnityMainActivity game, String json, String sdkToast, String gameToastStart) {
        // Each refused call needs its own pause, or it would be refused as a repeat of the
        // previous one.
        pause();
        ShadowToast.reset();
        game.doPay("gems60", "mark1", json);
        String shown = awaitPayToast();
        assertTrue(shown, shown.startsWith(gameToastStart));
        // The SDK's toast comes before the game's, so it is checked with showedToast rather than
        // as the latest toast.
        assertTrue(sdkToast, ShadowToast.showedToast(sdkToast));
    }

    /** doPay, then the intent of the screen the SDK opens. */
    private static Intent startPay(UnityMainActivity game) {
        game.doPay("gems60", "mark1", PAY_JSON);
        // peekNextStartedActivity leaves the intent queued. getNextStartedActivity then takes it
        // off the queue.
        TestEnv.await("the pay screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    private static HuoPayActivity payPage(UnityMainActivity game) {
        ShadowToast.reset();
        Intent intent = startPay(game);
        // setup takes the activity through create, start and resume, so its views are laid out.
        return Robolectric.buildActivity(HuoPayActivity.class, intent).setup().get();
    }

    private static <T extends android.app.Activity> T openNext(android.app.Activity from, Class<T> type) {
        // Waits until `from` has started an activity, then hands it to GameFlow.open to build it
        // as `type`.
        TestEnv.await(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return GameFlow.open(from, type);
    }

    /** Waits for the game's payment toast ("Pay Success!" or "Pay Error: ...") since the last reset. */
    private static String awaitPayToast() {
        // Only toasts starting with "Pay " end the wait, so an SDK toast shown in between is
        // ignored. Callers reset ShadowToast first, so a toast from before cannot match.
        TestEnv.await("the payment toast", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Pay "));
        return ShadowToast.getTextOfLatestToast();
    }

    private static String lastHostLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ZenroTorHostApi");
        // This takes the last message for the tag and throws if nothing was logged under it.
        return logs.get(logs.size() - 1).msg;
    }

    /** showPay refuses a second payment within 300 ms (wall clock). */
    private static void pause() {
        try {
            // 310 ms is 10 ms past the 300 ms repeat window.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            // An interrupt turns into a test failure rather than a shortened pause.
            throw new AssertionError(e);
        }
    }

    private static String rowText(RecyclerView rows, int i) {
        // getChildAt returns only rows currently laid out, which is enough for the two pay types.
        return ((TextView) rows.getChildAt(i).findViewById(R.id.huo_tv_pay_name)).getText().toString();
    }

    private static RadioButton radio(RecyclerView rows, int i) {
        return rows.getChildAt(i).findViewById(R.id.huo_sdk_rb);
    }
}
