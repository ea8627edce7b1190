/*
 * Fixed game settings and layout data held as static fields: storage file names, pixel sizes of
 * screen elements, feature flags, rectangles for the top box and a grid of game tiles, outward
 * links, per-level limits and symbol payout tables. It has no behaviour of its own, and its fields
 * are read directly by name.
 */
package com.zalravik.AztecInvaders;

import com.zalravik.iEngine.TRect;

public class ItemSize
{
	public static final String GAME_VERSION = "9.75";
	
	/**
	 * Storage file names; the two xml files and the two dat files all share the same leading
	 * letter.
	 */
	public static final String OPTIONS_FILE = "aoptions.xml";
	public static final String SCORES_FILE = "ascores.xml";
	public static final String FLAG_FILE = "aflagdata.dat";
	public static final String DATA_FILE = "agamedata.dat";
	
	public static final int SCREEN_WIDTH = 0;	
	public static final int SCREEN_HEIGHT = 0;	
	public static final int OPTIONS_ARROW_HEIGHT = 10;
	public static final int OPTIONS_BUTTON_HEIGHT = 50;
	public static final int OPTIONS_CHECKBOX_HEIGHT = 0;
	public static final int OPTIONS_CHECKBOX_WIDTH = 0;
	public static final int BUTTONS_HEIGHT = 45;
	public static final int DOUBLEUP_HISTORY_WIDTH = 22;
	public static final int DOUBLEUP_HISTORY_HEIGHT = 22;
	public static final int DOUBLEUP_CARD_WIDTH = 85;
	public static final int DOUBLEUP_CARD_HEIGHT = 127;
	public static final int DOUBLEUP_EXIT_WIDTH = 80;
	public static final int DOUBLEUP_RED = 85;
	public static final int DOUBLEUP_BLACK = 100;
	public static final int DOUBLEUP_SUIT = 75;
	public static final int ROULETTE_HISTORY_WIDTH = 13;
	public static final int ROULETTE_HISTORY_HEIGHT = 13;
	public static final int ROULETTE_WIDTH = 147;
	public static final int ROULETTE_HEIGHT = 137;
	public static final int ROULETTE_CHIPS_WIDTH = 118;
	public static final int ROULETTE_CHIPS_HEIGHT = 111;
	public static final float PAYLINE_BUTTONS_HEIGHT = 14.5f;
	public static final int PAYLINE_BUTTONS_WIDTH = 24;
	public static final int PAYLINE_BUTTONS_TOP = 86;
	public static final int PAYLINE_BUTTONS_LEFT_X = 0;
	public static final int PAYLINE_BUTTONS_RIGHT_X = 376;
	/**
	 * Wild symbols use the same 68 by 64 size as ordinary reel symbols.
	 */
	public static final int WILD_ITEM_WIDTH = 68;
	public static final int WILD_ITEM_HEIGHT = 64;
	public static final int REEL_ITEM_WIDTH = 68;
	public static final int REEL_ITEM_HEIGHT = 64;	
	public static final int REEL1MOVE = 18;	
	public static final float REEL_GAP = 4.0f;
	public static final int SLICES_DELAY = 1600;
	public static final boolean GAME_PACK = false;
	public static final boolean NO_QUIT = true;
	public static final boolean SPLASH_1 = false;
	public static final boolean SPLASH_2 = true;
	public static final int WIN_MUSIC_COUNT = 4;
	public static final int EXIT_MENU_BUTTON_HEIGHT = 42;	

	static TRect splash1Rect = new TRect(-1, -1, -1, -1);
	static TRect splash2Rect = new TRect(247, 492, 550, 573);
	static TRect splash2Trigger = new TRect(10, 300, 90, 460);

	/**
	 * MaxScatters, MaxWildcards, MaxFlowers, MaxCoins and MaxBet each hold three entries, as
	 * SymbolPayouts holds three tables. Every limit array except MaxBet grows or stays level from
	 * its first entry to its last, and MaxBet is 500 throughout.
	 */
	static int PayLevel = 1;
	static int[] MaxScatters = { 1, 2, 2 };
	static int[] MaxWildcards = { 1, 3, 4 };
	static int[] MaxFlowers = { 1, 3, 5 };
	static int[] MaxCoins = { 1, 2, 3 };
	static float[] MaxBet = { 500, 500, 500 };

