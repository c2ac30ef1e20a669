/*
 * Collects feedback text and posts it as JSON to the feedback endpoint. The request carries the
 * session token from Constants.TOKEN. On success it shows a confirm dialog that closes the screen.
 * A blank entry is stopped before any request goes out.
 */
package com.melrito.app.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.melrito.app.Constants;
import com.melrito.app.R;
import com.melrito.app.base.BaseActivity;
import com.melrito.app.entity.request.FeedbackRequest;
import com.melrito.app.entity.response.CommonResponse;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

public class FeedbackActivity extends BaseActivity{

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.et_contact)
    EditText etContact;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    @Override
    public int getLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void setUp() {
        tvTitle.setText("意见反馈");

    }

    @OnClick({R.id.iv_back, R.id.tv_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Trimmed first, so input made only of spaces counts as empty and shows a prompt
                // instead of sending.
                if (ObjectUtils.isEmpty(etContent.getText().toString().trim())) {
                    ToastUtils.showShort("请输入反馈信息");
                    return;
                }
                // The title is always the fixed word "title"; only the content comes from the
                // user.
                feedbackApi("title", etContent.getText().toString().trim());
                break;
        }
    }

    /**
     * Async POST whose callbacks run after this method returns, so nothing here waits for the
     * result. The xl-api-key header uses whatever token was saved at login.
     */
    private void feedbackApi(String title, String content){
        OkHttpUtils
                .postString()
                .url("https://api.app.example/feedback/commit")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android")
                .addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .content(new Gson().toJson(new FeedbackRequest(title, content)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("feedbackApi", "onError");
                        ToastUtils.showShort("提交失败,请稍后再试");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("feedbackApi", response);
                        // Any non-zero error code shows the same length message (255 characters),
                        // whatever the server's reason.
                        CommonResponse feedbackResponse = new Gson().fromJson(response, CommonResponse.class);
                        if (feedbackResponse.getErrorCode() == 0) {
                            dialog();
                        } else {
                            ToastUtils.showShort("内容过长，不得超过255个字符");
                        }
                    }
                });
    }

    /**
     * The negative button only closes the dialog and leaves the screen open; only the positive
     * button finishes the activity.
     */
    private void dialog() {
        new AlertDialog.Builder(FeedbackActivity.this)
                .setTitle("提示")
                .setMessage("您的反馈已提交到后台，感谢支持！")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定",(DialogInterface d, int w) -> {
                    finish();
                }).show();
    }
}
