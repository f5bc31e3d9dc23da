/*
 * Pairs a drawable resource id with the bracketed text token it stands for.
 */
package com.torrelia.parent.kindergarten.ui.emoji;

public class EmojiEnitity {
    public int res;
    public String value;

    public EmojiEnitity(int res, String value) {
        this.res = res;
        this.value = value;
    }
}
