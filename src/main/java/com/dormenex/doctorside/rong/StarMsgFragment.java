package com.dormenex.doctorside.rong;

import io.rong.imkit.conversationlist.ConversationListFragment;

/**
 * 星标列表
 */
public class StarMsgFragment extends ConversationListFragment {
}
