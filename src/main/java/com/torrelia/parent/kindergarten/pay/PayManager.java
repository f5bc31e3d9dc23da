/*
 * Sends a shop order to the server and then starts the matching payment step, reporting outcomes
 * through EventBus. pay stores the PayMessage in a field and its pay type in payTypes, then
 * uploadOrder builds the form map and posts it to mallSettlementApp.action. On success, the
 * response's out_trade_no leads to one of three paths: an immediate result event, an Alipay run
 * through PayService, or a WeChat payment handed to Utils.startWPay. The message field and
 * payTypes are shared by all later steps, so pay must run before any callback fires. Each reported
 * outcome ends in sendPayResult posting an EvbPayResultMessage.
 */
package com.torrelia.parent.kindergarten.pay;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.model.entity.CakeModel;
import com.torrelia.parent.kindergarten.model.entity.NetRequest;
import com.torrelia.parent.kindergarten.model.entity.PayMessage;
import com.torrelia.parent.kindergarten.model.eventbus.EvbPayResultMessage;
import com.torrelia.parent.kindergarten.pay.tpay.PayEntity;
import com.torrelia.parent.kindergarten.pay.tpay.PayService;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.Base;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PayManager {
  private BaseActivity context;
  /**
   * Built by buildPayEntity after each successful upload and read by baoPay, which returns without
   * paying while it is still null.
   */
  public PayEntity payEntity;
  private Base base;
  /**
   * Set by pay and read by uploadOrder and every callback, so uploadOrder must not run before pay.
   */
  private PayMessage message;
  // 1:支付宝,2:微信支付
  public static final int TYPE_ZHIFUBAO = 1;
  public static final int TYPE_WEIXIN = 2;
  /**
   * Means no provider was chosen; uploadOrder refuses such an order only when the total is above
   * zero.
   */
  public static final int TYPE_NO = 100;

  /**
   * Overwritten from message.payType on every pay call. The success switch acts only on 1 or 2, so
   * any other value places the order without sending a result.
   */
  private int payTypes = TYPE_WEIXIN;

  public PayManager(BaseActivity context) {
    this.context = context;
    base = new Base(context);
  }

  public void pay(PayMessage message) {
    this.message = message;
    payTypes = message.payType;
    // A service price of exactly zero falls back to the item price; for example, price 12.5 with
    // serviceprice 0 uploads total_fe "12.5".
    if (message.serviceprice == 0f) {
      message.serviceprice = message.price;
    }
    // Numeric fields are turned into strings here because the form map holds only String values.
    uploadOrder(message.messageid, message.num, message.payType + "", message.name_, message.serviceprice + "", message.body_, message.receivingid, message.paypackage, message.useintegral, message.models, message.leaves, message.payuse,
        message.reuserroleid, message.out_trade_no);
  }

  // type: 1 sendtime, 2 birthday, 3 candle number, 4 peoplesum; joined with "@"
  private String getStringListFromCakeModel(List<CakeModel> list, int type) {
    List<String> result = new ArrayList<String>();
    if (list != null) {
      for (int i = 0, size = list.size(); i < size; i++) {
        CakeModel model = list.get(i);
        if (model == null) {
          continue;
        }
        if (type == 2) {
          result.add(model.birthday);
        } else if (type == 1) {
          result.add(model.sendtime);
        } else if (type == 3) {
          // For type 3, a model contributes its candlenum only when its candletype equals the
          // number-candle label, and "0" otherwise. For example, one labelled model with candlenum
          // "5" and one unlabelled model yield "5" and "0", joined by "@".
          result.add("数字蜡烛".equals(model.candletype) ? model.candlenum : "0");
        } else if (type == 4) {
          result.add(model.peoplesum);
        }
      }
    }
    return StringUtils.insertSymbolToStringList(result, "@");
  }

  private void uploadOrder(String messageid, String message_sum, final String paytype, final String subject, final String total_fe, final String body, String receivingid, String paypackage, String useintegral, String models, String leaves,
      String payuse, String reuserroleid, String out_trade_no) {
    // A non-numeric total_fe throws NumberFormatException here, before any request is sent; an
    // empty one skips the check.
    if (!TextUtils.isEmpty(total_fe)) {
      float pr = Float.parseFloat(total_fe);
      // Stops here with a toast only when no provider was chosen and money is still due.
      if (payTypes == PayManager.TYPE_NO && pr > 0) {
        base.toast("请选择一种支付方式！");
        return;
      }
    }

    NetRequest request = new NetRequest();
    LinkedHashMap<String, String> map = WebService.getParams(context);
    map.put("message_sum", message_sum);
    // Reads the message field rather than the messageid argument; pay passes the same value, so
    // both agree for calls made through pay.
    if (!TextUtils.isEmpty(message.messageid)) {
      map.put("messageids", message.messageid);
    }

    // Some keys are always sent, defaulting to "" or "0" when empty, while others such as
    // paypackage or blogid are added only when set.
    if (!TextUtils.isEmpty(models)) {
      map.put("models", models);
    } else {
      map.put("models", "");
    }
    if (!TextUtils.isEmpty(reuserroleid)) {
      map.put("reuserroleid", reuserroleid);
    }
    if (!TextUtils.isEmpty(leaves)) {
      map.put("leaves", leaves);
    } else {
      map.put("leaves", "");
    }

    map.put("isapp", "1");
    map.put("paytype", paytype);
    map.put("subject", subject);
    map.put("body", body);
    map.put("total_fe", total_fe);
    map.put("payuse", payuse);
    map.put("system", "android");
    if (message != null) {
      if (!TextUtils.isEmpty(message.blogtype)) {
        map.put("blogtype", message.blogtype);
      }
      map.put("payusername", message.payusername);
    }
    if (!TextUtils.isEmpty(out_trade_no)) {
      map.put("out_trade_no", out_trade_no);
    } else {
      map.put("out_trade_no", "");
    }
    if (!TextUtils.isEmpty(receivingid)) {
      map.put("receivingid", receivingid);
    } else {
      map.put("receivingid", "");
    }
    if (!TextUtils.isEmpty(useintegral)) {
      map.put("useintegral", useintegral);
    } else {
      map.put("useintegral", "0");
    }
    if (!TextUtils.isEmpty(paypackage)) {
      map.put("paypackage", paypackage);
    }
    if (!TextUtils.isEmpty(message.blogid)) {
      map.put("blogid", message.blogid);
    }
    // A put on a key that is already present keeps its first position in the LinkedHashMap, so
    // this only replaces the value of any reuserroleid added from the argument above.
    if (!TextUtils.isEmpty(message.reuserroleid)) {
      map.put("reuserroleid", message.reuserroleid);
    }
    if (!TextUtils.isEmpty(message.objectid)) {
      map.put("objectid", message.objectid);
    }

    if (!TextUtils.isEmpty(message.paramsjson)) {
      map.put("json", message.paramsjson);
    }

    if (!TextUtils.isEmpty(message.diyimageids)) {
      map.put("diyimageids", message.diyimageids);
    }
    
    if(!TextUtils.isEmpty(message.studentid)) {
      map.put("studentid", message.studentid);
    }

    // The four cake fields are sent only for a non-empty list, each as an "@"-joined string in
    // list order.
    if (message.cakeModelList != null && message.cakeModelList.size() > 0) {
      map.put("sendtime", getStringListFromCakeModel(message.cakeModelList, 1));
      map.put("peoplesum", getStringListFromCakeModel(message.cakeModelList, 4));
      map.put("birthdaycard", getStringListFromCakeModel(message.cakeModelList, 2));
      map.put("candletype", getStringListFromCakeModel(message.cakeModelList, 3));
    }

    request.map = map;
    request.setUrl("mallSettlementApp.action");
    request.setLoadingType(1);

    WebService task = new WebService(context, request, new WebService.CallBack() {

      @Override
      public void success(JsonObject result) {
        // The server's out_trade_no, or "" when it is absent, becomes the order code for every
        // following step.
        String out_trade_no = GUtils.getString(result, "out_trade_no", "");
        if (!message.isMoneyPay) {// 不是支付界面过来的订单。下单完成，发送支付结果给付款页面
          sendPayResult(4, true, out_trade_no);
          return;
        }
        // The entity takes message.price as its total, not total_fe, and is rebuilt after every
        // successful upload.
        buildPayEntity(subject, body, message.price + "", out_trade_no);
        switch (payTypes) {
        case TYPE_ZHIFUBAO:
          // A missing or zero total means coupons covered the whole order, so code 3 is sent with
          // extData instead of opening Alipay.
          if (!TextUtils.isEmpty(total_fe)) {
            float pr = Float.parseFloat(total_fe);
            if (pr > 0) {
              baoPay(out_trade_no);
            } else {
              // 卡券全额支付
              sendPayResult(3, true, message.extData);
            }
          } else {
            // 卡券全额支付
            sendPayResult(3, true, message.extData);
          }
          break;
        case TYPE_WEIXIN:
          // The WeChat fields come from the response's info object, each defaulting to "" when
          // absent.
          JsonObject info = GUtils.getAsJsonObject(result, "info");
          String appid = GUtils.getString(info, "appid", "");
          String partnerid = GUtils.getString(info, "partnerid", "");
          String prepayid = GUtils.getString(info, "prepayid", "");
          String packages = GUtils.getString(info, "package", "");
          String noncestr = GUtils.getString(info, "noncestr", "");
          String timestamp = GUtils.getString(info, "timestamp", "");
          String sign = GUtils.getString(info, "sign", "");
          // Joins the order code, message id and extData with ":"; photo orders instead pass
          // "makephoto:" followed by the order code.
          String exDate = out_trade_no + ":" + messageid + ":" + message.extData;
          if (!TextUtils.isEmpty(total_fe)) {
            float pr = Float.parseFloat(total_fe);
            if (pr > 0) {
              if (message.isPhoto) {
                Utils.startWPay(context, appid, noncestr, packages, partnerid, prepayid, timestamp, sign, "makephoto:" + out_trade_no);
              } else {
                Utils.startWPay(context, appid, noncestr, packages, partnerid, prepayid, timestamp, sign, exDate);
              }
            } else {
              sendPayResult(3, true, message.extData);
            }
          } else {
            sendPayResult(3, true, message.extData);
          }
          break;
        }
      }

      @Override
      public void onDb(JsonObject db, WebService task) {

      }

      @Override
      public void failure(String message) {
        base.toast(message);
        if (!PayManager.this.message.isMoneyPay) {
          sendPayResult(4, false, message);
        }
      }
    });
    task.setDialogMessage("正在处理订单，请稍后！");

    task.startTask();
  }

  /**
   * An empty body falls back to the subject, so the entity carries the subject as its body in that
   * case.
   */
  private void buildPayEntity(String subject, String body, String totalPrice, String ordercode) {
    payEntity = new PayEntity(context);
    payEntity.setSubject(subject);
    if (TextUtils.isEmpty(body)) {
      payEntity.setBody(subject);
    } else {
      payEntity.setBody(body);
    }
    payEntity.setOut_trade_no(ordercode);
    payEntity.setTotal_fee(totalPrice);
  }

  // 支付宝支付方法
  private void baoPay(final String ordercode) {
    if (payEntity == null) {
      return;
    }
    final PayService serive = new PayService(payEntity, context, new PayService.CallBack() {

      @Override
      public void success(String messag) {
        // message here is the PayMessage field, because the parameter is named messag. Photo
        // orders report code 4 with the order code; other orders report code 1 with extData.
        if (message.isPhoto) {
          sendPayResult(4, true, ordercode);
        } else {
          sendPayResult(1, true, message.extData);
        }
      }

      @Override
      public void paying(String message) {

      }

      @Override
      public void failure(String messag) {
        base.toast("支付失败");
        // Failure also uses code 1, so listeners tell it apart from success only by the issuccess
        // flag.
        sendPayResult(1, false, message.extData);
      }

      @Override
      public void check(String message) {
        base.toast(message);
      }
    });
    serive.pay();
  }

  /**
   * Parses a ratio "a:b" into a divided by b, so "3:4" gives 0.75. Empty text or text without a
   * colon gives 0, and a non-numeric part throws NumberFormatException.
   */
  public float getRote(String rate) {
    float result = 0;
    if (!TextUtils.isEmpty(rate) && rate.contains(":")) {
      String[] strs = rate.split(":");
      result = Float.parseFloat(strs[0].trim()) / Float.parseFloat(strs[1].trim());
    }
    return result;
  }

  /**
   * Codes used in this class are 1 for the Alipay outcome, 3 when coupons cover the whole total,
   * and 4 for orders placed outside the payment screen and for paid photo orders. The event is
   * posted on the default EventBus.
   */
  private void sendPayResult(int payType, boolean success, String extData) {
    EvbPayResultMessage message = new EvbPayResultMessage();
    message.issuccess = success;
    message.extData = extData;
    message.paytype = payType;
    EventBus.getDefault().post(message);
  }
}
