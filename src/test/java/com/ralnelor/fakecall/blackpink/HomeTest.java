/*
 * Drives the home screen and the group grid through their real views: member rows, cards, the
 * drawer, navigation items, review counting, the native ad and the banner. Each test checks what
 * got started through the recorded intents. It checks what got stored through a fresh
 * AppPreferences, which reads the same store the activities write.
 */
package com.ralnelor.fakecall.blackpink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.ralnelor.fakecall.blackpink.ui.BlackpinkGroupActivity;
import com.ralnelor.fakecall.blackpink.ui.CallActivity;
import com.ralnelor.fakecall.blackpink.ui.ChatLiveActivity;
import com.ralnelor.fakecall.blackpink.ui.HomeActivity;
import com.ralnelor.fakecall.blackpink.ui.ThemeActivity;
import com.ralnelor.fakecall.blackpink.ui.VideoCallActivity;

import common.app.base.core.data.AppPreferences;
import common.app.base.core.data.GroupData;
import helper.common.app.base.utils.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestSupport {

    private HomeActivity home() {
        // One second of looper time lets the list load and hide the progress bar before a test
        // looks at it.
        HomeActivity home = launch(HomeActivity.class);
        idle(1000);
        return home;
    }

    /** The frames that the device draws while the drawer slides. */
    private static void frames(DrawerLayout drawer) {
        // Runs 40 frames of 16 ms, 640 ms in all. computeScroll is the step that drawing would
        // call, and each call moves the drawer's slide one frame further.
        for (int i = 0; i < 40; i++) {
            idle(16);
            drawer.computeScroll();
        }
    }

    private static void select(HomeActivity home, int itemId) {
        NavigationView navigation = home.findViewById(R.id.navigationvieww);
        // Calls the listener directly with the menu's item instead of touching the drawer.
        home.onNavigationItemSelected(navigation.getMenu().findItem(itemId));
    }

    @Test
    public void memberListLoadsImagesAndTapStartsThatMembersClip() throws Exception {
        HomeActivity home = home();
        assertEquals(View.GONE, home.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.scrollView).getVisibility());
        RecyclerView list = home.findViewById(R.id.listView);
        assertEquals(GroupData.titles.length, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(GroupData.titles[1], ((TextView) row.findViewById(R.id.txttitle)).getText().toString());
        ImageView image = row.findViewById(R.id.circleImageview);
        // Images load off the main thread, so the test polls until the drawable arrives.
        waitFor(() -> image.getDrawable() != null);

        // Tapping row 1 stores group mode and index 1. The call screen then takes its name from
        // GroupData.titles[getVideoIndex(0)], which is titles[1].
        row.findViewById(R.id.mainlinear).performClick();
        assertStarted(home, VideoCallActivity.class);
        assertTrue(prefs().isGroupVideo());
        assertEquals(1, prefs().getVideoIndex(0));
        VideoCallActivity call = launch(VideoCallActivity.class);
        assertEquals(GroupData.titles[1], ((TextView) call.findViewById(R.id.txt_caller_name)).getText().toString());
    }

    @Test
    public void cardsOpenTheirScreens() {
        HomeActivity home = home();
        // Set to true first, so the check below proves that the card clears it and does not just
        // find the default false.
        prefs().setFromGroupList(true);
        home.findViewById(R.id.card_video_call).performClick();
        assertStarted(home, VideoCallActivity.class);
        AppPreferences prefs = prefs();
        assertFalse(prefs.isGroupVideo());
        assertTrue(prefs.isDefaultVideo());
        // The default of -1 lies outside 0 to 4, so this check fails if no index was stored.
        assertTrue(prefs.getVideoIndex(-1) >= 0 && prefs.getVideoIndex(-1) < 5);
        // The expected caller name is the same text as the last entry of GroupData.titles.
        assertEquals("Blackpink", prefs.getString(AppPreferences.KEY_CALLER_NAME, null));

        home.findViewById(R.id.card_call).performClick();
        assertStarted(home, CallActivity.class);
        home.findViewById(R.id.card_chat).performClick();
        assertStarted(home, ChatLiveActivity.class);
        home.findViewById(R.id.relative_blackpinkgroup).performClick();
        assertStarted(home, BlackpinkGroupActivity.class);
    }

    @Test
    public void menuIconOpensDrawerAndBackClosesItBeforeLeaving() {
        HomeActivity home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The toolbar's home item is the menu icon.
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The first back only closes the open drawer.
        home.onBackPressed();
        frames(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // With the drawer closed, back still leaves the screen running in this setup.
        home.onBackPressed();
        assertFalse(home.isFinishing());
    }

    @Test
    public void drawerItemsOpenThemeShareRateAndPrivacy() {
        HomeActivity home = home();
        select(home, R.id.nav_theme);
        assertStarted(home, ThemeActivity.class);
        // Share sends plain text that ends with the app's package name as the store id.
        select(home, R.id.nav_share);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Try this fake video call app: https://play.google.com/store/apps/details?id=com.ralnelor.fakecall.blackpink",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // Rate opens the store page for the same package.
        select(home, R.id.nav_rate);
        assertEquals("https://play.google.com/store/apps/details?id=com.ralnelor.fakecall.blackpink",
                shadowOf(home).getNextStartedActivity().getDataString());
        select(home, R.id.nav_privacy);
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void feedbackOpensMailChooserOrToastsWithoutMailApp() {
        HomeActivity home = home();
        select(home, R.id.nav_feedback);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // From here on, a start that nothing resolves throws ActivityNotFoundException. That
        // stands for a device without a mail app, and the screen must show its toast instead.
        shadowOf(app).checkActivities(true);
        select(home, R.id.nav_feedback);
        assertEquals("No email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewIsAskedOnceWhenTheOpeningsReachTheInterval() {
        // setup leaves the count at 1. The review flag stays unset after one more resume and is
        // set after a second, and then the count goes back to 0.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(1, prefs().getInteger(AppPreferences.KEY_OPEN_COUNT, 0));
        controller.pause().resume();
        assertFalse(prefs().getBoolean(AppPreferences.KEY_REVIEW_DONE, false));
        controller.pause().resume();
        assertTrue(prefs().getBoolean(AppPreferences.KEY_REVIEW_DONE, false));
        assertEquals(0, prefs().getInteger(AppPreferences.KEY_OPEN_COUNT, -1));
        // Once the review is done, later openings no longer change the count.
        controller.pause().resume();
        assertEquals(0, prefs().getInteger(AppPreferences.KEY_OPEN_COUNT, -1));
    }

    @Test
    public void nativeTemplateHidesWhenNoAdLoads() {
        HomeActivity home = home();
        // No native ad loads in this setup, so the failure path has to hide the template.
        assertEquals(View.GONE, home.findViewById(R.id.templateView).getVisibility());
    }

    @Test
    public void groupGridShowsMembersBannerAndOpensVideoCall() throws Exception {
        // Points the image link at a local address so that the member images come from the test
        // server.
        prefs().putString(AppPreferences.KEY_IMAGE_URL, "http://127.0.0.1:8765/images/");
        // Written through PrefManager but read by the group screen, since all stores share one
        // file. The banner must use this stored id instead of the built-in one.
        new PrefManager(app).putString(PrefManager.KEY_BANNER_ID, "stored-banner");
        BlackpinkGroupActivity group = launch(BlackpinkGroupActivity.class);
        idle(100);
        assertEquals("stored-banner", ((AdView) ((android.view.ViewGroup) group.findViewById(R.id.adFrame)).getChildAt(0)).getAdUnitId());
        RecyclerView grid = group.findViewById(R.id.recyclerView);
        // The grid uses two columns.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(GroupData.titles.length, grid.getAdapter().getItemCount());
        // Exactly one banner is added to the frame.
        assertEquals(1, ((android.view.ViewGroup) group.findViewById(R.id.adFrame)).getChildCount());
        // Row 4 is the last member.
        View row = grid.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(GroupData.titles[4], ((TextView) row.findViewById(R.id.txttitle)).getText().toString());
        ImageView image = row.findViewById(R.id.circleImageview);
        waitFor(() -> image.getDrawable() != null);
        row.findViewById(R.id.mainlinear).performClick();
        assertStarted(group, VideoCallActivity.class);

        androidx.appcompat.widget.Toolbar toolbar = group.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        ((View) toolbar.getChildAt(0) instanceof ImageView ? toolbar.getChildAt(0) : toolbar.getChildAt(1)).performClick();
        // The up button finishes the screen.
        assertTrue(group.isFinishing());
    }
}
