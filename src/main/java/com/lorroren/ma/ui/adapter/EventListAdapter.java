/*
 * Array adapter for event rows, each showing a title, comment count, heat value, description and
 * one header image; the button and the image both open the event's detail screen. Image URLs are
 * cached on each EventPO. When they are absent, setContentView asks ImageListDao for the event's
 * images. The callback stores the URLs, or an empty list on failure, and draws only if the row
 * still shows that event. showImgs draws the first URL at the header size, or a grey placeholder.
 */
package com.lorroren.ma.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lorroren.ma.R;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.NoDoubleClickListener;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.domain.EventPO;
import com.lorroren.ma.domain.ImageVO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.ImageListDao;
import com.lorroren.ma.ui.event.EventDetailActivity;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.utils.ToolUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动适配器
 */
public class EventListAdapter extends ArrayAdapter<EventPO> {

    protected Context mContext;
    protected List<EventPO> mListItems;
    protected LayoutInflater inflater;
    /**
     * Header image size in pixels, from 655 by 300 dp; it is used for the server request and for
     * the resize.
     */
    private int width;
    private int height;
    /**
     * One DAO instance serves all rows of this adapter.
     */
    private  ImageListDao imageListDao;

    public EventListAdapter(Context context, int resource, List<EventPO> objects) {
        super(context, resource, objects);
        mContext = context;
        mListItems = objects;
        imageListDao = new ImageListDao();
        inflater = LayoutInflater.from(context);
        width = ToolUtils.dp2px(  context,655);
        height = ToolUtils.dp2px(  context,300);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewEventItemHolder viewEventItemHolder;
        if (convertView == null) {
            //实例化
            convertView = inflater.inflate(R.layout.item_event_info, parent, false);
            viewEventItemHolder = new ViewEventItemHolder(convertView);
            convertView.setTag(viewEventItemHolder);
        } else {
            //直接拿
            viewEventItemHolder = (ViewEventItemHolder) convertView.getTag();
        }
        setContentView(viewEventItemHolder, position);
        return convertView;
    }

    /**
     * Blank fields are cleared, so a recycled row shows none of the previous event's text.
     */
    public void setContentView(final ViewEventItemHolder viewHolder, final int position) {
        final EventPO eventPO = getItem(position);
        //显示文字内容
        if(StringUtils.isNoneBlank(eventPO.getTitle())){
            viewHolder.tvEventTilte.setText(eventPO.getTitle());
        }else{
            viewHolder.tvEventTilte.setText("");
        }
        // Comment count and heat are strings here and are shown as given.
        if(StringUtils.isNoneBlank(eventPO.getCommentNum())){
            viewHolder.tvEventCommentNum.setText(eventPO.getCommentNum());
        }else{
            viewHolder.tvEventCommentNum.setText("");
        }
        if(StringUtils.isNoneBlank(eventPO.getHot())){
            viewHolder.tvEventHot.setText(eventPO.getHot());
        }else{
            viewHolder.tvEventHot.setText("");
        }
        if(StringUtils.isNoneBlank(eventPO.getDesc())){
            viewHolder.tvEventDesc.setText(eventPO.getDesc());
        }else{
            viewHolder.tvEventDesc.setText("");
        }
        //记下这一行现在显示的活动，查询返回时行若已复用给别的活动就不画图
        viewHolder.ivEventHeadImg.setTag(eventPO);
        //内存中有图片就直接显示，没有就通过 imageListDao 查询
        if (eventPO.getImages() != null ) {
            showImgs(viewHolder, eventPO.getImages());
        }
        else {
            // If this callback runs after the row has been rebound to another event, the tag
            // checks inside it keep it from drawing on that row.
            imageListDao.getByOptId(eventPO.getActivityId(),2, new CallBack<List<ImageVO>>() {
                @Override
                public void onSuccess(List<ImageVO> object) {
                    List<String> images = new ArrayList<String>();
                    for (ImageVO po : object) {
                        images.add(po.getUrl());
                    }
                    // The URLs are kept on the event even when the row has moved on, so the next
                    // bind of this event draws from memory without another query.
                    eventPO.setImages(images);
                    // Identity check against the exact object bound last. Example: a row bound to
                    // event A is rebound to B before A's result arrives; the tag is now B, so A's
                    // image is not drawn over B.
                    if (viewHolder.ivEventHeadImg.getTag() == eventPO) {
                        showImgs(viewHolder, images);
                    }
                }

                @Override
                public void onFail(MAException ex) {
                    //防止反复查
                    eventPO.setImages(new ArrayList<String>());
                    // A failure draws the grey placeholder, and the empty list makes later binds
                    // draw it again without a query.
                    if (viewHolder.ivEventHeadImg.getTag() == eventPO) {
                        showImgs(viewHolder, null);
                    }
                }
            });
        }
        //点击按钮或图片进入活动详情
        viewHolder.button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ItemsOnClick(eventPO);
            }
        });

        // Like the button listener, this one is set on every bind, so a recycled row opens the
        // event it now shows.
        viewHolder.ivEventHeadImg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ItemsOnClick(eventPO);
            }
        });

    }

    private void showImgs(ViewEventItemHolder viewHolder, List<String> imgs) {
        // Only the first URL is shown. A null or empty list, including the empty list cached after
        // a failure, falls back to the grey shape, which also clears an image left on a recycled
        // row.
        if (imgs != null && imgs.size() != 0) {
            Picasso.with(mContext).load(HttpLoader.getInstance().getImgFullUrl(imgs.get(0), width, height))
                    .resize(width, height)
                    .centerCrop()
                    .error(R.drawable.bg_2dp_grey88_solid)
                    .into(viewHolder.ivEventHeadImg);

        } else {
            Picasso.with(mContext).load(R.drawable.bg_2dp_grey88_solid).into(viewHolder.ivEventHeadImg);


        }
    }
    /**
     * Itmes所选项的点击事件
     */
    public void ItemsOnClick(EventPO eventPO){
        // The detail screen receives only the activity id, under the EVENT_ID key.
        Intent eventIntent=new Intent(getContext(), EventDetailActivity.class);
        eventIntent.putExtra(Constants.ExtraKey.EVENT_ID, eventPO.getActivityId());
        mContext.startActivity(eventIntent);
    }
}
