package com.zalravik.SpinEngine;

import java.util.ArrayList;
import java.util.Iterator;

import com.zalravik.iEngine.TVec2;

//------------------------------------------------------------------------------
/**
 * One particle source of a CSEFireworks window, made by its Generate… methods. The window runs
 * Update() once a frame and Draw() after it. The simulation time is counted in frames, each worth
 * SECore.FRAME_DELAY ms (20), so every time below is in ms of that clock.
 *
 * Timing rules:
 * - Lifetime (SetLifetime/GetLifetime) and particle lifetime (SetParticleLifetime) are in ms. An
 *   emitter emits until its age reaches its lifetime, then stops emitting and dies once its last
 *   particle is gone. KillSlowly() and a SetSingleShot() burst end the emission the same way.
 * - A path (GenerateFire) of n steps: step k is the point top + (bottom - top) * k / (n - 1)
 *   (relative to the origin). Each step lasts round(1 / pathSpeed) frames, so
 *   ms per step = round(1 / pathSpeed) * FRAME_DELAY: 0.2 gives 5 frames = 100 ms. Step 0 fires on
 *   the first frame the emitter runs, step k on the frame k * round(1 / pathSpeed) later; each
 *   step fires exactly once, in order, up to n - 1. The emitter glides between the step points.
 *   Reaching its lifetime does not cut a walk short: emission goes on until the last step has
 *   fired. After the last step the emitter stays at the bottom point (still emitting).
 */
public class CSEEmitter
{
	/**
	 * How the emitter itself moves: along its step path (GenerateFire), or straight at
	 * SetDirection pixels per second (a zero direction keeps it still).
	 */
	public enum TrajectoryType
	{
		Trajectory_Straight,
		Trajectory_Path
	}



	/** What the emitter throws out; fixed by the CSEFireworks method that made it. */
	enum Kind
	{
		Fire,
		Fireworks,
		Snow,
		SandStorm
	}



	private static class Particle
	{
		float x, y;			// window coordinates (centre)
		float vx, vy;		// px per second
		float gravity;		// px per second squared
		float age, life;	// ms
		float size, shrink;	// size in px; the part of it lost by the end of its life
		float r, g, b, a;
		float fadePower;	// alpha = a * (1 - (age / life) ^ fadePower)
		CSETexture texture;
	}



	private final Kind kind;
	private final ArrayList<Particle> particles = new ArrayList<Particle>();

	private float lifetime;				// ms
	private float particleLifetime;		// ms
	private int maxParticles;
	private int burstCount;				// particles per frame while emitting
	private float age = 0;				// ms
	private boolean emitting = true;
	private boolean singleShot = false;
	private boolean ended = false;		// the end action (fireworks burst + sound) has run

	private TrajectoryType trajectory;
	private final TVec2 position = new TVec2();
	private final TVec2 direction = new TVec2();	// px per second, for Trajectory_Straight

	// Spawn line, relative to the emitter's position
	private final TVec2 left = new TVec2();
	private final TVec2 right = new TVec2();
	private float particleSize;

	// Step path (Trajectory_Path)
	private final TVec2 origin = new TVec2();
	private final TVec2 top = new TVec2();
	private final TVec2 bottom = new TVec2();
	private int steps = 0;
	private int currentStep = 0;
	private boolean pathStarted = false;
	private int framesInStep = 0;
	private float pathSpeed = 0.2f;
	private SECore.CSEEmitterEvent onTrajectoryStep = null;

	// Fireworks
	private CSETexture headTexture, trailTexture, starTexture, sparkTexture;
	private String endSound = null;



	//------------------------------------------------------------------------------


	CSEEmitter(Kind kind, TVec2 pos)
	{
		this.kind = kind;
		trajectory = TrajectoryType.Trajectory_Straight;
		if (pos != null)
		{
			origin.x = pos.x;
			origin.y = pos.y;
			position.x = pos.x;
			position.y = pos.y;
		}
	}



	//------------------------------------------------------------------------------
	// Set-up by CSEFireworks


