/*
 * Wraps a UserIdHolder so its toString output can be posted as a command body through
 * HttpExecutor. Reply parsing is empty, so nothing from the reply is kept here. send and
 * sendInThreadAgain post from a new thread, while sendNow calls sendAsync on the caller's thread.
 */
package com.rendabex.sdk;

import android.content.Context;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.cmds.BaseXmlReader;
import com.norvavel.rendabex.utils.HttpExecutor;

public class CommandSender extends BaseXmlReader {
    Context context;
    UserIdHolder request;
	String uid;

    public CommandSender(Context context, UserIdHolder request) {
        this.context = context;
        this.request = request;
        this.uid = Apis.getInstance().getUserService().getUserId();
    }

    @Override
    public String toString() {
        // The posted body is whatever the wrapped holder's toString returns; a null holder throws
        // here.
        return request.toString();
    }

    @Override
    protected void analyzeRetValueTree() {
    }

    public void send() {
        new Thread() {
            @Override
            public void run() {
            	HttpExecutor.getInstance().sendAsync("http://api.games.example/cogame/v04/op.jsp", CommandSender.this, context);
            }
        }.start();
    }

    /**
     * Same as send; each call starts another thread and another post.
     */
    public void sendInThreadAgain() {
        new Thread() {
            @Override
            public void run() {
            	HttpExecutor.getInstance().sendAsync("http://api.games.example/cogame/v04/op.jsp", CommandSender.this, context);
            }
        }.start();
    }

    public void sendNow() {
    	// Called on the current thread, unlike send.
    	HttpExecutor.getInstance().sendAsync("http://api.games.example/cogame/v04/op.jsp", this, context);
    }
}
