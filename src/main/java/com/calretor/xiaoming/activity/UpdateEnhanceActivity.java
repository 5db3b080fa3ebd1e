/*
 * Lets the user buy a VIP plan. onCreate reads the default pay channel from the intent, builds the
 * list with a banner header and a pay footer, wires the listeners, and requests the plan list.
 * loadVipItems fills the adapter, default selection, banner and footer text from the server reply,
 * or from two built-in plans when the reply has no positive code. The pay button opens
 * PayChannelPopup, whose choice leads to createOrder. createOrder sends the selected plan and
 * coupon to the server and uses the returned order details to start an Alipay or WeChat payment. A
 * successful payment sets RESULT_OK and finishes.
 */
package com.calretor.xiaoming.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;

import com.alibaba.fastjson.JSON;
import com.calretor.xiaoming.R;
import com.calretor.xiaoming.adapter.VipBuyAdapter;
import com.calretor.xiaoming.pay.AlipayPayment;
import com.calretor.xiaoming.pay.wechat.PayManager;
import com.calretor.xiaoming.util.AppHelper;
import com.calretor.xiaoming.util.HttpCallback;
import com.calretor.xiaoming.util.HttpUtils;
import com.calretor.xiaoming.util.SignUtils;
import com.calretor.xiaoming.data.PayInfo;
import com.calretor.xiaoming.data.VipBuyExtInfo;
import com.calretor.xiaoming.data.VipBuyInfo;
import com.calretor.xiaoming.view.dialog.PayChannelPopup;
import com.calretor.xiaoming.openudid.DeviceIdProvider;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买界面
 */
public class UpdateEnhanceActivity extends BaseActivity {

    private ListView vipListView;

    private View headerView;
    private View footerView;

    private ImageView headerImage;

    private TextView payButton;

    private TextView footerDescText;

    private RelativeLayout couponLayout;

    private EditText couponEdit;

    private VipBuyAdapter vipAdapter;

    /**
     * Index into the adapter's items, not a ListView position; createOrder reads the order item
     * from it.
     */
    private int selectedIndex;

    private PayChannelPopup payDialog;

    private PayInfo payInfo;

    private VipBuyExtInfo extInfo;

    private List<VipBuyInfo> vipList;

    /**
     * Default channel handed to PayChannelPopup, taken from the "intent_wx_pay" extra in onCreate,
     * with 1 when absent.
     */
    private int payWay = 0;

    private void findById() {
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_title.setText(R.string.title_vip_buy);

        vipListView = findViewById(R.id.lv_vip);

        headerView = LayoutInflater.from(mContext).inflate(R.layout.header_vip_buy, null);
        headerImage = headerView.findViewById(R.id.image_banner);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerImage.getLayoutParams();
        // Scales the banner height with screen width at a 1242:992 proportion, e.g. 1080 px wide
        // gives 1080*992/1242 = 862 px after integer division.
        params.height = AppHelper.getScreenWidth(mContext) * 992 / 1242 ;
        headerImage.setLayoutParams(params);

        footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_vip_buy, null);
        payButton = footerView.findViewById(R.id.btn_pay);
        footerDescText = footerView.findViewById(R.id.text_des_footer);
        couponLayout = footerView.findViewById(R.id.rv_coupon);
        couponEdit = footerView.findViewById(R.id.et_coupon);

        // vipList is still null here because loadVipItems runs after this; the adapter receives
        // real data later through setItems.
        vipAdapter = new VipBuyAdapter(mContext, vipList);

        // Header and footer are added as non-selectable, and they must be added before setAdapter
        // so the list wraps them together with the adapter.
        vipListView.addHeaderView(headerView, null, false);
        vipListView.addFooterView(footerView,null,false);

