package com.zalravik.SpinEngine;

import android.graphics.Canvas;

import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TWindow;

//------------------------------------------------------------------------------
/**
 * A container window that slides in and out along one axis. What it holds is adopted by the
 * caller and moves with it, since child positions are relative. It can also dim everything
 * drawn behind it (FadeBackground), remove itself after sliding out (SetAutoDelete) or after
 * a while (SetAutoExpireInterval).
 */
public class CSEDialog extends CSEWindow
{
	/**
	 * The axis and the side a dialog comes from. The default is Dialog_LeftToRight: the exit
	 * dialog gives no direction and moves from x -382 to x 209.
	 */
	public enum DialogDirection
	{
		Dialog_LeftToRight(0),
		Dialog_RightToLeft(1),
		Dialog_TopToBottom(2),
		Dialog_BottomToTop(3);

		private final int intValue;

		DialogDirection(int value)
		{
			intValue = value;
		}

		public int getValue()
		{
			return intValue;
		}

		/**
		 * Values out of range give Dialog_LeftToRight.
		 */
		public static DialogDirection forValue(int value)
		{
			for (DialogDirection d : values())
				if (d.intValue == value)
					return d;
			return Dialog_LeftToRight;
		}
	}

	/**
	 * Pixels a frame when SetPopupSpeed was not called (the falling wildcards rely on it).
	 */
	protected static final int DEFAULT_POPUP_SPEED = 20;

	/**
	 * Brightness change a frame when SetFadeSpeed was not called.
	 */
	protected static final float DEFAULT_FADE_SPEED = 0.05f;

	private static final int TRANSITION_NONE = 0;
	private static final int TRANSITION_IN = 1;
	private static final int TRANSITION_OUT = 2;

	private DialogDirection direction = DialogDirection.Dialog_LeftToRight;
	private float targetCoordinate = 0.0f;
	private float startCoordinate = 0.0f;
	private boolean hasStart = false;
	private float currentCoordinate = 0.0f;
	private int popupSpeed = DEFAULT_POPUP_SPEED;
	private int transition = TRANSITION_NONE;

	private SECore.CSEEvent onTransitionEnd = null;
	private boolean autoDelete = false;
	private long expireTime = -1;
	private boolean becomeOpaque = false;
	protected float borderX = 0.0f;
	protected float borderY = 0.0f;

	// Brightness of what lies behind the dialog: 1 untouched, 0 black
	private float brightness = 1.0f;
	private float brightnessTarget = 1.0f;
	private float fadeSpeed = DEFAULT_FADE_SPEED;

	private boolean destroyPending = false;
	protected boolean destroyed = false;

	/**
	 * Topmost child while the dialog animates: it swallows clicks on a closing dialog and ends
	 * the clip a subclass starts in Draw (the manager draws it after every other child).
	 */
	private TopGuard guard = null;



	//------------------------------------------------------------------------------


	/**
	 * Last child of a dialog. Restores the canvas the owner clipped, and takes the clicks
	 * meant for the dialog's contents while blocking.
	 */
	static class TopGuard extends CSEWindow
	{
		boolean blockClicks = false;
		int restoreCount = -1;

		@Override
		public void Draw()
		{
			Canvas canvas = SECoreRendering.GetCanvas();
			if (restoreCount >= 0 && canvas != null)
				canvas.restoreToCount(restoreCount);
			restoreCount = -1;
		}

		@Override
		public boolean OnMouseDown(TPoint local)
		{
			return blockClicks;
		}
	}



	//------------------------------------------------------------------------------


	public CSEDialog()
	{
		this(false);
	}



	/**
	 * The flag is the auto-delete switch: the throwaway dialogs (exit, options, stats, new high
	 * score, falling wildcards) pass true, the reused ones (paytable, gambles, pause) nothing.
	 */
	public CSEDialog(boolean autoDelete)
	{
		this.autoDelete = autoDelete;
	}



	//------------------------------------------------------------------------------


	public void SetMovingDirection(DialogDirection direction)
	{
		if (direction != null)
			this.direction = direction;
	}

	/**
	 * Where PopIn stops: the x (horizontal directions) or y (vertical) of the dialog's top-left
	 * corner, relative to its parent.
	 */
	public void SetTargetCoordinate(float coordinate)
	{
		targetCoordinate = coordinate;
	}

	/**
	 * Pixels moved a frame by PopIn and PopOut.
	 */
	public void SetPopupSpeed(int speed)
	{
		popupSpeed = Math.max(1, speed);
	}

	/**
	 * Runs after each slide, PopIn's and PopOut's. It is kept until replaced.
	 */
	public void SetOnTransitionEnd(SECore.CSEEvent event)
	{
		onTransitionEnd = event;
	}

