/*
 * Contract for objects that consume a raw response stream and report failure as ErrorMsg.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.ErrorMsg;

import java.io.InputStream;

public interface StreamParser {
    public void read(InputStream instream) throws ErrorMsg;
}
