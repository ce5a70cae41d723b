/*
 * Sends the bean's content to the WeChat timeline as a text message and, as the API event handler,
 * shows a toast for the reply. shareInfo stores the activity that onResp later uses, and it
 * registers the app id on every call before sending.
 */
package io.vov.vitamio.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.yixia.vitamio.library.R;

import java.io.ByteArrayOutputStream;

public class ShareInfo2WX implements IWXAPIEventHandler {
	
	private Activity activity;
	
	private static class ShareInfo2WXInstance {
		private static ShareInfo2WX instance = new ShareInfo2WX();
	}

	public static ShareInfo2WX getInstance() {
		return ShareInfo2WXInstance.instance;
	}

	public void shareInfo(Activity activity,ShareInfoBean shareInfoBean){
		this.activity = activity;		
		
		//初始化一个WXTextObject对象
	    WXTextObject textObj = new WXTextObject();
	    textObj.text = shareInfoBean.getContent();
	    
	    IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
	    api.registerApp("YOUR_WX_APP_ID");
	    
	    // 用WXTextObject对象初始化一个WXMediaMessage对象
	    WXMediaMessage msg = new WXMediaMessage();
	    msg.mediaObject = textObj;
	    msg.description = shareInfoBean.getContent();
	   
	    // 构造一个Req
	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    // The transaction is "text" followed by the current time in milliseconds, for example
	    // text12345, so requests made in different milliseconds get different ids.
	    req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
	    req.message = msg;
	    // The timeline scene posts to the user's moments rather than to a chat.
	    req.scene = SendMessageToWX.Req.WXSceneTimeline;
	    // 调用api接口发送数据到微信
	    api.sendReq(req);
	}
	
	/**
	 * Compresses to PNG at quality 100; with needRecycle set, the bitmap is recycled after
	 * compressing and cannot be drawn again.
	 */
	public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect, so the bytes already copied stay
			// valid.
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	private String buildTransaction(final String type) {
		// A null type yields only the millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	@Override
	public void onResp(BaseResp resp) {
		int result = 0;

		// Maps the reply code to a string resource; any code not listed falls back to the
		// unknown-error text.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		// Shows the toast on the activity stored by the most recent shareInfo call.
		Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onReq(BaseReq req) {
	
	}
}
