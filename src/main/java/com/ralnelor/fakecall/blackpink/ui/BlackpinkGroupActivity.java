/*
 * Shows the group list as a two-column grid of image-and-title cards, with a banner ad placed in
 * the adFrame layout. onCreate gives the toolbar a back arrow that calls onBackPressed, builds one
 * AdHelper, loads the banner and attaches GroupAdapter. The adapter shares that AdHelper and reads
 * the stored image link from it for each card. Tapping any card opens VideoCallActivity.
 */
package com.ralnelor.fakecall.blackpink.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.bumptech.glide.Glide;
import com.ralnelor.fakecall.blackpink.R;

import core.ads.shared.config.data.AdHelper;
import core.ads.shared.config.data.BlackpinkData;
import core.ads.shared.config.units.AdType;

public class BlackpinkGroupActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView notFoundText;
    private LinearLayout adFrame;
    private AdHelper adHelper;

    /**
     * The AdView is created in code and added to adFrame, and it takes its unit ID from AdHelper's
     * banner key. The ID and the size are both set before loadAd, because the Mobile Ads SDK needs
     * them before a request.
     */
    private void loadBannerAd() {
        adFrame = findViewById(R.id.adFrame);
        if (adHelper == null) {
            adHelper = new AdHelper(this);
        }


        AdView adView = new AdView(this);
        adFrame.addView(adView);
        adView.setAdUnitId(adHelper.getAdUnitId(AdHelper.KEY_BANNER, AdType.BANNER));
        adView.setAdSize(AdSize.BANNER);

        // Each override only calls the base class, so load results change nothing else on screen.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_blackpick_group);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the layout's toolbar here because setSupportActionBar ran
        // just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setTitle("Blackpink Group");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Created before loadBannerAd, whose null check then finds it already set, and passed to
        // the adapter, so the banner and the cards share one instance.
        adHelper = new AdHelper(getApplicationContext());
        recyclerView = findViewById(R.id.recyclerView);
        notFoundText = findViewById(R.id.txt_notfound);
        loadBannerAd();



        // Titles come from GROUP_TITLES and image paths from GROUP_IMAGE_URLS, matched by index.
        // GROUP_IMAGE_URLS must be at least as long as GROUP_TITLES.
        GroupAdapter groupAdapter = new GroupAdapter(BlackpinkGroupActivity.this, BlackpinkData.GROUP_TITLES, adHelper);
        // Two columns, so cards fill the grid row by row in array order.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(groupAdapter);


    }


    public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {

        String[] titles;
        Context context;
        AdHelper adHelper;


        /**
         * Falls back to its own AdHelper when none is passed, so onBindViewHolder can always read
         * the image link.
         */
        public GroupAdapter(Context context, String[] titles, AdHelper adHelper) {
            this.titles = titles;
            this.context = context;
            this.adHelper = adHelper;
            if (adHelper == null) {
                this.adHelper = new AdHelper(context);
            }
        }

        @Override
        public int getItemCount() {
            // A null titles array gives an empty grid instead of a NullPointerException.
            if (this.titles == null) {
                return 0;
            }
            return this.titles.length;
        }

        @Override
        public void onBindViewHolder(GroupViewHolder groupViewHolder, final int position) {
            if (adHelper == null) {
                adHelper = new AdHelper(context);
            }
            // The stored image link becomes the prefix of every image path, "notfound" when none is
            // stored.
            String baseUrl = adHelper.getString(AdHelper.KEY_IMAGE_URL, "notfound");


            // Glide loads the joined path into circleImage asynchronously, tied to the adapter's
            // context.
            Glide.with(this.context).load(baseUrl + BlackpinkData.GROUP_IMAGE_URLS[position]).into(groupViewHolder.circleImage);


            groupViewHolder.titleText.setText(this.titles[position]);
            // The listener is set again on each bind; every card opens the same VideoCallActivity
            // with no extras, so the tapped position is not passed on.
            groupViewHolder.container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GroupAdapter.this.context.startActivity(new Intent(GroupAdapter.this.context, VideoCallActivity.class));
                }
            });
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated with attachToRoot false because RecyclerView adds the view itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_grouplist, viewGroup, false);
            return new GroupViewHolder(view);
        }

        class GroupViewHolder extends RecyclerView.ViewHolder {
            ImageView groupImage;
            ImageView circleImage;
            TextView titleText;
            RelativeLayout container;

            GroupViewHolder(View view) {
                super(view);
                this.groupImage = view.findViewById(R.id.setimg);
                this.circleImage = view.findViewById(R.id.circleImageview);
                this.titleText = view.findViewById(R.id.txttitle);
                this.container = view.findViewById(R.id.mainlinear);
            }
        }
    }
}
