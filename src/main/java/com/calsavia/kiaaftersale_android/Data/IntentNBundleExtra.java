package com.calsavia.kiaaftersale_android.Data;

/**
 * The Intent/Bundle get the value
 */
public class IntentNBundleExtra {
    //Origin Parts
    public static final String ORIGINPARTSITEMURL_BE = "OriginPartsItemUrl_BE";

    //addActivity send the mail status
    public static final String ADDACTIVITYSTATUS_IE = "AddActivityStatus_IE";
    /**
     * Message key paired with the status key above, and the sender and receiver must use the same
     * strings.
     */
    public static final String ADDACTIVITYMSG_IE = "AddActivityMsg_IE";

    //opinionsFeedback send the mail status
    public static final String OPINIONSFEEDBACKSTATUS_IE = "OpinionsFeedbackStatus_IE";
    public static final String OPINIONSFEEDBACKMSG_IE = "OpinionsFeedbackMsg_IE";
}
