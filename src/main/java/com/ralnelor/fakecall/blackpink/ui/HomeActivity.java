/*
 * Runs the home screen: a navigation drawer, a horizontal list of groups, a native ad, and the
 * cards that start each kind of fake call. A tap on a card, a list row or a drawer entry writes
 * the chosen call details into AppPreferences, sets the mode field and then calls navigateToMode,
 * which starts the activity that matches mode. The preferences must therefore be written before
 * navigation. onCreate wires the views, loads the config and then builds the adapter and the ad.
 * onResume counts app openings and asks for an in-app review only until the done flag is set.
 */
package com.ralnelor.fakecall.blackpink.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.ralnelor.fakecall.blackpink.R;

import common.app.base.core.config.AdIds;
import common.app.base.core.config.ConfigLoader;
import common.app.base.core.data.AppPreferences;
import common.app.base.core.data.GroupData;

import java.util.Random;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Picks the screen that startModeActivity opens: 1 is video call, 2 is voice call, 3 is theme
     * and 4 is chat. Each caller sets it just before calling navigateToMode, and the adapter's
     * click handler shares it.
     */
    private int mode = 1;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    ScrollView scrollView;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    private AppPreferences prefs;
    TemplateView templateView;
    RelativeLayout imageLayout;
    private Toolbar toolbar;
    RelativeLayout adContainer;
    private ReviewManager reviewManager;

    /**
     * Binds titles to the horizontal list rows. The row count comes from titles, but each row's
     * image name comes from GroupData.images at the same position, so the two arrays are indexed
     * together.
     */
    public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {
        @Override
        public int getItemCount() {
            // A null titles array gives an empty list instead of a crash.
            return titles == null ? 0 : titles.length;
        }

        @Override
        public void onBindViewHolder(GroupViewHolder groupViewHolder, int position) {

            // Creates an AppPreferences when the constructor got null and keeps it, so later rows
            // reuse it.
            if (this.prefs == null) {
                this.prefs = new AppPreferences(this.context);
            }
            // The base image URL comes from preferences, with the literal "notfound" as the
            // default. Each row loads that base plus the image name at its position, so the third
            // row loads base plus images[2].
            String baseUrl = this.prefs.getString(AppPreferences.KEY_IMAGE_URL, "notfound");
            Glide.with(context)
                    .load(baseUrl + GroupData.images[groupViewHolder.getAdapterPosition()])
                    .into(groupViewHolder.circleImageView);
            groupViewHolder.titleView.setText(titles[groupViewHolder.getAdapterPosition()]);
            groupViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (prefs == null) {
                        prefs = new AppPreferences(context);
                    }

                    // Marks the call as coming from the group list and stores the tapped row's
                    // position as the video index before the video call screen starts.
                    prefs.setFromGroupList(true);
                    prefs.setVideoIndex(groupViewHolder.getAdapterPosition());
                    // This mode is the outer activity's field, so navigateToMode then opens
                    // VideoCallActivity.
                    mode = 1;
                    navigateToMode();
                }
            });
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layoutgroup, viewGroup, false);
            return new GroupViewHolder(view);
        }

        String[] titles;
        Context context;
        /**
         * This may be null after construction; the bind and click paths create an instance on
         * demand.
         */
        AppPreferences prefs;

        class GroupViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            ImageView circleImageView;
            TextView titleView;
            RelativeLayout itemLayout;

            GroupViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.setimg);
                circleImageView = view.findViewById(R.id.circleImageview);
                titleView = view.findViewById(R.id.txttitle);
                itemLayout = view.findViewById(R.id.mainlinear);
            }
        }

        public GroupAdapter(Context context, String[] titles, AppPreferences prefs) {
            this.titles = titles;
            this.context = context;
            this.prefs = prefs;
            // A temporary instance is used when none was passed; the field stays null
            (this.prefs == null ? new AppPreferences(this.context) : this.prefs).refresh();
        }
    }

    /**
     * The order matters here. The toolbar must become the support action bar before
     * getSupportActionBar is used. prefs must exist before setupGroupList and setupNativeAdViews
     * run, so the adapter and the ad loader share one instance.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);
        navigationView = findViewById(R.id.navigationvieww);
        navigationView.setNavigationItemSelectedListener(this);
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorPrimary));
        ActionBar actionBar = getSupportActionBar();
        // Shows the up button with a menu icon. Its press reaches onOptionsItemSelected as
        // android.R.id.home and opens the drawer.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        new ConfigLoader(this).load();
        prefs = new AppPreferences(this);
        setupGroupList();
        setupNativeAdViews();

    }

    private void setupGroupList() {
        scrollView = findViewById(R.id.scrollView);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.listView);
        GroupAdapter groupAdapter = new GroupAdapter(this, GroupData.titles, prefs);

        // A horizontal, non-reversed layout, so the group rows scroll sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(groupAdapter);
        // Swaps the spinner for the content after a fixed one-second delay on the main thread. The
        // delay does not depend on the images having loaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }
        }, 1000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (prefs == null) {
            prefs = new AppPreferences(this);
        }
        // Count app openings and ask for a review once the configured interval is reached
        if (!prefs.getBoolean(AppPreferences.KEY_REVIEW_DONE, false)) {
            prefs.putInteger(AppPreferences.KEY_OPEN_COUNT, prefs.getInteger(AppPreferences.KEY_OPEN_COUNT, 0) + 1);

            // Example: with the default interval of 3 and no stored count, the third resume brings
            // the count to 3. The count is reset to 0, the done flag is set and a review is
            // requested. After that, the outer check skips the counting entirely.
            if (prefs.getInteger(AppPreferences.KEY_OPEN_COUNT, 0) >= prefs.getInteger(AppPreferences.KEY_REVIEW_INTERVAL, 3)) {

                prefs.putInteger(AppPreferences.KEY_OPEN_COUNT, 0);
                prefs.putBoolean(AppPreferences.KEY_REVIEW_DONE, true);
                requestReview();

            }
        }
    }


    /**
     * Only the home button is handled here; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Every path ends by closing the drawer and returning true, so the item counts as handled even
     * when its id matches no branch.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        Intent intent;
        // The theme entry goes through mode 3 and navigateToMode instead of starting ThemeActivity
        // directly.
        if (itemId == R.id.nav_theme) {
            mode = 3;
            navigateToMode();
        } else if (itemId == R.id.nav_feedback) {
            // ACTION_SENDTO with a bare mailto URI limits the choice to email apps. The recipient,
            // subject and body travel as extras.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Blackpink Video Call Feedback");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "App Version = 1.4.1\n\nNote : ");
            // When no app can take the chooser intent, the ActivityNotFoundException becomes a
            // short toast.
            try {
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No email clients installed.", Toast.LENGTH_SHORT).show();
            }
        } else if (itemId == R.id.nav_share) {
            // Any exception from building or starting the share intent is only printed, and the
            // drawer still closes afterwards.
            try {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        getString(R.string.share) + "https://play.google.com/store/apps/details?id=com.ralnelor.fakecall.blackpink");
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (itemId == R.id.nav_rate) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.ralnelor.fakecall.blackpink"));
            startActivity(intent);
        } else if (itemId == R.id.nav_privacy) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://policy.example/2021/08/privacy-policy.html"));
            startActivity(intent);
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise the task moves to the background instead of
        // the activity finishing, so the home screen keeps its state.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            moveTaskToBack(true);
        }
    }


    /**
     * The two call cards fill in preferences, set mode and fall through to navigateToMode. The
     * chat and group cards start their screens directly and return. Any other id does nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.card_video_call) {

            if (prefs == null) {
                prefs = new AppPreferences(this);
            }
            prefs.setFromGroupList(false);
            prefs.setDefaultVideo(true);
            // nextInt(5) gives an index from 0 to 4 inclusive.
            prefs.setVideoIndex(new Random().nextInt(5));
            prefs.setVideoId("vid1");
            prefs.setVideoName("video1");
            prefs.setCallerName("Blackpink");
            prefs.setCallerNumber("+82 24-XXXX-XX73");
            mode = 1;
        } else if (id == R.id.card_call) {
            // Writes the same fixed caller details as the video card but with mode 2, and writes
            // no video index.
            mode = 2;
            prefs.setFromGroupList(false);
            prefs.setDefaultVideo(true);
            prefs.setVideoId("vid1");
            prefs.setVideoName("video1");
            prefs.setCallerName("Blackpink");
            prefs.setCallerNumber("+82 24-XXXX-XX73");
        } else {
            if (id == R.id.card_chat) {
                startActivity(new Intent(this, ChatLiveActivity.class));
                return;

            }
            if (id == R.id.relative_blackpinkgroup) {
                startActivity(new Intent(this, BlackpinkGroupActivity.class));
                return;
            }
            return;
        }
        navigateToMode();
    }


    /**
     * The adapter's click handler calls this too; it only forwards to startModeActivity.
     */
    public void navigateToMode() {
        startModeActivity();
    }

    public void setupNativeAdViews() {
        imageLayout = findViewById(R.id.img1);
        adContainer = findViewById(R.id.ad_linear_main);
        templateView = findViewById(R.id.templateView);
        loadNativeAd(templateView, this, adContainer);

    }

    /**
     * Reads the shared mode field. A value outside 1 to 4 starts nothing.
     */
    private void startModeActivity() {

        Intent intent;
        if (mode == 1) {
            intent = new Intent(this, VideoCallActivity.class);
            startActivity(intent);
        } else if (mode == 2) {
            intent = new Intent(this, CallActivity.class);
            startActivity(intent);
        } else if (mode == 3) {
            intent = new Intent(this, ThemeActivity.class);
            startActivity(intent);
        } else if (mode == 4) {
            intent = new Intent(this, ChatLiveActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The ad unit id comes from preferences, with AdIds.NATIVE_ID as the fallback. The template
     * becomes visible only when an ad arrives and is hidden on failure, so its layout visibility
     * holds until one of these callbacks fires.
     */
    public void loadNativeAd(final TemplateView templateView, Context context, RelativeLayout relativeLayout) {
        if (prefs == null) {
            prefs = new AppPreferences(context);
        }
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context,
                prefs.getString(AppPreferences.KEY_NATIVE_ID, AdIds.NATIVE_ID));

        adLoaderBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                templateView.setVisibility(View.VISIBLE);

                NativeTemplateStyle.Builder styleBuilder = new NativeTemplateStyle.Builder();
                // Only the call-to-action text size is overridden; the other style values keep the
                // template defaults.
                styleBuilder.withCallToActionTextSize(12.0f);
                NativeTemplateStyle styles = styleBuilder.build();
                templateView.setStyles(styles);
                templateView.setNativeAd(nativeAd);


            }
        });
        adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                templateView.setVisibility(View.GONE);

            }
        });
        adLoaderBuilder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Asks Play for a review token and then launches the in-app review flow with it. The API does
     * not report whether a dialog was actually shown, and the empty completion listener ignores
     * the outcome. Because onResume set the done flag first, no retry happens.
     */
    public void requestReview() {
        reviewManager = ReviewManagerFactory.create(this);
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                if (reviewInfo != null) {

                    reviewManager.launchReviewFlow(HomeActivity.this, reviewInfo).addOnCompleteListener(flowTask -> {
                    });
                }
            }
        });

    }

}
