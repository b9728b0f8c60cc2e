/*
 * Requests getuserinfov05 for the user id read at construction, then copies that id into the
 * parsed user's remark.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.cmds.BaseXmlReader;

public class GetUserRequest extends BaseXmlReader {
    private String uid;

    public GetUserRequest() {
        this.uid = Apis.getInstance().getUserService().getUserId();
    }

    @Override
    public String toString() {
        return "<xml><a>getuserinfov05</a><cmd>getuserinfov05</cmd><uid>" + this.uid + "</uid></xml>";
    }

    @Override
    protected void analyzeRetValueTree() {
        // user must already be set by the base reader when this runs, or this line throws.
        this.user.remark = this.uid;
    }
}
