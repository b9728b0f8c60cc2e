package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start (README, "Start"), not a test: surefire runs it only when named (-Dtest=Start). Under Robolectric and
 * against the stand-ins it mounts the SD card, launches the manifest's launcher activity, follows the activities and
 * services started from it, clicks in turn the views whose texts -Dstart.args gives (or taps at "x,y"), and after each
 * step prints the texts on the screen and saves the screen as target/start-N.png (where Robolectric's native graphics
 * has a build for the machine: not on Linux Arm).
 */
@RunWith(Start.Runner.class)
public class Start {
	/** Robolectric with its native graphics, which draws the screenshots, where its library has a build for this machine. */
	public static class Runner extends RobolectricTestRunner {
		static {
			String arch = System.getProperty("os.arch").replace("amd64", "x86_64").replace("arm64", "aarch64");
			if (Runner.class.getResource("/native/linux/" + arch + "/librobolectric-nativeruntime.so") != null) {
				System.setProperty("robolectric.graphicsMode", "NATIVE");
			}
		}

		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}
	}

	private final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private final List<String> screens = new ArrayList<String>();
	private int toasts, starts;

	@Test
	public void start() throws Exception {
		File[] old = new File(System.getProperty("build.dir", "target")).listFiles((dir, name) -> name.matches("start-\\d+\\.png"));
		for (int i = 0; old != null && i < old.length; i++) old[i].delete();
		String args = System.getProperty("start.args", "").trim();
		run(args.isEmpty() ? new String[0] : args.split("\\s+"));
	}

	/** Launches the app, then clicks the given texts (or taps "x,y") in turn; returns the texts of each screen shown. */
	public List<String> run(String... steps) throws Exception {
		GameServerStub game = new GameServerStub();
		StubServer server = new StubServer().host("game-server.example", game).host("api.games.example", game)
				.host("push.example", new PushStub(game)).host("download.example", game.files)
				.host("billing.example", new BillingServerStub()).host("portal.example", new PortalStub())
				.host("log.example", new LogServerStub()).start();
		try {
			// the other games' files on the download host
			game.files.put("/tankduel.apk", new byte[200000]);
			game.files.put("/wordhunt.apk", new byte[100000]);
			Application app = RuntimeEnvironment.getApplication();
			// the phone's SD card
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			show();
			settle();
			// a player on another phone, so that 下战书 has someone to challenge
			game.player("小明");
			show();
			for (String step : steps) {
				click(step);
				settle();
				show();
			}
		} finally {
			server.stop();
		}
		return screens;
	}

	private void follow(Intent intent) throws Exception {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		if (info == null) {
			System.out.println("-- leaves the app: " + intent);
			return;
		}
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		activities.add(Robolectric.buildActivity(type, intent).setup());
	}

	/** Creates the service the intent names once, and hands it each start. */
	private void startService(Intent intent) throws Exception {
		String name = intent.getComponent().getClassName();
		if (!services.containsKey(name)) {
			services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
		}
		services.get(name).withIntent(intent).startCommand(0, ++starts);
	}

	/** Runs the main looper and the activities and services started from it until the screen stays the same. */
	private void settle() throws Exception {
		String last = null;
		for (int i = 0, still = 0; i < 1500 && still < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) follow(next);
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (service != null) startService(service);
			for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(activities)) {
				if (c.get().isFinishing()) {
					c.pause().stop().destroy();
					activities.remove(c);
				}
			}
			String now = texts();
			still = next == null && now.equals(last) && !busy() ? still + 1 : 0;
			last = now;
		}
	}

	/** Whether a thread runs the app's code, such as a download, so that the screen may change yet. */
	private static boolean busy() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().matches("(com\\.norvavel|com\\.rendabex|cn\\.telvebex)\\..*")) return true;
			}
		}
		return false;
	}

	/** The top activity's window and the windows (dialogs) opened after it. */
	private List<View> windows() {
		List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
		View top = activities.get(activities.size() - 1).get().getWindow().getDecorView();
		return new ArrayList<View>(all.subList(Math.max(0, all.indexOf(top)), all.size()));
	}

	private String texts() {
		if (activities.isEmpty()) return "(no activity)";
		StringBuilder b = new StringBuilder(activities.get(activities.size() - 1).get().getClass().getSimpleName() + ":");
		List<View> ws = windows();
		for (View w : ws) collect(w, ws.indexOf(w) > 0 ? b.append(" |") : b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(" [").append(((TextView) v).getText().toString().replace('\n', ' ')).append(']');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
		}
	}

	private void show() throws Exception {
		String text = texts();
		if (ShadowToast.shownToastCount() > toasts) text += " (toast: " + ShadowToast.getTextOfLatestToast() + ")";
		toasts = ShadowToast.shownToastCount();
		screens.add(text);
		System.out.println("== " + screens.size() + " " + text);
		if (activities.isEmpty() || ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) return;
		List<View> ws = windows();
		View base = ws.get(0);
		Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (View w : ws) {
			if (w != base) canvas.drawColor(0x80000000);
			canvas.save();
			canvas.translate((base.getWidth() - w.getWidth()) / 2, (base.getHeight() - w.getHeight()) / 2);
			canvas.clipRect(0, 0, w.getWidth(), w.getHeight());
			w.draw(canvas);
			canvas.restore();
		}
		File png = new File(System.getProperty("build.dir", "target"), "start-" + screens.size() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   " + png);
	}

	/** Clicks the view that shows the text (blanks aside), or taps the top window at "x,y" of the screenshot. */
	private void click(String step) {
		System.out.println("-> " + step);
		List<View> ws = windows();
		View top = ws.get(ws.size() - 1);
		if (step.matches("\\d+,\\d+")) {
			String[] xy = step.split(",");
			float x = Integer.parseInt(xy[0]) - (ws.get(0).getWidth() - top.getWidth()) / 2;
			float y = Integer.parseInt(xy[1]) - (ws.get(0).getHeight() - top.getHeight()) / 2;
			long t = SystemClock.uptimeMillis();
			top.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			top.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
			return;
		}
		for (int i = ws.size() - 1; i >= 0; i--) {
			if (press(ws.get(i), step.replaceAll("\\s", ""))) return;
		}
		throw new AssertionError("nothing to click shows \"" + step + "\" on " + texts());
	}

	/** Clicks the first view showing the text that is, or lies in, something to click. */
	private static boolean press(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return false;
		if (v instanceof TextView && ((TextView) v).getText().toString().replaceAll("\\s", "").equals(text)) {
			for (View a = v; a != null; a = a.getParent() instanceof View ? (View) a.getParent() : null) {
				if (a.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) a.getParent();
					int position = list.getPositionForView(a);
					list.performItemClick(a, position, list.getItemIdAtPosition(position));
					return true;
				}
				if (a.hasOnClickListeners()) {
					a.performClick();
					return true;
				}
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (press(((ViewGroup) v).getChildAt(i), text)) return true;
		}
		return false;
	}
}
