/*
 * Pops up a full-screen sheet of share targets and sends one piece of content to the chosen
 * platform through ShareSDK. The constructor stores the content and wires each button to onClick.
 * onClick shows a progress layer, builds platform-specific share parameters and calls share with a
 * fresh OneKeyShareCallback. That callback turns success, failure and cancel into messages 1, 2
 * and 3 for mhandler. The handler hides the progress layer and dismisses the window, and on
 * success or failure it also shows a toast.
 */
package com.dordeno.ldgsy.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dordeno.ldgsy.R;

import java.util.HashMap;

/**   
 *	分享框
 */
public class ShareWindow extends PopupWindow implements View.OnClickListener {
	
	private Context context;
	String shareTitle,shareTxt,shareUrl,thumb,title;
	private RelativeLayout pb_relayout;
	/**
	 * _title is the heading shown at the top and also chooses which URL the two WeChat targets
	 * send. subject, content, _thumb and url are the title, body, image URL and link of the shared
	 * item.
	 */
	public ShareWindow(Context _context,String _title,String subject, String content, String _thumb, String url) {
		super(_context);
		context = _context;
		shareTitle = subject;
		shareTxt = content;
		shareUrl = url;
		thumb = _thumb;
		title = _title;
		View contentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.pop_share_layout, null);
		TextView shareTo = (TextView) contentView.findViewById(R.id.shareto);
		shareTo.setText(title);
		TextView wechat = (TextView) contentView.findViewById(R.id.share_to_wechat);
		TextView qq = (TextView) contentView.findViewById(R.id.share_to_qq);
		TextView qZone = (TextView) contentView.findViewById(R.id.share_to_qzone);
		TextView wxFriends = (TextView) contentView.findViewById(R.id.share_to_wechatmoments);
		TextView qqWeibo = (TextView) contentView.findViewById(R.id.share_to_qq_weibo);
		TextView sinaWeibo = (TextView) contentView.findViewById(R.id.share_to_sina);

