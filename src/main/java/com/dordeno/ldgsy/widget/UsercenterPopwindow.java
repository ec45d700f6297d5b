/*
 * Bottom-sheet popup over a translucent backdrop, offering camera, album and cancel buttons. The
 * caller's listener handles the two photo buttons, while cancel and taps above the sheet just
 * dismiss it.
 */
package com.dordeno.ldgsy.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dordeno.ldgsy.R;

/**
 *	用户中心PopWindow窗口
 */
public class UsercenterPopwindow extends PopupWindow{
	private View mMenuView;
	private Button btn_take_photo,btn_pick_photo,btn_cancel;
	/**
	 * itemsOnClick receives clicks from both the camera and album buttons, so it has to tell them
	 * apart by view id. This class does not dismiss on those clicks.
	 */
	public UsercenterPopwindow(Activity context,View.OnClickListener itemsOnClick){
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.usercenter_pop, null);
		btn_take_photo = (Button) mMenuView.findViewById(R.id.camera_userpop);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.xiangce_userpop);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel_userpop);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				dismiss();
			}
		});
		
	
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);
		
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);  
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  
		this.setFocusable(true);  
		this.setAnimationStyle(R.style.PopupAnimation_FromBottom);
		ColorDrawable dw = new ColorDrawable(0x50000000);
		this.setBackgroundDrawable(dw);

		// dismiss when touching above the popup content
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// getTop is in mMenuView's coordinates, like event.getY. With the sheet top at
				// 400, a release at y 250 dismisses and one at 500 does not. Returning true
				// consumes every touch.
				int height = mMenuView.findViewById(R.id.pop_userpop).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				return true;
			}
		});
		
	}
	
}
