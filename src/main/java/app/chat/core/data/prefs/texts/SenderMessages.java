/*
 * Fixed texts the user side sends in the chat script, numbered 1 to 30 to match the replies. Each
 * messageN is answered by replyN in ReplyMessages with the same number, so adding, removing or
 * reordering an entry here needs the same change there. For example, message5 asks for a photo and
 * reply5 asks for a moment, and message18 asks about sharing and reply18 carries the share text.
 * The two imageReply texts sit outside this numbering.
 */
package app.chat.core.data.prefs.texts;

/** The chat script: what the user sends. */
public class SenderMessages {
    public static final String message1 = "Hi!";
    public static final String message2 = "How are you?";
    public static final String message3 = "What are you doing now?";
    public static final String message4 = "Where are you right now?";
    /**
     * message5 and message10 ask for a photo, and their replies promise one.
     */
    public static final String message5 = "Can you send me a photo?";
    public static final String message6 = "Are you busy today?";
    public static final String message7 = "Did you eat yet?";
    public static final String message8 = "What is your favourite song?";
    public static final String message9 = "When is your next concert?";
    public static final String message10 = "Send me one more photo!";
    public static final String message11 = "Do you like your fans?";
    public static final String message12 = "What do you do on a day off?";
    public static final String message13 = "Which city do you like most?";
    public static final String message14 = "Do you have a pet?";
    public static final String message15 = "What is your favourite food?";
    public static final String message16 = "Are you tired after practice?";
    public static final String message17 = "Can we talk again tomorrow?";
    public static final String message18 = "Can I share this chat?";
    public static final String message19 = "What makes you happy?";
    public static final String message20 = "Do you read our comments?";
    public static final String message21 = "What are you listening to?";
    public static final String message22 = "Do you play any games?";
    public static final String message23 = "What is your favourite colour?";
    public static final String message24 = "Are you learning something new?";
    public static final String message25 = "How was the last show?";
    public static final String message26 = "What do you miss most about home?";
    public static final String message27 = "Do you like rainy days?";
    public static final String message28 = "Which member cooks best?";
    public static final String message29 = "Any advice for me?";
    public static final String message30 = "Good night!";
    /**
     * imageReply1 and imageReply2 are photo captions, not numbered questions, and have no replyN
     * counterpart.
     */
    public static final String imageReply1 = "Do you like this photo?";
    public static final String imageReply2 = "This one is from our last tour.";
}
