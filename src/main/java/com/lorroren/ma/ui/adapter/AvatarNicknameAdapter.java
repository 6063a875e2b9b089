/*
 * List adapter for user rows, each showing an avatar and a trimmed nickname. Each
 * notifyDataSetChanged call re-sorts the backing list in place: the current user first, then users
 * with a blank first character, then the rest by first character. getView reuses row views through
 * a holder kept in the view tag and fills each row through setContentView. setContentView loads
 * the avatar with Picasso and sets a click handler that opens a single chat with the tapped user.
 */
package com.lorroren.ma.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorroren.ma.AppCache;
import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.base.NoDoubleClickListener;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.ui.chat.ChatActivity;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.utils.ToolUtils;
import com.lorroren.ma.utils.transformations.BorderTransformation;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AvatarNicknameAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<UserInfoPO> mListItems;
    protected LayoutInflater inflater;
    /**
     * Avatar edge length in pixels, from 40 dp; it sizes both the image requested from the server
     * and the resize.
     */
    private int mAvatarSize;

    public AvatarNicknameAdapter(Context context,List<UserInfoPO> users) {
        super();
        this.mContext = context;
        this.mListItems=users;
        this.inflater = LayoutInflater.from(context);
        mAvatarSize= ToolUtils.dp2px(mContext,40);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mListItems==null?0:mListItems.size();
    }

    @Override
    public UserInfoPO getItem(int position) {
        // Positions past the end give null rather than throwing.
        return mListItems!=null&&mListItems.size()>position ?mListItems.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The id is read once per sort, so every comparison checks against the same id.
        final String curUserId=AppCache.getInstance().getCurrentUserId();
        Collections.sort(mListItems, new Comparator<UserInfoPO>() {
            @Override
            public int compare(UserInfoPO lhs, UserInfoPO rhs) {
                String lFirstChar = lhs.getFirstChar();
                String rFirstChar = rhs.getFirstChar();
                int compareResult=1;
                // Example: when the current user "u1" is on the left, the result is -2, so u1
                // sorts first; when u1 is on the right, 1 puts the other user after u1.
                if(StringUtils.equals(lhs.getUserId(),curUserId)){
                    compareResult=-2;
                }else if(StringUtils.equals(rhs.getUserId(),curUserId)){
                    compareResult=1;
                }else if (StringUtils.isBlank(lFirstChar) && StringUtils.isBlank(rFirstChar)) {
                    compareResult= 0;
                } else if (StringUtils.isBlank(lFirstChar)) {
                    compareResult= -1;
                } else if (StringUtils.isBlank(rFirstChar)) {
                    compareResult=  1;
                } else {
                    compareResult= lFirstChar.compareTo(rFirstChar);
                }
                return compareResult;
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewAvatarNickNameHolder viewHolder;
        // A new row is inflated without being attached to the parent, and its holder goes into the
        // tag so a recycled row can reuse it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_avatar_nickname, parent, false);
            viewHolder = new ViewAvatarNickNameHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewAvatarNickNameHolder) convertView.getTag();
        }
        setContentView(viewHolder, position);
        return convertView;
    }

    public void setContentView(ViewAvatarNickNameHolder viewHolder, int position) {
        final UserInfoPO userInfoPO = getItem(position);
        showAvatar(viewHolder.mIvAvatar, userInfoPO);
        viewHolder.mTvNickname.setText(StringUtils.trim(userInfoPO.getNickname()));
        // The listener is replaced on every bind, so a recycled row opens the user it now shows
        // and not the one it showed before.
        viewHolder.mLlRoot.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(userInfoPO.getRegType() == Constants.UserRegType.GOODS_DEV){
                    return;//regType 为 1 的用户不打开聊天
                }
                if(StringUtils.equals(userInfoPO.getUserId(),AppCache.getInstance().getCurrentUserId())){
                    MAApplication.toast(R.string.cant_talk_with_self);
                }else{
                    Intent chat=new Intent(mContext,ChatActivity.class);
                    chat.putExtra(Constants.ExtraKey.USER_ID,ToolUtils.toEasemobId(userInfoPO.getUserId()));
                    chat.putExtra(Constants.ExtraKey.CHAT_TYPE,Constants.ChatType.SINGLE);
                    mContext.startActivity(chat);
                }
            }
        });
    }

    /**
     * Users of the GOODS_DEV type get the grey goods image. Users with an avatar path get the
     * server image, center-cropped to mAvatarSize square with a white border, and the default
     * avatar while loading or on error. All others get the default avatar with the same border.
     */
    private void showAvatar(ImageView imageView, UserInfoPO userInfoPO) {
        if(userInfoPO.getRegType() == Constants.UserRegType.GOODS_DEV){
            Picasso.with(mContext).load(R.mipmap.goods_grey).into(imageView);
        }else if (StringUtils.isNotBlank(userInfoPO.getAvatar())) {
            Picasso.with(mContext)
                    .load(HttpLoader.getInstance().getImgFullUrl(userInfoPO.getAvatar(),mAvatarSize,mAvatarSize))
                    .placeholder(R.mipmap.avatar_default_square)
                    .resize(mAvatarSize, mAvatarSize).centerCrop()
                    .transform(new BorderTransformation(Constants.BORDER_SIZE,Constants.RADIUS_SIZE, Color.WHITE))
                    .error(R.mipmap.avatar_default_square).into(imageView);
        } else {
            Picasso.with(mContext).load(R.mipmap.avatar_default_square)
                    .transform(new BorderTransformation(Constants.BORDER_SIZE,Constants.RADIUS_SIZE, Color.WHITE))
                    .into(imageView);
        }
    }
}
