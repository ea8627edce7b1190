package com.zalravik.SpinEngine;

import android.graphics.Canvas;

import com.zalravik.iEngine.TRect;

//------------------------------------------------------------------------------
/**
 * A dialog that arrives in five slices: strips of its area (its bounds plus the border) that
 * slide in one after another from the side the SliceDirection names, land, bounce back once
 * and settle. SetOnSliceLand fires as slice 0..4 first touches its place, SetOnSliceBouncedBack
 * as it settles; the callers build their contents when slice 4 does. PopOut sends the slices
 * back out in the same order, then the dialog destroys itself.
 *
 * The contents are the children the callers adopt (background image first): a settled slice
 * shows its part of them, a moving slice shows its part displaced with it.
 */
public class CSESlicedDialog extends CSEDialog
{
	/**
	 * Where the slices come from, and which slice goes first: vertical strips for the
	 * TopToBottom and BottomToTop values, horizontal strips for LeftToRight and RightToLeft.
	 */
	public enum SliceDirection
	{
		Slice_TopToBottomFromLeft(0),
		Slice_TopToBottomFromRight(1),
		Slice_BottomToTopFromLeft(2),
		Slice_BottomToTopFromRight(3),
		Slice_LeftToRightFromTop(4),
		Slice_LeftToRightFromBottom(5),
		Slice_RightToLeftFromTop(6),
		Slice_RightToLeftFromBottom(7);

		private final int intValue;

		SliceDirection(int value)
		{
			intValue = value;
		}

		public int getValue()
		{
			return intValue;
		}

		/**
		 * Values out of range give Slice_TopToBottomFromLeft.
		 */
		public static SliceDirection forValue(int value)
		{
			for (SliceDirection d : values())
				if (d.intValue == value)
					return d;
			return Slice_TopToBottomFromLeft;
		}
	}

	public static final int SLICE_COUNT = 5;

	/**
	 * Frames between the starts of two slices.
	 */
	private static final int SLICE_DELAY_FRAMES = 6;

	/**
	 * Pixels a frame added to a slice's speed each frame.
	 */
	private static final float SLICE_ACCELERATION = 2.0f;

	/**
	 * Part of its landing speed a slice bounces back with.
	 */
	private static final float SLICE_BOUNCE = 0.3f;

	// Slice states
	private static final int SLICE_WAITING = 0;	// off screen, not started
	private static final int SLICE_FALLING = 1;	// moving towards its place
	private static final int SLICE_BOUNCING = 2;	// landed once, moving back out and in again
	private static final int SLICE_SETTLED = 3;	// in its place
	private static final int SLICE_LEAVING = 4;	// PopOut: moving away
	private static final int SLICE_GONE = 5;		// PopOut: off screen

	private static final int PHASE_NONE = 0;
	private static final int PHASE_IN = 1;
	private static final int PHASE_OUT = 2;

	private SliceDirection sliceDirection = SliceDirection.Slice_TopToBottomFromLeft;
	private SECore.CSEReelEvent onSliceLand = null;
	private SECore.CSEReelEvent onSliceBouncedBack = null;

	private int phase = PHASE_NONE;
	private int frame = 0;
	private final int[] state = new int[SLICE_COUNT];
	private final int[] startFrame = new int[SLICE_COUNT];
	// Distance of each slice from its place, towards the side it comes from
	private final float[] distance = new float[SLICE_COUNT];
	// Speed towards the place (negative while bouncing back out); away from it while leaving
	private final float[] speed = new float[SLICE_COUNT];



	//------------------------------------------------------------------------------


	public CSESlicedDialog()
	{
		super();
		for (int i = 0; i < SLICE_COUNT; i++)
			state[i] = SLICE_SETTLED;
	}



	public void SetSliceDirection(SliceDirection direction)
	{
		if (direction != null)
			sliceDirection = direction;
	}

	/**
	 * Fired with the slice number (0..4) as each slice first reaches its place.
	 */
	public void SetOnSliceLand(SECore.CSEReelEvent event)
	{
		onSliceLand = event;
	}

	/**
	 * Fired with the slice number (0..4) as each slice settles after its bounce.
	 */
	public void SetOnSliceBouncedBack(SECore.CSEReelEvent event)
	{
		onSliceBouncedBack = event;
	}



	//------------------------------------------------------------------------------


	private boolean IsVerticalMove()
	{
		switch (sliceDirection)
		{
		case Slice_TopToBottomFromLeft:
		case Slice_TopToBottomFromRight:
		case Slice_BottomToTopFromLeft:
		case Slice_BottomToTopFromRight:
			return true;
		default:
			return false;
		}
	}

