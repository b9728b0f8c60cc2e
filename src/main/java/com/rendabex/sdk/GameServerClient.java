/*
 * Implements SdkService by posting XML request objects to one fixed game-server endpoint through
 * HttpExecutor and reading their parsed fields back. initialize must run first. It loads a cached
 * uid from the rendabex SharedPreferences; when none is cached and the network is up, it logs in,
 * pushes the returned random id, sign, code and fee into the charge and game-hall services, and
 * caches the uid. Later calls each build a request and send it, turning an ErrorMsg into a null, a
 * false or a partly filled result instead of throwing.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.ErrorMsg;
import com.norvavel.rendabex.apis.cmds.GetWelcome;
import com.norvavel.rendabex.apis.cmds.GetWelcomePushInit;
import com.norvavel.rendabex.model.User;
import com.norvavel.rendabex.utils.HttpExecutor;

public class GameServerClient implements SdkService {
    private static final String URL = "http://game-server.example/cogame/v04/op.jsp";
    private final Context context;
    /**
     * Null before initialize runs; empty when nothing is cached and login has not succeeded.
     */
    private String uid;

    @Override
    public String getUserId() {
        return uid;
    }

    public GameServerClient(Context context) {
        this.context = context;
    }

    @Override
    public void initialize(Context applicationContext, String cpid, String gameId, String channelId, String version, boolean showError) {
        // Preferences come from the constructor's context, while the login request gets the
        // applicationContext argument.
        SharedPreferences prefs = context.getSharedPreferences("rendabex", Context.MODE_PRIVATE);
        uid = prefs.getString("uid", "");
        // An offline start returns before any login, leaving uid as whatever was cached, possibly
        // empty.
        if (!isNetworkAvailable()) {
            showOfflineDialog(showError);
            return;
        }
        // A cached uid skips login entirely, so on that path the services below are not refreshed
        // with a new random id, sign or fee.
        if (uid.trim().length() == 0) {
            LoginRequest req = new LoginRequest(applicationContext, cpid, gameId, channelId, version);
            try {
                HttpExecutor.getInstance().sendRequest(context, URL, req);
            } catch (ErrorMsg e) {
                e.printStackTrace();
            }
            // up to three attempts to obtain a uid
            while (true) {
                if (req.uid != null && req.uid.trim().length() != 0) {
                    break;
                }
                req = new LoginRequest(applicationContext, cpid, gameId, channelId, version);
                try {
                    HttpExecutor.getInstance().sendRequest(context, URL, req);
                } catch (ErrorMsg e) {
                    e.printStackTrace();
                }
                if (req.uid != null && req.uid.trim().length() != 0) {
                    break;
                }
                req = new LoginRequest(applicationContext, cpid, gameId, channelId, version);
                try {
                    HttpExecutor.getInstance().sendRequest(context, URL, req);
                } catch (ErrorMsg e) {
                    e.printStackTrace();
                }
                if (req.uid == null || req.uid.trim().length() == 0) {
                    showOfflineDialog(showError);
                    return;
                }
                break;
            }
            // Reached only after a successful login; req here is the attempt that produced the
            // uid.
            Apis.getInstance().getChargeService().setRandomId(req.rid);
            uid = req.uid;
            Apis.getInstance().getGamehallService().getGamehallInfo().setSValue(req.sign);
            Apis.getInstance().getGamehallService().getGamehallInfo().setCValue(req.code);
            Apis.getInstance().getChargeService().setFee(req.fee);
            SharedPreferences.Editor editor = prefs.edit();
            // commit writes synchronously, so the uid is stored before initialize returns and the
            // next start takes the cached path.
            editor.putString("uid", uid).commit();
        }
        String name = prefs.getString("name", "");
        // The welcome toast needs both a stored name and showError; nothing in this method writes
        // name.
        if (name.trim().length() > 0 && showError)
            Toast.makeText(context, "欢迎回来，" + name + "!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void release() {
        // Refreshes the random id, sign, code, message and activity data, free count and fee. On
        // ErrorMsg the setters still run with whatever the reader holds.
        RandomIdReader req = new RandomIdReader();
        try {
            HttpExecutor.getInstance().sendRequest(context, URL, req);
        } catch (ErrorMsg e) {
            e.printStackTrace();
        }
        Apis.getInstance().getChargeService().setRandomId(req.randomId);
        Apis.getInstance().getGamehallService().getGamehallInfo().setSValue(req.sValue);
        Apis.getInstance().getGamehallService().getGamehallInfo().setCValue(req.cValue);
        Apis.getInstance().getGamehallService().getGamehallInfo().setMessageCount(req.messageCount);
        Apis.getInstance().getGamehallService().getGamehallInfo().setMessageSet(req.messageSet);
        Apis.getInstance().getGamehallService().getGamehallInfo().setActivitySet(req.activitySet);
        Apis.getInstance().getGamehallService().getGamehallInfo().setActivityCount(req.activityCount);
        Apis.getInstance().getGamehallService().getGamehallInfo().setFreeCount(req.freeCount);
        Apis.getInstance().getChargeService().setFee(req.fee);
    }

    @Override
    public User getCurrentUser() {
        GetUserRequest req = new GetUserRequest();
        Log.d("rendabex", req.toString());
        try {
            HttpExecutor.getInstance().sendRequest(context, URL, req);
        } catch (ErrorMsg e) {
            e.printStackTrace();
            // A network or protocol failure yields null rather than an exception.
            return null;
        }
        return req.user;
    }

    @Override
    public boolean addFriend(String friendUid) {
        // Adding and removing a friend share one request type; the second argument selects add or
        // del. Success comes from the reply, with false on ErrorMsg.
        FriendRequest req = new FriendRequest(friendUid, "add");
        try {
            HttpExecutor.getInstance().sendRequest(context, URL, req);
        } catch (ErrorMsg e) {
            e.printStackTrace();
            return false;
        }
        return req.isSucceed();
    }

    @Override
    public boolean removeFriend(String friendUid) {
        FriendRequest req = new FriendRequest(friendUid, "del");
        try {
            HttpExecutor.getInstance().sendRequest(context, URL, req);
        } catch (ErrorMsg e) {
            e.printStackTrace();
            return false;
        }
        return req.isSucceed();
    }

    @Override
    public boolean updateUser(User user) {
        // Maps the User fields by position onto saveUser's parameters. overseas is true only when
        // the field equals "1", so null or any other value sends false.
        return saveUser(user.name, user.userId, user.sex, user.qq, user.avatar, "1".equals(user.overseas));
    }

    public boolean saveUser(String nickname, String age, String sex, String qq, String address, boolean overseas) {
        UpdateUserInfoRequest req = new UpdateUserInfoRequest(nickname, age, sex, qq, address, overseas);
        try {
            HttpExecutor.getInstance().sendRequest(context, URL, req);
        } catch (ErrorMsg e) {
            e.printStackTrace();
            return false;
        }
        return req.isSucceed();
    }

    @Override
    public GetWelcome getWelcome() {
        // The from marker is read and removed in one pass, so only the first getWelcome after it
        // is stored sends it; later calls send the default "A".
        String from = context.getSharedPreferences("rendabex", Context.MODE_PRIVATE).getString(GetWelcome.GETWELCOME_FROM, "A");
        context.getSharedPreferences("rendabex", Context.MODE_PRIVATE).edit().remove(GetWelcome.GETWELCOME_FROM).commit();
        GetWelcome req = new GetWelcome(from);
        Log.d("test", "CMBillingFlag:" + GetWelcome.CMBillingFlag);
        try {
            HttpExecutor.getInstance().sendRequest(context, URL, req);
        } catch (ErrorMsg e) {
            e.printStackTrace();
        }
        // The request is returned even after ErrorMsg, so callers may get an object that holds no
        // reply data.
        return req;
    }

    @Override
    public GetWelcomePushInit getWelcomePushInit() {
        GetWelcomePushInit req = new GetWelcomePushInit();
        try {
            HttpExecutor.getInstance().sendRequest(context, URL, req);
        } catch (ErrorMsg e) {
            e.printStackTrace();
        }
        return req;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network, or one that reports itself unavailable, counts as offline.
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    private void showOfflineDialog(boolean showError) {
        // With showError false, every offline path is silent.
        if (!showError) return;
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle("提示");
        dialog.setMessage("连接游戏服务器失败, 请检查网络功能是否开启, 点击继续进行单机游戏..");
        // The single button only dismisses the dialog; callers carry on after initialize returns.
        dialog.setButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
