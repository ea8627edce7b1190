package com.zalravik.AztecInvaders;

import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSESlider;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TRect;

public class SlotsGame {
	CSEReelSet reelSet = null;

	CSEImage ButtonsImage = null;

	// Dialogs
	CSESlicedDialog RulesDialog = null;
	CSEDialog OptionsScreen = null;

	CSELabel BetLabel = null;
	CSELabel ScoreLabel = null;
	CSECounter WinningsCounter = null;
	CSELabel FreeGamesLabel = null;
	CSETimer GameTimer = null;
	CSETimer MainMenuTimer = null;
	CSESlider MusicVolume = null;
	CSESlider SoundVolume = null;
	CSEButton CountWins = null;
	CSECheckBox LowPayout = null;
	CSECheckBox MediumPayout = null;
	CSECheckBox DreamPayout = null;
	CSECheckBox WinCounterOn = null;
	CSECheckBox Play5Reel = null;
	CSECheckBox Play6Reel = null;

	// Player数值部分
	int CurrentPlayerID = 0;
	/**
	 * Each per-player array holds ten entries, so CurrentPlayerID must stay within 0 to 9.
	 */
	float[] Score = { 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000,
			1000 };
	/**
	 * Every player starts with 1000 credits that are booked here as a 1000 debt, so Score plus
	 * BankBalance begins at zero.
	 */
	float[] BankBalance = { -1000, -1000, -1000, -1000, -1000, -1000, -1000,
			-1000, -1000, -1000 };

	boolean[] winCounterOn = FULL_TRUE();
	int[] reelCount = { 5, 5, 5, 5, 5, 5, 5, 5, 5, 5 };
	int[] soundVolume = { 75, 75, 75, 75, 75, 75, 75, 75, 75, 75 };
	int[] musicVolume = { 55, 55, 55, 55, 55, 55, 55, 55, 55, 55 };
	float[] BetAmount = FULL_ZERO();
	boolean FeatureActive = false;


	// Button declaration
	CSEButton spinButton = null;
	CSEButton betUpButton = null;
	CSEButton betDownButton = null;
	CSEButton gambleButton = null;
	CSEButton rouletteButton = null;
	CSEButton autoplayButton = null;
	CSEButton quitButton = null;

	CSEButton bankButton = null;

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

		// The handlers bound above stay in place for any bet not listed here, which matches the
		// bet-1 row in UpdatePayoutSettings. The casts truncate, so a bet of 20.5 picks the 20
		// pair. Keep this table identical to the one in UpdatePayoutSettings.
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

		// 500 is the highest bet with a handler pair, so stepping up stops there.
		if (BetAmount[CurrentPlayerID] < 500) {
			betUpButton.SetActive();
		} else {
			betUpButton.SetActive(false);
		}

		// Stepping down stops at a bet of 1.
		if (BetAmount[CurrentPlayerID] > 1) {
			betDownButton.SetActive();
		} else {
			betDownButton.SetActive(false);
		}

		// WinningsCounter click
		CountWins = SECore.CREATE_ORPHAN_GAME_WINDOW("CountWins", new CSEButton());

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

