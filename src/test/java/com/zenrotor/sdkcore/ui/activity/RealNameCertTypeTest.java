/*
 * Checks the certificate-type list and the real-name screen it updates. The list shows five types,
 * checks the one at the index given by the "POS" extra (or the first when the extra is absent),
 * and finishes on a tap while the open real-name screen shows the chosen type. After that screen
 * is destroyed it is no longer registered on EventBus, so a later choice leaves its text
 * unchanged.
 */
package com.zenrotor.sdkcore.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrotor.sdkcore.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import support.GameFlow;

/** The certificate-type list and the real-name screen it updates. */
@RunWith(RobolectricTestRunner.class)
public class RealNameCertTypeTest {

    /**
     * The RecyclerView is measured and laid out at 480x800 by hand, because view holders exist
     * only after layout; without this, findViewHolderForAdapterPosition returns null and row()
     * fails.
     */
    private static RecyclerView rows(AuthTypeSelectActivity list) {
        RecyclerView rows = list.findViewById(R.id.recy_cert_type);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        return rows;
    }

    /**
     * The position must lie on a laid-out row, or the null holder throws.
     */
    private static View row(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean checked(RecyclerView rows, int position) {
        return ((CheckBox) row(rows, position).findViewById(R.id.huo_sdk_cb)).isChecked();
    }

    @Test
    public void theListsChoiceUpdatesTheOpenRealNameScreen() {
        // The SDK's screens open once it is initialised (the list reads its drawables through the SDK).
        GameFlow.initGame();
        ActivityController<RealNameAuthActivity> screen = Robolectric.buildActivity(RealNameAuthActivity.class).setup();
        TextView cert = screen.get().findViewById(R.id.tv_cert);

        // "POS" "2" marks the third type, the Hong Kong card, as the current choice.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthTypeSelectActivity.class).putExtra("POS", "2");
        AuthTypeSelectActivity list = Robolectric.buildActivity(AuthTypeSelectActivity.class, intent).setup().get();
        RecyclerView rows = rows(list);
        int[] labels = {R.string.huo_sdk_id_card, R.string.huo_sdk_hk_pass, R.string.huo_sdk_hk_card,
                R.string.huo_sdk_passport, R.string.huo_sdk_police_card};
        assertEquals(5, rows.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(list.getString(labels[i]),
                    ((TextView) row(rows, i).findViewById(R.id.tv_title)).getText().toString());
            // Only index 2 is checked, and the other four rows are not.
            assertEquals(i == 2, checked(rows, i));
        }

        // Tapping index 3, the passport, finishes the list and sets the real-name screen's
        // certificate text to the passport label.
        row(rows, 3).performClick();
        assertTrue(list.isFinishing());
        assertEquals(list.getString(R.string.huo_sdk_passport), cert.getText().toString());

        // Without "POS" the first type is checked; a closed real-name screen no longer listens.
        screen.destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen.get()));
        AuthTypeSelectActivity again = Robolectric.buildActivity(AuthTypeSelectActivity.class).setup().get();
        RecyclerView rowsAgain = rows(again);
        assertTrue(checked(rowsAgain, 0));
        // Tapping index 4 after the screen is destroyed must leave its text at the passport label.
        row(rowsAgain, 4).performClick();
        assertEquals(list.getString(R.string.huo_sdk_passport), cert.getText().toString());
    }
}
