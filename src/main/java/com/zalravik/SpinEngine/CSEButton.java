package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;

//------------------------------------------------------------------------------
/**
 * A push button. Its texture holds frames stacked vertically, each PatternHeight tall; the frame
 * of the current state is stretched to the bounds. Without a graphic the button is an invisible
 * hot area. An inactive button shows its disabled frame and ignores clicks.
 */
public class CSEButton extends CSEWindow
{
	private CSETexture Texture = null;
	private float PatternHeight = 0;	// 0 = the whole texture is one frame
	private CSEImageSet ImageSet = new CSEImageSet();

	private int NormalID = 0;
	private int MousedownID = 0;
	private int DisabledID = 0;

	private boolean Active = true;
	private boolean Pressed = false;
	private SECore.CSEEvent onClick = null;
	private SECore.CSEMouseEvent onMouseDown = null;



	/**
	 * What GetImageSet() hands out: the height of one frame in the texture.
	 */
	public class CSEImageSet
	{
		public void SetPatternHeight(float height)
		{
			PatternHeight = height;
		}
	}



	//------------------------------------------------------------------------------


	public CSEButton()
	{
	}



	public CSEButton(CSETexture texture)
	{
		Texture = texture;
	}



	//------------------------------------------------------------------------------


	public void SetGraphic(CSETexture texture)
	{
		Texture = texture;
	}

	public CSEImageSet GetImageSet()
	{
		return ImageSet;
	}

	public void SetNormalID(int id)
	{
		NormalID = id;
	}

	/**
	 * A touch screen has no hover, so the mouse-over frame is never shown.
	 */
	public void SetMouseoverID(int id)
	{
	}

	public void SetMousedownID(int id)
	{
		MousedownID = id;
	}

	public void SetDisabledID(int id)
	{
		DisabledID = id;
	}

	public void SetActive()
	{
		SetActive(true);
	}

	public void SetActive(boolean active)
	{
		Active = active;
		if (!active)
			Pressed = false;
	}

	public boolean IsActive()
	{
		return Active;
	}

	/**
	 * Runs when a touch that pressed the button is released inside it.
	 */
	public void SetonClick(SECore.CSEEvent event)
	{
		onClick = event;
	}

	/**
	 * Runs on the press, with the point relative to the button.
	 */
	public void SetonMouseDown(SECore.CSEMouseEvent event)
	{
		onMouseDown = event;
	}



	//------------------------------------------------------------------------------


	@Override
	public boolean OnMouseDown(TPoint local)
	{
		if (!Active)
			return false;
		Pressed = true;
		if (onMouseDown != null)
			onMouseDown.Process(local, true);
		return true;
	}

	@Override
	public void OnMouseUp(TPoint local)
	{
		boolean wasPressed = Pressed;
		Pressed = false;
		if (wasPressed && Active && onClick != null
				&& local.x >= 0 && local.y >= 0 && local.x < GetWidth() && local.y < GetHeight())
			onClick.Process();
	}

	@Override
	public void Draw()
	{
		if (Texture == null || Texture.GetBitmap() == null)
			return;
		int id = !Active ? DisabledID : Pressed ? MousedownID : NormalID;
		float frameHeight = PatternHeight > 0 ? PatternHeight : Texture.GetHeight();
		SetDrawPosition();
		SECoreRendering.DrawTexture(Texture, 0, id * frameHeight, Texture.GetWidth(), frameHeight,
				0, 0, GetWidth(), GetHeight(), GetDrawAlpha(), red, green, blue);
	}
}
