/*
 * Sends a submitfriendshipv05 command naming the current user, a friend uid and an op value. The
 * reply is not parsed, since analyzeRetValueTree is empty.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.cmds.BaseXmlReader;

public class FriendRequest extends BaseXmlReader {
    private final String friendUid;
    private final String op;
    private final String uid;

    public FriendRequest(String friendUid, String op) {
        // The current user id is read once, when the request is built.
        this.uid = Apis.getInstance().getUserService().getUserId();
        this.friendUid = friendUid;
        this.op = op;
    }

    @Override
    public String toString() {
        // op goes out exactly as passed, so callers must supply the value the server expects.
        return "<xml><a>submitfriendshipv05</a><cmd>submitfriendshipv05</cmd><uid>" + this.uid + "</uid><fuid>" + this.friendUid + "</fuid>" + "<op>" + this.op + "</op>" + "</xml>";
    }

    @Override
    protected void analyzeRetValueTree() {
    }
}
