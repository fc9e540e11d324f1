/*
 * Builds the settings screen with three swipeable pages, one for each warning level, and a tab
 * strip titled from TAB_TITLES. The screen also has a toolbar and a bottom navigation bar with its
 * settings item marked. The pager adapter creates the fragments, and setupWithViewPager then
 * builds the tabs from the adapter's count and page titles.
 */
package com.belredor.autobatterysaver.ui;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.belredor.autobatterysaver.R;
import com.belredor.autobatterysaver.ui.fragments.SettingsLevelOne;
import com.belredor.autobatterysaver.ui.fragments.SettingsLevelThree;
import com.belredor.autobatterysaver.ui.fragments.SettingsLevelTwo;
import com.belredor.autobatterysaver.util.Util;

/**
 * Hosts the settings of the three warning levels, one tab each.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * The length of this array sets the page count, and its order gives the tab titles, so it must
     * stay in step with the cases in getItem.
     */
    private static final int[] TAB_TITLES = {R.string.level_one, R.string.level_two, R.string.level_three};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getCount is 3, so positions run 0 to 2, and default serves position 2 as level
                // three. Any larger position would also get level three.
                switch (position) {
                    case 0:
                        return new SettingsLevelOne();
                    case 1:
                        return new SettingsLevelTwo();
                    default:
                        return new SettingsLevelThree();
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The position indexes TAB_TITLES directly, so position 1 gets the level_two
                // string.
                return getString(TAB_TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        BottomNavigationView navView = findViewById(R.id.bottomNav);
        // The settings item is selected before setupBottomNav wires the bar, so the selection does
        // not start another settings screen.
        navView.setSelectedItemId(R.id.bottom_menu_settings);
        Util.setupBottomNav(navView, this);
    }
}
