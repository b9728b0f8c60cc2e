/*
 * View click handler that opens a fixed web page through an ACTION_VIEW intent; startActivity
 * throws ActivityNotFoundException if no app can handle it, and nothing here catches that.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norvavel.rendabex.apis.GameHallServiceImpl;

public class PrivacyLinkClickListener implements View.OnClickListener
{
    public PrivacyLinkClickListener(final GameHallServiceImpl.ScoreUpload owner, Activity activity)
    {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Uri uri = Uri.parse("http://portal.example/cogame/wap04/mianze.jsp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    private final Activity activity;
    final GameHallServiceImpl.ScoreUpload owner;
}
