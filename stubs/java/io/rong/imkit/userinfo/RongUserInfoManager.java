// Stand-in for RongCloud IMKit's RongUserInfoManager: the in-memory cache of the users' names and portraits.
package io.rong.imkit.userinfo;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> cache = new ConcurrentHashMap<>();

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    /** The cached info of the user, or null when none has been given. */
    public UserInfo getUserInfo(String userId) {
        return userId == null ? null : cache.get(userId);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo == null || userInfo.getUserId() == null) {
            return;
        }
        cache.put(userInfo.getUserId(), userInfo);
        RongIMClient.notifyChanged();
    }

    /** The cached name of the user, else the id itself. */
    public String getDisplayName(String userId) {
        UserInfo info = getUserInfo(userId);
        return info != null && info.getName() != null ? info.getName() : userId;
    }
}
