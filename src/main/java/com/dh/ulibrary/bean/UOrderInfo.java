/*
 * Carries one payment order as plain fields with getters and setters. It checks that the two ids
 * an order needs are present and serialises every field to a flat JSON object. Fields start as ""
 * and payType as 0, so an order that was never filled in still writes every key.
 */
package com.dh.ulibrary.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付订单信息
 */
public class UOrderInfo {

    private String productId = "";
    private int payType;
    private String amount = "";
    private String orderId = "";
    private String platformInfo = "";
    private String ext = "";
    private String productName = "";
    private String productDesc = "";
    private String notifyUrl = "";

    /**
     * True when orderId or productId is null or ""; amount, payType and the other fields are not
     * checked.
     */
    public boolean paramsError() {
        return TextUtils.isEmpty(orderId) || TextUtils.isEmpty(productId);
    }

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public int getPayType() { return payType; }
    public void setPayType(int payType) { this.payType = payType; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getPlatformInfo() { return platformInfo; }
    public void setPlatformInfo(String platformInfo) { this.platformInfo = platformInfo; }
    public String getExt() { return ext; }
    public void setExt(String ext) { this.ext = ext; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public String getNotifyUrl() { return notifyUrl; }
    public void setNotifyUrl(String notifyUrl) { this.notifyUrl = notifyUrl; }

    /**
     * JSON object text: callers splice it into event JSON.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // Keys match the field names. org.json drops a key whose value is null, so a field set
            // to null through its setter is left out rather than written as null.
            json.put("productId", productId).put("payType", payType).put("amount", amount)
                    .put("orderId", orderId).put("platformInfo", platformInfo).put("ext", ext)
                    .put("productName", productName).put("productDesc", productDesc).put("notifyUrl", notifyUrl);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
