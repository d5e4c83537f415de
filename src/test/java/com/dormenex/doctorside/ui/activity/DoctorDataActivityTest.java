/*
 * Walks a new consultant through the two-step certification form opened from the Mine tab, then
 * approves it on the backend and checks the Mine tab and the status screen. Personal fields are
 * filled through dialogs with type(), and the identity photos through upload(), which picks an
 * image from the album. The second step adds an intro, a specialty, a photo and a voice recording
 * whose length is set through ShadowMediaPlayer. openCertification() counts the dialogs already
 * shown before tapping, waits for a new one, confirms it and builds the screen that was started.
 */
package com.dormenex.doctorside.ui.activity;

import static com.dormenex.doctorside.TestSupport.await;
import static com.dormenex.doctorside.ui.activity.Accounts.click;
import static com.dormenex.doctorside.ui.activity.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.utlis.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** Consultant certification from the Mine tab, through the platform's review. */
@RunWith(RobolectricTestRunner.class)
public class DoctorDataActivityTest {

    @Test
    public void applicationWaitsForReviewAndApprovalShowsOnMine() throws Exception {
        Accounts.fresh();
        Accounts.grantAll();
        Activity main = Accounts.mine();
        DoctorDataActivity data = (DoctorDataActivity) openCertification(main, DoctorDataActivity.class);

        click(data, R.id.next);
        // An empty form is refused before any field-specific check.
        assertEquals("请填写信息", ShadowToast.getTextOfLatestToast());
        click(data, R.id.ed_name);
        type("林咨询");
        click(data, R.id.ed_gender);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.gender_man)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.Goto).performClick();
        click(data, R.id.ed_date);
        // The date dialog is confirmed with its initial value.
        ShadowDialog.getLatestDialog().findViewById(R.id.Goto).performClick();
        click(data, R.id.next);
        assertEquals("请填写微信号", ShadowToast.getTextOfLatestToast());
        click(data, R.id.wx_code);
        // The WeChat id dialog must use plain text input so that letters and underscores can be
        // typed.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_text)).getInputType());
        type("lin_wx");
        click(data, R.id.next);
        assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());
        upload(data, R.id.doctor_ID_1);
        // The back slot is tapped, and its sheet cancelled, before the front photo's upload answers.
        click(data, R.id.doctor_ID_2);
        shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_cancel).performClick();
        // Next is tapped again on each poll until the back-photo toast appears, which happens once
        // the front upload has finished and the cancelled back slot is still empty.
        await(() -> {
            click(data, R.id.next);
            return "请上传身份证反面照片".equals(ShadowToast.getTextOfLatestToast());
        });
        upload(data, R.id.doctor_ID_2);
        // The one-element array lets the lambda hand the started intent out of the await.
        android.content.Intent[] toThree = new android.content.Intent[1];
        // The back upload completes asynchronously, so next is repeated until the second step has
        // been started.
        await(() -> {
            click(data, R.id.next);
            return (toThree[0] = Accounts.started(data, DoctorDataThreeActivity.class)) != null;
        });

        // The second step is built from the exact intent the first step started, so any extras it
        // carries come along.
        DoctorDataThreeActivity three = org.robolectric.Robolectric.buildActivity(DoctorDataThreeActivity.class, toThree[0]).setup().get();
        RecyclerView tags = three.findViewById(R.id.recycler_type);
        await(() -> tags.getChildCount() > 1);
        ((EditText) three.findViewById(R.id.introductory)).setText("十年婚姻家庭咨询经验");
        tags.getChildAt(1).findViewById(R.id.radioButton_1).performClick();
        // The counter shows one specialty chosen out of at most four.
        assertEquals("1/4", text(three, R.id.domanial_num));
        RecyclerView images = three.findViewById(R.id.img_recycler);
        images.getChildAt(0).performClick();
        Accounts.album();
        Accounts.pick();
        // Picking a photo through the first cell should grow the image list to two items.
        await(() -> images.getAdapter().getItemCount() == 2);

        // Two taps start and stop a recording, which creates the file read out of myResult below.
        click(three, R.id.transcribe);
        click(three, R.id.transcribe);
        File voice = (File) Accounts.field(three, "myResult");
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        // 151000 ms is 1 s over the 150 s limit, so next is refused; the 20000 ms entry registered
        // below for the same source is then accepted.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(151000, 0));
        click(three, R.id.next);
        assertEquals("录音不能大于150s", ShadowToast.getTextOfLatestToast());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(20000, 0));
        click(three, R.id.next);
        await(three::isFinishing);
        DoctorRealActivity pending = Accounts.next(three, DoctorRealActivity.class);
        assertEquals("后台审核中，请耐心等待结果", text(pending, R.id.status_hint));

        // The user id is taken from the login info stored in the app, so the review approves this
        // account.
        int id = LoginUtils.getInfo(main).getUserId();
        assertTrue(backend.BackendServer.review(id, true));
        // The Mine tab is rebuilt so that it loads the approved profile fresh.
        Activity again = Accounts.mine();
        assertEquals("林咨询", text(again, R.id.mine_nickname));
        Activity real = openCertification(again, DoctorRealActivity.class);
        assertEquals("审核通过，您的个人信息已修改", text(real, R.id.status_hint));
    }

    private static Activity openCertification(Activity main, Class<? extends Activity> expected) {
        // Counting the shown dialogs first lets the wait tell the newly opened dialog apart from
        // any earlier one.
        int shown = ShadowDialog.getShownDialogs().size();
        click(main, R.id.mine_doctor_real);
        await(() -> ShadowDialog.getShownDialogs().size() > shown);
        Accounts.confirm();
        return Accounts.next(main, expected);
    }

    private static void type(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_text)).setText(text);
        dialog.findViewById(R.id.Goto).performClick();
    }

    private static void upload(Activity screen, int slot) {
        click(screen, slot);
        Accounts.album();
        Accounts.pick();
    }
}
