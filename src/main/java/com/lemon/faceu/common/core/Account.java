package com.lemon.faceu.common.core;

/**
 * The signed-in user. Without a sign-in its uid and token are empty.
 */
public class Account {
    String uid = "";
    String token = "";

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
