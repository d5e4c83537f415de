/*
 * Drives the Message tab of a freshly registered user end to end and checks what a person would
 * see. Incoming messages are pushed through RongIMClient.deliver and checked as rows of the
 * conversation list. Replies go through the chat screen that the list or the service entry starts.
 * The helpers find that list by walking the fragment tree: MessageFragment's pages, then the
 * ConversationListFragment inside the chosen page. They then collect the visible text views under
 * it, so each check polls through await until the UI catches up.
 */
package com.dormenex.doctorside.ui.fragmet;

import static com.dormenex.doctorside.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;
import com.dormenex.doctorside.ui.activity.MainActivity;
import com.dormenex.doctorside.ui.activity.MyConversationActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.conversationlist.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** The Message tab as a new user: a customer's chat, customer service, and the star tab. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    /** A customer's message opens in the app's chat screen, which stays open once its permissions are granted and sends the reply. */
    @Test
    public void replyToACustomer() {
        MainActivity main = messageTab();
        // Waits for the badge to show its starting count before any message is delivered, so the
        // count is not read while still loading.
        await(() -> "2".contentEquals(((TextView) main.findViewById(R.id.msg_system_num)).getText()));
        RongIMClient.deliver(Message.obtain("21", Conversation.ConversationType.PRIVATE, TextMessage.obtain("我最近睡不好")));
        // The sender's nickname and the last message sit in one text view separated by a newline,
        // so matching both parts proves they belong to the same row, and a size of exactly 1 rules
        // out a duplicate row.
        await(() -> rows(allList(main), "小李\n我最近睡不好").size() == 1);

        rows(allList(main), "小李").get(0).performClick();
        // The click does not start the screen under Robolectric; it only records the intent, which
        // is then checked and used to build the activity by hand.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyConversationActivity.class.getName(), open.getComponent().getClassName());
        MyConversationActivity chat = Robolectric.buildActivity(MyConversationActivity.class, open).setup().get();
        assertEquals("小李", ((TextView) chat.findViewById(R.id.title)).getText().toString());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        grantAsked(chat);
        // If the permissions were not granted, the screen would finish itself, so this shows the
        // grant was accepted.
        assertFalse(chat.isFinishing());

        View conversation = chat.findViewById(R.id.container);
        ((EditText) conversation.findViewWithTag("input")).setText("您好，请慢慢说");
        conversation.findViewWithTag("send").performClick();
        // The conversation view shows sent messages prefixed with "我：", so finding one proves the
        // reply was posted in the chat.
        await(() -> !rows(conversation, "我：您好，请慢慢说").isEmpty());
        // The reply becomes the row's last message in the main list, still as a single row for
        // that sender.
        await(() -> rows(allList(main), "小李\n您好，请慢慢说").size() == 1);
        chat.findViewById(R.id.right).performClick();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    /** Customer service (227) opens by its row and talks in the chat screen, but stays out of the list; two customers writing at once get their own names; the star tab lists the conversations. */
    @Test
    public void customerServiceAndStarTab() {
        MainActivity main = messageTab();
        main.findViewById(R.id.msg_service).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Customer service is reached by a fixed target id rather than by a list row.
        assertEquals("227", open.getStringExtra("targetId"));
        MyConversationActivity chat = Robolectric.buildActivity(MyConversationActivity.class, open).setup().get();
        View conversation = chat.findViewById(R.id.container);
        ((EditText) conversation.findViewWithTag("input")).setText("怎么提现");
        conversation.findViewWithTag("send").performClick();
        await(() -> !rows(conversation, "我：怎么提现").isEmpty());
        String[] first = TestSupport.newUser();
        String[] second = TestSupport.newUser();
        // Each new user's first field is the IM sender id, and the masked form of the second field
        // is the name the list shows. Two senders with the same text check that each row gets its
        // own name.
        RongIMClient.deliver(Message.obtain(first[0], Conversation.ConversationType.PRIVATE, TextMessage.obtain("你好")));
        RongIMClient.deliver(Message.obtain(second[0], Conversation.ConversationType.PRIVATE, TextMessage.obtain("你好")));
        RongIMClient.deliver(Message.obtain("22", Conversation.ConversationType.PRIVATE, TextMessage.obtain("在吗")));
        await(() -> rows(allList(main), "小张\n在吗").size() == 1
                && rows(allList(main), TestSupport.masked(first[1]) + "\n你好").size() == 1
                && rows(allList(main), TestSupport.masked(second[1]) + "\n你好").size() == 1);
        // The message sent to customer service must not produce a row in the conversation list.
        assertEquals(0, rows(allList(main), "怎么提现").size());

        // Switches to the star page, whose list is found by its own fragment class.
        main.findViewById(R.id.relative_2).performClick();
        await(() -> !rows(list(main, MessageStarFragment.class), "小张\n在吗").isEmpty());
    }

    private static MainActivity messageTab() {
        TestSupport.registerNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_message);
        return main;
    }

    /** Grants what the screen asked the system for, as a person tapping "allow". */
    private static void grantAsked(Activity screen) {
        // The request can arrive after setup returns, so this waits until one has been recorded.
        await(() -> shadowOf(screen).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Grants the permissions at the application level as well, so later permission checks see
        // them as granted and not only the callback.
        shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        TestSupport.await(() -> true);
    }

    private static View allList(FragmentActivity main) {
        return list(main, MessageAllFragment.class);
    }

    /** The conversation list shown on one page of the Message tab. */
    private static View list(FragmentActivity main, Class<? extends Fragment> page) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment each : tab instanceof MessageFragment ? tab.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                // Using an empty list instead of an if keeps non-matching fragments from being
                // searched without nesting more blocks.
                for (Fragment list : page.isInstance(each) ? each.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                    // A list whose view is not yet created is skipped. The search then returns
                    // null, which rows treats as empty, so an await keeps polling instead of
                    // failing.
                    if (list instanceof ConversationListFragment && list.getView() != null) {
                        return list.getView();
                    }
                }
            }
        }
        return null;
    }

    /** The shown text views under the view that contain the text. */
    static List<View> rows(View view, String text) {
        List<View> found = new ArrayList<>();
        if (view == null) {
            return found;
        }
        // Hidden views are left out so that text in collapsed or gone rows does not count.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
            found.add(view);
        }
        // Walks the whole tree depth-first, so a row's text view is found however deeply the list
        // nests it.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(rows(((ViewGroup) view).getChildAt(i), text));
        }
        return found;
    }

    /** The star list's reply arriving after the app went to the background still fills the tab, without a crash. */
    @Test
    public void aStarListReplyAfterGoingToTheBackground() {
        TestSupport.registerNewUser();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageStarFragment stars = new MessageStarFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, stars).commitNow();
        // After the state is saved, a plain fragment commit would throw. The await then checks
        // that the star page still adds its child list once its data arrives.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(host, new Bundle());
        await(() -> !stars.getChildFragmentManager().getFragments().isEmpty());
    }
}
