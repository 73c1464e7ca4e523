/*
 * Connects the game to Play Billing for consumable in-app items and maps a fixed list of product
 * ids to the integer indices the game uses. init builds the client and starts the connection.
 * Setup success sets mIsConnect and, after 3 seconds, queries owned purchases; a disconnect clears
 * the flag and retries after a minute. PurchaseByIndex fetches details for one id and launches the
 * billing flow; onPurchasesUpdated and onQueryPurchasesResponse both pass purchases to
 * handlePurchase, which consumes them and grants the item through onPaySuccess. The other methods
 * rely on mClient and mActivity, which init sets.
 */
package com.talrivo.popstar.iab;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.galrovel.iap.GalrovelJNI;
import com.talrivo.helper.AnalyticsHelper;
import com.talrivo.popstar.popStarA;

import java.util.ArrayList;
import java.util.List;

public class IabClient implements PurchasesUpdatedListener,
        BillingClientStateListener , PurchasesResponseListener {

    /**
     * An item's position here is the index PurchaseByIndex takes and onPaySuccess reports back, so
     * reordering entries changes which item the game grants for a given index.
     */
    private String [] SKU_STAR = {  "popstar_30_stars","popstar_68_stars",
            "popstar_118_stars",
            "popstar_228_stars",
            "popstar_500_stars",
            "popstar_888_stars",
            "specialgiftpack",
            "com.galrovel.unlockitem7"
    };

    private BillingClient         mClient;    // GoogleSDK
    private Activity				mActivity;   	// 上下文
    /**
     * Set in onBillingSetupFinished and cleared in onBillingServiceDisconnected; it gates querying
     * and purchasing and picks the log level in log.
     */
    private boolean               mIsConnect = false;

    private List<SkuDetails>      mSkuDetailsList;  // 商品列表
    /**
     * purchaseBySkuDetails writes currencyCode and itemPrice each time a flow starts, and the
     * consume callback reads them for analytics, so they describe the item whose flow was launched
     * last; before any flow they are null and 0.0.
     */
    String currencyCode;
    double itemPrice;
    /** 初始化SDK */
    public void  init(Activity activity){
        this.mActivity = activity;
        // enablePendingPurchases lets pending purchases be reported; handlePurchase acts only on
        // the PURCHASED state, so a pending one is granted when a later update or query shows it
        // purchased.
        mClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // Asynchronous: the outcome arrives in onBillingSetupFinished or
        // onBillingServiceDisconnected on this object.
        mClient.startConnection(this);
    }

    /** 结束连接(关闭) */
    @Override
    public void onBillingServiceDisconnected() {
        log("onBillingServiceDisconnected");
        this.mIsConnect = false;

        Handler handler =new Handler(mActivity.getMainLooper());

        // 1*60*1000 = 60000 ms; each disconnect schedules its own retry, and the retry reports
        // back here or to onBillingSetupFinished.
        handler.postDelayed(new Runnable() { // 延迟1分钟重连
            @Override
            public void run() {
                mClient.startConnection(IabClient.this);
            }
        }, 1*60*1000);
    }

    /** 连接成功回调 */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        this.mIsConnect = true;
        log("onBillingSetupFinished:" + billingResult.getResponseCode());
        // Only a successful setup triggers the recovery query for purchases that were paid but not
        // yet consumed.
        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
            Handler handler =new Handler(mActivity.getMainLooper());

            // 3*1000 = 3000 ms; the result goes to onQueryPurchasesResponse, which consumes and
            // grants any purchased item still owned.
            handler.postDelayed(new Runnable() { // 延迟3s检测丢失的订单
                @Override
                public void run() {
                    mClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, IabClient.this);
                }
            }, 3*1000);
        }
    }

    /**
     * Called from the activity's resume; re-checks owned purchases so an item paid while the game
     * was away gets granted.
     */
    public void onResume() {
        log("onResume");
        if( mIsConnect ){
            mClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this);
        }
    }

    /** 查询元素 query SKU STAR details   **/
    public  void  queryDetailsBySku(List<String> skuList){
        log("queryDetailsBySku:" + skuList.size());
        // Unlike PurchaseByIndex, this early exit only logs and does not notify the game.
        if( !mIsConnect ){
            log("mIsConnect = false");
            return;
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() { // 查询商品信息
            @Override
            public void onSkuDetailsResponse(
                    BillingResult billingResult,
                    List<SkuDetails> skuDetailsList) {
                log("onSkuDetailsResponse:" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The stored list is replaced only on OK; after a failure it keeps its
                    // previous value.
                    mSkuDetailsList = skuDetailsList;
                }
            }
        });
    }

    //pay start by index
    public void PurchaseByIndex(int index){
        // Each early exit reports through onPayFaild, so the game gets a failure message instead
        // of silence.
        log("PurchaseByIndex:" + index);
        if( !mIsConnect ){
            onPayFaild("mIsConnect = false");
            return;
        }
        if ( index >= SKU_STAR.length){
            onPayFaild("index error");
            return;
        }
        // Example: index 2 selects "popstar_118_stars".
        String sku = SKU_STAR[index];
        log("PurchaseSku:" + sku);

        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // Fresh details are queried for each purchase because BillingFlowParams needs a SkuDetails
        // object for the chosen id.
        mClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() { // 查询商品信息
            @Override
            public void onSkuDetailsResponse(
                    BillingResult billingResult,
                    List<SkuDetails> skuDetailsList) {
                log("onSkuDetailsResponse:" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    // Only the first entry is used, because the query asked for a single id.
                    purchaseBySkuDetails(skuDetailsList.get(0));
                } else {
                    onPayFaild("onSkuDetailsResponse:"+billingResult.getResponseCode());
                }
            }
        });
    }

    private void purchaseBySkuDetails( SkuDetails sku ){
        log("purchaseBySkuDetail:" + sku.getTitle());

        final BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(sku)
                .build();
        currencyCode = sku.getPriceCurrencyCode();
        // The price arrives in micros: 990000 micros / (1000.0*1000.0) = 0.99.
        itemPrice = sku.getPriceAmountMicros()/(1000.0*1000.);
        // launchBillingFlow must run on the UI thread, so it is posted to the activity.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                BillingResult billingResult = mClient.launchBillingFlow(mActivity, billingFlowParams);
                // A non-OK code fails at once; on OK the outcome arrives later in
                // onPurchasesUpdated.
                if ( billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK ) {
                    onPayFaild("launchBillingFlow：code=" + billingResult.getResponseCode());
                }
            }
        });
    }

    /**
     * Serves both new and recovered purchases; any state other than PURCHASED is skipped with no
     * callback to the game.
     */
    private void handlePurchase(final Purchase purchase) {
        log("handlePurchase");
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Purchase successful

            // consume 消耗购买
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            // The item is granted only after a successful consume; if the consume fails, the
            // purchase stays owned and the next onResume or setup query retries it.
            ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    // 回调
                    log("onConsumeResponse:code="+billingResult.getResponseCode());
                    if ( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ) {
                        // Only the purchase's first product id is used to find the index.
                        onPaySuccess(purchase.getSkus().get(0));
                        AnalyticsHelper.TrackPurchaseEvent(purchase, itemPrice, currencyCode);
                    }
                }
            };

            // Consuming releases the purchase so the same item can be bought again.
            mClient.consumeAsync(consumeParams, onConsumeListener);
        }
    }

    /** when purchase succ or error **/
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        log("onPurchasesUpdated:" + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            log("onPurchasesUpdated:purchases.size=" + purchases.size());
            // Each purchase in the update is consumed and granted on its own.
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            onPayFaild("onPurchasesUpdated："+"USER_CANCELED"); // 取消
        } else {
            // Handle any other error codes.
            onPayFaild("onPurchasesUpdated："+billingResult.getResponseCode()); // 其他
        }
    }

    /**
     *  check order after entering game, used to check loss of order 每次进入游戏都调用，如果有已支付未确认的，就成功出货
     */
    @Override
    public  void  onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases){
        log("onQueryPurchasesResponse:code="+billingResult.getResponseCode());
        // A failed query reports nothing to the game, unlike onPurchasesUpdated.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            log("onQueryPurchasesResponse:purchases.size=" + purchases.size());
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    /** pay success **/
    private void  onPaySuccess(String skuId){
        int index = 0;
        // Linear search for the id's position, e.g. "popstar_500_stars" yields 4.
        for (int i = 0; i < SKU_STAR.length; ++i) {
            if ( skuId.equals(SKU_STAR[i]) ) {
                index = i;
                break;
            }
        }
        log("onPaySuccess:sdk=" + skuId + " index=" + index);
        // Grants through the JNI bridge, then sendMessage(1), then the activity callback;
        // mActivity must be a popStarA or the cast throws ClassCastException.
        GalrovelJNI.recharge(index);
        GalrovelJNI.sendMessage(1);
        ((popStarA)mActivity).iapCallback(index);
    }

    /** pay faild **/
    private void  onPayFaild(String information){
        log("onPayFaild:" + information);
        // Failure sends only 0 to the bridge; the information text goes only to the log.
        GalrovelJNI.sendMessage(0);
    }



    private  void  log(String info){

        // While disconnected, messages are logged as warnings with an "[!UnConn!]" prefix.
        if( !mIsConnect ){
            Log.w("IabClient", "[!UnConn!]" + info);
        } else {
            Log.i("IabClient", info);
        }

    }
}
