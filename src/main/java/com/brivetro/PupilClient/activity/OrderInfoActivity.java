/*
 * Shows an order passed in through intent extras and lets the user pay for it with Alipay or
 * WeChat Pay. Tapping a payment layout calls selectPayType, which records payType and recomputes
 * the shown amount, and the submit button hands payType to submitOrder. For Alipay, the server
 * returns a signed string; payRunnable passes it to PayTask on a worker thread, and messageHandler
 * receives the result on the main thread, where queryPayResult then polls the server for up to 30
 * seconds. For WeChat, the server returns JSON that launchWxPay turns into a PayReq, recording
 * payOrderId before sending it.
 */
package com.brivetro.PupilClient.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.AuthResult;
import com.brivetro.PupilClient.entity.PayResult;
import com.brivetro.PupilClient.utils.DataRepository;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoActivity extends ActivityManager implements View.OnClickListener{

    private static final String TAG = OrderInfoActivity.class.getName();

    private Button closeButton;
    private TextView orderIdText;
    private TextView orderTitleText;
    private TextView priceText;
    private TextView createTimeText;
    private TextView countText;
    private LinearLayout alipayLayout;
    private LinearLayout wxPayLayout;
    private ImageView alipayIcon;
    private ImageView wxPayIcon;
    private TextView totalPriceText;
    private Button submitButton;

    private Dialog progressDialog;
    private Dialog paymentDialog;

    private DataRepository paymentService;

    private String wxAppId;
    private String merchantKey;

    private IWXAPI wxApi;

    /**
     * Set by launchWxPay from the trimmed order id, or -1 when that id does not parse as a long.
     * Being static, it outlives this activity instance.
     */
    public static long payOrderId;

    private String createTime;
    private String orderId;
    private String orderTitle;
    private String totalFee;
    private String payAmount;
    /**
     * Surcharge in percent that updateAmount applies for type 1. It defaults to 2 and is
     * overwritten from the "percentage" extra; fillViews also prints it between two string
     * resources.
     */
    private int percentage = 2;
    private String userId;
    /**
     * Signed Alipay order string from fetchPayParams. payRunnable trims it and strips its first
     * and last character before paying.
     */
    private String payInfo = "";
    /**
     * Stays -1 until a payment layout is tapped. 0 is the Alipay path and 1 the WeChat path,
     * matching the pay method names sent in submitOrder.
     */
    private int payType = -1;

    /**
     * Reads the WeChat app id and merchant key from string resources. It must run before
     * submitOrder or isWxAvailable use them.
     */
    private void initKeys() {
        wxAppId = getString(R.string.wx_app_id);
        String APPKEY = getString(R.string.ali_pay_access_key);
        merchantKey = getString(R.string.merchant_key);
    }

    /**
     * Type 1 charges totalFee plus percentage percent; any other type charges totalFee unchanged.
     * Example: totalFee "10.00" with percentage 2 gives 10 × 100 × 1.02 = 1020, so payAmount
     * becomes "10.2". totalFee must parse as a float, or parseFloat throws.
     */
    private void updateAmount(int type) {
        if (type == 1) {
            float payAmountFloat = Float.parseFloat(totalFee);
            float adjustedAmount = (float) (percentage * 0.01 + 1.0);
            // The int cast truncates toward zero, so fractions of a cent are dropped rather than
            // rounded.
            int intAmount = (int) (payAmountFloat * 100 * adjustedAmount);
            float finalAmount = intAmount / 100f;
            payAmount = String.valueOf(finalAmount);
        } else {
            payAmount = totalFee;
        }
        priceText.setText("￥" + payAmount);
        totalPriceText.setText("￥" + payAmount);
    }

    /**
     * Only 0 and 1 restyle the layouts. The option tapped (0 for the Alipay layout, 1 for the
     * WeChat layout) gets the #edf4f7 background and the special_status icon, and the other one
     * gets color_24a7df and normal_status.
     */
    private void selectPayType(int type) {
        payType = type;
        updateAmount(type);
        switch (type) {
            case 0:
                alipayLayout.setBackgroundColor(Color.parseColor("#edf4f7"));
                alipayIcon.setImageResource(R.drawable.special_status);
                wxPayLayout.setBackgroundColor(getResources().getColor(R.color.color_24a7df));
                wxPayIcon.setImageResource(R.drawable.normal_status);
                break;
            case 1:
                alipayLayout.setBackgroundColor(getResources().getColor(R.color.color_24a7df));
                alipayIcon.setImageResource(R.drawable.normal_status);
                wxPayLayout.setBackgroundColor(Color.parseColor("#edf4f7"));
                wxPayIcon.setImageResource(R.drawable.special_status);
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String resultInfo;
            switch (msg.what) {
                case 129:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String jsonPayResult = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    String zfbTradeNo = "";
                    String outTradeNo = "";
                    // If the result JSON cannot be parsed, both trade numbers stay empty strings
                    // and the status checks below still run with them.
                    try {
                        JSONObject jsonObject = new JSONObject(jsonPayResult);
                        JSONObject orderResult = jsonObject.optJSONObject("alipay_trade_app_pay_response");
                        zfbTradeNo = orderResult.optString("trade_no");
                        Log.i(TAG, "zfb::" + zfbTradeNo);
                        outTradeNo = orderResult.optString("out_trade_no");
                        Log.i(TAG, "local::" + outTradeNo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Statuses 9000 and 8000 both go to the server check, and 8000 first shows a
                    // pending toast. 6001 shows a cancel message, and any other status shows a
                    // failure message with no server check.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        queryPayResult(zfbTradeNo, outTradeNo, "AliPay");
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(OrderInfoActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        // 查询一下是否已经支付成功
                        queryPayResult(zfbTradeNo, outTradeNo, "AliPay");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        resultInfo = "支付已取消";
                        showToast(resultInfo);
                    } else {
                        // 该笔订单支付失败
                        resultInfo = "支付失败";
                        showToast(resultInfo);
                    }

                    break;
                case 130:
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);

                    String resultStatus1 = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus1, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(OrderInfoActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(OrderInfoActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void queryPayResult(final String trade_no, final String outTradeNo, final String payMethod) {

        // Captured once per queryPayResult call. The retries in onUnpaid pass this same callback,
        // so the 30-second window is measured from the first check, not from each retry.
        final long requestStartTime = System.currentTimeMillis();

        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        paymentService.checkOrderPaid(trade_no, outTradeNo, payMethod, new DataRepository.OrderPayCallback() {
            @Override
            public void onPaid() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(OrderInfoActivity.this, "支付成功，请重新登录", Toast.LENGTH_LONG).show();
                LoginActivity.startWithLogout(OrderInfoActivity.this, true);
            }

            @Override
            public void onUnpaid() {
                // Example: an unpaid answer 12 s after the first check sends another check with
                // the same callback; an unpaid answer at 31 s shows a failure toast and closes the
                // dialog.
                if (requestStartTime > (System.currentTimeMillis()-30*1000)) {
                    // 重新发
                    paymentService.checkOrderPaid(trade_no, outTradeNo, payMethod, this);
                } else {
                    // 放弃
                    showToast("支付失败");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showToast("获取结果，服务器异常");
            }
        });
    }

    private static final int SDK_PAY_FLAG = 129;

    /**
     * Runs on a new thread started from submitOrder once payInfo holds the signed string. It reads
     * payInfo and passes the result map to messageHandler under SDK_PAY_FLAG.
     */
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            // 构造PayTask对象
            PayTask alipay = new PayTask(OrderInfoActivity.this);
            // 调用支付接口，获取支付结果
            payInfo = payInfo.trim();
            // Example: a 10-character string becomes its middle 8 characters. After trim, the
            // string needs at least two characters, or substring throws.
            payInfo = payInfo.substring(1, payInfo.length() - 1);
            String orderInfo = payInfo;
            Log.i(TAG, "payInfo::" + orderInfo);
            // payV2 returns only when the Alipay flow ends, which is why this runs off the main
            // thread.
            Map<String, String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            messageHandler.sendMessage(msg);
        }
    };

    /**
     * Reads the order from intent extras. payAmount starts equal to totalFee, so fillViews shows
     * the base price until a WeChat selection adds the surcharge.
     */
    private void initData() {

        paymentService = new DataRepository(this);

        Intent intent = getIntent();

        createTime = intent.getStringExtra("create_time");
        orderId = intent.getStringExtra("id");
        // The "id" extra must be present, since trim is called on it directly.
        orderId = orderId.trim();
        orderTitle = intent.getStringExtra("order_title");
        totalFee = intent.getStringExtra("total_fee");
        payAmount = totalFee;
        userId = intent.getStringExtra("user_id");
        percentage = intent.getIntExtra("percentage", 2);
        int deliverFee = intent.getIntExtra("deliver_fee", 0);
        int order_type = intent.getIntExtra("order_type", 2);
        int pay_type = intent.getIntExtra("pay_type", 0);
        int product_num = intent.getIntExtra("product_num", 1);
        int status = intent.getIntExtra("status", 1);
        String createUserId = intent.getStringExtra("create_user_id");
    }

    /**
     * Both dialogs use the same style and cannot be closed by the user. progressDialog covers
     * result polling, and paymentDialog covers fetching pay parameters.
     */
    private void initDialogs() {
        // 加载dialog
        View progressView = LayoutInflater.from(this).inflate(R.layout.dialog_progress_horizontal, null);
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(progressView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 支付弹窗
        View alertView = LayoutInflater.from(this).inflate(R.layout.dialog_alert, null);
        paymentDialog = new Dialog(this, R.style.progress_dialog);
        paymentDialog.setCancelable(false);
        paymentDialog.setCanceledOnTouchOutside(false);
        paymentDialog.setContentView(alertView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    /**
     * All four views share this activity's onClick, which dispatches by view id.
     */
    private void setListeners() {
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
    }

    private void initViews() {
        closeButton = (Button) findViewById(R.id.order_close_btn);
        orderIdText = (TextView) findViewById(R.id.order_no_tv);
        orderTitleText = (TextView) findViewById(R.id.order_title_tv);
        priceText = (TextView) findViewById(R.id.price_tv);
        createTimeText = (TextView) findViewById(R.id.order_time_tv);
        countText = (TextView) findViewById(R.id.order_number_tv);
        alipayLayout = (LinearLayout) findViewById(R.id.ali_pay_layout);
        wxPayLayout = (LinearLayout) findViewById(R.id.wx_pay_layout);

        alipayIcon = (ImageView) findViewById(R.id.ali_pay_icon);
        wxPayIcon = (ImageView) findViewById(R.id.wx_pay_icon);

        totalPriceText = (TextView) findViewById(R.id.total_price_tv);
        submitButton = (Button) findViewById(R.id.submit_order_btn);
    }

    /**
     * Creates and registers a new IWXAPI with wxAppId on each call and keeps it in wxApi.
     */
    private boolean isWxAvailable() {
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId);
        wxApi.registerApp(wxAppId);
        // 微信支付要求的最低客户端 API 版本
        return wxApi.isWXAppInstalled()
                && wxApi.getWXAppSupportAPI() >= 570425345;
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Must run after initViews and initData. priceText and totalPriceText show the same amount,
     * and updateAmount later keeps both in step.
     */
    private void fillViews() {
        orderIdText.setText(orderId);
        orderTitleText.setText(orderTitle);
        priceText.setText("￥" + payAmount);
        createTimeText.setText(createTime);
        countText.setText(getString(R.string.order_included) + percentage + getString(R.string.order_serial));
        totalPriceText.setText("￥" + payAmount);
    }

    /**
     * Takes the payType recorded by selectPayType. -1 asks the user to choose first, 0 fetches
     * Alipay parameters, 1 fetches WeChat parameters, and any other value does nothing.
     */
    private void submitOrder(int payType) {
        if (payType == -1) {
            Toast.makeText(this, "请先选择支付方式", Toast.LENGTH_SHORT).show();
        } else if (payType == 0) {
            // 发送请求，获取支付签名串
            if (paymentDialog != null && !paymentDialog.isShowing()) {
                paymentDialog.show();
            }
            // On success the signed string is saved to payInfo before the thread that reads it
            // starts. On failure the server message is shown as a toast.
            paymentService.fetchPayParams(userId, orderId, merchantKey, "AliPay", new DataRepository.PayParamsCallback() {
                @Override
                public void onSuccess(String infoStr) {
                    payInfo = infoStr;
                    if (paymentDialog != null && paymentDialog.isShowing()) {
                        paymentDialog.dismiss();
                    }
                    Log.i(TAG, "ZFB::" + infoStr);
                    // 拉起支付宝
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }

                @Override
                public void onFailure(String msg) {
                    if (paymentDialog != null && paymentDialog.isShowing()) {
                        paymentDialog.dismiss();
                    }
                    Toast.makeText(OrderInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (payType == 1) {
            // 发送请求，获取参数，调起微信支付
            if (!isWxAvailable()) {
                Toast.makeText(OrderInfoActivity.this, "支付失败，未安装微信客户端或客户端版本过低", Toast.LENGTH_SHORT).show();
                return;
            }
            if (paymentDialog != null && !paymentDialog.isShowing()) {
                paymentDialog.show();
            }
            paymentService.fetchAltPayParams(userId, orderId, wxAppId, "WxPay", new DataRepository.AltPayParamsCallback() {
                @Override
                public void onSuccess(String infoStr) {
                    // The payment request is started before paymentDialog closes; launchWxPay does
                    // its JSON work on its own thread.
                    launchWxPay(orderId, infoStr);
                    if (paymentDialog != null && paymentDialog.isShowing()) {
                        paymentDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    Toast.makeText(OrderInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                    if (paymentDialog != null && paymentDialog.isShowing()) {
                        paymentDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Builds a new IWXAPI, then on a worker thread maps the server JSON keys appid, partnerid,
     * prepayid, noncestr, timestamp, package and sign onto a PayReq and sends it. If any key is
     * missing, getString throws JSONException and no request is sent.
     */
    private void launchWxPay(final String orderId, final String payData) {
        wxApi = WXAPIFactory.createWXAPI(OrderInfoActivity.this, wxAppId);
        wxApi.registerApp(wxAppId);

        Runnable launchWxPayThread = new Runnable() {
            @Override
            public void run() {

                try {
                    JSONObject json = new JSONObject(payData);
                    PayReq req = new PayReq();
                    req.appId = json.getString("appid");

                    req.partnerId = json.getString("partnerid");
                    req.prepayId = json.getString("prepayid");
                    req.nonceStr = json.getString("noncestr");
                    req.timeStamp = json.getString("timestamp");
                    req.packageValue = json.getString("package");
                    req.sign = json.getString("sign");
                    req.extData = "app data"; // optional
                    try {
                        // Example: " 1024 " trims to 1024 and is stored; "A12" fails to parse and
                        // stores -1.
                        payOrderId = Long.parseLong(orderId.trim());
                    } catch (Exception e) {
                        payOrderId = -1;
                    }
                    wxApi.sendReq(req);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        Thread launchWxPayThreadObj = new Thread(launchWxPayThread);
        launchWxPayThreadObj.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: keys and views come first, initData runs before fillViews because
        // fillViews reads the extras, and listeners are attached only after the views exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info_picture);
        initKeys();
        initViews();
        initData();
        initDialogs();
        setListeners();
        fillViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_close_btn:
                finish();
                break;
            case R.id.submit_order_btn:
                submitOrder(payType);
                break;
            case R.id.ali_pay_layout:
                selectPayType(0);
                break;
            case R.id.wx_pay_layout:
                selectPayType(1);
                break;
            default:
                break;
        }
    }
}
