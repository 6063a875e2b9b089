/*
 * Edits the current user's nickname, sex and avatar. It loads the stored profile first and allows
 * a save only when something differs from that profile. initData fetches the profile through the
 * presenter and fills the form; after that, oldUserInfo is the baseline, while selectedSex,
 * avatarName and the text box hold the edits. A new avatar passes from camera or gallery to the
 * crop screen and then to an upload, and avatarName changes only after the upload succeeds. Back
 * and save both run compareChange and the same nickname checks. A successful save also updates the
 * chat nickname and returns RESULT_OK.
 */
package com.lorroren.ma.ui.editinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.NoDoubleClickListener;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.FileOSHelper;
import com.lorroren.ma.domain.param.UpdateUserInfoReq;
import com.lorroren.ma.ui.base.BaseActivity;
import com.lorroren.ma.ui.popup.SelectImagePopup;
import com.lorroren.ma.ui.popup.WheelSelectDataPopup;
import com.lorroren.ma.utils.CharUtils;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.DateTimeUtils;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.utils.ToolUtils;
import com.lorroren.ma.utils.transformations.CropCircleTransformation;
import com.lorroren.ma.widget.MAAlertDialog;
import com.easemob.chat.EMChatManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑个人信息
 */
public class EditMyInfoActivity extends BaseActivity implements WheelSelectDataPopup.WheelSelectListener {
    
    /**
     * The three request codes tell onActivityResult which step finished, so they must stay
     * distinct.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;
    private static String suffix = ".jpg";
    private static String opentype = "image/*";
    /**
     * Passed as both outputX and outputY, so the cropped avatar is requested at 380 by 380 pixels.
     */
    private static int corpsize = 380;
    private SelectImagePopup selectImagePopup;
    /**
     * Set in initView. The camera and the crop screen both write to this directory under
     * imageName.
     */
    private String savePath;

    @Bind(R.id.edt_nick_name)
    EditText edtNickname;

    @Bind(R.id.rl_sex)
    RelativeLayout rlSex;
    
    @Bind(R.id.rl_edit_head)
    RelativeLayout rlEdithead;
    
    @Bind(R.id.tv_choose_sex)
    TextView tvChooseSex;

    @Bind(R.id.iv_circle_view)
    ImageView circleImageView;

    WheelSelectDataPopup wheelSelectPopup = null;

    private EditMyInfoPresenter presenter;

