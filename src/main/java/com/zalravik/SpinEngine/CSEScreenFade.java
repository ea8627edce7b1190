package com.zalravik.SpinEngine;

//------------------------------------------------------------------------------
/**
 * Fades the whole screen to black: a full-screen black whose alpha grows by the fade speed
 * each frame from the first frame it is on the screen. Once it is black, SetOnFadeFinish runs
 * and the fade destroys itself.
 */
public class CSEScreenFade extends CSEWindow
{
	/**
	 * Alpha added a frame when SetFadeSpeed was not called.
	 */
	private static final float DEFAULT_FADE_SPEED = 0.05f;

	private float fadeSpeed = DEFAULT_FADE_SPEED;
	private float level = 0.0f;
	private SECore.CSEEvent onFadeFinish = null;
	private boolean destroyed = false;



	//------------------------------------------------------------------------------


	public CSEScreenFade()
	{
	}



	/**
	 * Alpha added to the black each frame (0.033 takes 31 frames).
	 */
	public void SetFadeSpeed(float speed)
	{
		fadeSpeed = Math.abs(speed);
	}

	/**
	 * Runs once the screen is black, before the fade removes itself.
	 */
	public void SetOnFadeFinish(SECore.CSEEvent event)
	{
		onFadeFinish = event;
	}



	//------------------------------------------------------------------------------


	@Override
	public boolean OnTaskAnimate()
	{
		super.OnTaskAnimate();
		if (destroyed)
			return true;

		level = fadeSpeed > 0 ? Math.min(1.0f, level + fadeSpeed) : 1.0f;
		if (level < 1.0f)
			return true;

		if (onFadeFinish != null)
			onFadeFinish.Process();
		if (!destroyed)
			SECore.DestroyGameWindow(this);
		return true;
	}



	@Override
	public void Draw()
	{
		if (level <= 0)
			return;
		SECoreRendering.SetOrigin(0, 0);
		SECoreRendering.FillRect(0, 0, SECoreRendering.GetScreenDesignWidth(),
				SECoreRendering.GetScreenDesignHeight(), level, 0, 0, 0);
	}



	@Override
	public void OnDestroy()
	{
		super.OnDestroy();
		destroyed = true;
	}
}
