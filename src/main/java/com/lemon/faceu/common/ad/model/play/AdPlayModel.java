package com.lemon.faceu.common.ad.model.play;

import java.io.Serializable;

/**
 * A splash ad to play; type 10 carries a link that opens instead of the launch uri.
 */
public class AdPlayModel implements Serializable {
    public int type;
    public String linkUrl;
}