    /* 选中的性别 */
    private int selectedSex;
    /* 更新到后台之后返回的头像名称 */
    private String avatarName;
    /* 当前用户的信息 */
    private UserInfoPO oldUserInfo;
    /* 性别选项 */
    private List<Pair<String,String>> sexs = new ArrayList<>();

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_my_info);
        ButterKnife.bind(this);
        savePath = MAApplication.SDCardPath();
    }

    @Override
    public void addListener() {
        setLeftBannerClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compareChange()){
                    // The dialog offers to save the unsaved edits. Declining leaves without
                    // saving; confirming runs the same nickname checks as the save button before
                    // saving.
                    new MAAlertDialog(mContext, R.string.have_changed, null, true, new MAAlertDialog.AlertDialogListener() {
                        @Override
                        public void onResult(boolean confirmed, Bundle data) {
                            if(!confirmed){
                                finish();
                            }else {
                                if (TextUtils.isEmpty( ToolUtils.getEditTextValue(edtNickname))) {
                                    MAApplication.toast(R.string.isnull_nickname);
                                } else if (!CharUtils.isLetterDigitOrChinese( ToolUtils.getEditTextValue(edtNickname), true, false)) {
                                    MAApplication.toast( R.string.illegal_nickname);
                                } else {
                                    SaveMyInfo();
                                }
                            }
                        }
                    }).show();
                }else {
                    finish();
                }
            }
        });

        setRightBannerClick(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                //1,检查修改完之后是否有改变,,,如果修改之后没有改变之前的信息,,不允许提交--避免频繁更新
                if (compareChange()) {
                    if (TextUtils.isEmpty( ToolUtils.getEditTextValue(edtNickname))) {
                        MAApplication.toast( R.string.isnull_nickname);
                    } else if (!CharUtils.isLetterDigitOrChinese( ToolUtils.getEditTextValue(edtNickname), true, false)) {
                        MAApplication.toast( R.string.illegal_nickname);
                    } else {
                        SaveMyInfo();
                    }
               } else {
                    // When the form matches the loaded profile, no request is sent, which avoids a
                    // pointless update.
                    MAApplication.toast(R.string.not_change);
                } 
            }
        });
    }

    /* 保存用户的个人信息*/
    private void SaveMyInfo() {
        // avatarName still holds the loaded avatar unless an upload has succeeded since, so an
        // unchanged avatar is re-sent as-is.
        UpdateUserInfoReq updateUserInfoReq = new UpdateUserInfoReq();
        updateUserInfoReq.setAvatar(avatarName);    //网络头像路径
        updateUserInfoReq.setNickname(ToolUtils.getEditTextValue(edtNickname));
        updateUserInfoReq.setSex(selectedSex);
        // The progress HUD stays up until success dismisses it; on failure it switches to an error
        // status and the screen stays open.
        mSVProgressHUD.show();
        presenter.updateUserInfo(updateUserInfoReq, new CallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean objs) {
                // The result is set before finish so the caller learns that the profile changed;
                // the chat SDK nickname is updated only after the server accepted the save.
                setResult(RESULT_OK);
                EMChatManager.getInstance().updateCurrentUserNick( ToolUtils.getEditTextValue(edtNickname));
                mSVProgressHUD.dismiss();
                finish();
            }

            @Override
            public void onFail(MAException exception) {
                mSVProgressHUD.showErrorWithStatus(exception.getMessage());
            }
        });
    }

    /* 选择性别 */
    @OnClick(R.id.rl_sex)
    public void sexChoose(){
    	// The popup is created in initData and shown anchored to the bottom centre of
    	// root_content.
    	wheelSelectPopup.showAtLocation(findViewById(R.id.root_content),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
    }
 
    /* 编辑头像 */
    @OnClick(R.id.rl_edit_head)
    public void editHead(){
    	// A new popup is built on each tap; itemsOnClick receives its button clicks.
    	selectImagePopup = new SelectImagePopup(EditMyInfoActivity.this, itemsOnClick);
    	selectImagePopup.showAtLocation(findViewById(R.id.root_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    @Override
    protected void initData() {
        presenter = new EditMyInfoPresenter();
        // The first element of each pair is a code string that onConfirmListener parses into
        // selectedSex; the second element is the label shown in the row.
        sexs.add(new Pair<String,String>("1", getString(R.string.male)));
        sexs.add(new Pair<String,String>("2", getString(R.string.female)));
        wheelSelectPopup = new WheelSelectDataPopup(mContext,sexs,this);

        // The callback fills the form and captures oldUserInfo, which compareChange later uses as
        // the baseline.
        presenter.getCurUserInfo(new CallBack<UserInfoPO>() {
            @Override
            public void onSuccess(UserInfoPO userInfoDb) {
                oldUserInfo = userInfoDb;
                int selectedSex = userInfoDb.getSex();
                // The local variable shadows the field, so this line copies the loaded sex into
                // the field.
                EditMyInfoActivity.this.selectedSex = selectedSex;
                edtNickname.setText(StringUtils.trim(userInfoDb.getNickname()));
                avatarName = userInfoDb.getAvatar();
                // Any value other than MALE or FEMALE, such as an unset sex, shows the choose-sex
                // prompt.
                if (selectedSex == Constants.Gender.MALE) {
                    tvChooseSex.setText(getString(R.string.boy));
                }else if(selectedSex == Constants.Gender.FEMALE){
                    tvChooseSex.setText(getString(R.string.girl));
                }else {
                	tvChooseSex.setText(getString(R.string.pls_choose_sex));
				}
                showUserAvatar(userInfoDb.getAvatar());
            }

            @Override
            public void onFail(MAException exception) {
                // Without the loaded profile, compareChange compares against an empty one: an
                // untouched form leaves directly, anything entered can still be saved.
                oldUserInfo = new UserInfoPO();
                oldUserInfo.setNickname("");
                MAApplication.toast(exception.getMessage());
            }
        });
    }

    // 图像名称
    private String imageName;

    /* 为弹出窗口实现监听类 */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// The popup is dismissed before the camera or gallery is launched.
        	selectImagePopup.dismiss();
        	switch (v.getId()) {
                case R.id.btn_take_photo:   //拍照上传
                    TakePhotos();
                    break;
                case R.id.btn_pick_photo :
                    PickPhotos();
                default:
                    break;
            }
        }
    };

    /* 从相册选择照片 */
    private void PickPhotos() {
        // Each pick gets a fresh name built from the current time to the second plus ".jpg". The
        // crop step and the upload reuse this name.
        imageName = DateTimeUtils.getCurrentDate(DateTimeUtils.yyyyMMddHHmmss) + suffix;
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, opentype);// 可以选择图片类型，如果是*表明所有类型的文件都可以选择
        startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);
    }

    /* 跳转相机拍照 */
    private void TakePhotos() {
    	
    	// Without camera permission only a toast appears; imageName is left untouched and no
    	// intent is started.
    	if (!ToolUtils.checkPermission(mContext, Constants.Permission.Camera)) {
    		MAApplication.toast( R.string.pls_open_camera_permission);
		}else{
			imageName = DateTimeUtils.getCurrentDate(DateTimeUtils.yyyyMMddHHmmss) + suffix;
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image straight to savePath/imageName, so onActivityResult
			// reads that file instead of the returned data.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(savePath, imageName)));
			startActivityForResult(intentFromCapture, PHOTO_REQUEST_TAKEPHOTO);
		}
    }

    /* 调整选择的图片大小 */
    private void startPhotoZoom(Uri uri, int size) {
        // Asks for a square image (aspect 1:1, size by size pixels) saved as JPEG to
        // savePath/imageName. It does not return a bitmap in the result, so the file is the only
        // output.
        Intent intent = new Intent(Constants.Action.PHOTO_CROP);
        intent.setDataAndType(uri, opentype);
        intent.putExtra("crop", "false");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(savePath, imageName)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling any step returns here, leaving the avatar and avatarName unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                startPhotoZoom(Uri.fromFile(new File(savePath, imageName)), corpsize);
                break;
            case PHOTO_REQUEST_GALLERY:
                // The gallery result carries the picked image's Uri; a null result intent is
                // ignored and no crop starts.
                if (data != null)
                    startPhotoZoom(data.getData(), corpsize);
                break;
            case PHOTO_REQUEST_CUT:
            	// The cropped file is shown locally right away, while the upload runs separately
            	// and decides avatarName.
            	Picasso.with(mContext).load(new File(savePath + imageName)).transform(new CropCircleTransformation()).into(circleImageView);
            	updateAvatarInServer(imageName);
                break;
        }
    }

    /* 加载用户头像*/
    private void showUserAvatar(String iconName) {
        String fullUrl = HttpLoader.getInstance().getImgFullUrl(iconName);
        // The view's tag records the full URL even when iconName is blank.
        circleImageView.setTag(fullUrl);
        // A blank avatar name shows the default avatar. Otherwise the image loads from the URL,
        // with the default avatar as both placeholder and error image.
        if (StringUtils.isBlank(iconName)) {
            //进来后默认显示用户默认头像
            Picasso.with(mContext).load(R.mipmap.avatar_default).transform(new CropCircleTransformation()).into(circleImageView);
        } else {
            Picasso.with(mContext).load(fullUrl).placeholder(R.mipmap.avatar_default).transform(new CropCircleTransformation()).error(R.mipmap.avatar_default).into(circleImageView);
        }
    }

    /* 将选择的头像上传到服务器 */
    private void updateAvatarInServer(String imageName_) {
        String photoPath = savePath + imageName_;
        File photoFile = new File(photoPath);
        // If no cropped file exists nothing is uploaded and avatarName keeps its old value.
        if(photoFile.exists()){
            Uri imgUri = Uri.fromFile(photoFile);
            // This status replaces any earlier HUD state; the success or fail callback then shows
            // the outcome.
            mSVProgressHUD.showWithStatus(getString(R.string.avatar_is_uploading));
            FileOSHelper.UploadFileToQiniu(imgUri, new CallBack<String>() {
                @Override
                public void onSuccess(String object) {
                    // Only a finished upload changes avatarName, so compareChange sees an avatar
                    // change only after success.
                    avatarName = object;
                    mSVProgressHUD.showSuccessWithStatus(getString(R.string.avatar_upload_success));
                }

                @Override
                public void onFail(MAException exception) {
                    mSVProgressHUD.showErrorWithStatus(getString(R.string.avatar_upload_fail));
                }
            });
        }
    }

    /* 提交的时候如果发现用户数据之前没有任何改变则不允许提交 */
    private boolean compareChange() {
        // This returns true if any of the three fields differs from the baseline. Example: with a
        // loaded nickname "Tom" and sex 1, leaving the name as "Tom" but picking sex 2 gives true,
        // while changing nothing gives false.
        return StringUtils.notEquals(oldUserInfo.getAvatar(), avatarName) ||
                StringUtils.notEquals(oldUserInfo.getNickname(), ToolUtils.getEditTextValue(edtNickname)) ||
                (selectedSex != oldUserInfo.getSex());
    }

	@Override
	public void onConfirmListener(Pair choose) {
		// The code in choose.first is turned into an int; choosing the female pair, for example,
		// sets selectedSex to 2 and shows that pair's label.
		selectedSex = Integer.valueOf(StringUtils.ValueToEmpty(choose.first));
		tvChooseSex.setText(StringUtils.ValueToEmpty(choose.second));
	}

	/**
	 * Cancelling the wheel keeps the earlier selection and label.
	 */
	@Override
	public void onCancel() {
		
	}
}
