package com.quameza.ram.Update_done.forgroundActivites;

import com.quameza.ram.R;

/**
 * The notification's CPU cooler: runs the Battery tab's CPU-cooler button with the ad placement
 * "CpuCooler".
 */
public class CpuCooler extends BatteryJobActivity {
    public CpuCooler() {
        super("CpuCooler", R.id.cpu_cooler, R.string.battery_cpu_cooler_title);
    }
}
