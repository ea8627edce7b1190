package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPlatform;

//------------------------------------------------------------------------------
/**
 * An invisible window that runs its tick event every Interval ms (0 = every frame) while it is
 * enabled and on the screen. The first tick comes one interval after the timer starts running.
 */
public class CSETimer extends CSEWindow
{
	private int Interval = 0;
	private long LastTick = -1;	// -1 = not running yet
	private SECore.CSEEvent OnTickEvent = null;



	//------------------------------------------------------------------------------


	public void SetOnTickEvent(SECore.CSEEvent event)
	{
		OnTickEvent = event;
	}

	public void SetInterval(int ms)
	{
		Interval = ms;
	}



	//------------------------------------------------------------------------------


	@Override
	public boolean OnTaskAnimate()
	{
		boolean result = super.OnTaskAnimate();
		long now = TPlatform.GetInstance().Timer();
		if (LastTick < 0)
		{
			LastTick = now;
			if (Interval > 0)
				return result;
		}
		if (now - LastTick >= Interval)
		{
			LastTick = now;
			if (OnTickEvent != null)
				OnTickEvent.Process();
		}
		return result;
	}
}
