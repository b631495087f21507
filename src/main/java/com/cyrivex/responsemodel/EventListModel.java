/*
 * Gson fills these fields by name from the event list responses. Only Data is Serializable, so
 * that a single event can be put in an Intent extra, as TagDetailActivity does.
 */
package com.cyrivex.responsemodel;

import java.io.Serializable;
import java.util.List;

/**
 * A page of events. last_page is 1 on the last page.
 */
public class EventListModel {
    public int status;
    public int last_page;
    public List<Data> data;

    public static class Data implements Serializable {
        public String event_id;
        public String url;
        public String height;
        public String width;
        public String event_name;
        public String event_date;
        public String confidence;
        public String view_count;
    }
}
