/*
 * Receives payment results from the WeChat SDK. onCreate passes the incoming intent to the app's
 * API object, which calls back onResp. onResp reads the pending order's number, name, type and
 * price from PaymentOrderInfo, opens the payment success or failure screen with those details and
 * then closes itself. onReq ignores requests.
 */
package com.android.sp.travel.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.common.PaymentSuccessActivity;
import com.android.sp.travel.ui.view.utils.Logg;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Log tag built from the class's simple name and used by the Logg.d calls in onResp.
     */
    private static final String TAG = WXPayEntryActivity.class
            .getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // Hands the launching intent to the object from getWxApi with this activity as the
        // callback target, so results arrive in onReq and onResp below.
        UILApplication
                .getInstance()
                .getWxApi()
                .handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newest intent so that later getIntent() calls return it instead of the one
        // the activity started with.
        setIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Logs the result code and the order details held in PaymentOrderInfo, which must already
        // describe the order being paid.
        Logg.d(TAG, "onPayFinish, errCode = "
                + resp.errCode);
        Logg.d(TAG, "name=="
                + PaymentOrderInfo.getInstance(getApplicationContext()).getName()
                + " type--"
                + PaymentOrderInfo.getInstance(getApplicationContext()).getType()
                + " price--"
                + PaymentOrderInfo.getInstance(getApplicationContext()).getPrice());
        // Only responses whose getType() returns 5 are acted on. Any other value leaves this screen open
        // with no navigation.
        if (resp.getType() == 5) {
            switch (resp.errCode) {
                // 支付失败或取消
                case -2:
                // Codes -2 and -1 both lead to the failure screen with the same order details.
                case -1:
                    // The OrderSubmit is copied field by field from PaymentOrderInfo and passed
                    // under the key "order_submit"; the success branch uses the same key.
                    Bundle bundle = new Bundle();
                    OrderSubmit info = new OrderSubmit();
                    info.orderNO = PaymentOrderInfo.getInstance(
                            getApplicationContext()).getOrderNo();
                    info.proName = PaymentOrderInfo.getInstance(
                            getApplicationContext()).getName();
                    info.productType = PaymentOrderInfo.getInstance(
                            getApplicationContext()).getType();
                    info.payTotal = PaymentOrderInfo.getInstance(
                            getApplicationContext()).getPrice();
                    bundle.putSerializable(
                            "order_submit", info);
                    Intent intent1 = new Intent(this,
                            PaymentFailActivity.class);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                    // finish() takes this result screen off the back stack, so pressing back on
                    // the next screen does not return here.
                    finish();
                    break;
                case 0:
                    // 支付成功
                    Bundle bundle1 = new Bundle();
                    OrderSubmit info1 = new OrderSubmit();
                    info1.orderNO = PaymentOrderInfo.getInstance(
                            getApplicationContext()).getOrderNo();
                    info1.proName = PaymentOrderInfo.getInstance(
                            getApplicationContext()).getName();
                    info1.productType = PaymentOrderInfo.getInstance(
                            getApplicationContext()).getType();
                    info1.payTotal = PaymentOrderInfo.getInstance(
                            getApplicationContext()).getPrice();
                    bundle1.putSerializable(
                            "order_submit", info1);
                    Intent intent2 = new Intent(this,
                            PaymentSuccessActivity.class);
                    intent2.putExtras(bundle1);
                    startActivity(intent2);
                    finish();
                    break;
                // Any other errCode leaves this screen open without navigating.
                default:
                    break;
            }
        }
    }
}
