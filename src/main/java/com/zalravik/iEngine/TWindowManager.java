package com.zalravik.iEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the screen, the root of the window tree, and walks the tree each frame: animates and
 * draws what is visible and hands touches to the topmost window that takes them.
 */
public class TWindowManager
{
	private final TWindow screen = new TWindow();
	private TWindow captured = null;



	public TWindowManager(int width, int height)
	{
		screen.SetWindowSize(width, height);
	}

	public TWindow GetScreen()
	{
		return screen;
	}



	//------------------------------------------------------------------------------


	/**
	 * Windows in drawing order (a parent before its children), visible ones only.
	 */
	private static void Collect(TWindow window, List<TWindow> out)
	{
		for (TWindow child : window.GetChildren())
			if (child.IsEnabled())
			{
				out.add(child);
				Collect(child, out);
			}
	}

	public void Animate()
	{
		List<TWindow> windows = new ArrayList<>();
		Collect(screen, windows);
		// A callback may destroy or disable windows further on.
		for (TWindow w : windows)
			if (w.IsVisible())
				w.OnTaskAnimate();
	}

	public void Draw()
	{
		List<TWindow> windows = new ArrayList<>();
		Collect(screen, windows);
		for (TWindow w : windows)
			w.Draw();
	}



	//------------------------------------------------------------------------------


	private static TPoint Local(TWindow w, TPoint p)
	{
		TPoint s = w.GetScreenPos();
		return new TPoint(p.x - s.x, p.y - s.y);
	}

	public void MouseDown(TPoint p)
	{
		captured = null;
		List<TWindow> windows = new ArrayList<>();
		Collect(screen, windows);
		// The topmost modal window takes every click while it is up.
		TWindow modal = null;
		for (TWindow w : windows)
			if (w.IsModal())
				modal = w;
		if (modal != null)
		{
			windows.clear();
			windows.add(modal);
			Collect(modal, windows);
		}
		for (int i = windows.size() - 1; i >= 0; i--)
		{
			TWindow w = windows.get(i);
			if (!w.GetScreenRect().Contains(p))
				continue;
			if (w.OnMouseDown(Local(w, p)))
			{
				captured = w;
				return;
			}
			if (w.IsOpaque())
				return;
		}
	}

	public void MouseMove(TPoint p)
	{
		if (captured != null)
			captured.OnMouseMove(Local(captured, p));
	}

	public void MouseUp(TPoint p)
	{
		TWindow w = captured;
		captured = null;
		if (w != null)
			w.OnMouseUp(Local(w, p));
	}
}
