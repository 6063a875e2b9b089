/*
 * Lets the user write a comment on an item and submits it through CommentDao, passing the text
 * back to the screen that opened it. initData reads the target id and type from the launching
 * Intent and creates the DAO that the submit button later uses. A click on the right banner reads
 * the input, rejects blank text, and posts the comment. Only a success state from the server sets
 * RESULT_OK with the comment attached and closes the screen; any other outcome shows a toast and
 * leaves the text in place.
 */
package com.lorroren.ma.ui.comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.domain.db.CommentDao;
import com.lorroren.ma.ui.base.BaseActivity;
import com.lorroren.ma.ui.news.NewsPresenter;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.utils.ToolUtils;

/**
 * 评论新闻详情页
 */
public class CommentActivity extends BaseActivity {

    @Bind(R.id.edt_comment)
    EditText edtComment;
    private NewsPresenter newsPresenter;
    private String optId;
    /**
     * Read from the Intent in initData; it falls back to 0 when the launcher supplied no type.
     */
    private int outType;
    /**
     * Captured at click time so the success callback returns exactly the text that was submitted,
     * even if the box is edited while the request runs.
     */
    private String tempContent;
    private CommentDao commentDao;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comment);
        ButterKnife.bind(this);
    }

    @Override
    public void addListener() {
        setLeftBannerClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The debouncing listener filters rapid repeat taps on the submit button.
        setRightBannerClick(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                tempContent = ToolUtils.getEditTextValue(edtComment);
                // Blank input never reaches the server; the user gets the empty-comment toast
                // instead.
                if(StringUtils.isNotBlank(tempContent)){
                    commentDao.submitComment(tempContent,optId, outType, new HttpHandler() {

                        @Override
                        public void success(MAResponse maResponse) {
                            if(maResponse.getState() == Constants.Status.SUCCESS){
                                MAApplication.toast(maResponse.getMessage());
                                //通过intent传回评论的内容
                                Intent intent = new Intent();
                                intent.putExtra(Constants.ExtraKey.COMMENT,tempContent);
                                // The caller's onActivityResult receives the comment under
                                // Constants.ExtraKey.COMMENT along with RESULT_OK.
                                setResult(RESULT_OK,intent);
                                finish();
                            }else{
                                // A rejected comment shows the server's message but keeps the
                                // screen open, so the user can edit and retry.
                                MAApplication.toast(maResponse.getMessage());
                            }
                        }

                        @Override
                        public void fail(MAException exception) {
                            // Network failures show a generic string rather than a server message,
                            // because there is no response to read.
                            MAApplication.toast(R.string.network_fail);
                        }
                    });

                }else{
                    MAApplication.toast(R.string.comment_is_null);
                }
            }

        });
    }

    @Override
    protected void initData() {
        newsPresenter = new NewsPresenter();
        commentDao = new CommentDao();
        Intent intent = getIntent();
        optId = intent.getStringExtra(Constants.ExtraKey.OPT_ID);
        outType = intent.getIntExtra(Constants.ExtraKey.OPT_TYPE, 0);
    }
}
