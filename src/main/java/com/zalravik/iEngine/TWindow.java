package com.zalravik.iEngine;

import com.zalravik.SpinEngine.CSEWindowSpider;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the window tree: a parent, children in drawing order (the last one on top) and
 * bounds relative to the parent.
 */
public class TWindow
{
	private TWindow parent = null;
	private final List<TWindow> children = new ArrayList<>();
	private int x, y, width, height;
	private boolean enabled = true;
	private boolean modal = false;
	private boolean opaque = false;



	//------------------------------------------------------------------------------


	public TWindow GetParent()
	{
		return parent;
	}

	public List<TWindow> GetChildren()
	{
		return children;
	}

	/**
	 * Moves the child from its old parent to the top of this one.
	 */
	public void AdoptChild(TWindow child)
	{
		if (child == null || child == this)
			return;
		if (child.parent != null)
			child.parent.RemoveChild(child);
		child.parent = this;
		children.add(child);
	}

	public void RemoveChild(TWindow child)
	{
		if (children.remove(child))
			child.parent = null;
	}

	public boolean Equals(TWindow window)
	{
		return this == window;
	}

	/**
	 * Runs the spider on each child, over a copy since the callback may destroy windows.
	 */
	public void ForEachChild(CSEWindowSpider spider, boolean recursive)
	{
		for (TWindow child : new ArrayList<>(children))
		{
			spider.OnProcess.Process(child, spider.Caller);
			if (recursive)
				child.ForEachChild(spider, true);
		}
	}



	//------------------------------------------------------------------------------


	public TPoint GetWindowPos()
	{
		return new TPoint(x, y);
	}

	public void SetWindowPos(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public int GetWidth()
	{
		return width;
	}

	public int GetHeight()
	{
		return height;
	}

	public void SetWindowSize(int w, int h)
	{
		width = w;
		height = h;
	}

	public TPoint GetScreenPos()
	{
		TPoint p = GetWindowPos();
		for (TWindow w = parent; w != null; w = w.parent)
		{
			p.x += w.x;
			p.y += w.y;
		}
		return p;
	}

	public TRect GetScreenRect()
	{
		TPoint p = GetScreenPos();
		return new TRect(p.x, p.y, p.x + width, p.y + height);
	}

	/**
	 * True while the window hangs anywhere under the screen root.
	 */
	public boolean IsOnScreen()
	{
		TWindow screen = TPlatform.GetInstance().GetWindowManager().GetScreen();
		TWindow w = this;
		while (w != null && w != screen)
			w = w.parent;
		return w != null;
	}

	/**
	 * Enabled, with every ancestor enabled, and on the screen.
	 */
	public boolean IsVisible()
	{
		for (TWindow w = this; w != null; w = w.parent)
			if (!w.enabled)
				return false;
		return IsOnScreen();
	}



	//------------------------------------------------------------------------------


	public void Enable()
	{
		enabled = true;
	}

	public void Disable()
	{
		enabled = false;
	}

	public boolean IsEnabled()
	{
		return enabled;
	}

	public void SetModal(boolean value)
	{
		modal = value;
	}

	public boolean IsModal()
	{
		return modal;
	}

	public void SetOpaque(boolean value)
	{
		opaque = value;
	}

	public boolean IsOpaque()
	{
		return opaque;
	}



	//------------------------------------------------------------------------------
	// Called by the window manager


	public boolean OnTaskAnimate()
	{
		return true;
	}

	public void Draw()
	{
	}

	public boolean OnMouseDown(TPoint local)
	{
		return false;
	}

	public void OnMouseMove(TPoint local)
	{
	}

	public void OnMouseUp(TPoint local)
	{
	}
}
