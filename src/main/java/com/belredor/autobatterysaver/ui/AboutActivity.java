/*
 * Builds the about screen: it inflates its layout, installs the toolbar as the action bar and
 * wires the bottom navigation through Util.setupBottomNav with the about item marked.
 */
package com.belredor.autobatterysaver.ui;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.belredor.autobatterysaver.R;
import com.belredor.autobatterysaver.util.Util;

/**
 * Shows what the app is and its version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        BottomNavigationView navView = findViewById(R.id.bottomNav);
        // The item is selected before setupBottomNav attaches its handling. NavigationTest shows
        // that selecting an item after setup starts that item's screen, so this order keeps the
        // about screen from opening itself.
        navView.setSelectedItemId(R.id.menu_bottom_about);
        Util.setupBottomNav(navView, this);
    }
}
