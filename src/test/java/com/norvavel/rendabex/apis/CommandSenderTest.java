/*
 * Sends two reports through CommandSender, one with sendNow and one with send, polls
 * GameServerStub.reports until both arrive, then checks their XML bodies. The ClientCmd report
 * carries an MD5 of the uid followed by the fields in the order c33, share, p14, o1, key, which is
 * not the constructor order. A third report sent with http.proxyPort set to 1 must not arrive.
 */
package com.norvavel.rendabex.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rendabex.sdk.CommandSender;
import com.rendabex.sdk.Md5Util;
import com.norvavel.rendabex.model.ClientCmd;
import com.norvavel.rendabex.model.ClientPushCmd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reports that the hall sends and forgets. */
@RunWith(RobolectricTestRunner.class)
public class CommandSenderTest extends HallTestBase {
	@Test
	public void reportsReachTheServer() throws Exception {
		String uid = login();
		new CommandSender(activity, new ClientCmd("o1", "p14", "c33", "share", "key")).sendNow();
		new CommandSender(activity, new ClientPushCmd("3", "42")).send();
		// Reports can arrive after the calls return, so the test polls for up to about 20 seconds.
		for (int i = 0; i < 2000 && game.reports.size() < 2; i++) Thread.sleep(10);
		assertEquals(2, game.reports.size());
		String cmd = game.reports.get(0);
		assertTrue(cmd, cmd.contains("<cmd>clientcmdrecorder</cmd>") && cmd.contains("<md5>" + Md5Util.md5(uid + "c33sharep14o1key") + "</md5>"));
		assertTrue(game.reports.get(1).contains("<cmd>msgpushalter</cmd><uid>" + uid + "</uid><msgtype>3</msgtype><msgid>42</msgid>"));
		System.setProperty("http.proxyPort", "1");
		new CommandSender(activity, new ClientPushCmd("3", "43")).sendNow();
		// With the proxy port set to 1, sendNow reaches no server, and the count stays at two
		// without an exception.
		assertEquals(2, game.reports.size());
	}
}
