/*
 * Array adapter for comment rows, each showing the comment text, its creation time, the
 * commenter's name and an avatar. getView reuses row views through a holder stored in the view tag
 * and fills each row with setContentView.
 */
package com.lorroren.ma.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lorroren.ma.R;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.domain.CommentPO;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.utils.ToolUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentAdapter extends ArrayAdapter<CommentPO> {

    protected Context mContext;
    protected List<CommentPO> mListItems;
    protected LayoutInflater inflater;
    /**
     * Avatar edge length in pixels, from 40 dp; it sizes both the server image request and the
     * resize.
     */
    private int Width;

    public CommentAdapter(Context context, int resource, List<CommentPO> objects) {
        super(context, resource, objects);
        mContext = context;
        mListItems = objects;
        inflater = LayoutInflater.from(context);
        Width = ToolUtils.dp2px(context, 40);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewCommentItemHolder viewCommentItemHolder;
        if (convertView == null) {
            //实例化
            convertView = inflater.inflate(R.layout.item_comment_info, parent, false);
            viewCommentItemHolder = new ViewCommentItemHolder(convertView);
            convertView.setTag(viewCommentItemHolder);
        } else {
            //直接拿
            viewCommentItemHolder = (ViewCommentItemHolder) convertView.getTag();
        }
        setContentView(viewCommentItemHolder, position);
        return convertView;
    }

    public void setContentView(ViewCommentItemHolder viewHolder, int position) {
        // getItem is ArrayAdapter's and reads the list given to the constructor. Content and
        // creation time are then set as given, blank or not.
        CommentPO commentPO = getItem(position);
        // 显示评论内容
        if (StringUtils.isBlank(commentPO.getContent())) {
            viewHolder.mtvUserContent.setText(commentPO.getContent());
        } else {
            viewHolder.mtvUserContent.setText(commentPO.getContent());
        }
        //显示评论时间
        if (StringUtils.isBlank(commentPO.getCreated())) {
            viewHolder.mtvCommentDate.setText(commentPO.getCreated());
        } else {
            viewHolder.mtvCommentDate.setText(commentPO.getCreated());
        }
        //显示评论角色
        if (StringUtils.isNotBlank(commentPO.getNickname())) {
            viewHolder.mTvUserNickname.setText(commentPO.getNickname());
        } else {
            // Without a nickname, the row shows the commenter's user id instead.
            viewHolder.mTvUserNickname.setText(commentPO.getUserId());
        }
        // An avatar path loads from the server at Width square, with the default avatar as
        // placeholder and on error. With no path the default avatar is loaded directly, which also
        // replaces any image left on a recycled row.
        if (StringUtils.isNotBlank(commentPO.getAvatar())) {
            Picasso.with(mContext)
                    .load(HttpLoader.getInstance().getImgFullUrl(commentPO.getAvatar(), Width, Width))
                    .error(R.mipmap.avatar_default_square)
                    .resize(Width, Width)
                    .placeholder(R.mipmap.avatar_default_square)
                    .into(viewHolder.mIvuserAvatar);

        } else {
            Picasso.with(mContext)
                    .load(R.mipmap.avatar_default_square)
                    .into(viewHolder.mIvuserAvatar);
        }
    }
}
