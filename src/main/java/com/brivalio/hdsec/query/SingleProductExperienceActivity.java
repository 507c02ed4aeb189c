/*
 * A comment screen for one item, identified by the "wareid" intent extra: it lists the comments,
 * posts new ones, and posts replies and likes on existing ones. getData fills the shared comments
 * list that commentAdapter renders. sendComment posts top-level text from inputEdit, and
 * postComment posts replies from replyEdit or likes; both call getData when they succeed. Only one
 * of inputEdit and replyEdit is meant to be open at a time, and the bottom bar replyView shows
 * while neither is. keyboardShown is written only by the KeyboardLayout callback and read by the
 * touch listener and hideKeyboard. When the keyboard hides, the open field's draft is copied into
 * the other field and the bar.
 */
package com.brivalio.hdsec.query;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.base.adapter.CommonViewHolder;
import com.brivalio.hdsec.base.adapter.SimpleListAdapter;
import com.brivalio.hdsec.bean.CommonEntity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.view.KeyboardLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the bottom bar (replyView) and as an editor-action listener
 * that sends a comment on the IME send action.
 */
public class SingleProductExperienceActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private ListView commentList;
    private List<Map<String, String>> comments;
    private SimpleListAdapter<Map<String, String>> commentAdapter;
    private EditText inputEdit;//正常输入界面的输入框
    private EditText replyEdit;//回复状态下输入框
    private InputMethodManager inputMethodManager = null;
    /**
     * The target of the next reply, together with the two fields below. A tap on a row's reply
     * button or comment area sets them, and the send button reads them while replyEdit is visible;
     * they keep the last tapped row until another row is tapped.
     */
    private String replyParentId;
    private String replyToUserid;
    private String replyToUsername;
    private TextView replyView;

    /**
     * Starts false and is changed only by the KeyboardLayout state callback, so hide requests
     * before the first shown event do nothing.
     */
    private boolean keyboardShown;
    /**
     * Returns true while the keyboard is up, so a tap on the list or layout only dismisses the
     * keyboard and does not reach the row beneath; once the keyboard is hidden, touches pass
     * through. It does not clear keyboardShown itself; that flag flips when the layout reports the
     * hidden state.
     */
    View.OnTouchListener keyboardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            LogUtil.logError(getClass(), "onTouch:" + keyboardShown);
            if (keyboardShown) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                return true;
            }
            return false;
        }
    };

    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
    }

    /**
     * Requests every comment for the item in wareid, sending the stored customer and user ids. On
     * success the existing comments list is cleared and refilled rather than replaced, because the
     * adapter holds that same list instance. On error only the loading indicator is removed and
     * the old rows stay.
     */
    public void getData() {
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        String customerId = PrefStore.getInstance().get("key_customerid");
        String userid = PrefStore.getInstance().get("key_userid");
        params.put("customerId", customerId);
        params.put("resourceType", "single_item");
        params.put("resourceId", getIntent().getStringExtra("wareid"));
        params.put("fromUserid", userid);
        showLoading();
        new ApiClient<CommonEntity>().postWithCallback("http://api.example:8080/hdsec//comments/findCommentsList", params, new ApiClient.ResultCallback<CommonEntity>() {
            @Override
            public void onError(String errCode, String errMsg) {
                dismissLoading();
            }

            @Override
            public void onSuccess(CommonEntity data) {
                dismissLoading();
                comments.clear();
                comments.addAll(data.getData());
                commentAdapter.notifyDataSetChanged();
            }
        }, CommonEntity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_single);
        setTitleText("单品心得");
        // initViews must run before getData, because it creates comments and commentAdapter, which
        // getData's success callback writes to.
        initViews();
        getData();
    }

    @Override
    public void onClick(View v) {
        // A tap on the bottom bar opens new-comment mode. inputEdit takes the place of replyEdit
        // and the bar, the bg view is shown, the cursor goes to the end of any carried-over draft,
        // and the keyboard is toggled.
        if (v.getId() == R.id.tv_bottom) {
            findViewById(R.id.bg).setVisibility(View.VISIBLE);
            inputEdit.setSelection(inputEdit.getText().length());
            replyEdit.setVisibility(View.GONE);
            inputEdit.setVisibility(View.VISIBLE);
            findViewById(R.id.bottom).setVisibility(View.GONE);
            inputEdit.setFocusable(true);
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.requestFocus();
            // toggleSoftInput shows the keyboard when it is hidden; if the keyboard were already
            // up, the same call would hide it.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns false even after sending, so the framework still applies its default handling
        // for the action.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendComment();
        }
        return false;
    }

    private void initViews() {
        // Cached here because onClick and the row listeners call toggleSoftInput on it without a
        // null check.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        findViewById(R.id.send).setOnClickListener(v -> {
            // The visible field decides the mode. If inputEdit is visible, a new top-level comment
            // is sent, and sendComment itself ignores empty input. Otherwise a reply goes to the
            // stored target, and blank reply text is ignored here.
            if (inputEdit.getVisibility() == View.VISIBLE) {
                sendComment();
            } else {
                LogUtil.logError(SingleProductExperienceActivity.class, "回复。。。。。。。。");
                if (org.apache.commons.lang3.StringUtils.isNotBlank(replyEdit.getText().toString())) {
                    postComment(replyToUserid, replyToUsername, replyParentId, "text");
                }
            }
        });

        commentList = findViewById(R.id.comment_list);
        inputEdit = findViewById(R.id.answer_input);
        replyEdit = findViewById(R.id.edit_bottom);
        replyView = findViewById(R.id.tv_bottom);
        replyView.setOnClickListener(this);
        comments = new ArrayList<>();
        // Binds each comment map to a row. The keys read are avatar_path, fromUsername, replyTime,
        // likeCounts, toUsername, content, has_liked, fromUserid and id.
        commentAdapter = new SimpleListAdapter<Map<String, String>>(this, comments, R.layout.item_comment_reply) {
            @Override
            public void convert(CommonViewHolder holder, Map<String, String> data, int position) {
                TextView nameText = holder.findView(R.id.name);
                String avatarUrl = "http://api.example:8080/hdsec/" + data.get("avatar_path");
                ImageView imageView = holder.findView(R.id.avatar);

                Glide.with(SingleProductExperienceActivity.this).load(CommonUtils.prependServerUrl(avatarUrl))
                        .apply(RequestOptions.circleCropTransform())
                        .placeholder(R.mipmap.default_header)
                        .into(imageView);

                // The name is shown with 说 appended; the reply handlers strip that suffix again to
                // build their hint.
                holder.setText(R.id.name, data.get("fromUsername") + "说");
                // Keeps the first 16 characters of replyTime, so a 19-character timestamp loses
                // its last 3 characters. replyTime must have at least 16 characters, or substring
                // throws StringIndexOutOfBoundsException.
                holder.setText(R.id.time, data.get("replyTime").substring(0, 16));
                holder.setText(R.id.tv_like, data.get("likeCounts"));
                // An empty or missing toUsername marks a top-level comment shown as plain text.
                // Otherwise the row shows the prefix 回复, the highlighted @name and then the
                // content.
                if (org.apache.commons.lang3.StringUtils.isEmpty(data.get("toUsername"))) {
                    holder.setText(R.id.content, data.get("content"));
                } else {
                    // user-supplied text is escaped so only the highlight markup is interpreted as HTML
                    String str = "<font color='#29A5DF'>@" + TextUtils.htmlEncode(String.valueOf(data.get("toUsername"))) + "</font>";
                    holder.setText(R.id.content, Html.fromHtml("回复" + str + TextUtils.htmlEncode(String.valueOf(data.get("content")))));
                }
                // has_liked must parse as an int. A value of 0 shows the like icon and wires the
                // tap to post a like. Any other value shows the liked icon and clears the
                // listener, so this row cannot send another like.
                int isLike = Integer.parseInt(data.get("has_liked"));
                String fromUserid = data.get("fromUserid");
                String fromUsername = data.get("fromUsername");
                String commentId = data.get("id");

                ImageView likeImage = holder.findView(R.id.like_image);
                if (isLike == 0) {
                    likeImage.setImageBitmap(CommonUtils.decodeRawBitmap(SingleProductExperienceActivity.this, R.mipmap.like));
                    holder.findView(R.id.like_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideKeyboard();
                            // A like is posted with type "like", aimed at the comment's author,
                            // with the comment id as parent. postComment then sends no content and
                            // leaves the drafts untouched.
                            postComment(fromUserid, fromUsername, commentId, "like");
                        }
                    });
                } else {
                    holder.findView(R.id.like_layout).setOnClickListener(null);
                    likeImage.setImageBitmap(CommonUtils.decodeRawBitmap(SingleProductExperienceActivity.this, R.mipmap.liking2));
                }

                // Switches to reply mode with replyEdit as the open field and records this row's
                // author and comment id as the reply target.
                holder.findView(R.id.reply).setOnClickListener(v -> {
                            hideKeyboard();
                            findViewById(R.id.bottom).setVisibility(View.GONE);
                            findViewById(R.id.bg).setVisibility(View.VISIBLE);
                            replyEdit.setSelection(replyEdit.getText().length());
                            inputEdit.setVisibility(View.GONE);
                            replyEdit.setVisibility(View.VISIBLE);
                            replyEdit.setFocusable(true);
                            replyEdit.setFocusableInTouchMode(true);
                            replyEdit.requestFocus();

                            // The hint uses the name read back from the row's TextView.
                            // substringBeforeLast removes only the last 说, so a name shown as A说
                            // gives the hint 回复A.
                            String toReplyHead = nameText.getText().toString();
                            if (nameText.getText().toString().contains("说")) {
                                toReplyHead = org.apache.commons.lang3.StringUtils.substringBeforeLast(nameText.getText().toString(), "说");
                            }
                            replyToUserid = fromUserid;
                            replyToUsername = fromUsername;
                            replyParentId = commentId;
                            replyEdit.setHint("回复" + toReplyHead);
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                );
                // A tap anywhere on the comment area does the same as the reply button: reply
                // mode, the same target and the same hint.
                holder.findView(R.id.comment_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard();
                        findViewById(R.id.bottom).setVisibility(View.GONE);
                        findViewById(R.id.bg).setVisibility(View.VISIBLE);
                        replyEdit.setSelection(replyEdit.getText().length());
                        inputEdit.setVisibility(View.GONE);
                        replyEdit.setVisibility(View.VISIBLE);
                        replyEdit.setFocusable(true);
                        replyEdit.setFocusableInTouchMode(true);
                        replyEdit.requestFocus();

                        String toReplyHead = nameText.getText().toString();
                        if (nameText.getText().toString().contains("说")) {
                            toReplyHead = org.apache.commons.lang3.StringUtils.substringBeforeLast(nameText.getText().toString(), "说");
                        }
                        replyToUserid = fromUserid;
                        replyToUsername = fromUsername;
                        replyParentId = commentId;
                        replyEdit.setHint("回复" + toReplyHead);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
                // Touches on the content and reply areas go through the shared listener, so the
                // first touch while the keyboard is up only closes it.
                holder.findView(R.id.content_layout).setOnTouchListener(keyboardTouchListener);
                holder.findView(R.id.reply_layout).setOnTouchListener(keyboardTouchListener);
            }
        };
        commentList.setAdapter(commentAdapter);
        // KeyboardLayout reports when the keyboard shows or hides. The shared touch listener is
        // set on it too, so taps outside the rows also close the keyboard first.
        KeyboardLayout keyboardLayout = findViewById(R.id.enn);
        keyboardLayout.setOnTouchListener(keyboardTouchListener);
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                // -3: keyboard shown, -2: keyboard hidden
                switch (state) {
                    case -3:
                        LogUtil.logError(getClass(), "软键盘弹起");
                        keyboardShown = true;
                        break;
                    case -2:
                        LogUtil.logError(getClass(), "软键盘隐藏");
                        keyboardShown = false;

                        // When the keyboard hides, the open field is hidden along with the bg
                        // view. Its text is copied into the bottom bar and into the other field,
                        // so the draft shows in the bar and carries over when the user switches
                        // between a new comment and a reply.
                        if (inputEdit.getVisibility() == View.VISIBLE) {
                            findViewById(R.id.bg).setVisibility(View.GONE);
                            inputEdit.setVisibility(View.GONE);
                            replyView.setText(inputEdit.getText().toString());
                            replyEdit.setText(inputEdit.getText().toString());
                        }
                        if (replyEdit.getVisibility() == View.VISIBLE) {
                            findViewById(R.id.bg).setVisibility(View.GONE);
                            replyEdit.setVisibility(View.GONE);
                            replyView.setText(replyEdit.getText().toString());
                            inputEdit.setText(replyEdit.getText().toString());
                        }
                        // The bottom bar comes back every time the keyboard hides, whichever field
                        // was open.
                        findViewById(R.id.bottom).setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * Posts inputEdit's text as a new top-level comment. The trimmed copy only decides whether the
     * text is empty; the untrimmed text is what gets sent. Unlike postComment, the drafts are
     * cleared only after the request returns, whether it succeeds or fails.
     */
    private void sendComment() {
        String inputStr = inputEdit.getText().toString().trim();
        if (!CommonUtils.isEmptyOrNull(inputStr)) {
            net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
            String customerId = PrefStore.getInstance().get("key_customerid");
            String userid = PrefStore.getInstance().get("key_userid");
            String username = PrefStore.getInstance().get("key_username");
            params.put("customerId", customerId);
            params.put("contentType", "text");
            params.put("resourceType", "single_item");
            params.put("resourceId", getIntent().getStringExtra("wareid"));
            params.put("fromUserid", userid);
            params.put("fromUsername", username);
            params.put("content", inputEdit.getText().toString());
            params.put("resource_name", getIntent().getStringExtra("warename"));
            showLoading();
            new ApiClient<CommonEntity>().postWithCallback("http://api.example:8080/hdsec//comments/commentsAdd", params, new ApiClient.ResultCallback<CommonEntity>() {
                @Override
                public void onError(String errCode, String errMsg) {
                    dismissLoading();
                    inputEdit.setText("");
                    replyEdit.setText("");
                    replyView.setText("");
                    LogUtil.logError(getClass(), errCode + " \t " + errMsg);
                }

                @Override
                public void onSuccess(CommonEntity data) {
                    // The first entry of the response data may carry addPoints; when it is
                    // present, it appears on a second line of the toast. This branch reads entry
                    // 0, so the success response must contain at least one entry.
                    if (!CommonUtils.isEmptyOrNull(data.getData().get(0).get("addPoints"))) {
                        showToast("分享成功\n" + data.getData().get(0).get("addPoints"));
                    } else {
                        showToast("分享成功");
                    }
                    dismissLoading();
                    inputEdit.setText("");
                    replyEdit.setText("");
                    replyView.setText("");
                    // Reloads the list so the new comment appears, along with any changes from
                    // other users.
                    getData();
                }
            }, CommonEntity.class);
        }
    }

    private void hideKeyboard() {
        // Applies the same check as the touch listener but consumes no event. It runs before reply
        // mode opens and before a like is posted, so a keyboard left open by an earlier field is
        // closed first.
        LogUtil.logError(SingleProductExperienceActivity.class, "onTouch:" + keyboardShown);
        if (keyboardShown) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }

    /**
     * Shared by replies and likes. A reply uses type "text" with replyEdit's text as content; a
     * like uses type "like" and sends no content. toUserid, toUsername and parentid identify the
     * comment being answered or liked, and wareid and warename come from the intent.
     */
    private void postComment(final String toUserid, final String toUsername, String parentid, final String type) {
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        String customerId = PrefStore.getInstance().get("key_customerid");
        String userid = PrefStore.getInstance().get("key_userid");
        String username = PrefStore.getInstance().get("key_username");
        params.put("customerId", customerId);
        params.put("contentType", type);
        params.put("resourceType", "single_item");
        String wareid = getIntent().getStringExtra("wareid");
        String warename = getIntent().getStringExtra("warename");
        params.put("resourceId", wareid);
        params.put("fromUserid", userid);
        params.put("fromUsername", username);
        params.put("toUserid", toUserid);
        params.put("toUsername", toUsername);
        String inputStr = replyEdit.getText().toString();
        if (!type.equals("like")) {
            params.put("content", inputStr);
        }
        // For a reply the text was read above, so the fields are cleared before the request. A
        // failed reply therefore loses what was typed.
        if (!type.equals("like")) {
            replyEdit.setText("");
            inputEdit.setText("");
            replyView.setText("");
        }
        params.put("resource_parent_id", parentid);
        params.put("resource_name", warename);
        // Logs the request as a query string for debugging; the reply content is not part of it.
        LogUtil.logError(SingleProductExperienceActivity.class, "http://api.example:8080/hdsec//comments/commentsAdd?customerId=" + customerId
                + "&contentType=" + type
                + "&resourceType=single_item&resourceId=" + wareid + "&fromUserid=" + userid + "&fromUsername=" + username + "&toUserid=" + toUserid + "&toUsername="
                + toUsername + "&resource_parent_id=" + parentid + "&resource_name=" + warename);
        showLoading();
        new ApiClient<CommonEntity>().postWithCallback("http://api.example:8080/hdsec//comments/commentsAdd", params, new ApiClient.ResultCallback<CommonEntity>() {
            @Override
            public void onError(String errCode, String errMsg) {
                dismissLoading();
                LogUtil.logError(getClass(), errCode + " \t " + errMsg);
            }

            @Override
            public void onSuccess(CommonEntity data) {
                dismissLoading();
                LogUtil.logError(getClass(), new Gson().toJson(data));
                // On success the list is reloaded so new replies and like states appear; on error
                // only the indicator is dismissed and the list is not refreshed.
                getData();
            }
        }, CommonEntity.class);
    }
}
