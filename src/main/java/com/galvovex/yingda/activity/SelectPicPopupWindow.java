/*
 * Shows a bottom popup with take-photo and pick-photo buttons, and both call the click listener
 * passed in by the caller. The popup spans the full width, takes focus, animates with AnimBottom
 * and sits on a translucent dark background. A touch listener on the inflated root closes the
 * popup when a tap is released above the panel.
 */
package com.galvovex.yingda.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galvovex.yingda.R;

/**
 * 修改用户信息头像PopupWindow
 */
public class SelectPicPopupWindow extends PopupWindow {

	private View mMenuView;
	private ImageView btn_pick_photo, btn_cancel, btn_take_photo;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mInflater.inflate(R.layout.modify_userinfo_alert_dialog,
				null);
		btn_take_photo = (ImageView) mMenuView
				.findViewById(R.id.modify_userinfo_take_photo);
		btn_pick_photo = (ImageView) mMenuView
				.findViewById(R.id.modify_userinfo_pick_photo);
		// 设置按钮监听
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The panel's top edge in root coordinates. A release with a smaller y lies in the
				// dim area above it.
				int height = mMenuView.findViewById(
						R.id.modify_userinfo_pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returns true, so the listener consumes every touch on the root, whether or not
				// it dismisses.
				return true;
			}
		});

	}

}
