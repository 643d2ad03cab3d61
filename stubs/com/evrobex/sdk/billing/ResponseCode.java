// Stand-in for the Evrobex billing SDK: response codes.
package com.evrobex.sdk.billing;

public enum ResponseCode {
    OK(0), USER_CANCELED(1), ITEM_NOT_OWNED(8);

    private final int value;

    ResponseCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