	/**
	 * The dialog is destroyed once PopOut has ended.
	 */
	public void SetAutoDelete()
	{
		autoDelete = true;
	}

	/**
	 * The dialog is destroyed this many ms from now.
	 */
	public void SetAutoExpireInterval(int ms)
	{
		expireTime = TPlatform.GetInstance().Timer() + ms;
	}

	/**
	 * The dialog stops clicks from reaching what lies behind it from PopIn until PopOut.
	 */
	public void SetBecomeOpaque(boolean value)
	{
		becomeOpaque = value;
	}

	protected boolean GetBecomeOpaque()
	{
		return becomeOpaque;
	}

	protected SECore.CSEEvent GetOnTransitionEnd()
	{
		return onTransitionEnd;
	}

	/**
	 * Room around the dialog's bounds that belongs to it (the shadow of its background).
	 */
	public void SetBorder(float x, float y)
	{
		borderX = x;
		borderY = y;
	}



	//------------------------------------------------------------------------------


	/**
	 * Dims what lies behind the dialog from full brightness to half.
	 */
	public void FadeBackground()
	{
		FadeBackground(1.0f, 0.5f);
	}

	/**
	 * The brightness behind the dialog jumps to from, then moves to to at the fade speed.
	 */
	public void FadeBackground(float from, float to)
	{
		brightness = Clamp01(from);
		brightnessTarget = Clamp01(to);
	}

	public void FadeBackground(float from, float to, float speed)
	{
		SetFadeSpeed(speed);
		FadeBackground(from, to);
	}

	/**
	 * Brightness change a frame for FadeBackground.
	 */
	public void SetFadeSpeed(float speed)
	{
		fadeSpeed = Math.abs(speed);
	}

	private static float Clamp01(float value)
	{
		return Math.max(0.0f, Math.min(1.0f, value));
	}

	protected boolean IsBackgroundFading()
	{
		return brightness != brightnessTarget;
	}



	//------------------------------------------------------------------------------


	private boolean IsHorizontal()
	{
		return direction == DialogDirection.Dialog_LeftToRight || direction == DialogDirection.Dialog_RightToLeft;
	}

	private float GetCoordinate()
	{
		TPoint p = GetWindowPos();
		return IsHorizontal() ? p.x : p.y;
	}

	private void SetCoordinate(float value)
	{
		TPoint p = GetWindowPos();
		if (IsHorizontal())
			SetWindowPos(Math.round(value), p.y);
		else
			SetWindowPos(p.x, Math.round(value));
	}

	/**
	 * Just outside the screen on the side the dialog comes from, for a PopOut with no PopIn
	 * before it.
	 */
	private float GetOffScreenCoordinate()
	{
		switch (direction)
		{
		case Dialog_RightToLeft:
			return SECoreRendering.GetScreenDesignWidth();
		case Dialog_TopToBottom:
			return -GetHeight();
		case Dialog_BottomToTop:
			return SECoreRendering.GetScreenDesignHeight();
		default:
			return -GetWidth();
		}
	}



	/**
	 * Enables the dialog and slides it from where its bounds put it to the target coordinate.
	 */
	public void PopIn()
	{
		// A PopIn that interrupts a PopOut keeps the original starting place.
		if (transition != TRANSITION_OUT || !hasStart)
		{
			startCoordinate = GetCoordinate();
			hasStart = true;
		}
		currentCoordinate = GetCoordinate();
		transition = TRANSITION_IN;
		destroyPending = false;
		destroyed = false;
		RemoveGuard();
		Enable();
		if (becomeOpaque)
			SetOpaque(true);
	}

	/**
	 * Slides the dialog back to where PopIn took it from. Its contents take no clicks meanwhile.
	 */
	public void PopOut()
	{
		if (transition == TRANSITION_OUT)
			return;
		if (!hasStart)
		{
			startCoordinate = GetOffScreenCoordinate();
			hasStart = true;
		}
		currentCoordinate = GetCoordinate();
		transition = TRANSITION_OUT;
		if (becomeOpaque)
			SetOpaque(false);
		BlockClicks(0, 0, GetWidth(), GetHeight());
	}

	//------------------------------------------------------------------------------


	@Override
	public boolean OnTaskAnimate()
	{
		super.OnTaskAnimate();

		// Background brightness
		if (brightness != brightnessTarget)
		{
			if (Math.abs(brightnessTarget - brightness) <= fadeSpeed || fadeSpeed <= 0)
				brightness = brightnessTarget;
			else
				brightness += brightness < brightnessTarget ? fadeSpeed : -fadeSpeed;
		}

		if (expireTime >= 0 && TPlatform.GetInstance().Timer() >= expireTime)
		{
			expireTime = -1;
			SECore.DestroyGameWindow(this);
			return true;
		}

		if (transition != TRANSITION_NONE)
			AnimateTransition();

		if (!destroyed && destroyPending && !IsBackgroundFading())
		{
			destroyPending = false;
			SECore.DestroyGameWindow(this);
		}

		KeepGuardOnTop();
		return true;
	}



