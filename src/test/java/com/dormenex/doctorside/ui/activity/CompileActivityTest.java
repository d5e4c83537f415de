/*
 * Exercises the profile edit screen, reached through the profile screen's update button, against
 * the test backend. Each test first creates an approved consultant, either with
 * TestSupport.certify or with submitrz followed by BackendServer.review. It then fills the form
 * through its dialogs, submits, approves the pending change and reads api/home/myinfo to see the
 * change applied. The voice tests control ShadowMediaPlayer. A provider that blocks on a semaphore
 * checks where the duration is measured, and a registered exception together with strict player
 * states covers a file that cannot be read.
 */
package com.dormenex.doctorside.ui.activity;

import static com.dormenex.doctorside.TestSupport.await;
import static com.dormenex.doctorside.ui.activity.Accounts.click;
import static com.dormenex.doctorside.ui.activity.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ccb.addressselect.view.AddressSelectView;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** Edit the profile; the change goes to the platform's review and then into the profile. */
@RunWith(RobolectricTestRunner.class)
public class CompileActivityTest {

    @Test
    public void editedProfileIsReviewedThenShown() {
        // certify returns the user id that review() needs later to approve the edit.
        int id = TestSupport.certify(Accounts.fresh(), "郑老师");
        InformationActivity profile = Robolectric.buildActivity(InformationActivity.class).setup().get();
        click(profile, R.id.update);
        // Accounts.next builds the activity that the profile screen started, so the edit screen
        // gets the same intent it would get on a device.
        CompileActivity edit = Accounts.next(profile, CompileActivity.class);
        await(() -> "郑老师".equals(text(edit, R.id.name)));
        // The certified profile starts out male; the edit below switches it to the other option.
        assertEquals("男", text(edit, R.id.six));

        click(edit, R.id.name);
        Dialog nickname = ShadowDialog.getLatestDialog();
        // Confirming an empty nickname is refused with the fill-in toast, and the same dialog then
        // accepts the typed name.
        nickname.findViewById(R.id.Goto).performClick();
        assertEquals("请填写信息", ShadowToast.getTextOfLatestToast());
        ((EditText) nickname.findViewById(R.id.ed_text)).setText("郑明");
        nickname.findViewById(R.id.Goto).performClick();
        click(edit, R.id.six);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.gender_girl)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.Goto).performClick();
        click(edit, R.id.address);
        AddressSelectView places = ShadowDialog.getLatestDialog().findViewById(R.id.addressSelect);
        // The address picker's confirm button is the second child of its first child, and its list
        // is its second child; the test reaches both by position.
        Button confirm = (Button) ((android.view.ViewGroup) places.getChildAt(0)).getChildAt(1);
        confirm.performClick();
        // Confirming before any place is picked is refused.
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) places.getChildAt(1);
        // A pick at position 0 followed by a pick at position 3 gives the two parts that join into
        // the address asserted below.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 3, 3);
        confirm.performClick();
        assertEquals("北京市海淀区", text(edit, R.id.address));
        ((EditText) edit.findViewById(R.id.ed_introductory)).setText("擅长青少年心理");
        // The counter shows the intro's 7 characters against a limit of 1000.
        assertEquals("7/1000", text(edit, R.id.num));
        click(edit, R.id.submit);
        await(edit::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // After a successful submit, the edit screen starts the certification status screen, which
        // reports that the change is under review.
        DoctorRealActivity real = Accounts.next(edit, DoctorRealActivity.class);
        assertEquals("后台审核中，请耐心等待结果", text(real, R.id.status_hint));

        // The edit appears in myinfo only after review approves it; gender 0 is the option chosen
        // in the dialog above.
        assertTrue(backend.BackendServer.review(id, true));
        JsonObject info = TestSupport.post("api/home/myinfo", Accounts.token()).getAsJsonObject("data");
        assertEquals("郑明", info.get("nickname").getAsString());
        assertEquals(0, info.get("gender").getAsInt());
        assertEquals("北京市海淀区", info.get("area").getAsString());
        assertEquals("擅长青少年心理", info.get("intro").getAsString());
    }

    /** Specialties already on the profile count toward the limit of four. */
    @Test
    public void preCheckedSpecialtiesCountTowardTheLimit() {
        String[] user = Accounts.fresh();
        // service_type "3,5" means specialties 3 and 5 are already checked when the edit screen
        // opens.
        TestSupport.post("api/consultant/submitrz", user[2], "counselor_name", "钱老师", "sex", "1", "birthday", "1990-1-1", "service_type", "3,5");
        assertTrue(backend.BackendServer.review(Integer.parseInt(user[0]), true));
        InformationActivity profile = Robolectric.buildActivity(InformationActivity.class).setup().get();
        click(profile, R.id.update);
        CompileActivity edit = Accounts.next(profile, CompileActivity.class);
        RecyclerView types = edit.findViewById(R.id.recycler_type);
        // The test waits until all six specialty rows are bound, so that row() can reach each
        // position.
        await(() -> types.getAdapter() != null && types.getAdapter().getItemCount() == 6);
        // 5 off, then 1, 2 and 4 on: with 3 kept that makes four.
        for (int position : new int[]{4, 0, 1, 3}) {
            TestSupport.row(types, position).findViewById(R.id.radioButton_1).performClick();
        }
        // The limit toast is expected after the last click, which reaches four only because
        // specialty 3, checked before the screen opened, is counted.
        assertEquals("达到选择上限", ShadowToast.getTextOfLatestToast());
    }

    /** A profile's voice on the server is measured while both screens stay in use, and a submit waits for it. */
    @Test
    public void remoteVoiceIsMeasuredWithoutHoldingTheScreens() {
        withVoice("冯老师", "https://api.example/uploads/voice.m4a");
        Semaphore loaded = new Semaphore(0);
        AtomicBoolean held = new AtomicBoolean();
        // Each duration read waits up to 3 s for a permit. If the read ran on the thread that
        // drives the test, no release could come while it waits, so it would time out and set
        // held.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                if (!loaded.tryAcquire(3, TimeUnit.SECONDS)) {
                    held.set(true);
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // 15000 ms is what the screens should show as 15″.
            return new ShadowMediaPlayer.MediaInfo(15000, 0);
        });
        InformationActivity profile = Robolectric.buildActivity(InformationActivity.class).setup().get();
        await(() -> "冯老师".equals(text(profile, R.id.name)));
        // One permit is released for each of the three measurements: profile screen, edit screen
        // and submit.
        loaded.release();
        await(() -> "15″".equals(text(profile, R.id.voice_time)));
        click(profile, R.id.update);
        CompileActivity edit = Accounts.next(profile, CompileActivity.class);
        await(() -> "冯老师".equals(text(edit, R.id.name)));
        loaded.release();
        await(() -> "15″".equals(text(edit, R.id.msg_text)));
        // Submit measures the voice again, and the screen finishes only after that read returns.
        click(edit, R.id.submit);
        loaded.release();
        await(edit::isFinishing);
        // held staying false shows that none of the three reads waited out its timeout.
        assertFalse(held.get());
    }

    /** A voice file that can't be read shows the default length of one second on both screens. */
    @Test
    public void unreadableVoiceShowsTheDefaultLength() {
        String voice = "https://api.example/uploads/lost.m4a";
        withVoice("褚老师", voice);
        // Opening this URL as a data source now throws, which stands for a voice file that cannot
        // be read.
        ShadowMediaPlayer.addException(DataSource.toDataSource(voice), new IOException("unreadable"));
        // As on a device, a player used in a state that doesn't allow it throws.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        InformationActivity profile = Robolectric.buildActivity(InformationActivity.class).setup().get();
        // Both screens are expected to fall back to the 1″ default instead of failing.
        await(() -> "1″".equals(text(profile, R.id.voice_time)));
        click(profile, R.id.update);
        CompileActivity edit = Accounts.next(profile, CompileActivity.class);
        await(() -> "1″".equals(text(edit, R.id.msg_text)));
    }

    /** After the old voice is deleted a new recording goes up with the form; an upload refused says why and can be sent again. */
    @Test
    public void newRecordingAfterDeleteIsUploaded() throws Exception {
        int id = TestSupport.certify(Accounts.fresh(), "卫老师");
        // Every recording opened from now on reports 20 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        CompileActivity edit = Robolectric.buildActivity(CompileActivity.class).setup().get();
        await(() -> "卫老师".equals(text(edit, R.id.name)));
        // The old voice is removed, then the two taps on again start and stop a new recording.
        click(edit, R.id.voice_delete);
        click(edit, R.id.again);
        click(edit, R.id.again);
        // myResult is the screen's private File for the recording, read by reflection;
        // createNewFile leaves it empty.
        File voice = (File) Accounts.field(edit, "myResult");
        voice.createNewFile();
        click(edit, R.id.submit);
        // An empty file is refused with the no-file toast, and submit stays clickable so the form
        // can be sent again.
        await(() -> "没有上传文件".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(edit.findViewById(R.id.submit).isClickable());
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        click(edit, R.id.submit);
        await(edit::isFinishing);

        assertTrue(backend.BackendServer.review(id, true));
        JsonObject info = TestSupport.post("api/home/myinfo", Accounts.token()).getAsJsonObject("data");
        assertTrue(info.get("sounds").getAsString().endsWith(".m4a"));
        // The 20000 ms recording should be stored as 20 in sounds_ms.
        assertEquals(20, info.get("sounds_ms").getAsInt());
    }

    /** A fresh consultant, logged in, whose approved profile has the voice at the URL. */
    private static void withVoice(String name, String voice) {
        String[] user = Accounts.fresh();
        // user[2] is the token for the certification call and user[0] the id that review approves.
        TestSupport.post("api/consultant/submitrz", user[2], "counselor_name", name, "sex", "1", "birthday", "1990-1-1", "sounds", voice);
        assertTrue(backend.BackendServer.review(Integer.parseInt(user[0]), true));
    }
}
