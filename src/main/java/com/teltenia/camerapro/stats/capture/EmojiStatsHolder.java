package com.teltenia.camerapro.stats.capture;

/**
 * What the camera screen last did that the capture report tells: the guide-line switch.
 */
public class EmojiStatsHolder {
    private static final EmojiStatsHolder INSTANCE = new EmojiStatsHolder();

    public String guideLineAction = "";
    /** Whether a moving sticker was added in the editor (video report). */
    public boolean isGifEmoji;

    public static EmojiStatsHolder getInstance() {
        return INSTANCE;
    }
}
