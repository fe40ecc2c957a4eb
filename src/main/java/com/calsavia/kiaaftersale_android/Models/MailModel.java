/*
 * One mail message; MailService serializes a list of these with Gson.
 */
package com.calsavia.kiaaftersale_android.Models;

public class MailModel {
    public String From;
    public String[] To;
    public String[] CC;
    public String[] BCC;
    public String Subject;
    public String Body;
}
