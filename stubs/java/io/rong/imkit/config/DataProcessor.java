// Stand-in for RongCloud IMKit's DataProcessor: the app's filter over the conversation list.
package io.rong.imkit.config;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;

import java.util.List;

public interface DataProcessor<T> {
    /** The types the list shows; others are left out before filtered() runs. */
    Conversation.ConversationType[] supportedTypes();

    List<T> filtered(List<T> data);

    /** True when the conversations of this type are shown as one row. */
    boolean isGathered(Conversation.ConversationType type);

    boolean isGathered(ConversationIdentifier identifier);
}
