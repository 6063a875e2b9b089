/*
 * Row view for a lost-item notice: it inflates item_task_info_object into itself, looks up four
 * text views and writes the item's name, date, description and place from taskInfo into them.
 */
package com.lorroren.ma.widget.taskrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorroren.ma.R;
import com.lorroren.ma.domain.TaskInfoPO;
import com.lorroren.ma.utils.StringUtils;

/**
 * 寻物启事
 */
public class TaskRowObjectSearch extends TaskRow {
	
	private TextView mTvLostObjectName;
	private TextView mTvLostTime;
	private TextView mTvDescribe;
	private TextView mTvLostAddr;

	public TaskRowObjectSearch(Context context, TaskInfoPO taskInfo,
			int position, BaseAdapter adapter) {
		super(context, taskInfo, position, adapter);
	}

	@Override
	protected void onInflateView() {
		inflater.inflate(R.layout.item_task_info_object,this);
	}
	
	@Override
	protected void onFindViewById() {
		mTvLostObjectName = (TextView) findViewById(R.id.tv_lost_object_name);
		mTvLostTime = (TextView) findViewById(R.id.tv_lost_time);
		mTvDescribe = (TextView) findViewById(R.id.tv_lost_describe);
		mTvLostAddr = (TextView) findViewById(R.id.tv_lost_place);
	}
	
	@Override
	protected void onUpdateView() {
		// Refreshes through the adapter, which makes the whole list redraw rather than rebinding
		// this row alone.
		adapter.notifyDataSetChanged();
	}


	@Override
	protected void onSetUpView() {
		// Needs onFindViewById to have run first, because the view fields stay null until then.
		mTvLostObjectName.setText(StringUtils.stripToEmpty(taskInfo.getLostName()));
		mTvLostTime.setText(StringUtils.stripToEmpty(taskInfo.getLostDate()));
		mTvDescribe.setText(StringUtils.stripToEmpty(taskInfo.getContent()));
		mTvLostAddr.setText(StringUtils.stripToEmpty(taskInfo.getLostPlace()));
	}

}
