package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the game's server (hosts game-server.example and api.games.example): a plain game server that answers
 * the hall's XML commands (the <cmd> of the request) in compact XML from the state it keeps in memory: players and
 * their friends, beans and medals, challenges with their scores, single-game standings, prizes and coupons,
 * messages, other games with their files to download (files, served for download.example), and the update that the
 * main page offers. A new player has 0 beans; beans come only from a test's own call
 * (addBeans, standing for the operator's credit of a paid SMS), medals from battles won or award.
 */
public class GameServerStub implements HttpHandler {
	/** Beans of one charge SMS, its price in yuan, the costs in beans, the medals per prize, yuan per medal. */
	public static final int BEANS_PER_SMS = 20, SMS_PRICE = 2, COST_PK = 20, COST_APPLY = 20, COST_SINGLE = 10, SHARE_BEANS = 5;
	public static final int MEDALS_LOTTERY = 2, MEDALS_EXCHANGE = 5, YUAN_PER_MEDAL = 1;
	/** Every report (clientcmdrecorder, msgpushalter, clientusergameaction) as it came. */
	public final List<String> reports = new ArrayList<String>();
	/** While set, every command is refused with status 9. */
	public boolean refuse;
	/** The other games' files and icons, for download.example. */
	public final DownloadStub files = new DownloadStub();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final List<Battle> battles = new ArrayList<Battle>();
	private final List<String[]> games = new ArrayList<String[]>();
	private int ids;
	private String news, newsUrl;

	public static class Player {
		public String uid, name = "", mobile = "", sex = "0", age = "", qq = "", address = "", overseas = "0";
		public int beans, medals, best = -1, singles, wins, losses;
		public double card;
		public final Set<String> friends = new LinkedHashSet<String>();
		public final List<String> messages = new ArrayList<String>();
		public final List<String[]> coupons = new ArrayList<String[]>();
	}

	static class Battle {
		String bid, owner, text;
		List<String> invited = new ArrayList<String>();
		Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
		Map<String, String> plays = new LinkedHashMap<String, String>();
		boolean paidOut;
	}

	public GameServerStub() {
		games.add(new String[] { "101", "Tank Duel", "tankduel" });
		games.add(new String[] { "102", "Word Hunt", "wordhunt" });
	}

	/** A player that the server knows, made as a login would. */
	public synchronized Player player(String name) {
		Player p = new Player();
		p.uid = "u" + (++ids);
		p.name = name;
		players.put(p.uid, p);
		return p;
	}

	public synchronized Player get(String uid) {
		return players.get(uid);
	}

	/** The operator credits the beans of paid SMS. */
	public synchronized void addBeans(String uid, int beans) {
		players.get(uid).beans += beans;
	}

	/** The main page offers the update with the text and the URL of its file (hasnews). */
	public synchronized void offerUpdate(String text, String url) {
		news = text;
		newsUrl = url;
	}

	public synchronized void award(String uid, int medals) {
		players.get(uid).medals += medals;
	}

	public void handle(HttpExchange ex) throws IOException {
		StubServer.reply(ex, 200, answer(new String(ex.getRequestBody().readAllBytes(), "UTF-8")));
	}

	/** Answers one request body. */
	public synchronized String answer(String req) {
		String cmd = field(req, "cmd");
		if (refuse) return fail(9, "服务器忙, 请稍后再试");
		if (cmd.equals("getuidv05")) {
			Player p = player("");
			return ok("<uid>" + p.uid + "</uid><rid>r" + p.uid + "</rid><s>H</s><c>M</c><fee>" + BEANS_PER_SMS + "</fee>");
		}
		if (cmd.equals("clientcmdrecorder") || cmd.equals("msgpushalter") || cmd.equals("clientusergameaction")) {
			reports.add(req);
			return ok("");
		}
		Player me = players.get(field(req, "uid"));
		if (me == null) return fail(2, "用户不存在");
		if (cmd.equals("getuserinfov05") || cmd.equals("advalter")) return ok(info(me));
		if (cmd.equals("getwelcomev05") || cmd.equals("pushinitgetwelcomev05")) return welcome(me, cmd.startsWith("get"));
		if (cmd.equals("getrandomidv05"))
			return ok("<rid>r" + (++ids) + "</rid><s>H</s><c>M</c><mc>" + me.messages.size() + "</mc><fac>3</fac><fee>" + BEANS_PER_SMS + "</fee>");
		if (cmd.equals("updateuserinfov05")) {
			me.name = field(req, "n");
			me.sex = field(req, "s");
			me.age = field(req, "ua");
			me.qq = field(req, "qq");
			me.address = field(req, "add");
			me.overseas = field(req, "iso");
			return ok("");
		}
		if (cmd.equals("submitfriendshipv05")) {
			String friend = field(req, "fuid");
			if (!players.containsKey(friend)) return fail(3, "没有这个玩家");
			if (field(req, "op").equals("add")) me.friends.add(friend);
			else me.friends.remove(friend);
			return ok("");
		}
		if (cmd.equals("getcmdcostinfov05")) {
			int type = Integer.parseInt(field(req, "cmdtype")), num = Integer.parseInt(field(req, "num"));
			int cost = type == 1 ? COST_PK * num : type == 2 ? COST_APPLY * num : type == 5 ? singleCost(me) : 0;
			return ok("<costg>" + cost + "</costg>" + owed(me, cost));
		}
		if (cmd.equals("submitsinglescorev05")) {
			int cost = singleCost(me);
			if (me.beans < cost) return fail(4, "余额不足", owed(me, cost));
			me.beans -= cost;
			me.singles++;
			me.best = Math.max(me.best, Integer.parseInt(field(req, "s")));
			return ok(info(me) + "<wkpzb>" + weeklyPrize() + "</wkpzb><wkpzs>" + rank(me) + "</wkpzs><ucfg>3</ucfg><ucg>3</ucg><pkfg>1</pkfg><pkg>1</pkg>");
		}
		if (cmd.equals("topboard")) return standings(me);
		if (cmd.equals("submitbattlev05")) {
			String[] users = field(req, "u").split(",");
			int cost = COST_PK * users.length;
			if (me.beans < cost) return fail(4, "余额不足", owed(me, cost));
			me.beans -= cost;
			Battle b = new Battle();
			b.bid = "b" + (++ids);
			b.owner = me.uid;
			b.text = field(req, "g");
			for (String u : users) {
				if (!players.containsKey(u)) continue;
				b.invited.add(u);
				players.get(u).messages.add(me.name + "向你发出了挑战: " + b.text);
			}
			battles.add(b);
			return ok(info(me) + "<bid>" + b.bid + "</bid>");
		}
		if (cmd.equals("applybattlev05")) {
			Battle b = battle(field(req, "bid"));
			if (b == null || !b.invited.contains(me.uid) || b.plays.containsValue(me.uid)) return fail(5, "该战书已失效");
			if (me.beans < COST_APPLY) return fail(4, "余额不足", owed(me, COST_APPLY));
			me.beans -= COST_APPLY;
			String bbid = "p" + (++ids);
			b.plays.put(bbid, me.uid);
			return ok(info(me) + "<bbid>" + bbid + "</bbid>");
		}
		if (cmd.equals("applybattlescorev05") || cmd.equals("submitbattlescorev05")) {
			Battle b = cmd.startsWith("apply") ? play(field(req, "bbid")) : battle(field(req, "bid"));
			if (b == null || (!cmd.startsWith("apply") && !b.owner.equals(me.uid))) return fail(5, "该战书已失效");
			b.scores.put(me.uid, Integer.parseInt(field(req, "s")));
			payOut(b);
			return ok(info(me) + battleInfo(me, java.util.Collections.singletonList(b)));
		}
		if (cmd.equals("getbattledetailv05")) {
			Battle b = battle(field(req, "bid"));
			return b == null ? fail(5, "该战书已失效") : ok(battleInfo(me, java.util.Collections.singletonList(b)));
		}
		if (cmd.equals("getbattlelistv05")) return battleList(me);
		if (cmd.equals("getbattlelistmorev05")) {
			List<Battle> mine = new ArrayList<Battle>();
			for (Battle b : battles) if (b.owner.equals(me.uid) || b.plays.containsValue(me.uid)) mine.add(b);
			return ok(battleInfo(me, mine) + "<w>" + me.wins + "</w><f>" + me.losses + "</f>");
		}
		if (cmd.equals("getprizeinfov05")) return ok("<rat>1:" + YUAN_PER_MEDAL + "</rat>" + prizes(true) + prizes(false));
		if (cmd.equals("submitgoldcoupontransv05")) {
			boolean lottery = field(req, "type").equals("0");
			int cost = (lottery ? MEDALS_LOTTERY : MEDALS_EXCHANGE) * Integer.parseInt(field(req, "num"));
			if (me.medals < cost) return fail(6, "金牌不足");
			me.medals -= cost;
			String coupon = "c" + (++ids);
			me.coupons.add(new String[] { coupon, field(req, "pzid"), lottery ? "0" : "1" });
			return ok(info(me) + "<couponid>" + coupon + "</couponid><prizetime>2026-12-20</prizetime><cstfg>" + cost + "</cstfg>");
		}
		if (cmd.equals("getmycouponv05")) return ok(tickets(me, 1));
		if (cmd.equals("getprizehistoryv05"))
			return ok("<lu><pzc>" + field(req, "issue") + "</pzc><pztime>2026-12-13</pztime><pzdesc>上期大奖</pzdesc><big><li><pzname>金牌大奖</pzname><winids>"
					+ winner() + "</winids></li></big><my>" + tickets(me, me.uid.equals(winner()) ? 1 : 0) + "</my></lu>");
		if (cmd.equals("standardprizeinfov05"))
			return ok("<url>http://portal.example/ule</url><pzc>2</pzc><hotitem>phone,card</hotitem><standpz><pztime>2026-12-20</pztime><aic>1</aic><li><pzid>11</pzid><pzname>邮乐卡</pzname><pznum>10</pznum></li></standpz>");
		if (cmd.equals("getthirdpartcardinfo") || cmd.equals("billtransaction") || cmd.equals("resetcardpassword")) return card(me, cmd, req);
		if (cmd.equals("getgamedownlistv05")) {
			StringBuilder s = new StringBuilder("<headmsg>精彩游戏</headmsg><lu><aic>" + games.size() + "</aic><msg>新游戏</msg>");
			for (String[] g : games)
				s.append("<gi><id>").append(g[0]).append("</id><name>").append(g[1]).append("</name><img>http://download.example/").append(g[2])
						.append(".png</img><downurl>http://download.example/").append(g[2]).append(".apk</downurl><length>").append(files.length("/" + g[2] + ".apk"))
						.append("</length><downcount>").append(reports.stream().filter(r -> r.contains("<action>2</action>") && r.contains("<apkname>" + g[1] + "<")).count())
						.append("</downcount><isfree>1</isfree><sort>").append(g[0]).append("</sort></gi>");
			return ok(s.append("</lu>").toString());
		}
		return fail(1, "未知命令 " + cmd);
	}

	private int singleCost(Player p) {
		return p.singles == 0 ? 0 : COST_SINGLE;
	}

	private static String owed(Player p, int cost) {
		int owe = Math.max(0, cost - p.beans);
		return "<oweg>" + owe + "</oweg><sms>" + (owe + BEANS_PER_SMS - 1) / BEANS_PER_SMS + "</sms>";
	}

	private String welcome(Player me, boolean full) {
		StringBuilder s = new StringBuilder("<ishaspush>1</ishaspush><fee>" + BEANS_PER_SMS + "</fee><greet>"
				+ esc(me.name.isEmpty() ? "欢迎来到游戏大厅!" : "欢迎回来, " + me.name + "!")
				+ "</greet><s>H</s><c>M</c><acts>10661234</acts><actc>JH</actc><fac>3</fac><hasgd>1</hasgd>");
		if (!full) return ok(s.toString());
		String share = Base64.getEncoder().encodeToString(("我在游戏大厅玩得正开心, 快来挑战我! 玩家" + me.uid).getBytes(java.nio.charset.Charset.forName("GBK")));
		s.append("<gdname>精彩游戏</gdname><adv>10010203,00020101</adv><rechadvbinfo>充值送豆</rechadvbinfo><rechadvsinfo>hot</rechadvsinfo>")
				.append("<icon2index>p04</icon2index><share>").append(share).append("</share><rid>r").append(me.uid).append("</rid><prop>1</prop><recharge>2</recharge>")
				.append("<ydacts>10661000</ydacts><ydactc>YD</ydactc><teles>10662000</teles><telec>DX</telec><dxacts>10663000</dxacts><dxactc>DW</dxactc>")
				.append("<ltacts>10664000</ltacts><ltactc>LT</ltactc><pay><upmes>购买豆</upmes><downmes>").append(SMS_PRICE).append("元/条</downmes><bigpage>1</bigpage>")
				.append("<method><id>7</id><price>").append(COST_APPLY).append("</price></method><method><id>9</id><price>").append(SMS_PRICE)
				.append("</price></method><method><id>26</id><price>").append(SHARE_BEANS).append("</price></method></pay>").append(info(me));
		return ok(s.toString());
	}

	private String battleList(Player me) {
		List<Battle> open = new ArrayList<Battle>();
		for (Battle b : battles) if (b.invited.contains(me.uid) && !b.plays.containsValue(me.uid)) open.add(b);
		int mine = 0;
		for (Battle b : battles) if (b.owner.equals(me.uid) || b.plays.containsValue(me.uid)) mine++;
		StringBuilder s = new StringBuilder(info(me) + battleInfo(me, open) + "<headmsg>有" + open.size() + "封战书等你应战</headmsg><utk>来挑战我吧!</utk><wkpzb>"
				+ weeklyPrize() + "</wkpzb><wkpzs>每周一开奖</wkpzs><hasnews>" + (news == null ? "0</hasnews>" : "1</hasnews><news>" + esc(news)
				+ "</news><newsurl>" + newsUrl + "</newsurl>") + "<gamenum>" + games.size() + "</gamenum><mybatnum>" + mine
				+ "</mybatnum><fee>" + BEANS_PER_SMS + "</fee><lu><aic>" + (players.size() - 1) + "</aic>");
		for (Player p : players.values())
			if (p != me) s.append("<iu><vid>").append(p.uid).append("</vid><n>").append(esc(p.name)).append("</n><f>").append(me.friends.contains(p.uid) ? 1 : 0)
					.append("</f><s>").append(p.sex).append("</s></iu>");
		return ok(s.append("</lu>").toString());
	}

	private String battleInfo(Player me, List<Battle> list) {
		StringBuilder s = new StringBuilder("<battleinfo><ac>" + list.size() + "</ac><aic>" + list.size() + "</aic>");
		for (Battle b : list) {
			String win = b.paidOut ? top(b) : null;
			s.append("<lu><btype>").append(b.owner.equals(me.uid) ? 0 : 1).append("</btype><type>1</type><bid>").append(b.bid).append("</bid><bbid>")
					.append(bbidOf(b, me.uid)).append("</bbid><fg>").append(b.invited.size()).append("</fg><fgn>").append(b.invited.size())
					.append("</fgn><bffg>0</bffg><ownname>").append(esc(players.get(b.owner).name)).append("</ownname><ownuid>").append(b.owner)
					.append("</ownuid><winner>").append(win == null ? "" : esc(players.get(win).name)).append("</winner><winuid>").append(win == null ? "" : win)
					.append("</winuid><talk>").append(esc(b.text)).append("</talk><num>").append(b.invited.size() + 1).append("</num><anum>").append(b.plays.size())
					.append("</anum><blt>").append(b.paidOut ? "00:00:00" : "23:59:59").append("</blt><pker><ac>").append(b.scores.size()).append("</ac>");
			for (Map.Entry<String, Integer> e : b.scores.entrySet())
				s.append("<li><uid>").append(e.getKey()).append("</uid><isa>1</isa><s>").append(e.getValue()).append("</s><uname>")
						.append(esc(players.get(e.getKey()).name)).append("</uname></li>");
			s.append("</pker></lu>");
		}
		return s.append("</battleinfo>").toString();
	}

	/** Once the owner and every invited player scored, the best gets a medal per invited player. */
	private void payOut(Battle b) {
		if (b.paidOut || b.scores.size() < b.invited.size() + 1) return;
		b.paidOut = true;
		String win = top(b);
		for (String u : b.scores.keySet()) {
			if (u.equals(win)) players.get(u).wins++;
			else players.get(u).losses++;
		}
		players.get(win).medals += b.invited.size();
	}

	private static String top(Battle b) {
		String best = null;
		for (Map.Entry<String, Integer> e : b.scores.entrySet()) if (best == null || e.getValue() > b.scores.get(best)) best = e.getKey();
		return best;
	}

	private String bbidOf(Battle b, String uid) {
		for (Map.Entry<String, String> e : b.plays.entrySet()) if (e.getValue().equals(uid)) return e.getKey();
		return "0";
	}

	private Battle battle(String bid) {
		for (Battle b : battles) if (b.bid.equals(bid)) return b;
		return null;
	}

	private Battle play(String bbid) {
		for (Battle b : battles) if (b.plays.containsKey(bbid)) return b;
		return null;
	}

	private String standings(Player me) {
		List<Player> ranked = ranked();
		StringBuilder s = new StringBuilder("<self><nickname>" + esc(me.name) + "</nickname><rank>" + rank(me) + "</rank><scoreinfo>最高分</scoreinfo><score>"
				+ Math.max(me.best, 0) + "</score></self><top><topname>单机排行榜</topname>");
		for (int i = 0; i < ranked.size(); i++) {
			Player p = ranked.get(i);
			s.append("<pker><uid>").append(p.uid).append("</uid><name>").append(esc(p.name)).append("</name><levelscore>").append(p.best)
					.append("</levelscore><gender>").append(p.sex).append("</gender><rank>").append(i + 1).append("</rank></pker>");
		}
		return ok(s.append("</top><utalk>谁敢来挑战?</utalk>").toString());
	}

	private List<Player> ranked() {
		List<Player> ranked = new ArrayList<Player>();
		for (Player p : players.values()) if (p.best >= 0) ranked.add(p);
		ranked.sort((a, b) -> b.best - a.best);
		return ranked;
	}

	private int rank(Player me) {
		return ranked().indexOf(me) + 1;
	}

	private String weeklyPrize() {
		return "本周金牌大奖: 手机一部";
	}

	private String winner() {
		List<Player> ranked = ranked();
		return ranked.isEmpty() ? "" : ranked.get(0).uid;
	}

	private String prizes(boolean big) {
		return big ? "<pli><aic>1</aic><lu><pzid>1</pzid><pzname>手机</pzname><pzdesc>金牌大奖</pzdesc><pznum>1</pznum><pzc>12</pzc><pztype>1</pztype><pztime>2026-12-20</pztime><pzcopncst>"
				+ MEDALS_LOTTERY + "</pzcopncst><pzrechagcst>" + MEDALS_EXCHANGE + "</pzrechagcst></lu></pli>"
				: "<stadapz><aic>1</aic><lu><pzid>2</pzid><pzname>话费卡</pzname><pzdesc>10元</pzdesc><pznum>5</pznum><pzc>12</pzc><pztype>0</pztype><pztime>2026-12-20</pztime><pzcst>1</pzcst></lu></stadapz>";
	}

	/** The player's coupons by number; in the history, mul 1 marks a won coupon, those of the big prize's winner. */
	private static String tickets(Player me, int mul) {
		StringBuilder s = new StringBuilder("<aic>" + me.coupons.size() + "</aic>");
		for (String[] c : me.coupons)
			s.append("<li><couponid>").append(c[0]).append("</couponid><num>").append(c[0]).append("</num><mul>").append(mul).append("</mul><time>2026-12-20</time><state>0</state></li>");
		return s.toString();
	}

	/** The mail card is the one bound to the player's mobile. */
	private String card(Player me, String cmd, String req) {
		String mobile = field(req, "mobile");
		if (me.mobile.length() != 11 || !me.mobile.equals(mobile)) return fail(2, "取回密码手机号码有误");
		String card = "<cardid>" + mobile + "</cardid><pwd>" + mobile.substring(7) + "</pwd>";
		if (cmd.equals("billtransaction")) {
			int medals = Integer.parseInt(field(req, "fgnum"));
			if (medals <= 0 || me.medals < medals) return fail(6, "金牌不足");
			me.medals -= medals;
			me.card += medals * YUAN_PER_MEDAL;
			card += "<exchange>" + medals * YUAN_PER_MEDAL + "</exchange><fgnum>" + medals + "</fgnum>";
		}
		return ok(info(me) + card + "<money>" + me.card + "</money><rate>1:" + YUAN_PER_MEDAL + "</rate>");
	}

	private String info(Player p) {
		StringBuilder vp = new StringBuilder();
		for (String m : p.messages) vp.append(vp.length() > 0 ? "|" : "").append(m);
		return "<userinfo><un>" + esc(p.name) + "</un><um>" + p.mobile + "</um><ug>" + p.beans + "</ug><ufg>" + p.medals + "</ufg><us>" + p.sex
				+ "</us><ua>" + esc(p.age) + "</ua><ule>" + Math.max(p.best, 0) + "</ule><ulen>新手</ulen><uiso>" + p.overseas + "</uiso><uqq>" + esc(p.qq)
				+ "</uqq><uadd>" + esc(p.address) + "</uadd><usp>" + p.wins + "</usp><ubp>" + p.losses + "</ubp><vp>" + esc(vp.toString()) + "</vp></userinfo>";
	}

	private static String ok(String body) {
		return "<xml><st>0</st>" + body + "</xml>";
	}

	private static String fail(int st, String msg, String... more) {
		return "<xml><st>" + st + "</st><msginfo>" + esc(msg) + "</msginfo><msg>" + st + "</msg>" + String.join("", more) + "</xml>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String field(String req, String tag) {
		List<String> all = fields(req, tag);
		return all.isEmpty() ? "" : all.get(0);
	}

	private static List<String> fields(String req, String tag) {
		List<String> all = new ArrayList<String>();
		Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + "\\s*>", Pattern.DOTALL).matcher(req);
		while (m.find()) all.add(m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&"));
		return all;
	}
}
