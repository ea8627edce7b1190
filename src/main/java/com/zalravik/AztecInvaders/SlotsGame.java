/*
 * Runs a slot machine game on the SpinEngine window layer. It covers a loading screen, a main menu
 * with an attract mode, and a game screen with a reel set, bet and payline buttons and a
 * multi-stage free-spin feature. It also drives double-up and roulette gambles and the options,
 * stats, credits and high score dialogs. InitializeGraphics builds everything once, PlayClick
 * fades into ShowGameScreen, and SpinClick charges the bet and spins; the reel set then calls
 * OnReelLand, the symbol callbacks and PaylineCheck. GameTimerTick polls every tick to advance
 * feature stages, cycle winning paylines and autospin. Per-player arrays are indexed by
 * CurrentPlayerID and saved to one binary and two XML files.
 */
package com.zalravik.AztecInvaders;

import android.content.Context;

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
import com.zalravik.SpinEngine.CSEWindowSpider;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SECoreRendering;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TXmlNode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Slots game: payline checking and updating, fireworks and explosions,
 * the high score display and loading, and pausing.
 */
public class SlotsGame
{
	public static final boolean LITE_VERSION = false; //should it be the lite version
	/**
	 * Size of every per-player array. The literal initializers and the FULL_* helpers below each
	 * build ten entries, so CurrentPlayerID and every per-player loop run from 0 to 9.
	 */
	public static final int MAX_PLAYERS = 10; //how many players are supported

	// The single running game instance
	static SlotsGame instance = null;

