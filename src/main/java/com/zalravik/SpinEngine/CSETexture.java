package com.zalravik.SpinEngine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * An image of the assets, loaded on first use; one shared texture per path.
 */
public class CSETexture
{
	private static final Map<String, CSETexture> textures = new HashMap<>();
	private final String path;
	private Bitmap bitmap = null;
	private boolean loaded = false;



	private CSETexture(String path)
	{
		this.path = path;
	}

	public static CSETexture Get(String path)
	{
		CSETexture texture = textures.get(path);
		if (texture == null)
		{
			texture = new CSETexture(path);
			textures.put(path, texture);
		}
		return texture;
	}

	/**
	 * Loads every texture under assets/graphics and fires progress each time another step of
	 * the work is done, 1 / step times in all.
	 */
	public static void PreloadAtlasContent(float step, SECore.CSEEvent progress)
	{
		String[] files = null;
		try
		{
			files = AppView.GetInstance().getContext().getAssets().list("graphics");
		}
		catch (Exception e)
		{
			AppDelegate.LogError("PreloadAtlasContent: " + e);
		}
		if (files == null)
			files = new String[0];
		int steps = Math.round(1.0f / step);
		int fired = 0;
		for (int i = 0; i < files.length; i++)
		{
			Get("graphics/" + files[i]).GetBitmap();
			for (int due = (i + 1) * steps / files.length; fired < due; fired++)
				progress.Process();
		}
		for (; fired < steps; fired++)
			progress.Process();
	}



	//------------------------------------------------------------------------------


	/**
	 * The image, or null when the file is missing.
	 */
	public Bitmap GetBitmap()
	{
		if (!loaded)
		{
			loaded = true;
			try (InputStream in = AppView.GetInstance().getContext().getAssets().open(path))
			{
				bitmap = BitmapFactory.decodeStream(in);
			}
			catch (Exception e)
			{
				AppDelegate.LogError("missing texture " + path);
			}
		}
		return bitmap;
	}

	public int GetWidth()
	{
		return GetBitmap() != null ? bitmap.getWidth() : 0;
	}

	public int GetHeight()
	{
		return GetBitmap() != null ? bitmap.getHeight() : 0;
	}
}
