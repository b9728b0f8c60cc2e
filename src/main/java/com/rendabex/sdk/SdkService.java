package com.rendabex.sdk;

import android.content.Context;

import com.norvavel.rendabex.apis.cmds.GetWelcome;
import com.norvavel.rendabex.apis.cmds.GetWelcomePushInit;
import com.norvavel.rendabex.model.User;

/**
 * Contract for the SDK session: initialize logs in with the game and channel ids, and release is its
 * counterpart.
 */
public interface SdkService
{
    void initialize(Context context, String cpid, String gameId, String channelId, String version, boolean showError);

    void release();

    User getCurrentUser();

    boolean updateUser(User user);

    /**
     * addFriend and removeFriend both report their result as a boolean.
     */
    boolean addFriend(String friendUid);

    boolean removeFriend(String friendUid);

    String getUserId();

    GetWelcome getWelcome();

    GetWelcomePushInit getWelcomePushInit();
}
