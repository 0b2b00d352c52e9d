/*
 * Works as a pass-through screen that opens another installed app by package name and then closes.
 * start puts the package name into the intent extra, and onCreate reads it back, asks the package
 * manager for that app's launch intent, starts it when one exists and finishes in every case.
 */
package com.ft.mike.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ft.mike.R;

public class ShortCutContractActivity extends AppCompatActivity {

    /**
     * The same key is used to write the extra in start and to read it in onCreate.
     */
    private static final String TARGET_PACKAGE_NAME = "TARGET_PACKAGE_NAME";

    public static void start(Context context, String targetPackageName) {
        Intent intent = new Intent(context, ShortCutContractActivity.class);
        intent.putExtra(TARGET_PACKAGE_NAME, targetPackageName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_cut_contract);
        String targetPackageName = getIntent().getStringExtra(TARGET_PACKAGE_NAME);
        PackageManager packageManager = getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(targetPackageName);
        // The target app may have been uninstalled or have no launcher entry
        if (intent != null) {
            this.startActivity(intent);
        }
        // Runs whether or not a launch intent was found, so this screen never stays open.
        finish();
    }
}
