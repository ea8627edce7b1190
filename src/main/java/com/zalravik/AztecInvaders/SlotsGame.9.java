package com.zalravik.AztecInvaders;

import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRect;
import java.util.Vector;

public class SlotsGame {

	long CurrentFeatureSpins = 0;					// Total feature spins
	
	// Game items
	CSEImage sundisk = null;
	int sundiskLocation;
	Vector<CSEDialog> fallingWildcards;
	Vector<Integer> fallingLocations;
	int wildcardID = 0;

	
	// Game's main elements
	CSEReelSet reelSet = null;						// Reel set
	CSEButton spinButton = null;					// Spin button
	CSEButton gambleButton = null;					// Gamble button
	CSEButton rouletteButton = null;				// Roulette button

	// Fireworks
	CSEFireworks spinFireworks = null;
	CSEFireworks betUpFireworks = null;
	CSEFireworks betDownFireworks = null;
	CSEFireworks gambleFireworks = null;
	CSEFireworks rouletteFireworks = null;
	CSEFireworks autoplayFireworks = null;
	CSEFireworks exitFireworks = null;

	
	// Dialogs
	CSEDialog RouletteDialog = null;
	CSEDialog DoubleUpDialog = null;
	CSEDialog NewHighScoreDialog = null;
	
	// Labels
	CSELabel ScoreLabel = null;						// User's current score
	CSECounter WinningsCounter = null;
	CSEDialog PaytableDialog = null;				// Paytable dialog
	CSELabel FreeGamesLabel = null;
	
	// Timers
	CSETimer GameTimer = null;
	
	// Controller data
	int CurrentPlayerID = 0;						// Current player ID
	/**
	 * Per-player arrays hold ten slots, so CurrentPlayerID must stay in 0–9.
	 */
	float[] Score = {1000,1000,1000,1000,1000,1000,1000,1000,1000,1000};		// Current player score
	float[] BankBalance = {-1000,-1000,-1000,-1000,-1000,-1000,-1000,-1000,-1000,-1000};
	boolean[] ultraFastMode = FULL_FALSE();		// Ultra fast mode
	boolean[] playGeneralSounds = FULL_TRUE();	// Play general sounds
	int[] reelCount = {5,5,5,5,5,5,5,5,5,5};	// Number of reels currently played
	
	
	float[] SessionSpendings = FULL_ZERO();		// Current session spendings
	float[] SessionWins = FULL_ZERO();			// Current session wins
	long[] GamesPlayed = FULL_ZERO_LONG();		// Games played by user
	long[] LastFeatureSpins = FULL_ZERO_LONG();	// Spins since last feature
	
	float[] BetAmount = FULL_ZERO();			// Betting amount for the current game
	boolean AutoClick = false;					// Automatic spin
	long AutoClickStart = 0;					// Time at which autospin may start
	boolean ActivateFeature = false;
	boolean ActivateFlowerFeature = false;
	boolean FeatureActive = false;
	boolean CanEnable = false;
	int FeatureStep = 0;
	int ExtraWildcards = 0;
	boolean FullRandomize = false;
	float RemainingSpins = 0;
	int XochiSpins = 0;
	int TargetSpins = -1;

