/*
 * Row view for a fundraising-rescue task: it inflates item_task_info_relief into itself and shows
 * the task title, place, start time and description from taskInfo, hiding the place line when no
 * place is given.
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
 * 募捐救援Row
 */
public class TaskRowRelief extends TaskRow {
	
	private TextView mTvTaskName;
	private TextView mTvTaskAddr;
	private TextView mTvBeginTime;
	private TextView mTvDescribe;

	public TaskRowRelief(Context context, TaskInfoPO taskInfo,
			int position, BaseAdapter adapter) {
		super(context, taskInfo, position, adapter);
	}

	@Override
	protected void onInflateView() {
		inflater.inflate(R.layout.item_task_info_relief,this);
	}
	
	@Override
	protected void onFindViewById() {
		mTvTaskName = (TextView) findViewById(R.id.tv_task_name);
		mTvTaskAddr = (TextView) findViewById(R.id.tv_task_addr);
		mTvBeginTime = (TextView) findViewById(R.id.tv_start_time);
		mTvDescribe = (TextView) findViewById(R.id.tv_lost_describe);
	}
	
	@Override
	protected void onUpdateView() {
		// Refresh goes through the adapter, so the whole list redraws instead of only this row.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onSetUpView() {
		// The title is set as returned, without the strip applied to the other fields.
		mTvTaskName.setText(taskInfo.getTaskTitle());
		if(StringUtils.isBlank(taskInfo.getLostPlace())){
			// GONE also frees the line's space; the else branch sets VISIBLE explicitly so a later
			// fill that has a place shows it again.
			mTvTaskAddr.setVisibility(View.GONE);
		}else{
			mTvTaskAddr.setText(StringUtils.stripToEmpty(taskInfo.getLostPlace()));
			mTvTaskAddr.setVisibility(View.VISIBLE);
		}
		mTvBeginTime.setText(StringUtils.stripToEmpty(taskInfo.getBeginTime()));
		mTvDescribe.setText(StringUtils.stripToEmpty(taskInfo.getContent()));
	}

}
