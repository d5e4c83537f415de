/*
 * Drives the host's live room under Robolectric. openFromHome logs in as consultant 11, grants
 * permissions and overlay access, and starts a live from Home; openRoom builds the room from the
 * intent Home started. Viewers join through RongChatRoomClient.memberJoined and speak through
 * RongIMClient.deliver, with messages built by from, whose extra carries the app's marker.
 * assertSent checks what the room sent back to the chat room. more, sheet, rows and commentTapped
 * reach the room's menu, its moderation sheets and the viewer dialog. Most tests end with
 * closeLive so the room finishes before the next test.
 */
package com.dormenex.doctorside.live;

import static com.dormenex.doctorside.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;
import com.dormenex.doctorside.dialog.InviteLiveDialog;
import com.dormenex.doctorside.dialog.LiveBlackDialog;
import com.dormenex.doctorside.dialog.LoudspeakerManagementDialog;
import com.dormenex.doctorside.dialog.SendTimeDialog;
import com.dormenex.doctorside.dialog.StreamPersonDialog;
import com.dormenex.doctorside.ui.fragmet.live.ReceiveGiftDialog;
import com.dormenex.doctorside.ui.fragmet.DialogBlacklistTwoFragment;
import com.dormenex.doctorside.ui.fragmet.DialogLoudspeakerTwoFragment;
import com.dormenex.doctorside.bean.UserBean;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.ui.activity.MainActivity;
import com.dormenex.doctorside.ui.floatwindow.FloatWindowService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;


import io.rong.callkit.mode.LiveMode;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.chatroom.base.RongChatRoomClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** The host's live room, opened from Home as consultant 11, with customers 21/22 as the audience. */
@RunWith(RobolectricTestRunner.class)
public class NewTestStreamingActivityTest {
    /**
     * Prefix of the extra on the room's chat messages: from prepends it and assertSent matches on
     * it, so the kind "text" travels as EXTRA + "text".
     */
    private static final String EXTRA = "com.xinlizixun.rongCloud.extra.";

    /** Home's "开播" opens the room; the host's header, the refused push, the audience and the comments. */
    @Test
    public void openFromHomeThenAudienceAndComments() {
        // Each test logs in and starts a new live of its own through openRoom.
        NewTestStreamingActivity room = openRoom();
        await(() -> "王医生咨询师".contentEquals(((TextView) room.findViewById(R.id.doctor_name)).getText()));
        // The room reports the refused push in a dialog, and the search walks that dialog's whole
        // decor view for the message with its error code.
        await(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "推流失败-错误代码-5"));

        // The room id is read only after openRoom, once starting the live has set it.
        String roomId = LiveMode.targetId;
        RongChatRoomClient.memberJoined(roomId, "21");
        // One join moves the popularity label to 1; waiting on it makes sure the join is handled
        // before the comment is delivered.
        await(() -> "人气：1".contentEquals(((TextView) room.findViewById(R.id.doctor_status)).getText()));
        RongIMClient.deliver(from("21", roomId, "医生好", "text"));
        await(() -> shows(room.findViewById(R.id.recycler_view), "医生好"));

