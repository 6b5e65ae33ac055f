/*
 * Runs a scripted chat screen where each of up to thirty preset prompt buttons, labelled from
 * SenderMessages, posts the user's bubble and then, after timed delays on one shared Handler,
 * shows a typing status and a canned reply from ReplyMessages. Two of the prompts instead play a
 * reply, an image and a follow-up line. The row builders overwrite the view fields rowLayout,
 * messageText and timeText on every call, so these only point at the most recent row. Tapping a
 * prompt hides it, and once all thirty are gone the action area is hidden. The back, call and
 * video icons cancel pending replies, write caller details into the SessionStore for the call
 * screens, and show the interstitial loaded in onCreate before leaving.
 */
package com.ralnelor.fakecall.blackpink.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ralnelor.fakecall.blackpink.R;

import app.chat.core.data.ads.AdIds;
import app.chat.core.data.prefs.SessionStore;
import app.chat.core.data.prefs.texts.ReplyMessages;
import app.chat.core.data.prefs.texts.SenderMessages;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Random;

public class ChatLiveActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView imgBack,imgVideo,imgCall;
    CircleImageView profileImage;
    LinearLayout messageContainer;
    TableRow rowLayout;
    ScrollView scrollView;
    TextView timeText,messageText,onlineStatus;
    /**
     * Holds the short-style time of the last sent or received message. It is reformatted on each
     * call, so it is never stale for the row being built.
     */
    String currentTime;
    RelativeLayout actionLayout;
    /**
     * Delay in milliseconds from a prompt tap to the first canned reply. replyWithImage also
     * doubles it to schedule the image.
     */
    int typingDelay = 3000;
    /**
     * Created with the activity and bound to the thread that constructs it. Every reply step is
     * posted here, which is what lets cancelPendingReplies drop them in one call.
     */
    Handler handler = new Handler();
    /**
     * Delay in milliseconds for which receiveImage shows its spinner before the picture.
     * replyWithImage also triples it to time its last message.
     */
    int imageDelay = 4000;
    /**
     * Delay in milliseconds before "Typing..." appears in replyWithText. It must stay below
     * typingDelay, or the status would be set after the reply has already reset it to "Online".
     */
    int shortDelay = 2000;
    // 1 = voice call, 2 = video call, anything else just closes the chat
    int nextScreen = 1;
    /**
     * Selects which numbered avatar asset addReceiverAvatarRow loads. It is set to 0 in
     * bindHeaderViews and not changed elsewhere in this class.
     */
    private int profileIndex;
    private SessionStore session;

    /**
     * Null until the load callback delivers an ad, and set back to null after a failed load or
     * once the ad is dismissed or fails to show. showAdThenNext relies on this null check to fall
     * straight through to navigation.
     */
    InterstitialAd interstitialAd;
    /**
     * Prompt buttons, each paired by number with SenderMessages.messageN for its label and
     * visibility and with ReplyMessages.replyN for its answer.
     */
    Button senderButton1,senderButton2,senderButton3,senderButton4,senderButton5,senderButton6,senderButton7,senderButton8,senderButton9,senderButton10,
            senderButton11,senderButton12,senderButton13,senderButton14,senderButton15,senderButton16,senderButton17,senderButton18,senderButton19,senderButton20,
            senderButton21,senderButton22,senderButton23,senderButton24,senderButton25,senderButton26,senderButton27,senderButton28,senderButton29,senderButton30;

    /**
     * A missing asset only prints the stack trace, and decodeStream then receives a null stream.
     * The stream is closed once decoded.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetPath) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(assetPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With a null stream, or bytes that are not an image, decodeStream returns null, and
        // addReceiverAvatarRow passes that result straight to setImageBitmap.
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        try {
            // The null check is needed because a failed open leaves inputStream null, and a close
            // attempt would then throw.
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Sets up the screen in a fixed order. The store comes first, then the ad request, then the
     * button lookups and listeners, and finally the labels and visibility that depend on those
     * buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_live);

        // Must precede loadInterstitialAd, which reads the ad unit id from this store.
        session = new SessionStore(this);
        loadInterstitialAd();

        // The buttons must be bound before applyButtonLabels and initButtonVisibility run, since
        // both dereference every field with no null check.
        senderButton1 = findViewById(R.id.senderbutton1);
        senderButton2 = findViewById(R.id.senderbutton2);
        senderButton3 = findViewById(R.id.senderbutton3);
        senderButton4 = findViewById(R.id.senderbutton4);
        senderButton5 = findViewById(R.id.senderbutton5);
        senderButton6 = findViewById(R.id.senderbutton6);
        senderButton7 = findViewById(R.id.senderbutton7);
        senderButton8 = findViewById(R.id.senderbutton8);
        senderButton9 = findViewById(R.id.senderbutton9);
        senderButton10 = findViewById(R.id.senderbutton10);
        senderButton11 = findViewById(R.id.senderbutton11);
        senderButton12 = findViewById(R.id.senderbutton12);
        senderButton13 = findViewById(R.id.senderbutton13);
        senderButton14 = findViewById(R.id.senderbutton14);
        senderButton15 = findViewById(R.id.senderbutton15);
        senderButton16 = findViewById(R.id.senderbutton16);
        senderButton17 = findViewById(R.id.senderbutton17);
        senderButton18 = findViewById(R.id.senderbutton18);
        senderButton19 = findViewById(R.id.senderbutton19);
        senderButton20 = findViewById(R.id.senderbutton20);
        senderButton21 = findViewById(R.id.senderbutton21);
        senderButton22 = findViewById(R.id.senderbutton22);
        senderButton23 = findViewById(R.id.senderbutton23);
        senderButton24 = findViewById(R.id.senderbutton24);
        senderButton25 = findViewById(R.id.senderbutton25);
        senderButton26 = findViewById(R.id.senderbutton26);
        senderButton27 = findViewById(R.id.senderbutton27);
        senderButton28 = findViewById(R.id.senderbutton28);
        senderButton29 = findViewById(R.id.senderbutton29);
        senderButton30 = findViewById(R.id.senderbutton30);

        // Every prompt shares this activity as its listener, and onSenderButtonClick tells them
        // apart by view id.
        senderButton1.setOnClickListener(this);
        senderButton2.setOnClickListener(this);
        senderButton3.setOnClickListener(this);
        senderButton4.setOnClickListener(this);
        senderButton5.setOnClickListener(this);
        senderButton6.setOnClickListener(this);
        senderButton7.setOnClickListener(this);
        senderButton8.setOnClickListener(this);
        senderButton9.setOnClickListener(this);
        senderButton10.setOnClickListener(this);
        senderButton11.setOnClickListener(this);
        senderButton12.setOnClickListener(this);
        senderButton13.setOnClickListener(this);
        senderButton14.setOnClickListener(this);
        senderButton15.setOnClickListener(this);
        senderButton16.setOnClickListener(this);
        senderButton17.setOnClickListener(this);
        senderButton18.setOnClickListener(this);
        senderButton19.setOnClickListener(this);
        senderButton20.setOnClickListener(this);
        senderButton21.setOnClickListener(this);
        senderButton22.setOnClickListener(this);
        senderButton23.setOnClickListener(this);
        senderButton24.setOnClickListener(this);
        senderButton25.setOnClickListener(this);
        senderButton26.setOnClickListener(this);
        senderButton27.setOnClickListener(this);
        senderButton28.setOnClickListener(this);
        senderButton29.setOnClickListener(this);
        senderButton30.setOnClickListener(this);

        // Binds the header icons, status text, scroll view, message container and action area.
        // Later click handling needs all of these, since sendMessage, replyWithText and hideButton
        // use them.
        bindHeaderViews();
        applyButtonLabels();
        // Runs after the labels are set, so a button whose message text is empty is set GONE even
        // though it was styled.
        initButtonVisibility();
    }

    /**
     * Shows a button only when its message text is non-empty, so a conversation with fewer than
     * thirty prompts leaves trailing buttons GONE. It does not call hideActionsIfAllHidden, so the
     * action area's visibility is only rechecked after a tap.
     */
    private void initButtonVisibility() {
        setButtonVisibility(SenderMessages.message1, senderButton1);
        setButtonVisibility(SenderMessages.message2, senderButton2);
        setButtonVisibility(SenderMessages.message3, senderButton3);
        setButtonVisibility(SenderMessages.message4, senderButton4);
        setButtonVisibility(SenderMessages.message5, senderButton5);
        setButtonVisibility(SenderMessages.message6, senderButton6);
        setButtonVisibility(SenderMessages.message7, senderButton7);
        setButtonVisibility(SenderMessages.message8, senderButton8);
        setButtonVisibility(SenderMessages.message9, senderButton9);
        setButtonVisibility(SenderMessages.message10, senderButton10);
        setButtonVisibility(SenderMessages.message11, senderButton11);
        setButtonVisibility(SenderMessages.message12, senderButton12);
        setButtonVisibility(SenderMessages.message13, senderButton13);
        setButtonVisibility(SenderMessages.message14, senderButton14);
        setButtonVisibility(SenderMessages.message15, senderButton15);
        setButtonVisibility(SenderMessages.message16, senderButton16);
        setButtonVisibility(SenderMessages.message17, senderButton17);
        setButtonVisibility(SenderMessages.message18, senderButton18);
        setButtonVisibility(SenderMessages.message19, senderButton19);
        setButtonVisibility(SenderMessages.message20, senderButton20);
        setButtonVisibility(SenderMessages.message21, senderButton21);
        setButtonVisibility(SenderMessages.message22, senderButton22);
        setButtonVisibility(SenderMessages.message23, senderButton23);
        setButtonVisibility(SenderMessages.message24, senderButton24);
        setButtonVisibility(SenderMessages.message25, senderButton25);
        setButtonVisibility(SenderMessages.message26, senderButton26);
        setButtonVisibility(SenderMessages.message27, senderButton27);
        setButtonVisibility(SenderMessages.message28, senderButton28);
        setButtonVisibility(SenderMessages.message29, senderButton29);
        setButtonVisibility(SenderMessages.message30, senderButton30);
    }

    private void setButtonVisibility(String text, Button button) {
        button.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Plays one text exchange. The user's bubble is added at once, and the button shrinks briefly
     * and is removed. Both later steps are posted at the same moment, so their delays count from
     * the tap and not from each other. For example, "Typing..." appears at 2000 ms and the reply
     * with "Online" at 3000 ms. Overlapping exchanges share onlineStatus, so the first one to
     * finish resets it to "Online" while the other is still pending.
     */
    private void replyWithText(String sentText, String reply, Button button, String tag) {
        sendMessage(sentText);
        playPressAnimation(button);
        hideButton(button);
        // Fires at shortDelay, which is 2000 ms after the tap.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onlineStatus.setText("Typing...");
            }
        }, shortDelay);
        // Fires at typingDelay, which is 3000 ms after the tap, and carries the tag through to
        // receiveMessage.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                receiveMessage(reply, tag);
                onlineStatus.setText("Online");
            }
        }, typingDelay);
    }

    /**
     * Plays a reply, an image and a closing line, all timed from the tap. "Typing..." is set at
     * once, the first reply lands at 3000 ms and receiveImage runs at 6000 ms. That image stays
     * behind a spinner for imageDelay, so it appears at 10000 ms, and the last line lands at 12000
     * ms.
     */
    private void replyWithImage(String sentText, String firstReply, int imageRes, String lastReply, Button button) {
        sendMessage(sentText);
        playPressAnimation(button);
        hideButton(button);
        onlineStatus.setText("Typing...");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Empty tags mean these text replies never get the click animation that
                // receiveMessage adds for "true".
                receiveMessage(firstReply, "");
            }
        }, typingDelay);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                receiveImage(imageRes);
            }
        }, typingDelay * 2);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                receiveMessage(lastReply, "");
                onlineStatus.setText("Online");
            }
        }, imageDelay * 3);
    }

    /**
     * Hiding happens before the all-hidden check, so the last remaining prompt's tap is what
     * collapses the action area.
     */
    private void hideButton(Button button) {
        button.setVisibility(View.GONE);
        hideActionsIfAllHidden();
    }

    /**
     * Copies each SenderMessages text onto its button and then gives every button the same rounded
     * background, including buttons later set GONE.
     */
    private void applyButtonLabels() {
        senderButton1.setText(SenderMessages.message1);
        senderButton2.setText(SenderMessages.message2);
        senderButton3.setText(SenderMessages.message3);
        senderButton4.setText(SenderMessages.message4);
        senderButton5.setText(SenderMessages.message5);
        senderButton6.setText(SenderMessages.message6);
        senderButton7.setText(SenderMessages.message7);
        senderButton8.setText(SenderMessages.message8);
        senderButton9.setText(SenderMessages.message9);
        senderButton10.setText(SenderMessages.message10);
        senderButton11.setText(SenderMessages.message11);
        senderButton12.setText(SenderMessages.message12);
        senderButton13.setText(SenderMessages.message13);
        senderButton14.setText(SenderMessages.message14);
        senderButton15.setText(SenderMessages.message15);
        senderButton16.setText(SenderMessages.message16);
        senderButton17.setText(SenderMessages.message17);
        senderButton18.setText(SenderMessages.message18);
        senderButton19.setText(SenderMessages.message19);
        senderButton20.setText(SenderMessages.message20);
        senderButton21.setText(SenderMessages.message21);
        senderButton22.setText(SenderMessages.message22);
        senderButton23.setText(SenderMessages.message23);
        senderButton24.setText(SenderMessages.message24);
        senderButton25.setText(SenderMessages.message25);
        senderButton26.setText(SenderMessages.message26);
        senderButton27.setText(SenderMessages.message27);
        senderButton28.setText(SenderMessages.message28);
        senderButton29.setText(SenderMessages.message29);
        senderButton30.setText(SenderMessages.message30);

        // Each call builds a new GradientDrawable, so the buttons do not share one background
        // instance.
        styleButton(senderButton1);
        styleButton(senderButton2);
        styleButton(senderButton3);
        styleButton(senderButton4);
        styleButton(senderButton5);
        styleButton(senderButton6);
        styleButton(senderButton7);
        styleButton(senderButton8);
        styleButton(senderButton9);
        styleButton(senderButton10);
        styleButton(senderButton11);
        styleButton(senderButton12);
        styleButton(senderButton13);
        styleButton(senderButton14);
        styleButton(senderButton15);
        styleButton(senderButton16);
        styleButton(senderButton17);
        styleButton(senderButton18);
        styleButton(senderButton19);
        styleButton(senderButton20);
        styleButton(senderButton21);
        styleButton(senderButton22);
        styleButton(senderButton23);
        styleButton(senderButton24);
        styleButton(senderButton25);
        styleButton(senderButton26);
        styleButton(senderButton27);
        styleButton(senderButton28);
        styleButton(senderButton29);
        styleButton(senderButton30);
    }

    @Override
    public void onClick(View view) {
        onSenderButtonClick(view);
    }

    /**
     * Maps a tapped button's id to its exchange. Any id not listed falls through without effect.
     */
    private void onSenderButtonClick(View view) {
        switch (view.getId()) {
            case R.id.senderbutton1:
                replyWithText(SenderMessages.message1, ReplyMessages.reply1, senderButton1, "");
                break;
            case R.id.senderbutton2:
                replyWithText(SenderMessages.message2, ReplyMessages.reply2, senderButton2, "");
                break;
            case R.id.senderbutton3:
                replyWithText(SenderMessages.message3, ReplyMessages.reply3, senderButton3, "");
                break;
            case R.id.senderbutton4:
                replyWithText(SenderMessages.message4, ReplyMessages.reply4, senderButton4, "");
                break;
            case R.id.senderbutton5:
                // Buttons 5 and 10 take the image path, pairing sender_img1 with imageReply1 and
                // sender_img2 with imageReply2. Their closing lines come from SenderMessages, not
                // ReplyMessages.
                replyWithImage(SenderMessages.message5, ReplyMessages.reply5, R.drawable.sender_img1, SenderMessages.imageReply1, senderButton5);
                break;
            case R.id.senderbutton6:
                replyWithText(SenderMessages.message6, ReplyMessages.reply6, senderButton6, "");
                break;
            case R.id.senderbutton7:
                replyWithText(SenderMessages.message7, ReplyMessages.reply7, senderButton7, "");
                break;
            case R.id.senderbutton8:
                replyWithText(SenderMessages.message8, ReplyMessages.reply8, senderButton8, "");
                break;
            case R.id.senderbutton9:
                replyWithText(SenderMessages.message9, ReplyMessages.reply9, senderButton9, "");
                break;
            case R.id.senderbutton10:
                replyWithImage(SenderMessages.message10, ReplyMessages.reply10, R.drawable.sender_img2, SenderMessages.imageReply2, senderButton10);
                break;
            case R.id.senderbutton11:
                replyWithText(SenderMessages.message11, ReplyMessages.reply11, senderButton11, "");
                break;
            case R.id.senderbutton12:
                replyWithText(SenderMessages.message12, ReplyMessages.reply12, senderButton12, "");
                break;
            case R.id.senderbutton13:
                replyWithText(SenderMessages.message13, ReplyMessages.reply13, senderButton13, "");
                break;
            case R.id.senderbutton14:
                replyWithText(SenderMessages.message14, ReplyMessages.reply14, senderButton14, "");
                break;
            case R.id.senderbutton15:
                replyWithText(SenderMessages.message15, ReplyMessages.reply15, senderButton15, "");
                break;
            case R.id.senderbutton16:
                replyWithText(SenderMessages.message16, ReplyMessages.reply16, senderButton16, "");
                break;
            case R.id.senderbutton17:
                replyWithText(SenderMessages.message17, ReplyMessages.reply17, senderButton17, "");
                break;
            case R.id.senderbutton18:
                // Button 18's reply text has this app's package name appended. It is the only
                // prompt tagged "true", which makes its reply bubble respond to taps.
                replyWithText(SenderMessages.message18, ReplyMessages.reply18 + getPackageName(), senderButton18, "true");
                break;
            case R.id.senderbutton19:
                replyWithText(SenderMessages.message19, ReplyMessages.reply19, senderButton19, "");
                break;
            case R.id.senderbutton20:
                replyWithText(SenderMessages.message20, ReplyMessages.reply20, senderButton20, "");
                break;
            case R.id.senderbutton21:
                replyWithText(SenderMessages.message21, ReplyMessages.reply21, senderButton21, "");
                break;
            case R.id.senderbutton22:
                replyWithText(SenderMessages.message22, ReplyMessages.reply22, senderButton22, "");
                break;
            case R.id.senderbutton23:
                replyWithText(SenderMessages.message23, ReplyMessages.reply23, senderButton23, "");
                break;
            case R.id.senderbutton24:
                replyWithText(SenderMessages.message24, ReplyMessages.reply24, senderButton24, "");
                break;
            case R.id.senderbutton25:
                replyWithText(SenderMessages.message25, ReplyMessages.reply25, senderButton25, "");
                break;
            case R.id.senderbutton26:
                replyWithText(SenderMessages.message26, ReplyMessages.reply26, senderButton26, "");
                break;
            case R.id.senderbutton27:
                replyWithText(SenderMessages.message27, ReplyMessages.reply27, senderButton27, "");
                break;
            case R.id.senderbutton28:
                replyWithText(SenderMessages.message28, ReplyMessages.reply28, senderButton28, "");
                break;
            case R.id.senderbutton29:
                replyWithText(SenderMessages.message29, ReplyMessages.reply29, senderButton29, "");
                break;
            case R.id.senderbutton30:
                replyWithText(SenderMessages.message30, ReplyMessages.reply30, senderButton30, "");
                break;
        }
    }


    /**
     * Clears only runnables posted on the handler field. The spinner reveal in receiveImage and
     * the scale reset in playPressAnimation run on their own Handler instances and still fire.
     */
    private void cancelPendingReplies() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Collapses the action area only when every one of the thirty buttons is GONE, including those
     * hidden at start for empty text. hideButton is its only caller in this class.
     */
    public void hideActionsIfAllHidden() {
        if (senderButton1.getVisibility() == View.GONE && senderButton2.getVisibility() == View.GONE && senderButton3.getVisibility() == View.GONE &&
                senderButton4.getVisibility() == View.GONE && senderButton5.getVisibility() == View.GONE && senderButton6.getVisibility() == View.GONE &&
                senderButton7.getVisibility() == View.GONE && senderButton8.getVisibility() == View.GONE && senderButton9.getVisibility() == View.GONE &&
                senderButton10.getVisibility() == View.GONE && senderButton11.getVisibility() == View.GONE && senderButton12.getVisibility() == View.GONE &&
                senderButton13.getVisibility() == View.GONE && senderButton14.getVisibility() == View.GONE && senderButton15.getVisibility() == View.GONE &&
                senderButton16.getVisibility() == View.GONE && senderButton17.getVisibility() == View.GONE && senderButton18.getVisibility() == View.GONE &&
                senderButton19.getVisibility() == View.GONE && senderButton20.getVisibility() == View.GONE && senderButton21.getVisibility() == View.GONE &&
                senderButton22.getVisibility() == View.GONE && senderButton23.getVisibility() == View.GONE && senderButton24.getVisibility() == View.GONE &&
                senderButton25.getVisibility() == View.GONE && senderButton26.getVisibility() == View.GONE && senderButton27.getVisibility() == View.GONE &&
                senderButton28.getVisibility() == View.GONE && senderButton29.getVisibility() == View.GONE && senderButton30.getVisibility() == View.GONE) {
            actionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts an asynchronous load using the unit id stored in the session, with AdIds.INTERSTITIAL
     * as the fallback. If the user leaves before onAdLoaded fires, showAdThenNext finds null and
     * navigates without an ad.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, session.getString(SessionStore.KEY_INTERSTITIAL, AdIds.INTERSTITIAL), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    /**
     * Chooses the call screen from nextScreen. Any value other than 1 or 2, such as the back
     * button's 3, starts nothing.
     */
    public void openNextScreen() {
        Intent intent;
        if (nextScreen == 1) {
            intent = new Intent(ChatLiveActivity.this, CallActivity.class);
            startActivity(intent);
        } else if (nextScreen == 2) {
            intent = new Intent(ChatLiveActivity.this, VideoCallActivity.class);
            startActivity(intent);
        }
        // Runs in every branch, so the chat is closed whether or not another screen was started.
        finish();
    }

    /**
     * Adds an avatar row, then an image bubble that first shows a spinner. After imageDelay, which
     * is 4000 ms, the spinner is hidden, the picture is shown and the bubble is recoloured with
     * bg_image_sender.
     */
    public void receiveImage(int imageRes) {
        addReceiverAvatarRow();
        TableRow imageRow = (TableRow) getLayoutInflater().inflate(R.layout.receiver_row1, messageContainer, false);
        final ImageView image = (ImageView) getLayoutInflater().inflate(R.layout.image_items, imageRow, false);
        final ProgressBar loadingBar = (ProgressBar) getLayoutInflater().inflate(R.layout.image_loading, imageRow, false);
        // Picasso's centerCrop needs a target size, which the resize call supplies from two
        // dimension resources.
        RequestCreator creator = Picasso.get().load(imageRes);
        creator.resize(getResources().getDimensionPixelSize(R.dimen._170sdp), getResources().getDimensionPixelSize(R.dimen._180sdp));
        creator.centerCrop();
        creator.into(image);
        // The spinner is added first and the image is then inserted at index 0, so the image comes
        // before the spinner in the row.
        imageRow.addView(loadingBar);
        imageRow.addView(image, 0);
        image.setVisibility(View.GONE);
        // Uses a fresh Handler rather than the field, so cancelPendingReplies cannot stop this
        // reveal once receiveImage has run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingBar.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                setBubbleBackground(imageRow, R.color.bg_image_sender, "receive");
            }
        }, imageDelay);
        // Gives the bubble the normal receiver colour while the spinner is showing. The delayed
        // runnable later replaces it.
        setBubbleBackground(imageRow, R.color.receiver, "receive");
        messageContainer.addView(imageRow);
        scrollToBottom();
    }

    /**
     * The eight values are x and y radii for the four corners in turn, so every corner gets the
     * same 30-pixel rounding.
     */
    public void styleButton(Button btn) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(ContextCompat.getColor(this, R.color.sp_main));
        float radius = 30f;
        shape.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        btn.setBackground(shape);
    }

    /**
     * Shows the interstitial if one has loaded and navigates only after it closes or fails to
     * show. With no ad, it calls openNextScreen at once. Callers set nextScreen first, because it
     * is read only when openNextScreen finally runs.
     */
    public void showAdThenNext() {
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Cleared before navigating, so this ad instance is never shown a second time.
                    interstitialAd = null;
                    openNextScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    interstitialAd = null;
                    openNextScreen();
                }
            });
            interstitialAd.show(ChatLiveActivity.this);
        } else {
            openNextScreen();
        }
    }

    /**
     * Adds the row holding the other party's avatar. The messageText placed here gets only a
     * colour and no text, and receiveMessage then reassigns that field to the bubble's own view.
     */
    public void addReceiverAvatarRow() {
        rowLayout = (TableRow) getLayoutInflater().inflate(R.layout.receiver_row, messageContainer, false);
        messageText = (TextView) getLayoutInflater().inflate(R.layout.sender_body_txt, rowLayout, false);
        profileImage = (CircleImageView) getLayoutInflater().inflate(R.layout.receiver_images, rowLayout, false);
        // Each listed case builds the same path from the index, so index 3 would load
        // "profile/profile3.png". An index outside 0 to 7 leaves the avatar as inflated from the
        // layout.
        switch (profileIndex) {
            case 0:
                profileImage.setImageBitmap(loadAssetBitmap(ChatLiveActivity.this, "profile/profile" + profileIndex + ".png"));
                break;
            case 1:
                profileImage.setImageBitmap(loadAssetBitmap(ChatLiveActivity.this, "profile/profile" + profileIndex + ".png"));
                break;
            case 2:
                profileImage.setImageBitmap(loadAssetBitmap(ChatLiveActivity.this, "profile/profile" + profileIndex + ".png"));
                break;
            case 3:
                profileImage.setImageBitmap(loadAssetBitmap(ChatLiveActivity.this, "profile/profile" + profileIndex + ".png"));
                break;
            case 4:
                profileImage.setImageBitmap(loadAssetBitmap(ChatLiveActivity.this, "profile/profile" + profileIndex + ".png"));
                break;
            case 5:
                profileImage.setImageBitmap(loadAssetBitmap(ChatLiveActivity.this, "profile/profile" + profileIndex + ".png"));
                break;
            case 6:
                profileImage.setImageBitmap(loadAssetBitmap(ChatLiveActivity.this, "profile/profile" + profileIndex + ".png"));
                break;
            case 7:
                profileImage.setImageBitmap(loadAssetBitmap(ChatLiveActivity.this, "profile/profile" + profileIndex + ".png"));
                break;
        }
        messageText.setTextColor(ContextCompat.getColor(ChatLiveActivity.this, R.color.chat_text));
        // Avatar first and text second, the mirror of addSenderAvatarRow, which puts the text
        // first.
        rowLayout.addView(profileImage, 0);
        rowLayout.addView(messageText, 1);
        messageContainer.addView(rowLayout);
    }

    /**
     * Adds the user's avatar row before each sent bubble, with the avatar placed after the text.
     */
    public void addSenderAvatarRow() {
        rowLayout = (TableRow) getLayoutInflater().inflate(R.layout.sender_row, messageContainer, false);
        messageText = (TextView) getLayoutInflater().inflate(R.layout.sender_body_txt, rowLayout, false);
        profileImage = (CircleImageView) getLayoutInflater().inflate(R.layout.profile_sender, rowLayout, false);
        // The default drawable is set only when the store has no user image. Otherwise nothing
        // here sets the image, so the avatar keeps what the layout provides.
        if (session.getUserImage() == null) {
            profileImage.setImageResource(R.drawable.user);
        }
        messageText.setTextColor(ContextCompat.getColor(ChatLiveActivity.this, R.color.chat_text));
        rowLayout.addView(messageText, 0);
        rowLayout.addView(profileImage, 1);
        messageContainer.addView(rowLayout);
    }

    /**
     * Shrinks the view to 90% for 50 ms as tap feedback. It runs on its own Handler, so
     * cancelPendingReplies does not stop the reset.
     */
    public void playPressAnimation(final View view) {
        view.setScaleY(0.9f);
        view.setScaleX(0.9f);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setScaleY(1f);
                view.setScaleX(1f);
            }
        }, 50);
    }

    /**
     * Waits 100 ms before scrolling, so the row just added has time to be laid out and the scroll
     * reaches its bottom.
     */
    public void scrollToBottom() {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 100);
    }

    /**
     * Binds the header and container views and wires the three header icons. Each icon sets
     * nextScreen, cancels queued replies so none land after leaving, and goes through
     * showAdThenNext.
     */
    public void bindHeaderViews() {
        imgBack = findViewById(R.id.img_back);
        imgVideo = findViewById(R.id.img_video);
        imgCall = findViewById(R.id.img_call);
        onlineStatus = findViewById(R.id.txt_online);
        scrollView = findViewById(R.id.mScrollView);
        messageContainer = findViewById(R.id.mLinearLayout);
        actionLayout = findViewById(R.id.relative_action);

        // With index 0, every receiver avatar loads "profile/profile0.png".
        profileIndex = 0;

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A value of 3 matches neither branch in openNextScreen, so after any ad the chat
                // simply finishes.
                nextScreen = 3;
                cancelPendingReplies();
                showAdThenNext();
            }
        });

        // Sets the caller details but, unlike the video button, leaves the session's group and
        // default-video flags and video index as they were.
        imgCall.setOnClickListener(new View.OnClickListener() {
            // Picks the voice call screen and writes the same video id, name and caller fields as
            // the video button.
            @Override
            public void onClick(View view) {
                nextScreen = 1;
                session.setVideoId("vid1");
                session.setVideoName("video1");
                session.setCallerName("Blackpink");
                session.setCallerNumber("+82 24-XXXX-XX73");
                cancelPendingReplies();
                showAdThenNext();
            }
        });

        imgVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the video call screen. It also clears the group-list flag, marks the
                // default video and stores a random index from 0 to 3.
                nextScreen = 2;
                // The store is normally already made in onCreate. This guard creates one if the
                // field is null at this point.
                if (session == null) {
                    session = new SessionStore(ChatLiveActivity.this);
                }
                session.setFromGroupList(false);
                session.setDefaultVideo(true);
                session.setRandomIndex(new Random().nextInt(4));
                session.setVideoId("vid1");
                session.setVideoName("video1");
                session.setCallerName("Blackpink");
                session.setCallerNumber("+82 24-XXXX-XX73");
                cancelPendingReplies();
                showAdThenNext();
            }
        });
    }

    /**
     * Adds an avatar row and then a separate bubble row holding the text and current time. Because
     * rowLayout is reassigned to that bubble, the listener added below attaches to the bubble and
     * not to the avatar row.
     */
    public void receiveMessage(String text, final String tag) {
        addReceiverAvatarRow();
        // Time is taken when the message is shown, not when the exchange was scheduled, so a reply
        // delayed by 3000 ms carries its display time.
        currentTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());

        rowLayout = (TableRow) getLayoutInflater().inflate(R.layout.receiver_row1, messageContainer, false);
        messageText = (TextView) getLayoutInflater().inflate(R.layout.sender_msg_txt, rowLayout, false);
        timeText = (TextView) getLayoutInflater().inflate(R.layout.sender_time, rowLayout, false);

        messageText.setText(text);
        messageText.setTextColor(ContextCompat.getColor(this, R.color.receiver_text));
        timeText.setText(currentTime);
        timeText.setTextColor(ContextCompat.getColor(this, R.color.receiver_text_time));

        // Text goes at index 0 and time at index 1, so the timestamp follows the message inside
        // the bubble.
        rowLayout.addView(messageText, 0);
        rowLayout.addView(timeText, 1);

        setBubbleBackground(rowLayout, R.color.receiver, "receive");
        messageContainer.addView(rowLayout);
        scrollToBottom();

        // Only the exact tag "true" adds a listener, and that listener only plays the press
        // animation. Any other tag, including the empty string, leaves the bubble without a
        // listener.
        if (tag.equals("true")) {
            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playPressAnimation(view);
                }
            });
        }
    }

    /**
     * Mirrors receiveMessage for the user's side. It uses the sender row layout, the sender text
     * colours and the "sender" bubble shape, and it runs immediately rather than on a delay.
     */
    public void sendMessage(String text) {
        addSenderAvatarRow();
        currentTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());

        rowLayout = (TableRow) getLayoutInflater().inflate(R.layout.sender_row1, messageContainer, false);
        messageText = (TextView) getLayoutInflater().inflate(R.layout.sender_msg_txt, rowLayout, false);
        timeText = (TextView) getLayoutInflater().inflate(R.layout.sender_time, rowLayout, false);

        messageText.setText(text);
        messageText.setTextColor(ContextCompat.getColor(this, R.color.sender_text));
        timeText.setText(currentTime);
        timeText.setTextColor(ContextCompat.getColor(this, R.color.sender_text_time));

        rowLayout.addView(messageText, 0);
        rowLayout.addView(timeText, 1);

        setBubbleBackground(rowLayout, R.color.user_chat_color, "sender");
        messageContainer.addView(rowLayout);
        scrollToBottom();
    }

    /**
     * Fills a rectangle with the given colour and squares one top corner to point the bubble. For
     * example, "receive" keeps top-left sharp and rounds the rest by 30, while "sender" keeps
     * top-right sharp. Any other type gets no rounding.
     */
    public void setBubbleBackground(TableRow bubble, int color, String type) {
        GradientDrawable bubbleShape = new GradientDrawable();
        bubbleShape.setShape(GradientDrawable.RECTANGLE);
        bubbleShape.setColor(getResources().getColor(color));

        // Radii come in x, y pairs in the order top-left, top-right, bottom-right and bottom-left,
        // so the zero pair's position decides which corner stays square.
        if (type.equals("receive")) {
            bubbleShape.setCornerRadii(new float[]{0, 0, 30, 30, 30, 30, 30, 30});
        } else if (type.equals("sender")) {
            bubbleShape.setCornerRadii(new float[]{30, 30, 0, 0, 30, 30, 30, 30});
        }

        bubble.setBackground(bubbleShape);
    }
}