	/**
	 * -1 when the slices come from the top or the left, 1 from the bottom or the right.
	 */
	private int EntrySign()
	{
		switch (sliceDirection)
		{
		case Slice_BottomToTopFromLeft:
		case Slice_BottomToTopFromRight:
		case Slice_RightToLeftFromTop:
		case Slice_RightToLeftFromBottom:
			return 1;
		default:
			return -1;
		}
	}

	/**
	 * True when slice 0 is the rightmost (vertical strips) or the bottom one (horizontal).
	 */
	private boolean ReversedOrder()
	{
		switch (sliceDirection)
		{
		case Slice_TopToBottomFromRight:
		case Slice_BottomToTopFromRight:
		case Slice_LeftToRightFromBottom:
		case Slice_RightToLeftFromBottom:
			return true;
		default:
			return false;
		}
	}

	/**
	 * The dialog's screen rect grown by the border.
	 */
	private TRect GetArea()
	{
		TRect r = GetScreenRect();
		return new TRect(r.x1 - Math.round(borderX), r.y1 - Math.round(borderY),
				r.x2 + Math.round(borderX), r.y2 + Math.round(borderY));
	}

	/**
	 * Screen rect of a slice in its place.
	 */
	private TRect GetSliceRect(TRect area, int slice)
	{
		int j = ReversedOrder() ? SLICE_COUNT - 1 - slice : slice;
		if (IsVerticalMove())
		{
			int w = area.x2 - area.x1;
			return new TRect(area.x1 + Math.round(j * w / (float) SLICE_COUNT), area.y1,
					area.x1 + Math.round((j + 1) * w / (float) SLICE_COUNT), area.y2);
		}
		int h = area.y2 - area.y1;
		return new TRect(area.x1, area.y1 + Math.round(j * h / (float) SLICE_COUNT),
				area.x2, area.y1 + Math.round((j + 1) * h / (float) SLICE_COUNT));
	}

	/**
	 * How far a slice must be from its place to lie wholly off the screen.
	 */
	private float GetOffScreenDistance(TRect area)
	{
		float d;
		switch (sliceDirection)
		{
		case Slice_BottomToTopFromLeft:
		case Slice_BottomToTopFromRight:
			d = SECoreRendering.GetScreenDesignHeight() - area.y1;
			break;
		case Slice_LeftToRightFromTop:
		case Slice_LeftToRightFromBottom:
			d = area.x2;
			break;
		case Slice_RightToLeftFromTop:
		case Slice_RightToLeftFromBottom:
			d = SECoreRendering.GetScreenDesignWidth() - area.x1;
			break;
		default:
			d = area.y2;
			break;
		}
		return Math.max(1.0f, d);
	}



	//------------------------------------------------------------------------------


	/**
	 * Enables the dialog and sends the slices in, slice 0 first.
	 */
	@Override
	public void PopIn()
	{
		float offScreen = GetOffScreenDistance(GetArea());
		phase = PHASE_IN;
		frame = 0;
		for (int i = 0; i < SLICE_COUNT; i++)
		{
			state[i] = SLICE_WAITING;
			startFrame[i] = 1 + i * SLICE_DELAY_FRAMES;
			distance[i] = offScreen;
			speed[i] = 0;
		}
		destroyed = false;
		RemoveGuard();
		UseGuard();
		Enable();
		if (GetBecomeOpaque())
			SetOpaque(true);
	}

	/**
	 * Sends the slices back out, slice 0 first; the dialog then destroys itself. Its contents
	 * take no clicks meanwhile.
	 */
	@Override
	public void PopOut()
	{
		if (phase == PHASE_OUT)
			return;
		phase = PHASE_OUT;
		int next = frame + 1;
		for (int i = 0; i < SLICE_COUNT; i++)
		{
			if (state[i] == SLICE_WAITING)
			{
				state[i] = SLICE_GONE;
				continue;
			}
			startFrame[i] = next;
			next += SLICE_DELAY_FRAMES;
		}
		if (GetBecomeOpaque())
			SetOpaque(false);
		TRect area = GetArea();
		TRect screen = GetScreenRect();
		BlockClicks(area.x1 - screen.x1, area.y1 - screen.y1, area.x2 - area.x1, area.y2 - area.y1);
	}



	//------------------------------------------------------------------------------


