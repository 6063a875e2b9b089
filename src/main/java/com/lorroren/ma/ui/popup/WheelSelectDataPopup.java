/*
 * Shows a bottom sheet with a wheel of labels and returns the chosen key/label pair. Each pair's
 * second value is the label the wheel shows. The wheel position indexes straight back into the
 * same list, so the list order has to match the order of the wheel's data. onWheelSelected records
 * the pair in selectedPair, and onClick handles the cancel and confirm buttons: each reports to
 * WheelSelectListener and closes the window.
 */
package com.lorroren.ma.ui.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.core.AbstractWheelDecor;
import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.view.WheelCrossPicker;
import com.lorroren.ma.R;

import java.util.ArrayList;
import java.util.List;

public class WheelSelectDataPopup extends PopupWindow implements View.OnClickListener{

    private Context mContext;
    private View mMenuView;
    TextView tvPopCancel;
    TextView tvPopConfirm;
    List<Pair<String,String>> datas = new ArrayList<>();
    /**
     * Stays null until the wheel reports a selection, and then keeps the last pair it reported.
     */
    private Pair selectedPair;
    private WheelSelectListener listener;

    public WheelSelectDataPopup(Context context, List<Pair<String,String>> datas, WheelSelectListener listener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwindow_wheel_select_data, null);
        this.setContentView(mMenuView);

        tvPopCancel = (TextView) mMenuView.findViewById(R.id.tv_pop_cancel);
        tvPopConfirm = (TextView) mMenuView.findViewById(R.id.tv_pop_confirm);
        tvPopCancel.setOnClickListener(this);
        tvPopConfirm.setOnClickListener(this);
        this.mContext = context;
        this.listener = listener ;
        // The caller's list is kept by reference, so later changes to it affect what getItem
        // returns but not the labels, which are copied into showValues below.
        this.datas = datas;

        final WheelCrossPicker curvedPicker = (WheelCrossPicker) mMenuView.findViewById(R.id.main_wheel_curved);
        // Only the second value of each pair goes to the wheel; a pair ("01","Jan") shows "Jan"
        // and hands back the whole pair on confirm.
        List<String> showValues = new ArrayList<>(datas.size());
        for (Pair<String, String> pair :datas) {
            showValues.add(pair.second) ;
        }
        curvedPicker.setData(showValues);
        curvedPicker.setWheelDecor(true, new AbstractWheelDecor() {
            @Override
            public void drawDecor(Canvas canvas, Rect rectLast, Rect rectNext, Paint paint) {
                // Fills the decor area with one fixed colour.
                canvas.drawColor(0x88895463);
            }
        });

        curvedPicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int state) {
            }

            @Override
            public void onWheelSelected(int position, String data) {
                selectedPair = getItem(position);
            }
        });

        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为半透明
        //设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //mMenuView添加OnTouchListener监听判断获取触屏位置,如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same outside-tap rule as the share popup: lifting a finger above the top of
                // rl_pop_relativeLayout closes the window.
                int height = mMenuView.findViewById(R.id.rl_pop_relativeLayout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    private Pair<String,String> getItem(int position) {
        // The position comes from the wheel, so it stays within the list as long as datas and the
        // wheel data have the same size.
        return datas.get(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_pop_cancel:
                // Cancel tells the listener before the window closes.
                listener.onCancel();
                this.dismiss();
                break;
            case R.id.tv_pop_confirm:
                // An empty list has nothing to choose, so confirm then only closes the popup.
                if (selectedPair != null) listener.onConfirmListener(selectedPair);
                this.dismiss();
                break;
            default:
                break;
        }
    }

    public interface WheelSelectListener{
        void onConfirmListener(Pair pair);
        void onCancel();
    }
}