		// reelSet must be assigned before this runs, because the field starts as null.
		reelSet.Enable();
		reelSet.BringToFront();
	}

	// 关闭游戏规则页面
	void HideGameRules() {
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		RulesDialog.PopOut();
	}

	// 显示游戏规则页面
	void HelpClick() {
		// A second help request is ignored while the dialog is still attached to the core.
		if (SECore.IsChild(RulesDialog))
			return;

		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// A fresh dialog is built every time the rules are opened.
		RulesDialog = new CSESlicedDialog();
		RulesDialog.SetBecomeOpaque(true);

		CSEImage rulesBackground = new CSEImage(
				CSETexture.Get("graphics/rules.jpg"));
		rulesBackground.SetBounds(0, 0, 800, 600);

		// Area on the rules image that closes the dialog
		TRect hotspot = new TRect(358, 535, 486, 566);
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

	// 所有Button和一些label的调用域
	void InitializeGameMenu() {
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
		// 下注额的数字
		SECore.AdoptChild(BetLabel);
		// 赢的钱的数字
		SECore.AdoptChild(WinningsCounter);
		SECore.AdoptChild(ScoreLabel);
		SECore.AdoptChild(FreeGamesLabel);
		GameTimer = new CSETimer();
		GameTimer.SetOnTickEvent(new SECore.CSEEvent() {
			@Override
			public void Process() {
				GameTimerTick();
			}
		});
		SECore.AdoptChild(GameTimer);
	}

	// 关闭Option选项页面
	void HideOptionsScreen() {
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// Settings are saved before the screen closes. The field is then cleared so it no longer
		// points at the closed screen.
		SaveGameData(false, true);

		OptionsScreen.PopOut();
		OptionsScreen = null;
	}

	void WinCounterOnClick() {
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		winCounterOn[CurrentPlayerID] = WinCounterOn.GetChecked();
	}

	void Play5ReelClick() {
		// The reel count cannot change while the reel set is enabled and spinning.
		if (reelSet.IsEnabled() && reelSet.Running())
			return;
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		if (Play5Reel.GetChecked()) {
			Set5Reels();
			reelCount[CurrentPlayerID] = 5;
			Play6Reel.SetChecked(false);
		} else {
			// Unchecking one reel box checks the other and runs its handler, so exactly one of the
			// two stays selected. The recursion ends because the other box is checked before the
			// call.
			Play6Reel.SetChecked(true);
			Play6ReelClick();
		}
	}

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

	// 将赢的钱放进银行
	void BankMyWinsClick() {
		// Moves the whole score into the bank, then lends back ten times the current bet, so the
		// sum of score and balance does not change. Example: score 1500, balance -1000 and bet 20
		// give a balance of 500, then a score of 200 and a balance of 300.
		BankBalance[CurrentPlayerID] += Score[CurrentPlayerID];

		Score[CurrentPlayerID] = 10 * BetAmount[CurrentPlayerID];
		BankBalance[CurrentPlayerID] -= Score[CurrentPlayerID];

		// The label is updated only while the main menu timer is not attached.
		if (!SECore.IsChild(MainMenuTimer))
			ScoreLabel.SetCaption(Score[CurrentPlayerID]);

		SESound.PlaySoundFX("sounds/buttonpress.ogg");

		SESound.PlaySoundFX("sounds/borrowcash.ogg");
	}

	void InstaCountWins() {
		// Skips the count-up by jumping the counter straight to its target.
		WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
	}

	void MusicVolumeOnClick() {
		musicVolume[CurrentPlayerID] = MusicVolume.GetPosition();
		SESound.SetMusicVolume(musicVolume[CurrentPlayerID]);

		// Positions below 5 turn music off entirely. When music comes back on, the track for the
		// current state is restarted. The feature track is started last, so it wins if both
		// conditions hold.
		if (musicVolume[CurrentPlayerID] < 5) {
			SESound.EnableMusic(false);
		} else {
			SESound.EnableMusic(true);
			if (SECore.IsChild(MainMenuTimer))
				SESound.PlayMusic("music/menumusic.ogg");
			if (FeatureActive)
				SESound.PlayMusic("music/featuremusic.ogg");
		}
	}

	void SoundVolumeOnClick() {
		soundVolume[CurrentPlayerID] = SoundVolume.GetPosition();
		SESound.SetSoundVolume(soundVolume[CurrentPlayerID]);

		// Positions below 5 switch sound effects off.
		if (soundVolume[CurrentPlayerID] < 5) {
			SESound.EnableSounds(false);
		} else {
			SESound.EnableSounds(true);
		}
	}

	void UpdatePayoutSettings() {
		// The bet is clamped to the new pay level's maximum even on the main menu. The handlers
		// and reel limits below are refreshed only when the main menu timer is not attached.
		BetAmount[CurrentPlayerID] = Math.min(BetAmount[CurrentPlayerID],
				ItemSize.MaxBet[ItemSize.PayLevel]);

		if (SECore.IsChild(MainMenuTimer))
			return;

		// Same bet-to-handler table as in LoadGameScreen, with the bet-1 row added; keep both in
		// step.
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

		// The symbol limits are read from ItemSize tables indexed by PayLevel, so PayLevel must be
		// 0, 1 or 2.
		if (!FeatureActive) {
			reelSet.SetSymbolMaxShows(5,
					ItemSize.MaxScatters[ItemSize.PayLevel]);
			reelSet.SetSymbolMaxShows(
					8, ItemSize.MaxWildcards[ItemSize.PayLevel]);
		} else { // We're playing a feature, need to update differently.
			reelSet.SetSymbolMaxShows(11,
					ItemSize.MaxFlowers[ItemSize.PayLevel]);
			// With six reels, symbol 11 also gets a zero limit through the three-argument form.
			if (reelSet.GetReelCount() == 6)
				reelSet.SetSymbolMaxShows(
						11, 5, 0);
			reelSet.SetSymbolMaxShows(
					12, 2, ItemSize.MaxCoins[ItemSize.PayLevel]);
		}
	}

	void LowPayoutOnClick() {
		// PayLevel indexes the ItemSize payout tables. Each handler leaves only its own box
		// checked.
		ItemSize.PayLevel = 0;
		LowPayout.SetChecked(true);
		MediumPayout.SetChecked(false);
		DreamPayout.SetChecked(false);

		UpdatePayoutSettings();
	}

	// 改变payout的值
	void MediumPayoutOnClick() {
		ItemSize.PayLevel = 1;
		LowPayout.SetChecked(false);
		MediumPayout.SetChecked(true);
		DreamPayout.SetChecked(false);

		UpdatePayoutSettings();
	}

	void DreamPayoutOnClick() {
		ItemSize.PayLevel = 2;
		LowPayout.SetChecked(false);
		MediumPayout.SetChecked(false);
		DreamPayout.SetChecked(true);

		UpdatePayoutSettings();
	}

	void SetOptionScreenValues() {
		WinCounterOn.SetChecked(winCounterOn[CurrentPlayerID]);
		Play5Reel.SetChecked(reelCount[CurrentPlayerID] == 5);
		Play6Reel.SetChecked(reelCount[CurrentPlayerID] == 6);
		// The reel count is locked while a feature is active.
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
		// Any PayLevel outside 0 to 2 leaves all three boxes unchecked.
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

}
