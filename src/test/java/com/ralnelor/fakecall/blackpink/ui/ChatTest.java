/*
 * Exercises ChatLiveActivity, a scripted chat in which each of 30 sender buttons posts its message
 * once and a reply follows after a typing status. Messages are rows in mLinearLayout: lastText
 * reads the first child of the last row, and offsets from the end locate image rows. Timings are
 * checked in steps of simulated time. The last test covers the header's back, call and video
 * buttons, the preferences they write, and the clip MessengerActivity then plays.
 */
package com.ralnelor.fakecall.blackpink.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralnelor.fakecall.blackpink.AppTestSupport;
import com.ralnelor.fakecall.blackpink.R;

import app.chat.core.data.prefs.texts.ReplyMessages;
import app.chat.core.data.prefs.texts.SenderMessages;
import common.app.base.core.data.AppPreferences;
import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.Test;

public class ChatTest extends AppTestSupport {

    private static ViewGroup rows(ChatLiveActivity chat) {
        return chat.findViewById(R.id.mLinearLayout);
    }

    private static String status(ChatLiveActivity chat) {
        return ((TextView) chat.findViewById(R.id.txt_online)).getText().toString();
    }

    /** The text of the bubble row that ends the chat so far. */
    private static String lastText(ChatLiveActivity chat) {
        // Precondition: the last row must begin with a TextView. It is only called when a text row
        // ends the list, because image rows begin with an ImageView.
        ViewGroup last = (ViewGroup) rows(chat).getChildAt(rows(chat).getChildCount() - 1);
        return ((TextView) last.getChildAt(0)).getText().toString();
    }

    @Test
    public void aButtonSendsOnceAndTheReplyFollowsTyping() {
        ChatLiveActivity chat = launch(ChatLiveActivity.class);
        Button button = chat.findViewById(R.id.senderbutton1);
        assertEquals(SenderMessages.message1, button.getText().toString());
        button.performClick();
        assertEquals(View.GONE, button.getVisibility());
        // One click leaves two rows. The last holds the message text first and a non-empty text
        // second, and row 0 holds the sender avatar from R.drawable.user as its second child.
        assertEquals(2, rows(chat).getChildCount());
        assertEquals(SenderMessages.message1, lastText(chat));
        assertTrue(((TextView) ((ViewGroup) rows(chat).getChildAt(1)).getChildAt(1)).getText().length() > 0);
        CircleImageView sender = (CircleImageView) ((ViewGroup) rows(chat).getChildAt(0)).getChildAt(1);
        assertEquals(R.drawable.user, org.robolectric.Shadows.shadowOf(sender.getDrawable()).getCreatedFromResId());

        // Trace: Typing shows 2000 ms after the click; at 3000 ms the status is Online and reply1
        // is the last row.
        idle(2000);
        assertEquals("Typing...", status(chat));
        idle(1000);
        assertEquals("Online", status(chat));
        assertEquals(ReplyMessages.reply1, lastText(chat));
        // The reply row puts the avatar first, the reverse of the sender row.
        CircleImageView avatar = (CircleImageView) ((ViewGroup) rows(chat).getChildAt(2)).getChildAt(0);
        assertNotNull(avatar.getDrawable());
    }

