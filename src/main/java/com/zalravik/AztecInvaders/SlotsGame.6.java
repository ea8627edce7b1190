package com.zalravik.AztecInvaders;

import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEScreenFade;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSESlider;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPlatform;

public class SlotsGame {
	CSEReelSet reelSet = null;
	CSEImage background = null;
	CSESlicedDialog HighScores = null;
	CSESlicedDialog RulesDialog = null;
	CSEDialog OptionsScreen = null;
	CSELabel BetLabel = null;
	CSECounter WinningsCounter = null;
	CSELabel FreeGamesLabel = null;
	CSETimer MainMenuTimer = null;
	CSESlider MusicVolume = null;
	CSESlider SoundVolume = null;
	CSECheckBox LowPayout = null;
	CSECheckBox MediumPayout = null;
	CSECheckBox DreamPayout = null;
	CSECheckBox WinCounterOn = null;
	CSECheckBox Play5Reel = null;
	CSECheckBox Play6Reel = null;
	CSEButton CloseOptions = null;
	CSEButton ShowStats = null;
	CSEButton ResetBalance = null;
	int CurrentPlayerID = 0;
	boolean[] ultraFastMode = FULL_FALSE();
	boolean[] winCounterOn = FULL_TRUE(); 
	float[] BetAmount = FULL_ZERO();
	CSEImage flowerFeatureScreen;
	boolean AutoPlay = false;
	boolean AutoClick = false;
	long AutoClickStart = 0;
	boolean ActivateFeature = false;
	boolean ActivateFlowerFeature = false;
	boolean FeatureActive = false;
	boolean CanEnable = false;
	int FeatureStep = 0;
	int ExtraWildcards = 0;
	float RemainingSpins = 0.0f;
	float OldSpins = 0.0f;
	int XochiSpins = 0;
	int TargetSpins = -1;
	boolean PlayBell = true;
	String MenuClickSound;
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);
	float PrevWinnings = 0;
	float[] PlayerHighScores = new float[10];
	CSETimer CreditsTimer = null;
	CSEImage[] PaylineButtons;
	int[] validPaylines = null;
	int validPaylineCount = 0;
	int currentPayline = 0;
	long paylineFlashTime = 0;
	int[] NamesCount = null;
	int CategoryCount = 0;
	int CurrentCategory = 0;
	int CurrentName = 0;
	long featureStarted = 0;

	/**
	 * Runs once per game timer tick. Pending feature starts take priority, then the spin count-up,
	 * and only then the normal per-tick logic.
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
			// Counts up in tenths so the label climbs one game every 10 ticks. Going from 0 to a
			// TargetSpins of 10 takes about 100 ticks. Float steps of 0.1 may not land exactly on
			// the target, so the check below uses >=.
			RemainingSpins += 0.1f;
			if (FeatureStep == 1) {
				FreeGamesLabel.SetCaption(((int)(RemainingSpins)) + " " + SECore.GET_STRING("freeGames"));
			} else {
				FreeGamesLabel.SetCaption(((int)(RemainingSpins)) + " " + SECore.GET_STRING("xochiGames"));
			}
			if (RemainingSpins >= TargetSpins)
			{
				// -1 means no count-up is pending. PlayBell is re-armed so the next count-up rings
				// the bell once.
				TargetSpins = -1;
				PlayBell = true;
			}
		} else {
			this.UpdateStats();
			// After 3000 ms, step 1 moves on by itself through FeatureScreenClick. Any other step
			// just clears featureStarted.
			if (this.featureStarted > 0) {
				if (TPlatform.GetInstance().Timer() - this.featureStarted >= 3000) {
					if (FeatureStep == 1) {
						FeatureScreenClick();
					} else {
						this.featureStarted = 0;
					}
				}
			} else {
				// A step changes only when its games are used up, no count-up is pending, the
				// reels have stopped and CanEnable is set. Step 4 is the finishing step and is
				// excluded here.
				if (FeatureActive && ((int)(RemainingSpins) <= 0) && (TargetSpins == -1) && (FeatureStep < 4) && (!reelSet.Running()) && CanEnable) {
					if (FeatureStep == 1) {
						SESound.StopAllMusic();
						if (validPaylineCount > 0) {
							PaylineButtons[validPaylines[currentPayline]].SetFlashing(false);
						}
						FeatureStep = 4;
					} else if (FeatureStep == 2) {
						// Step 2 becomes step 3. The flower screen is removed and symbol 11 is set
						// up again for the "xochiGames" phase.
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
						// The games for step 3 equal the number of symbol 11 currently visible.
						// With three of them on the reels, RemainingSpins becomes 3.
						for (int i = 0; i < reelSet.GetReelCount(); i++)
						{
							for (int j = 0; j < reelSet.GetVisibleSymbols(); j++)
							{
								if (reelSet.GetSymbolID(i, j) == 11)
									RemainingSpins += 1.0f;
							}
						}						
					} else {
						// Step 3 returns to step 1 and restores the game count saved in OldSpins.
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
						// This only applies to the 6-reel layout.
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
				// PrevWinnings is captured before the counter is updated.
				PrevWinnings = Winnings.value;
				// The counter animates only when the win counter option is on and there is
				// something to show. Otherwise it jumps straight to the value.
				if (winCounterOn[CurrentPlayerID] && (Winnings.value != 0))
					WinningsCounter.SetTargetValue(Winnings.value);
				else
					WinningsCounter.SetCurrentValue(Winnings.value);
				if ((validPaylineCount != 0) && (FeatureStep < 4)) {
					// With more than one winning line, the highlight moves to the next line after
					// 3000 ms, but only once the current line's animation has completed. The
					// modulo wraps around, so with 3 lines the order is 0, 1, 2, 0.
					if (((TPlatform.GetInstance().Timer() - paylineFlashTime) > 3000) && (validPaylineCount > 1)) {
						if (reelSet.PaylineAnimationCompleted(validPaylines[currentPayline])) {
							reelSet.StopPaylineAnimation(validPaylines[currentPayline]);
							PaylineButtons[validPaylines[currentPayline]].SetFlashing(false);
							currentPayline = (currentPayline + 1) % validPaylineCount;
							reelSet.AnimatePayline(validPaylines[currentPayline]);
							PaylineButtons[validPaylines[currentPayline]].SetFlashing(true);
							paylineFlashTime = (int)TPlatform.GetInstance().Timer();
						}
					}
				}
				// This block acts only when nothing is spinning, no feature is finishing and the
				// spin button is inactive.
				if (CanEnable && !spinButton.IsActive() && (FeatureStep < 4) && !reelSet.Running()) {
					if (AutoPlay) {
						if (AutoClick) {
							long delay;
							// Auto-play pauses between spins: 200 ms in ultra-fast mode, otherwise
							// 500 ms.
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
							// The first eligible tick only records the start time. A later tick
							// fires the spin once the delay has passed.
							AutoClick = true;
							AutoClickStart = TPlatform.GetInstance().Timer();
						}
					} else {
						EnableButtons();
						// Clearing CanEnable makes EnableButtons run once per spin instead of on
						// every tick.
						CanEnable = false;
					}
				}
				// Deactivation waits until the win counter has reached its target.
				if ((FeatureStep == 4) && (WinningsCounter.GetTargetValue() == WinningsCounter.GetCurrentValue())) {
					DeactivateFeature();
					// Gamble and roulette are offered only for a positive win that did not start
					// another feature.
					if ((Winnings.value > 0) && !FeatureActive) {
						gambleButton.SetActive();
						rouletteButton.SetActive();
					}
					// Index 0 is treated as the top score and index 9 as the lowest of the ten.
					if ((Winnings.value > 100000) && (Winnings.value > PlayerHighScores[0]))
						TriggerNewHighscoreDialog();
					if (Winnings.value >= PlayerHighScores[9])
						UpdateHighScores();
				}
			}
		}
	}
	
	/**
	 * Resetting CurrentCategory and CurrentName makes the next credits run start from the
	 * beginning. Resetting the activity timer restarts the idle cycle.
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
	 * After 60 s without activity, the main menu cycles its screens. High scores open when nothing
	 * else is shown. High scores switch to credits when only they are open. The idle timer is
	 * reset at the end of the credits.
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
		// Closes the credits in the last category when CurrentName is a nonzero multiple of 15,
		// after at least 1 s without activity.
		if (CurrentCategory == (CategoryCount - 1) && (CurrentName > 0) && ((CurrentName % 15) == 0) && (SECore.GetTimeSinceLastActivity() >= 1000)) {
			HideCreditsScreen();
		}
	}

	CSEDialog ExitGameDialog = null;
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
		// MainMenuTimer is destroyed and cleared here. ExitClick uses its presence to decide
		// whether to offer "quit to menu".
		SECore.DestroyGameWindow(MainMenuTimer);
		MainMenuTimer = null;
		
		CSEScreenFade menuFade = new CSEScreenFade();
		menuFade.SetFadeSpeed(0.033f);
		// The game screen is built only after the menu fade has finished.
		menuFade.SetOnFadeFinish(new SECore.CSEEvent() {
			@Override
			public void Process() {
				ShowGameScreen();
			}
		});
		SECore.AdoptChild(menuFade);
	}

	void ContinueGame()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		ExitGameDialog.FadeOut();
		ExitGameDialog.PopOut();
		ExitGameDialog.FadeBackground(0.5f, 1.0f);
		ExitGameDialog = null;
	}

	void QuitToMenu()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		ExitGameDialog.FadeOut();
		ExitGameDialog.PopOut();
		// The return to the main menu waits until the dialog's closing transition ends.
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

	void ExitClick()
	{
		// Only one exit dialog is built at a time.
		if (!SECore.IsChild(ExitGameDialog))
		{
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
			ExitGameDialog = new CSEDialog(true);
			// The dialog starts at x = -382, one full width off the left edge, and pops in to x =
			// 209.
			ExitGameDialog.SetBounds(-382, 107, 382, 385);
			ExitGameDialog.SetBorder(10.0f, 10.0f);
			ExitGameDialog.SetModal(true);
			ExitGameDialog.SetAutoDelete();
			SECore.AdoptChild(ExitGameDialog);

			CSEImage dialogBack = new CSEImage(CSETexture.Get("graphics/quitscreen.png"));
			dialogBack.SetBounds(0, 0, 382, 385);
			dialogBack.SetShadow(true);

			CSEButton quitToMenu = null;
			// "Quit to menu" is offered only while in a game, meaning the main menu timer is not
			// active.
			if (!SECore.IsChild(MainMenuTimer)) {
				quitToMenu = new CSEButton(CSETexture.Get("graphics/quittomenu.png"));
				quitToMenu.GetImageSet().SetPatternHeight(42.0f);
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
			continueGame.GetImageSet().SetPatternHeight(42.0f);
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
			terminateGame.GetImageSet().SetPatternHeight(42.0f);
			terminateGame.SetNormalID(0);
			terminateGame.SetMouseoverID(0);
			terminateGame.SetMousedownID(1);
			// Unlike the other two buttons, this one has its own disabled frame (2).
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

	CSEImage OptionsBackground = null;
	void OptionsClick()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// Every option is placed over this 800x591 background image.
		OptionsBackground = SECore.CREATE_ORPHAN_GAME_WINDOW("OptionsBackground", new CSEImage(CSETexture.Get("graphics/options.png")));
		OptionsBackground.SetBounds(0, 0, 800, 591);
		OptionsBackground.SetShadow();

		// All six checkboxes share one texture.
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

		MusicVolume = new CSESlider();
		MusicVolume.SetSliderImage(CSETexture.Get("graphics/optionsslider.png"));
		// Both volume sliders range from 0 to 100.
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
		// The dialog starts at y = -591, its own height, so it sits just above the screen. It
		// slides down to y = 5.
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

		// Controls are given their current values before the dialog pops in.
		SetOptionScreenValues();
		OptionsScreen.PopIn();
	}

	CSESlicedDialog CreditsScreen = null;
	CSEDialog StatsScreen = null;
	CSEButton playButton = null;
	CSEButton optionsButton = null;
	CSEButton highScoresButton = null;
	CSEButton helpButton = null;
	CSEButton paytableButton = null;
	CSEButton spinButton = null;
	CSEButton gambleButton = null;
	CSEButton rouletteButton = null;
}
