package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;

//------------------------------------------------------------------------------
/**
 * A box that a click checks or unchecks. Its texture holds the unchecked frame with the checked
 * frame below it; the frame of the current state is stretched to the bounds.
 */
public class CSECheckBox extends CSEWindow
{
	private CSETexture Texture = null;
	private int FrameWidth = 0;
	private int FrameHeight = 0;
	private boolean Checked = false;
	private boolean Pressed = false;
	private SECore.CSEEvent OnClick = null;



	//------------------------------------------------------------------------------


	/**
	 * The size of one frame in the texture; 0 takes the texture's width and half its height.
	 */
	public void SetCheckBoxImage(CSETexture texture, int frameWidth, int frameHeight)
	{
		Texture = texture;
		FrameWidth = frameWidth;
		FrameHeight = frameHeight;
	}

	public void SetChecked(boolean checked)
	{
		Checked = checked;
	}

	public boolean GetChecked()
	{
		return Checked;
	}

	/**
	 * Runs after a click has flipped the check.
	 */
	public void SetOnClick(SECore.CSEEvent event)
	{
		OnClick = event;
	}



	//------------------------------------------------------------------------------


	@Override
	public boolean OnMouseDown(TPoint local)
	{
		Pressed = true;
		return true;
	}

	@Override
	public void OnMouseUp(TPoint local)
	{
		boolean wasPressed = Pressed;
		Pressed = false;
		if (!wasPressed || local.x < 0 || local.y < 0 || local.x >= GetWidth() || local.y >= GetHeight())
			return;
		Checked = !Checked;
		if (OnClick != null)
			OnClick.Process();
	}

	@Override
	public void Draw()
	{
		if (Texture == null || Texture.GetBitmap() == null)
			return;
		float w = FrameWidth > 0 ? FrameWidth : Texture.GetWidth();
		float h = FrameHeight > 0 ? FrameHeight : Texture.GetHeight() / 2.0f;
		SetDrawPosition();
		SECoreRendering.DrawTexture(Texture, 0, Checked ? h : 0, w, h, 0, 0, GetWidth(), GetHeight(),
				GetDrawAlpha(), red, green, blue);
	}
}