	@Override
	public boolean OnTaskAnimate()
	{
		super.OnTaskAnimate();
		if (destroyed || phase == PHASE_NONE)
			return true;

		++frame;
		float offScreen = GetOffScreenDistance(GetArea());
		boolean done = true;

		for (int i = 0; i < SLICE_COUNT && !destroyed; i++)
		{
			if (phase == PHASE_OUT && frame >= startFrame[i] && state[i] != SLICE_LEAVING && state[i] != SLICE_GONE)
			{
				state[i] = SLICE_LEAVING;
				speed[i] = 0;
			}

			switch (state[i])
			{
			case SLICE_WAITING:
				if (frame >= startFrame[i])
				{
					state[i] = SLICE_FALLING;
					MoveIn(i);
				}
				break;
			case SLICE_FALLING:
			case SLICE_BOUNCING:
				MoveIn(i);
				break;
			case SLICE_LEAVING:
				speed[i] += SLICE_ACCELERATION;
				distance[i] += speed[i];
				if (distance[i] >= offScreen)
				{
					distance[i] = offScreen;
					state[i] = SLICE_GONE;
				}
				break;
			default:
				break;
			}

			int finalState = phase == PHASE_IN ? SLICE_SETTLED : SLICE_GONE;
			if (state[i] != finalState)
				done = false;
		}

		if (destroyed)
			return true;

		if (done)
			FinishPhase();
		return true;
	}



	/**
	 * One frame of a slice coming in: it speeds up towards its place, bounces back out once,
	 * and settles. The events fire only while popping in.
	 */
	private void MoveIn(int slice)
	{
		speed[slice] += SLICE_ACCELERATION;
		distance[slice] -= speed[slice];
		if (distance[slice] > 0)
			return;

		distance[slice] = 0;
		if (state[slice] == SLICE_FALLING)
		{
			state[slice] = SLICE_BOUNCING;
			speed[slice] = -speed[slice] * SLICE_BOUNCE;
			if (phase == PHASE_IN && onSliceLand != null)
				onSliceLand.Process(slice);
		}
		else
		{
			state[slice] = SLICE_SETTLED;
			speed[slice] = 0;
			// The last slice ends the slicing before its event, so the contents the event
			// builds are drawn normally.
			if (phase == PHASE_IN && AllSettled())
				FinishPhase();
			if (phase != PHASE_OUT && onSliceBouncedBack != null && !destroyed)
				onSliceBouncedBack.Process(slice);
		}
	}

	private boolean AllSettled()
	{
		for (int i = 0; i < SLICE_COUNT; i++)
			if (state[i] != SLICE_SETTLED)
				return false;
		return true;
	}

	private void FinishPhase()
	{
		if (phase == PHASE_NONE)
			return;
		boolean closing = phase == PHASE_OUT;
		phase = PHASE_NONE;
		RemoveGuard();
		SECore.CSEEvent event = GetOnTransitionEnd();
		if (event != null)
			event.Process();
		if (closing && !destroyed)
			DestroyWhenFaded();
	}



	//------------------------------------------------------------------------------


	/**
	 * The dimming first; then, while slicing, each moving slice draws its part of the contents
	 * displaced with it, and the contents the manager draws next are clipped to the settled
	 * slices (the clip ends at the guard, the last child).
	 */
	@Override
	public void Draw()
	{
		super.Draw();
		if (phase == PHASE_NONE)
			return;
		Canvas canvas = SECoreRendering.GetCanvas();
		if (canvas == null)
			return;

		TRect area = GetArea();
		boolean vertical = IsVerticalMove();
		int sign = EntrySign();
		float offScreen = GetOffScreenDistance(area);

		for (int i = 0; i < SLICE_COUNT; i++)
		{
			if (state[i] == SLICE_SETTLED || state[i] == SLICE_WAITING || state[i] == SLICE_GONE)
				continue;
			if (distance[i] <= 0 || distance[i] >= offScreen)
				continue;
			TRect r = GetSliceRect(area, i);
			float d = sign * distance[i];
			int count = canvas.save();
			canvas.translate(vertical ? 0 : d, vertical ? d : 0);
			canvas.clipRect(r.x1, r.y1, r.x2, r.y2);
			DrawSubtree(this);
			canvas.restoreToCount(count);
		}
		SetDrawPosition();

		Canvas clip = BeginChildClip();
		if (clip == null)
			return;
		clip.clipRect(area.x1, area.y1, area.x2, area.y2);
		for (int i = 0; i < SLICE_COUNT; i++)
		{
			if (state[i] == SLICE_SETTLED || (state[i] != SLICE_WAITING && state[i] != SLICE_GONE && distance[i] <= 0))
				continue;
			TRect r = GetSliceRect(area, i);
			clip.clipOutRect(r.x1, r.y1, r.x2, r.y2);
		}
	}
}
