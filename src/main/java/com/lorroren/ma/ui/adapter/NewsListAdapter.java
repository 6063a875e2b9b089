/*
 * Array adapter for news rows, each showing a title, a formatted creation date, an indented
 * description and one image that opens the news detail screen when tapped. Image URLs are cached
 * on each NewsPO. When they are absent, ImageListDao is queried. The callback stores the URLs, or
 * an empty list when the result is empty or the query fails, and draws only if the row still shows
 * that item. showImgs draws the first URL at the image size, or a grey placeholder.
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
import com.lorroren.ma.domain.ImageVO;
import com.lorroren.ma.domain.NewsPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.ImageListDao;
import com.lorroren.ma.ui.news.NewsDetailActivity;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.DateTimeUtils;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.utils.ToolUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻布局适配器
 */

public class NewsListAdapter extends ArrayAdapter<NewsPO> {


    protected Context mContext;
    protected List<NewsPO> mListItems;
    protected LayoutInflater inflater;
    private ImageListDao imageListDao;
    private int width;
    /**
     * Image size in pixels, from 655 by 300 dp; it is used for the server request and for the
     * resize.
     */
    private int height;

    public NewsListAdapter(Context context, int resource, List<NewsPO> objects) {
        super(context, resource, objects);
        mContext = context;
        mListItems = objects;
        inflater = LayoutInflater.from(context);
        imageListDao = new ImageListDao();
        width = ToolUtils.dp2px(context, 655);
        height = ToolUtils.dp2px(context, 300);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewNewsItemHolder viewNewsItemHolder;
        // A new row is inflated unattached and its holder kept in the tag; a recycled row reuses
        // that holder.
        if (convertView == null) {
            //实例化
            convertView = inflater.inflate(R.layout.item_news_info, parent, false);
            viewNewsItemHolder = new ViewNewsItemHolder(convertView);
            convertView.setTag(viewNewsItemHolder);
        } else {
            //直接拿
            viewNewsItemHolder = (ViewNewsItemHolder) convertView.getTag();
        }
        setContentView(viewNewsItemHolder, position);
        return convertView;
    }

    /**
     * As in the event list, blank fields are cleared, so recycled rows show no stale text.
     */
    public void setContentView(final ViewNewsItemHolder viewHolder, final int position) {
        final NewsPO newsPO = getItem(position);
        //显示标题
        if (StringUtils.isNoneBlank(newsPO.getTitle())) {
            viewHolder.mTvnewstitle.setText(newsPO.getTitle());
        } else {
            viewHolder.mTvnewstitle.setText("");
        }
        //显示创建时间
        if (StringUtils.isNoneBlank(newsPO.getCreated())) {
            // The raw date string is reformatted with DateTimeUtils.FormatShow using the
            // yyyynMMyddr pattern constant.
            viewHolder.mTvnewcreatetime.setText(DateTimeUtils.FormatShow(newsPO.getCreated(),DateTimeUtils.yyyynMMyddr));
        } else {
            viewHolder.mTvnewcreatetime.setText("");
        }
        //显示描述
        if (StringUtils.isNoneBlank(newsPO.getDesc())) {
            // Four leading spaces indent the first line of the description.
            viewHolder.mTvnewsdesc.setText("    "+newsPO.getDesc());
        } else {
            viewHolder.mTvnewsdesc.setText("");
        }
        //显示图片
        //记下这一行现在显示的新闻，查询返回时行若已复用给别的新闻就不画图
        viewHolder.mIvnewimages.setTag(newsPO);
        //内存中有图片就直接显示，没有就通过 imageListDao 查询
        if (newsPO.getImgs() != null) {
            showImgs(viewHolder, newsPO.getImgs());
        } else {
            // If this callback runs after the row has been rebound to another item, the tag checks
            // inside it keep it from drawing on that row.
            imageListDao.getByOptId(newsPO.getNewsId(), 3, new CallBack<List<ImageVO>>() {
                @Override
                public void onSuccess(List<ImageVO> object) {
                    // An empty result is cached as no images and shows the placeholder, as a
                    // failure does.
                    if(object == null || object.size() == 0){
                        // onFail does not read its argument, so null is passed.
                        onFail(null);
                        return;
                    }

                    List<String> images = new ArrayList<String>();
                    for (ImageVO po : object) {
                        images.add(po.getUrl());
                    }

                    // The URLs are cached on the item, so the next bind draws from memory with no
                    // new query.
                    newsPO.setImgs(images);
                    // Identity check against the exact NewsPO bound last. Example: a row bound to
                    // item A is rebound to B before A's query returns; the tag is B, so nothing is
                    // drawn for A.
                    if (viewHolder.mIvnewimages.getTag() == newsPO) {
                        showImgs(viewHolder, images);
                    }
                }

                @Override
                public void onFail(MAException ex) {
                    //防止反复查
                    newsPO.setImgs(new ArrayList<String>());
                    if (viewHolder.mIvnewimages.getTag() == newsPO) {
                        showImgs(viewHolder, null);
                    }
                }
            });
        }
        //点击图片进入新闻详情
        viewHolder.mIvnewimages.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Only the image is clickable. Its listener is replaced on each bind, so a
                // recycled row opens the news item it now shows.
                Intent newsIntent=new Intent(getContext(), NewsDetailActivity.class);
                newsIntent.putExtra(Constants.ExtraKey.NEWS_ID, newsPO.getNewsId());
                mContext.startActivity(newsIntent);
            }
        });
    }

    private void showImgs(ViewNewsItemHolder viewHolder, List<String> imgs) {
        // Only the first URL is used. A null or empty list falls back to the grey shape, which
        // also replaces an image left on a recycled row.
        if (imgs != null && imgs.size() != 0) {
            Picasso.with(mContext).load(HttpLoader.getInstance().getImgFullUrl(imgs.get(0), width, height))
                    .resize(width, height)
                    .centerCrop()
                    .error(R.drawable.bg_2dp_grey88_solid)
                    .into(viewHolder.mIvnewimages);

        } else {
            Picasso.with(mContext).load(R.drawable.bg_2dp_grey88_solid)
                   .into(viewHolder.mIvnewimages);


        }
    }
}
