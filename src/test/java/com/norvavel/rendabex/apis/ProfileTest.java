/*
 * Reads and updates the current User through SdkService and follows and unfollows another player,
 * checking each change in GameServerStub's Player record. relay swaps the handler of the game host
 * so that answers are still built by game.answer but are reformatted or cut off before they reach
 * the client. This tests how the client parses them.
 */
package com.norvavel.rendabex.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rendabex.sdk.SdkService;
import com.norvavel.rendabex.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.UnaryOperator;

import stubs.GameServerStub;
import stubs.StubServer;

/** The player's profile: read, update, follow and unfollow another player. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends HallTestBase {
	@Test
	public void readUpdateAndFollow() {
		String uid = login();
		String other = game.player("小红").uid;
		SdkService users = Apis.getInstance().getUserService();
		User me = users.getCurrentUser();
		// These assertions fix the field mapping: remark holds the uid, and on update userId is
		// sent as age and avatar as address.
		assertEquals(uid, me.remark);
		assertEquals(0, me.level);
		// The name contains & and <, so it survives the update and the read-back only if it is
		// escaped and unescaped as XML.
		me.name = "阿强&<1>";
		me.userId = "18";
		me.qq = "12345";
		me.avatar = "北京";
		assertTrue(users.updateUser(me));
		GameServerStub.Player saved = game.get(uid);
		assertEquals("阿强&<1>", saved.name);
		assertEquals("18", saved.age);
		assertEquals("12345", saved.qq);
		assertEquals("北京", saved.address);
		// With each tag on its own line, reading the user must still give the same name, so
		// parsing does not depend on the server's layout.
		relay(a -> a.replaceAll("><(?!/)", ">\n<"));
		assertEquals("阿强&<1>", users.getCurrentUser().name);
		assertTrue(users.addFriend(other));
		assertTrue(Apis.getInstance().getGamehallService().getMoreProductList(0, "c07").users.get(0).isFriend);
		assertTrue(users.removeFriend(other));
		assertTrue(saved.friends.isEmpty());
		// Following an unknown uid is refused.
		assertFalse(users.addFriend("nobody"));
	}

	@Test
	public void aRefusedReadGivesNoUser() {
		login();
		game.refuse = true;
		// With refuse set, a read gives null rather than a User, and an update gives false.
		assertEquals(null, Apis.getInstance().getUserService().getCurrentUser());
		assertFalse(Apis.getInstance().getUserService().updateUser(new User()));
		game.refuse = false;
		// Only the first half of each answer arrives, so the XML is cut off and updateUser reports
		// false.
		relay(a -> a.substring(0, a.length() / 2));
		assertFalse(Apis.getInstance().getUserService().updateUser(new User()));
	}

	/** The game server's answers reach the client changed, as another server's layout or a dropped line would. */
	private void relay(UnaryOperator<String> change) {
		// The request body is read as UTF-8 and passed to game.answer, and the changed answer is
		// sent back with status 200.
		server.host("game-server.example", ex -> StubServer.reply(ex, 200, change.apply(game.answer(new String(ex.getRequestBody().readAllBytes(), "UTF-8")))));
	}
}
