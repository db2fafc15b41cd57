/*
 * Shows the nullactive layout, records itself in static fields as the active instance, and
 * immediately starts PreStartACC_Forgrund; onDestroy clears those fields.
 */
package com.quameza.ram.Update_done.forgrond;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.R;

public class null_ShortCut extends AppCompatActivity {
    public static boolean isActive=false;
    public static Activity activeInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nullactive);
        isActive=true;
        activeInstance=this;
        startActivity(new Intent(this,PreStartACC_Forgrund.class));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A closed shortcut screen is neither kept nor counted as active.
        if (activeInstance == this) {
            activeInstance = null;
            isActive = false;
        }
    }
}
