/*
 * Base for server commands whose reply may carry "oweg" and "sms" keys. It copies them into the
 * public int fields and leaves a field unchanged when its key is absent.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.cmds.BaseXmlReader;

public abstract class BaseRequest extends BaseXmlReader {
    public int owedAmount;
    public int requiredSmsCount;

    @Override
    protected void analyzeRetValueTree() {
        if (this.retValue.containsKey("oweg")) {
            // A value ValueParser cannot turn into an int becomes 0.
            this.owedAmount = ValueParser.toInt(this.retValue.get("oweg"), 0);
        }
        if (this.retValue.containsKey("sms")) {
            this.requiredSmsCount = ValueParser.toInt(this.retValue.get("sms"), 0);
        }
    }
}