	private void AnimateTransition()
	{
		float goal = transition == TRANSITION_IN ? targetCoordinate : startCoordinate;

		// The bounds may have been changed by the caller since the last frame.
		currentCoordinate = GetCoordinate();
		if (Math.abs(goal - currentCoordinate) <= popupSpeed)
			currentCoordinate = goal;
		else
			currentCoordinate += goal > currentCoordinate ? popupSpeed : -popupSpeed;
		SetCoordinate(currentCoordinate);

		if (currentCoordinate != goal)
			return;

		boolean closing = transition == TRANSITION_OUT;
		transition = TRANSITION_NONE;
		if (closing)
			RemoveGuard();

		if (onTransitionEnd != null)
			onTransitionEnd.Process();

		// The event may have destroyed the dialog (the falling wildcards do).
		if (closing && !destroyed)
		{
			if (autoDelete)
				DestroyWhenFaded();
			else
				Disable();
		}
	}



	/**
	 * Destroys the dialog now, or once the background has finished fading so the dimming
	 * does not vanish halfway.
	 */
	protected void DestroyWhenFaded()
	{
		if (destroyed)
			return;
		if (IsBackgroundFading())
			destroyPending = true;
		else
			SECore.DestroyGameWindow(this);
	}



	//------------------------------------------------------------------------------


	/**
	 * Draws the dimming of what lies behind: a full-screen black of alpha 1 - brightness,
	 * before the dialog's children.
	 */
	@Override
	public void Draw()
	{
		if (brightness < 1.0f)
		{
			SECoreRendering.SetOrigin(0, 0);
			SECoreRendering.FillRect(0, 0, SECoreRendering.GetScreenDesignWidth(),
					SECoreRendering.GetScreenDesignHeight(), 1.0f - brightness, 0, 0, 0);
		}
		SetDrawPosition();
	}



	@Override
	public void OnDestroy()
	{
		super.OnDestroy();
		destroyed = true;
		transition = TRANSITION_NONE;
		destroyPending = false;
	}



	//------------------------------------------------------------------------------
	// The top guard


	/**
	 * Keeps the guard the last child, so it is drawn after (and clicked before) the contents.
	 */
	@Override
	public void AdoptChild(TWindow child)
	{
		super.AdoptChild(child);
		if (guard != null && child != guard && guard.GetParent() == this)
			super.AdoptChild(guard);
	}

	private TopGuard GetGuard()
	{
		if (guard == null)
			guard = new TopGuard();
		if (guard.GetParent() != this)
			super.AdoptChild(guard);
		return guard;
	}

	/**
	 * From now on, clicks on the given area (relative to the dialog) go nowhere.
	 */
	protected void BlockClicks(int x, int y, int w, int h)
	{
		TopGuard g = GetGuard();
		g.SetBounds(x, y, w, h);
		g.blockClicks = true;
	}

	/**
	 * Makes the guard exist without blocking, for ClipChildren.
	 */
	protected void UseGuard()
	{
		GetGuard();
	}

	protected void RemoveGuard()
	{
		if (guard != null)
		{
			if (guard.GetParent() == this)
				RemoveChild(guard);
			guard = null;
		}
	}

	protected boolean HasGuard()
	{
		return guard != null && guard.GetParent() == this;
	}

	protected boolean IsGuard(TWindow window)
	{
		return window != null && window == guard;
	}

	private void KeepGuardOnTop()
	{
		if (HasGuard())
		{
			java.util.List<TWindow> children = GetChildren();
			if (children.get(children.size() - 1) != guard)
				super.AdoptChild(guard);
		}
	}

	/**
	 * Saves the canvas for a clip that lasts until the guard is drawn, after the dialog's
	 * children. Returns the canvas to clip, or null when no clip can be made this frame.
	 */
	protected Canvas BeginChildClip()
	{
		Canvas canvas = SECoreRendering.GetCanvas();
		if (canvas == null || !HasGuard() || !guard.IsEnabled())
			return null;
		guard.restoreCount = canvas.save();
		return canvas;
	}

	/**
	 * Draws the enabled windows under parent the way the window manager does (each, then its
	 * children), leaving out the guard. Used to draw the contents again at another place.
	 */
	protected void DrawSubtree(TWindow parent)
	{
		for (TWindow child : new java.util.ArrayList<>(parent.GetChildren()))
		{
			if (child == guard || !child.IsEnabled())
				continue;
			child.Draw();
			DrawSubtree(child);
		}
	}
}
