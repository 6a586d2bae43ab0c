/*
 * Stand-in for the phone: the device that runs the app. It is not part of the app.
 * It starts the stand-in servers (stubs/server) on 127.0.0.1, lets Robolectric build the
 * application and launch the manifest's launcher activity as a phone would, then reads typed lines
 * (from the file named by -Ddriver.commands, which stubs/run-app fills from standard input) and
 * does what a person's finger and eyes would. The commands are listed in README.md.
 */
package stubs.device;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneDriver {

	private ActivityController<? extends Activity> controller;
	/**
	 * The activity an earlier launch in this JVM left open (a test ends without closing the app).
	 * The app's singletons outlive it, as they would in a phone's process, so the phone closes it
	 * before launching the app again, as a person closing the app would.
	 */
	private static ActivityController<? extends Activity> open;

	@Test
	public void run() throws Exception {
		launch();
		String file = System.getProperty("driver.commands");
		BufferedReader in = new BufferedReader(file == null || file.isEmpty()
				? new InputStreamReader(System.in) : new FileReader(file));
		for (String line; (line = in.readLine()) != null; ) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			System.out.println("> " + line);
			try {
				if (!command(line)) break;
			} catch (Exception e) {
				System.out.println("! " + e);
			}
		}
		controller.pause().stop().destroy();
	}

	/** Starts the stand-in servers and the launcher activity, as the phone's launcher would. */
	public Activity launch() throws Exception {
		if (open != null && !open.get().isDestroyed()) open.pause().stop().destroy();
		// a phone's VM says so: libraries such as Retrofit then answer on the main thread, as on a phone
		System.setProperty("java.vm.name", "Dalvik");
		stubs.server.StandInServers.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, PackageManager.MATCH_ALL);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
		newProcess(app.getPackageName(), launcher.getName());
		// on a phone, making a WebView lets CookieSyncManager.getInstance() answer; Robolectric's
		// WebView does not, so the phone's web view system is set up here once
		android.webkit.CookieSyncManager.createInstance(app);
		// the phone has an accelerometer (the app's orientation sensor and the turn command use it)
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// the phone has been on for a while before the app is opened
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		controller = Robolectric.buildActivity(launcher, launch).create().start().resume().visible();
		open = controller;
		settle(500);
		return controller.get();
	}

	/**
	 * The app's static fields as a new process has them: null, numbers and texts, taken before the
	 * first launch in this JVM; objects set by the application itself (created anew each launch)
	 * are left out.
	 */
	private static Map<Field, Object> freshStatics;

	/**
	 * A phone opens the app in a new process. Here the app's classes outlive a launch (several
	 * launches run in one JVM), so their static fields, such as the singletons holding the last
	 * launch's activity, price-stream connection and session, are put back as a new process has
	 * them, and what the last launch held open (its price-stream connection, its session timer) is
 * closed or stopped with it.
	 */
	private static void newProcess(String appPackage, String launcher) throws Exception {
		ClassLoader loader = PhoneDriver.class.getClassLoader();
		if (freshStatics == null) {
			freshStatics = new HashMap<>();
			// the app's own classes: the class folder that holds its launcher activity
			String dir = appPackage.replace('.', '/');
			Path root = Paths.get(loader.getResource(launcher.replace('.', '/') + ".class").toURI());
			for (String ignored : launcher.split("\\.")) root = root.getParent();
			List<Path> files;
			try (Stream<Path> walk = Files.walk(root.resolve(dir))) {
				files = walk.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
			}
			for (Path f : files) {
				String name = root.relativize(f).toString().replace('/', '.').replaceAll("\\.class$", "");
				try {
					for (Field field : Class.forName(name, true, loader).getDeclaredFields()) {
						int m = field.getModifiers();
						if (!Modifier.isStatic(m) || Modifier.isFinal(m)) continue;
						field.setAccessible(true);
						Object v = field.get(null);
						if (v == null || v instanceof Number || v instanceof Boolean || v instanceof String) freshStatics.put(field, v);
					}
				} catch (Throwable e) {
					// a class the build leaves out, or one that cannot load here: nothing to put back
				}
			}
			return;
		}
		for (Map.Entry<Field, Object> e : freshStatics.entrySet()) {
			Object last = e.getKey().get(null);
			if (last != null && last != e.getValue()) {
				for (String end : new String[] {"close", "stop"}) {
					try {
						Method m = last.getClass().getMethod(end);
						if (m.getDeclaringClass().getName().startsWith(appPackage)) m.invoke(last);
					} catch (Exception ignored) {
						// nothing held open, or it was already closed: the process is gone either way
					}
				}
			}
			e.getKey().set(null, e.getValue());
		}
	}

	/** Does one typed command; false for quit. */
	public boolean command(String line) throws Exception {
		String[] w = line.trim().split("\\s+", 3);
		String rest = line.trim().substring(w[0].length()).trim();
		switch (w[0]) {
			case "tap": tap(rest); settle(300); break;
			case "press": touch(target(rest), rest, ViewConfiguration.getLongPressTimeout() + 300); settle(300); break;
			case "type": ((TextView) view(w[1])).setText(w.length > 2 ? w[2] : ""); settle(100); break;
			case "key": key(w[1]); settle(300); break;
			case "row": row(rest); settle(300); break;
			case "scroll": scroll(w[1], Integer.parseInt(w[2])); settle(300); break;
			case "pull": pull(w[1]); break;
			case "swipe": swipe(w[1], w[2].equals("left")); settle(1000); break;
			case "back": back(); settle(300); break;
			case "turn": turn(w[1].startsWith("land")); settle(300); break;
			case "network": network(w[1].equals("up")); settle(300); break;
			case "push": push(rest); settle(300); break;
			case "wait": settle(w.length > 1 ? Long.parseLong(w[1]) : 1000); break;
			case "texts": texts(); break;
			case "shot": shot(w.length > 1 ? w[1] : "target/screen.png"); break;
			case "quit": return false;
			default: System.out.println("! unknown command " + w[0]);
		}
		return true;
	}

	/**
	 * Lets time pass: runs the main looper with its clock moving as the wall clock does, and gives
	 * background work (HTTP, stream) time to answer.
	 */
	public void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			frame();
			for (; toastsShown < ShadowToast.shownToastCount(); toastsShown = ShadowToast.shownToastCount())
				toasts.add(ShadowToast.getTextOfLatestToast());
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Bitmap frameBuffer;

	/**
	 * Draws each window once, as the phone's screen does every frame, so that what moves on draw
	 * (a pager's or list's scroll after a tap) gets where it goes.
	 */
	private void frame() {
		for (View r : roots()) {
			if (r.getWidth() <= 0 || r.getHeight() <= 0) continue;
			if (frameBuffer == null || frameBuffer.getWidth() < r.getWidth() || frameBuffer.getHeight() < r.getHeight())
				frameBuffer = Bitmap.createBitmap(r.getWidth(), r.getHeight(), Bitmap.Config.ARGB_8888);
			try {
				r.draw(new Canvas(frameBuffer));
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/** The windows on screen, the newest (a dialog over the activity) first. */
	public List<View> roots() {
		WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
		List<View> roots = new ArrayList<>();
		for (String name : wm.getViewRootNames()) {
			View root = wm.getRootView(name);
			if (root != null && root.isShown()) roots.add(0, root);
		}
		return roots;
	}

	/** The shown view with that id name, in the newest window that has one. */
	public View view(String idName) {
		int id = id(idName);
		for (View root : roots()) {
			View v = find(root, id);
			if (v != null) return v;
		}
		throw new IllegalArgumentException("no view on screen with id " + idName);
	}

	/**
	 * Finds a shown view with the id, so that a hidden screen behind the top one is skipped, and so
	 * is a child laid out wholly beside its parent's visible width (a pager's pages other than the
	 * current one), which no finger can reach.
	 */
	private static View find(View v, int id) {
		if (!v.isShown()) return null;
		if (v.getId() == id) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View c = g.getChildAt(i);
				if (beside(c)) continue;
				View f = find(c, id);
				if (f != null) return f;
			}
		}
		return null;
	}

	/**
	 * What a command points at: "ID N" is row N (from 0, as the adapter counts) of the list or grid
	 * ID and "ID N CHILD" the view CHILD inside that row; "ID" is the shown view with that id name;
	 * anything else is the view on screen showing that text (the whole text first, then a part of a
	 * longer one, such as a link), or named by it (a button that shows a picture).
	 */
	public View target(String what) {
		String[] w = what.split("\\s+");
		if (w.length >= 2 && w.length <= 3 && w[1].matches("\\d+") && id(w[0]) != 0) {
			ViewGroup list = (ViewGroup) view(w[0]);
			View row = list.getChildAt(Integer.parseInt(w[1]) - (list instanceof AdapterView ? ((AdapterView<?>) list).getFirstVisiblePosition() : 0));
			if (row == null) throw new IllegalArgumentException("row " + w[1] + " of " + w[0] + " is not on screen (scroll " + w[0] + " " + w[1] + " brings it)");
			return w.length == 2 ? row : row.findViewById(id(w[2]));
		}
		if (id(what) != 0) {
			try {
				return view(what);
			} catch (IllegalArgumentException notShown) {
				// no view of that id on screen: it may be a text
			}
		}
		for (boolean whole : new boolean[] {true, false})
			for (View root : roots()) {
				View v = showing(root, what, whole);
				if (v != null) return v;
			}
		throw new IllegalArgumentException("nothing on screen with the id or text " + what);
	}

	private static int id(String idName) {
		Context app = RuntimeEnvironment.getApplication();
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		return id != 0 ? id : app.getResources().getIdentifier(idName, "id", "android");
	}

	/** The first view inside the window's visible part that shows (or is named by) the text. */
	private static View showing(View v, String text, boolean whole) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return null;
		CharSequence shown = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
		if (shown != null && (whole ? text.contentEquals(shown) : shown.toString().contains(text))) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = showing(((ViewGroup) v).getChildAt(i), text, whole);
				if (f != null) return f;
			}
		return null;
	}

	/**
	 * A tap: a view that takes clicks (its own listener, a check box) takes it; a text with links,
	 * or a view that takes no clicks, gets the finger's touch there, which its text or its parents handle.
	 */
	private void tap(String what) throws InterruptedException {
		View v = target(what);
		boolean links = v instanceof TextView && ((TextView) v).getMovementMethod() != null;
		if (v.hasOnClickListeners() || v.isClickable() && !links) v.performClick();
		else touch(v, what, 0);
	}

	/**
	 * A finger on the view's visible part (on the text itself, where the view shows it inside a
	 * longer text), lifted after hold milliseconds. The touch goes to the view's window, which
	 * hands it to whatever is there, as the screen does.
	 */
	private void touch(View v, String text, long hold) throws InterruptedException {
		Rect r = new Rect();
		v.getGlobalVisibleRect(r);
		float x = r.exactCenterX(), y = r.exactCenterY();
		int at = v instanceof TextView ? ((TextView) v).getText().toString().indexOf(text) : -1;
		if (at >= 0 && ((TextView) v).getLayout() != null) {
			TextView t = (TextView) v;
			Layout l = t.getLayout();
			int middle = at + text.length() / 2, line = l.getLineForOffset(middle);
			int[] origin = new int[2];
			v.getLocationInWindow(origin);
			x = origin[0] + t.getTotalPaddingLeft() - t.getScrollX() + l.getPrimaryHorizontal(middle);
			y = origin[1] + t.getTotalPaddingTop() - t.getScrollY() + (l.getLineTop(line) + l.getLineBottom(line)) / 2f;
		}
		View window = v.getRootView();
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		settle(hold);
		// a window that opened over the finger (a long press's menu) took the focus: lifting the
		// finger no longer taps what was under it
		int up = roots().get(0) == window ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL;
		window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), up, x, y, 0));
	}

	/** A child laid out wholly beside its parent's visible width (a pager's other pages): no finger or eye reaches it. */
	private static boolean beside(View c) {
		if (!(c.getParent() instanceof ViewGroup)) return false;
		ViewGroup g = (ViewGroup) c.getParent();
		return g.getWidth() > 0 && c.getWidth() > 0 && (c.getRight() <= g.getScrollX() || c.getLeft() >= g.getScrollX() + g.getWidth());
	}

	/**
	 * Picks a row: a row that takes taps itself (a list dialog's radio button) is tapped, any other
	 * is picked through its list, as a finger on it would be; "ID N CHILD" taps the view inside the row.
	 */
	private void row(String what) throws InterruptedException {
		String[] w = what.split("\\s+");
		View row = target(what), list = view(w[0]);
		if (w.length > 2) tap(what);
		else if (row.hasOnClickListeners() || !(list instanceof AdapterView)) row.performClick();
		else {
			AdapterView<?> a = (AdapterView<?>) list;
			int position = Integer.parseInt(w[1]);
			a.performItemClick(row, position, a.getAdapter().getItemId(position));
		}
	}

	/** Drags the list down from its top and lets go; a list that refreshes starts loading. */
	private void pull(String idName) throws InterruptedException {
		drag(view(idName), 100, 20, 100, 400);
	}

	/**
	 * A finger on the view that moves from one spot to another in ten steps, rests there and is
	 * lifted, so that the view scrolls by the distance moved and is not flung on.
	 */
	private void drag(View v, float fromX, float fromY, float toX, float toY) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
		settle(200);
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/**
	 * Drags the list, as a finger does, until row n (from 0) is wholly on screen, or as far as it
	 * goes: the list scrolls itself and tells its scroll listener, which may load more rows.
	 */
	private void scroll(String idName, int n) throws InterruptedException {
		AbsListView l = (AbsListView) view(idName);
		float x = l.getWidth() / 2f, middle = l.getHeight() / 2f;
		for (int tries = 0; tries < 100; tries++) {
			if (n >= l.getCount()) throw new IllegalArgumentException(idName + " has " + l.getCount() + " rows (0 to " + (l.getCount() - 1) + ")");
			View row = l.getChildAt(n - l.getFirstVisiblePosition());
			// a row off screen: half the list's height towards it; a row partly shown: the part hidden,
			// its top first; the list moves by what the finger moves past the touch slop
			float by = row == null ? (n < l.getFirstVisiblePosition() ? middle : -middle)
					: row.getTop() < 0 ? -row.getTop() : row.getBottom() > l.getHeight() ? Math.max(l.getHeight() - row.getBottom(), -row.getTop()) : 0;
			if (by == 0) return;
			by += Math.signum(by) * ViewConfiguration.get(l.getContext()).getScaledTouchSlop();
			int first = l.getFirstVisiblePosition(), top = l.getChildAt(0).getTop();
			drag(l, x, middle - by / 2, x, middle + by / 2);
			if (l.getFirstVisiblePosition() == first && l.getChildAt(0).getTop() == top) break;
		}
		if (l.getChildAt(n - l.getFirstVisiblePosition()) == null) throw new IllegalArgumentException("row " + n + " of " + idName + " cannot be brought on screen");
	}

	/** A finger across the pager: "left" moves on to the next page, "right" back to the one before. */
	private void swipe(String idName, boolean left) throws InterruptedException {
		View pager = view(idName);
		float y = pager.getHeight() / 2f, from = pager.getWidth() * (left ? 0.85f : 0.15f);
		drag(pager, from, y, pager.getWidth() - from, y);
	}

	/**
	 * The keyboard's action key (search, go, done) in the field: the keyboard asks the field which
	 * action it takes and hands that action back through the field's input connection.
	 */
	private void key(String idName) {
		EditorInfo info = new EditorInfo();
		view(idName).onCreateInputConnection(info).performEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
	}

	/** The back key goes to the window on top: a dialog or menu over the activity takes it first. */
	private void back() {
		View top = roots().get(0);
		if (top == controller.get().getWindow().getDecorView()) {
			controller.get().onBackPressed();
			return;
		}
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Tilts the phone: the accelerometer reads gravity along x when sideways, along y when upright. */
	private void turn(boolean landscape) throws Exception {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadow = shadowOf(sm);
		float[] gravity = landscape ? new float[] {-9.8f, 0f, 0f} : new float[] {0f, 9.8f, 0f};
		SensorEvent event = SensorEventBuilder.newBuilder().setValues(gravity)
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).build();
		shadow.sendSensorEventToListeners(event);
	}

	private void network(boolean up) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setActiveNetworkInfo(up ? info : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Delivers a push data message (key=value pairs) to the app's messaging service. */
	private void push(String pairs) throws Exception {
		java.util.Map<String, String> data = new java.util.HashMap<>();
		for (String kv : pairs.split("\\s+")) {
			int eq = kv.indexOf('=');
			if (eq > 0) data.put(kv.substring(0, eq), kv.substring(eq + 1).replace('_', ' '));
		}
		Class<?> service = Class.forName("com.norvatra.activities.fcm.MyFirebaseMessagingService");
		Object s = Robolectric.buildService(service.asSubclass(android.app.Service.class)).create().get();
		service.getMethod("onMessageReceived", com.google.firebase.messaging.RemoteMessage.class)
				.invoke(s, new com.google.firebase.messaging.RemoteMessage(data));
	}

	/** The toasts shown since the texts were last printed, and how many the phone has shown. */
	private final List<String> toasts = new ArrayList<>();
	private int toastsShown;

	private void texts() {
		System.out.print(screenTexts());
		toasts.clear();
	}

	/**
	 * The texts on screen, a line each with its view's id name; what each web view holds; the
	 * toasts shown since the texts were last printed; the notifications posted.
	 */
	public String screenTexts() {
		StringBuilder out = new StringBuilder();
		for (View root : roots()) print(root, out);
		for (String toast : toasts) out.append("  (toast) ").append(toast).append('\n');
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			out.append("  (notification) ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ")
					.append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
		return out.toString();
	}

	private static void print(View v, StringBuilder out) {
		if (!v.isShown() || beside(v)) return;
		if (v instanceof WebView && Shadow.extract(v) instanceof PhoneWebView) {
			PhoneWebView web = Shadow.extract(v);
			out.append("  [").append(name(v)).append("] (web page) ").append(web.page);
			if (web.script != null) out.append(" (script) ").append(web.script.length() > 100 ? web.script.substring(0, 100) + "..." : web.script);
			out.append('\n');
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.append("  [").append(name(v)).append("] ").append(t.toString().replace('\n', ' ')).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), out);
		}
	}

	/** The view's id name, or "-" for a view without an id. */
	private static String name(View v) {
		return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
	}

	/** Draws each window on screen, bottom first, into one picture and saves it as a PNG. */
	private void shot(String path) throws Exception {
		View decor = controller.get().getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		List<View> roots = roots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View r = roots.get(i);
			int[] at = new int[2];
			r.getLocationOnScreen(at);
			canvas.save();
			canvas.translate(at[0], at[1]);
			r.draw(canvas);
			canvas.restore();
		}
		try (OutputStream out = new FileOutputStream(path)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + path);
	}

	/**
	 * The phone's web view: it loads each page the app asks for and, once loaded, tells the app's
	 * WebViewClient that the page has started and finished, as a phone's does; a javascript: address
	 * runs a script in the page that is there and loads nothing. The last page and script are kept,
	 * so that texts can say what the web view holds. Registered in robolectric.properties.
	 */
	@Implements(WebView.class)
	public static class PhoneWebView extends ShadowWebView {
		@RealObject
		private WebView real;
		public String page;
		public String script;

		@Implementation
		@Override
		protected void loadUrl(String url, Map<String, String> headers) {
			super.loadUrl(url, headers);
			if (url.startsWith("javascript:")) {
				script = url;
				return;
			}
			page = url;
			script = null;
			new Handler(Looper.getMainLooper()).post(() -> {
				WebViewClient client = getWebViewClient();
				if (client == null || !url.equals(page) || !real.isAttachedToWindow() || wasDestroyCalled()) return;
				client.onPageStarted(real, url, null);
				client.onPageFinished(real, url);
			});
		}
	}
}
