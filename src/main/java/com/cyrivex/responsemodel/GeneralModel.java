/*
 * Reply to report and upload: a status and message text, which UploadActivity shows in a toast.
 */
package com.cyrivex.responsemodel;

public class GeneralModel {
    public int status;
    public String msg;
}
