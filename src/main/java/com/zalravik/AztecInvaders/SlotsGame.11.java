package com.zalravik.AztecInvaders;

import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEDouble;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TXmlNode;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class SlotsGame {
	/**
	 * Single instance used by the static event classes below; it must be set before any of them is
	 * processed.
	 */
	static SlotsGame m = null;
	CSEReelSet reelSet = null;
	CSEButton spinButton = null;
	CSEButton betUpButton = null;
	CSEButton betDownButton = null;
	CSEButton autoplayButton = null;
	CSESlicedDialog SlicedDialog = null;
	CSEDialog RouletteDialog = null;
	CSEDialog DoubleUpDialog = null;
	CSEDialog OptionsScreen = null;
	CSECounter WinningsCounter = null;
	CSEDouble DoubleUp = null;
	CSERealRoulette Roulette = null;
	CSELabel FreeGamesLabel = null;
	CSETimer GameTimer = null;
	CSECheckBox Play5Reel = null;
	CSECheckBox Play6Reel = null;
	int CurrentPlayerID = 0;
	/**
	 * Ten player slots, indexed by CurrentPlayerID.
	 */
	float[] Score = {1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};
	float[] BankBalance = {-1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000};
	int[] reelCount = {5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
	long[] FeaturesPlayed = FULL_ZERO_LONG();
	long[] AverageFeatureSpins = FULL_ZERO_LONG();
	float[] BetAmount = FULL_ZERO();
	boolean AutoPlay = false;
	boolean FeatureActive = false;
	int FeatureStep = 0;
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0);
	float WinMultiplier = 1;
	int Rank = 10;
	float[] PlayerHighScores = new float[10];
	int ValidScores = 0;
	int[] validPaylines = null;
	int validPaylineCount = 0;
	int currentPayline = 0;
	String[][] CreditsNames = null;
	int[] NamesCount = null;
	int[] NamesCapacity = null;
	int CategoryCount = 0;
	int CategoryCapacity = 0;
	long featureStarted = 0;
	CSETexture particleGraphic;
	int CurrentReelMode = 0;
	byte[] Paylines;
	CSEImage[] PaylineButtons;
	boolean AutoplayWasDown;
	long CurrentFeatureSpins;
	
	void SaveHighScores() {
		TXmlNode highscores = new TXmlNode();
		for (int i = 0; i < 10; ++i) {
			TXmlNode child = highscores.CreateChild("playerScore");
			child.SetAttribute("score", String.valueOf(Score[i]));
			child.SetAttribute("bank", String.valueOf(BankBalance[i]));
		}
		for (int i = 0; i < ValidScores; ++i) {
			TXmlNode child = highscores.CreateChild("highScore");
			child.SetAttribute("value", String.valueOf(PlayerHighScores[i]));
		}
		try {
			// Mode 0 is the private mode, and the file is rewritten each time. Any failure is
			// ignored and play goes on unsaved.
			FileOutputStream fos = AppView.GetInstance().getContext().openFileOutput("ascores.xml", 0);
			PrintWriter f = new PrintWriter(fos);
			f.write(highscores.AsString());
			f.close();
			fos.close();
		} catch (Exception ex) {
		}
	}

	void UpdateHighScores() {
		if (Winnings.value > 0) {
			// PlayerHighScores is kept in descending order, so the first entry beaten is where the
			// current winnings belong.
			for (int i = 0; i < 10; ++i) {
				if (Winnings.value > PlayerHighScores[i]) {
					// Rank is the slot already holding this session's score, and 10 means none
					// yet. Beating that same slot updates it in place; any other slot inserts a
					// new entry.
					if (i != Rank) {
						// Shifts the lower entries down one place; the tenth entry falls off.
						// Example: ValidScores 3, insert at 1 moves [2] to [3] and [1] to [2].
						for (int j = Math.min(9, ValidScores); j > i; --j) {
							PlayerHighScores[j] = PlayerHighScores[j - 1];
						}
						PlayerHighScores[i] = Winnings.value;
						// A score only moves up the table as winnings grow, so Rank only ever
						// decreases.
						if (i < Rank) Rank = i;
						ValidScores = Math.max(i + 1, ValidScores);
					} else {
						PlayerHighScores[Rank] = Winnings.value;
					}
					break;
				}
			}
			// Saves whenever winnings are positive, even if the table did not change.
			SaveGameData(true, false);
		}
	}

	void Set2DMode() {
		CurrentReelMode = 1;
		reelSet.SetMaxBend(0);
		reelSet.SetMinSize(1);
		reelSet.SetBorderSize();
		reelSet.SetBoundsRect(ItemSize.ReelsetRect.x1, ItemSize.ReelsetRect.y1, ItemSize.ReelsetRect.x2, ItemSize.ReelsetRect.y2);
		reelSet.SetReelMask(null);
		reelSet.SetSymbolDetail(1);
	}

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

	public static class PlayNextSoundPart extends SECore.CSEEvent {
		public void Process() {
			m.mPlayNextSoundPart();
		}
	}

	public static class ActivateTheGameTimer extends SECore.CSEEvent {
		public void Process() {
			m.mActivateTheGameTimer();
		}
	}

	void DisableRoulette() {
		CSETileDialog tileDialog = new CSETileDialog();
		SECore.AdoptChild(tileDialog);
		RouletteDialog.SetModal(false);
		RouletteDialog.SetOpaque(false);
		tileDialog.SetNumberOfTiles(20, 15);
		tileDialog.SetTileDirection(CSETileDialog.TileDirection.forValue((int)(SECore.RANDOM(8))));
		tileDialog.AdoptChild(RouletteDialog);
		// The gambles are unloaded only after the tile pop-out finishes, so the dialog stays on
		// screen during the animation.
		tileDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
			public void Process() {
				SlotsGame.this.UnloadGambles();
			}
		});
		tileDialog.PopOut();
		// The counter is brought up to date with whatever the roulette left in Winnings.
		WinningsCounter.SetCurrentValue(Winnings.value);
	}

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

	void GenerateSandstorm() {
		CSEFireworks sandstormEffect = new CSEFireworks();
		SECore.AdoptChild(sandstormEffect);
		TVec2 stormOrigin = new TVec2(-200, 300);
		sandstormEffect.GenerateSandStorm(stormOrigin, CSETexture.Get("graphics/sandstorm.png")).SetLifetime(10000.0f);
	}
	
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
	void FeatureScreenClick() {
		if (validPaylineCount > 0) {
			validPaylineCount = 0;
			PaylineButtons[Paylines[currentPayline]].SetFlashing(false);
		}
		featureStarted = 0;
	}
	void DeactivateFeature() {
		SESound.StopAllMusic();
		// Running mean of spins per feature. FeaturesPlayed must already count the feature just
		// ended, so it is at least 1. Example: old mean 10, third feature, 16 spins gives (10*2 +
		// 16) / 3 = 12, with long division dropping any remainder.
		AverageFeatureSpins[CurrentPlayerID] = (AverageFeatureSpins[CurrentPlayerID] * (FeaturesPlayed[CurrentPlayerID] - 1) + CurrentFeatureSpins) / FeaturesPlayed[CurrentPlayerID];
		WinMultiplier = 1;
		if (reelSet.GetReelCount() == 5) {
			for (int i = 0; i < reelSet.GetPaylineCount(); ++i) {
				reelSet.SetPaylineOrder(i, CSEReelSet.PaylineOrder.Payline_LeftToRight);
			}
		}
		// Removes symbols added during the feature, keeping the base set of 12, then restores
		// symbol 11's normal callback.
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
		// Autoplay goes back to its state from before the feature.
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
	void EnableButtons() {
		spinButton.SetActive();
		// Bets stay between 1 and 500; each button is enabled only while its direction has room.
		if (BetAmount[CurrentPlayerID] < 500) {
			betUpButton.SetActive();
		}
		if (BetAmount[CurrentPlayerID] > 1) {
			betDownButton.SetActive();
		}
	}
	void Set5Reels() {
		// The reel count changes only while the reels are stopped and no feature is running.
		// Flashing is cleared before validPaylines is dropped, since it indexes into that array.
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
	 * Sorts one category's names in place over start..end inclusive. The flag flips on each swap,
	 * so the fixed element alternates between the p and q ends and settles at p.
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
	void LoadCreditsNames(String fileName) {
		CategoryCount = 0;
		NamesCount = null;
		TXmlNode root = new TXmlNode();
		root.ParseFile("credits.xml");
		if (root.HasChildren()) {
			TXmlNode categories = root.GetChild("Categories");
			if (categories != null) {
				categories.ResetChildren();
				for (;;) {
					TXmlNode category = categories.GetNextChild();
					if (category == null) {
						break;
					}
					if (category.GetName() == "Category") {
						// Category arrays grow 4 at a time; only the first CategoryCount entries
						// are copied across.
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
								nc = null;
								nca = null;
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
								// A category is counted only once all of its items have been read.
								++CategoryCount;
								break;
							}
							if (item.GetName() == "item") {
								String Name = item.GetAttribute("name");
								// Each category's name array grows 8 at a time.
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
					// Starts at 1 because index 0 holds the category title, which must stay first.
					QuickSort(i, 1, NamesCount[i] - 1);
				}
			}
		}
	}
}
