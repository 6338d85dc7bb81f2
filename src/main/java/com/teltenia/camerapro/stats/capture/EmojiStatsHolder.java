package com.teltenia.camerapro.stats.capture;

/**
 * What the camera screen last did that the capture report tells: the guide-line switch and the
 * style extra.
 */
public class EmojiStatsHolder {
    private static final EmojiStatsHolder INSTANCE = new EmojiStatsHolder();

    public String guideLineAction = "";
    /** The style extra of the last capture. */
    public String effectTag = "";
    /** Whether a moving sticker was added in the editor (video report). */
    public boolean isGifEmoji;

    public static EmojiStatsHolder getInstance() {
        return INSTANCE;
    }
}