		TextView cancel = (TextView) contentView.findViewById(R.id.share_cancel);
		pb_relayout = (RelativeLayout) contentView.findViewById(R.id.pb_relayout_set);
		// The SDK is initialised here, before any click can call ShareSDK.getPlatform.
		ShareSDK.initSDK(context);
		wechat.setOnClickListener(this);
		qq.setOnClickListener(this);
		qZone.setOnClickListener(this);
		wxFriends.setOnClickListener(this);
		qqWeibo.setOnClickListener(this);
		sinaWeibo.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		this.setContentView(contentView);
		// On older Android releases a PopupWindow reacts to outside touches only when it has a
		// background, so this empty drawable backs setOutsideTouchable.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation_FromBottom);
	}
	
	
	/**
	 * The SDK reports the result here. It is forwarded as a message, so the views are changed on
	 * the thread that created mhandler.
	 */
	class OneKeyShareCallback implements PlatformActionListener {

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			mhandler.sendEmptyMessage(2);
			t.printStackTrace();
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			mhandler.sendEmptyMessage(1);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			mhandler.sendEmptyMessage(3);
		}

	}

	/**
	 * Built with no Looper argument, so it runs on the thread that constructs this window. Codes 1
	 * to 3 each hide the progress layer and dismiss; any other code is ignored.
	 */
	Handler mhandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	            case 1:
	            	pb_relayout.setVisibility(View.GONE);
					dismiss();
					Toast.makeText(context, "分享成功！", Toast.LENGTH_SHORT).show();
	                break;
	            case 2:
	            	pb_relayout.setVisibility(View.GONE);
					dismiss();
					Toast.makeText(context, "分享失败！", Toast.LENGTH_SHORT).show();
	                break;
	            case 3:
	            	pb_relayout.setVisibility(View.GONE);
					dismiss();
	                break;
	            default:
	                break;
	        }
	    };
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_to_wechat:
		{
			pb_relayout.setVisibility(View.VISIBLE);
			Wechat.ShareParams wechatSp = new Wechat.ShareParams();
			wechatSp.setTitle(shareTitle);
			wechatSp.setText(shareTxt);
			wechatSp.setShareType(Platform.SHARE_WEBPAGE);
			// The item's own URL is shared only when the heading passed in is exactly 分享到; any
			// other heading sends a fixed URL instead. The Moments case applies the same rule.
			if (title.equals("分享到"))
			{
				wechatSp.setUrl(shareUrl);
			}else{
				wechatSp.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.dordeno.ldgsy&g_f=991653");
			}
			wechatSp.setImageUrl(thumb);
			Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
			wechat.setPlatformActionListener(new OneKeyShareCallback());
			wechat.share(wechatSp);
			break;
		}
		case R.id.share_to_qq: 
		{
			pb_relayout.setVisibility(View.VISIBLE);
			// QQ gets the link only as the title's hyperlink, whatever the heading.
			Platform.ShareParams qqSp = new Platform.ShareParams();
			qqSp.setTitle(shareTitle);
			qqSp.setTitleUrl(shareUrl); // 标题的超链接
			qqSp.setText(shareTxt);
			qqSp.setImageUrl(thumb);
			Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
			qq.setPlatformActionListener(new OneKeyShareCallback());
			qq.share(qqSp);
			break;
		}
		case R.id.share_to_wechatmoments: 
		{
			pb_relayout.setVisibility(View.VISIBLE);
			WechatMoments.ShareParams momentsSp = new WechatMoments.ShareParams();
			momentsSp.setTitle(shareTitle);
			momentsSp.setText(shareTxt);
			momentsSp.setImageUrl(thumb);
			if (title.equals("分享到")) {
				momentsSp.setUrl(shareUrl);
			} else {
				momentsSp.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.dordeno.ldgsy&g_f=991653");
			}
			momentsSp.shareType = Platform.SHARE_WEBPAGE;
			Platform wechatMoments = ShareSDK.getPlatform(context, WechatMoments.NAME);
			wechatMoments.setPlatformActionListener(new OneKeyShareCallback());
			wechatMoments.share(momentsSp);
			break;
		}
		case R.id.share_to_qzone: 
		{
			pb_relayout.setVisibility(View.VISIBLE);
			// QZone gets shareUrl both as the title link and as the page URL.
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitleUrl(shareUrl); // 标题的超链接
			sp.setTitle(shareTitle);
			sp.setText(shareTxt);
			sp.setImageUrl(thumb);
			sp.setUrl(shareUrl);
			Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
			qzone.setPlatformActionListener(new OneKeyShareCallback());
			qzone.share(sp);
			break;
		}
		case R.id.share_to_qq_weibo: 
		{
			pb_relayout.setVisibility(View.VISIBLE);
			Platform.ShareParams tencentWeiboSp = new Platform.ShareParams();
			// The link is put in front of both title and text: url u and title T give uT.
			tencentWeiboSp.setTitle(shareUrl + shareTitle);
			tencentWeiboSp.setTitleUrl(shareUrl);
			tencentWeiboSp.setText(shareUrl + shareTxt);
			tencentWeiboSp.setUrl(shareUrl);
			tencentWeiboSp.setImageUrl(thumb);
			tencentWeiboSp.setSiteUrl(shareUrl);
			tencentWeiboSp.setShareType(Platform.SHARE_WEBPAGE);
			Platform tencentWeibo = ShareSDK.getPlatform(context, TencentWeibo.NAME);
			tencentWeibo.setPlatformActionListener(new OneKeyShareCallback());
			tencentWeibo.share(tencentWeiboSp);
			break;
		}
		case R.id.share_to_sina: 
		{
			pb_relayout.setVisibility(View.VISIBLE);
			Platform.ShareParams sinaSp = new Platform.ShareParams();
			// Sina Weibo gets only text, with the title before the link (title T and url u give
			// Tu), plus the image.
			sinaSp.setText(shareTitle + shareUrl);
			sinaSp.setUrl(shareUrl);
			sinaSp.setImageUrl(thumb);
			Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
			weibo.setPlatformActionListener(new OneKeyShareCallback());
			weibo.share(sinaSp);
			break;
		}
		case R.id.share_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
}
