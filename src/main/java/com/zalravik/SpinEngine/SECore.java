package com.zalravik.SpinEngine;

import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TXmlNode;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The engine's core: start and stop of the game, the frame, the window tree's entry points,
 * delayed events, the activity clock, texts and number formatting.
 */
public class SECore
{
	/**
	 * Milliseconds a frame.
	 */
	public static final int FRAME_DELAY = 20;

	/**
	 * Every random draw of the engine comes from here; a test may put a seeded one in.
	 */
	public static Random RandomSource = new Random();

	/**
	 * The window that runs the global events each frame; it stays on the screen.
	 */
	public static CSEWindow GlobalTimer = null;

	private static TPlatform platform = null;
	private static CSEEvent onLoad = null;
	private static CSEEvent onUnload = null;
	private static boolean loaded = false;
	private static boolean paused = false;
	private static long lastActivity = 0;
	private static Map<String, String> strings = null;
	private static final List<GlobalEvent> globalEvents = new ArrayList<>();



	//------------------------------------------------------------------------------
	// Event types


	public static abstract class CSEEvent
	{
		public abstract void Process();
	}

	public static abstract class CSEMouseEvent
	{
		public abstract void Process(TPoint local, boolean handled);
	}

	public static abstract class CSEReelEvent
	{
		public abstract void Process(int reel);
	}

	public static abstract class CSESymbolEvent
	{
		public abstract boolean Process(int apparitions, FloatPtr winnings);
	}

	public static abstract class CSEWindowEvent
	{
		public abstract void Process(TWindow window, Object caller);
	}

	public static abstract class CSEEmitterEvent
	{
		public abstract void Process(CSEEmitter emitter);
	}

