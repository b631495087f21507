package com.cyrivex.responsemodel;

import java.io.Serializable;
import java.util.List;

/**
 * A page of celebrities, each shown with a photo of its latest event. last_page is 1 on the last
 * page.
 */
public class SearchModel {
    public int status;
    public int last_page;
    public List<Data> data;

    public static class Data implements Serializable {
        public String celebrity_name;
        public String event_id;
        public String url;
    }
}
