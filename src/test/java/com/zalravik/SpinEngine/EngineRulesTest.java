/*
 * Robolectric tests of the engine's window rules, timers, dialogs, XML files and number
 * formatting. Most tests call Launch first, which starts the game and adopts a full-screen opaque
 * window into SECore. Widgets are added to that window and driven by the host's taps and waits.
 * Counters are one-element arrays so that the anonymous events can change them.
 */
package com.zalravik.SpinEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalravik.AztecInvaders.GameHost;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TXmlNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp-land-mdpi")
public class EngineRulesTest
{
	/**
	 * Captured when the class loads, before any test changes the default locale.
	 */
	private static final Locale DEFAULT_LOCALE = Locale.getDefault();
	private GameHost host;
	private CSEWindow desk;

	@After
	public void RestoreLocale()
	{
		Locale.setDefault(DEFAULT_LOCALE);
	}

	/**
	 * The game on its main menu, under an opaque full-screen window of the test's own.
	 */
	private void Launch()
	{
		host = new GameHost();
		host.Wait(3000);
		desk = new CSEWindow();
		desk.SetBounds(0, 0, 800, 600);
		desk.SetOpaque(true);
		SECore.AdoptChild(desk);
	}

	private static SECore.CSEEvent Count(int[] n)
	{
		return new SECore.CSEEvent()
		{
			@Override
			public void Process()
			{
				n[0]++;
			}
		};
	}

	/**
	 * A 50 by 50 button at (x, y) relative to parent that counts clicks into clicks[0].
	 */
	private static CSEButton Button(TWindow parent, int x, int y, int[] clicks)
	{
		CSEButton b = new CSEButton();
		b.SetBounds(x, y, 50, 50);
		b.SetonClick(Count(clicks));
		parent.AdoptChild(b);
		return b;
	}

	private static CSEDialog Modal(TWindow parent)
	{
		CSEDialog d = new CSEDialog();
		d.SetBounds(400, 300, 200, 200);
		d.SetModal(true);
		parent.AdoptChild(d);
		return d;
	}

	@Test
	public void ClicksGoWhereTheRulesSay()
	{
		Launch();
		int[] back = {0}, front = {0}, inside = {0};
		CSEButton backButton = Button(desk, 100, 100, back);
		host.Tap(120, 120);
		backButton.SetActive(false);
		// An inactive button ignores the tap, so back stays at 1.
		host.Tap(120, 120);
		assertEquals(1, back[0]);
		backButton.SetActive(true);

		CSEDialog modal = Modal(desk);
		Button(modal, 10, 10, inside);
		// front covers the same spot as backButton and is added after the modal dialog.
		Button(desk, 100, 100, front);
		// While the modal is shown, a tap outside it reaches neither button; (420, 320) hits the
		// dialog's child at offset (10, 10), which spans (410, 310) to (460, 360) on screen.
		host.Tap(120, 120);
		host.Tap(420, 320);
		assertEquals(0, front[0]);
		assertEquals(1, back[0]);
		assertEquals(1, inside[0]);

		// A second modal on the screen itself takes the same tap, so the button in the first modal
		// gets nothing.
		CSEDialog stacked = Modal(SECore.GetScreen());
		host.Tap(420, 320);
		assertEquals(1, inside[0]);
		SECore.DestroyGameWindow(stacked);
		modal.Disable();
		// Once the modal is disabled, the tap reaches front, the later-added button, and not back.
		host.Tap(120, 120);
		assertEquals(1, front[0]);
		modal.Enable();
		SECore.DestroyGameWindow(modal);
		host.Tap(120, 120);
		assertEquals(2, front[0]);

		List<Boolean> seen = new ArrayList<>();
		CSECheckBox box = new CSECheckBox();
		box.SetBounds(600, 100, 40, 40);
		box.SetOnClick(new SECore.CSEEvent()
		{
			@Override
			public void Process()
			{
				// The click event sees the state already toggled, so two taps record true, then
				// false.
				seen.add(box.GetChecked());
			}
		});
		desk.AdoptChild(box);
		host.Tap(620, 120);
		host.Tap(620, 120);
		assertEquals(List.of(true, false), seen);
	}

	@Test
	public void TimerTicksOnlyWhileEnabledAndOnTheScreen()
	{
		Launch();
		int[] ticks = {0};
		CSETimer timer = new CSETimer();
		timer.SetInterval(100);
		timer.SetOnTickEvent(Count(ticks));
		// No ticks come before adoption, so 1010 ms on screen at 100 ms intervals give 9 or 10.
		host.Wait(500);
		desk.AdoptChild(timer);
		host.Wait(1010);
		assertTrue("ticks " + ticks[0], ticks[0] >= 9 && ticks[0] <= 10);
		int counted = ticks[0];
		// Neither the disabled parent nor the disabled timer adds ticks during its wait.
		desk.Disable();
		host.Wait(500);
		desk.Enable();
		timer.Disable();
		host.Wait(500);
		assertEquals(counted, ticks[0]);
		timer.Enable();
		host.Wait(500);
		assertTrue(ticks[0] > counted);
		counted = ticks[0];
		SECore.DestroyGameWindow(timer);
		host.Wait(500);
		assertEquals(counted, ticks[0]);
	}

