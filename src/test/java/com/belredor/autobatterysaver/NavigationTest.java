/*
 * Robolectric tests of navigation. Each option-menu item, bottom-navigation item and the Up button
 * must start the matching screen. The about screen's view tree must show the app name and version.
 * The two assert helpers check the class name of the next activity a screen started.
 */
package com.belredor.autobatterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belredor.autobatterysaver.ui.AboutActivity;
import com.belredor.autobatterysaver.ui.BatteryHealthActivity;
import com.belredor.autobatterysaver.ui.MainActivity;
import com.belredor.autobatterysaver.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static void assertOpens(Activity from, int itemId, Class<?> screen) {
        // clickMenuItem must return true, which shows the item was handled, and the started intent
        // must name the expected screen.
        assertTrue(shadowOf(from).clickMenuItem(itemId));
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertNavOpens(Activity from, int itemId, Class<?> screen) {
        ((BottomNavigationView) from.findViewById(R.id.bottomNav)).setSelectedItemId(itemId);
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menusAndBottomNavigationOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the activity MainActivity starts by itself at launch, so the next check sees only
        // the menu's start.
        shadowOf(main).getNextStartedActivity();
        assertOpens(main, R.id.action_main_settings, SettingsActivity.class);
        assertOpens(main, R.id.action_main_health, BatteryHealthActivity.class);
        assertOpens(main, R.id.action_main_about, AboutActivity.class);

        BatteryHealthActivity health = Robolectric.buildActivity(BatteryHealthActivity.class).setup().get();
        assertOpens(health, R.id.action_health_home, MainActivity.class);
        assertOpens(health, R.id.action_health_settings, SettingsActivity.class);
        assertOpens(health, R.id.action_health_about, AboutActivity.class);
        assertTrue(shadowOf(health).clickMenuItem(android.R.id.home));
        // Up is handled, and its parent intent names MainActivity.
        assertEquals(MainActivity.class.getName(), health.getSupportParentActivityIntent().getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertNavOpens(about, R.id.bottom_menu_home, MainActivity.class);
        assertNavOpens(about, R.id.bottom_menu_settings, SettingsActivity.class);
        assertNavOpens(about, R.id.menu_bottom_health, BatteryHealthActivity.class);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertNavOpens(settings, R.id.menu_bottom_about, AboutActivity.class);
    }

    /**
     * Depth-first walk that gathers text from every TextView, including subclasses such as
     * buttons, and descends only into ViewGroups. Other views add nothing.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void aboutScreenShowsNameAndVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        // Starts from the content root, so texts from the toolbar and the layout are all
        // collected.
        collectTexts(about.findViewById(android.R.id.content), texts);
        // The collected list is used as the failure message, so a failure shows what the screen
        // actually contains.
        assertTrue(texts.toString(), texts.contains("Auto Battery Saver"));
        assertTrue(texts.toString(), texts.contains("Version 1.0"));
    }
}
