/*
 * Follows a new user's system notices. It reads the list, opens one notice in MsgDetailsActivity
 * through its intent, and reloads the list after coming back. It then opens the chat screen from
 * the 闲聊 row, and that screen's settings page. Each next screen is built from the intent the
 * previous one started.
 */
package com.dormenex.doctorside.ui.activity;

import static com.dormenex.doctorside.TestSupport.await;
import static com.dormenex.doctorside.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The system notifications of a new user, one notice's details, and the chat settings behind 闲聊. */
@RunWith(RobolectricTestRunner.class)
public class MsgSystemActivityTest {

    @Test
    public void readANoticeAndOpenTheChatSettings() {
        TestSupport.registerNewUser();
        ActivityController<MsgSystemActivity> controller = Robolectric.buildActivity(MsgSystemActivity.class).setup();
        MsgSystemActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.recycler);
        // A new user has exactly two notices.
        await(() -> list.getAdapter().getItemCount() == 2);
        View newest = row(list, 0);
        assertEquals("平台公告", ((TextView) newest.findViewById(R.id.system_type)).getText().toString());
        // The view marker is visible while the notice is unread.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.view).getVisibility());

        newest.performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        // The notice's text travels in the content extra.
        assertTrue(details.getStringExtra("content").contains("请遵守平台规范"));
        MsgDetailsActivity notice = Robolectric.buildActivity(MsgDetailsActivity.class, details).setup().get();
        // The details screen shows the notice type as its title.
        assertEquals("平台公告", ((TextView) notice.findViewById(R.id.title)).getText().toString());

        // Back from the details the list is read again, and the notices are now read.
        controller.pause().stop().restart().start().resume();
        // The marker is gone once the reloaded list reports the notices as read.
        await(() -> row(list, 0).findViewById(R.id.view).getVisibility() == View.GONE);

        // The relative row opens the chat screen.
        screen.findViewById(R.id.relative).performClick();
        Intent chitChat = shadowOf(screen).getNextStartedActivity();
        ChitChatActivity chat = Robolectric.buildActivity(ChitChatActivity.class, chitChat).setup().get();
        // The chat screen's menu image opens ChatSettingActivity.
        chat.findViewById(R.id.img_menu).performClick();
        Intent settings = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatSettingActivity.class.getName(), settings.getComponent().getClassName());
        ChatSettingActivity page = Robolectric.buildActivity(ChatSettingActivity.class, settings).setup().get();
        page.findViewById(R.id.back).performClick();
        // The back button finishes the settings page.
        assertTrue(page.isFinishing());
    }
}