	void SetupFire(TVec2 _left, TVec2 _right, float width, CSETexture texture, TVec2 _top, TVec2 _bottom, int _steps)
	{
		CopyVec(left, _left);
		CopyVec(right, _right);
		CopyVec(top, _top);
		CopyVec(bottom, _bottom);
		particleSize = width;
		sparkTexture = texture;
		steps = Math.max(0, _steps);
		trajectory = TrajectoryType.Trajectory_Path;
		position.x = origin.x + top.x;
		position.y = origin.y + top.y;
		lifetime = 1000000;
		particleLifetime = 250;
		maxParticles = 400;
		burstCount = 20;
	}



	void SetupFireworks(CSETexture head, CSETexture trail, CSETexture star, CSETexture spark, String sound)
	{
		headTexture = head;
		trailTexture = trail;
		starTexture = star;
		sparkTexture = spark;
		endSound = sound;

		// The rocket climbs from its start to a random height and bursts when its lifetime ends.
		lifetime = 1200 + SECore.RANDOM(800);
		float targetY = 80 + SECore.RANDOM(220);
		float seconds = lifetime / 1000.0f;
		direction.x = (SECore.RANDOM(120) - 60) / seconds;
		direction.y = (targetY - position.y) / seconds;
		particleLifetime = 400;
		particleSize = 8;
		maxParticles = 300;
		burstCount = 2;
	}



	void SetupSnow(TVec2 _left, TVec2 _right, float width, CSETexture texture)
	{
		CopyVec(left, _left);
		CopyVec(right, _right);
		particleSize = width;
		sparkTexture = texture;
		lifetime = 10000;
		particleLifetime = 12000;
		maxParticles = 250;
		burstCount = 1;
	}



	void SetupSandStorm(CSETexture texture)
	{
		// A wall of dust along the left edge, blown to the right across the screen.
		left.x = 0;
		left.y = -300;
		right.x = 0;
		right.y = 300;
		particleSize = 96;
		sparkTexture = texture;
		lifetime = 10000;
		particleLifetime = 2500;
		maxParticles = 200;
		burstCount = 2;
	}



	private static void CopyVec(TVec2 to, TVec2 from)
	{
		if (from != null)
		{
			to.x = from.x;
			to.y = from.y;
		}
	}



	//------------------------------------------------------------------------------
	// Public settings


	/** Emission time in ms. */
	public void SetLifetime(float ms)
	{
		lifetime = ms;
	}



	public float GetLifetime()
	{
		return lifetime;
	}



	/** Life of each new particle in ms. */
	public void SetParticleLifetime(float ms)
	{
		particleLifetime = ms;
	}



	public void SetMaxParticles(int count)
	{
		maxParticles = count;
	}



	/** Particles emitted each frame while emitting. */
	public void SetBurstCount(int count)
	{
		burstCount = count;
	}



	/** Emits one more burst (on the current or next frame), then stops emitting and dies out. */
	public void SetSingleShot()
	{
		singleShot = true;
	}



	/** Stops emitting now; the emitter dies once its particles are gone. */
	public void KillSlowly()
	{
		StopEmitting();
	}



	/** Velocity of the emitter in px per second, used by Trajectory_Straight. */
	public void SetDirection(TVec2 dir)
	{
		CopyVec(direction, dir);
	}



	/** Trajectory_Straight ends a step walk: no more steps fire and the emitter moves by its direction. */
	public void SetTrajectoryType(TrajectoryType type)
	{
		trajectory = type;
	}



	/** Steps walked per frame: a step takes round(1 / speed) frames (0.2 → 5 frames, 100 ms). */
	public void SetPathSpeed(float speed)
	{
		pathSpeed = speed;
	}



	public void SetOnTrajectoryStep(SECore.CSEEmitterEvent event)
	{
		onTrajectoryStep = event;
	}



	/** The step just reached: 0 … steps - 1 (inside the step event, the step that fired it). */
	public int GetCurrentTrajectoryStep()
	{
		return currentStep;
	}



	//------------------------------------------------------------------------------
	// Simulation


	/** True once it has stopped emitting and its last particle is gone. */
	boolean IsDead()
	{
		return !emitting && particles.isEmpty();
	}