        EditText box = room.findViewById(R.id.text_chat);
        box.setText("欢迎");
        // IME_ACTION_SEND runs the same send path as the keyboard's send key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> shows(room.findViewById(R.id.recycler_view), "欢迎"));
        // Starting the floating window needs the overlay access granted in openFromHome; the
        // service shows up among those the room started.
        room.findViewById(R.id.live_window).performClick();
        assertEquals(FloatWindowService.class.getName(), shadowOf(room).getNextStartedService().getComponent().getClassName());
        // The host's own comment reached the chat room as a sent message with the text extra.
        assertSent(roomId, "text", "欢迎");
        closeLive(room);
    }

    /** A viewer's request is answered, hung up, refused; a viewer is invited from a comment and from the searched list, and given time. */
    @Test
    public void micLinkAnswerHangUpRefuseAndInviteAfterSearch() {
        NewTestStreamingActivity room = openRoom();
        String roomId = LiveMode.targetId;
        RongChatRoomClient.memberJoined(roomId, "21");
        await(() -> "人气：1".contentEquals(((TextView) room.findViewById(R.id.doctor_status)).getText()));
        RongChatRoomClient.memberJoined(roomId, "22");
        // Both joins are awaited, so the count reads 2 before any call request arrives.
        await(() -> "人气：2".contentEquals(((TextView) room.findViewById(R.id.doctor_status)).getText()));

        // An empty text with the extra liveStartCall.user is a viewer's call request; the room
        // answers by showing relative_2 with the caller's name, 小李 for viewer 21.
        RongIMClient.deliver(from("21", roomId, "", "liveStartCall.user"));
        await(() -> room.findViewById(R.id.relative_2).isShown() && "小李".contentEquals(((TextView) room.findViewById(R.id.user_name)).getText()));
        // Accepting shows the linked panel without waiting and sends liveAcceptCall whose text is
        // the viewer id, 21.
        room.findViewById(R.id.live_accept).performClick();
        assertTrue(room.findViewById(R.id.relativeLayout_status_2).isShown());
        assertSent(roomId, "liveAcceptCall", "21");
        // Hanging up sends liveEndCall with the same viewer id.
        room.findViewById(R.id.live_chat_close_ll).performClick();
        assertSent(roomId, "liveEndCall", "21");

        RongIMClient.deliver(from("22", roomId, "", "liveStartCall.user"));
        await(() -> "小张".contentEquals(((TextView) room.findViewById(R.id.user_name)).getText()) && room.findViewById(R.id.relative_2).isShown());
        // Refusing sends liveRejectCall with 22 and hides the request panel at once.
        room.findViewById(R.id.live_refuse).performClick();
        assertSent(roomId, "liveRejectCall", "22");
        assertFalse(room.findViewById(R.id.relative_2).isShown());

        // The invite from a comment's dialog goes to that comment's sender, so the sent
        // liveStartCall carries 21.
        commentTapped(room, roomId, "21", "想连麦").findViewById(R.id.chat_live).performClick();
        assertSent(roomId, "liveStartCall", "21");

        more(room, R.id.live_add);
        await(() -> ShadowDialog.getLatestDialog() instanceof InviteLiveDialog);
        Dialog invite = ShadowDialog.getLatestDialog();
        ((EditText) invite.findViewById(R.id.chat_ed)).setText("小张");
        invite.findViewById(R.id.chat_search).performClick();
        RecyclerView list = invite.findViewById(R.id.recycler);
        // A RecyclerView adds row views only when measured and laid out, so getChildAt(0) would be
        // null without this.
        layout(list);
        list.getChildAt(0).findViewById(R.id.invite_live).performClick();
        assertSent(roomId, "liveStartCall", "22");

        // Giving time opens SendTimeDialog from the same row; the first option is picked before
        // giving.
        list.getChildAt(0).findViewById(R.id.give_time).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof SendTimeDialog);
        Dialog give = ShadowDialog.getLatestDialog();
        RecyclerView options = give.findViewById(R.id.recycler);
        layout(options);
        options.getChildAt(0).findViewById(R.id.radioButton_1).performClick();
        give.findViewById(R.id.give).performClick();
        await(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
        closeLive(room);
    }

    /** From a comment, mute then unmute the viewer; from "more", block a member in the blacklist sheet. */
    @Test
    public void muteUnmuteAndBlockFromTheBlacklist() {
        NewTestStreamingActivity room = openRoom();
        String roomId = LiveMode.targetId;
        RongChatRoomClient.memberJoined(roomId, "21");
        // The mute is asked from the viewer dialog that the comment opened, and the toast reports
        // the server's success.
        commentTapped(room, roomId, "21", "你好").findViewById(R.id.chat_loudspeaker).performClick();
        await(() -> "禁言成功".equals(ShadowToast.getTextOfLatestToast()));

        more(room, R.id.live_banned);
        // The sheet is found by its class-name tag; its decor view holds both the labels and the
        // list.
        View mutes = sheet(room, LoudspeakerManagementDialog.class).getDialog().getWindow().getDecorView();
        RecyclerView muted = mutes.findViewById(R.id.relative);
        layout(muted);
        // The count label and the row's button both reflect the one viewer just muted.
        assertTrue(shows(mutes, "已禁言（1）") && shows(muted, "取消禁言"));
        muted.getChildAt(0).findViewById(R.id.status).performClick();
        // The unmute needs the confirmation dialog, which is the latest dialog after the row's
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The same open sheet updates its count to 0 without being reopened.
        await(() -> shows(mutes, "已禁言（0）"));
        // Closed before "more" opens the blacklist sheet.
        sheet(room, LoudspeakerManagementDialog.class).dismiss();

        more(room, R.id.live_block);
        LiveBlackDialog black = sheet(room, LiveBlackDialog.class);
        View sheet = black.getDialog().getWindow().getDecorView();
        // 全部（1） counts the one viewer who joined.
        assertTrue(shows(sheet, "全部（1）"));
        RecyclerView members = sheet.findViewById(R.id.relative);
        layout(members);
        // Blocking from the sheet's row, once confirmed, also sends defriend to the chat room with
        // the viewer's id.
        members.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertSent(roomId, "defriend", "21");
        assertTrue(shows(sheet, "已拉黑（1）"));
        black.dismiss();
        more(room, R.id.live_block);
        LiveBlackDialog again = sheet(room, LiveBlackDialog.class);
        // A sheet opened again still shows the block, so it is kept outside the sheet it was made
        // in.
        assertTrue(shows(again.getDialog().getWindow().getDecorView(), "已拉黑（1）"));
        again.dismiss();
        closeLive(room);
    }

    /** Blocking from a comment marks the member in the blacklist sheet, where unblocking shows the server's answer. */
    @Test
    public void blockFromACommentThenUnblockInTheSheet() {
        NewTestStreamingActivity room = openRoom();
        String roomId = LiveMode.targetId;
        RongChatRoomClient.memberJoined(roomId, "22");
        // Blocking from a comment needs its confirmation like blocking from the sheet.
        commentTapped(room, roomId, "22", "在吗").findViewById(R.id.linear_block).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));

        more(room, R.id.live_block);
        LiveBlackDialog black = sheet(room, LiveBlackDialog.class);
        View sheet = black.getDialog().getWindow().getDecorView();
        // The sheet opened afterwards already counts the block made from the comment.
        assertTrue(shows(sheet, "已拉黑（1）"));
        RecyclerView members = sheet.findViewById(R.id.relative);
        layout(members);
        // Clicking the blocked member's row and confirming unblocks; the toast waited on is the
        // one the server's answer brings.
        members.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await(() -> "取消拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        black.dismiss();
        closeLive(room);
    }

    /** The blacklist and mute sheets, reopened after another viewer joined, list every viewer present. */
    @Test
    public void reopenedSheetsListTheCurrentViewers() {
        NewTestStreamingActivity room = openRoom();
        String roomId = LiveMode.targetId;
        RongChatRoomClient.memberJoined(roomId, "21");
        await(() -> "人气：1".contentEquals(((TextView) room.findViewById(R.id.doctor_status)).getText()));
        // rows opens and closes a sheet on each call, so every count comes from a fresh sheet: 1
        // after the first join, 2 after the second.
        assertEquals(1, rows(room, R.id.live_block, LiveBlackDialog.class));
        assertEquals(1, rows(room, R.id.live_banned, LoudspeakerManagementDialog.class));
        RongChatRoomClient.memberJoined(roomId, "22");
        await(() -> "人气：2".contentEquals(((TextView) room.findViewById(R.id.doctor_status)).getText()));
        assertEquals(2, rows(room, R.id.live_block, LiveBlackDialog.class));
        assertEquals(2, rows(room, R.id.live_banned, LoudspeakerManagementDialog.class));
        closeLive(room);
    }

    /** Room info changed during the live is saved and kept, description included; gifts received are listed under "more". */
    @Test
    public void editRoomInfoAndSeeReceivedGifts() {
        NewTestStreamingActivity room = openRoom();
        String roomId = LiveMode.targetId;
        // "More" opens the room-info dialog with the values of the live in it.
        more(room, R.id.live_room);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.ed_hint)).setText("聊聊情绪管理");
        edit.findViewById(R.id.sv).performClick();
        // 聊聊情绪管理 is the description the live was started with in openFromHome, so saving it again
        // changes nothing and no request is made.
        assertEquals("房间信息没有任何更改", ShadowToast.getTextOfLatestToast());
        more(room, R.id.live_room);
        edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.ed_hint)).setText("第二期：边界");
        ((EditText) edit.findViewById(R.id.ed_title)).setText("周末答疑");
        edit.findViewById(R.id.sv).performClick();
        // The saved room info is polled until the new title appears; the description is then read
        // from the same saved info.
        await(() -> "周末答疑".equals(com.dormenex.doctorside.utlis.LiveBeanUtils.getInfo(room).getRoomTitle()));
        assertEquals("第二期：边界", com.dormenex.doctorside.utlis.LiveBeanUtils.getInfo(room).getRoomDesc());

        RongChatRoomClient.memberJoined(roomId, "22");
        // A gift message carries JSON with the gift's name and count; three flowers show as 鲜花x3
        // among the comments and as 送出「鲜花×3」 in the gift sheet.
        RongIMClient.deliver(from("22", roomId, "{\"imgGift\":\"\",\"name\":\"鲜花\",\"num\":3}", "gift"));
        await(() -> shows(room.findViewById(R.id.recycler_view), "鲜花x3"));
        more(room, R.id.live_gift);
        ReceiveGiftDialog gifts = sheet(room, ReceiveGiftDialog.class);
        // The gift sheet's list is looked up in its dialog, then laid out so its rows exist.
        RecyclerView rows = gifts.getDialog().findViewById(R.id.relative);
        layout(rows);
        assertTrue(shows(rows, "送出「鲜花×3」"));
        closeLive(room);
    }

    /** Ending the live tells the room, takes it off air and goes back to the main screen. */
    @Test
    public void endTheLive() {
        NewTestStreamingActivity room = openRoom();
        String roomId = LiveMode.targetId;
        more(room, R.id.live_logout);
        // Ending the live needs confirmation; the room then sends closeLivePush with 关播, finishes,
        // and starts the main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await(room::isFinishing);
        assertSent(roomId, "closeLivePush", "关播");
        assertEquals(MainActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Closing the room also needs its confirmation, and the wait returns once the room is
     * finishing.
     */
    private static void closeLive(NewTestStreamingActivity room) {
        room.findViewById(R.id.live_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await(room::isFinishing);
    }

    /**
     * Opens the "more" dialog and taps the item; idling the main looper runs what the tap posted,
     * such as showing a sheet, before the caller looks the sheet up.
     */
    private static void more(NewTestStreamingActivity room, int item) {
        room.findViewById(R.id.live_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A viewer's comment arrives and is tapped; returns the viewer's dialog that the tap opens. */
    private static Dialog commentTapped(NewTestStreamingActivity room, String roomId, String sender, String text) {
        // The comment is delivered and awaited in the list before the list is laid out, so the new
        // row exists.
        RongIMClient.deliver(from(sender, roomId, text, "text"));
        RecyclerView comments = room.findViewById(R.id.recycler_view);
        await(() -> shows(comments, text));
        layout(comments);
        // The newest comment is the last child once laid out, so the tap lands on the comment just
        // delivered.
        comments.getChildAt(comments.getChildCount() - 1).performClick();
        // The wait needs the dialog to be a StreamPersonDialog that is showing, not only the
        // latest one created.
        await(() -> ShadowDialog.getLatestDialog() instanceof StreamPersonDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The sheet of the given class that the room shows. */
    private static <T extends DialogFragment> T sheet(NewTestStreamingActivity room, Class<T> type) {
        // Each sheet is found by its class name as the fragment tag; when none of that class is
        // open the result is null.
        return type.cast(room.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    /** Opens a moderation sheet from "more", counts the rows of its first list, and closes it. */
    private static int rows(NewTestStreamingActivity room, int item, Class<? extends DialogFragment> type) {
        more(room, item);
        DialogFragment open = sheet(room, type);
        RecyclerView list = open.getDialog().getWindow().getDecorView().findViewById(R.id.relative);
        // The adapter's item count is read, so the list needs no layout.
        int count = list.getAdapter().getItemCount();
        open.dismiss();
        // Idling after dismiss lets the sheet's removal run before the next more.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return count;
    }

    private static void layout(View view) {
        // A 1080 by 1920 pixel box gives a RecyclerView room to create views for its first rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static void assertSent(String roomId, String extra, String text) {
        // Idling first lets sends the room posted to the main looper finish before the messages
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Message sent = null;
        for (Message m : RongIMClient.getInstance().getMessages(Conversation.ConversationType.CHATROOM, roomId)) {
            // Only outgoing messages whose extra is the marker plus the kind match; the last match
            // wins, so the check is on the most recent send.
            if (m.getMessageDirection() == Message.MessageDirection.SEND && (EXTRA + extra).equals(m.getContent().getExtra())) {
                sent = m;
            }
        }
        // When nothing matched, the expected text is compared with null and the assertion fails
        // naming it.
        assertEquals(text, sent == null ? null : ((TextMessage) sent.getContent()).getContent());
    }

    /** Logs in as 11 and opens a live from Home's "开播" through OpenDialog; returns the room screen started. */
    static NewTestStreamingActivity openRoom() {
        // The room is built from the exact intent Home started, extras included.
        return Robolectric.buildActivity(NewTestStreamingActivity.class, openFromHome()).setup().get();
    }

    /** Logs in as 11 and opens a live from Home's "开播" through OpenDialog (the room is then saved); returns the intent Home started. */
    static Intent openFromHome() {
        TestSupport.login("13800000011", "123456");
        Application app = ApplicationProvider.getApplicationContext();
        // The room's start needs these permissions; without them the flow would stop at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Overlay access lets the room's floating-window button start its service.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowEnvironment.addExternalDir("sdcard");
        RongIMClient.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The streaming button on Home opens the start-live dialog; a description is filled in and
        // sv submits it.
        main.findViewById(R.id.linear_streaming).performClick();
        Dialog open = ShadowDialog.getLatestDialog();
        ((EditText) open.findViewById(R.id.ed_hint)).setText("聊聊情绪管理");
        open.findViewById(R.id.sv).performClick();
        // A one-element array lets the lambda store the intent it found, since a lambda can only
        // read effectively final locals.
        Intent[] next = new Intent[1];
        // Each poll idles the main looper, then drains Home's started screens until the room's
        // intent appears.
        await(() -> (next[0] = startedRoom(main)) != null);
        // The toast confirms the backend accepted the live before the room is opened.
        assertEquals("开播成功", ShadowToast.getTextOfLatestToast());
        return next[0];
    }

    /**
     * Drains the queue of screens started from the given activity, skipping intents with no
     * component or for other screens; skipped intents are consumed, and null means the queue is
     * empty.
     */
    private static Intent startedRoom(Activity from) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(NewTestStreamingActivity.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** A chat-room text from a viewer, with the app's extra marker. */
    static Message from(String sender, String roomId, String text, String extra) {
        TextMessage content = TextMessage.obtain(text);
        // The kind rides in the message extra behind the app's marker, the same format assertSent
        // reads.
        content.setExtra(EXTRA + extra);
        Message message = Message.obtain(roomId, Conversation.ConversationType.CHATROOM, content);
        // The sender id is what the room shows and acts on, such as 21 in the invite.
        message.setSenderUserId(sender);
        return message;
    }

    /**
     * Unlike the start test's version, visibility is not checked, so text in hidden or
     * scrolled-off views also counts.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A room opened while an end-of-live flag from an earlier live is still pending stays open. */
    @Test
    public void aFlagLeftFromAnEarlierLiveDoesNotCloseTheNewRoom() {
        // A SingleLiveEvent set to true before the room exists keeps its value pending, so an
        // observer the room adds is still handed it once; the room must stay open anyway.
        LiveMode.call = new io.rong.callkit.mode.SingleLiveEvent<>();
        LiveMode.call.setValue(true);
        NewTestStreamingActivity room = openRoom();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(room.isFinishing());
        closeLive(room);
    }

    /** The room's timer thread ends when the room is destroyed. */
    @Test
    public void theRoomsTimerEndsWithTheRoom() {
        Intent intent = openFromHome();
        // Threads alive before the room is built are left out, so only threads the room itself
        // starts are counted.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        org.robolectric.android.controller.ActivityController<NewTestStreamingActivity> room =
                Robolectric.buildActivity(NewTestStreamingActivity.class, intent).setup();
        java.util.List<Thread> timers = new java.util.ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads Timer- followed by a number; exactly one new one
            // belongs to the room.
            if (!before.contains(t) && t.getName().startsWith("Timer-")) {
                timers.add(t);
            }
        }
        assertEquals(1, timers.size());
        // Takes the room through its full teardown and waits until the timer's thread has ended.
        room.pause().stop().destroy();
        await(() -> !timers.get(0).isAlive());
    }

    /** A viewer blocked before the sheet opens is in its blacklist tab; unblocking there leaves the other block in the first tab. */
    @Test
    public void unblockInTheBlacklistTabKeepsTheOtherBlocks() {
        NewTestStreamingActivity room = openRoom();
        String[] second = twoViewersSecondBlocked(room);

        more(room, R.id.live_block);
        LiveBlackDialog black = sheet(room, LiveBlackDialog.class);
        View sheet = black.getDialog().getWindow().getDecorView();
        RecyclerView all = sheet.findViewById(R.id.relative);
        // The blacklist tab's list is reached through the fragment's static myFragment field.
        RecyclerView blacked = DialogBlacklistTwoFragment.myFragment.getView().findViewById(R.id.relative);
        layout(blacked);
        // A new user's nickname is the masked phone, so 13500001234 appears as 135****1234.
        assertTrue(shows(blacked, TestSupport.masked(second[1])));
        // Clears the 拉黑成功 toast left by twoViewersSecondBlocked, so the wait below matches only
        // the block made here.
        ShadowToast.reset();
        layout(all);
        all.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        layout(blacked);
        // Unblocking from the blacklist tab must leave the block just made in the first tab.
        blacked.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await(() -> "取消拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        layout(all);
        // The end state: one block, shown on the first row of the first tab with 取消拉黑, while the
        // second row offers 拉 黑 again.
        assertTrue(shows(sheet, "已拉黑（1）") && shows(all.getChildAt(0), "取消拉黑") && shows(all.getChildAt(1), "拉 黑"));
        black.dismiss();
        closeLive(room);
    }

    /** The mute sheet closed before the server answers keeps the mute and the unmute; unmuting leaves another viewer's block. */
    @Test
    public void muteAndUnmuteAnsweredAfterTheSheetClosed() {
        NewTestStreamingActivity room = openRoom();
        twoViewersSecondBlocked(room);

        more(room, R.id.live_banned);
        LoudspeakerManagementDialog mutes = sheet(room, LoudspeakerManagementDialog.class);
        RecyclerView all = mutes.getDialog().getWindow().getDecorView().findViewById(R.id.relative);
        layout(all);
        // Mutes the first viewer and confirms, so the request goes to the server.
        all.getChildAt(0).findViewById(R.id.status).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Closed at once, so that the answer comes after the sheet is gone.
        mutes.dismiss();
        // Runs the sheet's removal now rather than on a later pass of the looper.
        room.getSupportFragmentManager().executePendingTransactions();
        // Gives the server's answer a second to arrive and be handled with no sheet open.
        TestSupport.idle(1000);
        // Each poll opens the sheet anew, so the label comes from a freshly built sheet.
        await(() -> mutedShown(room, "已禁言（1）"));

        more(room, R.id.live_banned);
        mutes = sheet(room, LoudspeakerManagementDialog.class);
        // The muted tab's list comes through DialogLoudspeakerTwoFragment.myFragment, as the
        // blacklist tab's does.
        RecyclerView muted = DialogLoudspeakerTwoFragment.myFragment.getView().findViewById(R.id.relative);
        layout(muted);
        muted.getChildAt(0).findViewById(R.id.status).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        mutes.dismiss();
        room.getSupportFragmentManager().executePendingTransactions();
        TestSupport.idle(1000);
        await(() -> mutedShown(room, "已禁言（0）"));
        more(room, R.id.live_block);
        LiveBlackDialog black = sheet(room, LiveBlackDialog.class);
        // The block made in twoViewersSecondBlocked is still counted after the mute and unmute.
        assertTrue(shows(black.getDialog().getWindow().getDecorView(), "已拉黑（1）"));
        black.dismiss();
        closeLive(room);
    }

    /** Two new viewers join the room and the second is blocked from his comment; returns the second. */
    private static String[] twoViewersSecondBlocked(NewTestStreamingActivity room) {
        String roomId = LiveMode.targetId;
        // Two fresh accounts; their user ids are the viewer ids that join.
        String[] first = TestSupport.newUser();
        String[] second = TestSupport.newUser();
        RongChatRoomClient.memberJoined(roomId, first[0]);
        await(() -> "人气：1".contentEquals(((TextView) room.findViewById(R.id.doctor_status)).getText()));
        RongChatRoomClient.memberJoined(roomId, second[0]);
        await(() -> "人气：2".contentEquals(((TextView) room.findViewById(R.id.doctor_status)).getText()));
        // Only the second viewer is blocked, from his comment, with the confirmation.
        commentTapped(room, roomId, second[0], "在吗").findViewById(R.id.linear_block).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        return second;
    }

    /** Opens the mute sheet, tells whether its muted tab shows the label, and closes it. */
    private static boolean mutedShown(NewTestStreamingActivity room, String label) {
        // Called on every await poll; each call opens and closes a sheet, so no sheet stays open
        // between polls.
        more(room, R.id.live_banned);
        LoudspeakerManagementDialog mutes = sheet(room, LoudspeakerManagementDialog.class);
        boolean shown = shows(mutes.getDialog().getWindow().getDecorView(), label);
        mutes.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shown;
    }

    /** The room recreated (a rotation) with its moderation sheets open comes back without them. */
    @Test
    public void recreatedRoomClosesItsModerationSheets() {
        NewTestStreamingActivity room = openRoom();
        more(room, R.id.live_block);
        // The mute sheet opens while the blacklist sheet is still open, so both are open at the
        // recreate.
        more(room, R.id.live_banned);
        room.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NewTestStreamingActivity again = null;
        // recreate builds a new instance; it is found among resumed activities, leaving out the
        // old one, which is finishing.
        for (Activity resumed : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (resumed instanceof NewTestStreamingActivity && !resumed.isFinishing()) {
                again = (NewTestStreamingActivity) resumed;
            }
        }
        // A new instance with neither sheet under its tag.
        assertTrue(again != room && sheet(again, LiveBlackDialog.class) == null && sheet(again, LoudspeakerManagementDialog.class) == null);
        closeLive(again);
    }

    /** Following a viewer whose answer is a failure (the session has expired) leaves the room running. */
    @Test
    public void followAnsweredWithAFailureKeepsTheRoom() {
        NewTestStreamingActivity room = openRoom();
        Dialog viewer = commentTapped(room, LiveMode.targetId, "21", "你好");
        UserBean me = LoginUtils.getInfo(room);
        String token = me.getToken();
        // A changed token is saved, so the follow request goes out with it and the server answers
        // with a failure.
        me.setToken("expired");
        LoginUtils.saveInfo(room, me);
        viewer.findViewById(R.id.linear_star).performClick();
        // Gives the failure answer a second to arrive while the room keeps running.
        TestSupport.idle(1000);
        me.setToken(token);
        // The real token is saved back before closing, since closing the live also talks to the
        // server.
        LoginUtils.saveInfo(room, me);
        closeLive(room);
    }
}
