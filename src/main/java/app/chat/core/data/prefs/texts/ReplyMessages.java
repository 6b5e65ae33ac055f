/*
 * Fixed answer texts for the chat script, one constant per step, numbered 1 to 30. Each replyN
 * answers the sender text messageN in SenderMessages with the same number, so the two classes must
 * be edited together. For example, message2 asks how the other side is and reply2 answers it, and
 * message30 says good night and reply30 returns it. Reordering or renumbering one list without the
 * other makes the answers fall out of step with the questions.
 */
package app.chat.core.data.prefs.texts;

/** The chat script: the replies, by button. */
public class ReplyMessages {
    /**
     * Answers message1's greeting.
     */
    public static final String reply1 = "Hello! Nice to hear from you.";
    public static final String reply2 = "I am fine, thank you! And you?";
    public static final String reply3 = "Just resting after practice.";
    public static final String reply4 = "At the studio with the members.";
    public static final String reply5 = "Sure, wait a moment.";
    public static final String reply6 = "A little, we have rehearsals.";
    public static final String reply7 = "Yes, we had lunch together.";
    public static final String reply8 = "Too many to choose just one!";
    public static final String reply9 = "Very soon, stay tuned!";
    /**
     * Answers message10's request for another photo, as reply5 answers message5's first request.
     */
    public static final String reply10 = "Okay, here is another one.";
    public static final String reply11 = "We love our fans so much!";
    public static final String reply12 = "Sleep, movies and good food.";
    public static final String reply13 = "Seoul will always be home.";
    public static final String reply14 = "Yes, and I miss it when I travel.";
    public static final String reply15 = "Anything spicy!";
    public static final String reply16 = "A bit, but seeing fans helps.";
    public static final String reply17 = "Of course, talk soon!";
    /**
     * Answers message18's question about sharing the chat.
     */
    public static final String reply18 = "Yes! Share this app with friends: https://play.google.com/store/apps/details?id=";
    public static final String reply19 = "Music and my friends.";
    public static final String reply20 = "Yes, we read them often.";
    public static final String reply21 = "Our new song, of course.";
    public static final String reply22 = "Sometimes, on the bus.";
    public static final String reply23 = "Pink and black!";
    public static final String reply24 = "I am learning a new dance.";
    public static final String reply25 = "It was amazing, thank you!";
    public static final String reply26 = "My family and home cooking.";
    public static final String reply27 = "Yes, they are cozy.";
    public static final String reply28 = "That is a secret.";
    public static final String reply29 = "Work hard and stay happy!";
    public static final String reply30 = "Good night, sweet dreams!";
}
