package com.quameza.ram.apps;

import java.util.ArrayList;

public class ExcludedPackages {

    /**
     * checks against exclusion list
     * @param packageName package to check
     * @return true if excluded, false if not
     */
    public static Boolean isExcludedPackage(String packageName) {
        // The list is rebuilt on every call. Matching is exact and case-sensitive, so a partial
        // name or null returns false.
        ArrayList<String> blacklist = new ArrayList<>();
        blacklist.add("com.samsung.android.gearoplugin");
        blacklist.add("com.quvideo.xiaoying");
        blacklist.add("ru.zdevs.zarchiver");
        blacklist.add ("ir.mci.ecareapp");

        if(blacklist.contains(packageName)) {
            return(true);
        } else {
            return(false);
        }
    }
}
