// Stand-in for RongCloud IMKit's RongConversationActivity: a title bar over a ConversationFragment, built in code.
package io.rong.imkit.conversation;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.TitleBar;

/** Opened by RouteUtils with the extras "targetId" and "ConversationType", which the fragment reads. */
public class RongConversationActivity extends FragmentActivity {
    private static final int CONTAINER_ID = 0x00ee0001;
    protected TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new TitleBar(this);
        mTitleBar.setTitle(RongUserInfoManager.getInstance().getDisplayName(getIntent().getStringExtra("targetId")));
        mTitleBar.setOnBackClickListener(v -> finish());
        root.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, new ConversationFragment()).commit();
        }
    }
}