        vipListView.setAdapter(vipAdapter);
    }

    private void onClickListener() {
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a synthetic back key-down, so the toolbar arrow takes the same onKeyDown
                // path as the hardware back key.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                onKeyDown(KeyEvent.KEYCODE_BACK, event);
            }
        });

        vipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 由于合并了headerView，所有前面有一行placeHolder
                selectedIndex = position - 1;
                // Position 0 is the header, so a tap on it gives -1 and leaves the selection
                // unchanged.
                if (selectedIndex < 0) {
                    return;
                }
                vipAdapter.setSelectedPosition(selectedIndex);
            }
        });

        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponEdit.requestFocus();
                AppHelper.showKeyboardDelayed(couponEdit);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap; the shared click handler dismisses it before
                // creating the order.
                payDialog = new PayChannelPopup(mContext, payWay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (payDialog != null) {
                            payDialog.dismiss();
                        }
                        switch (v.getId()) {
                            // Button ids map to the server's alipay flag: 1 for Alipay and 0 for
                            // WeChat.
                            case R.id.btn_ali:
                                createOrder(1);
                                break;
                            case R.id.btn_wx:
                                createOrder(0);
                                break;
                            default:
                                break;
                        }

                    }
                });
                payDialog.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    private void loadVipItems() {
        Date curDate = new Date();
        String httpTime = curDate.getTime() + "";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("timestamp", httpTime);
        paramsMap.put("userid", "" + mUserId);
        // The token signs the user id together with the same millisecond timestamp sent in
        // "timestamp", so both values must come from the one Date.
        paramsMap.put("token", SignUtils.signWithIdAndTime(mUserId, curDate.getTime()));
        HttpUtils.postToServer("AMMGetVipitem.ashx", paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = null;
                    // -999 stays only if the reply is not valid JSON; a missing "code" field reads
                    // as 1.
                    int code = -999;
                    try {
                        obj = new JSONObject(response);
                        code = obj.optInt("code", 1);
                        obj.optString("des");
                        extInfo = JSON.parseObject(obj.optString("ext"), VipBuyExtInfo.class);
                        vipList = JSON.parseArray(obj.optString("result"), VipBuyInfo.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A zero or negative code, including a failed parse, swaps in a fixed two-plan
                    // list with an empty ext object, so the screen still has something to buy.
                    if (code <= 0) {
                        extInfo = new VipBuyExtInfo();
                        vipList = new ArrayList<VipBuyInfo>();
                        VipBuyInfo item1 = new VipBuyInfo();
                        item1.setVipID("com.calretor.xiaoming.vip12");
                        item1.setVipTitle("1年VIP");
                        item1.setVipPrice("¥18");
                        vipList.add(item1);

                        VipBuyInfo item2 = new VipBuyInfo();
                        item2.setVipID("com.calretor.xiaoming.vip60");
                        item2.setVipTitle("终身会员");
                        item2.setVipPrice("¥68");
                        vipList.add(item2);
                    }

                    payButton.setVisibility(View.VISIBLE);
                    vipAdapter.setItems(vipList);
                    // The server's defaultID is used directly as the adapter index; with the
                    // fallback list it comes from a fresh VipBuyExtInfo.
                    selectedIndex = extInfo.getDefaultID();
                    vipAdapter.setSelectedPosition(selectedIndex);

                    // The banner shows either way: the des3 URL when present, otherwise the
                    // bundled icon_vip drawable, both center-cropped with no animation.
                    if (!TextUtils.isEmpty(extInfo.getDes3())) {
                        headerImage.setVisibility(View.VISIBLE);
                        BitmapTypeRequest<String> requestBuilder = Glide.with(mContext).load(extInfo.getDes3()).asBitmap();
                        requestBuilder.centerCrop();
                        requestBuilder.dontAnimate();
                        requestBuilder.into(headerImage);
                    } else {
                        headerImage.setVisibility(View.VISIBLE);
                        BitmapTypeRequest<Integer> requestBuilder = Glide.with(mContext).load(R.drawable.icon_vip).asBitmap();
                        requestBuilder.centerCrop();
                        requestBuilder.dontAnimate();
                        requestBuilder.into(headerImage);
                    }

                    if (!TextUtils.isEmpty(extInfo.getDes4())) {
                        footerDescText.setText(extInfo.getDes4());
                        footerDescText.setVisibility(View.VISIBLE);
                    } else {
                        footerDescText.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void createOrder(final int alipay) {
        // Uses the adapter's current items, so the order matches whichever list, from the server
        // or the fallback, is on screen.
        final VipBuyInfo selectedItem = (VipBuyInfo) vipAdapter.getItems().get(selectedIndex);

        Date curDate = new Date();
        String imei = DeviceIdProvider.getDeviceId();
        String httpTime = curDate.getTime() + "";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("imei", imei);
        paramsMap.put("userid", "" + mUserId);
        paramsMap.put("timestamp", httpTime);
        // This token variant also signs the device id, so the "imei" field and the token must use
        // the same value.
        paramsMap.put("token", SignUtils.signWithIdAndTime(mUserId, curDate.getTime(), imei));
        paramsMap.put("brand", Build.MANUFACTURER);
        paramsMap.put("model", Build.MODEL);
        paramsMap.put("alipay", alipay + "");
        paramsMap.put("itemid", selectedItem.getVipID());
        // The coupon box text is sent as is, empty when the user typed nothing.
        paramsMap.put("code", couponEdit.getText().toString());

        HttpUtils.postToServer("AMMOrder.ashx", paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = null;
                    int code = -999;
                    try {
                        obj = new JSONObject(response);
                        code = obj.optInt("code", 1);
                        payInfo = JSON.parseObject(obj.optString("result"), PayInfo.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (code > 0) {
                        String orderId = payInfo.getOrderID();
                        String alipayPrivateKey = payInfo.getPrivateKey();
                        String alipayPartner = payInfo.getPartner();
                        String alipaySeller = payInfo.getSeller();
                        String wxPartner = payInfo.getWXPartner();
                        String wxKey = payInfo.getWXKey();
                        // Both notify URLs are stored before payment starts, under separate WeChat
                        // and Alipay keys, so later payment handling can read them from
                        // preferences.
                        mPreferences.edit().putString("key_notify_wx_url", payInfo.getPayUrl()).commit();
                        mPreferences.edit().putString("key_notify_alipay_url", payInfo.getPayUrl2()).commit();

                        if (alipay == 1) {
                            final AlipayPayment aliPayment = new AlipayPayment(
                                    UpdateEnhanceActivity.this,
                                    alipayPrivateKey,
                                    alipayPartner,
                                    alipaySeller,
                                    selectedItem.getVipTitle(),
                                    orderId,
                                    payInfo.getPrice());
                            aliPayment.pay();
                            aliPayment.setCallback(new AlipayPayment.PayCallback() {
                                @Override
                                public void onSuccess() {
                                    ToastUtils.show(R.string.pay_success);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        } else if (alipay == 0) {
                            // The price string is turned into a number; a value that is not a
                            // number falls back to 0, and the result is multiplied by 100 before
                            // formatting, e.g. "18" becomes 1800.
                            double price = 0;
                            try {
                                price = Double.parseDouble(payInfo.getPrice());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            final PayManager manager = new PayManager(
                                    UpdateEnhanceActivity.this,
                                    wxPartner,
                                    wxKey,
                                    selectedItem.getVipTitle(),
                                    orderId,
                                    AppHelper.formatNumber(price * 100), false);
                            // The success callback is registered on PayManager statically, before
                            // pay() starts the WeChat flow.
                            PayManager.setCallback(new PayManager.WxPayCallback() {
                                @Override
                                public void onSuccess() {
                                    ToastUtils.show(R.string.pay_success);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                            manager.pay();
                        }
                    } else if (code == -999) {
                        ToastUtils.show(R.string.hint_network_issue);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_enhance);

        // The default channel is read before findById and onClickListener, since the pay button
        // listener passes payWay to the popup.
        payWay = getIntent().getIntExtra("intent_wx_pay", 1);
        findById();
        onClickListener();
        // Loading runs last because its reply writes into the views and adapter created by
        // findById.
        loadVipItems();
    }

}
