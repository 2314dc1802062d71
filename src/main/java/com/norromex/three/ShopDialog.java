/*
 * Shows a full-screen shop of bomb packs that are bought through Alipay, with a free-bomb button
 * and a hint showing the current bomb count. Each buy button carries its ShopBombItem as its tag,
 * so the shared onClick sends every row to onClickPay. A payment runs on its own thread: it
 * records a TradeInfo, asks a server to sign the order text, passes the signed order to AliPay,
 * and then posts the outcome to mHandler. mHandler updates the hint and shows a toast.
 */
package com.norromex.three;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.umeng.analytics.MobclickAgent;
import com.norromex.Ubhrkk;
import com.norromex.three.alipay.Base64;
import com.norromex.three.alipay.Result;
import com.norromex.three.alipay.ShopBombItem;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ShopDialog extends Dialog implements android.view.View.OnClickListener {
	
	private static final int RQF_PAY = 1;
	
	Context _context;
	GameManager _gameManager;
	ListView _itemList;
	TextView _hintText;
	Button _freeGoldBtn;
	
	public ShopDialog(Context context, GameManager gameManager) {
		super(context);
		_context = context;
		_gameManager = gameManager;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shop_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; 
        
        _itemList = (ListView)findViewById(R.id.listItems);
		// The list is read from RemoteManager once here; refresh rebuilds the adapter later.
		_itemList.setAdapter(new ItemAdapter(RemoteManager.sharedManager().shopItems()));
        
		_hintText = (TextView)findViewById(R.id.shop_hint);
		_hintText.setText(getHint());
		
		_freeGoldBtn = (Button)findViewById(R.id.btn_free);
		// The free button is hidden while specialMarketVerifying is true, and getHint leaves out
		// its mention in that mode.
		_freeGoldBtn.setVisibility(RemoteManager.sharedManager().specialMarketVerifying() ? View.GONE : View.VISIBLE);
		View.OnClickListener freeGold= new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Ubhrkk.showOffers(_context);
			} 
		};
		_freeGoldBtn.setOnClickListener(freeGold);
				
        Button backBtn = (Button)findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShopDialog.this.dismiss();
			}
        });
    }
    
    /**
     * Only the buy buttons, whose tag is a ShopBombItem, start a payment; any other click is
     * ignored.
     */
    @Override
    public void onClick(View v) {
    	if ( v.getTag() instanceof ShopBombItem) {
    		ShopBombItem item = (ShopBombItem) v.getTag();
    		onClickPay(item);
    	}
    }
    
	// alipay
	Handler mHandler = new Handler() {
		// The handler is created with the dialog, so messages from the payment thread run on that
		// thread and can touch views. The hint is read again so it shows the bomb count as it is
		// now.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RQF_PAY:
				if (_hintText != null) _hintText.setText(getHint());
				String str = (String) msg.obj;
				Toast.makeText(_context, str, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Returns at once, because both the HTTP post and alipay.pay wait for their results. Each
	 * click starts its own thread and its own trade.
	 */
	public void onClickPay(final ShopBombItem shopItem) {
		try {
			new Thread() {
				public void run() {
					// The trade is registered before any request, so it exists even if signing or
					// payment fails.
					TradeInfo ti = new TradeInfo(getOutTradeNo(), shopItem.num, 0);
					TradeInfo.addTradeInfo(ti);
					String info = getNewOrderInfo(shopItem, ti);
					String sign = "";
					HttpResponse resp = null;

					// request the order signature from the server
					try {
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost("http://pay.example/service/alipay/sign");
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
						// The check value is MD5(MD5(first half) + second half) of the Base64
						// text. With 10 characters the halves are 5 and 5; with 11 they are 5 and
						// 6.
						String origin = Base64.encode(info.getBytes("UTF-8"));
						String turnOrigin = origin.substring(0,origin.length()/2);
						String turnOrigin2 = origin.substring(origin.length()/2,origin.length());
						String MD5Value = Const.MD5(Const.MD5(turnOrigin) + turnOrigin2);
						
						nameValuePairs.add(new BasicNameValuePair("data", origin));
						nameValuePairs.add(new BasicNameValuePair("sign", MD5Value));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

						// Execute HTTP Post Request
						resp = httpclient.execute(httppost);
					} catch (Throwable e) {
						e.printStackTrace();
					}

					// The response body is used as the signature. If the post threw, resp is null,
					// this read throws and is caught, and sign stays empty.
					try {
						sign = EntityUtils.toString(resp.getEntity());
					} catch (Throwable e) {
						e.printStackTrace();
					}

					// This appends &sign="<url-encoded signature>"&sign_type="RSA" to the order
					// text that was signed.
					sign = URLEncoder.encode(sign);
					info += "&sign=\"" + sign + "\"&" + getSignType();

					// start the pay.
					Log.i("ExternalPartner", "start pay");
					final String orderInfo = info;

					// The dialog's context must be an Activity for this cast. pay returns the raw
					// result string, which Result parses.
					AliPay alipay = new AliPay((Activity) _context, mHandler);
					Message msg;
					String result = alipay.pay(orderInfo);

					Result res = new Result(result);
					String showText = res.statusDesc();
					try {
						// On success the code logs an "alipay2" analytics event with price, count,
						// best score, game count and play time, and sends the trade to the server.
						// Any other result calls checkTradeInfos instead. Exceptions are caught so
						// the message is still posted.
						if (res.isSuccessful()) {
							showText = String.format("成功购买%d个炸弹", shopItem.num);
							Map<String, String> dic = new HashMap<String, String>();
							dic.put("A_item", String.format("￥%.2f-%d个", shopItem.price, shopItem.num));
							dic.put("B_BestScore", Const.scoreReport(Const.highestScore()));
							dic.put("C_GameCount", Const.userGameCount());
							dic.put("D_GameTime", Const.userTime());
							MobclickAgent.onEvent(UIApplication.getApp(), "alipay2", dic);
							
							TradeInfo.sendTradeInfoToServer(ti, false);
						} else {
							TradeInfo.checkTradeInfos();
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
					
					// Posted in every case, carrying either the success text or Result's status
					// description.
					msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = showText;
					mHandler.sendMessage(msg);
				}// end of run
			}.start();

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Joins ten digits of month, day, hour, minute and second with the absolute value of a random
	 * int, then keeps the first 15 characters.
	 */
	private String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + Math.abs(r.nextInt());
		return key.substring(0, 15);
	}

	/**
	 * create the order info. 创建订单信息
	 */
	private String getNewOrderInfo(ShopBombItem shopItem, TradeInfo ti) {
		// Builds key="value" pairs joined by &, using ti's trade number, a subject and body naming
		// the bomb count, and the price with two decimals (price 6 gives total_fee="6.00"). The
		// two URLs are URL-encoded first.
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append("YOUR_ALIPAY_PARTNER_ID");
		sb.append("\"&out_trade_no=\"");
		sb.append(ti.tradeNum);
		sb.append("\"&subject=\"");
		sb.append("购买" + shopItem.num + "个炸弹");
		sb.append("\"&body=\"");
		sb.append("购买" + shopItem.num + "个炸弹");
		sb.append("\"&total_fee=\"");
		sb.append(String.format("%.2f", shopItem.price));
		sb.append("\"&notify_url=\"");
		sb.append(URLEncoder.encode("http://pay.example/service/alipay/notify_url"));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append("seller@shop.example");
		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");

		return new String(sb);
	}
	
	/**
	 * Each row's buy button gets the dialog as its listener and the item as its tag. setData swaps
	 * the list and redraws.
	 */
	public class ItemAdapter extends BaseAdapter {
		private List<ShopBombItem> items;

		public ItemAdapter(List<ShopBombItem> itemList) {
			items = itemList;
		}

		public void setData(List<ShopBombItem> itemList) {
			items = itemList;
			notifyDataSetChanged();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ShopBombItem cur = items.get(position);
			View v = convertView;
			// Recycled rows are reused and every field is bound again, since they still hold an
			// earlier item's text and tag.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.shop_item, null);
			}

			TextView label = (TextView) v.findViewById(R.id.label);
			TextView label2 = (TextView) v.findViewById(R.id.label2);
			Button buy = (Button)v.findViewById(R.id.btn_buy);

			label.setText(String.format("× %d个", cur.num));
			label2.setText(String.format("￥%.2f", cur.price));
			// A one-bomb pack replaces the price text with a variant that has a prefix.
			if (cur.num == 1) {
				label2.setText(String.format("(体验价)￥%.2f", cur.price));
			}
			
			buy.setOnClickListener(ShopDialog.this);
			buy.setTag(cur);
			return v;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public String getItem(int position) {
			// Returns the item's hashCode as a string, not the item.
			return "" + items.get(position).hashCode();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	
	private String getHint() {
		if (RemoteManager.sharedManager().specialMarketVerifying()) {
			return String.format("提示:  您还剩 %d 个炸弹", UIApplication.getBombNum());
		} else {
			return String.format("提示:  您还剩 %d 个炸弹，可选择支付宝购买或点击右上角免费获取炸弹哦~", UIApplication.getBombNum());
		}
	}
	
	/**
	 * Does nothing until onCreate has found the views.
	 */
	public void refresh() {
		if (_hintText!=null && _itemList!=null) {
			_hintText.setText(getHint());
			_itemList.setAdapter(new ItemAdapter(RemoteManager.sharedManager().shopItems()));
		}
	}
}
