/*
 * Collects a real-name verification: a name, an ID number and three photos (card front, card back,
 * card held in hand), each taken by camera or picked from the gallery through PictureSelector and
 * previewed with Glide. The request code given to the picker (FRONT_REQUEST, BACK_REQUEST or
 * HAND_REQUEST) routes the result in onActivityResult and later marks the step in upload. submit
 * checks the fields in order and then starts a chain. upload sends one photo, stores the returned
 * id and calls itself for the next photo. After the third photo it hands all three ids to
 * submitUserInfo. The loading dialog built in setUp stays up through the chain and is dismissed on
 * any failure or at the end.
 */
package com.melrito.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.melrito.app.Constants;
import com.melrito.app.R;
import com.melrito.app.base.BaseActivity;
import com.melrito.app.entity.request.UserInfoRequest;
import com.melrito.app.entity.response.CommonResponse;
import com.melrito.app.entity.response.ImageData;
import com.melrito.app.utils.GlideEngine;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.MediaType;

public class UserVerifiedActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tvRight)
    TextView tvTitleRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_idcard_front)
    ImageView mIvFront;
    @BindView(R.id.iv_idcard_back)
    ImageView mIvBack;
    @BindView(R.id.iv_idcard_hand)
    ImageView mIvHand;
    @BindView(R.id.et_name)
    EditText mName;
    @BindView(R.id.et_id_card)
    EditText mIdNum;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    /**
     * Rebuilt on every showPicDialog call, so only the most recently opened photo menu is held
     * here.
     */
    private QMUIDialog.MenuDialogBuilder dialogBuilder;

    /**
     * These three codes are both picker request codes and step markers in upload, so they must
     * stay distinct from each other.
     */
    private final int FRONT_REQUEST = 9999;
    private final int BACK_REQUEST = 9998;
    private final int HAND_REQUEST = 9996;
    /**
     * Local paths of the compressed photos. An empty string means no photo has been chosen yet,
     * and submit checks for that.
     */
    private String mFrontPath = "";
    private String mBackPath = "";
    private String mHandPath = "";
    /**
     * Server ids returned by each upload. They are filled in chain order (front, back, hand) and
     * sent together in UserInfoRequest.
     */
    private String frontImgId = "";
    private String backImgId = "";
    private String handImgId = "";
    private String pageFrom = "";
    private String result="";

    @Override
    public int getLayout() {
        return R.layout.activity_verified;
    }

    @Override
    protected void setUp() {
        // Sets the title and shows the right-hand skip button, which onClick handles under
        // tvRight.
        tvTitle.setText("实名认证");
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText("跳过");

        // One loading dialog, reused by submit, upload and submitUserInfo. Each of them shows or
        // dismisses it.
        mDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("提交中")
                .create();
    }

    @OnClick({R.id.iv_back, R.id.iv_idcard_back, R.id.iv_idcard_front, R.id.iv_idcard_hand, R.id.tvRight,R.id.tv_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Each photo tile opens the picker menu tagged with its own request code, and that
            // code comes back in onActivityResult.
            case R.id.iv_idcard_front:
                showPicDialog(FRONT_REQUEST);

                break;
            case R.id.iv_idcard_back:
                showPicDialog(BACK_REQUEST);
                break;
            case R.id.iv_idcard_hand:
                showPicDialog(HAND_REQUEST);
                break;
            case R.id.tv_submit:
                submit();
                break;
            // Skipping asks for confirmation first. Cancel only closes the dialog; confirm closes
            // it and finishes the activity without sending anything.
            case R.id.tvRight:
                QMUIDialog.MessageDialogBuilder builder=new QMUIDialog.MessageDialogBuilder(this);
                builder.setTitle("温馨提示")
                        .setMessage("您未完成实名认证，请进行实名认证操作。");
                builder.addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        }).
                        addAction("确定", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                finish();
                            }
                        }).create().show();
                break;
            default:
                break;
        }
    }

    /**
     * Offers camera or gallery. Each choice first requests its runtime permission (camera or
     * storage) and opens the picker only once it is granted, passing type on as the request code.
     * On denial a toast is shown and the menu stays open, so the user can pick the other option.
     */
    public void showPicDialog(final int type) {
        dialogBuilder = new QMUIDialog.MenuDialogBuilder(this);
        dialogBuilder.addItem("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PermissionUtils.permission(PermissionConstants.CAMERA).callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {

                                openCamera(type);
                                // The menu is closed only after the picker has been launched, so a
                                // denied permission leaves it on screen.
                                dialogInterface.dismiss();
                            }

                            @Override
                            public void onDenied() {
                                ToastUtils.showShort("未授权,拍照功能异常");
                            }
                        }).request();

                    }
                }).
                addItem("相册中选", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PermissionUtils.permission(PermissionConstants.STORAGE).callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {

                                openImage(type);
                                dialogInterface.dismiss();
                            }

                            @Override
                            public void onDenied() {
                                ToastUtils.showShort("未授权,相册功能异常");
                            }
                        }).request();

                    }
                }).
                show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled pick, is ignored and the earlier
        // photo stays.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FRONT_REQUEST:
                    // Only the first item is read because both pickers return a single image. A
                    // null compressed path leaves the earlier path and preview as they were.
                    String frontPath = PictureSelector.obtainMultipleResult(data).get(0).getCompressPath();
                    if (frontPath == null) {
                        return;
                    }
                    mFrontPath = frontPath;
                    // Previews the compressed file that will be uploaded, not the original image.
                    Glide.with(this).load(new File(mFrontPath)).into(mIvFront);
                    break;
                case BACK_REQUEST:
                    String backPath = PictureSelector.obtainMultipleResult(data).get(0).getCompressPath();
                    if (backPath == null) {
                        return;
                    }
                    mBackPath = backPath;
                    Glide.with(this).load(new File(mBackPath)).into(mIvBack);
                    break;
                case HAND_REQUEST:
                    String handPath = PictureSelector.obtainMultipleResult(data).get(0).getCompressPath();
                    if (handPath == null) {
                        return;
                    }
                    mHandPath = handPath;
                    Glide.with(this).load(new File(mHandPath)).into(mIvHand);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The parameter is used as the request code and returns as requestCode in onActivityResult.
     * compress(true) is why the result is read through getCompressPath.
     */
    private void openCamera(int resultCode) {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(resultCode);
    }

    /**
     * Single-select mode with the in-gallery camera entry hidden, so one image comes back per
     * pick.
     */
    private void openImage(int resultCode) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(false)
                .compress(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(resultCode);
    }

    private void submit() {
        // The checks run in order, and the first one that fails shows its toast and stops. The
        // text is not trimmed, so a name of only spaces passes the empty check.
        if (mName.getText().toString().isEmpty()) {
            ToastUtils.showShort("请输入姓名");
            return;
        }
        if (mIdNum.getText().toString().isEmpty()) {
            ToastUtils.showShort("请输入身份证号");
            return;
        }
        // The format check runs only after the empty check, so an empty field gets the "enter ID
        // number" toast rather than the "invalid" one.
        if (!personIdValidation(mIdNum.getText().toString())) {
            ToastUtils.showShort("请输入正确的身份证号");
            return;
        }
        if (mFrontPath.isEmpty()) {
            ToastUtils.showShort("请上传身份证正面照片");
            return;
        }
        if (mBackPath.isEmpty()) {
            ToastUtils.showShort("请上传身份证反面照片");
            return;
        }
        if (mHandPath.isEmpty()) {
            ToastUtils.showShort("请上传手持身份证照片");
            return;
        }
        // Only the front upload starts here. The back and hand uploads and the final submit follow
        // from the upload callbacks.
        mDialog.show();
        upload(mFrontPath, "idfront", FRONT_REQUEST);
    }

    /**
     * Accepts exactly 15 digits, exactly 18 digits, or 17 digits followed by x or X.
     * String.matches must match the whole string, so "11010519491231002X" passes, while 16 digits
     * or a number with a space fails. Checksum and birth date are not checked.
     */
    public boolean personIdValidation(String text) {
        String endingInX = "[0-9]{17}[xX]";
        String fifteenDigits = "[0-9]{15}";
        String eighteenDigits = "[0-9]{18}";
        return text.matches(endingInX) || text.matches(fifteenDigits) || text.matches(eighteenDigits);
    }

    // Uploads the front, back and hand-held photos one after another, then submits the user info
    private void upload(String path, String name, final int type) {
        // A multipart POST with the photo in form field Attach[image_file], named from name plus
        // ".jpg" (for example idfront.jpg). The headers carry the API type, end and the key from
        // Constants.TOKEN.
        OkHttpUtils.post()
                .addFile("Attach[image_file]", name + ".jpg", new File(path))
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android")
                .addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .url("https://api.service.example/attach/upload-idcard-picture")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure stops the chain at that step. Ids stored so far
                        // remain, and a new submit starts again from the front photo.
                        ToastUtils.showShort("提交失败,请稍后再试");
                        mDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A reply without a data object is a refused upload: its message is shown
                        // and the chain stops.
                        ImageData data = new Gson().fromJson(response, ImageData.class);
                        if (data.getData() == null) {
                            ToastUtils.showShort(data.getMessage());
                            mDialog.dismiss();
                            return;
                        }

                        // type picks the next step: FRONT_REQUEST uploads the back photo,
                        // BACK_REQUEST uploads the hand photo, and any other code, here
                        // HAND_REQUEST, builds the request and submits it.
                        if (type == FRONT_REQUEST) {
                            frontImgId = data.getData().getId();
                            upload(mBackPath, "idback", BACK_REQUEST);
                        } else if (type == BACK_REQUEST) {
                            backImgId = data.getData().getId();
                            upload(mHandPath, "idhand", HAND_REQUEST);
                        } else {
                            handImgId = data.getData().getId();
                            UserInfoRequest req = new UserInfoRequest(mName.getText().toString(), mIdNum.getText().toString(), frontImgId, backImgId, handImgId);
                            // Dismissed before submitUserInfo shows the same dialog again, so it
                            // stays up while that request is pending.
                            mDialog.dismiss();
                            submitUserInfo(req);
                        }
                    }
                });
    }

    /**
     * Posts the request as a JSON body serialized by Gson. Any reply that parses shows its message
     * and finishes the activity, whether the server accepted it or not. Only a network error keeps
     * the screen open.
     */
    public void submitUserInfo(UserInfoRequest req) {
        mDialog.show();
        OkHttpUtils
                .postString()
                .url("https://api.service.example/user/update")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android")
                .addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .content(new Gson().toJson(req))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort("提交失败,请稍后再试");
                        mDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CommonResponse data = new Gson().fromJson(response, CommonResponse.class);
                        ToastUtils.showShort(data.getMessage());
                        mDialog.dismiss();
                        finish();
                    }
                });
    }
}
