package com.zalravik.AztecInvaders;

import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEDouble;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEPaytable;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.CSEWindowSpider;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TXmlNode;

import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class SlotsGame {
	

	CSEFont VerdanaMed;				// The standard medium font for dialogs
	




	CSELabel versionLabel = null;
	CSEReelSet reelSet = null;
	CSEImage background = null;
	CSEButton playButton = null;
	CSEButton optionsButton = null;
	CSEButton highScoresButton = null;
	CSEButton helpButton = null;
	CSEButton paytableButton = null;
	CSESlicedDialog SlicedDialog = null;
	CSEDialog RouletteDialog = null;
	CSEDialog DoubleUpDialog = null;
	CSEDialog PauseDialog = null;
	CSELabel PauseLabel = null;
	CSELabel PauseText = null;
	CSEImage PauseBack = null;
	CSEPaytable Paytable = null;
	CSEDialog PaytableDialog = null;
	CSEImage GameLogo = null;
	CSEImage LoadingBar = null;
	CSEDouble DoubleUp = null;	// The double up screen
	CSERealRoulette Roulette = null;

	CSETimer GameTimer = null;
	CSETimer MainMenuTimer = null;

	/**
	 * Index into all per-profile arrays below, which hold 10 entries.
	 */
	int CurrentPlayerID = 0;		// The currently loaded player profile (raw index)
	float Score[] = {1000.0f,1000.0f,1000.0f,1000.0f,1000.0f,1000.0f,1000.0f,1000.0f,1000.0f,1000.0f};
									// Current player scores
	boolean fullScreen[] = FULL_TRUE();
	boolean ultraFastMode[] = FULL_FALSE();
	boolean playGeneralSounds[] = FULL_TRUE();
	boolean playWinMusic[] = FULL_TRUE();
	boolean playFeatureMusic[] = FULL_TRUE();
	boolean playVoiceovers[] = FULL_TRUE();
	boolean playScatterLand[] = FULL_TRUE();
	boolean winCounterOn[] = FULL_TRUE();
	boolean autoplayOffAfterFeature[] = FULL_TRUE();
	int reelCount[] = {5,5,5,5,5,5,5,5,5,5};
	int soundVolume[] = {75,75,75,75,75,75,75,75,75,75};
	int musicVolume[] = {55,55,55,55,55,55,55,55,55,55};
	int FeatureTimerInterval[] = {60,60,60,60,60,60,60,60,60,60};
	String PlayerName[] = new String[10];

	float SessionWins[] = FULL_ZERO();	
	long FeaturesPlayed[] = FULL_ZERO_LONG();
	long AverageFeatureSpins[] = FULL_ZERO_LONG();
	long LastFeatureSpins[] = FULL_ZERO_LONG();
	SECore.LongPtr DoubleupsWon[] = FULL_ZERO_LONGPTR();
	SECore.LongPtr DoubleupsLost[] = FULL_ZERO_LONGPTR();

	long CurrentFeatureSpins;			// The total number of spins in the current feature
	boolean ActivateFeature = false;	// Whether the feature should activate this spin
	boolean ActivateFlowerFeature = false;
	boolean FeatureActive = false;		// Whether the feature is active
	int FeatureStep = 0;			// The current feature state
	float RemainingSpins = 0.0f;			// The spins remaining to play in the feature
	int TargetSpins = -1;			// The target number of spins for the current feature (if applicable, otherwise -1)

	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);		// The accumulated feature winnings

	int validPaylineCount = 0;			// The count of active paylines

	boolean StartupSlices = true;		// Cleared once the main menu has been shown

	void LoadOptionsData() {
	    for (int i1=0; i1<10; i1++) {
	    	PlayerName[i1] = "Player";
	    }

	    TXmlNode root = new TXmlNode();
	    if (root.ParseGameFile("aoptions.xml")) {
	    	TXmlNode options = root.GetChild("xml");
		    if (options != null) {
		    	options.ResetChildren();
		    	int playerID = 0;
	    		// At most 10 profiles are read. Children not named "player" are skipped without
	    		// using up a slot.
	    		while (playerID < 10) {
	    			TXmlNode child = options.GetNextChild();
	    			if (child == null) {
	    				break;
	    			}
	    			else if ("player".equals(child.GetName())) {
	    			    // Slots beyond the last player node keep their defaults.
	    			    PlayerName[playerID] = child.GetAttribute("name");
	    			    reelCount[playerID] = Integer.valueOf(child.GetAttribute("reels"));
	    			    soundVolume[playerID] = Integer.valueOf(child.GetAttribute("sound"));
	    			    musicVolume[playerID] = Integer.valueOf(child.GetAttribute("music"));
	    			    FeatureTimerInterval[playerID] = Integer.valueOf(child.GetAttribute("autoplayTimer"));

	    			    // Flags are stored as "1" or "0". Any other integer reads as false.
	    			    fullScreen[playerID] = 1 == Integer.valueOf(child.GetAttribute("fullScreen"));
	    			    ultraFastMode[playerID] = 1 == Integer.valueOf(child.GetAttribute("ultraFast"));
	    			    playFeatureMusic[playerID] = 1 == Integer.valueOf(child.GetAttribute("featureMusic"));
	    			    playVoiceovers[playerID] = 1 == Integer.valueOf(child.GetAttribute("voiceovers"));
	    			    playScatterLand[playerID] = 1 == Integer.valueOf(child.GetAttribute("scatterLand"));
	    			    winCounterOn[playerID] = 1 == Integer.valueOf(child.GetAttribute("winCounter"));
	    			    autoplayOffAfterFeature[playerID] = 1 == Integer.valueOf(child.GetAttribute("autoplayAfterFeature"));
	    			    // PayLevel is one shared value, not per profile, so each player node
	    			    // overwrites it and the last one read wins.
	    			    ItemSize.PayLevel = Integer.valueOf(child.GetAttribute("payLevel"));
	    			    playerID++;
	    			}
	    		}
	    	    // Sounds and music are switched on only when the file parses and has an "xml"
	    	    // node. Otherwise the method returns with only the default names set.
	    	    SESound.EnableSounds(true);
	    	    SESound.EnableMusic(true);
	    		return;
		    }
	    }
	}

	void SaveOptionsData() {
		TXmlNode options = new TXmlNode();

		for (int playerID = 0; playerID < 10; playerID++) {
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

		    // Every player node gets the same shared PayLevel, so loading it back gives the same
		    // value whichever node is read last.
		    child.SetAttribute("payLevel", String.valueOf(ItemSize.PayLevel));
		}
		
		try {
			PrintWriter f;
			// Mode 0 is Context.MODE_PRIVATE, which replaces any earlier file. All 10 slots are
			// always written.
			FileOutputStream fos = AppView.GetInstance().getContext().openFileOutput("aoptions.xml", 0);
			f = new PrintWriter(fos);
			f.write(options.AsString());
			f.close();
			fos.close();
		}
		catch (Exception e) {
			// Fine, we won't save a file
		}
	}

	void TriggerFeature() {
		if (!FeatureActive) {
			ActivateFeature = true;
			ActivateFlowerFeature = false;
			// A new feature starts with 20 spins and no spin target (-1).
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
	
	void RemoveWindow(TWindow window, Object screen) {
		// Callback for the screen walk in ReturnToMainMenu. The game dialogs, the reel set and the
		// global timer are kept, but only while they are attached, so they survive a return to the
		// menu. Every other window is destroyed.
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
	
	CSEImage splash2;
	CSEButton splashBtn;

	void CloseSplash2() {
		// The warning screen is made non-opaque before it is destroyed, matching SetOpaque(true)
		// in ShowSplash2.
		splash2.SetOpaque(false);
		// The menu timer is stopped while the warning screen is up and restarted here, so menu
		// ticks never run behind it.
		MainMenuTimer.Enable();
		SECore.DestroyGameWindow(splash2);
		splash2 = null;
	}
	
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
	
	void InitializeMainMenu() {
		SECore.ResetActivityTimer();
	  
		// The loading screen is torn down before the menu is built. Both fields are nulled so they
		// are not destroyed twice.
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
		
		// If the label cannot be built, the menu still loads and versionLabel stays null.
		try {
			versionLabel = new CSELabel("");
			versionLabel.SetFont(VerdanaMed, 32);
			versionLabel.SetBounds(690, 548, 100, 32);
			versionLabel.SetAlignment(CSEFont.Text_AlignLeft);
			String verText = "v. 9.75";
			versionLabel.SetCaption(verText);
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
		// The background rect is in screen coordinates. It matches the dialog's bounds (200, 250,
		// size 400 x 100), giving 200,250 to 600,350.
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
		PauseDialog.Disable();
	  
		ShowMainMenu();
		// ShowMainMenu adopts the timer and the fade dialog after the sliced dialog, so it is
		// raised again to stay on top.
		if (SECore.IsChild(SlicedDialog)) {
			SlicedDialog.BringToFront();
		}
	}
	
	void ReturnToMainMenu() {
		if (FeatureActive) {
			// Running average of feature length: new = (old * (n - 1) + current) / n, where n must
			// already count the feature that is ending. For example, old 10, n 3 and current 16
			// give (20 + 16) / 3 = 12. Integer division truncates, and n of 0 throws
			// ArithmeticException.
			AverageFeatureSpins[CurrentPlayerID] = (AverageFeatureSpins[CurrentPlayerID]*(FeaturesPlayed[CurrentPlayerID]-1) + CurrentFeatureSpins)/FeaturesPlayed[CurrentPlayerID];
		}
		
		// Feature winnings are credited before Winnings is cleared. Reversing these steps would
		// lose the payout.
		Score[CurrentPlayerID] += Winnings.value;
		SessionWins[CurrentPlayerID] += Winnings.value;
		Winnings.value = 0.0f;
		FeatureActive = false;
	  
		SECore.EmptyGlobalEvents();
		SESound.StopAllMusic();
		SESound.StopAllSounds();

		RouletteDialog.Disable();
		DoubleUpDialog.Disable();
		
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
		// The game timer is dropped here. Its window was already destroyed by the screen walk
		// above.
		GameTimer = null;
	  
		InitializeMainMenu();
	}

	void ShowMainMenu() {
		String menuMusic = "music/song4.ogg";
	  
		SESound.StopAllSounds();
		SESound.PlayMusic(menuMusic);
		// A new timer is created on every call. ReturnToMainMenu removes the old one through the
		// screen walk before calling this again.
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
		// The full-screen fade removes itself once this interval expires.
		MenuFadeIn.SetAutoExpireInterval(2000);

		// Cleared only after the menu has first been shown.
		StartupSlices = false;
	}

	void InitializePaytable() {
		// Any earlier paytable dialog is destroyed first, so rebuilding does not leave a second
		// copy attached.
		SECore.DestroyGameWindow(PaytableDialog);
		PaytableDialog = null;
		Paytable = new CSEPaytable();
		Paytable.SetReelSet(reelSet);
		Paytable.SetBackgroundImage(CSETexture.Get("graphics/paytable.jpg"));
		Paytable.SetFont(VerdanaMed, 24.0f, new TColor32(255,255,255,255));
		Paytable.SetSymbolSize(95,97);
		PaytableDialog = SECore.CREATE_GAME_WINDOW("PaytableDialog", new CSEDialog(), true);
		PaytableDialog.SetBecomeOpaque(true);
		// The dialog starts one screen height (600) above the view and slides down into place.
		PaytableDialog.SetBounds(0,-600,800,600);
		PaytableDialog.SetPopupSpeed(35);
		PaytableDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
	  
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
		Paytable.SetOnClickEvent(new SECore.CSEEvent() {
		    @Override
		    public
		    void Process() {
		        RemovePaytable();
		    }
		});
	}
	
	void InitializeDoubleUp() {
	    DoubleUpDialog = new CSEDialog();
	    DoubleUpDialog.SetBecomeOpaque(true);
	    // Same off-screen start and slide as the paytable dialog.
	    DoubleUpDialog.SetBounds(0,-600,800,600);
	    DoubleUpDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
	    DoubleUpDialog.SetPopupSpeed(35);
	    DoubleUpDialog.Disable();
	  
	    DoubleUp = new CSEDouble();
	    DoubleUp.SetBackgroundImage(CSETexture.Get("graphics/doubleback.jpg"));
	    DoubleUp.SetTurnHeartsImage(CSETexture.Get("graphics/turn_hearts.png"), 85, 127);
	    DoubleUp.SetTurnDiamondsImage(CSETexture.Get("graphics/turn_diamonds.png"), 85, 127);
	    DoubleUp.SetTurnClubsImage(CSETexture.Get("graphics/turn_clubs.png"), 85, 127);
	    DoubleUp.SetTurnSpadesImage(CSETexture.Get("graphics/turn_spades.png"), 85, 127);
	    DoubleUp.SetHistoryImage(CSETexture.Get("graphics/history.png"), 22, 22);
	    DoubleUp.SetNoHistoryImage(CSETexture.Get("graphics/card_small.png"));
	    DoubleUp.SetDisplayRect(new TRect(313, 146, 491, 412));
	    DoubleUp.SetTurnRect(new TRect(313, 146, 491, 412));
	    DoubleUp.SetColorWinPosition(new TPoint(32, 87));
	    DoubleUp.SetSuitWinPosition(new TPoint(593, 87));
	    DoubleUp.SetHistoryRect(new TRect(163, 530, 195, 562));
	    DoubleUp.SetExitImage(null, 80, 0);
	    DoubleUp.SetFont(VerdanaMed, 32.0f);
	    DoubleUp.SetOnDisableEvent(new SECore.CSEEvent() {
            @Override
            public
            void Process() {
                DisableDoubleUp();
            }
        });
	    // The double-up screen counts into the won and lost holders of the profile selected when
	    // this runs. Switching CurrentPlayerID later keeps counting into the earlier slot until
	    // this is run again.
	    DoubleUp.SetWinTrackingVariables(this.DoubleupsWon[CurrentPlayerID], this.DoubleupsLost[CurrentPlayerID]);
	    DoubleUp.SetSounds("sounds/doubleupwon.ogg", "sounds/doubleuplost.ogg", "sounds/buttonpress.ogg", "sounds/chip15.ogg");
  
	    try {
	    	// scoreFile stays null when the data file cannot be opened or read, and then no stored
	    	// double-up results are loaded.
	    	scoreFile = new DataInputStream(AppView.GetInstance().getContext().openFileInput("agamedata.dat"));
	    	DoubleUp.LoadResultsFromFile(scoreFile);
	    }
	    catch (Exception ex) {
	    	scoreFile = null;
	    }
	  
	    SECore.AdoptChild(DoubleUpDialog);
	    DoubleUpDialog.AdoptChild(DoubleUp);
	    DoubleUpDialog.Disable();
	}
	
	DataInputStream scoreFile;
	
	void mPlayNextSoundPart() {
		// Numbers 21 to 30 and 31 and above both map onto the 1-based voice clips, so 27 plays
		// "sounds/voice/7.ogg" and 34 plays "sounds/voice/4.ogg". Numbers 20 and below play
		// nothing.
		if (Roulette.GetLastNumber() > 30) {
			SESound.PlaySoundFX("sounds/voice/" + String.valueOf(Roulette.GetLastNumber() - 30) + ".ogg");
		}
		else if (Roulette.GetLastNumber() > 20) {
			SESound.PlaySoundFX("sounds/voice/" + String.valueOf(Roulette.GetLastNumber() - 20) + ".ogg");
		}
	}
}
