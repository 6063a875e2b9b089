package com.lorroren.ma.ui.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorroren.ma.R;

/**
 * 选择头像来源的底部弹窗：拍照、从相册选择、取消。
 * 拍照和相册两个按钮的点击交给调用方的监听（按 btn_take_photo / btn_pick_photo 区分），取消直接关闭弹窗。
 */
public class SelectImagePopup extends PopupWindow {

    private View mMenuView;

    public SelectImagePopup(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        mMenuView = inflater.inflate(R.layout.popwindow_select_image, null);
        mMenuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // 半透明背景；背景不为空时点击弹窗外部或按返回键可关闭
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }
}
