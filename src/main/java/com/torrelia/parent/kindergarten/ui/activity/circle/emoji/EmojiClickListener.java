/*
 * Callback that receives a tapped emoji with its image span, or a delete-key press.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle.emoji;

import com.torrelia.parent.kindergarten.ui.emoji.EmojiEnitity;

public interface EmojiClickListener {
    void onEmojiClick(MyImageSpan mySpan, EmojiEnitity emojiEntity);

    void onEmojiDelete();
}
