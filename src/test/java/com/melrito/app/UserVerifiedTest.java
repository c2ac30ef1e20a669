/*
 * Walks the identity form: name, ID number and three photos (front, back, in hand). Each photo is
 * picked through a menu dialog and the PictureSelector picker. pick(...) grants permissions, taps
 * the image, chooses the menu item and hands the screen a picker result of one LocalMedia whose
 * compress path is the file to upload. Photos are small PNGs in a TemporaryFolder, so a test can
 * empty or delete them later to get the upload refused or failed. Submit checks the fields in
 * order and toasts the first one missing; skip asks in a dialog before closing.
 */
package com.melrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.melrito.app.ui.activity.UserVerifiedActivity;
import com.melrito.app.utils.GlideEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class UserVerifiedTest extends AppTest {

    /**
     * A new folder for each test, deleted after it, so listing its root finds only the photos this
     * test wrote.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void verifiesWithThreePhotos() throws Exception {
        Activity screen = open("13900031000", R.id.tv_user_verified);
        type(screen, R.id.et_name, "张三");
        type(screen, R.id.et_id_card, "110105194912310021");
        // "拍照" starts the camera picker activity and "相册中选" the album one; the returned class name
        // tells which was started.
        assertEquals(PictureSelectorCameraEmptyActivity.class.getName(), pick(screen, R.id.iv_idcard_front, "拍照"));
        // The picker is set up with the app's Glide engine instance.
        assertSame(GlideEngine.createGlideEngine(), PictureSelectionConfig.imageEngine);
        assertEquals(PictureSelectorActivity.class.getName(), pick(screen, R.id.iv_idcard_back, "相册中选"));
        pick(screen, R.id.iv_idcard_hand, "相册中选");
        click(screen.findViewById(R.id.tv_submit));
        waitForToast("提交成功");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachCheckItsToastThenARefusedAndAFailedUpload() throws Exception {
        signIn("13900031001");
        UserVerifiedActivity screen = launch(UserVerifiedActivity.class);
        submitShows(screen, "请输入姓名");
        type(screen, R.id.et_name, "张三");
        submitShows(screen, "请输入身份证号");
        // Seventeen characters is refused as malformed; the eighteen-character form ending in X
        // below passes.
        type(screen, R.id.et_id_card, "11010519491231002");
        submitShows(screen, "请输入正确的身份证号");
        type(screen, R.id.et_id_card, "11010519491231002X");
        submitShows(screen, "请上传身份证正面照片");
        pick(screen, R.id.iv_idcard_front, "相册中选");
        pick(screen, R.id.iv_idcard_front, "相册中选", null);   // a pick without a file keeps the photo before it
        submitShows(screen, "请上传身份证反面照片");
        pick(screen, R.id.iv_idcard_back, "相册中选");
        submitShows(screen, "请上传手持身份证照片");
        pick(screen, R.id.iv_idcard_hand, "相册中选");

        for (File photo : tmp.getRoot().listFiles()) new FileOutputStream(photo).close();   // emptied: the server refuses
        click(screen.findViewById(R.id.tv_submit));
        waitForToast("请选择图片");
        // After the refusal the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        for (File photo : tmp.getRoot().listFiles()) photo.delete();   // the pictures are gone before the upload
        click(screen.findViewById(R.id.tv_submit));
        waitForToast("提交失败,请稍后再试");
        assertFalse(screen.isFinishing());
    }

    @Test
    public void skipAsksFirst() {
        UserVerifiedActivity screen = launch(UserVerifiedActivity.class);
        // "取消" leaves the screen open, as the second pass checks; "确定" then finishes it.
        for (String action : new String[] {"取消", "确定"}) {
            assertFalse(screen.isFinishing());
            click(screen.findViewById(R.id.tvRight));
            click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), action));
        }
        assertTrue(screen.isFinishing());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void submitShows(Activity screen, String toast) {
        click(screen.findViewById(R.id.tv_submit));
        assertEquals(toast, toast());
    }

    /** Picks a new picture through the menu and the picker's result; returns the picker started. */
    private String pick(Activity screen, int view, String item) throws Exception {
        // newFile makes a unique empty file; ImageIO writes an 8 × 6 RGB PNG into it so it decodes
        // as an image.
        File png = tmp.newFile();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        String picker = pick(screen, view, item, png.getPath());
        ImageView image = screen.findViewById(view);
        // The view starts on ic_placeholder; a drawable made from something else shows the picked
        // file was loaded.
        waitFor(() -> image.getDrawable() != null
                && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.ic_placeholder);
        return picker;
    }

    /** The menu's item, then the picker's answer: one picture with this compressed path. */
    private static String pick(Activity screen, int view, String item, String compressPath) throws Exception {
        // Granting these first lets the picker open without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Thread.sleep(800);   // the picker ignores an open within 800 ms of the last
        click(screen.findViewById(view));
        // find(...) returns the item's text; the click goes to its parent, the row that holds it.
        click((View) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).getParent());
        Intent picker = shadowOf(screen).getNextStartedActivity();
        LocalMedia media = new LocalMedia();
        media.setCompressPath(compressPath);
        List<LocalMedia> result = new ArrayList<>();
        result.add(media);
        // receiveResult calls the screen's onActivityResult with the packed list; a null compress
        // path leaves the earlier photo in place.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(result));
        return picker.getComponent().getClassName();
    }
}
