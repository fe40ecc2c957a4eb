package com.calsavia.kiaaftersale_android.Data;

/**
 * The broadcast key word
 */
public class BroadcastMsg {
    //Change the selected button
    public static final String CHANGETHESELECTEDBUTTON_BS = "changeTheSelectedButton_BS";



    //Origin part
    public static final String ORIGINPARTS_BS = "originParts_BS";

    //Boutique
    public static final String ORIGINBOUTIQUE_BS = "originBoutique_BS";

    //carPartsOptions
    public static final String CARPARTSOPTIONS_BS = "carPartsOptions_BS";

    //get the opinion feedback data
    public static final String GETOPINIONFEEDBACK_BS = "getOpinionFeedback_BS";

    //get the add activity data
    public static final String GETADDACTIVITY_BS = "getAddActivity_BS";
}