	int pyramidsFound = 0;						// Number of pyramids found
		
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0);		// Total winnings so far
	float WinMultiplier = 1.0f;					// Multiplier for wins
	
	int validPaylineCount = 0;					// Valid payline count

	String[] WinMusic = new String[4];			// Music for winning screen
	
	// Buttons
	CSEImage[] PaylineButtons;					// Payline buttons
	
	
	// Methods
	// Main methods
	void SpinClick()
	{
		// Check if in gamble mode
		if (DoubleUpDialog.IsEnabled() || RouletteDialog.IsEnabled())
		{
			// Autospin is held off for 1000 ms while a gamble dialog is open.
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
			spinButton.SetActive(false);
			return;
		}
		
		// Close the new high score dialog if still shown
		if (SECore.IsChild(NewHighScoreDialog))
		{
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
		for (int i = 0; i < 4; i++)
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
			FreeGamesLabel.SetCaption("");
			WinningsCounter.SetCurrentValue(0);
			// Winnings from the previous spin are credited to the score only when the next
			// non-feature spin starts. During the feature they keep accumulating.
			Score[CurrentPlayerID] += Winnings.value;			
			SessionWins[CurrentPlayerID] += Winnings.value;
			Winnings.value = 0;
		}
		else
		{
			WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
			// From step 4 on, the counter is updated but no spin is used and the reels do not
			// move.
			if (FeatureStep >= 4)
				return;
			// Decremented before the label is set, so the label shows the spins left after this
			// one.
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
			reelSet.Stop();
			reelSet.TerminateAnimations();
		}
		
		// Reduce the score by the betting amount
		if (!FeatureActive)
		{
			Score[CurrentPlayerID] -= BetAmount[CurrentPlayerID];
			// Borrowing happens at most once per spin and adds ten bets. For example, a bet of 5
			// on a score of 3 gives -2, then 48, and the bank balance drops by 50.
			if (Score[CurrentPlayerID] <= 0)
			{
				SESound.PlaySoundFX("sounds/borrowcash.ogg");
				Score[CurrentPlayerID] += BetAmount[CurrentPlayerID]*10;
				BankBalance[CurrentPlayerID] -= BetAmount[CurrentPlayerID]*10;
			}

			SessionSpendings[CurrentPlayerID] += BetAmount[CurrentPlayerID];			
			// Saved after the bet is taken and before the spin result is known.
			SaveGameData(false, false);
			ScoreLabel.SetCaption(Score[CurrentPlayerID]);
		}
		
		// Delete all overlays
		reelSet.DeleteAllOverlays();
		
		// Store visible wildcards permanently during the third feature step
		if (FeatureActive && FeatureStep == 3)
		{
			// Wildcards visible now must be stored before the reels are randomized again, or they
			// would be lost.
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
			// In feature step 2, every cell other than symbol 11 becomes 14 across the full reel
			// height, after randomizing.
			for (int i = 0; i < reelSet.GetReelCount(); i++)
				for (int j = 0; j < reelSet.GetReelHeight(); j++)
					if (reelSet.GetSymbolID(i, j) != 11)
						reelSet.SetReelItem(i, j, 14);
		}
		
		// Create extra wildcards, if necessary
		if (FeatureStep == 3)
		{
			// Grows by one on every spin of feature step 3, so each later spin seeds more
			// wildcards.
			ExtraWildcards++;
			for (int i = 0; i < reelSet.GetReelCount(); i++)
				for (int j = 0; j < ExtraWildcards; j++)
					reelSet.SetReelItem(i, reelSet.GetVisibleSymbols()+(int)SECore.RANDOM(reelSet.GetReelHeight()-reelSet.GetVisibleSymbols()), 8);
		}
		
		// Spin the reels and set their status
		for (int i = 0; i < reelSet.GetReelCount(); i++)
			reelSet.Spin(i, i*9+18);
	
		// Stop payline buttons flashing
		for (int i = 0; i < reelSet.GetPaylineCount(); i++)
			PaylineButtons[i].SetFlashing(false);
		// Enable highlighting
		reelSet.FullHighlight();
		
		// Reset winning variables
		pyramidsFound = 0;
		AutoClick = false;
		validPaylineCount = 0;
		
		// Add a game being played
		GamesPlayed[CurrentPlayerID]++;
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
	
	boolean GetSymbolPayout(int symbolID, int apparitions, SECore.FloatPtr winnings, boolean divide)
	{
		float betAmount = BetAmount[CurrentPlayerID];
		if (divide)
			betAmount /= reelSet.GetPaylineCount();
		// Needs apparitions of at least 1. For example, a bet of 20 over 20 paylines with a table
		// value of 50 and a multiplier of 1 pays 50.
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
		if (FeatureActive && FeatureStep == 2)
		{
			// In play the bet is not divided by the payline count, so this symbol pays on the
			// total bet. In feature step 2 the payout is capped at the 5-symbol value and doubled
			// per extra symbol, so 7 symbols pay the 5-symbol value times 4.
			GetSymbolPayout(5, Math.min(5, apparitions), winnings, PaytableDialog.IsEnabled());
			for (int i = 5; i < apparitions; i++)
				winnings.value *= 2;
		}
		else
			GetSymbolPayout(5, apparitions, winnings, PaytableDialog.IsEnabled());
		return winnings.value > 0;
	}

	boolean Symbol6FeatureCallback(int apparitions, SECore.FloatPtr winnings)
	{
		if (PaytableDialog.IsEnabled())
		{
			// With the paytable open, this only reports whether the threshold is met: 4 symbols on
			// 7 reels, 3 otherwise.
			if (apparitions >= ((reelCount[CurrentPlayerID] == 7) ? 4 : 3))
				return true;
			return false;
		}
		
		if (apparitions >= ((reelCount[CurrentPlayerID] == 7) ? 4 : 3))
		{
			if (FeatureActive)
			{
				// A retrigger adds 2 spins per symbol in step 1 and 1 per symbol otherwise. The
				// result goes to TargetSpins only, so the label still shows the current count.
				if (FeatureStep == 1)
					TargetSpins = (int)RemainingSpins+2*apparitions;
				else TargetSpins = (int)RemainingSpins+1*apparitions;			
				if (FeatureStep == 1)
					FreeGamesLabel.SetCaption(""+(int)RemainingSpins+" "+SECore.GET_STRING("freeGames"));
				else
					FreeGamesLabel.SetCaption(""+(int)RemainingSpins+" "+SECore.GET_STRING("xochiGames"));
				return false;
			}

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
		if (FeatureActive && FeatureStep == 2)
			return false;
		return GetSymbolPayout(11, apparitions, winnings);
	}
	
	boolean FlowerFeatureCallback(int apparitions, SECore.FloatPtr winnings)
	{
		// Flower feature needs 5 symbols on 7 reels and 4 otherwise, and only during feature step
		// 1.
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
	
	void SetFallingWildcard()
	{
		// Landing row 0 maps to reel item row GetVisibleSymbols()-1, so the row index written to
		// the reel is mirrored from the row the dialog lands on.
		reelSet.SetReelItem(wildcardID, reelSet.GetVisibleSymbols()-fallingLocations.get(wildcardID)-1, 8);
		CSEDialog dialog = fallingWildcards.get(wildcardID);
		SECore.DestroyGameWindow(dialog);
		wildcardID++;
		
		// Wins are checked only once the last wildcard has landed. This relies on exactly one
		// falling wildcard per reel, each firing its transition end once.
		if (wildcardID == reelSet.GetReelCount())
		{
			mActivateTheGameTimer();
			reelSet.CheckValidPaylines();
			PaylineCheck();
		}		
	}
	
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
		// Reset so the transition callbacks index from reel 0 again.
		wildcardID = 0;
		
		// Go through all reels
		CSETexture image = CSETexture.Get("graphics/wildcard.jpg");
		for (int i = 0; i < reelSet.GetReelCount(); i++)
		{
			// Add new wildcard
			CSEDialog wildcard = new CSEDialog(true);
			SECore.AdoptChild(wildcard);
			CSEImage back = new CSEImage(image, 68, 64, false);
			wildcard.AdoptChild(back);
			back.SetBounds(4, 0, (int)reelSet.GetSymbolWidth()-8, (int)reelSet.GetSymbolHeight());
			int location = (int)SECore.RANDOM(reelSet.GetVisibleSymbols());
			// Each wildcard starts above its landing row by (visible rows + reel index) symbol
			// heights, so the fall length does not depend on the chosen row. Reel i falls i extra
			// symbol heights and lands after reel i-1.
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
	
	void MinimizeSundisk()
	{
		// Shrinks the sundisk into the cell on reel 2 at row sundiskLocation. The falling
		// wildcards start only after this ends.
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
	
	void CheckNewWins()
	{
		// Delete sundisk
		SECore.DestroyGameWindow(sundisk);sundisk = null;
		
		// Check for wins
		mActivateTheGameTimer();
		reelSet.CheckValidPaylines();
		PaylineCheck();
	}
	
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
				// Symbols 4, 6, 7, 8, 9 and 10 become wildcard 8. Symbol 5, IDs 0 to 3 and IDs
				// from 11 up stay unchanged.
				if (id > 3 && id < 11 && id != 5)
					reelSet.SetReelItem(i, j, 8);
			}
	}
	
}
