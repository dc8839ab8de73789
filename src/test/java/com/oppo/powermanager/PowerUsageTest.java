/*
 * Robolectric tests of the power usage screens and the drain list adapter, fed by battery
 * statistics set through Phone. With a China locale the main screen opens the app's own
 * PowerConsumptionFragment, which lists the drains from PowerMgrService largest first; elsewhere
 * it opens the system power usage summary. Other tests check how the service drops small drains
 * and splits the percentages, and how the adapter lays out its header and rows.
 */
package com.oppo.powermanager;

import static com.oppo.powermanager.Phone.HOUR;
import static com.oppo.powermanager.Screens.click;
import static com.oppo.powermanager.Screens.idle;
import static com.oppo.powermanager.Screens.nextStartedActivity;
import static com.oppo.powermanager.Screens.open;
import static com.oppo.powermanager.Screens.openMainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.internal.os.BatteryStatsImpl;
import com.oppo.powermanager.data.BatterySipper;
import com.oppo.powermanager.ui.PowerDrainInfoAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PowerUsageTest {

    @Before
    public void setUp() {
        Phone.setUp();
        // The battery sits at 80 percent, and Phone.setUp installs the default statistics that the
        // first test lists.
        Phone.battery(80);
    }

    /**
     * The zh-rCN qualifier sets the locale country to CN, so isChinaRegion is true.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void chinaRegionShowsTheDrainsLargestFirstAndRefreshes() {
        PowerMgrFragment main = openMainScreen();
        PowerMgrService service = Screens.startedService();
        click(main, "power_usage_details");
        Intent intent = nextStartedActivity();
        assertEquals(PowerConsumptionFragment.class.getName(), intent.getComponent().getClassName());
        PowerConsumptionFragment screen = open(PowerConsumptionFragment.class, intent);
        ListView list = screen.findViewById(R.id.drain_hardware_list);

        String[] names = {"Cell standby", "Phone idle", "Wi-Fi", "Bluetooth", "Voice calls"};
        // The list has one extra child: its first row is a header, so drain i sits at child i + 1.
        assertEquals(names.length + 1, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            BatterySipper bs = service.getUsageInfo().get(i);
            View row = list.getChildAt(i + 1);
            assertEquals(names[i], bs.name);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertEquals(String.format("%.2f%%", bs.percent), ((TextView) row.findViewById(R.id.percent)).getText().toString());
            // The gauge shows the percent truncated to an integer, but never less than 1.
            assertEquals(Math.max(1, (int) bs.percent), ((ProgressBar) row.findViewById(R.id.appGauge)).getProgress());
        }

        // The new statistics leave only idle and Bluetooth; the refresh button recomputes them,
        // and the adapter then counts those two plus the header.
        Phone.statistics(new BatteryStatsImpl(5 * HOUR, HOUR, new long[5], 0, new long[5], 0, 0, 0, 2 * HOUR, 0));
        screen.findViewById(R.id.action_fresh).performClick();
        idle(1);
        assertEquals("Phone idle", service.getUsageInfo().get(0).name);
        assertEquals("Bluetooth", service.getUsageInfo().get(1).name);
        assertEquals(3, list.getAdapter().getCount());

        // Clicking the first drain, Phone idle, shows the system app prompt.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(screen.getString(R.string.prompt_system_app_label), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void elsewhereTheSystemPowerUsageScreenOpens() {
        click(openMainScreen(), "power_usage_details");
        assertEquals("android.intent.action.POWER_USAGE_SUMMARY", nextStartedActivity().getAction());
    }

    @Test
    public void statisticsDropSmallDrainsAndShareTheRest() {
        openMainScreen();
        PowerMgrService service = Screens.startedService();
        // 36 s of calls at 0.1 mA: 3.6, above the threshold; 9 s of Bluetooth: 0.9, below it
        Phone.statistics(new BatteryStatsImpl(HOUR, 0, new long[5], HOUR / 100, new long[5], 0, 0, 0, HOUR / 400, 0));
        service.refreshPowerStats();

        List<BatterySipper> usage = service.getUsageInfo();
        assertEquals(2, usage.size());
        assertEquals("Phone idle", usage.get(0).name);
        assertEquals("Voice calls", usage.get(1).name);
        // Idle's 360 is divided by the kept total 363.6, idle plus calls; Bluetooth's 0.9 is left
        // out of the sum, so the two shares add up to 100.
        assertEquals(100 * 360 / 363.6, usage.get(0).percent, 1e-9);
        assertEquals(100.0, usage.get(0).percent + usage.get(1).percent, 1e-9);
        assertEquals(1, service.getApplicationDrainInfo().size()); // idle counts with the apps
        assertEquals(2, service.getHardwareDrainInfo().size()); // calls and Bluetooth, under no threshold
    }

    @Test
    public void adapterShowsFifteenRowsBelowTheHeader() {
        // Twenty drains with falling percents; the adapter shows at most 15 positions, position 0
        // is a header whose item is null, and item i is drain i - 1.
        List<BatterySipper> drains = new ArrayList<BatterySipper>();
        for (int i = 0; i < 20; i++) {
            BatterySipper bs = new BatterySipper(RuntimeEnvironment.getApplication(), "drain " + i,
                    BatterySipper.DrainType.SCREEN, R.drawable.ic_settings_display, null, new double[] {20 - i});
            bs.percent = 0.25 + 20 - i;
            drains.add(bs);
        }
        PowerDrainInfoAdapter adapter = new PowerDrainInfoAdapter(RuntimeEnvironment.getApplication(), drains);

        assertEquals(15, adapter.getCount());
        assertNull(adapter.getItem(0));
        assertSame(drains.get(0), adapter.getItem(1));
        assertNull(adapter.getItem(16));
        // The positionInfo tag differs by place: 1 at position 0, 2 at position 7, 3 at the last
        // position 14, and 4 when the list has only one row.
        assertEquals(1, positionOf(adapter.getView(0, null, null)));
        assertEquals(2, positionOf(adapter.getView(7, null, null)));
        assertEquals(3, positionOf(adapter.getView(14, null, null)));

        drains.get(0).percent = 0.3;
        View only = new PowerDrainInfoAdapter(RuntimeEnvironment.getApplication(), drains.subList(0, 1)).getView(0, null, null);
        assertEquals(4, positionOf(only));
        // A percent of 0.3 prints with two decimals, and its gauge is raised to the minimum of 1.
        assertEquals("0.30%", ((TextView) only.findViewById(R.id.percent)).getText().toString());
        assertEquals(1, ((ProgressBar) only.findViewById(R.id.appGauge)).getProgress());
        assertTrue(((android.widget.ImageView) only.findViewById(R.id.appIcon)).getBackground() != null);
    }

    /**
     * Reads positionInfo from the ContentValues that each row keeps as its tag.
     */
    private static int positionOf(View row) {
        return ((ContentValues) row.getTag()).getAsInteger("positionInfo");
    }
}
