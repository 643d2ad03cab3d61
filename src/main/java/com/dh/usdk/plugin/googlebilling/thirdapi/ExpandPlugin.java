/*
 * Routes numbered requests from the host SDK to Google Billing work (product-detail lookup,
 * listing purchases not yet consumed, and consuming a purchase) and reports each outcome through
 * PayCallback.funcFinished with status 0 for success or -1 for failure. callFunctionWithCallback
 * is the entry point and parses msg according to the key. Each operation runs as a chain of
 * asynchronous callbacks on the pay plugin, querying "inapp" first and then "subs". The
 * uncompleted-transaction chain accumulates its result in the shared field unCompleteJson, which
 * it resets to null after reporting. One instance is shared through getInstance.
 */
package com.dh.usdk.plugin.googlebilling.thirdapi;

import com.dh.ulibrary.internal.log.LogUtils;
import com.dh.usdk.module.pay.internal.PayCallback;
import com.dh.usdk.plugin.googlebilling.GooglebillingPluginImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpandPlugin {

    /**
     * Volatile so a thread reading this field outside the lock sees a fully constructed instance.
     */
    private volatile static ExpandPlugin expandAdapter;

    private ExpandPlugin() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each creating one.
     */
    public static ExpandPlugin getInstance() {
        if (expandAdapter == null) {
            synchronized (ExpandPlugin.class) {
                if (expandAdapter == null)
                    expandAdapter = new ExpandPlugin();
            }
        }
        return expandAdapter;
    }

    /**
     * The keys are distinct, so at most one branch runs; any other key is only logged.
     */
    public void callFunctionWithCallback(int key, String msg) {

        ToolsKt.sendLog("callFunctionWithCallback observerType = " + key + " msg = " + msg);
        LogUtils.i("Expand callFunctionWithCallback");

        if (key == 101) {
            queryOrderDetails(msg);
        }

        if (key == 102) {
            queryUnCompleteTransaction();
        }

        if (key == 103) {
            String purchaseToken = "";
            int productType = 0;

            // Absent fields keep their defaults, e.g. {"purchaseToken":"abc"} gives type 0, which
            // consumeProduct treats as "inapp"; malformed JSON is logged and consumeProduct still
            // runs with an empty token and type 0.
            try {
                JSONObject jsonObject = new JSONObject(msg);
                if (jsonObject.has("product_type")) {
                    productType = jsonObject.getInt("product_type");
                }

                if (jsonObject.has("purchaseToken")) {
                    purchaseToken = jsonObject.getString("purchaseToken");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            consumeProduct(purchaseToken, productType);
        }

    }

    public void queryOrderDetails(String productList) {

        ToolsKt.sendLog("queryOrderDetails productList = " + productList);
        LogUtils.d("商品列表:" + productList);
        //把json格式的商品id列表解析成字符串数组
        String tempProdList = productList.replace(" ", "").replace("\"", "");
        // Fewer than two characters leaves no room for the enclosing brackets, e.g. "" or "[".
        if (tempProdList.length() < 2) {
            queryOrderDetailsFailed("productList is null");
            return;
        }
        // Drops the first and last characters, assumed to be brackets: ["a", "b"] becomes [a,b],
        // then a,b, then the ids a and b. "[]" leaves one empty id, while "[,]" splits to zero ids
        // and reaches the else branch.
        tempProdList = tempProdList.substring(1,tempProdList.length()-1);
        final String[] proList = tempProdList.split(",");
        ToolsKt.sendLog("queryOrderDetails serialization " + Arrays.toString(proList));
        if (proList.length > 0) {
            // Each query fills its own list, so overlapping queries neither clear nor mix results.
            final List<String> list = new ArrayList<String>();

            // The billing connection must succeed before any query; on failure the connection
            // message is passed straight to the failure report.
            GooglebillingPluginImpl.getInstance().getPayPlugin().connect(new GooglePayPlugin.GoogleConnectInterf() {

                @Override
                public void success() {

                    // The "subs" query is started only from the "inapp" completion, so the list
                    // holds all in-app results first, then the subscription results.
                    GooglebillingPluginImpl.getInstance().getPayPlugin().queryProducts("inapp", proList, new GooglePayPlugin.GoogleLocalProdcutInterf() {
                        @Override
                        public void complete(List<String> data) {
                            list.addAll(data);

                            GooglebillingPluginImpl.getInstance().getPayPlugin().queryProducts("subs", proList, new GooglePayPlugin.GoogleLocalProdcutInterf() {
                                @Override
                                public void complete(List<String> data) {

                                    list.addAll(data);

                                    LogUtils.d("queryOrderDetails" + list);

                                    // The reply has the shape {"products":[...]} with one entry
                                    // per string returned by the two queries.
                                    JSONObject jsonObject = new JSONObject();
                                    JSONArray jsonArray = new JSONArray();
                                    try {
                                        //传递已经获取的商品经过json结构发送SDK
                                        for (int i = 0; i < list.size(); i++) {
                                            jsonArray.put(list.get(i));
                                        }
                                        jsonObject.put("products", jsonArray);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Reported as success even if building the JSON failed, in
                                    // which case the object may be empty or partial.
                                    queryOrderDetailsSucceed(jsonObject.toString());
                                }
                            });
                        }
                    });
                }

                @Override
                public void failed(String msg) {
                    ToolsKt.sendLog("connect google billing failed , msg = " + msg);
                    queryOrderDetailsFailed(msg);
                }
            });

        } else {
            ToolsKt.sendLog("queryOrderDetails failed because of the products are null");
            queryOrderDetailsFailed("productList is null");
        }

    }

    /**
     * Shared by the two nested callbacks of queryUnCompleteTransaction; once the result is
     * reported it is set to null, and the null checks then skip any further writes.
     */
    JSONObject unCompleteJson;

    /**
     * Each call replaces the accumulator, then queries "inapp" and, from inside that callback,
     * "subs".
     */
    public void queryUnCompleteTransaction() {
        unCompleteJson = new JSONObject();

        GooglebillingPluginImpl.getInstance().getPayPlugin().queryUnCompleteTransaction(new GooglePayPlugin.GoogleNotConsumeInterf() {
            @Override
            public void complete(String data) {
                LogUtils.i("queryUnCompleteTransaction:" + data);
                ToolsKt.sendLog("query uncompleted transaction inapp finish, content is " + data);
                try {
                    JSONObject json = new JSONObject(data);

                    // Without an "inapp" key the raw reply string is stored, so the "inapp" value
                    // may be an array or a string.
                    if(json.has("inapp")){
                        JSONArray jsonArray = json.getJSONArray("inapp");

                        if(unCompleteJson!=null){
                            unCompleteJson.put("inapp", jsonArray);
                        }

                    }else{
                        if(unCompleteJson!=null){
                            unCompleteJson.put("inapp", data);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Issued after the in-app handling whether or not its reply parsed.
                GooglebillingPluginImpl.getInstance().getPayPlugin().queryUnCompleteTransaction(new GooglePayPlugin.GoogleNotConsumeInterf() {
                    @Override
                    public void complete(String data) {
                        LogUtils.i("queryUnCompleteTransaction:" + data);

                        ToolsKt.sendLog("query uncompleted transaction subs finish, content is " + data);

                        try {
                            JSONObject json = new JSONObject(data);

                            // Success is reported only when the subscription reply contains a
                            // "subs" key; the in-app outcome does not affect which report is sent.
                            if(json.has("subs")){
                                JSONArray jsonArray = json.getJSONArray("subs");

                                if(unCompleteJson!=null){
                                    unCompleteJson.put("subs", jsonArray);

                                    ToolsKt.sendLog("unCompleteJson are " + unCompleteJson.toString());
                                    queryUnCompleteSucceed(unCompleteJson);

                                    //queryUnCompleteTransaction when finish , clear it
                                    unCompleteJson = null;
                                }

                            }else{
                                // Without a "subs" key the raw reply is stored and the whole
                                // accumulated object is reported as a failure.
                                if(unCompleteJson!=null){
                                    unCompleteJson.put("subs", data);
                                    queryUnCompleteFailed(unCompleteJson);
                                    unCompleteJson = null;
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A subscription reply that is not valid JSON reports whatever the
                            // in-app step stored, without a "subs" entry.
                            if(unCompleteJson!=null){
                                queryUnCompleteFailed(unCompleteJson);
                                unCompleteJson = null;
                            }
                        }

                    }
                }, "subs");

            }
        }, "inapp");
    }

    /**
     * payType 0 maps to "inapp" and any other value, e.g. 1 or -1, to "subs".
     */
    public void consumeProduct(String purchaseToken, int payType) {

        final String finalPayType = payType != 0 ? "subs" : "inapp";



        ToolsKt.sendLog("start consume product , purchaseToken is " + purchaseToken + " , payType is " + finalPayType);

        GooglebillingPluginImpl.getInstance().getPayPlugin().consumeAsync(purchaseToken,
                finalPayType, new GooglePayPlugin.GoogleConsumeResultInterf() {
                    @Override
                    public void success() {
                        ToolsKt.sendLog("consume product success, purchaseToken is " + purchaseToken + " , payType is " + finalPayType);
                        // The original integer payType is echoed rather than the mapped string, so
                        // the caller gets back the product_type it sent.
                        consumeProductSucceed(payType, purchaseToken);
                    }

                    @Override
                    public void failed() {

                        ToolsKt.sendLog("consume product failed, purchaseToken is " + purchaseToken + " , payType is " + finalPayType);
                        consumeProductFailed(payType, purchaseToken);
                    }
                });
    }


    /**
     * Both query-detail reports use the function name "queryProductDetails", with status 0 here
     * and -1 in the failure variant.
     */
    public void queryOrderDetailsSucceed(String msg) {
        ToolsKt.sendLog("queryOrderDetailsSucceed msg = " + msg);
        PayCallback.funcFinished("queryProductDetails", 0, msg);
    }
    public void queryOrderDetailsFailed(String msg) {
        ToolsKt.sendLog("queryOrderDetailsFailed msg = " + msg);
        PayCallback.funcFinished("queryProductDetails", -1, msg);
    }

    /**
     * Reply shape is {"product_type":<int>,"purchaseToken":<token>}; the callback is sent only if
     * the object is built without an exception.
     */
    private void consumeProductSucceed(int payType, String purchaseToken) {
        ToolsKt.sendLog("consume product success , payType is " + payType + " , purchaseToken is " + purchaseToken);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("product_type", payType);
            jsonObject.put("purchaseToken", purchaseToken);

            PayCallback.funcFinished("consumeProduct", 0, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void consumeProductFailed(int payType, String purchaseToken) {
        ToolsKt.sendLog("consume product failed , payType is " + payType + " , purchaseToken is " + purchaseToken);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("product_type", payType);
            jsonObject.put("purchaseToken", purchaseToken);

            PayCallback.funcFinished("consumeProduct", -1, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps the accumulator as {"unCompleteArray":{"inapp":...,"subs":...}} under the name
     * "queryUncompleteTransaction".
     */
    private void queryUnCompleteSucceed(JSONObject unCompleteObject) {

        ToolsKt.sendLog("query uncompleted success , json is " + unCompleteObject);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("unCompleteArray", unCompleteObject);

            PayCallback.funcFinished("queryUncompleteTransaction", 0, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same wrapping as the success report but with status -1; the inner object may lack "subs" or
     * hold raw reply strings.
     */
    private void queryUnCompleteFailed(JSONObject unCompleteObject) {

        ToolsKt.sendLog("query uncompleted failed , json is " + unCompleteObject);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("unCompleteArray", unCompleteObject);

            PayCallback.funcFinished("queryUncompleteTransaction", -1, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
