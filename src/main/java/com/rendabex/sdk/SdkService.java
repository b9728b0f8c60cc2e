package com.rendabex.sdk;

import android.content.Context;

import com.norvavel.rendabex.apis.cmds.GetWelcome;
import com.norvavel.rendabex.apis.cmds.GetWelcomePushInit;
import com.norvavel.rendabex.model.User;

/**
 * Contract for the SDK session: initialize takes channel and app credentials, and release is its
 * counterpart.
 */
public interface SdkService
{
    void initialize(Context context, String cpid, String gameId, String channelId, String version, boolean showError);

    void release();

    User getCurrentUser();

    boolean updateUser(User user);

    /**
     * hasFlag and setFlag both report their result as a boolean.
     */
    boolean hasFlag(String flag);

    boolean setFlag(String flag);

    String getUserId();

    GetWelcome getWelcome();

    GetWelcomePushInit getWelcomePushInit();
}
