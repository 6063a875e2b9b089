/*
 * Shows a ranking list in which the current user's own entry is placed first and every other entry
 * follows in ascending rank. The constructor inserts that entry into the caller's list and sorts
 * it, and notifyDataSetChanged sorts it again. getView picks the self or normal layout, and
 * getItemViewType keeps recycled rows on the matching layout. setContentView fills each row's
 * rank, colour, distance, nickname and avatar through a ViewRankItemHolder.
 */
package com.lorroren.ma.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lorroren.ma.R;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.domain.RankPO;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.utils.ToolUtils;
import com.lorroren.ma.utils.transformations.BorderTransformation;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RankListAdapter extends ArrayAdapter<RankPO> {
	protected Context mContext;
	protected List<RankPO> mListItems;
	protected LayoutInflater inflater;

	/**
	 * disKM gives one decimal place for kilometres and disM gives whole metres; only distanceMsg
	 * uses them.
	 */
	private DecimalFormat disKM = new DecimalFormat("##0.0");
	private DecimalFormat disM = new DecimalFormat("##0");

	/**
	 * Avatar edge in pixels, 40dp converted for this screen; it sizes both the image URL request
	 * and Picasso's resize.
	 */
	private int Width = 0;

	public RankListAdapter(final Context context, RankPO selfRankPO, int resource, List<RankPO> objects) {
		super(context, resource, objects);

		this.mContext = context;
		this.mListItems = objects;
		// The self entry goes into the caller's own list object, so the caller sees it at index 0
		// as well; sortList then keeps it first.
		this.mListItems.add(0, selfRankPO);

		this.inflater = LayoutInflater.from(context);

		Width = ToolUtils.dp2px(context, 40);

		sortList();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewRankItemHolder viewHolder = null;
		// A row is inflated only when nothing is recycled, and IsSelf picks the layout, matching
		// getItemViewType.
		if (convertView == null) {
			if (getItem(position).IsSelf())
				convertView = inflater.inflate(R.layout.item_ranking_self, parent, false);
			else
				convertView = inflater.inflate(R.layout.item_ranking_list, parent, false);
			viewHolder = new ViewRankItemHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewRankItemHolder) convertView.getTag();
		}

		setContentView(viewHolder, position);
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		RankPO rankPO = getItem(position);
		// 0 marks the self row and 1 any other row, so ListView only hands back a convertView
		// built from the same layout.
		return (rankPO != null && rankPO.IsSelf()) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Re-sorts so the self-first and rank order holds again after the data changed.
		sortList();
	}

	public void setContentView(ViewRankItemHolder viewHolder, int position) {
		RankPO rankPO = getItem(position);
		if (mListItems.get(position).getRank() == 1) {
			viewHolder.ivNumOne.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivNumOne.setVisibility(View.GONE);
		}

		// The distance is formatted on the first bind and stored on the item, so later binds reuse
		// it.
		if(StringUtils.isBlank(rankPO.getFormatDistance())) {
			String formatDistance = distanceMsg(mListItems.get(position).getDistance());
			viewHolder.mTvWalkDistance.setText(formatDistance);
			getItem(position).setFormatDistance(formatDistance);
		}else {
			viewHolder.mTvWalkDistance.setText(rankPO.getFormatDistance());
		}

		viewHolder.mTvRank.setText(showRank(mListItems.get(position).getRank()));

		// Ranks 1 to 3 get their own colours, and every other rank gets the grey text colour.
		switch (rankPO.getRank()) {
			case 1:
				viewHolder.mTvRank.setTextColor(mContext.getResources().getColor(R.color.bg_fa5d39));
				break;
			case 2:
				viewHolder.mTvRank.setTextColor(mContext.getResources().getColor(R.color.green_6c3));
				break;
			case 3:
				viewHolder.mTvRank.setTextColor(mContext.getResources().getColor(R.color.blue_6f));
				break;
			default:
				viewHolder.mTvRank.setTextColor(mContext.getResources().getColor(R.color.text_666));
				break;
		}
		// A blank nickname falls back to the user id.
		if (StringUtils.isNotBlank(rankPO.getNickname()))
			viewHolder.mTvUserNickname.setText(rankPO.getNickname());
		else
			viewHolder.mTvUserNickname.setText(rankPO.getUserId());

		// Requests the avatar at Width x Width and shows the default square image while it loads
		// or on error; with no avatar, the default image still gets the same white border.
		if (StringUtils.isNotBlank(rankPO.getAvatar())) {
			Picasso.with(mContext).load(HttpLoader.getInstance().getImgFullUrl(rankPO.getAvatar(), Width, Width))
					.error(R.mipmap.avatar_default_square)
					.resize(Width, Width).transform(new BorderTransformation(Constants.BORDER_SIZE, Constants.RADIUS_SIZE, Color.WHITE))
					.placeholder(R.mipmap.avatar_default_square).into(viewHolder.mIvuserAvatar);
		} else {
			Picasso.with(mContext).load(R.mipmap.avatar_default_square)
					.transform(new BorderTransformation(Constants.BORDER_SIZE, Constants.RADIUS_SIZE, Color.WHITE)).into(viewHolder.mIvuserAvatar);
		}
	}

	private String showRank(Integer rank) {
		String msg = mContext.getString(R.string.top_num);
		String sNum;
		// Null or below 1 shows the top_is_null text; otherwise a rank such as 5 becomes "5"
		// inside the top_num format.
		if (rank == null || rank.intValue() < 1) {
			sNum = mContext.getString(R.string.top_is_null);
		} else {
			sNum = String.valueOf(rank);
		}
		return String.format(msg, sNum);
	}

	/**
	 * Turns a distance in metres given as text into a label: blank gives "--Km", "850" gives
	 * "850m", and "2300" gives 2300 / 1000.0 = 2.3, so "2.3Km". Text that doesn't parse as a long
	 * is returned unchanged.
	 */
	private String distanceMsg(String distance){
		String s;
		if(StringUtils.isBlank(distance)){
			s = "--Km";
		}else {
			try{
				long len = Long.valueOf(distance);
				s = Float.compare(len, 1000) < 0 ? disM.format(len) + "m" : disKM.format(len / 1000.0) + "Km";
			}catch (Exception e){
				s = distance;
			}
		}
		return s;
	}

	private void sortList() {
		//sort created list
		Collections.sort(mListItems, new Comparator<RankPO>() {

			@Override
			public int compare(RankPO lhs, RankPO rhs) {
				int i = 0;
				// When only one of the two is the self entry, that one sorts first. Otherwise
				// ranks compare in ascending order, and equal ranks return 0, so the stable
				// Collections.sort keeps their current order.
				if (lhs.IsSelf() != rhs.IsSelf()) {
					if (lhs.IsSelf()) {
						i = -1;
					} else if (rhs.IsSelf()) {
						i = 1;
					}
				} else {
					if (lhs.getRank() > rhs.getRank())
						i = 1;
					else if (lhs.getRank() < rhs.getRank())
						i = -1;
				}
				return i;
			}
		});

	}
}
