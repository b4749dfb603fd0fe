package com.elrevik.chatapp.emojiicon.emoji;

/**
 * One emoji of the emoji popup, as the text it inserts.
 */
public class Emojicon {

    private final String emoji;

    public Emojicon(int codePoint) {
        this.emoji = new String(Character.toChars(codePoint));
    }

    public String getEmoji() {
        return emoji;
    }
}
