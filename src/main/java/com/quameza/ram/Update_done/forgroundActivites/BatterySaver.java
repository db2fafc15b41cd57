package com.quameza.ram.Update_done.forgroundActivites;

import com.quameza.ram.R;

/**
 * The notification's battery saver: runs the Battery tab's Save-battery button with the ad
 * placement "BatterSaver".
 */
public class BatterySaver extends BatteryJobActivity {
    public BatterySaver() {
        super("BatterSaver", R.id.btn_saving_battery, R.string.battery_saver_title);
    }
}
