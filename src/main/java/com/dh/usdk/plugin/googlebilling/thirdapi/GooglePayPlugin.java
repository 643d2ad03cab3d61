/*
 * Wraps the Google Play Billing client in a process-wide singleton that connects to the store,
 * loads product details, launches purchases and later consumes or acknowledges them. A caller
 * connects first, then queries products for a type, because pay only searches the product lists
 * cached by the last successful query. Purchases arriving through the update listener or the
 * pending-purchase query are checked against the manifest public key and kept by token.
 * consumeAsync can only settle a purchase that one of those two paths has cached. Results go back
 * through the small callback interfaces declared at the end, and progress is sent to sendLog and
 * the pay report helpers.
 */
package com.dh.usdk.plugin.googlebilling.thirdapi;

import static com.dh.usdk.plugin.googlebilling.thirdapi.ToolsKt.sendLog;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.dh.ulibrary.common.utils.MetaDataUtils;
import com.dh.ulibrary.common.utils.ToastUtils;
import com.dh.ulibrary.internal.log.LogUtils;
import com.dh.usdk.module.pay.internal.utils.PayReportActionType;
import com.dh.usdk.module.pay.internal.utils.ULogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayPlugin {
    /**
     * Result listener of the most recent pay call; payListener drops every update while it is
     * null, so purchases reaching the app before any pay call are not delivered here.
     */
    private GooglePayResultInterf listener = null;
    /**
     * Connect callback of the latest connect call; a reconnect passes null, so the first caller
     * hears only about the first setup attempt.
     */
    private GoogleConnectInterf callback = null;

    /**
     * Shared instance created by init and cleared by onDestroy; it keeps the first Activity it was
     * given until then.
     */
    private static GooglePayPlugin instance;

    // 后台对接 google 得到的公钥，参考google对接说明文档，将得到的公钥在manifest中加入这一行。
    // <meta-data android:name="RSA_PUBLIC_KEY" android:value="${RSA_PUBLIC_KEY}" />
    private static final String CLIENT_ID_KEY = "RSA_PUBLIC_KEY";

    /**
     * Used for toasts, for launching the billing flow and for reading the public key from
     * meta-data; onDestroy sets it to null.
     */
    private Activity activity;
    private BillingClient billingClient;

    /**
     * Upper bound in milliseconds on the reconnect delay computed in reConnection.
     */
    private final int MAX_CONNECT_TIME = 60 * 1000;

    ////////支持支付的商品合集
    private List<ProductDetails> mInAppList = new ArrayList<>();

    //订阅商品id -> 购买token
    private Map<String, String> cacheProductIds = new HashMap<>();

    /**
     * Subscription product details from the last non-empty SUBS query; pay looks up subscription
     * targets here.
     */
    private List<ProductDetails> mSubList = new ArrayList<>();

    ////////待消耗的合集
    private Map<String, Purchase> mPurchase = new HashMap<>();

    ////////当前支付的产品id
    private String curProductId;


    /**
     * The purchase listener is attached here, so every purchase update for this client goes
     * through payListener.
     */
    private GooglePayPlugin(Activity activity) {
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity).
                setListener(payListener).enablePendingPurchases().build();
    }


    /**
     * The Activity argument is used only when no instance exists yet; later calls return the
     * existing instance even for a different Activity.
     */
    public static GooglePayPlugin init(Activity activity) {
        LogUtils.d("public_key:" + MetaDataUtils.getValue(activity, CLIENT_ID_KEY));
        if (instance == null) {
            instance = new GooglePayPlugin(activity);
        }
        return instance;
    }


    /**
     * 向 Google Play 发起支付的回调方法。
     */
    private PurchasesUpdatedListener payListener = (billingResult, purchases) -> {
        LogUtils.i("onPurchasesUpdated billingResult code=" + billingResult.getResponseCode() +
                " msg:" + billingResult.getDebugMessage());
        sendLog("onPurchasesUpdated billingResult code=" + billingResult.getResponseCode() +
                " msg:" + billingResult.getDebugMessage());
        // Returns before checking the result, so with no listener set even successful purchases
        // are not verified or cached.
        if (listener == null) return;
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                // Each purchase in the batch is verified and reported on its own, so one update
                // can call the listener several times.
                for (Purchase purchase : purchases) {
                    // 处理支付【验证、发货】
                    handlePurchase(purchase);
                    LogUtils.i("pay success...");
                }
            } else {
                listener.failed("google pay code is success,but the purchases is null");
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            sendLog("cancel pay");
            listener.cancel();
        } else {
            String log = "pay failed code=" + billingResult.getResponseCode() + " msg:" + billingResult.getDebugMessage();
            if (LogUtils.isDebug()) ToastUtils.show(activity, log);
            sendLog(log);
            listener.failed("code=" + billingResult.getResponseCode() + " msg:" + billingResult.getDebugMessage());
        }
    };


    /**
     * 初始化 Google Play 服务链接监听方法。
     */
    BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                LogUtils.i("连接google商店成功,可以查询商品");
                sendLog("connect google play successful");
                // The callback is read when setup finishes, so a connect call made in between
                // replaces the receiver.
                if (callback != null) callback.success();
            } else {
                String log = "connect google play finished,but the code=" + billingResult.getResponseCode() + " and msg is " + billingResult.getDebugMessage();
                sendLog(log);
                if (LogUtils.isDebug()) ToastUtils.show(activity, log);
                if (callback != null) callback.failed(log);
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            LogUtils.i("连接失败 需要重连  重新连接就调用startConnection");
            sendLog("connect google play failed");
            if (LogUtils.isDebug()) ToastUtils.show(activity, "connect google play failed");
            // Schedules another startConnection rather than retrying at once.
            reConnection();
        }
    };


    /**
     * Counts reconnect attempts for the life of the instance; only reConnection changes it, so
     * delays keep growing across separate disconnects.
     */
    private int reConnectNum = 0;

    /**
     * 重新连接 Google Play 操作
     */
    private void reConnection() {
        reConnectNum++;
        // The delay grows by 2 seconds per attempt: attempt 3 waits 6000 ms, attempt 30 reaches
        // 60000 ms, and every later attempt is held there by the min below.
        int reTime = reConnectNum * 2 * 1000;
        reTime = Math.min(MAX_CONNECT_TIME, reTime);
        LogUtils.d("connect google play failed reConnectNum:" + reConnectNum);
        sendLog("connect google play failed reConnectNum:" + reConnectNum);
        // new Handler() binds to the looper of the thread running the disconnect callback, and
        // connect(null) drops the earlier connect callback.
        new Handler().postDelayed(() -> connect(null), reTime);
    }


    /**
     * 连接、连接初始化过程中 Google Play 返回的操作结果的回调方法。
     */
    public void connect(GoogleConnectInterf callback) {
        sendLog("start connect google play");
        this.callback = callback;
        billingClient.startConnection(billingClientStateListener);
    }


    /**
     * 查询 Google 后台商品信息过程返回的回调方法。
     */
    public void queryProducts(String payType, String[] skuList, GoogleLocalProdcutInterf productCallback) {

        List<QueryProductDetailsParams.Product> list = new ArrayList<>();

        for (String id : skuList) {
            list.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id).setProductType(payType)
                    .build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(list)
                        .build();

        sendLog("start query products , payType is " + payType + " , products are " + Arrays.toString(skuList));
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    List<String> resultList = new ArrayList<>();
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        List<ProductDetails> localList = new ArrayList<>();
                        LogUtils.d("queryProducts success....count:" + productDetailsList.size());
                        sendLog("queryProducts success , payType is " + payType + " and count is " + productDetailsList.size());
                        // An empty result returns early and leaves the cached list for this type
                        // unchanged.
                        if (productDetailsList.size() == 0) {
                            LogUtils.i("未查询到商品信息，请检查传入的商品id，或者配置是否生效");
                            productCallback.complete(resultList);

                        } else {

                            for (ProductDetails productDetails : productDetailsList) {
                                localList.add(productDetails);
                                ////////////////////   这一块操作是为了获取源json信息
                                String product = productDetails.toString();
                                String marker = "ProductDetails{jsonString='";
                                int markInx = product.indexOf(marker);
                                String preJson = product.substring(markInx + marker.length());
                                String marker1 = "', parsedJson=";
                                markInx = preJson.indexOf(marker1);
                                String parsedJson = preJson.substring(0, markInx);
                                LogUtils.d("6666666:" + parsedJson);

                                ///////////////////  自定义一个json
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    JSONObject object = new JSONObject(parsedJson);
                                    jsonObject.put("productId", productDetails.getProductId());
                                    jsonObject.put("title", productDetails.getTitle());
                                    jsonObject.put("type", productDetails.getProductType());
                                    jsonObject.put("name", productDetails.getName());
                                    jsonObject.put("description", productDetails.getDescription());
                                    // For in-app products the price comes from
                                    // oneTimePurchaseOfferDetails; if that object is absent, the
                                    // entry has no price keys.
                                    if (productDetails.getProductType().equals(BillingClient.ProductType.INAPP)) {
                                        JSONObject oneTimeObj = object.optJSONObject("oneTimePurchaseOfferDetails");
                                        if (oneTimeObj != null) {
                                            jsonObject.put("price", oneTimeObj.optString("formattedPrice"));
                                            jsonObject.put("price_amount_micros", oneTimeObj.optLong("priceAmountMicros"));
                                            jsonObject.put("price_currency_code", oneTimeObj.optString("priceCurrencyCode"));
                                        }

                                    } else if (productDetails.getProductType().equals(BillingClient.ProductType.SUBS)) {
                                        //subs  订阅商品
                                        JSONArray offerArray = object.getJSONArray("subscriptionOfferDetails");
                                        JSONObject subsObj = offerArray.getJSONObject(0);
                                        if (subsObj != null) {
                                            JSONArray pricingPhasesArray = subsObj.getJSONArray("pricingPhases");
                                            JSONObject pricingPhases = pricingPhasesArray.getJSONObject(0);
                                            if (pricingPhases != null) {
                                                jsonObject.put("price", pricingPhases.optString("formattedPrice"));
                                                jsonObject.put("price_amount_micros", pricingPhases.optLong("priceAmountMicros"));
                                                jsonObject.put("price_currency_code", pricingPhases.optString("priceCurrencyCode"));
                                                jsonObject.put("subscriptionPeriod", pricingPhases.optString("billingPeriod"));
                                            }
                                        }
                                    }
                                    jsonObject.put("skuDetailsToken", object.optString("skuDetailsToken"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Added even after a JSONException, so an entry may hold only the
                                // fields written before the error.
                                resultList.add(jsonObject.toString());
                            }

                            // The cache for the queried type is replaced as a whole, so a later
                            // query with fewer ids drops products from the earlier one.
                            if (payType.equals(BillingClient.ProductType.INAPP)) {
                                //inapp  应用内商品
                                mInAppList = localList;
                            }

                            if (payType.equals(BillingClient.ProductType.SUBS)) {
                                //subs  订阅商品
                                mSubList = localList;
                            }

                            productCallback.complete(resultList);
                        }

                    } else {
                        String log = "query products response , code is " + billingResult.getResponseCode() + " , and list size is " + productDetailsList.size();
                        sendLog(log);
                        if (LogUtils.isDebug()) ToastUtils.show(activity, log);
                        productCallback.complete(resultList);
                        LogUtils.i("queryProducts error:" + billingResult.getResponseCode());
                    }


                });
    }


    /**
     * Synchronous check on the connected client; anything other than OK, including a client that
     * is not ready, counts as unsupported.
     */
    private boolean isSupportSubscription() {
        BillingResult clientResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        return clientResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }


    /**
     * 发起支付
     */
    public void pay(String extra, String productId,
                    List<String> consumPids, String ulPayId,
                    GooglePayResultInterf localListen, String payType) {
        List<ProductDetails> allSkuList = null;
        if (payType.equals(BillingClient.ProductType.INAPP)) {
            //inapp  应用内商品
            allSkuList = mInAppList;
        }

        String lastProductId = null;
        if (payType.equals(BillingClient.ProductType.SUBS)) {

            boolean isSupport = isSupportSubscription();
            //subs  订阅商品
            if (!isSupport) {
                sendLog("this device does not support subscription");
                Toast.makeText(activity, "Google Play Store app that doesn't support subscriptions", Toast.LENGTH_SHORT).show();
                return;
            } else {
                //////////////查询未完成订单
                queryUnCompleteTransaction(null, payType);
                sendLog("this device support subscription,continue");

                allSkuList = mSubList;
                // Picks the first listed id, other than the one being bought, that has an owned
                // subscription token; that token turns the purchase into a replacement of the old
                // subscription.
                if (consumPids != null) {
                    for (String consumPid : consumPids) {
                        if (!productId.equals(consumPid) && cacheProductIds.containsKey(consumPid)) {
                            lastProductId = consumPid;
                            break;
                        }
                    }
                }
            }
        }

        // Stored before the checks below, so even a failed pay changes what handlePurchase
        // compares against.
        this.curProductId = productId;


        this.listener = localListen;
        if (allSkuList == null || allSkuList.size() == 0) {
            sendLog("no sku");
            if (LogUtils.isDebug()) ToastUtils.show(activity, "no sku");
            localListen.failed("没有任何商品，检查配置");
            return;
        }
        ProductDetails target = null;
        // No break, so if the cached list held the same id twice, the last match would win.
        for (ProductDetails productDetails : allSkuList) {
            boolean isEquals = TextUtils.equals(productId, productDetails.getProductId());
            if (isEquals) {
                target = productDetails;
            }
        }
        if (target == null) {
            sendLog("sku " + productId + " does not found in " + allSkuList);
            if (LogUtils.isDebug()) ToastUtils.show(activity, "sku " + productId + " does not found in " + allSkuList);
            localListen.failed("没有这个商品，检查商品id");
            return;
        }
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        BillingFlowParams.ProductDetailsParams productDetailsParams;
        if (payType.equals(BillingClient.ProductType.SUBS)) {
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = target.getSubscriptionOfferDetails();
            // Uses the first offer's token; an empty token is passed when the product has no offer
            // list.
            String offerToken = "";
            if (subscriptionOfferDetails != null) {
                offerToken = subscriptionOfferDetails.get(0).getOfferToken();
            }
            //subs  订阅商品
            productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(target)
                    .setOfferToken(offerToken)
                    .build();
            // The replacement params are only added when an owned token was cached for
            // lastProductId.
            if (lastProductId != null && !lastProductId.equals(productId)) {
                String oldPurchaseToken = cacheProductIds.get(lastProductId);
                if (oldPurchaseToken != null) {
                    BillingFlowParams.SubscriptionUpdateParams updateParams = BillingFlowParams.SubscriptionUpdateParams
                            .newBuilder()
                            .setOldPurchaseToken(oldPurchaseToken)
                            .setSubscriptionReplacementMode(6)
                            .build();
                    builder = builder.setSubscriptionUpdateParams(updateParams);
                }

            }
        } else {
            //inapp  应用内商品
            productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(target)
                    .build();
        }

        List<BillingFlowParams.ProductDetailsParams> paramsList = new ArrayList<>();
        paramsList.add(productDetailsParams);

        // ulPayId goes into the account id and extra into the profile id; both return inside each
        // purchase's original JSON.
        BillingFlowParams billingFlowParams = builder
                .setProductDetailsParamsList(paramsList)
                .setObfuscatedAccountId(ulPayId)
                .setObfuscatedProfileId(extra)
                .build();
        sendLog("start launch billing flow");
        BillingResult responseCode = billingClient.launchBillingFlow(activity, billingFlowParams);
        // Only the immediate launch result is checked here; user actions inside the sheet are
        // reported through payListener.
        if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            String log = "Current region does not support Google payments code=" + responseCode.getResponseCode();
            if (LogUtils.isDebug()) ToastUtils.show(activity, log);
            sendLog(log);
            localListen.failed(log);
        } else {
            sendLog("launch google play successful");
        }

    }


    /**
     * 获取 Google 服务端已支付成功，客户端未调用 BillingClient.consumeAsync 进行消耗的交易
     *
     * @param callback 调用结果回调
     */
    public void queryUnCompleteTransaction(GoogleNotConsumeInterf callback, String payType) {
        sendLog("query uncompleted transaction , payType is " + payType);
        // With no client the callback still gets an object, holding query_error instead of the
        // payType key.
        if (billingClient == null) {
            sendLog("queryPurchases   billingClient == null");
            LogUtils.i("queryPurchases   billingClient == null");
            JSONObject errorObj = new JSONObject();
            try {
                errorObj.put("query_error", "queryPurchases   billingClient == null");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (callback != null) callback.complete(errorObj.toString());
            return;
        }
        sendLog("start query uncompleted transaction , payType is " + payType);
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(payType).build();
        billingClient.queryPurchasesAsync(
                queryPurchasesParams,
                (billingResult, purchases) -> {
                    JSONArray vJsonArray = new JSONArray();
                    // Cleared on every query, including INAPP ones, so after an in-app query the
                    // map holds no subscription tokens.
                    cacheProductIds.clear();
                    for (Purchase purchase : purchases) {
                        int state = purchase.getPurchaseState();
                        if (state == Purchase.PurchaseState.PURCHASED) {
                            if (payType.equals(BillingClient.ProductType.SUBS)) {
                                // Only the first product of each purchase is recorded, mapped to
                                // its token, for the subscription replacement in pay.
                                String pid = purchase.getProducts().get(0);
                                cacheProductIds.put(pid, purchase.getPurchaseToken());
                            }

                            // Acknowledged purchases are skipped here; only the unsettled ones are
                            // cached and reported.
                            if (!purchase.isAcknowledged()) {
                                sendLog("find not consumer order is " + purchase.getOrderId() + " , product id is " + purchase.getProducts().get(0)
                                        + " , token is " + purchase.getPurchaseToken() + " , originalJson is " + purchase.getOriginalJson()
                                        + " , signature is " + purchase.getSignature() + " , payType is " + payType);

                                LogUtils.i("充值订单未消耗...");
                                // Cached before the signature check, so a purchase whose signature
                                // fails can still be consumed later through consumeAsync.
                                mPurchase.put(purchase.getPurchaseToken(), purchase);
                                String originalJson = purchase.getOriginalJson();
                                String signature = purchase.getSignature();
                                boolean succ = verifyValidSignature(originalJson, signature);
                                unCompleteReport(purchase);
                                if (succ) {
                                    vJsonArray.put(originalJson);
                                }
                            }
                        }
                    }

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put(payType, vJsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (callback != null) callback.complete(jsonObject.toString());
                });
    }

    /**
     * Sends the pending-order report using the profile id and product id read from the purchase
     * JSON; any parse error is printed and not rethrown.
     */
    private void unCompleteReport(final Purchase purchase) {

        try {
            String originalJson = purchase.getOriginalJson();
            JSONObject object = new JSONObject(originalJson);
            String ulPayId = object.optString("obfuscatedProfileId");
            String orderNo = purchase.getOrderId();
            String googlePayId = object.optString("productId");
            ULogUtils.paySuccessReport(PayReportActionType.GET_UN_COMPLETE_RESULT, ulPayId, orderNo, googlePayId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * consume
     *
     * @param purchaseToken 被消耗订单 token
     * @param callback      返回结果回调
     */
    public void consumeAsync(final String purchaseToken, String payType, final GoogleConsumeResultInterf callback) {


        LogUtils.i("请求确认订单 ...");


        Purchase purchase = mPurchase.get(purchaseToken);
        if (purchase != null) {

            // The start report is sent before the async call, so each attempt is recorded even if
            // the library never answers.
            consumeReport(true, true, "", purchase);

            if (payType.equals(BillingClient.ProductType.SUBS)) {
                LogUtils.i("非消耗订单确认 ...");
                ////////////订阅
                subsHandlePurchase(purchase, callback);

            } else {
                LogUtils.i("请求消耗订单 ...");
                /////////////////非订阅
                consumePurchase(purchase, purchaseToken, callback);
            }
        }
    }

    /**
     * send true sends the start report and ignores state and error; otherwise state chooses
     * between the success and failure consume reports.
     */
    private void consumeReport(boolean send, boolean state, String error, final Purchase purchase) {

        try {
            String originalJson = purchase.getOriginalJson();
            JSONObject object = new JSONObject(originalJson);
            String ulPayId = object.optString("obfuscatedProfileId");
            String orderNo = purchase.getOrderId();
            String googlePayId = object.optString("productId");
            if (send) {
                ULogUtils.paySuccessReport(PayReportActionType.START_CONSUME_ORDER, ulPayId, orderNo, googlePayId);
            } else {
                if (state) {
                    ULogUtils.paySuccessReport(PayReportActionType.CONSUME_RESULT, ulPayId, orderNo, googlePayId);
                } else {
                    ULogUtils.payFailedReport(PayReportActionType.CONSUME_RESULT, error, ulPayId, orderNo, googlePayId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * consume
     */
    void consumePurchase(final Purchase purchase, final String purchaseToken, final GoogleConsumeResultInterf callback) {

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        sendLog("start google consume ,purchaseToken is " + purchaseToken);

        ConsumeResponseListener listener = (billingResult, purchaseToken1) -> {

            sendLog("consume result code is " + billingResult.getResponseCode() + " , msg is " + billingResult.getDebugMessage() + " , purchaseToken is " + purchaseToken1);

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                LogUtils.i("消耗成功...");

                if (callback != null) {

                    consumeReport(false, true, "", purchase);
                    callback.success();
                }

            } else {
                LogUtils.i("消耗失败...");
                if (callback != null) {
                    consumeReport(false, false, "消耗失败：" + billingResult.getResponseCode(), purchase);
                    callback.failed();
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }


    /**
     * 订阅
     */
    void subsHandlePurchase(final Purchase purchase, final GoogleConsumeResultInterf callback) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            sendLog("start subs ensure ,purchaseToken is " + purchase.getPurchaseToken() + " , isAcknowledged is " + purchase.isAcknowledged());

            if (!purchase.isAcknowledged()) {

                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                AcknowledgePurchaseResponseListener listener = billingResult -> {
                    sendLog("acknowledge purchase result code is " + billingResult.getResponseCode());
                    // OK, ITEM_ALREADY_OWNED and DEVELOPER_ERROR all lead to the success path;
                    // every other code is reported as a failure.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ||
                            billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ||
                            billingResult.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
                        LogUtils.i("订阅成功...");
                        if (callback != null) {

                            consumeReport(false, true, "", purchase);
                            callback.success();
                        }
                    } else {
                        LogUtils.i("订阅认证..." + billingResult.getResponseCode());
                        if (callback != null) {

                            consumeReport(false, false, "订阅消耗失败，code is " + billingResult.getResponseCode(), purchase);
                            callback.failed();
                        }
                    }
                };

                billingClient.acknowledgePurchase(params, listener);

            } else {

                LogUtils.i("已经认证...不需要再次认证");

                if (callback != null) {
                    callback.failed();

                    consumeReport(false, false, "订阅消耗失败，已经认证...不需要再次认证", purchase);
                }
            }
        }
    }


    /**
     * Checks the purchase JSON against its signature with the RSA_PUBLIC_KEY meta-data value; an
     * IOException from the check gives false instead of an exception.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            boolean isVerified = Security.verifyPurchase(MetaDataUtils.getValue(activity, CLIENT_ID_KEY), signedData, signature);
            sendLog("verify valid signature result is " + isVerified);
            return isVerified;
        } catch (IOException e) {
            LogUtils.i("Got an exception trying to validate a purchase: " + e);
            sendLog("verify valid signature error :" + (e.getMessage() == null ? "" : e.getMessage()));
            return false;
        }
    }


    /**
     * 处理充值的回调方法。
     */
    private void handlePurchase(Purchase purchase) {
        LogUtils.i("handlePurchase.....");
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            LogUtils.i("充值订单未消耗..." + purchase.isAcknowledged());
            sendLog("充值订单未消耗..." + purchase.isAcknowledged());
            // 放到map里面去，用于消耗
            if (!purchase.isAcknowledged()) {
                // Acknowledged purchases are not cached, so consumeAsync cannot find them by
                // token.
                mPurchase.put(purchase.getPurchaseToken(), purchase);
            }

            // 获取原始的订单信息和签名，用于支付验证
            String originalJson = purchase.getOriginalJson();
            String signature = purchase.getSignature();
            boolean succ = verifyValidSignature(originalJson, signature);
            LogUtils.i("succ = " + succ);

            sendLog("verify valid signature result is " + succ);

            // 验证通过，通知业务发货
            if (succ) {

                // An already acknowledged purchase whose first product differs from the current
                // pay target is tagged with subsChange 1. Example: curProductId "b" and an
                // acknowledged purchase for "a" gives the original JSON plus "subsChange":1.
                if (purchase.isAcknowledged() && curProductId != null && !purchase.getProducts().get(0).equals(curProductId)) {

                    try {
                        JSONObject jsonObject = new JSONObject(originalJson);
                        jsonObject.put("subsChange", 1);
                        // If the JSON cannot be parsed, the exception is only printed and the
                        // listener is not called.
                        listener.success(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    listener.success(originalJson);
                }

            } else {
                listener.failed("verifySignature error");
            }

        } else {
            LogUtils.i("等待付款 - -");

            sendLog("pay failed , purchase.getPurchaseState() ！=Purchase.PurchaseState.PURCHASED");

            listener.failed("purchase.getPurchaseState() ！=Purchase.PurchaseState.PURCHASED");
        }
    }


    /**
     * Clears the singleton so the next init builds a new client for a new Activity; the connection
     * is ended and the field cleared only when the client reports ready.
     */
    public void onDestroy() {
        activity = null;
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
        instance = null;
    }


    /**
     * Result of the first setup attempt after a connect call.
     */
    public interface GoogleConnectInterf {
        void success();

        void failed(String error);
    }

    /**
     * Outcome of a pay call: cancel for a user cancel, failed with a message, or success with the
     * purchase JSON.
     */
    public interface GooglePayResultInterf {
        void cancel();

        void failed(String error);

        void success(String result);
    }

    /**
     * Receives the JSON text built by queryUnCompleteTransaction.
     */
    public interface GoogleNotConsumeInterf {
        void complete(String info);
    }

    /**
     * Outcome of consumeAsync; failed carries no reason, which is only sent to the reports.
     */
    public interface GoogleConsumeResultInterf {
        void success();

        void failed();
    }

    /**
     * Receives one JSON string per product found by queryProducts, or an empty list.
     */
    public interface GoogleLocalProdcutInterf {
        void complete(List<String> products);
    }

}