    @Test
    public void buttonsFiveAndTenAnswerWithAnImageEachHidingItsOwnSpinner() {
        ChatLiveActivity chat = launch(ChatLiveActivity.class);
        chat.findViewById(R.id.senderbutton5).performClick();
        // Typing shows immediately after this click, and reply5 lands by 3000 ms.
        assertEquals("Typing...", status(chat));
        idle(3000);
        assertEquals(ReplyMessages.reply5, lastText(chat));
        chat.findViewById(R.id.senderbutton10).performClick();
        idle(3000);
        // Button 10 answers with two images. At 3000 ms the first image row is third from the end,
        // with its image hidden while child 1, its spinner, runs.
        TableRow imageRow = (TableRow) rows(chat).getChildAt(rows(chat).getChildCount() - 3);
        ImageView image = (ImageView) imageRow.getChildAt(0);
        ProgressBar spinner = (ProgressBar) imageRow.getChildAt(1);
        assertEquals(View.GONE, image.getVisibility());
        // At 7000 ms the first image shows and its spinner hides, while the second image row, now
        // last, is still spinning.
        idle(4000);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, spinner.getVisibility());
        ProgressBar secondSpinner = (ProgressBar) ((ViewGroup) rows(chat).getChildAt(rows(chat).getChildCount() - 1)).getChildAt(1);
        assertEquals(View.VISIBLE, secondSpinner.getVisibility());
        // Text rows follow: imageReply1 at 9000 ms with the status back to Online, then
        // imageReply2 at 12000 ms, when both spinners are gone.
        idle(2000);
        assertEquals(SenderMessages.imageReply1, lastText(chat));
        assertEquals("Online", status(chat));
        idle(3000);
        assertEquals(SenderMessages.imageReply2, lastText(chat));
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(View.GONE, secondSpinner.getVisibility());
    }

    @Test
    public void buttonEighteenRepliesWithThePackageAndItsBubbleAnswersTaps() {
        ChatLiveActivity chat = launch(ChatLiveActivity.class);
        chat.findViewById(R.id.senderbutton18).performClick();
        idle(3000);
        // Reply 18 is the fixed reply text with this app's package name appended.
        assertEquals(ReplyMessages.reply18 + "com.ralnelor.fakecall.blackpink", lastText(chat));
        View bubble = rows(chat).getChildAt(rows(chat).getChildCount() - 1);
        // A newer row is added so that the tapped bubble is no longer last; the scale checks then
        // show that the tap affects that bubble only.
        chat.findViewById(R.id.senderbutton1).performClick();
        View newest = rows(chat).getChildAt(rows(chat).getChildCount() - 1);
        // The tap is handled, shrinks the bubble to 0.9 scale, and within 50 ms it is back to 1.
        assertTrue(bubble.performClick());
        assertEquals(0.9f, bubble.getScaleX(), 0.001f);
        assertEquals(1f, newest.getScaleX(), 0.001f);
        idle(50);
        assertEquals(1f, bubble.getScaleX(), 0.001f);
    }

    @Test
    public void usingEveryButtonHidesTheActionArea() {
        ChatLiveActivity chat = launch(ChatLiveActivity.class);
        ViewGroup action = chat.findViewById(R.id.relative_action);
        for (int i = 1; i <= 30; i++) {
            // Buttons are found by the names senderbutton1 to senderbutton30. The action area must
            // stay visible before each click and be gone only after the thirtieth.
            Button button = chat.findViewById(chat.getResources().getIdentifier("senderbutton" + i, "id", chat.getPackageName()));
            assertEquals(View.VISIBLE, action.getVisibility());
            button.performClick();
        }
        assertEquals(View.GONE, action.getVisibility());
    }

    @Test
    public void headerLeavesAndCancelsPendingReplies() {
        ChatLiveActivity chat = launch(ChatLiveActivity.class);
        chat.findViewById(R.id.senderbutton2).performClick();
        // A reply is still pending when back is pressed. Leaving must cancel it, so 5000 ms later
        // only the two rows from the click remain.
        chat.findViewById(R.id.img_back).performClick();
        assertTrue(chat.isFinishing());
        idle(5000);
        assertEquals(2, rows(chat).getChildCount());

        // A different name is set first to show that the call button overwrites it with
        // "Blackpink".
        prefs().setCallerName("someone");
        chat = launch(ChatLiveActivity.class);
        chat.findViewById(R.id.img_call).performClick();
        assertStarted(chat, CallActivity.class);
        assertEquals("Blackpink", prefs().getString(AppPreferences.KEY_CALLER_NAME, null));

        // Group-list on and default video off are set first, so the video button is shown to reset
        // both and store a clip index from 0 to 3.
        prefs().setFromGroupList(true);
        prefs().setDefaultVideo(false);
        chat = launch(ChatLiveActivity.class);
        chat.findViewById(R.id.img_video).performClick();
        assertStarted(chat, VideoCallActivity.class);
        assertTrue(chat.isFinishing());
        assertFalse(prefs().isGroupVideo());
        assertTrue(prefs().isDefaultVideo());
        int index = prefs().getVideoIndex(-1);
        assertTrue(index >= 0 && index < 4);
        MessengerActivity screen = launch(MessengerActivity.class);
        // The screen plays raw resource video(index+1), and the last path segment of the URI is
        // that resource's ID; for example, index 2 means video3.
        assertEquals(app.getResources().getIdentifier("video" + (index + 1), "raw", app.getPackageName()) + "",
                org.robolectric.Shadows.shadowOf((android.widget.VideoView) screen.findViewById(R.id.videoView))
                        .getVideoURIString().replaceAll(".*/", ""));
    }
}