	private int FramesPerStep()
	{
		return Math.max(1, Math.round(1.0f / pathSpeed));
	}



	private boolean PathRunning()
	{
		return trajectory == TrajectoryType.Trajectory_Path && steps > 0 && pathSpeed > 0 && (!pathStarted || currentStep < steps - 1);
	}



	private void StepPoint(int step, TVec2 out)
	{
		float t = (steps > 1) ? (float) step / (float) (steps - 1) : 0;
		out.x = origin.x + top.x + (bottom.x - top.x) * t;
		out.y = origin.y + top.y + (bottom.y - top.y) * t;
	}



	private void FireStep()
	{
		if (onTrajectoryStep != null)
		{
			onTrajectoryStep.Process(this);
		}
	}



	private void StopEmitting()
	{
		if (!emitting)
		{
			return;
		}
		emitting = false;
		if (!ended)
		{
			ended = true;
			if (kind == Kind.Fireworks)
			{
				Burst();
				if (endSound != null)
				{
					SESound.PlaySoundFX(endSound);
				}
			}
		}
	}



	/** One frame: walk the path (firing step events), emit, move the particles. */
	void Update()
	{
		float dt = SECore.FRAME_DELAY;
		float seconds = dt / 1000.0f;

		if (emitting)
		{
			// Move the emitter
			if (trajectory == TrajectoryType.Trajectory_Path)
			{
				if (steps > 0 && pathSpeed > 0)
				{
					if (!pathStarted)
					{
						pathStarted = true;
						currentStep = 0;
						framesInStep = 0;
						StepPoint(0, position);
						FireStep();
					}
					else if (currentStep < steps - 1)
					{
						int frames = FramesPerStep();
						++framesInStep;
						if (framesInStep >= frames)
						{
							framesInStep = 0;
							++currentStep;
							StepPoint(currentStep, position);
							FireStep();
						}
						else
						{
							TVec2 from = new TVec2();
							TVec2 to = new TVec2();
							StepPoint(currentStep, from);
							StepPoint(currentStep + 1, to);
							float t = (float) framesInStep / (float) frames;
							position.x = from.x + (to.x - from.x) * t;
							position.y = from.y + (to.y - from.y) * t;
						}
					}
				}
			}
			else
			{
				position.x += direction.x * seconds;
				position.y += direction.y * seconds;
			}
		}

		// The step event may have stopped it (KillSlowly)
		if (emitting)
		{
			for (int i = 0; i < burstCount && particles.size() < maxParticles; ++i)
			{
				Emit();
			}

			age += dt;
			if (singleShot || (age >= lifetime && !PathRunning()))
			{
				StopEmitting();
			}
		}

		// Move and age the particles
		Iterator<Particle> it = particles.iterator();
		while (it.hasNext())
		{
			Particle p = it.next();
			p.age += dt;
			if (p.age >= p.life)
			{
				it.remove();
				continue;
			}
			p.vy += p.gravity * seconds;
			p.x += p.vx * seconds;
			p.y += p.vy * seconds;
		}
	}



	private float Between(float min, float max)
	{
		return min + SECore.RANDOM(max - min);
	}



	private Particle NewParticle(CSETexture texture, float life, float size)
	{
		Particle p = new Particle();
		p.texture = texture;
		p.life = Math.max(life, 1);
		p.size = size;
		p.r = p.g = p.b = p.a = 1;
		p.fadePower = 1;
		particles.add(p);
		return p;
	}



