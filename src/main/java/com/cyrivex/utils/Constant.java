package com.cyrivex.utils;

public class Constant {
    public static final String BASE_URL = "http://www.photo-server.example/apps/celebrity/api/";
    // the photo store: photos at PHOTO_URL + event id + "/" + url, thumbnails at PHOTO_URL + event id + "/t/" + url
    public static final String PHOTO_URL = "http://www.photo-server.example/apps/celebrity/s/";
    public static final String PROVIDER = "com.celebrityevent.provider";

    // keys of the stored user defaults
    public static final String SUB_CAT = "sub_cat";
    public static final String AD_DATA = "ad_data";

    // set when an event was reported, so the list shown on return reloads without it
    public static boolean isBack = false;
}