	// Top box positions
	static TRect BetRect = new TRect(144, 44, 259, 63);
	static TRect WinRect = new TRect(282, 44, 459, 63);
	static TRect BalanceRect = new TRect(492, 44, 667, 63);
	static TRect ReelsetRect = new TRect(51, 128, 749, 513);
	static TRect StatsRect = new TRect(0, 510, 120, 600);
	/**
	 * The nine game rectangles form a three-by-three pattern: the first and third coordinates step
	 * by 260 (20, 280, 540) and the second and fourth by 182 (15, 197, 379), with each tile
	 * spanning 240 by 180.
	 */
	static TRect gameRect1 = new TRect(20, 15, 260, 195);
	static TRect gameRect2 = new TRect(280, 15, 520, 195);
	static TRect gameRect3 = new TRect(540, 15, 780, 195);
	static TRect gameRect4 = new TRect(20, 197, 260, 377);
	static TRect gameRect5 = new TRect(280, 197, 520, 377);
	static TRect gameRect6 = new TRect(540, 197, 780, 377);
	static TRect gameRect7 = new TRect(20, 379, 260, 559);
	static TRect gameRect8 = new TRect(280, 379, 520, 559);
	static TRect gameRect9 = new TRect(540, 379, 780, 559);
	/**
	 * Spans the same first and third coordinates as the middle column and starts just below the
	 * last row, which ends at 559.
	 */
	static TRect backButtonRect = new TRect(280, 562, 520, 595);
	static TRect otherGamesRect = new TRect(8, 10, 210, 68);
	
	/**
	 * Nine outward store links, numbered one to nine like the game rectangles.
	 */
	static String gameURL1 = "http://itunes.apple.com/us/app/golden-vault-slots/id336272392?mt=8";
	static String gameURL2 = "http://itunes.apple.com/us/app/kalahari-sun-slots/id321852752?mt=8";
	static String gameURL3 = "http://itunes.apple.com/us/app/gallop-for-gold-slots/id330399165?mt=8";
	static String gameURL4 = "http://itunes.apple.com/us/app/aztec-invaders-slots/id318471313?mt=8";
	static String gameURL5 = "http://itunes.apple.com/us/app/mega-hearts-2-slots/id315407039?mt=8";
	static String gameURL6 = "http://itunes.apple.com/us/app/totem-treasure-2-slots/id303708127?mt=8";
	static String gameURL7 = "http://itunes.apple.com/us/app/monkey-money-slots/id306270740?mt=8";
	static String gameURL8 = "http://itunes.apple.com/us/app/dragon-dollars-slots/id309409106?mt=8";
	static String gameURL9 = "http://itunes.apple.com/us/app/pirates-plunder-slots/id336566432?mt=8";

	/**
	 * Indexed as table, then row, then column: three tables of twelve rows with six columns each.
	 * Within every row the values never fall from left to right. The sixth row is the only one
	 * with a nonzero second column, 1 in each table. For example, the ninth row reads 8, 10, 14,
	 * 20 in the first table and 25, 35, 50, 75 in the third.
	 */
	static float SymbolPayouts[][][] = {
		{
			{ 0, 0, 1, 2, 3, 4 },
			{ 0, 0, 1, 2, 3, 4 },
			{ 0, 0, 1, 3, 5, 8 },
			{ 0, 0, 1, 3, 5, 8 },
			{ 0, 0, 2, 4, 6, 9 },
			{ 0, 1, 2, 3, 4, 5 },
			{ 0, 0, 4, 6, 8, 11 },
			{ 0, 0, 1, 3, 5, 8 },
			{ 0, 0, 8, 10, 14, 20 },
			{ 0, 0, 2, 4, 6, 9 },
			{ 0, 0, 4, 6, 8, 11 },
			{ 0, 0, 5, 7, 9, 12 },
		},
		{
			{ 0, 0, 2, 3, 4, 6 },
			{ 0, 0, 2, 3, 4, 6 },
			{ 0, 0, 3, 4, 5, 8 },
			{ 0, 0, 3, 4, 5, 8 },
			{ 0, 0, 4, 5, 6, 9 },
			{ 0, 1, 2, 4, 5, 6 },
			{ 0, 0, 6, 8, 12, 16 },
			{ 0, 0, 6, 9, 13, 17 },
			{ 0, 0, 15, 20, 25, 35 },
			{ 0, 0, 8, 11, 15, 20 },
			{ 0, 0, 10, 14, 18, 23 },
			{ 0, 0, 12, 15, 20, 25 },
		},
		{
			{ 0, 0, 3, 4, 6, 8 },
			{ 0, 0, 3, 4, 6, 8 },
			{ 0, 0, 4, 6, 8, 11 },
			{ 0, 0, 4, 6, 8, 11 },
			{ 0, 0, 5, 7, 9, 12 },
			{ 0, 1, 2, 5, 8, 10 },
			{ 0, 0, 6, 8, 10, 14 },
			{ 0, 0, 7, 9, 12, 16 },
			{ 0, 0, 25, 35, 50, 75 },
			{ 0, 0, 8, 12, 25, 30 },
			{ 0, 0, 16, 20, 28, 37 },
			{ 0, 0, 20, 26, 35, 45 },
		}
	};
}