	//Font objects
	CSEFont ArialBig;
	CSEFont ArialMed;
	CSEFont ArialSmall;
	/**
	 * Holds the autoplay state to restore when a feature ends. InitializeFeature copies AutoPlay
	 * into it, AutoplayClick toggles it instead of AutoPlay while FeatureActive is set, and
	 * DeactivateFeature copies it back.
	 */
	boolean AutoplayWasDown;
	/**
	 * Spark emitter of the credits page being shown; ShowCreditsName calls KillSlowly on it once
	 * the page's last row is filled.
	 */
	CSEEmitter CreditsEmitter;
	/**
	 * Owner of CreditsEmitter; OnCreditsTimerTick starts a new page only once this is no longer a
	 * child of the screen tree.
	 */
	CSEFireworks CreditsFireworks;
	// The total number of spins in the current feature
	long CurrentFeatureSpins = 0; // Total feature spins
	// Sounds
	String MenuClickSound;
	CSEFont OptionsFont;
	CSEFont VerdanaBig;
	// Fonts
	// Main used font
	CSEFont VerdanaMed; // The standard medium font for dialogs
	CSEFont VerdanaSmall;
	//Global textures
	CSETexture brightStar;
	CSEImage flowerFeatureScreen;
	/**
	 * Lifetime in milliseconds used for timed effects. Explode keeps the longest fireworks emitter
	 * lifetime here, and TriggerNewHighscoreDialog sets 3000 and uses it both as the dialog's
	 * expiry and as the delay before the game timer is re-enabled.
	 */
	float maxExplosionLifetime;
	//Fireworks textures
	CSETexture particleGraphic;
	CSETexture sparksGraphic;
	CSETexture starGraphic;
	// Game items
	//Game view elements
	CSEImage sundisk = null;
	/**
	 * Row of the sundisk counted from the top of the visible window. PaylineCheck derives it as
	 * visible rows minus the reel row minus one, so with three rows reel row 0 gives 2.
	 * MinimizeSundisk and SetSundiskWildcards scale back onto that cell.
	 */
	int sundiskLocation;
	/**
	 * Index of the next falling wildcard to land. ShowFallingWildcards resets it to 0,
	 * SetFallingWildcard advances it, and when it equals the reel count the spin is scored again.
	 */
	int wildcardID = 0;
	/* Global handles. */
	CSELabel versionLabel = null;
	//Window pointers
	// Game's main elements
	CSEReelSet reelSet = null; // Reel set
	CSEImage background = null;
	CSEImage HighScoresBack = null;
	CSEImage SlicedDialogBack = null;
	CSEImage ButtonsImage = null;
	CSEButton playButton = null;
	CSEButton optionsButton = null;
	CSEButton highScoresButton = null;
	CSEButton helpButton = null;
	CSEButton paytableButton = null;
	// Button declaration
	CSEButton spinButton = null; // Spin button
	CSEButton betUpButton = null;
	CSEButton betDownButton = null;
	CSEButton gambleButton = null; // Gamble button
	CSEButton rouletteButton = null; // Roulette button
	CSEButton autoplayButton = null;
	CSEButton quitButton = null;
	CSEButton bankButton = null;
	CSEScreenFade fadeEffect = null;
	// Fireworks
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
	/**
	 * Ten high score rows, rebuilt by HighScoreSliceLand each time the dialog opens and revealed
	 * one at a time by ShowHighScoreElement.
	 */
	CSELabel[] ScoreLabels = new CSELabel[10];
	CSESlicedDialog SlicedDialog = null;
	CSETileDialog TileDialog = null;
	//Display used to show the user's high scores
	CSESlicedDialog HighScores = null;
	// Dialogs
	CSESlicedDialog RulesDialog = null;
	CSEDialog RouletteDialog = null;
	CSEDialog DoubleUpDialog = null;
	CSEDialog ExitGameDialog = null;
	CSEDialog NewHighScoreDialog = null;
	CSEDialog OptionsScreen = null;
	CSEImage OptionsBackground = null;
	// Credits
	CSESlicedDialog CreditsScreen = null;
	CSEImage CreditsBackground = null;
	/**
	 * Row labels of a credits page; CreditsClick creates and positions indices 0 to 14, which the
	 * credits methods reach through CurrentName % 15.
	 */
	CSELabel[] CreditsNamesLabels = new CSELabel[16];
	// Stats screen
	CSEDialog StatsScreen = null;
	// Shortcuts screen
	CSEDialog ShortcutsScreen = null;
	/**
	 * Shows the total bet per spin, refreshed on every bet change and on every ordinary game timer
	 * tick.
	 */
	CSELabel BetLabel = null;
	// Labels
	CSELabel ScoreLabel = null; // User's current score
	/**
	 * Animated winnings display. SetTargetValue lets it count toward a value while SetCurrentValue
	 * jumps straight to one, and GameTimerTick compares the two to tell whether counting is still
	 * under way.
	 */
	CSECounter WinningsCounter = null;
	/**
	 * Built hidden by InitializeMainMenu and shown or hidden by TogglePause.
	 */
	CSEDialog PauseDialog = null;
	CSELabel PauseLabel = null;
	CSELabel PauseText = null;
	CSEImage PauseBack = null;
	/**
	 * Symbol payout page bound to reelSet; InitializePaytable replaces it whenever the reel set is
	 * rebuilt.
	 */
	CSEPaytable Paytable = null;
	CSEDialog PaytableDialog = null; // Paytable dialog
	CSEImage GameLogo = null;
	CSEImage LoadingBar = null;
	CSEFireworks LoadingFireworks = null;
	CSEEmitter LoadingEmitter = null;
	/**
	 * It receives Winnings by reference in GambleClick and records wins and losses into the
	 * current player's DoubleupsWon and DoubleupsLost holders.
	 */
	CSEDouble DoubleUp = null; // The double up screen
	/**
	 * Roulette gamble. Like DoubleUp, it takes Winnings by reference and shares the current
	 * player's win and loss holders.
	 */
	CSERealRoulette Roulette = null;
	/**
	 * Single message line above the reels, used for free-game counts, feature captions and bet
	 * change messages.
	 */
	CSELabel FreeGamesLabel = null;
	// Timers
	CSETimer GameTimer = null;
	/**
	 * Attached to the screen only while the main menu is showing. Several methods test
	 * SECore.IsChild(MainMenuTimer) to tell the menu from the game screen.
	 */
	CSETimer MainMenuTimer = null;
	CSEFireworks terminateGameFireworks = null;
	CSEFireworks quitToMenuFireworks = null;
	CSEFireworks continueGameFireworks = null;
	/**
	 * Options sliders ranged 0 to 100; the chosen position becomes the stored volume of the
	 * current player.
	 */
	CSESlider MusicVolume = null;
	CSESlider SoundVolume = null;
	CSEButton ResetBank = null;
	CSEButton CountWins = null;
	/**
	 * Radio-style payout level boxes: each click handler checks its own box and clears the other
	 * two.
	 */
	CSECheckBox LowPayout = null;
	CSECheckBox MediumPayout = null;
	CSECheckBox DreamPayout = null;
	CSECheckBox WinCounterOn = null;
	/**
	 * Reel count boxes; Play5ReelClick and Play6ReelClick keep one of the two checked.
	 */
	CSECheckBox Play5Reel = null;
	CSECheckBox Play6Reel = null;
	CSEButton CloseOptions = null;
	CSEButton ShowStats = null;
	CSEButton ResetBalance = null;
	CSEFireworks ResetBankFireworks = null;
	CSEFireworks CloseOptionsFireworks = null;
	//Game variables
	//Per player state
	/**
	 * Index into all per-profile arrays below. Each holds MAX_PLAYERS entries, so CurrentPlayerID
	 * must stay within 0 to 9.
	 */
	int CurrentPlayerID = 0; // The currently loaded player profile (raw index)
	/**
	 * Ten player slots, indexed by CurrentPlayerID. Each player starts with 1000 points and a bank
	 * balance of -1000.
	 */
	float[] Score = {1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F}; // Current player scores
	/**
	 * Bank balance per player, lowered by every automatic or manual borrow of ten bets.
	 * LoadHighScore overwrites these defaults and the Score defaults with -5000 and 2000 before
	 * reading the scores file.
	 */
	float[] BankBalance = {-1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F,
			-1000.0F};
	/**
	 * Cleared when the first splash screen is closed.
	 */
	boolean firstRun = false;
	/**
	 * Per-player switches saved in the options file as 1 or 0 attributes and read back true only
	 * when the stored number is 1.
	 */
	boolean[] fullScreen = FULL_TRUE();
	boolean[] ultraFastMode = FULL_FALSE(); // Ultra fast mode
	boolean[] playGeneralSounds = FULL_TRUE(); // Play general sounds
	boolean[] playWinMusic = FULL_TRUE();
	boolean[] playFeatureMusic = FULL_TRUE();
	boolean[] playVoiceovers = FULL_TRUE();
	boolean[] playScatterLand = FULL_TRUE();
	boolean[] winCounterOn = FULL_TRUE();
	boolean[] autoplayOffAfterFeature = FULL_TRUE();
	/**
	 * Reel count per player, 5 or 6 from the options screen. InitializeReelSet treats 7 or more as
	 * six reels with four visible rows, and the scatter and flower thresholds rise by one when the
	 * stored value is exactly 7.
	 */
	int[] reelCount = {5, 5, 5, 5, 5, 5, 5, 5, 5, 5}; // Number of reels currently played
	/**
	 * Volumes from 0 to 100; a value below 5 switches that channel off.
	 */
	int[] soundVolume = {75, 75, 75, 75, 75, 75, 75, 75, 75, 75};
	int[] musicVolume = {55, 55, 55, 55, 55, 55, 55, 55, 55, 55};
	/**
	 * Saved and loaded as the autoplayTimer attribute of each player node.
	 */
	int[] FeatureTimerInterval = {60, 60, 60, 60, 60, 60, 60, 60, 60, 60};
	/**
	 * LoadOptionsData fills these with Player before reading the options file, so slots the file
	 * does not list still have a name to save.
	 */
	String[] PlayerName = new String[MAX_PLAYERS];
	/**
	 * Total stakes charged this session, added by SpinClick on every paid spin.
	 */
	float[] SessionSpendings = FULL_ZERO(); // Current session spendings
	/**
	 * Winnings collected into the balance this session, added when SpinClick or ReturnToMainMenu
	 * collects Winnings.
	 */
	float[] SessionWins = FULL_ZERO(); // Current session wins
	/**
	 * Timer reading when the session began; UpdateStats derives SessionRunningTime from it on each
	 * ordinary timer tick.
	 */
	long[] SessionStartTime = FULL_ZERO_LONG();
	long[] SessionRunningTime = FULL_ZERO_LONG();
	/**
	 * Spins started, counted by SpinClick on free and paid spins alike.
	 */
	long[] GamesPlayed = FULL_ZERO_LONG(); // Games played by user
	/**
	 * Features started. InitializeFeature raises it before the average in AverageFeatureSpins is
	 * recomputed, so that average divides by a total including the feature just played.
	 */
	long[] FeaturesPlayed = FULL_ZERO_LONG();
	/**
	 * Running mean of spins per feature, kept with integer arithmetic and updated when a feature
	 * ends or the player leaves during one.
	 */
	long[] AverageFeatureSpins = FULL_ZERO_LONG();
	/**
	 * Reset when a feature is queued or starts, and shown on the stats screen.
	 */
	long[] LastFeatureSpins = FULL_ZERO_LONG(); // Spins since last feature
	float[] HistoricalWin = FULL_ZERO();
	/**
	 * Holders shared with DoubleUp and Roulette through SetWinTrackingVariables, so those
	 * components update the counts in place. InitializeRoulette reads saved counts into .value
	 * instead of replacing the holders, which keeps that link.
	 */
	SECore.LongPtr[] DoubleupsWon = FULL_ZERO_LONGPTR();
	SECore.LongPtr[] DoubleupsLost = FULL_ZERO_LONGPTR();
	/**
	 * Best single-spin win outside features, raised by PaylineCheck.
	 */
	float[] LargestWin = FULL_ZERO();
	/**
	 * Best accumulated feature total, raised by PaylineCheck after each feature spin.
	 */
	float[] LargestFeatureWin = FULL_ZERO();
	/**
	 * Total stake per spin across all paylines; payouts divide it by the payline count to get the
	 * stake per line. Zero means unset, and InitializeGraphics then picks the lowest ladder bet.
	 */
	float[] BetAmount = FULL_ZERO(); // Betting amount for the current game
	boolean AutoplayFeature = true;
	/* Features */
	boolean AutoPlay = false;
	/**
	 * Two-step autospin handshake. The first qualifying GameTimerTick sets it and stamps
	 * AutoClickStart, and a later tick spins once the delay has passed; SpinClick clears it.
	 */
	boolean AutoClick = false; // Automatic spin
	/**
	 * SpinClick pushes it one second further ahead whenever a spin is refused because a gamble
	 * screen is open.
	 */
	long AutoClickStart = 0L; // Time at which autospin may start
	//Feature state
	boolean ActivateFeature = false; // Whether the feature should activate this spin
	/**
	 * Set by FlowerFeatureCallback or TriggerFeature during free spins; the next GameTimerTick
	 * starts the flower stage through InitializeFlowerFeature.
	 */
	boolean ActivateFlowerFeature = false;
	boolean FeatureActive = false; // Whether the feature is active
	/**
	 * Set by PaylineCheck once a spin's results are in. GameTimerTick waits for it before ending a
	 * feature stage, re-enabling buttons or autospinning, and clears it after a manual re-enable
	 * so that happens once per spin.
	 */
	boolean CanEnable = false;
	/**
	 * Feature stage: 0 outside features, 1 free spins, 2 the stage opened by
	 * InitializeFlowerFeature, 3 the stage that follows it, and 4 the wind-down that waits for the
	 * winnings counter before DeactivateFeature.
	 */
	int FeatureStep = 0; // The current feature state
	long FeatureStopped = 0L;
	/**
	 * Wildcards added per reel on each stage 3 spin. GameTimerTick sets -1 on entering stage 3 and
	 * SpinClick increments before use, so successive spins add 0, 1, 2 and so on.
	 */
	int ExtraWildcards = 0;
	/**
	 * One-shot request for a full reel randomize on the next spin; SpinClick consumes it and
	 * otherwise calls RandomizeReelsBack.
	 */
	boolean FullRandomize = false;
	/**
	 * Kept as a float because GameTimerTick raises it by 0.1 per tick while counting up to
	 * TargetSpins; captions and checks use its integer part.
	 */
	float RemainingSpins = 0.0F; // The spins remaining to play in the feature
	/**
	 * Free spins left when the flower stage began, restored when stage 3 hands back to stage 1.
	 */
	float OldSpins = 0.0F;
	//Number of Xochi symbols stored as permanent symbols
	int XochiSpins = 0;
	/**
	 * GameTimerTick counts RemainingSpins up to it and then sets it back to -1. For example, 10
	 * spins left plus three scatters in stage 1 gives 16, reached after about 60 ticks.
	 */
	int TargetSpins = -1; // The target number of spins for the current feature (if applicable, otherwise -1)
	/**
	 * Lets the bell sound once at the start of each count-up; it is re-armed when the target is
	 * reached.
	 */
	boolean PlayBell = true;
	/**
	 * OnReelLand accumulates it across the reels of one spin, and SpinClick resets it.
	 */
	int pyramidsFound = 0; // Number of pyramids found
	//The player's current winnings
	// Total winnings so far
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0F); // The accumulated feature winnings
	/**
	 * Winnings value noted on each ordinary game timer tick. Winnings itself is a shared holder
	 * that DoubleUp and Roulette change in place.
	 */
	float PrevWinnings = 0.0F;
	/**
	 * Scale applied to every symbol payout; ShowGameScreen, InitializeFeature and
	 * DeactivateFeature put it back to 1.
	 */
	float WinMultiplier = 1.0F; // Multiplier for wins
	//Keeps track of the player's current high score
	int Rank = 10;
	/**
	 * Best wins, highest first, ten entries.
	 */
	float[] PlayerHighScores = new float[10];
	/**
	 * Number of filled entries in PlayerHighScores. HighScoreSliceLand shows entries past it as
	 * zero, and SaveHighScores writes only this many.
	 */
	int ValidScores = 0;
	// Credits data
	CSETimer CreditsTimer = null;
	//Paylines that are currently awarding a prize
	int[] validPaylines = null;
	// Valid payline count
	int validPaylineCount = 0; // The count of active paylines
	/**
	 * Position within validPaylines, whose first validPaylineCount slots PaylineCheck fills with
	 * the indices of winning lines; GameTimerTick steps it with wraparound.
	 */
	int currentPayline = 0;
	/**
	 * Timer reading when the current winning line started animating; GameTimerTick moves to the
	 * next line after 3000 ms.
	 */
	long paylineFlashTime = 0L;
	/**
	 * Loading bar width in texture pixels. Each atlas progress callback adds 3.125 up to 250, so
	 * 80 callbacks fill it, matching the 1/80 step passed to PreloadAtlasContent.
	 */
	float loadingStep = 0.0F;
	/**
	 * Credits text by category. Entry 0 of each row is the category title, and the names follow,
	 * sorted by LoadCreditsNames.
	 */
	String[][] CreditsNames = null;
	/**
	 * Used entries per category including the title, so a category with 12 names stores 13.
	 */
	int[] NamesCount = null;
	/**
	 * Allocated length of each CreditsNames row, grown in steps of 8.
	 */
	int[] NamesCapacity = null;
	/**
	 * Categories loaded and slots allocated for them; the capacity grows in steps of 4.
	 */
	int CategoryCount = 0;
	int CategoryCapacity = 0;
	/**
	 * Credits playback position: the category being shown and a running step count that
	 * ShowCreditsName turns into a row and a name.
	 */
	int CurrentCategory = 0;
	int CurrentName = 0;
	//Music played on a win
	String[] WinMusic = new String[ItemSize.WIN_MUSIC_COUNT]; // Music for winning screen
	/**
	 * Timer reading when a feature stage began; while it is nonzero, GameTimerTick waits 3000 ms
	 * before normal processing resumes.
	 */
	long featureStarted = 0L;
	/**
	 * Set to 1 by Set2DMode.
	 */
	int CurrentReelMode = 0;
	int PrevReelMode = 0;
	boolean StartupSlices = true; // Cleared once the main menu has been shown
	CSEImage splash1 = null;
	/**
	 * Screen positions of the 26 payline buttons. Entries 0 to 12 sit on the left edge at x 6 and
	 * entries 13 to 25 on the right at x 758, each 29 px tall; the y value also selects the
	 * button's strip in the button atlas.
	 */
	TPoint[] PaylineButtonsArea = {new TPoint(6, 302), new TPoint(6, 129), new TPoint(6, 471), new TPoint(6, 244),
			new TPoint(6, 359), new TPoint(6, 159), new TPoint(6, 189), new TPoint(6, 443), new TPoint(6, 387),
			new TPoint(6, 415), new TPoint(6, 217), new TPoint(6, 330), new TPoint(6, 274), new TPoint(758, 216),
			new TPoint(758, 444), new TPoint(758, 159), new TPoint(758, 187), new TPoint(758, 415),
			new TPoint(758, 329), new TPoint(758, 131), new TPoint(758, 273), new TPoint(758, 357),
			new TPoint(758, 245), new TPoint(758, 387), new TPoint(758, 472), new TPoint(758, 301)};
	byte[] Paylines = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 0};
	// Buttons
	CSEImage[] PaylineButtons = new CSEImage[26]; // Payline buttons
	CSEImage splash2 = null;
	CSEButton splashBtn = null;
	// Scores Handle.
	DataInputStream scoreFile = null;
	/**
	 * Falling wildcard dialogs in reel order, paired with fallingLocations, which holds the row
	 * each one was dropped into.
	 */
	Vector<CSEDialog> fallingWildcards = new Vector<>();
	Vector<Integer> fallingLocations = new Vector<>();

	/**
	 * Registers this object for the static event classes, which reach the game only through
	 * SlotsGame.instance, so an instance must exist before those events fire.
	 */
	public SlotsGame()
	{
		// The static instance always refers to the most recently constructed game.
		instance = this;
	}

	/**
	 * Builds a path under the engine's local: prefix; data.xml becomes local:/data.xml.
	 */
	public String GAME_FILE(String x)
	{
		return "local:/" + x;
	}

	/**
	 * Configures a two-frame button. The image set is cut into frames patternHeight tall, frame 0
	 * serves the normal, disabled and hover states, and frame 1 the pressed state.
	 */
	public void INIT_OPTIONS_BUTTON(CSEButton x, int patternHeight)
	{
		x.GetImageSet().SetPatternHeight(patternHeight);
		x.SetNormalID(0);
		x.SetDisabledID(0);
		x.SetMouseoverID(0);
		x.SetMousedownID(1);
	}

	/**
	 * Each call builds a new array, so the per-player fields never share storage; the ten literal
	 * entries match MAX_PLAYERS.
	 */
	public boolean[] FULL_TRUE()
	{
		return new boolean[]{true, true, true, true, true, true, true, true, true, true};
	}

	public boolean[] FULL_FALSE()
	{
		// A new boolean array is all false by default.
		return new boolean[MAX_PLAYERS];
	}

	public float[] FULL_ZERO()
	{
		return new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
	}

	public long[] FULL_ZERO_LONG()
	{
		return new long[MAX_PLAYERS];
	}

	/**
	 * Creates a separate holder per player, which matters because DoubleUp and Roulette keep a
	 * reference to the current player's holder and write into it.
	 */
	public SECore.LongPtr[] FULL_ZERO_LONGPTR()
	{
		return new SECore.LongPtr[]{new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(),
				new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(),
				new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr()};
	}

	boolean CodeIsProtected() { return true; }

	/** Called when a reel lands: plays the scatter sounds and keeps the remaining reels spinning when scatters pile up*/
	void OnReelLand(int reelID)
	{
		// The land sound plays for every reel. Stage 2 then returns early, skipping scatter
		// tracking and the extended spin.
		SESound.PlaySoundFX("sounds/reelsland.ogg");

		if (FeatureActive && FeatureStep == 2) return;

		// Pyramids sound playing cycle
		boolean scatterOnReel = false;
		// Counts scatters, symbol 5, in this reel's visible rows; the total carries across reels
		// until SpinClick resets it.
		for (int j = 0; j < reelSet.GetVisibleSymbols(); j++)
			if (reelSet.GetSymbolID(reelID, j) == 5)
			{
				pyramidsFound++;
				scatterOnReel = true;
			}

		int scatterNeeded;
		// Three scatters start a feature on five reels, and four are needed otherwise.
		if (reelSet.GetReelCount() == 5) scatterNeeded = 3; else scatterNeeded = 4;

		// Plays a rising scatter sound only while the feature is still reachable: needed minus
		// found must be less than the reels from this one to the end. On five reels a first
		// scatter on reel 0 gives 2 < 5 and plays s1.ogg, but one scatter found by reel 3 gives 2
		// < 2 and stays silent. The file number stops at 5.
		if (scatterOnReel && scatterNeeded - pyramidsFound < reelSet.GetReelCount() - reelID)
			SESound.PlaySoundFX("sounds/s" + Math.min(5, pyramidsFound) + ".ogg");

		// With two or more scatters showing, the remaining reels spin longer
		boolean shouldPlaySound = false;
		// Once two scatters are showing, every later reel is spun again so it keeps running
		// longer; landing reel 2 of five respins reels 3 and 4. The last reel has none after it.
		if (pyramidsFound >= 2 && reelID < reelSet.GetReelCount() - 1)
		{
			for (int i = reelID + 1; i < reelSet.GetReelCount(); i++)
			{
				reelSet.Spin(i, 10);
				shouldPlaySound = true;
			}
		}
		if (shouldPlaySound)
			SESound.PlaySoundFX("sounds/reelwhirl.ogg");
	}

	/** Creates the reel set with its symbols, callbacks and layout*/
	void InitializeReelSet()
	{
		// Destroys any previous reel set first, so ShowGameScreen can call this again after
		// startup and get a fresh one.
		SECore.DestroyGameWindow(reelSet);
		reelSet = SECore.CREATE_GAME_WINDOW("reelSet", new CSEReelSet(), true);
		CSETexture reelItems = CSETexture.Get("graphics/reelitems.png");
		// Symbol IDs follow the order of AddSymbol calls, 0 to 11, and each SymbolNCallback
		// handles ID N-1. The rest of the class relies on ID 5 being the scatter, 8 the wildcard
		// and 11 the symbol InitializeFeature rebinds. Scatter and wildcard use their own textures
		// and take their count limits from ItemSize.MaxScatters and ItemSize.MaxWildcards at the
		// current pay level. UpdatePayoutSettings sets the same limits later through
		// SetSymbolMaxShows.
		reelSet.AddSymbol(reelItems, 0, 0, 6, new SECore.CSESymbolEvent()
		{
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings)
			{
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
		reelSet.AddSymbol(CSETexture.Get("graphics/scatter.jpg"), ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT, ItemSize.MaxScatters[ItemSize.PayLevel],
				new SECore.CSESymbolEvent()
		{
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings)
			{
				return SlotsGame.this.Symbol6Callback(apparitions, winnings);
			}
		}, new SECore.CSESymbolEvent()
		{
			// The scatter's second callback, Symbol6FeatureCallback, decides feature triggers and
			// added spins.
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
		reelSet.AddSymbol(CSETexture.Get("graphics/wildcard.jpg"), ItemSize.WILD_ITEM_WIDTH, ItemSize.WILD_ITEM_HEIGHT, ItemSize.MaxWildcards[ItemSize.PayLevel],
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
		reelSet.SetSymbolBounds(0, 136.0F, 0.0F, ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT);
		// Symbols 0 to 11 except 5 and 8 are cut from a three-column atlas at x 0, 68 and 136 and
		// y 0, 64, 128 and 192; symbol 0 takes x 136, y 0.
		reelSet.SetSymbolBounds(1, 0.0F, 64.0F, ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT);
		reelSet.SetSymbolBounds(2, 68.0F, 64.0F, ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT);
		reelSet.SetSymbolBounds(3, 136.0F, 64.0F, ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT);
		reelSet.SetSymbolBounds(4, 0.0F, 128.0F, ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT);
		reelSet.SetSymbolBounds(6, 68.0F, 128.0F, ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT);
		reelSet.SetSymbolBounds(7, 136.0F, 128.0F, ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT);
		reelSet.SetSymbolBounds(9, 0.0F, 192.0F, ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT);
		reelSet.SetSymbolBounds(10, 68.0F, 192.0F, ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT);
		reelSet.SetSymbolBounds(11, 136.0F, 192.0F, ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT);
		reelSet.SetReelMask(CSETexture.Get("graphics/reelmask.png"));
		reelSet.SetReelSeparatorSize(ItemSize.REEL_GAP);
		reelSet.SetFlasher(CSETexture.Get("graphics/flasher.png"), 0.0F, 0.0F, ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT);
		reelSet.SetBouncebackSpeed(3.0F);
		// PaylineUpdater registers the payline shapes for the current reel count and sizes
		// validPaylines to match.
		reelSet.SetPaylineUpdater(new SECore.CSEEvent()
		{
			@Override
			public void Process()
			{
				SlotsGame.this.PaylineUpdater();
			}
		});
		// Stored counts below 7 are used as they are with three visible rows; 7 or more becomes
		// six reels with four rows.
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
		// When all reels stop, PaylineCheck scores the spin.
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
		// Each landing reel reports to OnReelLand for scatter sounds and extended spins.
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
		// Fills the reels with random symbols so the window shows a full set before the first
		// spin.
		reelSet.RandomizeReels();
		// Set2DMode runs last, so its settings are the ones in force: no bend, full size, the
		// ItemSize.ReelsetRect area and no reel mask.
		Set2DMode();
	}

	/** Sets the screen design size and loads the game graphics*/
	void LoadingProc()
	{
		// All layout in this class uses fixed coordinates on an 800 by 600 design screen.
		SECoreRendering.SetScreenDesignSize(800, 600);
		InitializeGraphics();
	}

	//Persistent member functions

	void SaveGameData(boolean saveScores,boolean saveOptions){
		
		// Writes the binary data file: the double-up and roulette results first, then ten entries
		// of each statistics array in this exact order. InitializeDoubleUp and InitializeRoulette
		// read it back in the same sequence, so any change here must be mirrored there.
		try(FileOutputStream output=AppView.GetInstance().getContext().openFileOutput(ItemSize.DATA_FILE,Context.MODE_PRIVATE);
			DataOutputStream f = new DataOutputStream(output)){

			DoubleUp.SaveResultsToFile(f);
			Roulette.SaveResultsToFile(f);

			int i;
			
			for(i=0;i<GamesPlayed.length;i++)
				f.writeLong(GamesPlayed[i]);
			for(i=0;i<FeaturesPlayed.length;i++)
				f.writeLong(FeaturesPlayed[i]);
			for(i=0;i<AverageFeatureSpins.length;i++)
				f.writeLong(AverageFeatureSpins[i]);
			for(i=0;i<LastFeatureSpins.length;i++)
				f.writeLong(LastFeatureSpins[i]);
			for(i=0;i<HistoricalWin.length;i++)
				f.writeFloat(HistoricalWin[i]);

			for(i=0;i<DoubleupsWon.length;i++)
				f.writeLong(DoubleupsWon[i].value);
			for(i=0;i<DoubleupsLost.length;i++)
				f.writeLong(DoubleupsLost[i].value);
			for(i=0;i<LargestWin.length;i++)
				f.writeFloat(LargestWin[i]);
			for(i=0;i<LargestFeatureWin.length;i++)
				f.writeFloat(LargestFeatureWin[i]);

			for(i=0;i<BetAmount.length;i++)
				f.writeFloat(BetAmount[i]);
		}catch(Exception e){
			// A failed write is only logged; the XML files below are still written.
			AppDelegate.LogError("SaveGameData failed");
		}

		// saveScores rewrites the scores XML file, and saveOptions rewrites the options XML file.
		if(saveScores) SaveHighScores();
		if(saveOptions) SaveOptionsData();

	}

	/**
	 * Adds winnings not yet collected to the balance before saving, so an uncollected win is kept.
	 * Fonts, textures and credits data are released afterwards.
	 */
	void UnloadingProc(){

		Score[CurrentPlayerID]+=Winnings.value;

		SaveGameData(true,true);
		validPaylines=null;
		FreeResources();

	}

	void OnLoadingProgress(){
		
		loadingStep+=3.125f;
		loadingStep=Math.min(250.0f,loadingStep);
		LoadingBar.GetAnimation().SetPatternWidth((int)loadingStep);
		// The bar is drawn at twice the step width, up to 500 px across, and ForceDraw shows each
		// step while preloading is still running.
		LoadingBar.SetWindowSize((int)loadingStep*2,29);

		SECore.ForceDraw();
		
	}

	/**
	 * Rebuilds the menu and pops the startup sliced dialog out. InitializeMainMenu clears
	 * StartupSlices through ShowMainMenu, so the assignment at the end leaves it true.
	 */
	void HideTheStartSlices(){
		InitializeMainMenu();
		SlicedDialog.PopOut();
		StartupSlices=true;
		
	}

	/**
	 * Removes the first splash screen and shows the main menu.
	 */
	void CloseSplash1(){
		firstRun=false;
		SECore.DestroyGameWindow(splash1);
		splash1=null;

		InitializeMainMenu();

	}

	void InitializeSplash1(){
		
		// Full-screen image whose hotspot at ItemSize.splash1Rect closes it.
		splash1=SECore.CREATE_GAME_WINDOW("splash1",new CSEImage(CSETexture.Get("graphics/gamewarningscreen.jpg")),true);
		splash1.SetBounds(0,0,800,600);
		
		splash1.AddHotspot(ItemSize.splash1Rect,new SECore.CSEEvent(){
			public void Process()
			{
				CloseSplash1();
			}
		});
	}
	
	void SaveAllData(){
		SaveGameData(true,true);
	}

	/**
	 * Builds the loading screen, loads all shared resources, creates the gamble components, reel
	 * set and paytable, and ends on the main menu. The call order matters: InitializeDoubleUp
	 * opens the data file that InitializeRoulette goes on reading, and the paytable binds to the
	 * reel set created just before it.
	 */
	void InitializeGraphics(){
		

		//Application loader window
		GameLogo=SECore.CREATE_GAME_WINDOW("GameLogo",new CSEImage(),true);
		GameLogo.SetGraphic(CSETexture.Get("graphics/loadingscreen.jpg"));
		GameLogo.SetBounds(0,0,800,600);

		//Render the logo and flip buffers
		TRenderer.GetInstance().BeginDraw(false);
		// Draws one frame by hand so the loading image is visible during the long loading work
		// that follows.
		TRenderer.GetInstance().Begin2d();
		GameLogo.Draw();
		SECoreRendering.Flush();
		SECoreRendering.ChangeTexture();
		SECoreRendering.ChangeBlendMode();
		TRenderer.GetInstance().End2d();
		TRenderer.GetInstance().EndDraw(true);

		//Sounds
		SESound.SetMusicVolume(musicVolume[CurrentPlayerID]);
		// Applies the current player's stored volumes; a value below 5 switches that channel off.
		SESound.SetSoundVolume(soundVolume[CurrentPlayerID]);
		if(soundVolume[CurrentPlayerID]<5)
			SESound.EnableSounds(false);
		if(musicVolume[CurrentPlayerID]<5)
			SESound.EnableMusic(false);

		//Music files
		WinMusic[0]="music/song1.ogg";
		// Four tracks. A random one plays after each win, and the fourth doubles as the menu track
		// that ShowMainMenu also plays.
		WinMusic[1]="music/song2.ogg";
		WinMusic[2]="music/song3.ogg";
		WinMusic[3]="music/song4.ogg";
		SESound.PlayMusic(WinMusic[3]);

		//Effects
		MenuClickSound="sounds/buttonpress.ogg";

		//Loading progress bar
		LoadingBar=new CSEImage(CSETexture.Get("graphics/fullbar.jpg"),1);
		// The progress bar starts 1 px wide. PreloadAtlasContent then calls OnLoadingProgress in
		// steps of 1/80 while atlas content loads, widening it.
		SECore.AdoptChild(LoadingBar);
		LoadingBar.SetBounds(163,478,1,28);
		SECore.ForceDraw();
		loadingStep=0f;

		//Load the main resources
		CSETexture.PreloadAtlasContent(1f/80f,new SECore.CSEEvent(){
			public void Process()
			{
				OnLoadingProgress();
			}
		});

		//Global textures
		particleGraphic=CSETexture.Get("graphics/particle.png");
		starGraphic=CSETexture.Get("graphics/star.png");
		sparksGraphic=CSETexture.Get("graphics/image15.png");
		brightStar=CSETexture.Get("graphics/star3.png");

		// Resets Score and BankBalance to 2000 and -5000 and then reads the scores file over them.
		LoadHighScore();
		// Reads credits.xml into CreditsNames; with no categories the credits screen never opens.
		LoadCreditsNames("credits.xml");

		//Create font objects 
		ArialBig=new CSEFont();
		ArialMed=new CSEFont();
		ArialSmall=new CSEFont();
		VerdanaBig=new CSEFont();
		VerdanaMed=new CSEFont();
		VerdanaSmall=new CSEFont();
		OptionsFont=new CSEFont();
		
		//Load fonts from file
		ArialBig.Create("fonts/arial_big.fnt");
		ArialMed.Create("fonts/arial_med.fnt");
		ArialSmall.Create("fonts/arial_small.fnt");
		VerdanaBig.Create("fonts/verdana_big.fnt");
		VerdanaMed.Create("fonts/verdana_med.fnt");
		VerdanaSmall.Create("fonts/verdana_small.fnt");
		OptionsFont.Create("fonts/options.fnt");
		
		//Initialize game components
		InitializeDoubleUp();
		// Runs after InitializeDoubleUp because it continues reading the data file that call
		// opened, and then closes it.
		InitializeRoulette();
		InitializeReelSet();
		InitializePaytable();
		// The reels stay disabled while the menu is up, and LoadGameScreen enables them. An unset
		// bet then defaults to the lowest ladder step: with 25 paylines, 25 × 4 × 0.01 = 1.0.
		reelSet.Disable();

		//Default bet
		if(BetAmount[CurrentPlayerID]<=0)
			BetAmount[CurrentPlayerID]=reelSet.GetPaylineCount()*4*0.01f;

		//Session details
		SessionStartTime[CurrentPlayerID]=TPlatform.GetInstance().Timer();
		// The session clock starts when loading finishes.
		SessionRunningTime[CurrentPlayerID]=0;
		
		InitializeMainMenu();

		StartupSlices=true;

		// Whenever the app is paused, everything is saved.
		AppDelegate.SetOnPauseEvent(new Runnable(){
			public void run(){
				SaveAllData();
			}
		});
		// The back key opens the quit dialog through a global event delayed by SECore.FRAME_DELAY
		// instead of calling ExitClick from inside the key callback.
		AppDelegate.SetOnBackKeyEvent(new Runnable(){
			public void run(){
				//Register this as a delayed event
				SECore.RegisterGlobalEvent(new SECore.CSEEvent(){
					public void Process(){
						ExitClick();
					}
				},SECore.FRAME_DELAY,false);
			}
		});
		
	}
	
	/**
	 * Creates the bet, balance, winnings and message labels as orphan windows; InitializeGameMenu
	 * attaches them afterwards.
	 */
	void InitializeGameLabels(){
	    //Bet amount labels
	    BetLabel=SECore.CREATE_ORPHAN_GAME_WINDOW("BetLabel",new CSELabel());
	    ScoreLabel=SECore.CREATE_ORPHAN_GAME_WINDOW("ScoreLabel",new CSELabel());
	    WinningsCounter=SECore.CREATE_ORPHAN_GAME_WINDOW("WinningsCounter",new CSECounter(true));
	    
	    BetLabel.SetFont(VerdanaMed,28);
	    ScoreLabel.SetFont(VerdanaMed,28);
	    WinningsCounter.SetFont(VerdanaMed);
	    WinningsCounter.SetFontSize(28);
	    
	    BetLabel.SetColor(1.0f,1.0f,1.0f,1.0f);
	    ScoreLabel.SetColor(1.0f,1.0f,1.0f,1.0f);
	    WinningsCounter.SetColor(1.0f,1.0f,1.0f,1.0f);
	    
	    BetLabel.SetBoundsRect(ItemSize.BetRect.x1,ItemSize.BetRect.y1,ItemSize.BetRect.x2,ItemSize.BetRect.y2);
	    WinningsCounter.SetBoundsRect(ItemSize.WinRect.x1,ItemSize.WinRect.y1,ItemSize.WinRect.x2,ItemSize.WinRect.y2);
	    ScoreLabel.SetBoundsRect(ItemSize.BalanceRect.x1,ItemSize.BalanceRect.y1,ItemSize.BalanceRect.x2,ItemSize.BalanceRect.y2);
	    
	    BetLabel.SetCaptionAutoFormat();
	    ScoreLabel.SetCaptionAutoFormat();
	    WinningsCounter.SetAlignment(CSEFont.Text_AlignLeft);
	    
	    BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
	    ScoreLabel.SetCaption(Score[CurrentPlayerID]);
	    WinningsCounter.SetCurrentValue(0.0);
		FreeGamesLabel=SECore.CREATE_ORPHAN_GAME_WINDOW("FreeGamesLabel",new CSELabel());
		FreeGamesLabel.SetFont(VerdanaMed,32);
		FreeGamesLabel.SetColor(1.0f,1.0f,1.0f,1.0f);
		// The message line spans the full width, 32 px above the top of the reel area.
		FreeGamesLabel.SetBounds(0,ItemSize.ReelsetRect.y1-32,800,50);
		FreeGamesLabel.SetAlignment(CSEFont.Text_AlignCenter);
		FreeGamesLabel.SetCaption("");
	    
	}
	
	/**
	 * Called for a press on the left payline strip. It works only between spins and outside
	 * features.
	 */
	void CheckLeftPaylineButtons(TPoint mousePos,boolean handled){

		//Find the element who's area the mouse is within and activate the payline
		if(spinButton.IsActive() && !FeatureActive){

			for(int i=0;i<13;i++){

				// Rebuilds each button's area as corners: x from 0 to 37, and y from the button's
				// y minus the strip's 129 px top to 29 px below that. Button 0 at y 302 covers y
				// 173 to 202.
				TRect area=new TRect(0,PaylineButtonsArea[i].y-129,37,29);
				area.x2+=area.x1;
				area.y2+=area.y1;

				if(area.Contains(mousePos)){
					reelSet.NoHighlights();
					// Shows only the line for the pressed button; the return stops at the first
					// match.
					reelSet.HighlightPayline(Paylines[i]);
					return;
				}

			}

		}
		
	}

	void CheckRightPaylineButtons(TPoint mousePos,boolean handled){

		//Find the element who's area the mouse is within and activate the payline
		if(spinButton.IsActive() && !FeatureActive){
			
			// Right-hand buttons 13 to 25, tested the same way as the left ones.
			for(int i=13;i<26;i++){
				
				TRect area=new TRect(0,PaylineButtonsArea[i].y-129,37,29);
				area.x2+=area.x1;
				area.y2+=area.y1;

				if(area.Contains(mousePos)){
					reelSet.NoHighlights();
					reelSet.HighlightPayline(Paylines[i]);
					return;
				}

			}

		}
		
	}
	
	void InitializePaylineButtons(){

		//Load the paylinebuttons graphic atlas
		CSETexture buttons=CSETexture.Get("graphics/paylinebuttons.png");
		// One atlas holds both columns: left buttons use texture x 0 to 24, and right ones use 24
		// to 48.
		int i;
		
		//Compute ready-to-use 26 payline buttons
		for(i=0;i<13;i++){
			
			//Create and assign payline buttons graphics
			PaylineButtons[i]=SECore.CREATE_GAME_WINDOW("PaylineButtons["+i+"]",new CSEImage(buttons,0,0,false),true);
			PaylineButtons[i].SetBounds(0,PaylineButtonsArea[i].y,49,29);
			// Texture rows are half the screen height: the source spans (y - 123) / 2 to (y - 94)
			// / 2, so the button at y 129 reads texture rows 3 to 17.5.
			PaylineButtons[i].SetSubRect(true,0,(PaylineButtonsArea[i].y-123)*0.5f,24,(PaylineButtonsArea[i].y-94)*0.5f);
			
		}
		
		for(i=13;i<26;i++){
			
			//Create and assign payline buttons graphics
			PaylineButtons[i]=SECore.CREATE_GAME_WINDOW("PaylineButtons["+i+"]",new CSEImage(buttons,0,0,false),true);
			PaylineButtons[i].SetBounds(751,PaylineButtonsArea[i].y,49,29);
			PaylineButtons[i].SetSubRect(true,24,(PaylineButtonsArea[i].y-123)*0.5f,48,(PaylineButtonsArea[i].y-94)*0.5f);
			
		}
		
		//Create the clickable window
		CSEButton leftButtons=new CSEButton();
		// Invisible strips over each column, 377 px tall from y 129, take the presses and pass
		// them to the check methods.
		leftButtons.SetBounds(6,129,37,377);
		leftButtons.SetonMouseDown(new SECore.CSEMouseEvent(){
			public void Process(TPoint p,boolean handled)
			{
				CheckLeftPaylineButtons(p,handled);
			}
		});
		
		//Create the clickable window
		CSEButton rightButtons=new CSEButton();
		rightButtons.SetBounds(758,129,37,377);
		rightButtons.SetonMouseDown(new SECore.CSEMouseEvent(){
			public void Process(TPoint p,boolean handled)
			{
				CheckRightPaylineButtons(p,handled);
			}
		});
		
		SECore.AdoptChild(leftButtons);
		SECore.AdoptChild(rightButtons);
		
	}

	/**
	 * Frames in the image strip: 0 normal and hover, 1 pressed, 2 disabled.
	 */
	void InitializeGameButton(CSEButton button,String image,int height){

		button.SetGraphic(CSETexture.Get(image));
		button.GetImageSet().SetPatternHeight(height);

		button.SetNormalID(0);
		button.SetMouseoverID(0);
		button.SetMousedownID(1);
		button.SetDisabledID(2);

	}

	/**
	 * Creates the game screen controls as orphan windows, which InitializeGameMenu attaches. The
	 * bet buttons are bound by the current bet so each press moves one step along the ladder 1, 5,
	 * 20, 100, 200, 300, 400, 500. The Bet*Click methods produce those amounts with 25 paylines.
	 */
	void LoadGameScreen() {
		// Button Background - buttons-back.png
		ButtonsImage = SECore.CREATE_ORPHAN_GAME_WINDOW("ButtonsImage",
				new CSEImage(CSETexture.Get("graphics/buttons-back.png")));
		ButtonsImage.SetBounds(0, 510, 800, 90);

		// Bet up Button
		betUpButton = SECore.CREATE_ORPHAN_GAME_WINDOW("betUpButton", new CSEButton());
		InitializeGameButton(betUpButton, "graphics/buttons-betup.png", 43);

		// Bet down Button
		betDownButton = SECore.CREATE_ORPHAN_GAME_WINDOW("betDownButton",
				new CSEButton());
		InitializeGameButton(betDownButton, "graphics/buttons-betdown.png", 43);

		// Bank Button, opens the options screen
		bankButton = SECore.CREATE_ORPHAN_GAME_WINDOW("bankButton", new CSEButton());

		// An invisible 100 px square in the top left corner opens the options screen.
		bankButton.SetonClick(new SECore.CSEEvent() {

			@Override
			public void Process() {
				OptionsClick();
			}
		});

		// betUpButton & betDownButton click event
		betUpButton.SetonClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				Bet100Click();
			}
		});
		betDownButton.SetonClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				Bet10Click();
			}
		});

		// The first pair of handlers serves the lowest bet and any amount off the ladder. The
		// casts truncate, so only whole ladder amounts match: a bet of 20 binds up to Bet500Click,
		// which sets 100, and down to Bet100Click, which sets 5. At 500 the up handler stays at
		// 500.
		if ((int) BetAmount[CurrentPlayerID] == 5) {
			betUpButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet200Click();
				}
			});
			betDownButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet10Click();
				}
			});
		} else if ((int) BetAmount[CurrentPlayerID] == 20) {
			betUpButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet500Click();
				}
			});
			betDownButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet100Click();
				}
			});
		} else if ((int) BetAmount[CurrentPlayerID] == 100) {
			betUpButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet1000Click();
				}
			});
			betDownButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet200Click();
				}
			});
		} else if ((int) BetAmount[CurrentPlayerID] == 200) {
			betUpButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet1500Click();
				}
			});
			betDownButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet500Click();
				}
			});
		} else if ((int) BetAmount[CurrentPlayerID] == 300) {
			betUpButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet2000Click();
				}
			});
			betDownButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet1000Click();
				}
			});
		} else if ((int) BetAmount[CurrentPlayerID] == 400) {
			betUpButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet2500Click();
				}
			});
			betDownButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet1500Click();
				}
			});
		} else if ((int) BetAmount[CurrentPlayerID] == 500) {
			betUpButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet2500Click();
				}
			});
			betDownButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet2000Click();
				}
			});
		}

		// Up is available below the ladder's top of 500, and down above its bottom of 1.
		if (BetAmount[CurrentPlayerID] < 500) {
			betUpButton.SetActive();
		} else {
			betUpButton.SetActive(false);
		}

		if (BetAmount[CurrentPlayerID] > 1) {
			betDownButton.SetActive();
		} else {
			betDownButton.SetActive(false);
		}

		// WinningsCounter click
		CountWins = SECore.CREATE_ORPHAN_GAME_WINDOW("CountWins", new CSEButton());

		// An invisible button over the winnings figure that jumps the counter straight to its
		// target.
		CountWins.SetonClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				InstaCountWins();
			}
		});

		// Gamble Button
		gambleButton = SECore.CREATE_ORPHAN_GAME_WINDOW("gambleButton",
				new CSEButton());

		gambleButton.SetonClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				GambleClick();
			}
		});
		// Gamble and roulette stay unavailable until a spin pays.
		InitializeGameButton(gambleButton, "graphics/buttons-gamble.png", 43);
		gambleButton.SetActive(false);

		// Roulette Button
		rouletteButton = SECore.CREATE_ORPHAN_GAME_WINDOW("rouletteButton",
				new CSEButton());

		rouletteButton.SetonClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				RouletteClick();
			}
		});
		InitializeGameButton(rouletteButton, "graphics/buttons-roulette.png",
				43);
		rouletteButton.SetActive(false);

		// Autoplay Button
		autoplayButton = SECore.CREATE_ORPHAN_GAME_WINDOW("autoplayButton",
				new CSEButton());

		autoplayButton.SetonClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				AutoplayClick();
			}
		});
		InitializeGameButton(autoplayButton, "graphics/buttons-autoplay.png",
				43);

		// Spin Button
		spinButton = SECore.CREATE_ORPHAN_GAME_WINDOW("spinButton", new CSEButton());

		spinButton.SetonClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				SpinClick();
			}
		});
		InitializeGameButton(spinButton, "graphics/buttons-spin.png", 52);

		// Quit Button
		quitButton = SECore.CREATE_ORPHAN_GAME_WINDOW("quitButton", new CSEButton());

		quitButton.SetonClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				ExitClick();
			}
		});

		InitializeGameButton(quitButton, "graphics/buttons-menu.png", 52);

		gambleButton.SetBounds(44, 518, 161, 86);
		rouletteButton.SetBounds(192, 518, 161, 86);
		autoplayButton.SetBounds(341, 518, 161, 86);

		betUpButton.SetBounds(562, 518, 87, 86);
		betDownButton.SetBounds(489, 518, 87, 86);

		spinButton.SetBounds(635, 509, 166, 103);
		quitButton.SetBounds(-6, 503, 63, 104);
		bankButton.SetBoundsRect(0, 0, 100, 100);

		CountWins.SetBoundsRect(ItemSize.WinRect.x1, ItemSize.WinRect.y1,
				ItemSize.WinRect.x2, ItemSize.WinRect.y2);

		// The reel set is enabled and raised above the button bar.
		reelSet.Enable();
		reelSet.BringToFront();
	}

	// Closes the game rules page
	void HideGameRules() {
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		RulesDialog.PopOut();
	}

	// Shows the game rules page
	void HelpClick() {
		// Only one rules page is open at a time.
		if (SECore.IsChild(RulesDialog))
			return;

		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		RulesDialog = new CSESlicedDialog();
		RulesDialog.SetBecomeOpaque(true);

		CSEImage rulesBackground = new CSEImage(
				CSETexture.Get("graphics/rules.jpg"));
		rulesBackground.SetBounds(0, 0, 800, 600);

		// Area on the rules image that closes the dialog
		TRect hotspot = new TRect(358, 535, 486, 566);
		// Clicking this area of the rules image closes the page.
		rulesBackground.AddHotspot(hotspot, new SECore.CSEEvent() {
			@Override
			public void Process() {
				HideGameRules();
			}
		});

		SECore.AdoptChild(RulesDialog);
		RulesDialog.SetSliceDirection(
				CSESlicedDialog.SliceDirection.Slice_TopToBottomFromLeft);
		RulesDialog.SetBounds(0, 0, 800, 600);
		RulesDialog.AdoptChild(rulesBackground);
		RulesDialog.PopIn();
	}

	// Attaches the game buttons and labels
	void InitializeGameMenu() {
		// Attaches the windows created by LoadGameScreen and InitializeGameLabels, which must have
		// run first.
		SECore.AdoptChild(ButtonsImage);
		SECore.AdoptChild(betUpButton);
		SECore.AdoptChild(betDownButton);
		SECore.AdoptChild(bankButton);
		SECore.AdoptChild(CountWins);
		SECore.AdoptChild(gambleButton);
		SECore.AdoptChild(rouletteButton);
		SECore.AdoptChild(autoplayButton);
		SECore.AdoptChild(spinButton);
		SECore.AdoptChild(quitButton);
		// Bet amount figure
		SECore.AdoptChild(BetLabel);
		// Winnings figure
		SECore.AdoptChild(WinningsCounter);
		SECore.AdoptChild(ScoreLabel);
		SECore.AdoptChild(FreeGamesLabel);
		// A fresh timer is created on each visit to the game screen. Its ticks drive
		// GameTimerTick, and ReturnToMainMenu drops it.
		GameTimer = new CSETimer();
		GameTimer.SetOnTickEvent(new SECore.CSEEvent() {
			@Override
			public void Process() {
				GameTimerTick();
			}
		});
		SECore.AdoptChild(GameTimer);
	}

	// Closes the options screen
	void HideOptionsScreen() {
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// Only the options file is rewritten; scores and statistics are left as they are.
		SaveGameData(false, true);

		OptionsScreen.PopOut();
		// Cleared so Set5Reels and Set6Reels know the checkboxes no longer exist.
		OptionsScreen = null;
	}

	/**
	 * Stores the checkbox state; later wins either count up or jump straight to their value.
	 */
	void WinCounterOnClick() {
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		winCounterOn[CurrentPlayerID] = WinCounterOn.GetChecked();
	}

	/**
	 * Ignored while the reels are spinning.
	 */
	void Play5ReelClick() {
		if (reelSet.IsEnabled() && reelSet.Running())
			return;
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// Unchecking the five-reel box switches to six reels instead, so one box stays checked.
		// Play6Reel is checked, and Play6ReelClick then applies six reels and clears this box.
		if (Play5Reel.GetChecked()) {
			Set5Reels();
			reelCount[CurrentPlayerID] = 5;
			Play6Reel.SetChecked(false);
		} else {
			Play6Reel.SetChecked(true);
			Play6ReelClick();
		}
	}

	/**
	 * Mirror of Play5ReelClick. The mutual call ends because the other box is checked before the
	 * call.
	 */
	void Play6ReelClick() {
		if (reelSet.IsEnabled() && reelSet.Running())
			return;

		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		if (Play6Reel.GetChecked()) {
			Set6Reels();
			reelCount[CurrentPlayerID] = 6;
			Play5Reel.SetChecked(false);
		} else {
			Play5Reel.SetChecked(true);
			Play5ReelClick();
		}
	}

	// Puts the winnings in the bank
	void BankMyWinsClick() {
		// Moves the whole balance into the bank and then borrows ten bets back. With a balance of
		// 3000, a bank of -1000 and a bet of 20, the bank becomes 2000, the balance 200, and then
		// the bank 1800.
		BankBalance[CurrentPlayerID] += Score[CurrentPlayerID];

		Score[CurrentPlayerID] = 10 * BetAmount[CurrentPlayerID];
		BankBalance[CurrentPlayerID] -= Score[CurrentPlayerID];

		// The balance label exists only on the game screen, so it is skipped while the menu is
		// showing.
		if (!SECore.IsChild(MainMenuTimer))
			ScoreLabel.SetCaption(Score[CurrentPlayerID]);

		SESound.PlaySoundFX("sounds/buttonpress.ogg");

		SESound.PlaySoundFX("sounds/borrowcash.ogg");
	}

	void InstaCountWins() {
		WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
	}

	/**
	 * Below 5 the music is switched off. Otherwise it restarts the track for the current screen:
	 * the menu track on the menu, and feature music during a feature.
	 */
	void MusicVolumeOnClick() {
		musicVolume[CurrentPlayerID] = MusicVolume.GetPosition();
		SESound.SetMusicVolume(musicVolume[CurrentPlayerID]);

		if (musicVolume[CurrentPlayerID] < 5) {
			SESound.EnableMusic(false);
		} else {
			SESound.EnableMusic(true);
			if (SECore.IsChild(MainMenuTimer))
				SESound.PlayMusic("music/song4.ogg");
			if (FeatureActive)
				SESound.PlayMusic("music/featuremusic.ogg");
		}
	}

	/**
	 * Uses the same threshold of 5 as music, for sound effects.
	 */
	void SoundVolumeOnClick() {
		soundVolume[CurrentPlayerID] = SoundVolume.GetPosition();
		SESound.SetSoundVolume(soundVolume[CurrentPlayerID]);

		if (soundVolume[CurrentPlayerID] < 5) {
			SESound.EnableSounds(false);
		} else {
			SESound.EnableSounds(true);
		}
	}

	/**
	 * Clamps the bet to the new pay level's maximum and rebinds the bet buttons to the matching
	 * ladder neighbours. On the menu the buttons do not exist, so only the clamp runs.
	 */
	void UpdatePayoutSettings() {
		BetAmount[CurrentPlayerID] = Math.min(BetAmount[CurrentPlayerID],
				ItemSize.MaxBet[ItemSize.PayLevel]);

		if (SECore.IsChild(MainMenuTimer))
			return;

		if ((int) BetAmount[CurrentPlayerID] == 1) {
			betUpButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet100Click();
				}
			});
			betDownButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet10Click();
				}
			});
		} else if ((int) BetAmount[CurrentPlayerID] == 5) {
			betUpButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet200Click();
				}
			});
			betDownButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet10Click();
				}
			});
		} else if ((int) BetAmount[CurrentPlayerID] == 20) {
			betUpButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet500Click();
				}
			});
			betDownButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet100Click();
				}
			});
		} else if ((int) BetAmount[CurrentPlayerID] == 100) {
			betUpButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet1000Click();
				}
			});
			betDownButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet200Click();
				}
			});
		} else if ((int) BetAmount[CurrentPlayerID] == 200) {
			betUpButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet1500Click();
				}
			});
			betDownButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet500Click();
				}
			});
		} else if ((int) BetAmount[CurrentPlayerID] == 300) {
			betUpButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet2000Click();
				}
			});
			betDownButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet1000Click();
				}
			});
		} else if ((int) BetAmount[CurrentPlayerID] == 400) {
			betUpButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet2500Click();
				}
			});
			betDownButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet1500Click();
				}
			});
		} else if ((int) BetAmount[CurrentPlayerID] == 500) {
			betUpButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet2500Click();
				}
			});
			betDownButton.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					Bet2000Click();
				}
			});
		}

		// Outside a feature the scatter and wildcard limits follow the pay level. During one, the
		// feature's symbol 11 and symbol 12 limits do, with the six-reel cap on symbol 11 that
		// InitializeFeature also applies.
		if (!FeatureActive) {
			reelSet.SetSymbolMaxShows(5,
					ItemSize.MaxScatters[ItemSize.PayLevel]);
			reelSet.SetSymbolMaxShows(
					8, ItemSize.MaxWildcards[ItemSize.PayLevel]);
		} else { // We're playing a feature, need to update differently.
			reelSet.SetSymbolMaxShows(11,
					ItemSize.MaxFlowers[ItemSize.PayLevel]);
			if (reelSet.GetReelCount() == 6)
				reelSet.SetSymbolMaxShows(
						11, 5, 0);
			reelSet.SetSymbolMaxShows(
					12, 2, ItemSize.MaxCoins[ItemSize.PayLevel]);
		}
	}

	/**
	 * Pay level 0 selects the first entry of every ItemSize table indexed by PayLevel, such as
	 * MaxBet and SymbolPayouts.
	 */
	void LowPayoutOnClick() {
		ItemSize.PayLevel = 0;
		LowPayout.SetChecked(true);
		MediumPayout.SetChecked(false);
		DreamPayout.SetChecked(false);

		UpdatePayoutSettings();
	}

	// Changes the payout level
	void MediumPayoutOnClick() {
		ItemSize.PayLevel = 1;
		LowPayout.SetChecked(false);
		MediumPayout.SetChecked(true);
		DreamPayout.SetChecked(false);

		UpdatePayoutSettings();
	}

	/**
	 * Pay level 2. Each payout handler checks its own box and clears the other two before applying
	 * the level.
	 */
	void DreamPayoutOnClick() {
		ItemSize.PayLevel = 2;
		LowPayout.SetChecked(false);
		MediumPayout.SetChecked(false);
		DreamPayout.SetChecked(true);

		UpdatePayoutSettings();
	}

	/**
	 * Copies the current player's settings into the options controls; the reel count boxes are
	 * locked during a feature.
	 */
	void SetOptionScreenValues() {
		WinCounterOn.SetChecked(winCounterOn[CurrentPlayerID]);
		Play5Reel.SetChecked(reelCount[CurrentPlayerID] == 5);
		Play6Reel.SetChecked(reelCount[CurrentPlayerID] == 6);
		if (FeatureActive) {
			Play5Reel.Disable();
			Play6Reel.Disable();
		} else {
			Play5Reel.Enable();
			Play6Reel.Enable();
		}
		MusicVolume.SetPosition(musicVolume[CurrentPlayerID]);
		SoundVolume.SetPosition(soundVolume[CurrentPlayerID]);

		LowPayout.SetChecked(false);
		MediumPayout.SetChecked(false);
		DreamPayout.SetChecked(false);
		switch (ItemSize.PayLevel) {
		case 0:
			LowPayout.SetChecked(true);
			break;
		case 1:
			MediumPayout.SetChecked(true);
			break;
		case 2:
			DreamPayout.SetChecked(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads up to ten player nodes from the options XML into slots 0 onward, in file order; other
	 * child names are skipped without using a slot. Every numeric attribute must be present, as
	 * each is parsed with Integer.valueOf, and a flag is true only when it reads 1.
	 */
	void LoadOptionsData() {
	    for (int i=0; i<MAX_PLAYERS; i++) {
	    	PlayerName[i] = "Player";
	    }

	    TXmlNode root = new TXmlNode();
	    if (root.ParseGameFile(ItemSize.OPTIONS_FILE)) {
	    	TXmlNode options = root.GetChild("xml");
		    if (options != null) {
		    	options.ResetChildren();
		    	int playerID = 0;
	    		while (playerID < MAX_PLAYERS) {
	    			TXmlNode child = options.GetNextChild();
	    			if (child == null) {
	    				break;
	    			}
	    			else if ("player".equals(child.GetName())) {
	    			    PlayerName[playerID] = child.GetAttribute("name");
	    			    reelCount[playerID] = Integer.valueOf(child.GetAttribute("reels"));
	    			    soundVolume[playerID] = Integer.valueOf(child.GetAttribute("sound"));
	    			    musicVolume[playerID] = Integer.valueOf(child.GetAttribute("music"));
	    			    FeatureTimerInterval[playerID] = Integer.valueOf(child.GetAttribute("autoplayTimer"));

	    			    fullScreen[playerID] = 1 == Integer.valueOf(child.GetAttribute("fullScreen"));
	    			    ultraFastMode[playerID] = 1 == Integer.valueOf(child.GetAttribute("ultraFast"));
	    			    playGeneralSounds[playerID] = 1 == Integer.valueOf(child.GetAttribute("generalSounds"));
	    			    playWinMusic[playerID] = 1 == Integer.valueOf(child.GetAttribute("winMusic"));
	    			    playFeatureMusic[playerID] = 1 == Integer.valueOf(child.GetAttribute("featureMusic"));
	    			    playVoiceovers[playerID] = 1 == Integer.valueOf(child.GetAttribute("voiceovers"));
	    			    playScatterLand[playerID] = 1 == Integer.valueOf(child.GetAttribute("scatterLand"));
	    			    winCounterOn[playerID] = 1 == Integer.valueOf(child.GetAttribute("winCounter"));
	    			    autoplayOffAfterFeature[playerID] = 1 == Integer.valueOf(child.GetAttribute("autoplayAfterFeature"));
	    			    // PayLevel is global, so the last player node read sets it.
	    			    ItemSize.PayLevel = Integer.valueOf(child.GetAttribute("payLevel"));
	    			    playerID++;
	    			}
	    		}
	    	    // Sound and music are switched on only after a successful read; a missing file
	    	    // leaves the defaults untouched.
	    	    SESound.EnableSounds(true);
	    	    SESound.EnableMusic(true);
	    		return;
		    }
	    }
	}

	/**
	 * Writes all ten player slots with the attribute names LoadOptionsData reads; the global pay
	 * level is repeated on each node.
	 */
	void SaveOptionsData() {
		TXmlNode options = new TXmlNode();

		for (int playerID = 0; playerID < MAX_PLAYERS; playerID++) {
			TXmlNode child = options.CreateChild("player");
		    child.SetAttribute("name", PlayerName[playerID]);
		    child.SetAttribute("reels", String.valueOf(reelCount[playerID]));
		    child.SetAttribute("sound", String.valueOf(soundVolume[playerID]));
		    child.SetAttribute("music", String.valueOf(musicVolume[playerID]));
		    child.SetAttribute("autoplayTimer", String.valueOf(FeatureTimerInterval[playerID]));

		    child.SetAttribute("fullScreen", fullScreen[playerID] ? "1" : "0");
		    child.SetAttribute("ultraFast", ultraFastMode[playerID] ? "1" : "0");
		    child.SetAttribute("generalSounds", playGeneralSounds[playerID] ? "1" : "0");
		    child.SetAttribute("winMusic", playWinMusic[playerID] ? "1" : "0");
		    child.SetAttribute("featureMusic", playFeatureMusic[playerID] ? "1" : "0");
		    child.SetAttribute("voiceovers", playVoiceovers[playerID] ? "1" : "0");
		    child.SetAttribute("scatterLand", playScatterLand[playerID] ? "1" : "0");
		    child.SetAttribute("winCounter", winCounterOn[playerID] ? "1" : "0");
		    child.SetAttribute("autoplayAfterFeature", autoplayOffAfterFeature[playerID] ? "1" : "0");

		    child.SetAttribute("payLevel", String.valueOf(ItemSize.PayLevel));
		}
		
		try {
			PrintWriter f;
			// Context.MODE_PRIVATE replaces any earlier file. All 10 slots are always written.
			FileOutputStream fos = AppView.GetInstance().getContext().openFileOutput(ItemSize.OPTIONS_FILE, Context.MODE_PRIVATE);
			f = new PrintWriter(fos);
			f.write(options.AsString());
			f.close();
			fos.close();
		}
		catch (Exception e) {
			// Fine, we won't save a file
		}
	}

	/**
	 * Outside a feature, queues a new one with 20 spins for the next game timer tick. During stage
	 * 1, it queues the flower stage instead; other stages ignore it.
	 */
	void TriggerFeature() {
		if (!FeatureActive) {
			ActivateFeature = true;
			ActivateFlowerFeature = false;
			RemainingSpins = 20.0f;
			LastFeatureSpins[CurrentPlayerID] = 0;
			TargetSpins = -1;
		}
		else if (FeatureStep == 1) {
			ActivateFlowerFeature = true;
		}
	}

	void ExitGame() {
	    AppDelegate.GetInstance().finish();
	}
	
	/**
	 * Visitor used by ReturnToMainMenu. It keeps the gamble dialogs, paytable, reel set and global
	 * timer while they are attached, and destroys every other window it is given.
	 */
	void RemoveWindow(TWindow window, Object screen) {
		if (SECore.IsChild(RouletteDialog) && RouletteDialog.Equals(window)) {
			return;
		}
		if (SECore.IsChild(DoubleUpDialog) && DoubleUpDialog.Equals(window)) {
			return;
		}
		if (SECore.IsChild(PaytableDialog) && PaytableDialog.Equals(window)) {
			return;
		}
		if (SECore.IsChild(reelSet) && reelSet.Equals(window)) {
			return;
		}
		if (SECore.GlobalTimer.Equals(window)) {
			return;
		}
		SECore.DestroyGameWindow(window);
	}

	void CloseSplash2() {
		splash2.SetOpaque(false);
		MainMenuTimer.Enable();
		SECore.DestroyGameWindow(splash2);
		splash2 = null;
	}
	
	/**
	 * Shows the warning image again from the menu. The menu timer is paused, so attract mode stays
	 * off until CloseSplash2 enables it.
	 */
	void ShowSplash2() {
		splash2 = SECore.CREATE_GAME_WINDOW("splash2", new CSEImage(CSETexture.Get("graphics/gamewarningscreen.jpg")), true);
		splash2.SetBounds(0,0,800,600);
		splash2.AddHotspot(ItemSize.splash2Rect, new SECore.CSEEvent() {
			@Override
			public
			void Process() {
				CloseSplash2();
			}
		});
		splash2.SetOpaque(true);
		MainMenuTimer.Disable();
	}
	
	/**
	 * Builds the main menu. It removes the loading windows, creates the background with invisible
	 * menu buttons over it, the splash trigger and a hidden pause dialog, then starts the menu
	 * timer through ShowMainMenu.
	 */
	void InitializeMainMenu() {
		// Restarts the idle clock so attract mode waits a full 60 seconds.
		SECore.ResetActivityTimer();
	  
		SECore.DestroyGameWindow(GameLogo);
		SECore.DestroyGameWindow(LoadingBar);
		GameLogo = null;
		LoadingBar = null;
	  
		// Load bulk of screen
	  
		background = SECore.CREATE_ORPHAN_GAME_WINDOW("background", new CSEImage(CSETexture.Get("graphics/mainback.jpg"),0,0,false));
		background.SetBounds(0, 0, 800, 600);
		SECore.AdoptChild(background, true);
	  
		// Create buttons
	  
		playButton = new CSEButton();
		playButton.SetBounds(259, 193, 300, 77);
		playButton.SetonClick(new SECore.CSEEvent() {
        	@Override
        	public
        	void Process() {
        		PlayClick();
        	}
        });

		optionsButton = new CSEButton();
		optionsButton.SetBounds(259, 291, 300, 77);
		optionsButton.SetonClick(new SECore.CSEEvent() {
        	@Override
        	public
        	void Process() {
        		OptionsClick();
        	}
        });

		highScoresButton = new CSEButton();
		highScoresButton.SetBounds(259, 390, 300, 77);
		highScoresButton.SetonClick(new SECore.CSEEvent() {
        	@Override
        	public
        	void Process() {
        		HighScoresClick();
        	}
        });

		helpButton = new CSEButton();
		helpButton.SetBounds(259, 488, 300, 77);
		helpButton.SetonClick(new SECore.CSEEvent() {
        	@Override
        	public
        	void Process() {
        		HelpClick();
        	}
        });

		paytableButton = new CSEButton();
		paytableButton.SetBounds(6, 527, 199, 65);
		paytableButton.SetonClick(new SECore.CSEEvent() {
        	@Override
        	public
        	void Process() {
        		PaytableClick();
        	}
        });
		
		// A failure while building the version label only leaves it out.
		try {
			versionLabel = new CSELabel("");
			versionLabel.SetFont(VerdanaMed, 32);
			versionLabel.SetBounds(690, 548, 100, 32);
			versionLabel.SetAlignment(CSEFont.Text_AlignLeft);
			versionLabel.SetCaption("v. " + ItemSize.GAME_VERSION);
			SECore.AdoptChild(versionLabel);
		}
		catch (Exception ex) {
			versionLabel = null;
		}

		SECore.AdoptChild(playButton, true);
		SECore.AdoptChild(optionsButton, true);
		SECore.AdoptChild(highScoresButton, true);
		SECore.AdoptChild(helpButton, true);
		SECore.AdoptChild(paytableButton, true);
	  
		splashBtn = SECore.CREATE_GAME_WINDOW("splashBtn", new CSEButton(CSETexture.Get("graphics/gamewarningbtn.png")), true);
		splashBtn.SetMousedownID(0);
		splashBtn.SetMouseoverID(0);
		splashBtn.SetBoundsRect(ItemSize.splash2Trigger.x1, ItemSize.splash2Trigger.y1, ItemSize.splash2Trigger.x2, ItemSize.splash2Trigger.y2);
		splashBtn.SetonClick(new SECore.CSEEvent() {
			@Override
			public
			void Process() {
				ShowSplash2();
			}
		});
	  
		PauseDialog = SECore.CREATE_GAME_WINDOW("PauseDialog", new CSEDialog(), true);
		PauseDialog.SetBounds(200, 250, 400, 100);
	  
		PauseBack = SECore.CREATE_GAME_WINDOW("PauseBack", new CSEImage(), true);
		PauseBack.SetBounds(0, 0, 400, 100);
		PauseBack.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		// The darkened backdrop rectangle is given in screen coordinates, matching the dialog's
		// 400 by 100 area at 200, 250.
		PauseBack.SetBackgroundRect(new TRect(200, 250, 600, 350));
		PauseBack.SetBackgroundColor(0.6f, 0.0f, 0.0f, 0.0f);
	  
		PauseLabel = SECore.CREATE_GAME_WINDOW("PauseLabel", new CSELabel(), true);
		PauseLabel.SetFont(VerdanaMed, 48);
		PauseLabel.SetBounds(0, 0, 400, 60);
		PauseLabel.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
		PauseLabel.SetCaption(SECore.GET_STRING("pauseTitle"));
		PauseLabel.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		PauseLabel.SetCaptionAutoFormat(false);
	  
		PauseText = SECore.CREATE_GAME_WINDOW("PauseText", new CSELabel(), true);
		PauseText.SetFont(VerdanaMed, 24);
		PauseText.SetBounds(0, 50, 400, 50);
		PauseText.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
		PauseText.SetCaption(SECore.GET_STRING("pauseText"));
		PauseText.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		PauseText.SetCaptionAutoFormat(false);
	  
		PauseBack.AdoptChild(PauseLabel);
		PauseBack.AdoptChild(PauseText);
	  
		PauseDialog.AdoptChild(PauseBack);
		// Kept hidden until TogglePause shows it.
		PauseDialog.Disable();
	  
		ShowMainMenu();
		// Keeps a startup sliced dialog, if one is attached, above the new menu.
		if (SECore.IsChild(SlicedDialog)) {
			SlicedDialog.BringToFront();
		}
	}
	
	void ReturnToMainMenu() {
		// Leaving during a feature still folds it into the average: new mean = (old mean × (n - 1)
		// + spins) / n, where n already counts this feature. With a mean of 12, n of 3 and 18
		// spins, the result is 14.
		if (FeatureActive) {
			AverageFeatureSpins[CurrentPlayerID] = (AverageFeatureSpins[CurrentPlayerID]*(FeaturesPlayed[CurrentPlayerID]-1) + CurrentFeatureSpins)/FeaturesPlayed[CurrentPlayerID];
		}
		
		// Uncollected winnings join the balance and the session wins.
		Score[CurrentPlayerID] += Winnings.value;
		SessionWins[CurrentPlayerID] += Winnings.value;
		Winnings.value = 0.0f;
		FeatureActive = false;
	  
		// Drops pending global events, such as a delayed game timer re-enable, before the game
		// screen is torn down.
		SECore.EmptyGlobalEvents();
		SESound.StopAllMusic();
		SESound.StopAllSounds();

		RouletteDialog.Disable();
		DoubleUpDialog.Disable();
		
		// Walks the screen's children and lets RemoveWindow destroy everything except the
		// long-lived components.
		CSEWindowSpider spider = new CSEWindowSpider();
		spider.Caller = TPlatform.GetInstance().GetWindowManager().GetScreen();
		spider.OnProcess = new SECore.CSEWindowEvent() {
			@Override
			public
			void Process(TWindow window, Object caller) {
				RemoveWindow(window, caller);
			}
		};
		TPlatform.GetInstance().GetWindowManager().GetScreen().ForEachChild(spider, false);

		reelSet.Disable();
		validPaylineCount = 0;
		// The timer was a screen child and has just been destroyed with the rest.
		GameTimer = null;
	  
		InitializeMainMenu();
	}

	/**
	 * Starts the menu music and a new menu timer, whose presence marks the menu as showing. It
	 * then fades the screen in over a dialog that deletes itself after 2000 ms.
	 */
	void ShowMainMenu() {
		SESound.StopAllSounds();
		SESound.PlayMusic("music/song4.ogg");
		MainMenuTimer = new CSETimer();
		MainMenuTimer.SetOnTickEvent(new SECore.CSEEvent() {
        	@Override
        	public
        	void Process() {
        		MainMenuTimerTick();
        	}
        });
		SECore.AdoptChild(MainMenuTimer);
	  
		CSEDialog MenuFadeIn = new CSEDialog();
		MenuFadeIn.SetBounds(0, 0, 800, 600);
		SECore.AdoptChild(MenuFadeIn);
		MenuFadeIn.FadeBackground(0.0f, 1.0f);
		MenuFadeIn.SetAutoExpireInterval(2000);

		StartupSlices = false;
	}

	/**
	 * Rebuilds the paytable for the current reel set. The dialog starts one screen above, at y
	 * -600, and slides down when PaytableClick pops it in.
	 */
	void InitializePaytable() {
		SECore.DestroyGameWindow(PaytableDialog);
		PaytableDialog = null;
		Paytable = new CSEPaytable();
		Paytable.SetReelSet(reelSet);
		Paytable.SetBackgroundImage(CSETexture.Get("graphics/paytable.jpg"));
		Paytable.SetFont(VerdanaMed, 24.0f, new TColor32(255,255,255,255));
		Paytable.SetSymbolSize(95,97);
		PaytableDialog = SECore.CREATE_GAME_WINDOW("PaytableDialog", new CSEDialog(), true);
		PaytableDialog.SetBecomeOpaque(true);
		PaytableDialog.SetBounds(0,-600,800,600);
		PaytableDialog.SetPopupSpeed(35);
		PaytableDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
	  
		// Scatter and wildcard sit at the top, and eight other symbols are placed in two columns
		// of four rows with their payouts.
		Paytable.SetSymbol(5, 408, 102, true, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(8, 196, 102, true, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(0, 587, 498, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(2, 587, 410, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(4, 557, 322, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(6, 557, 234, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(7, 11, 498, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(9, 11, 410, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(10, 11, 322, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(11, 11, 234, false, CSEFont.Text_AlignRight);

		PaytableDialog.AdoptChild(Paytable);

		Paytable.Enable();
		PaytableDialog.Disable();
		// A click on the paytable closes it.
		Paytable.SetOnClickEvent(new SECore.CSEEvent() {
		    @Override
		    public
		    void Process() {
		        RemovePaytable();
		    }
		});
	}
	
	/**
	 * Builds the double-up dialog above the screen and loads its saved results.
	 */
	void InitializeDoubleUp() {
	    DoubleUpDialog = new CSEDialog();
	    DoubleUpDialog.SetBecomeOpaque(true);
	    DoubleUpDialog.SetBounds(0,-600,800,600);
	    DoubleUpDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
	    DoubleUpDialog.SetPopupSpeed(35);
	    DoubleUpDialog.Disable();
	  
	    DoubleUp = new CSEDouble();
	    DoubleUp.SetBackgroundImage(CSETexture.Get("graphics/doubleback.jpg"));
	    DoubleUp.SetTurnHeartsImage(CSETexture.Get("graphics/turn_hearts.png"), ItemSize.DOUBLEUP_CARD_WIDTH, ItemSize.DOUBLEUP_CARD_HEIGHT);
	    DoubleUp.SetTurnDiamondsImage(CSETexture.Get("graphics/turn_diamonds.png"), ItemSize.DOUBLEUP_CARD_WIDTH, ItemSize.DOUBLEUP_CARD_HEIGHT);
	    DoubleUp.SetTurnClubsImage(CSETexture.Get("graphics/turn_clubs.png"), ItemSize.DOUBLEUP_CARD_WIDTH, ItemSize.DOUBLEUP_CARD_HEIGHT);
	    DoubleUp.SetTurnSpadesImage(CSETexture.Get("graphics/turn_spades.png"), ItemSize.DOUBLEUP_CARD_WIDTH, ItemSize.DOUBLEUP_CARD_HEIGHT);
	    DoubleUp.SetHistoryImage(CSETexture.Get("graphics/history.png"), ItemSize.DOUBLEUP_HISTORY_WIDTH, ItemSize.DOUBLEUP_HISTORY_HEIGHT);
	    DoubleUp.SetNoHistoryImage(CSETexture.Get("graphics/card_small.png"));
	    DoubleUp.SetDisplayRect(new TRect(313, 146, 491, 412));
	    DoubleUp.SetTurnRect(new TRect(313, 146, 491, 412));
	    DoubleUp.SetColorWinPosition(new TPoint(32, 87));
	    DoubleUp.SetSuitWinPosition(new TPoint(593, 87));
	    DoubleUp.SetHistoryRect(new TRect(163, 530, 195, 562));
	    DoubleUp.SetExitImage(null, ItemSize.DOUBLEUP_EXIT_WIDTH, 0);
	    DoubleUp.SetFont(VerdanaMed, 32.0f);
	    DoubleUp.SetOnDisableEvent(new SECore.CSEEvent() {
            @Override
            public
            void Process() {
                DisableDoubleUp();
            }
        });
	    // Hands over the current player's holders so gamble outcomes are counted in place.
	    DoubleUp.SetWinTrackingVariables(this.DoubleupsWon[CurrentPlayerID], this.DoubleupsLost[CurrentPlayerID]);
	    DoubleUp.SetSounds("sounds/doubleupwon.ogg", "sounds/doubleuplost.ogg", "sounds/buttonpress.ogg", "sounds/chip15.ogg");
  
	    try {
	    	// Opens the data file written by SaveGameData. DoubleUp reads its part first, and the
	    	// stream is left open for InitializeRoulette. If the file cannot be opened, scoreFile
	    	// is set to null and nothing more is loaded.
	    	scoreFile = new DataInputStream(AppView.GetInstance().getContext().openFileInput(ItemSize.DATA_FILE));
	    	DoubleUp.LoadResultsFromFile(scoreFile);
	    }
	    catch (Exception ex) {
	    	scoreFile = null;
	    }
	  
	    SECore.AdoptChild(DoubleUpDialog);
	    DoubleUpDialog.AdoptChild(DoubleUp);
	    DoubleUpDialog.Disable();
	}

	/**
	 * Speaks the units of a roulette number after its tens: above 30 it subtracts 30, otherwise
	 * from 21 up it subtracts 20, so 27 gives 7.ogg and 36 gives 6.ogg. PlayRouletteSounds calls
	 * it only for 21 to 29 and above 30.
	 */
	void mPlayNextSoundPart() {
		if (Roulette.GetLastNumber() > 30) {
			SESound.PlaySoundFX("sounds/voice/" + (Roulette.GetLastNumber() - 30) + ".ogg");
		}
		else if (Roulette.GetLastNumber() > 20) {
			SESound.PlaySoundFX("sounds/voice/" + (Roulette.GetLastNumber() - 20) + ".ogg");
		}
	}

	/* Event that re-enables the game timer. */
	public static class ActivateTheGameTimer extends SECore.CSEEvent
	{
		/**
		 * Static event classes reach the running game through SlotsGame.instance.
		 */
		@Override public void Process( ) { SlotsGame.instance.mActivateTheGameTimer( ); }
	}

	/**
	 * Delayed second half of a spoken roulette number, registered by PlayRouletteSounds.
	 */
	public static class PlayNextSoundPart extends SECore.CSEEvent
	{
		@Override public void Process( ) { SlotsGame.instance.mPlayNextSoundPart( ); }
	}


	/**
	 * Announces the last roulette number. From 30 up it starts with 30.ogg, and from 21 to 29 with
	 * 20.ogg; in both cases any units part follows 650 ms later. 30 itself and numbers up to 20
	 * need one file.
	 */
	void PlayRouletteSounds()
	{
		if( Roulette.GetLastNumber( ) >= 30 ) {
			if( Roulette.GetLastNumber( ) > 30 ) {
				SECore.RegisterGlobalEvent( new SECore.FncPointer<PlayNextSoundPart>( ) {}.GetInstance( ), 650, false );
			}
			SESound.PlaySoundFX( "sounds/voice/30.ogg" );
		} else if( Roulette.GetLastNumber( ) > 20 ) {
			SECore.RegisterGlobalEvent( new SECore.FncPointer<PlayNextSoundPart>( ) {}.GetInstance( ), 650, false );
			SESound.PlaySoundFX( "sounds/voice/20.ogg" );
		} else {
			SESound.PlaySoundFX( "sounds/voice/" + Roulette.GetLastNumber( ) + ".ogg" );
		}
	}

	/**
	 * Builds the roulette and its dialog, and reads the rest of the data file after DoubleUp's
	 * part.
	 */
	void InitializeRoulette()
	{
		// Construct the roulette component.
	    Roulette = new CSERealRoulette( );
        Roulette.SetBounds( 0, 0, 800, 600 );

        // Register a lambda event.
        Roulette.SetOnSpinEnd( new SECore.CSEEvent( ) {
			@Override
			public void Process( ) {
				PlayRouletteSounds( );
			}
		} );

        // Set font for the labels.
        Roulette.SetFont( VerdanaMed );
		Roulette.SetBigFont( VerdanaBig );

		// Set ondisable event.
		Roulette.SetOnDisableEvent( new SECore.CSEEvent( ) {
			@Override public void Process( ) {
				DisableRoulette( );
			}
		} );

		// Set the variables we use to track roulette variables.
		Roulette.SetWinTrackingVariables( DoubleupsWon[CurrentPlayerID],
				DoubleupsLost[CurrentPlayerID] );

		// Load score values if we have at least one set.
		if( scoreFile != null ) {
			try {
				// The statistics are read only if the roulette's own block loaded, in the same
				// order SaveGameData writes them. A read error midway leaves the arrays already
				// read updated and the rest at their defaults.
				if( Roulette.LoadResultsFromFile( scoreFile ) ) {
					// Load the other variables.
					int i;
					for( i = 0; i < GamesPlayed.length; i++ ) {
						GamesPlayed[i] = scoreFile.readLong( );
					}
					for( i = 0; i < FeaturesPlayed.length; i++ ) {
						FeaturesPlayed[i] = scoreFile.readLong( );
					}
					for( i = 0; i < AverageFeatureSpins.length; i++ ) {
						AverageFeatureSpins[i] = scoreFile.readLong( );
					}
					for( i = 0; i < LastFeatureSpins.length; i++ ) {
						LastFeatureSpins[i] = scoreFile.readLong( );
					}
					for( i = 0; i < HistoricalWin.length; i++ ) {
						HistoricalWin[i] = scoreFile.readFloat( );
					}
					for( i = 0; i < DoubleupsWon.length; i++ ) {
						DoubleupsWon[i].value = scoreFile.readLong( );
					}
					for( i = 0; i < DoubleupsLost.length; i++ ) {
						DoubleupsLost[i].value = scoreFile.readLong( );
					}
					for( i = 0; i < LargestWin.length; i++ ) {
						LargestWin[i] = scoreFile.readFloat( );
					}
					for( i = 0; i < LargestFeatureWin.length; i++ ) {
						LargestFeatureWin[i] = scoreFile.readFloat( );
					}
					for( i = 0; i < BetAmount.length; i++ ) {
						BetAmount[i] = scoreFile.readFloat( );
					}

					// The loaded bet is clamped to the pay level's maximum.
					BetAmount[CurrentPlayerID] = Math.min( BetAmount[CurrentPlayerID], ItemSize.MaxBet[ItemSize.PayLevel] );
				}

				// Close the input stream, we won't need it.
				scoreFile.close( );
			} catch( Exception e ) { try { scoreFile.close( ); } catch( Exception e2 ) { } }
		}

		//Disable the roulette and set it so that it can only be displayed from the top.
		RouletteDialog = new CSEDialog( );
		RouletteDialog.SetBecomeOpaque( true );
		// Parked one screen above and disabled; RouletteClick slides it down.
		RouletteDialog.SetBounds( 0, -600, 800, 600 );
		RouletteDialog.SetMovingDirection( CSEDialog.DialogDirection.Dialog_TopToBottom );
		RouletteDialog.SetPopupSpeed(35 );
		SECore.AdoptChild( RouletteDialog );
		RouletteDialog.AdoptChild( Roulette );
		RouletteDialog.Disable( );
	}


	/* Activate the game screen. */
	void ShowGameScreen( )
	{
		// Stop the menu music and set the background image.
		SESound.StopMusic( "music/song4.ogg" );
		// Switches the shared background to the game image and removes every menu control.
		background.SetGraphic( CSETexture.Get( "graphics/gamebg.jpg" ) );

		background.SetBounds( 0, 0, 800, 600 );

		SECore.DestroyGameWindow( splashBtn );
		splashBtn = null;

		// Destroy the main menu buttons.
		SECore.DestroyGameWindow( playButton );
		playButton = null;
		SECore.DestroyGameWindow( optionsButton );
		optionsButton = null;
		SECore.DestroyGameWindow( highScoresButton );
		highScoresButton = null;
		SECore.DestroyGameWindow( helpButton );
		helpButton = null;
		SECore.DestroyGameWindow( paytableButton );
		paytableButton = null;

		// Destroy the main menu timer.
		SECore.DestroyGameWindow( MainMenuTimer );
		MainMenuTimer = null;

		// Destroy the Version lbl.
		SECore.DestroyGameWindow( versionLabel );
		versionLabel = null;

		// Put all feature variables in their default setting.
		FeatureStep = 0;
		// Resets all feature and win state, so a new visit starts clean even after leaving during
		// a feature.
		ActivateFeature = false;
		ActivateFlowerFeature = false;
		FeatureActive = false;
		AutoPlay = false;
		featureStarted = 0;
		Winnings.value = 0;
		validPaylineCount = 0;
		CanEnable = false;
		FeatureStopped = 0;
		FullRandomize = false;
		WinMultiplier = 1.0f;

		// Load the main game screen.
		LoadGameScreen( );

		// Set the labels.
		InitializeGameLabels( );

		// Initialize the game menu.
		InitializeGameMenu( );

		// Initialize reelset.
		InitializeReelSet( );

		// Initialize paytable.
		InitializePaytable( );

		// Paylines buttons.
		InitializePaylineButtons( );

		// Create the GameFadeIn dialog.
		CSEDialog GameFadeIn = new CSEDialog( );
        // The game screen fades in over a dialog that deletes itself after 2000 ms.
        GameFadeIn.SetBounds( 0, 0, 800, 600 );
        SECore.AdoptChild( GameFadeIn );
        GameFadeIn.FadeBackground( 0.0f, 1.0f );
        GameFadeIn.SetAutoExpireInterval( 2000 );

        // The top left 100 px corner of the background also opens the options screen.
        background.AddHotspot( new TRect( 0, 0, 100, 100 ), new SECore.CSEEvent( ) {
			@Override
			public void Process( ) {
				OptionsClick( );
			}
		} );
	}


	/* Initialize free games. */
	void InitializeFeature( )
	{
		// Set the other non-default variables.
		LastFeatureSpins[CurrentPlayerID] = 0;
		// LastFeatureSpins restarts at 0 for the count to the next feature.
		CurrentFeatureSpins = 0;
		// Remembers whether autoplay was on, so DeactivateFeature can restore it.
		AutoplayWasDown = AutoPlay;

		// Play the feature sound.
		int i;
		// Stops any win track before the bell and the feature music.
		for( i = 0; i < ItemSize.WIN_MUSIC_COUNT; i++ ) {
			SESound.StopMusic( WinMusic[i] );
		}
		SESound.PlaySoundFX( "sounds/bell.ogg" );
		SESound.PlayMusic( "music/featuremusic.ogg" );

		// Counted now, so the average update at the end divides by a total that includes this
		// feature.
		FeaturesPlayed[CurrentPlayerID]++;

		// Set the free games label.
		FreeGamesLabel.SetCaption( Integer.toString( (int)RemainingSpins ) + " " +
				SECore.GET_STRING( "freeGames" ) );

		// Set the speed of the end of free games number and set the multiplier to default 1.0f.
		WinMultiplier = 1.0f;
		WinningsCounter.SetTargetValue( WinningsCounter.GetTargetValue( ), 25.0f );

		// Rebinds symbol 11 for the feature. It still pays through Symbol12Callback and now also
		// reports to FlowerFeatureCallback, which starts the flower stage.
		reelSet.SetSymbol( 11, CSETexture.Get( "graphics/reelitems.png" ), 0, 0, ItemSize.MaxFlowers[ItemSize.PayLevel], new SECore.CSESymbolEvent( ) {
			@Override
			public boolean Process( int apparitions, SECore.FloatPtr winnings ) {
				return( Symbol12Callback( apparitions, winnings ) );
			}
		}, new SECore.CSESymbolEvent( ) {
			@Override
			public boolean Process( int apparitions, SECore.FloatPtr winnings ) {
				return( FlowerFeatureCallback( apparitions, winnings ) );
			}
		}, true );

		// If it is 6-reel, set max shows of symbol 11 to 5.
		if ( reelSet.GetReelCount( ) == 6 ) {
			reelSet.SetSymbolMaxShows( 11, 5, 0 );
		}

		// Three extra symbols take IDs 12, 13 and 14. 12 is the sundisk trigger PaylineCheck looks
		// for on reel 2, 13 is what replaces it, and 14 is the filler SpinClick writes during
		// stage 2. DeactivateFeature removes them again.
		reelSet.AddSymbol( CSETexture.Get( "graphics/reelitems.png" ), 0, 0, 0, null, null, true );
		reelSet.AddSymbol( CSETexture.Get( "graphics/reelitems.png" ), 0, 0, 0, null, null, true );

		reelSet.AddSymbol( CSETexture.Get( "graphics/flasher.png" ), 0, 0, 0, null, null, true );

		// Both take the cell at the atlas origin.
		reelSet.SetSymbolBounds( 12, 0, 0 , ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT );
		reelSet.SetSymbolBounds( 13, 0, 0 , ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT );
		reelSet.SetSymbolMaxShows( 12, 2, ItemSize.MaxCoins[ItemSize.PayLevel] );

		// Autoplay is forced on for the feature, while the button keeps its released frame.
		if( AutoPlay == false ) {
			AutoplayClick( );
			autoplayButton.SetNormalID( 0 );
			autoplayButton.SetMouseoverID( 0 );
		}

		ActivateFeature = false;
		ActivateFlowerFeature = false;
		FeatureActive = true;
		FeatureStep = 1;
		FreeGamesLabel.SetFont( VerdanaMed, 28 );
		FreeGamesLabel.SetBounds( 0, ItemSize.ReelsetRect.y1 - 32, 800, 50 );
		// Starts the 3000 ms intro wait handled by GameTimerTick.
		featureStarted = (int)TPlatform.GetInstance( ).Timer( );
	}

	/**
	 * Starts stage 2. It overlays the flower background, parks the remaining free spins in
	 * OldSpins and grants 5 spins.
	 */
	void InitializeFlowerFeature( )
	{
		// Create the screen fade-in.
		flowerFeatureScreen = SECore.CREATE_GAME_WINDOW( "flowerFeatureScreen", new CSEImage( CSETexture.Get( "graphics/flowerbg.jpg" ) ), true );
		flowerFeatureScreen.SetBounds( 0, 0, 800, 600 );
		flowerFeatureScreen.FadeIn( );

		// Bring the free games label and reelset to the front.
		FreeGamesLabel.BringToFront( );
		// The label and reels are raised above the new overlay.
		reelSet.BringToFront( );
		OldSpins = RemainingSpins;
		RemainingSpins = 5;
		XochiSpins = 0;

		FeatureStep = 2;
		ActivateFlowerFeature = false;

		if( playGeneralSounds[CurrentPlayerID] == true ) {
			SESound.PlaySoundFX( "sounds/bell.ogg" );
		}

		// Starts the 3000 ms intro wait for this stage.
		featureStarted = TPlatform.GetInstance( ).Timer( );
	}

	/* Enable the game timer. */
	void mActivateTheGameTimer( )
	{
		GameTimer.Enable( );
	}


	/* Show the new highscore. */
	void TriggerNewHighscoreDialog( )
	{
		// Skipped during a feature or with one pending, so it never interrupts feature flow.
		if( FeatureActive == false && ActivateFeature == false ) {
			// Pause the game timer while the dialog is shown.
			GameTimer.Disable( );

			// Set the explosion lifetime.
			maxExplosionLifetime = 3000.0f;

			// Slide in the new high score dialog.
			NewHighScoreDialog = new CSEDialog( true );
			// Starts off screen to the left at x -772 and slides in to x 14.
			NewHighScoreDialog.SetBounds( -772, 101, 772, 397 );
			NewHighScoreDialog.SetMovingDirection( CSEDialog.DialogDirection.Dialog_LeftToRight );
			NewHighScoreDialog.SetTargetCoordinate( 14.0f );
			SECore.AdoptChild( NewHighScoreDialog );

			CSEImage newScoreBack = new CSEImage( CSETexture.Get( "graphics/newhighscore.png" ), 0, 0, false );
			NewHighScoreDialog.AdoptChild( newScoreBack );
			newScoreBack.SetBounds( 0, 0, 772, 397 );
			newScoreBack.SetBackgroundColor( 0.5f, 0.0f, 0.0f, 0.0f );

			CSELabel newScoreLabel = new CSELabel( String.valueOf( Winnings.value ) );
			newScoreLabel.SetCaptionAutoFormat( );
			// Amounts above one million use the smaller 50 px font to fit the same box.
			if( Winnings.value > 1000000 ) {
				newScoreLabel.SetFont( VerdanaBig, 50 );
				newScoreLabel.SetBoundsRect( 218, 179, 548, 291 );
			} else {
				newScoreLabel.SetFont( VerdanaBig, 64 );
				newScoreLabel.SetBoundsRect( 218, 179, 548, 291 );
			}
			newScoreLabel.SetAlignment( CSEFont.TextAlignment.kVAlignCenter.getValue( ) | CSEFont.TextAlignment.kHAlignCenter.getValue( ) );
			NewHighScoreDialog.AdoptChild( newScoreLabel );
			NewHighScoreDialog.SetPopupSpeed( 30 );
			NewHighScoreDialog.PopIn( );
			NewHighScoreDialog.FadeIn( 0.85f );
			NewHighScoreDialog.SetAutoExpireInterval( (int)maxExplosionLifetime );

			// Re-enables the game timer when the dialog expires.
			SECore.RegisterGlobalEvent( new SECore.FncPointer<ActivateTheGameTimer>( ) {}.GetInstance( ), (int)maxExplosionLifetime, false );
		}
	}

	/**
	 * Refreshes the session clock and, when the balance is exactly zero, borrows ten bets from the
	 * bank; both timers call it on their ordinary ticks.
	 */
	void UpdateStats( )
	{
		SessionRunningTime[CurrentPlayerID] = TPlatform.GetInstance( ).Timer( ) - SessionStartTime[CurrentPlayerID];

		if( Score[CurrentPlayerID] == 0 ) {
			SESound.PlaySoundFX( "sounds/borrowcash.ogg" );
			Score[CurrentPlayerID] = 10.0f * BetAmount[CurrentPlayerID];
			BankBalance[CurrentPlayerID] -= Score[CurrentPlayerID];
		}
	}

	/**
	 * Called on each game timer tick. Pending feature or flower starts come first, then any free
	 * spin count-up. Only then does the normal work run: stage changes, captions, the winnings
	 * counter, payline cycling, re-enabling or autospinning, and the end of a feature.
	 */
	void GameTimerTick()
	{
		if (ActivateFeature) {
			InitializeFeature();
		} else if (ActivateFlowerFeature) {
			InitializeFlowerFeature();
		} else if (FeatureActive && (RemainingSpins < TargetSpins))
		{
			if (PlayBell)
			{
				PlayBell = false;
				SESound.PlaySoundFX("sounds/bell.ogg");
			}
			// Counts up in tenths so the added spins tick up visibly; stage 1 labels them free
			// games and the other stages xochi games.
			RemainingSpins += 0.1f;
			if (FeatureStep == 1) {
				FreeGamesLabel.SetCaption(((int)(RemainingSpins)) + " " + SECore.GET_STRING("freeGames"));
			} else {
				FreeGamesLabel.SetCaption(((int)(RemainingSpins)) + " " + SECore.GET_STRING("xochiGames"));
			}
			if (RemainingSpins >= TargetSpins)
			{
				TargetSpins = -1;
				PlayBell = true;
			}
		} else {
			this.UpdateStats();
			// A stage intro is running. In stage 1 it ends through FeatureScreenClick after 3000
			// ms; in the others it ends by clearing the stamp.
			if (this.featureStarted > 0) {
				if (TPlatform.GetInstance().Timer() - this.featureStarted >= 3000) {
					if (FeatureStep == 1) {
						FeatureScreenClick();
					} else {
						this.featureStarted = 0;
					}
				}
			} else {
				// A stage ends only when its spins are used up, no count-up is pending, the reels
				// have stopped and the last spin has been scored.
				if (FeatureActive && ((int)(RemainingSpins) <= 0) && (TargetSpins == -1) && (FeatureStep < 4) && (!reelSet.Running()) && CanEnable) {
					if (FeatureStep == 1) {
						SESound.StopAllMusic();
						if (validPaylineCount > 0) {
							PaylineButtons[validPaylines[currentPayline]].SetFlashing(false);
						}
						// The end of stage 1 moves to the wind-down stage 4 handled below.
						FeatureStep = 4;
					} else if (FeatureStep == 2) {
						// Stage 2 ends: the overlay and kept tiles are cleared and symbol 11
						// reverts to a plain paying symbol. Stage 3 gets one spin per symbol 11
						// counted on the visible rows, so four give four spins.
						SECore.DestroyGameWindow(flowerFeatureScreen);
						flowerFeatureScreen = null;
						ExtraWildcards = -1;
						reelSet.DeleteAllPermanentSymbols();
						reelSet.SetSymbol(11, CSETexture.Get("graphics/reelitems.png"), 0, 0, 3, new SECore.CSESymbolEvent() {
							@Override
							public boolean Process(int apparitions, SECore.FloatPtr winnings) {
								return Symbol12Callback(apparitions, winnings);
							}
						});
						background.SetGraphic(CSETexture.Get("graphics/gamebg-xochi.jpg"));
						FeatureStep = 3;
						RemainingSpins = 0.0f;
						TargetSpins = -1;
						for (int i = 0; i < reelSet.GetReelCount(); i++)
						{
							for (int j = 0; j < reelSet.GetVisibleSymbols(); j++)
							{
								if (reelSet.GetSymbolID(i, j) == 11)
									RemainingSpins += 1.0f;
							}
						}						
					} else {
						// Stage 3 ends: symbol 11 is rebound to its feature version and stage 1
						// resumes with the spins saved in OldSpins.
						reelSet.DeleteAllPermanentSymbols();
						reelSet.SetSymbol(11, CSETexture.Get("graphics/reelitems.png"), 0, 0, ItemSize.MaxFlowers[ItemSize.PayLevel], new SECore.CSESymbolEvent() {
							@Override
							public boolean Process(int apparitions, SECore.FloatPtr winnings) {
								return Symbol12Callback(apparitions, winnings);
							}
						}, new SECore.CSESymbolEvent() {
							@Override
							public boolean Process(int apparitions, SECore.FloatPtr winnings) {
								return FlowerFeatureCallback(apparitions, winnings);
							}
						}, true);
						background.SetGraphic(CSETexture.Get("graphics/gamebg.jpg"));
						if (reelSet.GetReelCount() == 6)
							reelSet.SetSymbolMaxShows(11, 5, 0);
						FeatureStep = 1;
						RemainingSpins = OldSpins;
						TargetSpins = -1;
					}
				}
				BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
				if (FeatureActive && (FeatureStep < 4)) {
					switch (FeatureStep) {
					case 1:
						FreeGamesLabel.SetCaption(((int)(RemainingSpins)) + " " + SECore.GET_STRING("freeGames"));
						break;
					case 2:
						FreeGamesLabel.SetCaption(XochiSpins + " " + SECore.GET_STRING("xochiWon") + ", " + ((int)(RemainingSpins)) + " " + SECore.GET_STRING("flowerGames"));
						break;
					case 3:
						FreeGamesLabel.SetCaption(((int)(RemainingSpins)) + " " + SECore.GET_STRING("xochiGames"));
						break;
					}
				}
				PrevWinnings = Winnings.value;
				// With the counter option on, a nonzero total animates; otherwise it is shown at
				// once.
				if (winCounterOn[CurrentPlayerID] && (Winnings.value != 0))
					WinningsCounter.SetTargetValue(Winnings.value);
				else
					WinningsCounter.SetCurrentValue(Winnings.value);
				if ((validPaylineCount != 0) && (FeatureStep < 4)) {
					// Every 3000 ms, when more than one line won, the next line animates once the
					// current animation is done, wrapping around; three lines cycle 0, 1, 2, 0.
					if (((TPlatform.GetInstance().Timer() - paylineFlashTime) > 3000) && (validPaylineCount > 1)) {
						if (reelSet.PaylineAnimationCompleted(validPaylines[currentPayline])) {
							reelSet.StopPaylineAnimation(validPaylines[currentPayline]);
							PaylineButtons[validPaylines[currentPayline]].SetFlashing(false);
							currentPayline = (currentPayline + 1) % validPaylineCount;
							reelSet.AnimatePayline(validPaylines[currentPayline]);
							PaylineButtons[validPaylines[currentPayline]].SetFlashing(true);
							paylineFlashTime = TPlatform.GetInstance().Timer();
						}
					}
				}
				// Runs after a scored spin while the spin button is still off.
				if (CanEnable && !spinButton.IsActive() && (FeatureStep < 4) && !reelSet.Running()) {
					if (AutoPlay) {
						if (AutoClick) {
							long delay;
							// Autospin waits 200 ms in ultra fast mode and 500 ms otherwise.
							if (ultraFastMode[CurrentPlayerID])
								delay = 200;
							else {
								if (winCounterOn[CurrentPlayerID]) {
									if (WinningsCounter.GetTargetValue() != WinningsCounter.GetCurrentValue())
										delay = 100000; // effectively holds auto-spin while the counter is running
									else
										delay = 500;
								} else
									delay = 500;
							}
							if ((TPlatform.GetInstance().Timer() - AutoClickStart) > delay) {
								EnableButtons();
								SpinClick();
							}
						} else {
							// The first tick only arms autospin and records when.
							AutoClick = true;
							AutoClickStart = TPlatform.GetInstance().Timer();
						}
					} else {
						// In manual play the buttons are re-enabled once per spin.
						EnableButtons();
						CanEnable = false;
					}
				}
				// Stage 4 finishes once the winnings counter has caught up. A winning feature then
				// allows gambling and may enter the high scores.
				if ((FeatureStep == 4) && (WinningsCounter.GetTargetValue() == WinningsCounter.GetCurrentValue())) {
					DeactivateFeature();
					if ((Winnings.value > 0) && !FeatureActive) {
						gambleButton.SetActive();
						rouletteButton.SetActive();
					}
					// A new best needs more than 100000 and more than the top entry; any total
					// reaching the tenth entry is tried in the table.
					if ((Winnings.value > 100000) && (Winnings.value > PlayerHighScores[0]))
						TriggerNewHighscoreDialog();
					if (Winnings.value >= PlayerHighScores[9])
						UpdateHighScores();
				}
			}
		}
	}
	
	/**
	 * Closes the credits, removes their timer and restarts the idle clock.
	 */
	void HideCreditsScreen()
	{
		CurrentCategory = 0;
		CurrentName = 0;
		CreditsScreen.PopOut();
		CreditsScreen.FadeBackground(0.5f, 1.0f);
		CreditsScreen = null;
		SECore.DestroyGameWindow(CreditsTimer);
		CreditsTimer = null;
		SECore.ResetActivityTimer();
	}

	/**
	 * Menu attract mode. After 60 s idle with nothing open, the high scores appear; if they are
	 * the only thing open at the next 60 s mark, credits replace them. The credits close about a
	 * second after a page of the last category fills.
	 */
	void MainMenuTimerTick()
	{	
		UpdateStats();
		if (SECore.GetTimeSinceLastActivity() >= 60000)
		{
			if (!SECore.IsChild(HighScores) && !SECore.IsChild(this.CreditsScreen) && !SECore.IsChild(OptionsScreen) && !SECore.IsChild(RulesDialog) && !SECore.IsChild(StatsScreen))
			{
				ShowHighScores();
				SECore.ResetActivityTimer();
				return;
			} else if (!SECore.IsChild(this.CreditsScreen) && !SECore.IsChild(OptionsScreen) && !SECore.IsChild(RulesDialog) && !SECore.IsChild(StatsScreen)) {
				HideHighScores();
				CreditsClick();
				SECore.ResetActivityTimer();
				return;
			} else if ((CurrentCategory == (CategoryCount - 1)) && (CurrentName == NamesCount[CurrentCategory])) {
				SECore.ResetActivityTimer();
				return;
			}
		}
		// ShowCreditsName resets the idle clock at each page end, so this closes the credits one
		// second after a page of the last category fills.
		if (CurrentCategory == (CategoryCount - 1) && (CurrentName > 0) && ((CurrentName % 15) == 0) && (SECore.GetTimeSinceLastActivity() >= 1000)) {
			HideCreditsScreen();
		}
	}

	/**
	 * Removes the menu controls and fades out; ShowGameScreen runs when the fade finishes.
	 */
	void PlayClick()
	{
		SESound.PlaySoundFX(MenuClickSound);
		SECore.DestroyGameWindow(playButton);
		playButton = null;
		SECore.DestroyGameWindow(optionsButton);
		optionsButton = null;
		SECore.DestroyGameWindow(highScoresButton);
		highScoresButton = null;
		SECore.DestroyGameWindow(helpButton);
		helpButton = null;
		SECore.DestroyGameWindow(paytableButton);
		paytableButton = null;
		SECore.DestroyGameWindow(MainMenuTimer);
		MainMenuTimer = null;
		
		CSEScreenFade menuFade = new CSEScreenFade();
		menuFade.SetFadeSpeed(0.033f);
		menuFade.SetOnFadeFinish(new SECore.CSEEvent() {
			@Override
			public void Process() {
				ShowGameScreen();
			}
		});
		SECore.AdoptChild(menuFade);
	}

	/**
	 * Slides the quit dialog away and returns to play.
	 */
	void ContinueGame()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		ExitGameDialog.FadeOut();
		ExitGameDialog.PopOut();
		ExitGameDialog.FadeBackground(0.5f, 1.0f);
		ExitGameDialog = null;
	}

	/**
	 * Slides the quit dialog away; only when its transition ends does it tear down the game for
	 * the main menu.
	 */
	void QuitToMenu()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		ExitGameDialog.FadeOut();
		ExitGameDialog.PopOut();
		ExitGameDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
			@Override
			public void Process() {
				ReturnToMainMenu();
			}
		});
		ExitGameDialog.SetFadeSpeed(0.02f);
		ExitGameDialog.FadeBackground(0.5f, 1.0f);
		ExitGameDialog = null;
	}

	/**
	 * Builds the quit dialog unless one is already attached. It slides in from x -382 to 209 with
	 * continue, quit-to-menu and quit-game buttons, and the quit-to-menu button is added only on
	 * the game screen.
	 */
	void ExitClick()
	{
		if (!SECore.IsChild(ExitGameDialog))
		{
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
			ExitGameDialog = new CSEDialog(true);
			ExitGameDialog.SetBounds(-382, 107, 382, 385);
			ExitGameDialog.SetBorder(10.0f, 10.0f);
			ExitGameDialog.SetModal(true);
			ExitGameDialog.SetAutoDelete();
			SECore.AdoptChild(ExitGameDialog);

			CSEImage dialogBack = new CSEImage(CSETexture.Get("graphics/quitscreen.png"));
			dialogBack.SetBounds(0, 0, 382, 385);
			dialogBack.SetShadow(true);

			CSEButton quitToMenu = null;
			if (!SECore.IsChild(MainMenuTimer)) {
				quitToMenu = new CSEButton(CSETexture.Get("graphics/quittomenu.png"));
				quitToMenu.GetImageSet().SetPatternHeight(ItemSize.EXIT_MENU_BUTTON_HEIGHT);
				quitToMenu.SetNormalID(0);
				quitToMenu.SetDisabledID(0);
				quitToMenu.SetMouseoverID(0);
				quitToMenu.SetMousedownID(1);
				quitToMenu.SetBounds(70, 133, 250, 84);
				quitToMenu.SetonClick(new SECore.CSEEvent() {
					@Override
					public void Process() {
						QuitToMenu();
					}
				});
			}

			CSEButton continueGame = new CSEButton(CSETexture.Get("graphics/continuegame.png"));
			continueGame.GetImageSet().SetPatternHeight(ItemSize.EXIT_MENU_BUTTON_HEIGHT);
			continueGame.SetNormalID(0);
			continueGame.SetDisabledID(0);
			continueGame.SetMouseoverID(0);
			continueGame.SetMousedownID(1);
			continueGame.SetBounds(70, 50, 250, 84);
			continueGame.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					ContinueGame();
				}
			});

			CSEButton terminateGame = new CSEButton(CSETexture.Get("graphics/quitgame.png"));
			terminateGame.GetImageSet().SetPatternHeight(ItemSize.EXIT_MENU_BUTTON_HEIGHT);
			terminateGame.SetNormalID(0);
			terminateGame.SetMouseoverID(0);
			terminateGame.SetMousedownID(1);
			terminateGame.SetDisabledID(2);
			terminateGame.SetBounds(70, 215, 250, 84);
			terminateGame.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					ExitGame();
				}
			});

			ExitGameDialog.AdoptChild(dialogBack);
			if (!SECore.IsChild(MainMenuTimer))
				ExitGameDialog.AdoptChild(quitToMenu);
			ExitGameDialog.AdoptChild(continueGame);
			ExitGameDialog.AdoptChild(terminateGame);

			ExitGameDialog.SetPopupSpeed(27);
			ExitGameDialog.SetTargetCoordinate(209.0f);
			ExitGameDialog.FadeIn();
			ExitGameDialog.PopIn();
			ExitGameDialog.FadeBackground();

		}
	}

	/**
	 * Builds a new options screen on every call and wires each control to its handler. It then
	 * fills the controls from the current player's settings and slides the screen down from y -591
	 * to 5.
	 */
	void OptionsClick()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		OptionsBackground = SECore.CREATE_ORPHAN_GAME_WINDOW("OptionsBackground", new CSEImage(CSETexture.Get("graphics/options.png")));
		OptionsBackground.SetBounds(0, 0, 800, 591);
		OptionsBackground.SetShadow();

		CSETexture checkBox = CSETexture.Get("graphics/optionscheckbox.png");

		WinCounterOn = new CSECheckBox();
		WinCounterOn.SetCheckBoxImage(checkBox, 0, 0);
		WinCounterOn.SetBounds(28, 324, 71, 71);
		WinCounterOn.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				WinCounterOnClick();
			}
		});

		Play5Reel = new CSECheckBox();
		Play5Reel.SetCheckBoxImage(checkBox, 0, 0);
		Play5Reel.SetBounds(28, 408, 71, 71);
		Play5Reel.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				Play5ReelClick();
			}
		});

		Play6Reel = new CSECheckBox();
		Play6Reel.SetCheckBoxImage(checkBox, 0, 0);
		Play6Reel.SetBounds(402, 408, 71, 71);
		Play6Reel.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				Play6ReelClick();
			}
		});

		LowPayout = new CSECheckBox();
		LowPayout.SetCheckBoxImage(checkBox, 0, 0);
		LowPayout.SetBounds(28, 242, 71, 71);
		LowPayout.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				LowPayoutOnClick();
			}
		});

		MediumPayout = new CSECheckBox();
		MediumPayout.SetCheckBoxImage(checkBox, 0, 0);
		MediumPayout.SetBounds(234, 242, 71, 71);
		MediumPayout.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				MediumPayoutOnClick();
			}
		});

		DreamPayout = new CSECheckBox();
		DreamPayout.SetCheckBoxImage(checkBox, 0, 0);
		DreamPayout.SetBounds(530, 242, 71, 71);
		DreamPayout.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				DreamPayoutOnClick();
			}
		});

		CloseOptions = new CSEButton();
		CloseOptions.SetBoundsRect(570, 479, 735, 548);
		CloseOptions.SetonClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				HideOptionsScreen();
			}
		});

		ShowStats = new CSEButton();
		ShowStats.SetBoundsRect(315, 479, 544, 548);
		ShowStats.SetonClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				ShowStatsScreen();
			}
		});

		ResetBalance = new CSEButton();
		ResetBalance.SetBoundsRect(56, 479, 287, 548);
		ResetBalance.SetonClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				BankMyWinsClick();
			}
		});

		// The sliders run from 0 to 100, matching the stored volume range.
		MusicVolume = new CSESlider();
		MusicVolume.SetSliderImage(CSETexture.Get("graphics/optionsslider.png"));
		MusicVolume.SetMaxPosition(100);
		MusicVolume.SetBounds(390, 112, 345, 78);
		MusicVolume.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				MusicVolumeOnClick();
			}
		});

		SoundVolume = new CSESlider();
		SoundVolume.SetSliderImage(CSETexture.Get("graphics/optionsslider.png"));
		SoundVolume.SetMaxPosition(100);
		SoundVolume.SetBounds(390, 39, 345, 78);
		SoundVolume.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				SoundVolumeOnClick();
			}
		});

		OptionsScreen = new CSEDialog(true);
		OptionsScreen.SetModal(true);
		OptionsScreen.SetAutoDelete();
		OptionsScreen.SetBounds(0, -591, 800, 591);
		SECore.AdoptChild(OptionsScreen);
		OptionsScreen.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		OptionsScreen.SetTargetCoordinate(5.0f);
		OptionsScreen.SetPopupSpeed(35);
		OptionsScreen.AdoptChild(OptionsBackground);

		OptionsScreen.AdoptChild(WinCounterOn);
		OptionsScreen.AdoptChild(Play5Reel);
		OptionsScreen.AdoptChild(LowPayout);
		OptionsScreen.AdoptChild(MediumPayout);
		OptionsScreen.AdoptChild(Play6Reel);
		OptionsScreen.AdoptChild(DreamPayout);
		OptionsScreen.AdoptChild(CloseOptions);
		OptionsScreen.AdoptChild(ShowStats);
		OptionsScreen.AdoptChild(ResetBalance);

		OptionsScreen.AdoptChild(MusicVolume);
		OptionsScreen.AdoptChild(SoundVolume);

		// Values are set only after all controls exist.
		SetOptionScreenValues();
		OptionsScreen.PopIn();
	}

  /**
   * Fills one credits row per trajectory step of the spark emitter.
   */
  void ShowCreditsName(CSEEmitter Emitter) {
    // Fifteen rows per page. Row 0 of every page repeats the category title in its own colour.
    // Other rows show entry CurrentName - CurrentName / 15, which skips the repeated titles, so
    // step 16 fills row 1 with entry 15.
    int label_index = CurrentName % 15;
    // The repeated entry 0 takes one slot on each page after the first, and a page holds 14 other
    // entries, so the limit adds (NamesCount - 2) / 14. For 30 names the limit is 32, and the last
    // call shows index 31 - 31/15 = 29; for 44 it is 47, and the last shows 46 - 46/15 = 43.
    if (CurrentName < NamesCount[CurrentCategory] + (NamesCount[CurrentCategory] - 2) / 14) {
      CreditsNamesLabels[label_index].Enable();
      if (label_index == 0) {
        CreditsNamesLabels[label_index].SetColor(1, 1, 0, 0);
        CreditsNamesLabels[label_index].SetCaption(CreditsNames[CurrentCategory][0]);
      } else {
        int text_index = CurrentName - CurrentName / 15;
        CreditsNamesLabels[label_index].SetCaption(CreditsNames[CurrentCategory][text_index]);
      }
    }
    ++CurrentName;
    // After row 14 the page is full. The idle clock restarts, the timer slows to 3000 ms and the
    // emitter dies off, which lets OnCreditsTimerTick start the next page.
    if (label_index == 15 - 1) {
      SECore.ResetActivityTimer();
      CreditsTimer.SetInterval(3000);
      CreditsEmitter.KillSlowly();
    }
  }

  /**
   * Starts a credits page once the previous effect has gone.
   */
  void OnCreditsTimerTick() {
    if (!SECore.IsChild(CreditsFireworks)) {
      // A category only advances once CurrentName has reached the limit of ShowCreditsName.
      // Otherwise the next page continues the same category from CurrentName.
      if (CurrentName >= NamesCount[CurrentCategory] + (NamesCount[CurrentCategory] - 2) / 14) {
        CurrentName = 0;
        CurrentCategory = (CurrentCategory + 1) % CategoryCount;
      }
      // Rows are cleared and refilled by ShowCreditsName as the new spark effect moves down from
      // (206, 70) over 320 px in 15 steps.
      for (int i = 0; i < 15; i++) {
        CreditsNamesLabels[i].Disable();
      }
      CreditsFireworks = new CSEFireworks();
      CreditsScreen.AdoptChild(CreditsFireworks);
      TVec2 Origin = new TVec2(206.0f, 70.0f);
      TVec2 Left = new TVec2(-206.0f, 0.0f);
      TVec2 Right = new TVec2(300.0f, 0.0f);
      TVec2 Top = new TVec2(0.0f, 0.0f);
      TVec2 Bottom = new TVec2(0.0f, 320.0f);
      CreditsEmitter = CreditsFireworks.GenerateFire(Origin, Left, Right, 50.0f, sparksGraphic, Top, Bottom, 15);
      // A very long lifetime keeps the emitter alive until ShowCreditsName kills it.
      CreditsEmitter.SetLifetime(1e6f);
      CreditsEmitter.SetParticleLifetime(250.0f);
      CreditsEmitter.SetMaxParticles(400);
      CreditsEmitter.SetBurstCount(20);
      CreditsEmitter.SetPathSpeed(0.2f);
      CreditsEmitter.SetOnTrajectoryStep(new SECore.CSEEmitterEvent() {
        @Override
        public void Process(CSEEmitter Emitter) {
          ShowCreditsName(Emitter);
        }
      });
    }
  }

  /**
   * Starts playback when slice 4 of the credits dialog bounces back: a 2000 ms timer, the row
   * labels, and the first page at once.
   */
  void OnCreditsSliceLand(int slice) {
    if (slice == 4) {
      CreditsScreen.FadeBackground();
      CreditsTimer = new CSETimer();
      CreditsScreen.AdoptChild(CreditsTimer);
      CreditsTimer.SetInterval(2000);
      CreditsTimer.SetOnTickEvent(new SECore.CSEEvent() {
        @Override
        public void Process() {
          OnCreditsTimerTick();
        }
      });
      for (int i = 0; i < 15; i++) {
        CreditsScreen.AdoptChild(CreditsNamesLabels[i]);
      }
      CurrentCategory = 0;
      CurrentName = 0;
      OnCreditsTimerTick();
    }
  }

  /**
   * Opens the credits only when categories were loaded and none are showing, with one of 8 slice
   * directions chosen at random.
   */
  void CreditsClick() {
    if (CategoryCount != 0 && !SECore.IsChild(CreditsScreen)) {
      CurrentCategory = 0;
      CurrentName = 0;
      CreditsScreen = new CSESlicedDialog();
      CreditsScreen.SetBounds(144, 86, 512, 427);
      CreditsScreen.SetOnSliceBouncedBack(new SECore.CSEReelEvent() {
        @Override
        public void Process(int Reel) {
          OnCreditsSliceLand(Reel);
        }
      });
      CreditsScreen.SetBorder(10.0f, 10.0f);
      SECore.AdoptChild(CreditsScreen);
      CreditsBackground = SECore.CREATE_ORPHAN_GAME_WINDOW("CreditsBackground", new CSEImage(CSETexture.Get("graphics/dialog.png")));
      CreditsBackground.SetBounds(0, 0, 512, 427);
      CreditsBackground.SetShadow();
      CSELabel Title = new CSELabel();
      Title.SetCaptionAutoFormat(false);
      Title.SetCaption(SECore.GET_STRING("credits_title"));
      Title.SetFont(VerdanaMed, 24);
      Title.SetBounds(40, 10, 240, 28);
      // Fifteen rows, 20 px apart, from y 50.
      for (int i = 0; i < 15; i++) {
        CreditsNamesLabels[i] = new CSELabel("");
        CreditsNamesLabels[i].SetFont(VerdanaMed, 22);
        CreditsNamesLabels[i].SetBounds(50, i * 20 + 50, 300, 30);
      }
      TRect Close = new TRect(197, 373, 324, 406);
      CreditsBackground.RemoveHotspot(0);
      CreditsBackground.AddHotspot(Close, new SECore.CSEEvent() {
        @Override
        public void Process() {
          HideCreditsScreen();
        }
      });
      CreditsScreen.AdoptChild(CreditsBackground);
      CreditsScreen.AdoptChild(Title);

      CreditsScreen.SetSliceDirection(CSESlicedDialog.SliceDirection.forValue((int)SECore.RANDOM(8.0f)));
      CreditsScreen.PopIn();
    }
  }

  void HighScoresClick() {
    SESound.PlaySoundFX(MenuClickSound);
    ShowHighScores();
  }

  void HideStatsScreen() {
    StatsScreen.PopOut();
    StatsScreen.FadeBackground(0.5f, 1.0f);
    StatsScreen = null;
  }

  /**
   * Builds the statistics dialog once; HideStatsScreen clears the reference so it can open again.
   */
  void ShowStatsScreen() {
    if (StatsScreen == null) {
      SESound.PlaySoundFX("sounds/buttonpress.ogg");
      StatsScreen = new CSEDialog(true);
      StatsScreen.SetBounds((800 - 600) / 2, -500, 600, 500);
      StatsScreen.SetTargetCoordinate(50f);
      StatsScreen.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
      StatsScreen.SetPopupSpeed(20);
      SECore.AdoptChild(StatsScreen);
      StatsScreen.SetModal(true);
      StatsScreen.SetAutoDelete();
      CSEImage StatsBack = new CSEImage(CSETexture.Get("graphics/dialog.png"));
      CSELabel Title = new CSELabel();
      Title.SetCaptionAutoFormat(false);
      Title.SetCaption(SECore.GET_STRING("stats_title"));
      Title.SetFont(VerdanaMed, 24);
      Title.SetBounds(15, 17, 240, 28);
      StatsScreen.AdoptChild(StatsBack);
      StatsScreen.AdoptChild(Title);
      StatsBack.SetBounds(0, 0, 600, 500);
      TRect Close = new TRect(230, 438, 376, 475);
      StatsBack.AddHotspot(Close, new SECore.CSEEvent() {
        @Override
        public void Process() {
          HideStatsScreen();
        }
      });
      // Rows are 25 px apart, with 20 px extra before the game counts and before the largest wins.
      float LineSpacing = 25;
      float LeftColumn = 30;
      float MiddleColumn = 300;
      float CurrentLine = 60;
      CSELabel Text = new CSELabel();
      Text.SetFont(VerdanaMed, 28);
      Text.SetCaption(SECore.GET_STRING("stats_balance") + " :");
      Text.SetBounds((int)LeftColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Text);
      // This local shadows the Score field, so the balance row reads this.Score.
      CSELabel Score = new CSELabel();
      Score.SetFont(VerdanaMed, 28);
      Score.SetBounds((int)MiddleColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Score);
      Score.SetCaptionAutoFormat();
      Score.SetCaption(BankBalance[CurrentPlayerID]);
      CurrentLine += LineSpacing;
      Text = new CSELabel();
      Text.SetFont(VerdanaMed, 28);
      Text.SetCaption(SECore.GET_STRING("stats_credits") + " :");
      Text.SetBounds((int)LeftColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Text);
      Score = new CSELabel();
      Score.SetFont(VerdanaMed, 28);
      Score.SetBounds((int)MiddleColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Score);
      Score.SetCaptionAutoFormat();
      Score.SetCaption(this.Score[CurrentPlayerID]);
      CurrentLine += LineSpacing;
      Text = new CSELabel();
      Text.SetFont(VerdanaMed, 28);
      Text.SetCaption(SECore.GET_STRING("stats_spendings") + " :");
      Text.SetBounds((int)LeftColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Text);
      Score = new CSELabel();
      Score.SetFont(VerdanaMed, 28);
      Score.SetBounds((int)MiddleColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Score);
      Score.SetCaptionAutoFormat();
      Score.SetCaption(SessionSpendings[CurrentPlayerID]);
      CurrentLine += LineSpacing;
      Text = new CSELabel();
      Text.SetFont(VerdanaMed, 28);
      Text.SetCaption(SECore.GET_STRING("stats_win") + " :");
      Text.SetBounds((int)LeftColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Text);
      Score = new CSELabel();
      Score.SetFont(VerdanaMed, 28);
      Score.SetCaptionAutoFormat();
      Score.SetCaption(SessionWins[CurrentPlayerID]);
      Score.SetBounds((int)MiddleColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Score);
      CurrentLine += LineSpacing;
      Text = new CSELabel();
      Text.SetFont(VerdanaMed, 28);
      Text.SetCaption(SECore.GET_STRING("stats_runtime") + " :");
      Text.SetBounds((int)LeftColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Text);
      Text = new CSELabel();
      Text.SetFont(VerdanaMed, 28);
      // Running time in ms is split into two-digit fields, so 3723000 gives 01:02:03; hours past
      // 99 simply show more digits.
      String Hours = String.valueOf(SessionRunningTime[CurrentPlayerID] / 3600000);
      String Minutes = String.valueOf((SessionRunningTime[CurrentPlayerID] / 60000) % 60);
      String Seconds = String.valueOf((SessionRunningTime[CurrentPlayerID] / 1000) % 60);
      if (Hours.length() < 2) {
        Hours = "0" + Hours;
      }
      if (Minutes.length() < 2) {
        Minutes = "0" + Minutes;
      }
      if (Seconds.length() < 2) {
        Seconds = "0" + Seconds;
      }
      Text.SetCaption(Hours + ":" + Minutes + ":" + Seconds);
      Text.SetBounds((int)MiddleColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Text);
      CurrentLine += LineSpacing + 20;
      Text = new CSELabel();
      Text.SetFont(VerdanaMed, 28);
      Text.SetCaption(SECore.GET_STRING("stats_played") + " :");
      Text.SetBounds((int)LeftColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Text);
      Text = new CSELabel();
      Text.SetFont(VerdanaMed, 28);
      Text.SetCaption(GamesPlayed[CurrentPlayerID]);
      Text.SetBounds((int)MiddleColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Text);
      CurrentLine += LineSpacing;
      Text = new CSELabel();
      Text.SetFont(VerdanaMed, 28);
      Text.SetCaption(SECore.GET_STRING("stats_features") + " :");
      Text.SetBounds((int)LeftColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Text);
      Text = new CSELabel();
      Text.SetFont(VerdanaMed, 28);
      Text.SetCaption(FeaturesPlayed[CurrentPlayerID] + " (Av. " + AverageFeatureSpins[CurrentPlayerID] + " spins)");
      Text.SetBounds((int)MiddleColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Text);
      CurrentLine += LineSpacing;
      Text = new CSELabel();
      Text.SetFont(VerdanaMed, 28);
      Text.SetCaption(SECore.GET_STRING("stats_last") + " :");
      Text.SetBounds((int)LeftColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Text);
      Text = new CSELabel();
      Text.SetFont(VerdanaMed, 28);
      Text.SetCaption(LastFeatureSpins[CurrentPlayerID]);
      Text.SetBounds((int)MiddleColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Text);
      CurrentLine += LineSpacing;
      Text = new CSELabel();
      Text.SetFont(VerdanaMed, 28);
      Text.SetCaption(SECore.GET_STRING("stats_historical") + " :");
      Text.SetBounds((int)LeftColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Text);
      Score = new CSELabel();
      Score.SetFont(VerdanaMed, 28);
      Score.SetCaptionAutoFormat();
      // The historical row shows the top high score.
      Score.SetCaption(PlayerHighScores[0]);
      Score.SetBounds((int)MiddleColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Score);
      CurrentLine += LineSpacing;
      Text = new CSELabel();
      Text.SetFont(VerdanaMed, 28);
      Text.SetCaption(SECore.GET_STRING("stats_dblwon") + " :");
      Text.SetBounds((int)LeftColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Text);
      Text = new CSELabel();
      Text.SetFont(VerdanaMed, 28);
      Text.SetCaption(DoubleupsWon[CurrentPlayerID].value);
      Text.SetBounds((int)MiddleColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Text);
      CurrentLine += LineSpacing;
      Text = new CSELabel();
      Text.SetFont(VerdanaMed, 28);
      Text.SetCaption(SECore.GET_STRING("stats_dbllost") + " :");
      Text.SetBounds((int)LeftColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Text);
      Text = new CSELabel();
      Text.SetFont(VerdanaMed, 28);
      Text.SetCaption(DoubleupsLost[CurrentPlayerID].value);
      Text.SetBounds((int)MiddleColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Text);
      CurrentLine += LineSpacing + 20;
      Text = new CSELabel();
      Text.SetFont(VerdanaMed, 28);
      Text.SetCaption(SECore.GET_STRING("stats_largest") + " :");
      Text.SetBounds((int)LeftColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Text);
      Score = new CSELabel();
      Score.SetFont(VerdanaMed, 28);
      Score.SetCaptionAutoFormat();
      Score.SetCaption(LargestWin[CurrentPlayerID]);
      Score.SetBounds((int)MiddleColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Score);
      CurrentLine += LineSpacing;
      Text = new CSELabel();
      Text.SetFont(VerdanaMed, 28);
      Text.SetCaption(SECore.GET_STRING("stats_maxfeature") + " :");
      Text.SetBounds((int)LeftColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Text);
      Score = new CSELabel();
      Score.SetFont(VerdanaMed, 28);
      Score.SetCaptionAutoFormat();
      Score.SetCaption(LargestFeatureWin[CurrentPlayerID]);
      Score.SetBounds((int)MiddleColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Score);
      CurrentLine += LineSpacing;
      StatsScreen.PopIn();
      StatsScreen.FadeBackground(1.0f, 0.25f, 0.025f);
    }
  }

  void HideShortcutsScreen() {
    ShortcutsScreen.PopOut();
    ShortcutsScreen.FadeOut();
    ShortcutsScreen.FadeBackground(0.5f, 1.0f);
    ShortcutsScreen = null;
  }

    /**
     * Builds the shortcuts dialog once; a click anywhere on its background closes it.
     */
    void ShowShortcutsScreen() {
        if (ShortcutsScreen == null) {
            ShortcutsScreen = new CSEDialog(true);
            ShortcutsScreen.SetModal(true);
            ShortcutsScreen.SetAutoDelete();
            ShortcutsScreen.SetBounds(97, -511, 605, 511);
            ShortcutsScreen.SetTargetCoordinate(45.0f);
            ShortcutsScreen.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
            ShortcutsScreen.SetPopupSpeed(20);
            SECore.AdoptChild(ShortcutsScreen);

            CSEImage screenBack = new CSEImage(CSETexture.Get("graphics/dialog.png"));
            screenBack.SetBounds(0,0, 605, 511);
            TRect fullArea = new TRect(0, 0, 605, 511);
            screenBack.AddHotspot(fullArea, new SECore.CSEEvent() { @Override
            public void Process() { HideShortcutsScreen(); } });

            CSELabel title = new CSELabel();
            title.SetCaptionAutoFormat(false);
            title.SetCaption(SECore.GET_STRING("shortcuts_title"));
            title.SetFont(VerdanaMed, 24);
            title.SetBounds(15,17,240,28);

            CSELabel subtitle1 = new CSELabel();
            subtitle1.SetCaptionAutoFormat(false);
            subtitle1.SetCaption(SECore.GET_STRING("shortcuts_subtitle1"));
            subtitle1.SetFont(OptionsFont, 18);
            subtitle1.SetAlignment(CSEFont.Text_AlignCenter);
            subtitle1.SetBounds(0, 50, 605, 18);

            CSELabel subtitle2 = new CSELabel();
            subtitle2.SetCaptionAutoFormat(false);
            subtitle2.SetCaption(SECore.GET_STRING("shortcuts_subtitle2"));
            subtitle2.SetFont(OptionsFont, 18);
            subtitle2.SetAlignment(CSEFont.Text_AlignCenter);
            subtitle2.SetBounds(0, 230, 605, 18);

            CSELabel set1 = new CSELabel();
            set1.SetCaptionAutoFormat(false);
            set1.SetCaption(SECore.GET_STRING("shortcuts_set1"));
            set1.SetFont(OptionsFont, 18);
            set1.SetColor(1.0f, 1.0f, 0.0f, 0.0f);
            set1.SetBounds(190, 75, 50, 144);

            CSELabel actions1 = new CSELabel();
            actions1.SetCaptionAutoFormat(false);
            actions1.SetCaption(SECore.GET_STRING("shortcuts_actions1"));
            actions1.SetFont(OptionsFont, 18);
            actions1.SetBounds(250, 75, 50, 144);

            CSELabel set2 = new CSELabel();
            set2.SetCaptionAutoFormat(false);
            set2.SetCaption(SECore.GET_STRING("shortcuts_set2"));
            set2.SetFont(OptionsFont, 18);
            set2.SetColor(1.0f, 1.0f, 0.0f, 0.0f);
            set2.SetBounds(190, 260, 50, 234);

            CSELabel actions2 = new CSELabel();
            actions2.SetCaptionAutoFormat(false);
            actions2.SetCaption(SECore.GET_STRING("shortcuts_actions2"));
            actions2.SetFont(OptionsFont, 18);
            actions2.SetBounds(250, 260, 50, 234);

            CSELabel closetext = new CSELabel();
            closetext.SetCaptionAutoFormat(false);
            closetext.SetCaption(SECore.GET_STRING("close_dialog"));
            closetext.SetFont(OptionsFont, 18);
            closetext.SetAlignment(CSEFont.Text_AlignCenter);
            closetext.SetColor(1.0f, 1.0f, 0.0f, 0.0f);
            closetext.SetBounds(0, 489, 605, 18);

            ShortcutsScreen.AdoptChild(screenBack);
            ShortcutsScreen.AdoptChild(title);
            ShortcutsScreen.AdoptChild(subtitle1);
            ShortcutsScreen.AdoptChild(subtitle2);
            ShortcutsScreen.AdoptChild(set1);
            ShortcutsScreen.AdoptChild(actions1);
            ShortcutsScreen.AdoptChild(set2);
            ShortcutsScreen.AdoptChild(actions2);
            ShortcutsScreen.AdoptChild(closetext);

            ShortcutsScreen.PopIn();
            ShortcutsScreen.FadeIn();
            ShortcutsScreen.FadeBackground(1.0f, 0.5f);
        }
    }

    /**
     * Drops references to credits data, fonts and particle textures when the game unloads.
     */
    void FreeResources() {
        CreditsNames = null;
        NamesCount = null;
        NamesCapacity = null;
        CategoryCount = 0;
        CategoryCapacity = 0;

        ArialBig = null;
        ArialMed = null;
        ArialSmall = null;

        VerdanaBig = null;
        VerdanaMed = null;
        VerdanaSmall = null;

        OptionsFont = null;

        particleGraphic = null;
        starGraphic = null;
        sparksGraphic = null;
        brightStar = null;
    }

    /**
     * Reports a bet change on the message line with the stake per line, the bet divided by the
     * payline count, so 20 over 25 lines shows 0.8. It also refreshes which bet buttons are
     * usable. oldamount is the truncated previous bet, so a new bet equal to it reports nothing.
     */
    void UpdateBetChangedText(int oldamount) {
        if (BetAmount[CurrentPlayerID] != oldamount) {
            String caption;
            if (BetAmount[CurrentPlayerID] > oldamount)
                caption = "BET INCREASED TO $" + BetAmount[CurrentPlayerID]/reelSet.GetPaylineCount() + " PER LINE, PLAYING " + reelSet.GetPaylineCount() + " LINES";
            else
                caption = "BET DECREASED TO $" + BetAmount[CurrentPlayerID]/reelSet.GetPaylineCount() + " PER LINE, PLAYING " + reelSet.GetPaylineCount() + " LINES";
            FreeGamesLabel.SetCaption(caption);

            // if we are at min or max then hold out the appropriate button
            if (BetAmount[CurrentPlayerID] < 500.0f)
                betUpButton.SetActive();
            else
                betUpButton.SetActive(false);
            if (BetAmount[CurrentPlayerID] > 1.0f)
                betDownButton.SetActive();
            else
                betDownButton.SetActive(false);
        }
    }

    /**
     * Bottom of the ladder: 25 lines × 4 × 0.01 = 1. Above the pay level maximum the bet is only
     * clamped; the label, handlers and message are refreshed only on the in-range path.
     */
    void Bet10Click() {
        if (FeatureActive == false) {
            int oldAmount = (int) BetAmount[CurrentPlayerID];
            BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 4 * 0.01f;
            if (BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])    // if greater than max bet then assign it as maxbet
                BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
            else {
                BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
                betUpButton.SetonClick(new SECore.CSEEvent() { @Override
                public void Process() { Bet100Click(); } });
                betDownButton.SetonClick(new SECore.CSEEvent() { @Override
                public void Process() { Bet10Click(); } });
                SESound.PlaySoundFX("sounds/buttonpress.ogg");
                UpdateBetChangedText(oldAmount);
            }
        }
    }

    /**
     * Second step: 25 × 20 × 0.01 = 5, with up leading to 20 and down to 1.
     */
    void Bet100Click() {
        if (FeatureActive == false) {
            int oldAmount = (int ) BetAmount[CurrentPlayerID];
            BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 20 * 0.01f;
            if (BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])    // if greater than max bet then assign it as maxbet
                BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
            else {
                BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
                SESound.PlaySoundFX("sounds/buttonpress.ogg");
                betUpButton.SetonClick(new SECore.CSEEvent() { @Override
                public void Process() { Bet200Click(); } });
                betDownButton.SetonClick(new SECore.CSEEvent() { @Override
                public void Process() { Bet10Click(); } });
                UpdateBetChangedText(oldAmount);
            }
        }
    }

    /**
     * 25 × 80 × 0.01 = 20; up leads to 100 and down to 5.
     */
    void Bet200Click() {
        if (FeatureActive == false) {
            int oldAmount = (int ) BetAmount[CurrentPlayerID];
            BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 80 * 0.01f;
            if (BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])    // if greater than max bet then assign it as maxbet
                BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
            else {
                BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
                SESound.PlaySoundFX("sounds/buttonpress.ogg");
                betUpButton.SetonClick(new SECore.CSEEvent() { @Override
                public void Process() { Bet500Click(); } });
                betDownButton.SetonClick(new SECore.CSEEvent() { @Override
                public void Process() { Bet100Click(); } });
                UpdateBetChangedText(oldAmount);
            }
        }
    }

    /**
     * 25 × 400 × 0.01 = 100; up leads to 200 and down to 20.
     */
    void Bet500Click() {
        if (FeatureActive == false) {
            int oldAmount = (int ) BetAmount[CurrentPlayerID];
            BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 400 * 0.01f;
            if (BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])    // if greater than max bet then assign it as maxbet
                BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
            else {
                BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
                SESound.PlaySoundFX("sounds/buttonpress.ogg");
                betUpButton.SetonClick(new SECore.CSEEvent() { @Override
                public void Process() { Bet1000Click(); } });
                betDownButton.SetonClick(new SECore.CSEEvent() { @Override
                public void Process() { Bet200Click(); } });
                UpdateBetChangedText(oldAmount);
            }
        }
    }

    /**
     * 25 × 800 × 0.01 = 200; up leads to 300 and down to 100.
     */
    void Bet1000Click() {
        if (FeatureActive == false) {
            int oldAmount = (int ) BetAmount[CurrentPlayerID];
            BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 800 * 0.01f;
            if (BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])    // if greater than max bet then assign it as maxbet
                BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
            else {
                BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
                SESound.PlaySoundFX("sounds/buttonpress.ogg");
                betUpButton.SetonClick(new SECore.CSEEvent() { @Override
                public void Process() { Bet1500Click(); } });
                betDownButton.SetonClick(new SECore.CSEEvent() { @Override
                public void Process() { Bet500Click(); } });
                UpdateBetChangedText(oldAmount);
            }
        }
    }

    /**
     * 25 × 1200 × 0.01 = 300; up leads to 400 and down to 200.
     */
    void Bet1500Click() {
        if (FeatureActive == false) {
            int oldAmount = (int ) BetAmount[CurrentPlayerID];
            BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 1200 * 0.01f;
            if (BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])    // if greater than max bet then assign it as maxbet
                BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
            else {
                BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
                SESound.PlaySoundFX("sounds/buttonpress.ogg");
                UpdateBetChangedText(oldAmount);
                betUpButton.SetonClick(new SECore.CSEEvent() { @Override
                public void Process() { Bet2000Click(); } });
                betDownButton.SetonClick(new SECore.CSEEvent() { @Override
                public void Process() { Bet1000Click(); } });
            }
        }
    }

    /**
     * 25 × 1600 × 0.01 = 400; up leads to 500 and down to 300.
     */
    void Bet2000Click() {
        if (FeatureActive == false) {
            int oldAmount = (int ) BetAmount[CurrentPlayerID];
            BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 1600 * 0.01f;
            if (BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])    // if greater than max bet then assign it as maxbet
                BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
            else {
                BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
                SESound.PlaySoundFX("sounds/buttonpress.ogg");
                UpdateBetChangedText(oldAmount);
                betUpButton.SetonClick(new SECore.CSEEvent() { @Override
                public void Process() { Bet2500Click(); } });
                betDownButton.SetonClick(new SECore.CSEEvent() { @Override
                public void Process() { Bet1500Click(); } });
            }
        }
    }

    /**
     * Top of the ladder: 25 × 2000 × 0.01 = 500, and up keeps returning here.
     */
    void Bet2500Click() {
        if (FeatureActive == false) {
            int oldAmount = (int ) BetAmount[CurrentPlayerID];
            BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 2000 * 0.01f;
            if (BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])    // if greater than max bet then assign it as maxbet
                BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
            else {
                BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
                SESound.PlaySoundFX("sounds/buttonpress.ogg");
                UpdateBetChangedText(oldAmount);
                betUpButton.SetonClick(new SECore.CSEEvent() { @Override
                public void Process() { Bet2500Click(); } });	// no change
                betDownButton.SetonClick(new SECore.CSEEvent() { @Override
                public void Process() { Bet2000Click(); } });

            }
        }
    }

    /**
     * Puts the dialog back above the screen each time so it slides down again.
     */
    void PaytableClick() {
        PaytableDialog.SetBounds(0,-600,800,600);
        PaytableDialog.BringToFront();
        PaytableDialog.PopIn();
        PaytableDialog.FadeIn();
        SESound.PlaySoundFX("sounds/buttonpress.ogg");
    }

    void RemovePaytable() {
        SESound.PlaySoundFX("sounds/buttonpress.ogg");
        PaytableDialog.PopOut();
        PaytableDialog.FadeOut();
    }

    /**
     * Runs once after the double-up slide-in; clearing the handler keeps the shuffle sound from
     * repeating.
     */
    void DoubleupShows() {
        DoubleUpDialog.SetOnTransitionEnd(null);
        SESound.PlaySoundFX("sounds/card_shuffle01.ogg");
    }

    /**
     * Opens the card gamble on the current Winnings, which DoubleUp changes in place; it is
     * unavailable during autoplay. The counter is first jumped to its target so the display
     * matches the stake, and the game timer stops until UnloadGambles restarts it.
     */
    void GambleClick() {
        if (!AutoPlay) {
            SESound.StopAllMusic();
            SESound.PlaySoundFX("sounds/buttonpress.ogg");
            DoubleUpDialog.SetBounds(0,-600,800,600);
            DoubleUpDialog.BringToFront();
            DoubleUpDialog.PopIn();
            DoubleUpDialog.FadeIn();
            DoubleUpDialog.Enable();
            DoubleUpDialog.SetOnTransitionEnd(new SECore.CSEEvent() { @Override
            public void Process() { DoubleupShows(); } });
            DoubleUpDialog.SetModal(true);
            WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
            DoubleUp.BringToFront();
            DoubleUp.Gamble(Winnings);
            gambleButton.SetActive(false);
            rouletteButton.SetActive(false);
            GameTimer.Disable();
        }
    }

    /**
     * Same flow as GambleClick, for the roulette.
     */
    void RouletteClick() {
        if (!AutoPlay) {
            SESound.StopAllMusic();
            SESound.PlaySoundFX("sounds/buttonpress.ogg");
            RouletteDialog.SetBounds(0,-600,800,600);
            RouletteDialog.SetTargetCoordinate(0.0f);
			RouletteDialog.Enable();
            RouletteDialog.BringToFront();
            RouletteDialog.PopIn();
            RouletteDialog.FadeIn();
            RouletteDialog.SetModal(true);
            WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
            Roulette.Gamble(Winnings);
            gambleButton.SetActive(false);
            rouletteButton.SetActive(false);
            GameTimer.Disable();
        }
    }

    /**
     * During a feature autoplay is forced on, so the button only toggles the state to restore
     * afterwards. Otherwise, turning autoplay on also spins at once if the spin button is
     * available. Frame 1 shows the held state.
     */
    void AutoplayClick() {
        if (FeatureActive) {
            AutoplayWasDown = !AutoplayWasDown;

            if (AutoplayWasDown) {
                autoplayButton.SetNormalID(1);
                autoplayButton.SetMouseoverID(1);
            }
            else {
                autoplayButton.SetNormalID(0);
                autoplayButton.SetMouseoverID(0);
            }
        }
        else {
            AutoPlay = !AutoPlay;
            if (AutoPlay && spinButton.IsActive())
                SpinClick();

            if (AutoPlay) {
                autoplayButton.SetNormalID(1);
                autoplayButton.SetMouseoverID(1);
            }
            else {
                autoplayButton.SetNormalID(0);
                autoplayButton.SetMouseoverID(0);
            }
        }
    }

	// Methods
	// Main methods
	void SpinClick()
	{
		// Check if in gamble mode
		if (DoubleUpDialog.IsEnabled() || RouletteDialog.IsEnabled())
		{
			// While a gamble screen is open the spin is refused and autospin is held back by a
			// further second.
			AutoClickStart = TPlatform.GetInstance().Timer()+1000;
			spinButton.SetActive(false);
			return;
		}
		
		// Check if the game timer is available or the paytables are open
		if (!GameTimer.IsEnabled() || PaytableDialog.IsEnabled())
			return;
		
		// Freespins if present
		if (FeatureActive && (int)RemainingSpins <= 0)
		{
			// With no free spins left, the button stays off until GameTimerTick closes the stage.
			spinButton.SetActive(false);
			return;
		}
		
		// Close the new high score dialog if still shown
		if (SECore.IsChild(NewHighScoreDialog))
		{
			// A new high score dialog that is still showing is dismissed.
			NewHighScoreDialog.PopOut();
			NewHighScoreDialog.FadeOut();
			NewHighScoreDialog = null;
		}
		else
			NewHighScoreDialog = null;
		
		// Spin sound
		if (!FeatureActive)
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
		
		// Stop winning music
		for (int i = 0; i < ItemSize.WIN_MUSIC_COUNT; i++)
			SESound.StopMusic(WinMusic[i]);

		// Clear up fireworks
		SECore.DestroyGameWindow(exitFireworks);exitFireworks = null;
		SECore.DestroyGameWindow(betUpFireworks);betUpFireworks = null;
		SECore.DestroyGameWindow(betDownFireworks);betDownFireworks = null;
		SECore.DestroyGameWindow(spinFireworks);spinFireworks = null;
		SECore.DestroyGameWindow(gambleFireworks);gambleFireworks = null;
		SECore.DestroyGameWindow(rouletteFireworks);rouletteFireworks = null;
		SECore.DestroyGameWindow(autoplayFireworks);autoplayFireworks = null;

		// Zero the free games label and the winnings
		if (!FeatureActive)
		{
			// Outside a feature, the previous spin's winnings, kept until now so they could be
			// gambled, go into the balance before the new bet.
			FreeGamesLabel.SetCaption("");
			WinningsCounter.SetCurrentValue(0);
			Score[CurrentPlayerID] += Winnings.value;			
			SessionWins[CurrentPlayerID] += Winnings.value;
			Winnings.value = 0;
		}
		else
		{
			// In a feature winnings accumulate; during the wind-down stage nothing spins.
			WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
			if (FeatureStep >= 4)
				return;
			// One spin is used, and the caption for the current stage is updated.
			RemainingSpins--;
			switch (FeatureStep)
			{
			case 1:
				FreeGamesLabel.SetCaption(""+(int)RemainingSpins+" "+SECore.GET_STRING("freeGames"));
				break;
			case 2:
				FreeGamesLabel.SetCaption(""+XochiSpins+" "+SECore.GET_STRING("xochiWon")+
										  ", "+(int)RemainingSpins+" "+SECore.GET_STRING("flowerGames"));
				break;
			case 3:
				FreeGamesLabel.SetCaption(""+(int)RemainingSpins+" "+SECore.GET_STRING("xochiGames"));
				break;
			}
		}
		
		// Stop the reels if still spinning
		while (reelSet.Running())
		{
			// Any reel still moving is stopped and its animations ended before the next spin.
			reelSet.Stop();
			reelSet.TerminateAnimations();
		}
		
		// Reduce the score by the betting amount
		if (!FeatureActive)
		{
			// Charges the bet; a balance that would reach zero or below borrows ten bets from the
			// bank. With 15 left and a bet of 20, the balance goes to -5 and then 195, and the
			// bank drops by 200.
			Score[CurrentPlayerID] -= BetAmount[CurrentPlayerID];
			if (Score[CurrentPlayerID] <= 0)
			{
				SESound.PlaySoundFX("sounds/borrowcash.ogg");
				Score[CurrentPlayerID] += BetAmount[CurrentPlayerID]*10;
				BankBalance[CurrentPlayerID] -= BetAmount[CurrentPlayerID]*10;
			}

			SessionSpendings[CurrentPlayerID] += BetAmount[CurrentPlayerID];			
			// Saves the data file on each paid spin, without the XML files.
			SaveGameData(false, false);
			ScoreLabel.SetCaption(Score[CurrentPlayerID]);
		}
		
		// Delete all overlays
		reelSet.DeleteAllOverlays();
		
		// Store visible wildcards permanently during the third feature step
		if (FeatureActive && FeatureStep == 3)
		{
			// In stage 3 each visible wildcard is kept in place for the coming spins.
			for (int i = 0; i < reelSet.GetReelCount(); i++)
				for (int j = 0; j < reelSet.GetVisibleSymbols(); j++)
					if (reelSet.GetSymbolID(i, j) == 8)
						reelSet.StorePermanentSymbol(i, j);
		}

		// Get new symbol sets if necessary
		if (FullRandomize)
		{
			reelSet.RandomizeReels();
			FullRandomize = false;
		} else
			reelSet.RandomizeReelsBack();
		
		// Append hidden features, if any
		if (FeatureStep == 2)
		{
			// In stage 2 every position on the full reel strip that is not symbol 11 becomes
			// filler symbol 14, so only symbol 11 tiles can land.
			for (int i = 0; i < reelSet.GetReelCount(); i++)
				for (int j = 0; j < reelSet.GetReelHeight(); j++)
					if (reelSet.GetSymbolID(i, j) != 11)
						reelSet.SetReelItem(i, j, 14);
		}
		
		// Create extra wildcards, if necessary
		if (FeatureStep == 3)
		{
			// In stage 3, ExtraWildcards wildcards per reel go into random rows below the visible
			// window, from the visible count up to the reel height minus one; with height 42 and 3
			// visible, rows 3 to 41.
			ExtraWildcards++;
			for (int i = 0; i < reelSet.GetReelCount(); i++)
				for (int j = 0; j < ExtraWildcards; j++)
					reelSet.SetReelItem(i, reelSet.GetVisibleSymbols()+(int)SECore.RANDOM(reelSet.GetReelHeight()-reelSet.GetVisibleSymbols()), 8);
		}
		
		// Spin the reels and set their status
		for (int i = 0; i < reelSet.GetReelCount(); i++)
			reelSet.Spin(i, i*9+ItemSize.REEL1MOVE);
	
		// Stop payline buttons flashing
		for (int i = 0; i < reelSet.GetPaylineCount(); i++)
			PaylineButtons[i].SetFlashing(false);
		// Enable highlighting
		reelSet.FullHighlight();
		
		// Reset winning variables
		pyramidsFound = 0;
		// Per-spin state is reset: the scatter count, the autospin handshake and the winning
		// lines.
		AutoClick = false;
		validPaylineCount = 0;
		
		// Add a game being played
		GamesPlayed[CurrentPlayerID]++;
		// Buttons stay off until PaylineCheck sets CanEnable again.
		CanEnable = false;
		
		// Increase the feature's quantity if necessary
		if (!FeatureActive)
			LastFeatureSpins[CurrentPlayerID]++;
		else CurrentFeatureSpins++;
		
		// Disable other buttons
		DisableButtons();
		gambleButton.SetActive(false);
		rouletteButton.SetActive(false);

		// Delete reel if ultrafast
		if (ultraFastMode[CurrentPlayerID])
			reelSet.Terminate();
	}

	// Symbols' behaviour
	boolean GetSymbolPayout(int symbolID, int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(symbolID, apparitions, winnings, true);
	}
	
	/**
	 * Pays the table value × stake × WinMultiplier, with the stake split per line when divide is
	 * set. A bet of 20 over 25 lines and a table value of 50 give 0.8 × 50 = 40. apparitions
	 * counts from 1 and picks table column apparitions - 1. The result goes into winnings, and the
	 * return says whether it is positive.
	 */
	boolean GetSymbolPayout(int symbolID, int apparitions, SECore.FloatPtr winnings, boolean divide)
	{
		float betAmount = BetAmount[CurrentPlayerID];
		if (divide)
			betAmount /= reelSet.GetPaylineCount();
		winnings.value = WinMultiplier*betAmount*ItemSize.SymbolPayouts[ItemSize.PayLevel][symbolID][apparitions-1];
		return winnings.value > 0;
	}
	
	boolean Symbol1Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(0, apparitions, winnings);
	}
	
	boolean Symbol2Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(1, apparitions, winnings);
	}

	boolean Symbol3Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(2, apparitions, winnings);
	}

	boolean Symbol4Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(3, apparitions, winnings);
	}

	boolean Symbol5Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(4, apparitions, winnings);
	}

	boolean Symbol6Callback(int apparitions, SECore.FloatPtr winnings)
	{
		// The scatter pays on the whole bet during play and per line while the paytable is open.
		// In stage 2 the table stops at five and each extra scatter doubles, so seven pay the
		// five-scatter value × 4.
		if (FeatureActive && FeatureStep == 2)
		{
			GetSymbolPayout(5, Math.min(5, apparitions), winnings, PaytableDialog.IsEnabled());
			for (int i = 5; i < apparitions; i++)
				winnings.value *= 2;
		}
		else
			GetSymbolPayout(5, apparitions, winnings, PaytableDialog.IsEnabled());
		return winnings.value > 0;
	}

	/**
	 * Decides feature triggers from the scatter count, needing 4 when the stored reel count is 7
	 * and 3 otherwise. With the paytable open it only reports whether the threshold is met.
	 */
	boolean Symbol6FeatureCallback(int apparitions, SECore.FloatPtr winnings)
	{
		if (PaytableDialog.IsEnabled())
		{
			if (apparitions >= ((reelCount[CurrentPlayerID] == 7) ? 4 : 3))
				return true;
			return false;
		}
		
		if (apparitions >= ((reelCount[CurrentPlayerID] == 7) ? 4 : 3))
		{
			if (FeatureActive)
			{
				// During a feature, scatters add spins through a count-up instead of a new
				// feature: 2 each in stage 1 and 1 each otherwise, so 10 left and 3 scatters in
				// stage 1 target 16.
				if (FeatureStep == 1)
					TargetSpins = (int)RemainingSpins+2*apparitions;
				else TargetSpins = (int)RemainingSpins+1*apparitions;			
				if (FeatureStep == 1)
					FreeGamesLabel.SetCaption(""+(int)RemainingSpins+" "+SECore.GET_STRING("freeGames"));
				else
					FreeGamesLabel.SetCaption(""+(int)RemainingSpins+" "+SECore.GET_STRING("xochiGames"));
				return false;
			}

			// Outside a feature, queues one with 20 spins for the next game timer tick.
			TargetSpins = -1;
			ActivateFeature = true;
			RemainingSpins = 20;
			return true;
		}
		else
			return ActivateFeature;
	}
	
	boolean Symbol7Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(6, apparitions, winnings);
	}

	boolean Symbol8Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(7, apparitions, winnings);
	}

	boolean Symbol9Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(8, apparitions, winnings);
	}

	boolean Symbol10Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(9, apparitions, winnings);
	}
	
	boolean Symbol11Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(10, apparitions, winnings);
	}
	
	boolean Symbol12Callback(int apparitions, SECore.FloatPtr winnings)
	{
		// Symbol 11 pays nothing in stage 2.
		if (FeatureActive && FeatureStep == 2)
			return false;
		return GetSymbolPayout(11, apparitions, winnings);
	}
	
	boolean FlowerFeatureCallback(int apparitions, SECore.FloatPtr winnings)
	{
		// During stage 1, four of symbol 11, or five with a stored reel count of 7, queue the
		// flower stage.
		if (FeatureActive && FeatureStep == 1 && apparitions >= ((reelCount[CurrentPlayerID] == 7) ? 5 : 4))
		{
			ActivateFlowerFeature = true;
			return true;
		}
		return false;
	}
	
	// Reel behaviour
	void OnReelSpinEnd (int reelID)
	{
	}
	
	/**
	 * Runs when a falling wildcard lands. It writes wildcard 8 into that reel at row visible -
	 * location - 1, since reel rows count the other way from screen rows, so location 0 at the top
	 * of three rows becomes row 2. After the last reel the timer resumes and the spin is scored
	 * again.
	 */
	void SetFallingWildcard()
	{
		reelSet.SetReelItem(wildcardID, reelSet.GetVisibleSymbols()-fallingLocations.get(wildcardID)-1, 8);
		CSEDialog dialog = fallingWildcards.get(wildcardID);
		SECore.DestroyGameWindow(dialog);
		wildcardID++;
		
		if (wildcardID == reelSet.GetReelCount())
		{
			mActivateTheGameTimer();
			reelSet.CheckValidPaylines();
			PaylineCheck();
		}		
	}
	
	/**
	 * Drops one wildcard on each reel into a random visible row. Each later reel starts one symbol
	 * height higher, so they land left to right, the order SetFallingWildcard takes them in.
	 */
	void ShowFallingWildcards()
	{
		// Delete sundisk
		SECore.DestroyGameWindow(sundisk);sundisk = null;
		
		// Sound
		if (playGeneralSounds[CurrentPlayerID])
			SESound.PlaySoundFX("sounds/move12.ogg");
		
		// Make sure there aren't leftovers
		fallingWildcards.clear();
		fallingLocations.clear();
		wildcardID = 0;
		
		// Go through all reels
		CSETexture image = CSETexture.Get("graphics/wildcard.jpg");
		for (int i = 0; i < reelSet.GetReelCount(); i++)
		{
			// Add new wildcard
			CSEDialog wildcard = new CSEDialog(true);
			SECore.AdoptChild(wildcard);
			CSEImage back = new CSEImage(image, ItemSize.WILD_ITEM_WIDTH, ItemSize.WILD_ITEM_HEIGHT, false);
			wildcard.AdoptChild(back);
			back.SetBounds(4, 0, (int)reelSet.GetSymbolWidth()-8, (int)reelSet.GetSymbolHeight());
			// The start height depends on the reel index and the row, but the drop distance is the
			// reel set's top plus (visible + i) symbol heights whatever the row.
			int location = (int)SECore.RANDOM(reelSet.GetVisibleSymbols());
			wildcard.SetBounds(reelSet.GetWindowPos().x+(int)(reelSet.GetSymbolWidth()+1)*i,
							   -(int)reelSet.GetSymbolHeight()*(reelSet.GetVisibleSymbols()+i-location),
							   (int)reelSet.GetSymbolWidth(),
							   (int)reelSet.GetSymbolHeight());
			wildcard.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
			wildcard.SetTargetCoordinate(reelSet.GetWindowPos().y+(int)reelSet.GetSymbolHeight()*location);
			
			fallingLocations.add(location);
			fallingWildcards.add(wildcard);
			
			wildcard.SetOnTransitionEnd(new SECore.CSEEvent(){
				public void Process() { SetFallingWildcard(); }
			});
			
			wildcard.PopIn();			
		}
	}
	
	/**
	 * Shrinks the sundisk from its full-screen rect back onto its cell on reel 2, then drops the
	 * wildcards.
	 */
	void MinimizeSundisk()
	{
		sundisk.SetScaling(new TRect(-166, -268, 1132, 1136),
				   		   new TRect(reelSet.GetWindowPos().x+2*reelSet.GetSymbolWidth()+4,
				   				     reelSet.GetWindowPos().y+sundiskLocation*(int)reelSet.GetSymbolHeight(),
				   				     reelSet.GetSymbolWidth()-8,
				   				     reelSet.GetSymbolHeight()), 50);
		sundisk.SetOnTransformationEnd(new SECore.CSEEvent() {
			public void Process()
			{ ShowFallingWildcards(); }
		});
	}
	
	/**
	 * Ends the sundisk on the middle-row path: removes it, resumes the timer and scores the
	 * converted reels.
	 */
	void CheckNewWins()
	{
		// Delete sundisk
		SECore.DestroyGameWindow(sundisk);sundisk = null;
		
		// Check for wins
		mActivateTheGameTimer();
		reelSet.CheckValidPaylines();
		PaylineCheck();
	}
	
	/**
	 * Shrinks the sundisk back and, before it finishes, turns every visible symbol with ID 4, 6,
	 * 7, 9 or 10 into wildcard 8. Wildcards stay as they are, and the scatter is excluded.
	 */
	void SetSundiskWildcards()
	{
		sundisk.SetScaling(new TRect(-166, -268, 1132, 1136),
						   new TRect(reelSet.GetWindowPos().x+2*reelSet.GetSymbolWidth()+4,
								     reelSet.GetWindowPos().y+sundiskLocation*(int)reelSet.GetSymbolHeight(),
								     reelSet.GetSymbolWidth()-8,
								     reelSet.GetSymbolHeight()), 50);
		sundisk.SetOnTransformationEnd(new SECore.CSEEvent() {
			public void Process()
			{ CheckNewWins(); }
		});
		
		// Turn the matching visible symbols into wildcards
		for (int i = 0; i < reelSet.GetReelCount(); i++)
			for (int j = 0; j < reelSet.GetVisibleSymbols(); j++)
			{
				int id = reelSet.GetSymbolID(i, j);
				if (id > 3 && id < 11 && id != 5)
					reelSet.SetReelItem(i, j, 8);
			}
	}

	/**
	 * Scores a finished spin. During an active feature, symbol 12 on reel 2 first starts a sundisk
	 * sequence that converts symbols to wildcards and calls this method again; without it, stage 2
	 * keeps its symbol 11 tiles. Line wins pay five times when a wildcard is on the line and the
	 * scatter pay is added. The total replaces Winnings or adds to the feature total.
	 */
	void PaylineCheck()
	{
		//Check if the player is wanting to enable a promotion
		if(FeatureActive && FeatureStep < 4)
		{
			int sundiskIndex = -1;
			for(int i = 0; i < reelSet.GetVisibleSymbols(); ++i)
			{
				// Replacing symbol 12 with 13 also means the repeat call after the animation does
				// not start another sundisk.
				if(reelSet.GetSymbolID(2, i) == 12)	//Middle reel
				{
					//Force a permanent wildcard into the reel
					reelSet.SetReelItem(2, i, 13);
					
					//Stop the game from auto spinning
					GameTimer.Disable();
					
					sundiskIndex = i;
					break;
				}
			}
			
			//If we can enable the sundisk
			if(sundiskIndex != -1)
			{
				//Let the user know about the sundisk
				if(playGeneralSounds[CurrentPlayerID]) SESound.PlaySoundFX("sounds/coin47.ogg");
				
				sundisk = SECore.CREATE_GAME_WINDOW("sundisk", new CSEImage(CSETexture.Get("graphics/sundisk.png")), true);
				sundiskLocation = reelSet.GetVisibleSymbols() - sundiskIndex - 1;
				// Placed over reel 2 at the visible row, then grown to a rect larger than the
				// screen.
				sundisk.SetBounds(reelSet.GetWindowPos().x + (int)reelSet.GetSymbolWidth()*2+4, reelSet.GetWindowPos().y+sundiskLocation*(int)reelSet.GetSymbolHeight(), (int)reelSet.GetSymbolWidth()-8, (int)reelSet.GetSymbolHeight());
				
				//Animate transition from small icon to becoming the Sundisk
				sundisk.SetScaling(
						new TRect(reelSet.GetWindowPos().x+2*reelSet.GetSymbolWidth()+4, reelSet.GetWindowPos().y+sundiskLocation*(int)reelSet.GetSymbolHeight(), reelSet.GetSymbolWidth()-8, reelSet.GetSymbolHeight()),
						new TRect(-166, -268, 1132, 1136), 50);
				
				// On the middle visible row the symbols convert in place; on any other row the
				// sundisk shrinks back and wildcards fall instead.
				if(sundiskIndex == 1)
				{
					sundisk.SetOnTransformationEnd(new SECore.CSEEvent()
						{
							public void Process()
							{
								SetSundiskWildcards();
							}
						});
				}
				else
				{
					sundisk.SetOnTransformationEnd(new SECore.CSEEvent()
						{
							public void Process()
							{
								MinimizeSundisk();
							}
						});
				}
				
				//Stop the game from auto spinning
				GameTimer.Disable();
				
				// Scoring waits for the animation, which ends by calling this method again.
				return;
			}
			else if(FeatureStep == 2)
			{
				// In stage 2, every visible symbol 11 is kept for the next spins and counted.
				XochiSpins = 0;
				//Make all Xochi tiles permanent
				for(int i = 0; i < reelSet.GetReelCount(); ++i)
				{
					for(int j = 0; j < reelSet.GetVisibleSymbols(); ++j)
					{
						if(reelSet.GetSymbolID(i,j) == 11)
						{
							reelSet.StorePermanentSymbol(i, j);
							++XochiSpins;
						}
					}
				}
			}
		}
		float CurrentWinnings = 0;
		
		//Initialize animation paylines
    	CanEnable = true;
    	
    	validPaylineCount = 0;
    	for(int p = 0; p < reelSet.GetPaylineCount(); ++p)
		{
			CSEReelSet.PaylineInfo Info = reelSet.GetPaylineInfo(p);
			// A line with PayAmount 2 and a wildcard adds 10, and without one adds 2. Line indices
			// with a positive amount fill validPaylines.
			CurrentWinnings += Info.PayAmount*((Info.Wildcards > 0 ? 1 : 0)*4+1);	//Paylines containing wildcards pay five times
			if(Info.PayAmount > 0f)
			{
				validPaylines[validPaylineCount] = p;
				++validPaylineCount;
			}
		}
		
		//Add the payout of symbol 5
		CurrentWinnings += reelSet.GetSymbolPayInfo(5);
		
		// After the scatter pay is added, feature spins add to the running total and other spins
		// replace it.
		if(FeatureActive)
		{
			Winnings.value += CurrentWinnings;
			LargestFeatureWin[CurrentPlayerID] = Math.max(LargestFeatureWin[CurrentPlayerID], Winnings.value);
		}
		else
		{
			Winnings.value = CurrentWinnings;
			LargestWin[CurrentPlayerID] = Math.max(LargestWin[CurrentPlayerID], Winnings.value);
		}
		
		if(winCounterOn[CurrentPlayerID]) WinningsCounter.SetTargetValue(Winnings.value);
		else WinningsCounter.SetCurrentValue(Winnings.value);
		
		//Enable gamble buttons if winnings occured
		if(Winnings.value > 0 && !FeatureActive)
		{
			gambleButton.SetActive();
			rouletteButton.SetActive();
		}
		
		//Trigger payline animation if there are valid ones
		if(validPaylineCount > 0)
		{
			// The first winning line animates now, and GameTimerTick cycles through the rest.
			paylineFlashTime = TPlatform.GetInstance().Timer();
			currentPayline = 0;
			reelSet.AnimatePayline(validPaylines[0]);
			PaylineButtons[validPaylines[0]].SetFlashing(true);
		}
		
		// High score checks and win music apply to ordinary spins; feature totals are checked when
		// stage 4 ends.
		if(!FeatureActive)
		{
			//Large win that beats the best high score
			if(Winnings.value > 100000 && Winnings.value > PlayerHighScores[0] && !ActivateFeature)
			{
				TriggerNewHighscoreDialog();
			}
		
			if(Winnings.value >= PlayerHighScores[9])
			{
				//Check if this will place as a top score
				UpdateHighScores();
			}
			
			//Play the winning styled sounds!
			if(Winnings.value != 0) SESound.PlayMusic(WinMusic[(int)SECore.RANDOM(ItemSize.WIN_MUSIC_COUNT)]);
		}
	}

	/**
	 * Registers 25 paylines for five or six reels, each listing its cells numbered row by row from
	 * 1. With five reels row 1 is 1 to 5 and row 2 is 6 to 10, so 1, 2, 8, 4, 5 runs along the top
	 * with a dip to row 2 on the middle reel. With six reels the rows hold 1 to 6, 7 to 12 and 13
	 * to 18.
	 */
	void PaylineUpdater()
	{
		//Update paylines based on the number of reels
		switch(reelSet.GetReelCount())
		{
		case 5:
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 1, 2, 3, 4, 5);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 1, 2, 8, 4, 5);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 11, 12, 13, 14, 15);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 11, 12, 8, 14, 15);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 6, 7, 8, 9, 10);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 6, 12, 13, 14, 10);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 6, 2, 3, 4, 10);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 1, 7, 13, 9, 5);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 6, 7, 13, 9, 10);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 6, 7, 3, 9, 10);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 11, 7, 8, 9, 15);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 1, 7, 3, 9, 5);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 1, 7, 8, 9, 5);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 11, 7, 13, 9, 15);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 1, 12, 3, 14, 5);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 11, 2, 13, 4, 15);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 6, 2, 8, 4, 10);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 11, 7, 3, 9, 15);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 6, 2, 13, 4, 10);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 6, 12, 8, 14, 10);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 1, 12, 13, 14, 15);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 11, 2, 3, 4, 15);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 11, 7, 3, 4, 5);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 1, 7, 13, 14, 15);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 6, 2, 13, 14, 15);
			break;
		case 6:
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 1, 2, 3, 4, 5, 6);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 7, 8, 9, 10, 11, 12);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 13, 14, 15, 16, 17, 18);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 7, 2, 3, 4, 5, 12);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 7, 14, 15, 16, 17, 12);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 7, 2, 15, 4, 17, 12);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 7, 14, 3, 16, 5, 12);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 13, 2, 15, 4, 17, 6);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 1, 14, 3, 16, 5, 18);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 13, 8, 9, 10, 11, 18);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 1, 8, 9, 10, 11, 6);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 1, 8, 3, 10, 5, 12);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 13, 8, 15, 10, 17, 12);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 7, 2, 9, 4, 11, 6);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 7, 14, 9, 16, 11, 18);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 1, 2, 9, 4, 5, 12);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 13, 14, 9, 16, 17, 12);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 13, 8, 3, 10, 17, 18);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 7, 2, 9, 16, 11, 6);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 1, 8, 15, 10, 5, 12);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 1, 2, 3, 4, 5, 12);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 13, 14, 15, 16, 17, 12);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 7, 2, 3, 4, 5, 6);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 7, 14, 15, 16, 17, 18);
			reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 6, 7, 8, 3, 4, 11, 12);
			break;
		}
		
		//Resize the array of valid paylines to the payline count
	    // Sized after the paylines are added. A reel count other than 5 or 6 adds none, and the
	    // array matches whatever count already exists.
	    validPaylines = new int[reelSet.GetPaylineCount()];
	}
	
	//Displays explosions (in front of main window)
	void Explode(int negativeRandomness)
	{
		// A count of zero does nothing and leaves the previous lifetime in place.
		if(negativeRandomness != 0)	//Explode
		{
			maxExplosionLifetime = 0;
			
			CSEFireworks fireworks = new CSEFireworks();
			SECore.AdoptChild(fireworks);
			for(int i = 0; i < negativeRandomness; ++i)
			{
				TVec2 position = new TVec2();
				// Each one launches from the bottom edge at a random x across the 800 px width.
				position.x = SECore.RANDOM(800.0F);
				position.y = 600.0F;
				
				SESound.PlaySoundFX("sounds/fireworks_start.ogg");
				CSEEmitter source = fireworks.GenerateFireworks(position, starGraphic, particleGraphic, starGraphic, sparksGraphic, "sounds/fireworks_end.ogg");
				// Keeps the longest lifetime among the fireworks launched.
				maxExplosionLifetime = Math.max(maxExplosionLifetime, source.GetLifetime());
			}
		}
	}
	
	//Displays explosions (in back of main window)
	void ExplodeInBack(int negativeRandomness)
	{
		for(int i = 0; i < negativeRandomness; ++i)
		{
			CSEFireworks fireworks = new CSEFireworks();
			SECore.AdoptChild(fireworks);
			// Placed at the background's window depth, behind the game windows.
			fireworks.SetWindowDepth(background);
			
			TVec2 position = new TVec2();
			position.x = SECore.RANDOM(800.0F);
			position.y = 600.0F;
			
			fireworks.GenerateFireworks(position, starGraphic, particleGraphic, starGraphic, sparksGraphic);
		}
	}
	
	//Stops the reel from spinning
	void TerminateSpin()
	{
		reelSet.Terminate();
	}
	
	//Terminates all free spins
	void TerminateFreeSpins()
	{
		RemainingSpins = 0;
	}
	
	//Reveals the high score label reached by the revealer emitter's trajectory
	void ShowHighScoreElement(CSEEmitter emitter)
	{
		// The row index is the emitter's current trajectory step, so the fire reveals rows top to
		// bottom. At step 9, the last row, the emitter stops moving and switches to a single shot.
		ScoreLabels[revealerEmitter.GetCurrentTrajectoryStep()].SetAlpha(1);
		ScoreLabels[revealerEmitter.GetCurrentTrajectoryStep()].SetShadow(true, 1, .5f);
		
		if(revealerEmitter.GetCurrentTrajectoryStep() == 9)
		{
			//Last step reached; make the emitter stop moving and finish
			revealerEmitter.SetSingleShot();
			revealerEmitter.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Straight);
			
			TVec2 noDirection = new TVec2(0, 0);
			revealerEmitter.SetDirection(noDirection);
		}
	}
	
	//Called when a slice of the high scores dialog lands
	void HighScoreSliceLand(int sliceID)
	{
		//Confirm the completion of the last frame
		if (sliceID == 4)
		{
			//Draw the currently saved high scores
			for(int i = 0; i < 10; ++i)
			{
				// Rows are 39.5 px apart from y 120, so row 9 sits at y 475 after truncating
				// 475.5.
				ScoreLabels[i] = new CSELabel("");
				ScoreLabels[i].SetBounds(150, 120 + (int)(39.5*i), 800, 50);
				ScoreLabels[i].SetAlignment(CSEFont.Text_AlignLeft);
				
				ScoreLabels[i].SetFont(VerdanaMed, 30);
				
				//Scores not loaded are shown as zero
				if(i >= ValidScores) PlayerHighScores[i] = 0.0f;
				
				ScoreLabels[i].SetCaption("HIGHSCORE " + (i+1) + "......." + SECore.FormatString(PlayerHighScores[i], 2));

				// The session's own entry is coloured differently from the rest.
				if(i == Rank)
					ScoreLabels[i].SetColor(0, 1, 0,0);//Highlight current score
				else
					ScoreLabels[i].SetColor(0, 1, 1,1);
				HighScores.AdoptChild(ScoreLabels[i]);
			}
			
			//Fire effect that travels down the list and reveals each score
			scoreRevealer = new CSEFireworks();
			HighScores.AdoptChild(scoreRevealer);
			TVec2 fireOrigin = new TVec2(370, 120);
			TVec2 fireLeft = new TVec2(-300, 0);
			TVec2 fireRight = new TVec2(360, 0);
			TVec2 fireTop = new TVec2(0, 0);
			TVec2 fireBottom = new TVec2(0, 360);
			
			// The fire moves from (370, 120) down 360 px in 10 steps, one per row.
			revealerEmitter = scoreRevealer.GenerateFire(fireOrigin, fireLeft, fireRight, 50, sparksGraphic, fireTop, fireBottom, 10);
			revealerEmitter.SetLifetime(1000000);	// 1 million
			revealerEmitter.SetParticleLifetime(250);
			revealerEmitter.SetMaxParticles(400);
			revealerEmitter.SetBurstCount(20);
			
			revealerEmitter.SetPathSpeed(.2f);
			revealerEmitter.SetOnTrajectoryStep(new SECore.CSEEmitterEvent()
				{
					public void Process(CSEEmitter emitter)
					{
						ShowHighScoreElement(emitter);
					}
				});
		}
	}
	
	/**
	 * Builds the high scores dialog if none is attached; the rows appear once slice 4 lands.
	 */
	void ShowHighScores()
	{
		if(!SECore.IsChild(HighScores))
		{
			HighScores = new CSESlicedDialog();
			HighScores.SetBounds(0,0,800,600);
			HighScores.SetBecomeOpaque(true);
			
			//Background image with a hotspot that closes the dialog
			HighScoresBack = SECore.CREATE_ORPHAN_GAME_WINDOW("HighScoresBack", new CSEImage(CSETexture.Get("graphics/hsback.jpg")));
			HighScoresBack.SetBounds(0,0,800,600);
			
			// Area of the background that closes the dialog.
			TRect hotspot = new TRect(314, 521, 486, 563);
			HighScoresBack.AddHotspot(hotspot, new SECore.CSEEvent()
				{
					public void Process()
					{
						HideHighScores();
					}
				});
	
			
			SECore.AdoptChild(HighScores);
			HighScores.AdoptChild(HighScoresBack);
			
			HighScores.SetSliceDirection(CSESlicedDialog.SliceDirection.Slice_TopToBottomFromLeft);
			HighScores.PopIn();
			
			HighScores.SetOnSliceLand(new SECore.CSEReelEvent()
				{	
					public void Process(int reelID)
					{
						HighScoreSliceLand(reelID);
					}
				});
		}
	}
	
	/**
	 * Closing restarts the idle clock, so attract mode counts from here.
	 */
	void HideHighScores()
	{
		if(SECore.IsChild(HighScores))
		{
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
			HighScores.PopOut();
			
			HighScores = null;
			SECore.ResetActivityTimer();
		}
	}
	
	//Opens the pause dialog, or closes it if it is already open
	void TogglePause()
	{
		// SECore.Pause is called both when opening and when closing, and the dialog is modal only
		// while shown.
		SECore.Pause();
		
		//Check if it should be disabled first
		if(PauseDialog.IsEnabled())
		{
			PauseDialog.SetModal(false);
			PauseDialog.Disable();
		}
		else
		{
			PauseDialog.SetModal(true);
			PauseDialog.Enable();
			PauseDialog.BringToFront();
			
			//Immediately update graphics as to seem more responsive
			SECore.ForceDraw();
		}
	}
	
	/**
	 * Reads the scores XML. Up to ten playerScore nodes fill Score and BankBalance in order, and
	 * up to ten highScore nodes fill PlayerHighScores and ValidScores. Reading continues while
	 * either list has room and stops after the last node.
	 */
	void LoadHighScore()
	{
		ValidScores = 0;
		for(int i = 0; i < MAX_PLAYERS; ++i)
		{
			Score[i] = 2000;
			BankBalance[i] = -5000;	//Number to be loaded by the player game file
		}
		
		TXmlNode Parser = new TXmlNode();
		
		if(Parser.ParseGameFile(ItemSize.SCORES_FILE))
		{
			TXmlNode RootNode = Parser.GetChild("xml");
			if(RootNode != null)
			{
				int playersFound = 0;
				
				//Start iterating from the first child
				RootNode.ResetChildren();
				while(playersFound < MAX_PLAYERS || ValidScores < 10)
				{
					Parser = RootNode.GetNextChild();
					if(Parser == null) break;
					
					String name = Parser.GetName();
					
					// The checksum attribute is cleared on the parsed node only; the file itself
					// is not touched.
					if("playerScore".equals(name) || "highScore".equals(name))
					{
						//First destroy the old checksum metadata
						Parser.SetAttribute("checksum", "");
						
						if ("playerScore".equals(name) && playersFound < MAX_PLAYERS)
						{
							// Values are parsed with Float.valueOf, so the attributes must be
							// present; a negative balance is raised to 0.
							Score[playersFound] = Float.valueOf(Parser.GetAttribute("score"));
							BankBalance[playersFound] = Float.valueOf(Parser.GetAttribute("bank"));
							
							//Limit minimum score
							if(Score[playersFound] < 0) Score[playersFound] = 0;
							++playersFound;
						}
						else if ("highScore".equals(name) && ValidScores < 10)
						{
							PlayerHighScores[ValidScores] = Float.valueOf(Parser.GetAttribute("value"));
							++ValidScores;
						}
					}
				}
			}
		}
	}

	/**
	 * Writes ten playerScore nodes and then ValidScores highScore nodes, with the names and
	 * attributes LoadHighScore expects. The file is rewritten each time.
	 */
	void SaveHighScores() {
		TXmlNode highscores = new TXmlNode();
		for (int i = 0; i < MAX_PLAYERS; ++i) {
			TXmlNode child = highscores.CreateChild("playerScore");
			child.SetAttribute("score", String.valueOf(Score[i]));
			child.SetAttribute("bank", String.valueOf(BankBalance[i]));
		}
		for (int i = 0; i < ValidScores; ++i) {
			TXmlNode child = highscores.CreateChild("highScore");
			child.SetAttribute("value", String.valueOf(PlayerHighScores[i]));
		}
		try {
			// The private mode rewrites the file each time. Any failure is ignored and play goes
			// on unsaved.
			FileOutputStream fos = AppView.GetInstance().getContext().openFileOutput(ItemSize.SCORES_FILE, Context.MODE_PRIVATE);
			PrintWriter f = new PrintWriter(fos);
			f.write(highscores.AsString());
			f.close();
			fos.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Places a positive win at the first entry it beats. If that is not the session's own entry,
	 * lower entries move down and the tenth drops off: in a full table a win beating entry 3 moves
	 * entries 3 to 8 into 4 to 9, and Rank moves to 3 if higher. On the session's own entry the
	 * value is updated in place. The scores file is then saved.
	 */
	void UpdateHighScores() {
		if (Winnings.value > 0) {
			for (int i = 0; i < 10; ++i) {
				if (Winnings.value > PlayerHighScores[i]) {
					if (i != Rank) {
						for (int j = Math.min(9, ValidScores); j > i; --j) {
							PlayerHighScores[j] = PlayerHighScores[j - 1];
						}
						PlayerHighScores[i] = Winnings.value;
						if (i < Rank) Rank = i;
						ValidScores = Math.max(i + 1, ValidScores);
					} else {
						PlayerHighScores[Rank] = Winnings.value;
					}
					break;
				}
			}
			SaveGameData(true, false);
		}
	}

	/**
	 * Flat reel layout: no bend, full size, default border, the ItemSize.ReelsetRect area and no
	 * mask.
	 */
	void Set2DMode() {
		CurrentReelMode = 1;
		reelSet.SetMaxBend(0);
		reelSet.SetMinSize(1);
		reelSet.SetBorderSize();
		reelSet.SetBoundsRect(ItemSize.ReelsetRect.x1, ItemSize.ReelsetRect.y1, ItemSize.ReelsetRect.x2, ItemSize.ReelsetRect.y2);
		reelSet.SetReelMask(null);
		reelSet.SetSymbolDetail(1);
	}

	/**
	 * Returns both gamble dialogs to the screen from the tile effect that held them, disables them
	 * and resumes the game timer.
	 */
	void UnloadGambles() {
		SECore.AdoptChild(RouletteDialog);
		SECore.AdoptChild(DoubleUpDialog);
		DoubleUpDialog.SetOnTransitionEnd(null);
		RouletteDialog.SetOnTransitionEnd(null);
		DoubleUpDialog.Disable();
		RouletteDialog.Disable();
		Roulette.Disable();
		DoubleUp.Disable();
		GameTimer.Enable();
	}

	/**
	 * Closes the roulette with a 20 by 15 tile break-up in one of 8 random directions. The dialog
	 * moves into the tile effect, and UnloadGambles puts it back when the effect ends. The counter
	 * then shows the winnings after the gamble.
	 */
	void DisableRoulette() {
		CSETileDialog tileDialog = new CSETileDialog();
		SECore.AdoptChild(tileDialog);
		RouletteDialog.SetModal(false);
		RouletteDialog.SetOpaque(false);
		tileDialog.SetNumberOfTiles(20, 15);
		tileDialog.SetTileDirection(CSETileDialog.TileDirection.forValue((int)(SECore.RANDOM(8))));
		tileDialog.AdoptChild(RouletteDialog);
		tileDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
			public void Process() {
				SlotsGame.this.UnloadGambles();
			}
		});
		tileDialog.PopOut();
		WinningsCounter.SetCurrentValue(Winnings.value);
	}

	/**
	 * Same close as DisableRoulette for the card gamble, with the tile effect over the full
	 * screen.
	 */
	void DisableDoubleUp() {
		CSETileDialog tileDialog = new CSETileDialog();
		tileDialog.SetBounds(0, 0, 800, 600);
		SECore.AdoptChild(tileDialog);
		DoubleUpDialog.SetModal(false);
		DoubleUpDialog.SetOpaque(false);
		tileDialog.SetNumberOfTiles(20, 15);
		tileDialog.SetTileDirection(CSETileDialog.TileDirection.forValue((int)(SECore.RANDOM(8))));
		tileDialog.AdoptChild(DoubleUpDialog);
		tileDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
			public void Process() {
				SlotsGame.this.UnloadGambles();
			}
		});
		tileDialog.PopOut();
	}

	/**
	 * A sandstorm entering from off-screen left, lasting 10000 ms.
	 */
	void GenerateSandstorm() {
		CSEFireworks sandstormEffect = new CSEFireworks();
		SECore.AdoptChild(sandstormEffect);
		TVec2 stormOrigin = new TVec2(-200, 300);
		sandstormEffect.GenerateSandStorm(stormOrigin, CSETexture.Get("graphics/sandstorm.png")).SetLifetime(10000.0f);
	}
	
	/**
	 * Snow falling across the top edge, lasting 10000 ms.
	 */
	void GenerateSnow() {
		CSEFireworks snow = new CSEFireworks();
		SECore.AdoptChild(snow);
		TVec2 snowOrigin = new TVec2(400, 0);
		TVec2 snowLeft = new TVec2(-400, 0);
		TVec2 snowRight = new TVec2(400, 0);
		snow.GenerateSnow(snowOrigin, snowLeft, snowRight, 15, particleGraphic).SetLifetime(10000);
	}	
	void GenerateFireworks() {
		Explode(15);
	}
	void GenerateFireworksInTheBack() {
		ExplodeInBack(20);
	}
	/**
	 * Ends a feature intro early: stops the flashing line and clears featureStarted so
	 * GameTimerTick resumes normal work.
	 */
	void FeatureScreenClick() {
		if (validPaylineCount > 0) {
			validPaylineCount = 0;
			PaylineButtons[validPaylines[currentPayline]].SetFlashing(false);
		}
		featureStarted = 0;
	}
	/**
	 * Ends a feature. It updates the average spins, resets the multiplier and payline order, and
	 * removes symbols 12 to 14. It restores plain symbol 11 and the base limits, clears the
	 * message, and sets autoplay back to its state when the feature began.
	 */
	void DeactivateFeature() {
		SESound.StopAllMusic();
		// Same running mean as ReturnToMainMenu: with a mean of 12 over 2 earlier features and 18
		// spins now, (12 × 2 + 18) / 3 = 14.
		AverageFeatureSpins[CurrentPlayerID] = (AverageFeatureSpins[CurrentPlayerID] * (FeaturesPlayed[CurrentPlayerID] - 1) + CurrentFeatureSpins) / FeaturesPlayed[CurrentPlayerID];
		WinMultiplier = 1;
		if (reelSet.GetReelCount() == 5) {
			for (int i = 0; i < reelSet.GetPaylineCount(); ++i) {
				reelSet.SetPaylineOrder(i, CSEReelSet.PaylineOrder.Payline_LeftToRight);
			}
		}
		// Symbols beyond the first 12 are the ones InitializeFeature added.
		while (reelSet.GetSymbolCount() > 12) {
			reelSet.RemoveSymbol(reelSet.GetSymbolCount() - 1);
		}
		reelSet.SetSymbol(11, CSETexture.Get("graphics/reelitems.png"), 0, 0, 3, new SECore.CSESymbolEvent() {
			public boolean Process(int apparitions, SECore.FloatPtr winnings) {
				return SlotsGame.this.Symbol12Callback(apparitions, winnings);
			}
		});
		reelSet.RandomizeReels();
		reelSet.SetSymbolMaxShows(8, ItemSize.MaxWildcards[ItemSize.PayLevel]);
		reelSet.SetSymbolMaxShows(5, ItemSize.MaxScatters[ItemSize.PayLevel]);
		FreeGamesLabel.SetCaption("");
		FeatureActive = false;
		FeatureStep = 0;
		if (validPaylineCount != 0) {
			validPaylineCount = 0;
			PaylineButtons[validPaylines[currentPayline]].SetFlashing(false);
			reelSet.FullHighlight();
		}
		AutoPlay = AutoplayWasDown;
		if (AutoPlay) {
			autoplayButton.SetNormalID(1);
			autoplayButton.SetMouseoverID(1);
		} else {
			autoplayButton.SetNormalID(0);
			autoplayButton.SetMouseoverID(0);
		}
		reelSet.FullHighlight();
	}
	void DisableButtons() {
		spinButton.SetActive(false);
		betUpButton.SetActive(false);
		betDownButton.SetActive(false);
	}
	/**
	 * The bet buttons come back only where the ladder has room, below 500 and above 1.
	 */
	void EnableButtons() {
		spinButton.SetActive();
		if (BetAmount[CurrentPlayerID] < 500) {
			betUpButton.SetActive();
		}
		if (BetAmount[CurrentPlayerID] > 1) {
			betDownButton.SetActive();
		}
	}
	/**
	 * Changes to five reels only while the reels are idle and no feature runs. The flashing line
	 * and winning list are dropped because they refer to the old layout.
	 */
	void Set5Reels() {
		if ((!reelSet.IsEnabled() || !reelSet.Running()) && !FeatureActive) {
			if (validPaylineCount != 0) {
				PaylineButtons[validPaylines[currentPayline]].SetFlashing(false);
				validPaylineCount = 0;
				validPaylines = null;
			}
			reelCount[CurrentPlayerID] = 5;
			reelSet.SetReelCount(5);
			reelSet.SetVisibleSymbols(3);
			reelSet.RandomizeReels();
			if (OptionsScreen != null) {
				Play5Reel.SetChecked(true);
				Play6Reel.SetChecked(false);
			}
		}
	}
	/**
	 * Six-reel counterpart of Set5Reels, also with three visible rows.
	 */
	void Set6Reels() {
		if ((!reelSet.IsEnabled() || !reelSet.Running()) && !FeatureActive) {
			if (validPaylineCount != 0) {
				PaylineButtons[validPaylines[currentPayline]].SetFlashing(false);
				validPaylineCount = 0;
				validPaylines = null;
			}
			reelCount[CurrentPlayerID] = 6;
			reelSet.SetReelCount(6);
			reelSet.SetVisibleSymbols(3);
			reelSet.RandomizeReels();
			if (OptionsScreen != null) {
				Play5Reel.SetChecked(false);
				Play6Reel.SetChecked(true);
			}
		}
	}
	void HideTheSlicedDialog() {
		SlicedDialog.PopOut();
	}
	/**
	 * Sorts names from start to end inclusive by String.compareTo. Each out-of-order pair between
	 * p and q is swapped and the moving end switches sides, so the pivot sits at p when they meet.
	 * For c, a, b: c and b swap to give b, a, c. q then moves down and b and a swap to give a, b,
	 * c. p moves up to meet q at 1, and both halves are single items.
	 */
	void QuickSort(int categoryID, int start, int end) {
		if (start < end) {
			int p = start, q = end;
			boolean flag = true;
			while (p < q) {
				if (CreditsNames[categoryID][p].compareTo(CreditsNames[categoryID][q]) > 0) {
					String temp = CreditsNames[categoryID][p];
					CreditsNames[categoryID][p] = CreditsNames[categoryID][q];
					CreditsNames[categoryID][q] = temp;
					if (flag) flag = false;
					else flag = true;
				}
				if (flag) ++p;
				else --q;
			}
			QuickSort(categoryID, start, p - 1);
			QuickSort(categoryID, p + 1, end);
		}
	}
	void SortCreditsNames() {

	}
	/**
	 * Parses credits XML shaped as Categories, then Category nodes with a name, then item nodes
	 * with a name. Category slots grow 4 at a time and name rows 8 at a time, copying the used
	 * entries, and entry 0 holds the category name. Each category's names from entry 1 on are then
	 * sorted, leaving the title first.
	 */
	void LoadCreditsNames(String fileName) {
		CategoryCount = 0;
		CategoryCapacity = 0;
		NamesCount = null;
		TXmlNode root = new TXmlNode();
		root.ParseFile(fileName);
		if (root.HasChildren()) {
			TXmlNode categories = root.GetChild("Categories");
			if (categories != null) {
				categories.ResetChildren();
				for (;;) {
					TXmlNode category = categories.GetNextChild();
					if (category == null) {
						break;
					}
					if (category.GetName().equals("Category")) {
						if (CategoryCount == CategoryCapacity) {
							if (CategoryCapacity == 0) {
								CategoryCapacity = 4;
								NamesCapacity = new int[4];
								NamesCount = new int[4];
								CreditsNames = new String[4][];
							} else {
								int[] nc = NamesCount;
								int[] nca = NamesCapacity;
								String[][] cn = CreditsNames;
								CategoryCapacity += 4;
								NamesCapacity = new int[CategoryCapacity];
								NamesCount = new int[CategoryCapacity];
								CreditsNames = new String[CategoryCapacity][];
								System.arraycopy(nca, 0, NamesCapacity, 0, CategoryCount);
								System.arraycopy(nc, 0, NamesCount, 0, CategoryCount);
								System.arraycopy(cn, 0, CreditsNames, 0, CategoryCount);
							}
						}
						NamesCount[CategoryCount] = 1;//The first name holds the title for the current category.
						NamesCapacity[CategoryCount] = 8;
						CreditsNames[CategoryCount] = new String[8];
						CreditsNames[CategoryCount][0] = category.GetAttribute("name");
						category.ResetChildren();
						for (;;) {
							TXmlNode item = category.GetNextChild();
							if (item == null) {
								++CategoryCount;
								break;
							}
							if (item.GetName().equals("item")) {
								String Name = item.GetAttribute("name");
								if (NamesCount[CategoryCount] == NamesCapacity[CategoryCount]) {
									String[] nca = CreditsNames[CategoryCount];
									NamesCapacity[CategoryCount] += 8;
									CreditsNames[CategoryCount] = new String[NamesCapacity[CategoryCount]];
									System.arraycopy(nca, 0, CreditsNames[CategoryCount], 0, NamesCount[CategoryCount]);
								}
								CreditsNames[CategoryCount][NamesCount[CategoryCount]] = Name;
								++NamesCount[CategoryCount];
							}
						}
					}
				}
				for (int i = 0; i < CategoryCount; ++i) {
					QuickSort(i, 1, NamesCount[i] - 1);
				}
			}
		}
	}
}
