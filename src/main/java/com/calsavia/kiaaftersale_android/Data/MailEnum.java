package com.calsavia.kiaaftersale_android.Data;

/**
 * The enum from the Mail sending
 */
public enum MailEnum {
    /**
     * The integer codes are given explicitly, so reordering the constants does not change
     * getValue.
     */
    TYPE_OPINIONS_FEEDBACK(1),
    TYPE_WRITE_INFO_TO_ADD_ACTIVITY(2);


    private int value;

    MailEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
