package com.zalravik.AztecInvaders;

import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEDouble;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEPaytable;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEScreenFade;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSESlider;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SECoreRendering;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPoint;

import java.io.DataInputStream;
import java.util.Vector;

public class SlotsGame
{
	public static final boolean LITE_VERSION = false; //should it be the lite version
	public static final int MAX_PLAYERS = 10; //how many players are supported

	// The single running game instance
	static SlotsGame m = null;

	CSEFont ArialBig;
	CSEFont ArialMed;
	CSEFont ArialSmall;
	boolean AutoplayWasDown;
	CSEEmitter CreditsEmitter;
	CSEFireworks CreditsFireworks;
	long CurrentFeatureSpins;
	String MenuClickSound;
	CSEFont OptionsFont;
	CSEFont VerdanaBig;
	CSEFont VerdanaMed;
	CSEFont VerdanaSmall;
	CSETexture brightStar;
	CSEImage flowerFeatureScreen;
	float maxExplosionLifetime;
	CSETexture particleGraphic;
	CSETexture sparksGraphic;
	CSETexture starGraphic;
	CSEImage sundisk;
	int sundiskLocation;
	int wildcardID;
	CSELabel versionLabel = null;
	CSEReelSet reelSet = null;
	CSEImage background = null;
	CSEImage HighScoresBack = null;
	CSEImage SlicedDialogBack = null;
	CSEImage ButtonsImage = null;
	CSEButton playButton = null;
	CSEButton optionsButton = null;
	CSEButton highScoresButton = null;
	CSEButton helpButton = null;
	CSEButton paytableButton = null;
	CSEButton spinButton = null;
	CSEButton betUpButton = null;
	CSEButton betDownButton = null;
	CSEButton gambleButton = null;
	CSEButton rouletteButton = null;
	CSEButton autoplayButton = null;
	CSEButton quitButton = null;
	CSEButton bankButton = null;
	CSEScreenFade fadeEffect = null;
	CSEFireworks spinFireworks = null;
	CSEFireworks menuFireworks = null;
	CSEFireworks betUpFireworks = null;
	CSEFireworks betDownFireworks = null;
	CSEFireworks paytableFireworks = null;
	CSEFireworks gambleFireworks = null;
	CSEFireworks rouletteFireworks = null;
	CSEFireworks autoplayFireworks = null;
	CSEFireworks exitFireworks = null;
	CSEFireworks hideScoresFireworks = null;
	CSEFireworks fire = null;
	CSEFireworks sandstorm = null;
	CSEFireworks scoreRevealer = null;
	CSEEmitter revealerEmitter = null;
	CSELabel[] ScoreLabels = new CSELabel[10];
	CSESlicedDialog SlicedDialog = null;
	CSETileDialog TileDialog = null;
	CSESlicedDialog HighScores = null;
	CSESlicedDialog RulesDialog = null;
	CSEDialog RouletteDialog = null;
	CSEDialog DoubleUpDialog = null;
	CSEDialog ExitGameDialog = null;
	CSEDialog NewHighScoreDialog = null;
	CSEDialog OptionsScreen = null;
	CSEImage OptionsBackground = null;
	CSESlicedDialog CreditsScreen = null;
	CSEImage CreditsBackground = null;
	CSELabel[] CreditsNamesLabels = new CSELabel[16];
	CSEDialog StatsScreen = null;
	CSEDialog ShortcutsScreen = null;
	CSELabel BetLabel = null;
	CSELabel ScoreLabel = null;
	CSECounter WinningsCounter = null;
	CSEDialog PauseDialog = null;
	CSELabel PauseLabel = null;
	CSELabel PauseText = null;
	CSEImage PauseBack = null;
	CSEPaytable Paytable = null;
	CSEDialog PaytableDialog = null;
	CSEImage GameLogo = null;
	CSEImage LoadingBar = null;
	CSEFireworks LoadingFireworks = null;
	CSEEmitter LoadingEmitter = null;
	CSEDouble DoubleUp = null;
	CSERealRoulette Roulette = null;
	CSELabel FreeGamesLabel = null;
	CSETimer GameTimer = null;
	CSETimer MainMenuTimer = null;
	CSEFireworks terminateGameFireworks = null;
	CSEFireworks quitToMenuFireworks = null;
	CSEFireworks continueGameFireworks = null;
	CSESlider MusicVolume = null;
	CSESlider SoundVolume = null;
	CSEButton ResetBank = null;
	CSEButton CountWins = null;
	CSECheckBox LowPayout = null;
	CSECheckBox MediumPayout = null;
	CSECheckBox DreamPayout = null;
	CSECheckBox WinCounterOn = null;
	CSECheckBox Play5Reel = null;
	CSECheckBox Play6Reel = null;
	CSEButton CloseOptions = null;
	CSEButton ShowStats = null;
	CSEButton ResetBalance = null;
	CSEFireworks ResetBankFireworks = null;
	CSEFireworks CloseOptionsFireworks = null;
	int CurrentPlayerID = 0;
	/**
	 * Every per-player array holds MAX_PLAYERS entries and is indexed by CurrentPlayerID. Each
	 * player starts with 1000 points and a bank balance of -1000.
	 */
	float[] Score = {1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F};
	float[] BankBalance = {-1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F,
			-1000.0F};
	boolean firstRun = false;
	/**
	 * These run as instance methods during field initialisation, so they must not read other
	 * fields.
	 */
	boolean[] fullScreen = FULL_TRUE();
	boolean[] ultraFastMode = FULL_FALSE();
	boolean[] playGeneralSounds = FULL_TRUE();
	boolean[] playWinMusic = FULL_TRUE();
	boolean[] playFeatureMusic = FULL_TRUE();
	boolean[] playVoiceovers = FULL_TRUE();
	boolean[] playScatterLand = FULL_TRUE();
	boolean[] winCounterOn = FULL_TRUE();
	boolean[] autoplayOffAfterFeature = FULL_TRUE();
	int[] reelCount = {5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
	int[] soundVolume = {75, 75, 75, 75, 75, 75, 75, 75, 75, 75};
	int[] musicVolume = {55, 55, 55, 55, 55, 55, 55, 55, 55, 55};
	int[] FeatureTimerInterval = {60, 60, 60, 60, 60, 60, 60, 60, 60, 60};
	String[] PlayerName = new String[10];
	float[] SessionSpendings = FULL_ZERO();
	float[] SessionWins = FULL_ZERO();
	long[] SessionStartTime = FULL_ZERO_LONG();
	long[] SessionRunningTime = FULL_ZERO_LONG();
	long[] GamesPlayed = FULL_ZERO_LONG();
	long[] FeaturesPlayed = FULL_ZERO_LONG();
	long[] AverageFeatureSpins = FULL_ZERO_LONG();
	long[] LastFeatureSpins = FULL_ZERO_LONG();
	float[] HistoricalWin = FULL_ZERO();
	SECore.LongPtr[] DoubleupsWon = FULL_ZERO_LONGPTR();
	SECore.LongPtr[] DoubleupsLost = FULL_ZERO_LONGPTR();
	float[] LargestWin = FULL_ZERO();
	float[] LargestFeatureWin = FULL_ZERO();
	float[] BetAmount = FULL_ZERO();
	boolean AutoplayFeature = true;
	boolean AutoPlay = false;
	boolean AutoClick = false;
	long AutoClickStart = 0L;
	boolean ActivateFeature = false;
	boolean ActivateFlowerFeature = false;
	boolean FeatureActive = false;
	boolean CanEnable = false;
	int FeatureStep = 0;
	long FeatureStopped = 0L;
	int ExtraWildcards = 0;
	boolean FullRandomize = false;
	float RemainingSpins = 0.0F;
	float OldSpins = 0.0F;
	int XochiSpins = 0;
	int TargetSpins = -1;
	boolean PlayBell = true;
	int pyramidsFound = 0;
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0F);
	float PrevWinnings = 0.0F;
	float WinMultiplier = 1.0F;
	int Rank = 10;
	float[] PlayerHighScores = new float[10];
	int ValidScores = 0;
	CSETimer CreditsTimer = null;
	int[] validPaylines = null;
	int validPaylineCount = 0;
	int currentPayline = 0;
	long paylineFlashTime = 0L;
	float loadingStep = 0.0F;
	String[][] CreditsNames = null;
	int[] NamesCount = null;
	int[] NamesCapacity = null;
	int CategoryCount = 0;
	int CategoryCapacity = 0;
	int CurrentCategory = 0;
	int CurrentName = 0;
	String[] WinMusic = new String[4];
	long featureStarted = 0L;
	int CurrentReelMode = 0;
	int PrevReelMode = 0;
	boolean StartupSlices = true;
	CSEImage splash1 = null;
	/**
	 * There are 26 button positions, 13 at x = 6 and 13 at x = 758. Their order matches Paylines
	 * and PaylineButtons.
	 */
	TPoint[] PaylineButtonsArea = {new TPoint(6, 302), new TPoint(6, 129), new TPoint(6, 471), new TPoint(6, 244),
			new TPoint(6, 359), new TPoint(6, 159), new TPoint(6, 189), new TPoint(6, 443), new TPoint(6, 387),
			new TPoint(6, 415), new TPoint(6, 217), new TPoint(6, 330), new TPoint(6, 274), new TPoint(758, 216),
			new TPoint(758, 444), new TPoint(758, 159), new TPoint(758, 187), new TPoint(758, 415),
			new TPoint(758, 329), new TPoint(758, 131), new TPoint(758, 273), new TPoint(758, 357),
			new TPoint(758, 245), new TPoint(758, 387), new TPoint(758, 472), new TPoint(758, 301)};
	/**
	 * There are 26 entries, the same length as PaylineButtonsArea; the last one repeats 0.
	 */
	byte[] Paylines = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 0};
	CSEImage[] PaylineButtons = new CSEImage[26];
	CSEImage splash2 = null;
	CSEButton splashBtn = null;
	DataInputStream scoreFile = null;
	Vector<CSEDialog> fallingWildcards = new Vector<>();
	Vector<Integer> fallingLocations = new Vector<>();

	public SlotsGame()
	{
		// The static m always refers to the most recently constructed instance.
		m = this;
	}

	public String GAME_FILE(String x)
	{
		return "local:/" + x;
	}

	/**
	 * The button shows pattern 0 in every state except pressed, which shows pattern 1.
	 */
	public void INIT_OPTIONS_BUTTON(CSEButton x, int patternHeight)
	{
		x.GetImageSet().SetPatternHeight(patternHeight);
		x.SetNormalID(0);
		x.SetDisabledID(0);
		x.SetMouseoverID(0);
		x.SetMousedownID(1);
	}

	public boolean[] FULL_TRUE()
	{
		return new boolean[]{true, true, true, true, true, true, true, true, true, true};
	}

	public boolean[] FULL_FALSE()
	{
		// A new boolean array is all false by default. Its length of 10 must stay equal to
		// MAX_PLAYERS.
		return new boolean[10];
	}

	public float[] FULL_ZERO()
	{
		return new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
	}

	public long[] FULL_ZERO_LONG()
	{
		return new long[10];
	}

	public SECore.LongPtr[] FULL_ZERO_LONGPTR()
	{
		// Each player gets a separate LongPtr, so one player's doubleup counters never change
		// another's.
		return new SECore.LongPtr[]{new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(),
				new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(),
				new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr()};
	}

	/**
	 * Always returns true.
	 */
	boolean CodeIsProtected() { return true; }

	/** Called when a reel lands: plays the scatter sounds and keeps the remaining reels spinning when scatters pile up*/
	void OnReelLand(int reelID)
	{
		SESound.PlaySoundFX("sounds/reelsland.ogg");

		// During step 2 of an active feature only the land sound plays; scatters are not counted
		// and the remaining reels are not held back.
		if (FeatureActive && FeatureStep == 2) return;

		// Pyramids sound playing cycle
		boolean scatterOnReel = false;
		// ID 5 is the scatter, the sixth symbol added in InitializeReelSet. pyramidsFound keeps
		// growing across calls, and this method never resets it.
		for (int j = 0; j < reelSet.GetVisibleSymbols(); j++)
			if (reelSet.GetSymbolID(reelID, j) == 5)
			{
				pyramidsFound++;
				scatterOnReel = true;
			}

		int scatterNeeded;
		// Five reels need 3 scatters and any other count needs 4; the sound and the extended spin
		// below both rely on this.
		if (reelSet.GetReelCount() == 5) scatterNeeded = 3; else scatterNeeded = 4;

		// The sound plays only while the missing scatters can still land, one per later reel. With
		// 5 reels and one scatter on reel 3, 3 - 1 = 2 is not less than 5 - 3 = 2, so nothing
		// plays. The file index is capped at s5.
		if (scatterOnReel && scatterNeeded - pyramidsFound < reelSet.GetReelCount() - reelID)
			SESound.PlaySoundFX("sounds/s" + Math.min(5, pyramidsFound) + ".ogg");

		// With two or more scatters showing, the remaining reels spin longer
		boolean shouldPlaySound = false;
		// The last reel has no later reels to extend. From the second scatter on, every later reel
		// is spun again with 10.
		if (pyramidsFound >= 2 && reelID < reelSet.GetReelCount() - 1)
		{
			for (int i = reelID + 1; i < reelSet.GetReelCount(); i++)
			{
				reelSet.Spin(i, 10);
				shouldPlaySound = true;
			}
		}
		// The whirl is played once per landing, not once per extended reel.
		if (shouldPlaySound)
			SESound.PlaySoundFX("sounds/reelwhirl.ogg");
	}

	/** Creates the reel set with its symbols, callbacks and layout*/
	void InitializeReelSet()
	{
		// Any earlier reel set is destroyed first, so calling this again does not leave two reel
		// windows.
		SECore.DestroyGameWindow(reelSet);
		reelSet = SECore.CREATE_GAME_WINDOW("reelSet", new CSEReelSet(), true);
		CSETexture reelItems = CSETexture.Get("graphics/reelitems.png");
		// The order of AddSymbol calls fixes the symbol IDs: the scatter becomes ID 5 and the
		// wildcard ID 8. Inserting or reordering entries shifts every later ID and breaks
		// OnReelLand and the bounds below.
		reelSet.AddSymbol(reelItems, 0, 0, 6, new SECore.CSESymbolEvent()
		{
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings)
			{
				// Every symbol callback forwards to the matching SymbolNCallback on this instance.
				return SlotsGame.this.Symbol1Callback(apparitions, winnings);
			}
		});
		reelSet.AddSymbol(reelItems, 0, 0, 6, new SECore.CSESymbolEvent()
		{
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings)
			{
				return SlotsGame.this.Symbol2Callback(apparitions, winnings);
			}
		});
		reelSet.AddSymbol(reelItems, 0, 0, 5, new SECore.CSESymbolEvent()
		{
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings)
			{
				return SlotsGame.this.Symbol3Callback(apparitions, winnings);
			}
		});
		reelSet.AddSymbol(reelItems, 0, 0, 5, new SECore.CSESymbolEvent()
		{
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings)
			{
				return SlotsGame.this.Symbol4Callback(apparitions, winnings);
			}
		});
		reelSet.AddSymbol(reelItems, 0, 0, 4, new SECore.CSESymbolEvent()
		{
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings)
			{
				return SlotsGame.this.Symbol5Callback(apparitions, winnings);
			}
		});
		// Scatter symbol
		reelSet.AddSymbol(CSETexture.Get("graphics/scatter.jpg"), 68, 64, ItemSize.MaxScatters[ItemSize.PayLevel],
				new SECore.CSESymbolEvent()
		{
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings)
			{
				return SlotsGame.this.Symbol6Callback(apparitions, winnings);
			}
		}, new SECore.CSESymbolEvent()
		{
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings)
			{
				return SlotsGame.this.Symbol6FeatureCallback(apparitions, winnings);
			}
		}, true, false, 1, null, 0.125F);
		reelSet.AddSymbol(reelItems, 0, 0, 4, new SECore.CSESymbolEvent()
		{
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings)
			{
				return SlotsGame.this.Symbol7Callback(apparitions, winnings);
			}
		});
		reelSet.AddSymbol(reelItems, 0, 0, 4, new SECore.CSESymbolEvent()
		{
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings)
			{
				return SlotsGame.this.Symbol8Callback(apparitions, winnings);
			}
		});
		// Wildcard symbol
		reelSet.AddSymbol(CSETexture.Get("graphics/wildcard.jpg"), 68, 64, ItemSize.MaxWildcards[ItemSize.PayLevel],
				new SECore.CSESymbolEvent()
		{
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings)
			{
				return SlotsGame.this.Symbol9Callback(apparitions, winnings);
			}
		}, null, false, true, 1, null, 0.125F);
		reelSet.AddSymbol(reelItems, 0, 0, 3, new SECore.CSESymbolEvent()
		{
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings)
			{
				return SlotsGame.this.Symbol10Callback(apparitions, winnings);
			}
		});
		reelSet.AddSymbol(reelItems, 0, 0, 3, new SECore.CSESymbolEvent()
		{
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings)
			{
				return SlotsGame.this.Symbol11Callback(apparitions, winnings);
			}
		});
		reelSet.AddSymbol(reelItems, 0, 0, 3, new SECore.CSESymbolEvent()
		{
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings)
			{
				return SlotsGame.this.Symbol12Callback(apparitions, winnings);
			}
		});
		// Areas of the shared reel items texture; scatter and wildcard use their own textures
		reelSet.SetSymbolBounds(0, 136.0F, 0.0F, 68.0F, 64.0F);
		// The cells are 68x64 at column*68, row*64. ID 3 sits in column 2, row 1, which gives
		// (136, 64). IDs 5 and 8 are skipped.
		reelSet.SetSymbolBounds(1, 0.0F, 64.0F, 68.0F, 64.0F);
		reelSet.SetSymbolBounds(2, 68.0F, 64.0F, 68.0F, 64.0F);
		reelSet.SetSymbolBounds(3, 136.0F, 64.0F, 68.0F, 64.0F);
		reelSet.SetSymbolBounds(4, 0.0F, 128.0F, 68.0F, 64.0F);
		reelSet.SetSymbolBounds(6, 68.0F, 128.0F, 68.0F, 64.0F);
		reelSet.SetSymbolBounds(7, 136.0F, 128.0F, 68.0F, 64.0F);
		reelSet.SetSymbolBounds(9, 0.0F, 192.0F, 68.0F, 64.0F);
		reelSet.SetSymbolBounds(10, 68.0F, 192.0F, 68.0F, 64.0F);
		reelSet.SetSymbolBounds(11, 136.0F, 192.0F, 68.0F, 64.0F);
		reelSet.SetReelMask(CSETexture.Get("graphics/reelmask.png"));
		reelSet.SetReelSeparatorSize(4.0F);
		reelSet.SetFlasher(CSETexture.Get("graphics/flasher.png"), 0.0F, 0.0F, 68.0F, 64.0F);
		reelSet.SetBouncebackSpeed(3.0F);
		reelSet.SetPaylineUpdater(new SECore.CSEEvent()
		{
			@Override
			public void Process()
			{
				SlotsGame.this.PaylineUpdater();
			}
		});
		// Any stored reel count of 7 or more selects the 6-reel, 4-row layout. Lower counts are
		// used as they are, with 3 rows.
		if (reelCount[CurrentPlayerID] < 7)
		{
			reelSet.SetReelCount(reelCount[CurrentPlayerID]);
			reelSet.SetVisibleSymbols(3);
		}
		else
		{
			reelSet.SetReelCount(6);
			reelSet.SetVisibleSymbols(4);
		}
		reelSet.SetReelHeight(42);
		reelSet.SetMaxBend(0.0F);
		reelSet.SetSymbolDetail(1);
		reelSet.SetOnSpinEnd(new SECore.CSEEvent()
		{
			@Override
			public void Process()
			{
				SlotsGame.this.PaylineCheck();
			}
		});
		reelSet.SetOnReelSpinEnd(new SECore.CSEReelEvent()
		{
			@Override
			public void Process(int reelID)
			{
				SlotsGame.this.OnReelSpinEnd(reelID);
			}
		});
		reelSet.SetOnReelLand(new SECore.CSEReelEvent()
		{
			@Override
			public void Process(int reelID)
			{
				SlotsGame.this.OnReelLand(reelID);
			}
		});
		reelSet.SetMinSize(1.0F);
		reelSet.BringToFront();
		reelSet.RandomizeReels();
		Set2DMode();
	}

	/** Sets the screen design size and loads the game graphics*/
	void LoadingProc()
	{
		// This must run before the graphics load. The fixed positions, such as the right-hand
		// payline buttons at x = 758, assume an 800x600 screen.
		SECoreRendering.SetScreenDesignSize(800, 600);
		InitializeGraphics();
	}
}
