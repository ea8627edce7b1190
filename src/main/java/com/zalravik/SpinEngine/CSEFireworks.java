package com.zalravik.SpinEngine;

import java.util.ArrayList;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TVec2;

//------------------------------------------------------------------------------
/**
 * A window holding particle emitters (fire, fireworks, snow, sandstorm). It covers the screen
 * (0, 0, 800, 600 unless the caller sets other bounds), draws its emitters' particles in its own
 * coordinates, takes no clicks, and removes itself (SECore.DestroyGameWindow) once all its
 * emitters are dead. Timing rules: see CSEEmitter.
 */
public class CSEFireworks extends CSEWindow
{
	private final ArrayList<CSEEmitter> emitters = new ArrayList<CSEEmitter>();
	private boolean destroyed = false;



	//------------------------------------------------------------------------------


	public CSEFireworks()
	{
		SetBounds(0, 0, 800, 600);
	}



	//------------------------------------------------------------------------------


	/**
	 * A line of fire from origin + left to origin + right (particles about width px) that walks
	 * from origin + top to origin + bottom in steps steps, firing SetOnTrajectoryStep at each.
	 */
	public CSEEmitter GenerateFire(TVec2 origin, TVec2 left, TVec2 right, float width, CSETexture texture, TVec2 top, TVec2 bottom, int steps)
	{
		CSEEmitter emitter = new CSEEmitter(CSEEmitter.Kind.Fire, origin);
		emitter.SetupFire(left, right, width, texture, top, bottom, steps);
		emitters.add(emitter);
		return emitter;
	}



	/**
	 * A rocket from position (head and trail textures) that bursts into stars and sparks when its
	 * lifetime (1200–2000 ms) ends.
	 */
	public CSEEmitter GenerateFireworks(TVec2 position, CSETexture head, CSETexture trail, CSETexture stars, CSETexture sparks)
	{
		return GenerateFireworks(position, head, trail, stars, sparks, null);
	}



	/** As above; endSound plays (SESound.PlaySoundFX) when the rocket bursts. */
	public CSEEmitter GenerateFireworks(TVec2 position, CSETexture head, CSETexture trail, CSETexture stars, CSETexture sparks, String endSound)
	{
		CSEEmitter emitter = new CSEEmitter(CSEEmitter.Kind.Fireworks, position);
		emitter.SetupFireworks(head, trail, stars, sparks, endSound);
		emitters.add(emitter);
		return emitter;
	}



	/** Flakes (about width px) falling from the line origin + left … origin + right. */
	public CSEEmitter GenerateSnow(TVec2 origin, TVec2 left, TVec2 right, float width, CSETexture texture)
	{
		CSEEmitter emitter = new CSEEmitter(CSEEmitter.Kind.Snow, origin);
		emitter.SetupSnow(left, right, width, texture);
		emitters.add(emitter);
		return emitter;
	}



	/** Dust blown to the right from a 600 px high wall centred on origin. */
	public CSEEmitter GenerateSandStorm(TVec2 origin, CSETexture texture)
	{
		CSEEmitter emitter = new CSEEmitter(CSEEmitter.Kind.SandStorm, origin);
		emitter.SetupSandStorm(texture);
		emitters.add(emitter);
		return emitter;
	}



	//------------------------------------------------------------------------------


	@Override
	public boolean OnTaskAnimate()
	{
		super.OnTaskAnimate();

		// Over a copy: a step event may add emitters or destroy this window
		for (CSEEmitter emitter : new ArrayList<CSEEmitter>(emitters))
		{
			emitter.Update();
			if (destroyed)
			{
				return true;
			}
		}

		boolean allDead = true;
		for (CSEEmitter emitter : emitters)
		{
			if (!emitter.IsDead())
			{
				allDead = false;
				break;
			}
		}
		if (allDead)
		{
			SECore.DestroyGameWindow(this);
		}
		return true;
	}



	@Override
	public void Draw()
	{
		SetDrawPosition();
		float a = GetDrawAlpha();
		if (a <= 0)
		{
			return;
		}
		for (CSEEmitter emitter : emitters)
		{
			emitter.Draw(a);
		}
	}



	/** Fireworks never take a click: it goes to the windows below. */
	@Override
	public boolean OnMouseDown(TPoint local)
	{
		return false;
	}



	@Override
	public void OnDestroy()
	{
		destroyed = true;
		emitters.clear();
	}
}
