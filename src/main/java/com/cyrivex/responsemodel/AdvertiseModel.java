/*
 * Gson parses the advert response into this, and MainActivity serializes it back to JSON for
 * storage.
 */
package com.cyrivex.responsemodel;

import java.util.List;

/**
 * Apps advertised in the Timeline's banner.
 */
public class AdvertiseModel {
    public int status;
    public List<Data> data;

    public static class Data {
        public String packagename;
        public String url;
        public String name;
        public String description;
    }
}
