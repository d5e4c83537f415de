// Stand-in for RongCloud IMKit's conversation-list settings: holds the list's data processor.
package io.rong.imkit.config;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConversationListConfig {
    private volatile DataProcessor<Conversation> dataProcessor;

    public void setDataProcessor(DataProcessor<Conversation> dataProcessor) {
        this.dataProcessor = dataProcessor;
        RongIMClient.notifyChanged();
    }

    public DataProcessor<Conversation> getDataProcessor() {
        return dataProcessor;
    }
}
