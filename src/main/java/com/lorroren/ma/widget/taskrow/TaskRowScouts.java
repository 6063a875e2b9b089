/*
 * Row view for a general rescue task: it inflates item_task_info_scouts into itself and shows the
 * title, start and end time, place and description from taskInfo, hiding the place line when the
 * place is blank.
 */
package com.lorroren.ma.widget.taskrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorroren.ma.R;
import com.lorroren.ma.domain.TaskInfoPO;
import com.lorroren.ma.utils.StringUtils;

/**
 * 一般救援Row
 */
public class TaskRowScouts extends TaskRow {
	
	private TextView mTvTaskName;
	private TextView mTvTaskAddr;
	private TextView mTvBeginTime;
	private TextView mTvEndTime;
	private TextView mTvDescribe;

	public TaskRowScouts(Context context, TaskInfoPO taskInfo,
			int position, BaseAdapter adapter) {
		super(context, taskInfo, position, adapter);
	}

	@Override
	protected void onInflateView() {
		inflater.inflate(R.layout.item_task_info_scouts,this);
	}
	
	@Override
	protected void onFindViewById() {
		mTvTaskName = (TextView) findViewById(R.id.tv_task_name);
		mTvBeginTime = (TextView) findViewById(R.id.tv_start_time);
		mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
		mTvTaskAddr = (TextView) findViewById(R.id.tv_task_addr);
		mTvDescribe = (TextView) findViewById(R.id.tv_lost_describe);
	}
	
	@Override
	protected void onUpdateView() {
		// Asks the adapter to redraw the list rather than updating this row in place.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onSetUpView() {
		mTvTaskName.setText(taskInfo.getTaskTitle());
		mTvBeginTime.setText(StringUtils.stripToEmpty(taskInfo.getBeginTime()));
		// The end time, like the title, is set as returned, without stripToEmpty.
		mTvEndTime.setText(taskInfo.getEndTime());
		// A blank place hides the view; the else branch shows again a view that an earlier pass
		// had hidden.
		if(StringUtils.isBlank(taskInfo.getLostPlace())){
			mTvTaskAddr.setVisibility(View.GONE);
		}else{
			mTvTaskAddr.setText(StringUtils.stripToEmpty(taskInfo.getLostPlace()));
			mTvTaskAddr.setVisibility(View.VISIBLE);
		}
		mTvDescribe.setText(StringUtils.stripToEmpty(taskInfo.getContent()));
	}

}
