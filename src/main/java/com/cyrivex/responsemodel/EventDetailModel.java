package com.cyrivex.responsemodel;

import java.io.Serializable;
import java.util.List;

/**
 * One event with its photos. tag_name holds the event's tags separated by commas.
 */
public class EventDetailModel implements Serializable {
    public int status;
    public String event_id;
    public String celebrity_name;
    public String tag_name;
    public List<Photos> photos;

    public static class Photos implements Serializable {
        public String url;
    }
}
