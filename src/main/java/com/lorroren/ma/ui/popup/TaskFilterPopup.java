/*
 * Drops a small menu below an anchor view so the user can pick a task state to filter by, and
 * reports the pick through OnItemClickListener. The constructor inflates the four items and gives
 * each a NoDoubleClickListener that passes its Constants.TaskState value to onClickItem. It then
 * hides the items whose states appear in the filters list. ShowPopupWindow toggles the menu: it
 * places it under the right side of the anchor when hidden and closes it when already showing.
 * onClickItem closes the menu before calling the listener.
 */
package com.lorroren.ma.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.lorroren.ma.R;
import com.lorroren.ma.base.NoDoubleClickListener;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.ToolUtils;

import java.util.List;

public class TaskFilterPopup extends PopupWindow {


    private Context mContext;
    private View contentView;

    private View itemAll;
    private View itemPublishing;
    private View itemGoing;
    private View itemFinish;

    /**
     * Reused across calls to ShowPopupWindow: it first receives the anchor's screen position, then
     * holds the computed popup position.
     */
    private int[] location=new  int[2];

    private OnItemClickListener clickListener;


    // filter types: 0 all, 2 publishing, 3 going, 4 finished; types listed in filters are hidden
    public TaskFilterPopup(Context context, OnItemClickListener clickListener,List<Integer> filters) {
        super(context);
        mContext = context;
        this.clickListener = clickListener;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwindow_filter_task, null);

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // With a background drawable set and outside touches enabled, a tap outside the menu
        // closes it.
        this.setOutsideTouchable(true);
        this.update();
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setAnimationStyle(R.style.my_task_filter_popup_anim);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        itemAll = ButterKnife.findById(contentView, R.id.tv_filter_all);
        itemAll.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onClickItem(Constants.TaskState.ALL);
            }
        });

        itemPublishing = ButterKnife.findById(contentView, R.id.tv_filter_un_start);
        itemPublishing.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onClickItem(Constants.TaskState.PUBLISHING);
            }
        });

        itemGoing = ButterKnife.findById(contentView, R.id.tv_filter_going);
        itemGoing.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onClickItem(Constants.TaskState.GOING);
            }
        });


        itemFinish = ButterKnife.findById(contentView, R.id.tv_filter_finish);
        itemFinish.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onClickItem(Constants.TaskState.COMPLETED);
            }
        });

        // A null list hides nothing; values other than the four states are ignored, and a
        // duplicate only hides the same item again.
        if(filters!=null){
            for(Integer item : filters){
                switch (item){
                    case Constants.TaskState.ALL:
                        itemAll.setVisibility(View.GONE);
                        break;
                    case Constants.TaskState.PUBLISHING:
                        itemPublishing.setVisibility(View.GONE);
                        break;
                    case Constants.TaskState.GOING:
                        itemGoing.setVisibility(View.GONE);
                        break;
                    case Constants.TaskState.COMPLETED:
                        itemFinish.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }



    }


    public TaskFilterPopup(Context context, OnItemClickListener clickListener) {
        // Passes no filter list, so all four items stay visible.
        this( context,clickListener,null);
    }

    private void onClickItem(int type) {
        // The window is dismissed before the callback runs, so the listener sees the menu already
        // closed.
        dismiss();
        this.clickListener.onItemClick(type);
    }

    public interface OnItemClickListener {
        void onItemClick(int type);
    }

    /**
     * A call while the menu is showing acts as a close, so the same anchor tap opens and closes
     * it.
     */
    public void ShowPopupWindow(View paretView){
        if(!this.isShowing()) {
            paretView.getLocationOnScreen(location);
            // Moves x to 80dp left of the anchor's right edge and y to 2dp below its bottom. For
            // an anchor at (100,200) sized 300x50 on a 2x screen, x=100+300-160=240 and
            // y=200+50+4=254.
            location[0]= location[0]+paretView.getWidth()- ToolUtils.dp2px(mContext,80);
            location[1]= location[1]+paretView.getHeight()+ToolUtils.dp2px(mContext,2);
            this.showAtLocation(paretView, Gravity.NO_GRAVITY, location[0], location[1]);
        } else {
            dismiss();
        }
    }


}