	/** One particle from the emitter, by kind. */
	private void Emit()
	{
		// A point on the spawn line from position + left to position + right
		float t = SECore.RANDOM(1.0f);
		float lx = position.x + left.x + (right.x - left.x) * t;
		float ly = position.y + left.y + (right.y - left.y) * t;

		Particle p;
		switch (kind)
		{
		case Fire:
			p = NewParticle(sparkTexture, particleLifetime * Between(0.6f, 1.0f), particleSize * Between(0.5f, 1.0f));
			p.x = lx;
			p.y = ly + Between(-particleSize * 0.25f, particleSize * 0.25f);
			p.vx = Between(-30, 30);
			p.vy = Between(-160, -60);
			p.shrink = 0.5f;
			p.g = Between(0.7f, 1.0f);
			p.b = Between(0.4f, 0.8f);
			break;

		case Fireworks:
			// The rocket's trail
			p = NewParticle(trailTexture, particleLifetime * Between(0.6f, 1.0f), particleSize * Between(0.6f, 1.2f));
			p.x = position.x + Between(-2, 2);
			p.y = position.y + Between(-2, 2);
			p.vx = Between(-20, 20) - direction.x * 0.1f;
			p.vy = Between(-20, 20) - direction.y * 0.1f;
			p.gravity = 60;
			p.shrink = 0.5f;
			p.b = Between(0.5f, 0.9f);
			break;

		case Snow:
			p = NewParticle(sparkTexture, particleLifetime, particleSize * Between(0.5f, 1.0f));
			p.x = lx;
			p.y = ly - particleSize;
			p.vx = Between(-20, 20);
			p.vy = Between(40, 100);
			p.fadePower = 4;
			break;

		case SandStorm:
		default:
			p = NewParticle(sparkTexture, particleLifetime * Between(0.7f, 1.0f), particleSize * Between(0.6f, 1.6f));
			p.x = lx;
			p.y = ly;
			p.vx = Between(450, 750);
			p.vy = Between(-40, 40);
			p.a = Between(0.3f, 0.6f);
			p.g = 0.85f;
			p.b = 0.6f;
			p.fadePower = 2;
			break;
		}
	}



	/** The fireworks explosion at the rocket's last position. */
	private void Burst()
	{
		// One bright colour per explosion
		float[][] colours = { { 1, 0.3f, 0.3f }, { 0.3f, 1, 0.3f }, { 0.4f, 0.6f, 1 }, { 1, 1, 0.3f }, { 1, 0.4f, 1 }, { 0.3f, 1, 1 }, { 1, 1, 1 } };
		float[] colour = colours[Math.min(colours.length - 1, (int) SECore.RANDOM(colours.length))];

		int count = 60 + (int) SECore.RANDOM(40);
		for (int i = 0; i < count; ++i)
		{
			boolean star = (i % 2) == 0;
			Particle p = NewParticle(star ? starTexture : sparkTexture, Between(900, 1600), star ? Between(12, 24) : Between(8, 20));
			float angle = SECore.RANDOM((float) (2 * Math.PI));
			float speed = Between(30, 250);
			p.x = position.x;
			p.y = position.y;
			p.vx = (float) Math.cos(angle) * speed;
			p.vy = (float) Math.sin(angle) * speed;
			p.gravity = 120;
			p.shrink = 0.3f;
			p.r = colour[0];
			p.g = colour[1];
			p.b = colour[2];
		}
	}



	//------------------------------------------------------------------------------


	/** Draws relative to the current SECoreRendering origin (the fireworks window's). */
	void Draw(float windowAlpha)
	{
		for (Particle p : particles)
		{
			float t = p.age / p.life;
			float a = p.a * windowAlpha * (1.0f - (float) Math.pow(t, p.fadePower));
			float size = p.size * (1.0f - p.shrink * t);
			DrawParticle(p.texture, p.x, p.y, size, a, p.r, p.g, p.b);
		}

		// The rocket's head while it climbs
		if (kind == Kind.Fireworks && emitting)
		{
			DrawParticle(headTexture, position.x, position.y, 16, windowAlpha, 1, 1, 1);
		}
	}



	private static void DrawParticle(CSETexture texture, float x, float y, float size, float a, float r, float g, float b)
	{
		if (a <= 0 || size <= 0)
		{
			return;
		}
		if (texture != null && texture.GetBitmap() != null)
		{
			SECoreRendering.DrawTexture(texture, 0, 0, texture.GetWidth(), texture.GetHeight(),
					x - size / 2, y - size / 2, size, size, a, r, g, b);
		}
		else
		{
			// Missing art: a soft dot in its place
			SECoreRendering.FillCircle(x, y, size / 2, a, r, g, b);
		}
	}
}
