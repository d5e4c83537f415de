/*
 * Covers the screens reached from the Mine tab for a fresh account: feedback, the real-name form,
 * platform contact details, settings, and the assistant dialog on the certification screen. Each
 * test builds the Mine tab with Accounts.mine(), taps an entry and builds the started screen with
 * Accounts.next(). Entries that first show a dialog also need Accounts.confirm().
 */
package com.dormenex.doctorside.ui.activity;

import static com.dormenex.doctorside.TestSupport.await;
import static com.dormenex.doctorside.ui.activity.Accounts.click;
import static com.dormenex.doctorside.ui.activity.Accounts.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.dormenex.doctorside.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Real-name check, contacting the platform, feedback and the settings (cache, version), from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void feedbackNeedsTextAndPictureThenIsSent() {
        Accounts.fresh();
        Accounts.grantAll();
        Activity main = Accounts.mine();
        click(main, R.id.mine_idea);
        // The feedback entry asks for confirmation before it opens the form.
        Accounts.confirm();
        FeedBackActivity feedback = Accounts.next(main, FeedBackActivity.class);
        click(feedback, R.id.sure);
        // Content is checked before the picture, so each missing item has its own toast.
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.ed_content)).setText("希望增加夜间模式");
        click(feedback, R.id.sure);
        assertEquals("选择图片", ShadowToast.getTextOfLatestToast());
        click(feedback, R.id.img_add);
        Accounts.album();
        Accounts.pick();
        // The picture upload completes asynchronously, so send is tapped on each poll until the
        // screen finishes.
        await(() -> {
            click(feedback, R.id.sure);
            return feedback.isFinishing();
        });
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void realNameIsKeptAndShown() {
        Accounts.fresh();
        Activity main = Accounts.mine();
        click(main, R.id.mine_real);
        RealNameActivity form = Accounts.next(main, RealNameActivity.class);
        click(form, R.id.sure);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.ed_name)).setText("钱多多");
        ((EditText) form.findViewById(R.id.ed_code)).setText("110101199001011234");
        click(form, R.id.sure);
        await(form::isFinishing);
        // A newly built form has to load the saved name and ID number back from the server.
        RealNameActivity shown = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        await(() -> "钱多多".equals(text(shown, R.id.real_name)));
        assertEquals("110101199001011234", text(shown, R.id.real_code));
    }

    @Test
    public void contactSettingsAndAssistant() {
        Accounts.fresh();
        Activity main = Accounts.mine();
        click(main, R.id.mine_relation);
        RelationPlatformActivity contact = Accounts.next(main, RelationPlatformActivity.class);
        // The contact details arrive from the server, so the first field is awaited and the phone
        // number is checked afterwards.
        await(() -> "consult_service".equals(text(contact, R.id.text_wx)));
        assertEquals("400-000-0000", text(contact, R.id.text_phone));

        click(main, R.id.SystemSetting);
        SystemSettingActivity settings = Accounts.next(main, SystemSettingActivity.class);
        assertEquals("V1.0.5", text(settings, R.id.app_code));
        click(settings, R.id.cache_clear);
        // Clearing the cache only takes effect after its dialog is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("成功清除缓存", ShadowToast.getTextOfLatestToast());

        DoctorRealActivity real = Robolectric.buildActivity(DoctorRealActivity.class).setup().get();
        // The assistant entry on the certification screen opens a dialog instead of a new screen.
        click(real, R.id.assistant_wx);
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
    }
}
