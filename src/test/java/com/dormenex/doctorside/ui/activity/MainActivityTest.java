/*
 * Builds MainActivity for a freshly registered user and reads its effects from the log and from
 * the message tab's badge. The update test inspects the response logged under the tag
 * getAppVersion. The IM test recreates the screen, delivers one private text message through
 * RongIMClient, and expects only the new instance to show the badge.
 */
package com.dormenex.doctorside.ui.activity;

import static com.dormenex.doctorside.TestSupport.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.TestSupport;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** The main screen itself: the update check it makes at start, and the IM messages it hears. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theUpdateCheckAndItsDownloadLinkGoOverHttps() {
        TestSupport.registerNewUser();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until a logged response contains the download URL field at all.
        await(() -> ShadowLog.getLogsForTag("getAppVersion").stream().anyMatch(log -> log.msg.contains("downloadurl")));
        // The URL must use https and the expected host.
        assertTrue(ShadowLog.getLogsForTag("getAppVersion").stream()
                .anyMatch(log -> log.msg.contains("\"downloadurl\":\"https://consult.example/")));
    }

    @Test
    public void aRecreatedMainScreenAloneHearsMessages() {
        TestSupport.registerNewUser();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity old = controller.get();
        // recreate destroys the first instance and builds another, so old now refers to the
        // destroyed screen.
        controller.recreate();
        await(() -> true);
        // A private text message from sender "21".
        RongIMClient.deliver(Message.obtain("21", Conversation.ConversationType.PRIVATE, TextMessage.obtain("在吗")));
        await(() -> messageBadge(controller.get()).isVisible());
        assertFalse("the destroyed screen no longer handles messages", messageBadge(old).isVisible());
    }

    /**
     * getOrCreateBadge returns a badge even for a screen that never showed one, so the check on
     * old never meets null.
     */
    private static BadgeDrawable messageBadge(MainActivity main) {
        return ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getOrCreateBadge(R.id.navigation_message);
    }
}
