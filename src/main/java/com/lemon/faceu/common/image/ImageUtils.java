package com.lemon.faceu.common.image;

/**
 * Tells a picture's format by its first bytes: 1 JPEG, 2 PNG, 3 GIF, 0 anything else (or no data).
 */
public class ImageUtils {
    public static int getImageType(byte[] data) {
        if (data == null || data.length < 4) {
            return 0;
        }
        if ((data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
            return 1;
        }
        if ((data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return 2;
        }
        if (data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            return 3;
        }
        return 0;
    }
}
