/*
 * Row view for a missing-person notice: it inflates item_task_info_people into itself, looks up
 * six text views and writes the person's name, age, sex, date, description and place from
 * taskInfo.
 */
package com.lorroren.ma.widget.taskrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorroren.ma.R;
import com.lorroren.ma.domain.TaskInfoPO;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;

/**
 * 寻人启事Row
 */
public class TaskRowPeopleSearch extends TaskRow {
	
	private TextView mTvLostPeopleName;

	private TextView mTvLostPeopleAge;

	private TextView mTvLostPeopleSex;

	private TextView mTvLostTime;

	private TextView mTvDescribe;

	private TextView mTvLostAddr;

	public TaskRowPeopleSearch(Context context, TaskInfoPO taskInfo,
			int position, BaseAdapter adapter) {
		super(context, taskInfo, position, adapter);
	}

	@Override
	protected void onInflateView() {
		inflater.inflate(R.layout.item_task_info_people,this);
	}
	
	@Override
	protected void onFindViewById() {
		mTvLostPeopleName = (TextView) findViewById(R.id.tv_lost_people_name);
		mTvLostPeopleAge = (TextView) findViewById(R.id.tv_lost_people_age);
		mTvLostPeopleSex = (TextView) findViewById(R.id.tv_lost_people_sexy);
		mTvLostTime = (TextView) findViewById(R.id.tv_lost_time);
		mTvDescribe = (TextView) findViewById(R.id.tv_lost_describe);
		mTvLostAddr = (TextView) findViewById(R.id.tv_lost_place);
	}
	
	@Override
	protected void onUpdateView() {
		// Redraws through the adapter's data-set notification instead of updating this row's views
		// directly.
		adapter.notifyDataSetChanged();
	}


	@Override
	protected void onSetUpView() {
		mTvLostPeopleName.setText(StringUtils.stripToEmpty(taskInfo.getLostName()));
		mTvLostTime.setText(StringUtils.stripToEmpty(taskInfo.getLostDate()));
		// Age goes through ValueToEmpty rather than the stripToEmpty used for the other fields.
		mTvLostPeopleAge.setText(StringUtils.ValueToEmpty(taskInfo.getLostAge()));
		// Passes a string resource id, not text: only a value equal to Constants.Gender.MALE shows
		// R.string.boy, and every other value, including an unset one, shows R.string.girl.
		mTvLostPeopleSex.setText(taskInfo.getLostSex()==Constants.Gender.MALE?R.string.boy:R.string.girl);
		mTvDescribe.setText(StringUtils.stripToEmpty(taskInfo.getContent()));
		mTvLostAddr.setText(StringUtils.stripToEmpty(taskInfo.getLostPlace()));
	}

}