	/**
	 * new FncPointer&lt;T&gt;() {}.GetInstance() makes a new T, the type argument of the
	 * anonymous subclass.
	 */
	public static abstract class FncPointer<T extends CSEEvent>
	{
		@SuppressWarnings("unchecked")
		public T GetInstance()
		{
			try
			{
				ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
				return ((Class<T>) type.getActualTypeArguments()[0]).getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	public static class LongPtr
	{
		public long value;

		public LongPtr()
		{
		}
	}

	public static class FloatPtr
	{
		public float value;

		public FloatPtr()
		{
		}

		public FloatPtr(float value)
		{
			this.value = value;
		}
	}

	private static class GlobalEvent
	{
		CSEEvent event;
		long due;
		int delay;
		boolean repeat;
	}



	//------------------------------------------------------------------------------
	// Start, frame and end


	/**
	 * The load event runs once the view has a size, the unload event when the activity closes.
	 */
	public static void Initialize(TPlatform platform, String title, int width, int height, boolean fullScreen,
			CSEEvent load, CSEEvent unload)
	{
		SECore.platform = platform;
		onLoad = load;
		onUnload = unload;
		loaded = false;
		paused = false;
		globalEvents.clear();
		lastActivity = platform.Timer();
		// A new start plays with both channels on and nothing left over from an earlier run.
		SESound.StopAllMusic();
		SESound.EnableSounds(true);
		SESound.EnableMusic(true);
		AppDelegate.GetInstance().setTitle(title);
		GlobalTimer = CREATE_GAME_WINDOW("GlobalTimer", new CSEWindow()
		{
			@Override
			public boolean OnTaskAnimate()
			{
				RunGlobalEvents();
				return true;
			}
		}, true);
	}

	public static void Load()
	{
		if (!loaded && onLoad != null)
		{
			loaded = true;
			onLoad.Process();
		}
	}

	public static void Unload()
	{
		if (loaded && onUnload != null)
		{
			loaded = false;
			onUnload.Process();
		}
	}

	/**
	 * One frame: animates every visible window (the GlobalTimer runs the due events).
	 */
	public static void Frame()
	{
		if (loaded && !paused)
			platform.GetWindowManager().Animate();
	}

	/**
	 * Draws the window tree into the renderer's back buffer and shows it.
	 */
	public static void ForceDraw()
	{
		if (platform == null)
			return;
		TRenderer renderer = TRenderer.GetInstance();
		renderer.BeginDraw(true);
		renderer.Begin2d();
		platform.GetWindowManager().Draw();
		renderer.End2d();
		renderer.EndDraw(true);
		if (AppView.GetInstance() != null)
			AppView.GetInstance().invalidate();
	}

	/**
	 * Stops or restarts the frame's animation.
	 */
	public static void Pause()
	{
		paused = !paused;
	}



	//------------------------------------------------------------------------------
	// The window tree


	public static TWindow GetScreen()
	{
		return platform.GetWindowManager().GetScreen();
	}

	public static <T extends TWindow> T CREATE_GAME_WINDOW(String name, T window, boolean adopt)
	{
		if (adopt)
			AdoptChild(window);
		return window;
	}

	public static <T extends TWindow> T CREATE_ORPHAN_GAME_WINDOW(String name, T window)
	{
		return CREATE_GAME_WINDOW(name, window, false);
	}

	public static void AdoptChild(TWindow window)
	{
		GetScreen().AdoptChild(window);
	}

	public static void AdoptChild(TWindow window, boolean onTop)
	{
		AdoptChild(window);
	}

	public static void DestroyGameWindow(TWindow window)
	{
		if (window == null)
			return;
		if (window.GetParent() != null)
			window.GetParent().RemoveChild(window);
		OnDestroy(window);
	}

	private static void OnDestroy(TWindow window)
	{
		if (window instanceof CSEWindow)
			((CSEWindow) window).OnDestroy();
		for (TWindow child : new ArrayList<>(window.GetChildren()))
			OnDestroy(child);
	}

	/**
	 * True while the window hangs anywhere under the screen.
	 */
	public static boolean IsChild(TWindow window)
	{
		return window != null && window.IsOnScreen();
	}



	//------------------------------------------------------------------------------
	// Global events and the activity clock


	public static void RegisterGlobalEvent(CSEEvent event, int delay, boolean repeat)
	{
		GlobalEvent e = new GlobalEvent();
		e.event = event;
		e.delay = delay;
		e.repeat = repeat;
		e.due = platform.Timer() + delay;
		globalEvents.add(e);
	}

	public static void EmptyGlobalEvents()
	{
		globalEvents.clear();
	}

	private static void RunGlobalEvents()
	{
		long now = platform.Timer();
		for (GlobalEvent e : new ArrayList<>(globalEvents))
		{
			if (e.due > now || !globalEvents.contains(e))
				continue;
			if (e.repeat)
				e.due = now + e.delay;
			else
				globalEvents.remove(e);
			e.event.Process();
		}
	}

	public static void ResetActivityTimer()
	{
		lastActivity = platform.Timer();
	}

	public static long GetTimeSinceLastActivity()
	{
		return platform.Timer() - lastActivity;
	}



	//------------------------------------------------------------------------------
	// Texts, numbers and chance


	/**
	 * The text of assets/strings.xml (&lt;string name="…" value="…"/&gt;) under the key, or the
	 * key itself when there is none.
	 */
	public static String GET_STRING(String key)
	{
		if (strings == null)
		{
			strings = new HashMap<>();
			TXmlNode root = new TXmlNode();
			if (root.ParseFile("strings.xml"))
			{
				TXmlNode list = root.GetNextChild();
				for (TXmlNode s = list.GetNextChild(); s != null; s = list.GetNextChild())
					strings.put(s.GetAttribute("name"), s.GetAttribute("value"));
			}
		}
		String value = strings.get(key);
		return value != null ? value : key;
	}

	/**
	 * A number with thousands separators and that many decimals: 1234.5 gives "1,234.50".
	 */
	public static String FormatString(double value, int decimals)
	{
		return String.format(Locale.US, "%,." + decimals + "f", value);
	}

	/**
	 * Formats a number given as text (separators allowed); other text comes back as it is.
	 */
	public static String FormatString(String value, int decimals)
	{
		try
		{
			return FormatString(Double.parseDouble(value.replace(",", "")), decimals);
		}
		catch (NumberFormatException e)
		{
			return value;
		}
	}

	/**
	 * A random float in [0, max).
	 */
	public static float RANDOM(float max)
	{
		return RandomSource.nextFloat() * max;
	}
}
