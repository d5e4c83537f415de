/*
 * Shapes the Rong conversation list. It keeps only private conversations, drops one fixed target
 * id, and asks for system conversations to be grouped together.
 */
package com.dormenex.doctorside.rong;

import android.util.Log;

import io.rong.imkit.config.DataProcessor;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.List;

public class MyDataProcessor implements DataProcessor<Conversation> {

    /**
     * This one list is reused for every result. Each filtered call clears and refills it and
     * returns the same instance, so a list returned earlier changes on the next call.
     */
    private List<Conversation> dataFilter = new ArrayList<>();

    // Hides the conversation whose target id is "227"
    @Override
    public List<Conversation> filtered(List<Conversation> data) {
        Log.e("MyDataProcessor", "filtered");
        dataFilter.clear();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            if (!data.get(i).getTargetId().equals("227")) {
                dataFilter.add(data.get(i));
            }
        }
        return dataFilter;
    }

    @Override
    public Conversation.ConversationType[] supportedTypes() {
        Log.e("MyDataProcessor", "supportedTypes");
        return supportedTypes;
    }

    /**
     * Field initializers run before any constructor body, so this array is set before
     * supportedTypes() can be called, even though it is declared below that method.
     */
    private Conversation.ConversationType[] supportedTypes = {
            Conversation.ConversationType.PRIVATE
    };

    @Override
    public boolean isGathered(Conversation.ConversationType dataType) {
        Log.e("MyDataProcessor", "isGathered");
        // Only SYSTEM returns true. Every other type, PRIVATE included, stays ungrouped.
        if (dataType.equals(Conversation.ConversationType.SYSTEM)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isGathered(ConversationIdentifier identifier) {
        Log.e("MyDataProcessor", "isGathered");
        if (identifier.getType().equals(Conversation.ConversationType.SYSTEM)) {
            return true;
        }
        return false;
    }
}