	@Test
	public void AutoDeleteDialogIsGoneAfterItsPopOut()
	{
		Launch();
		// The true flag makes dialog delete itself after PopOut; kept lacks it.
		CSEDialog dialog = new CSEDialog(true), kept = new CSEDialog();
		CSEWindow child = new CSEWindow(), grandchild = new CSEWindow();
		dialog.AdoptChild(child);
		child.AdoptChild(grandchild);
		// The grandchild counts as on screen only once its top ancestor is adopted.
		assertFalse(SECore.IsChild(grandchild));
		for (CSEDialog d : new CSEDialog[] {dialog, kept})
		{
			d.SetBounds(-200, 100, 200, 100);
			// Starting at x -200, PopIn slides each dialog to x 300.
			d.SetTargetCoordinate(300);
			desk.AdoptChild(d);
			d.PopIn();
		}
		host.Wait(1000);
		assertEquals(300, dialog.GetWindowPos().x);
		assertTrue(SECore.IsChild(grandchild));

		int[] ended = {0};
		dialog.SetOnTransitionEnd(Count(ended));
		dialog.FadeBackground(0.5f, 1.0f);
		// After one transition-end event, the auto-delete dialog and its whole subtree are gone,
		// while kept stays adopted but disabled.
		dialog.PopOut();
		kept.PopOut();
		host.Wait(1000);
		assertEquals(1, ended[0]);
		assertFalse(SECore.IsChild(dialog));
		assertFalse(SECore.IsChild(grandchild));
		assertFalse(SECore.IsChild(null));
		assertTrue(SECore.IsChild(kept));
		assertFalse(kept.IsEnabled());
	}

	@Test
	public void XmlNodeRoundTripsThroughAPrivateFile() throws Exception
	{
		Launch();
		// The string mixes characters XML must escape, both quote kinds, non-ASCII letters, a tab
		// and a newline, so a lossy write or parse would change it.
		String tricky = "Tom & \"Jerry\" <3> 'é€' a\tb\nc";
		TXmlNode root = new TXmlNode();
		TXmlNode player = root.CreateChild("player");
		player.SetAttribute("name", tricky);
		player.SetAttribute("reels", "5");
		// A value that already looks like an entity must come back literally.
		player.CreateChild("deep").SetAttribute("v", "&amp;");
		root.CreateChild("highScore").SetAttribute("value", "1234.5");
		try (PrintWriter f = new PrintWriter(host.activity.openFileOutput("rt.xml", 0)))
		{
			f.write(root.AsString());
		}

		TXmlNode parsed = new TXmlNode();
		// The file is parsed by name from private storage, and the written root appears as the
		// child named xml.
		assertTrue(parsed.ParseGameFile("rt.xml"));
		TXmlNode xml = parsed.GetChild("xml");
		assertEquals(root.AsString(), xml.AsString());
		// ResetChildren rewinds the cursor; GetNextChild then gives children in insertion order
		// and null after the last.
		xml.ResetChildren();
		TXmlNode first = xml.GetNextChild();
		assertEquals("player", first.GetName());
		assertEquals(tricky, first.GetAttribute("name"));
		assertEquals("&amp;", first.GetChild("deep").GetAttribute("v"));
		assertEquals("highScore", xml.GetNextChild().GetName());
		assertNull(xml.GetNextChild());

		try (FileOutputStream f = host.activity.openFileOutput("bad.xml", 0))
		{
			f.write("<xml><player name=\"a\"></xml>".getBytes());
		}
		// An unclosed element and a missing file both make parsing fail.
		assertFalse(new TXmlNode().ParseGameFile("bad.xml"));
		assertFalse(new TXmlNode().ParseGameFile("missing.xml"));
	}

	@Test
	public void CounterSnappedToItsTargetKeepsTheAmount()
	{
		// 1.1f is slightly above 1.1 and the value is read in hundredths, so snapping to the
		// target must give 110.
		CSECounter counter = new CSECounter(true);
		counter.SetTargetValue(1.1f);
		counter.SetCurrentValue(counter.GetTargetValue());
		assertEquals(110, counter.GetUIntValue());
	}

	@Test
	public void FormatStringGroupsThousandsWithTheGivenDecimals()
	{
		// The German default would group with dots and use a decimal comma, yet the expected
		// output uses commas and a dot.
		Locale.setDefault(Locale.GERMANY);
		assertEquals("1,234.50", SECore.FormatString(1234.5, 2));
		// Rounds to the given decimals: -1234567.891 with 0 gives -1,234,568.
		assertEquals("-1,234,568", SECore.FormatString(-1234567.891, 0));
		assertEquals("0.00", SECore.FormatString(0, 2));
		// Numeric strings, including the exponent form, are parsed and formatted, while a
		// non-numeric one such as FREE comes back unchanged.
		assertEquals("1,234,567.10", SECore.FormatString("1,234,567.1", 2));
		assertEquals("10,000,000.00", SECore.FormatString("1.0E7", 2));
		assertEquals("FREE", SECore.FormatString("FREE", 2));
	}
}
