package com.lemon.faceu.common.storage;

public class MessageUtils {
    static final int MSG_TYPE_CUSTOMER = 1;

    /**
     * Images of customer-service messages are kept whatever their age.
     */
    public static boolean isCustomerMessage(ImageRecord record) {
        return record.getMsgType() == MSG_TYPE_CUSTOMER;
    }
}
