// Stand-in for the Evrobex billing SDK: product types.
package com.evrobex.sdk.billing.types;

public enum SkuType {
    inapp
}
