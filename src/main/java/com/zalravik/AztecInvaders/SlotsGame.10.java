package com.zalravik.AztecInvaders;

import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TXmlNode;

/**
 * Slots game: payline checking and updating, fireworks and explosions,
 * the high score display and loading, and pausing.
 */
public class SlotsGame {
	//Game view elements
	CSEImage sundisk;
	int sundiskLocation;
	CSEReelSet reelSet = null;
	CSEImage background = null;
	CSEButton gambleButton = null;
	CSEButton rouletteButton = null;
	CSECounter WinningsCounter = null;
	CSEDialog PauseDialog = null;
	CSETimer GameTimer = null;
	CSEImage[] PaylineButtons;
	
	//Per player state
	int CurrentPlayerID = 0;
	float[] Score = {1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F};
	float[] BankBalance = {-1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F,
			-1000.0F};
	boolean[] playGeneralSounds = FULL_TRUE();
	boolean[] winCounterOn = FULL_TRUE();
	float[] LargestWin = FULL_ZERO();
	float[] LargestFeatureWin = FULL_ZERO();
	
	//Feature state
	boolean ActivateFeature = false;
	boolean FeatureActive = false;
	boolean CanEnable = false;
	int FeatureStep = 0;
	float RemainingSpins = 0.0F;
	
	//Number of Xochi symbols stored as permanent symbols
	int XochiSpins = 0;
	
	//The player's current winnings
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0F);
	
	//Keeps track of the player's current high score
	int Rank = 10;
	/**
	 * Zero-filled until LoadHighScore or HighScoreSliceLand fills it.
	 */
	float PlayerHighScores[] = new float[10];
	int ValidScores = 0;
	
	//Paylines that are currently awarding a prize						  	  
    int[] validPaylines = null;
    int validPaylineCount = 0;
	
	int currentPayline = 0;
	long paylineFlashTime = 0L;
		
	//Music played on a win
	String[] WinMusic = new String[4];
	
	//Display used to show the user's high scores
	CSEFont VerdanaMed;
	CSESlicedDialog HighScores = null;
	CSEImage HighScoresBack = null;
	CSEEmitter revealerEmitter = null;
	CSEFireworks scoreRevealer = null;
	CSELabel[] ScoreLabels = new CSELabel[10];	
	
	//Fireworks textures
	CSETexture sparksGraphic, particleGraphic, starGraphic;
	/**
	 * Longest emitter lifetime from the most recent Explode call.
	 */
	float maxExplosionLifetime;
		
	void PaylineCheck()
	{
		//Check if the player is wanting to enable a promotion
		if(FeatureActive && FeatureStep < 4)
		{
			int sundiskIndex = -1;
			for(int i = 0; i < reelSet.GetVisibleSymbols(); ++i)
			{
				// Only the first symbol 12 on this reel is turned into 13. The break ignores any
				// others.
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
				// Flips the symbol index into a screen row. With 3 visible symbols, index 0 gives
				// row 2 and index 2 gives row 0.
				sundiskLocation = reelSet.GetVisibleSymbols() - sundiskIndex - 1;
				// The reel at index 2, inset 4 pixels on each side (x + 4, width - 8).
				sundisk.SetBounds(reelSet.GetWindowPos().x + (int)reelSet.GetSymbolWidth()*2+4, reelSet.GetWindowPos().y+sundiskLocation*(int)reelSet.GetSymbolHeight(), (int)reelSet.GetSymbolWidth()-8, (int)reelSet.GetSymbolHeight());
				
				//Animate transition from small icon to becoming the Sundisk
				sundisk.SetScaling(
						new TRect(reelSet.GetWindowPos().x+2*reelSet.GetSymbolWidth()+4, reelSet.GetWindowPos().y+sundiskLocation*(int)reelSet.GetSymbolHeight(), reelSet.GetSymbolWidth()-8, reelSet.GetSymbolHeight()),
						new TRect(-166, -268, 1132, 1136), 50);
				
				// Only a sundisk at symbol index 1 goes on to SetSundiskWildcards. Any other row
				// only minimizes once the scaling ends.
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
				
				// Leaving here skips all payline evaluation for this spin: winnings, counters,
				// gamble buttons and high scores stay untouched.
				return;
			}
			else if(FeatureStep == 2)
			{
				// Reset before counting so the total reflects only the symbols with ID 11 on
				// screen now. This runs only at step 2 when no sundisk appeared.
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
			// Pay 20 on a line with any number of wildcards adds 100; with none it adds 20. One
			// wildcard and five give the same multiplier.
			CurrentWinnings += Info.PayAmount*((Info.Wildcards > 0 ? 1 : 0)*4+1);	//Paylines containing wildcards pay five times
			if(Info.PayAmount > 0f)
			{
				// Needs PaylineUpdater to have sized validPaylines first. It holds one slot per
				// payline, so the count can never overrun it.
				validPaylines[validPaylineCount] = p;
				++validPaylineCount;
			}
		}
		
		//Add the payout of symbol 5
		CurrentWinnings += reelSet.GetSymbolPayInfo(5);
		
		if(FeatureActive)
		{
			// During the feature, winnings accumulate across spins, so LargestFeatureWin tracks
			// the running total. Outside it, each spin replaces the value.
			Winnings.value += CurrentWinnings;
			LargestFeatureWin[CurrentPlayerID] = Math.max(LargestFeatureWin[CurrentPlayerID], Winnings.value);
		}
		else
		{
			Winnings.value = CurrentWinnings;
			LargestWin[CurrentPlayerID] = Math.max(LargestWin[CurrentPlayerID], Winnings.value);
		}
		
		// The counter either animates toward the value or jumps straight to it, per player
		// setting.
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
			// Marks when the first payline started flashing, so cycling through validPaylines
			// begins at index 0.
			paylineFlashTime = TPlatform.GetInstance().Timer();
			currentPayline = 0;
			reelSet.AnimatePayline(validPaylines[0]);
			// PaylineButtons is indexed by payline number, so it needs an entry for every added
			// payline.
			PaylineButtons[validPaylines[0]].SetFlashing(true);
		}
		
		if(!FeatureActive)
		{
			//Large win that beats the best high score
			if(Winnings.value > 100000 && Winnings.value > PlayerHighScores[0] && !ActivateFeature)
			{
				TriggerNewHighscoreDialog();
			}
		
			// Index 9 is the lowest entry kept. Entries that were never loaded are 0, so with
			// fewer than ten scores even a zero win reaches UpdateHighScores.
			if(Winnings.value >= PlayerHighScores[9])
			{
				//Check if this will place as a top score
				UpdateHighScores();
			}
			
			//Play the winning styled sounds!
			if(Winnings.value != 0) SESound.PlayMusic(WinMusic[(int)SECore.RANDOM(4.0F)]);
		}
	}

	/**
	 * Position p sits on reel (p - 1) % reel count, row (p - 1) / reel count. With five reels, 8
	 * is reel 2, row 1. The second argument is the number of positions that follow.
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
		if(validPaylines != null) validPaylines = null;
	    // Sized after the paylines are added. A reel count other than 5 or 6 adds none, and the
	    // array matches whatever count already exists.
	    validPaylines = new int[reelSet.GetPaylineCount()];
	}
	
	//Displays explosions (in front of main window)
	void Explode(int negativeRandomness)
	{
		// A zero count does nothing and keeps the previous maxExplosionLifetime. Otherwise the
		// field ends up holding the longest emitter lifetime of this volley.
		if(negativeRandomness != 0)	//Explode
		{
			maxExplosionLifetime = 0;
			
			CSEFireworks fireworks = new CSEFireworks();
			SECore.AdoptChild(fireworks);
			for(int i = 0; i < negativeRandomness; ++i)
			{
				TVec2 position = new TVec2();
				// Bursts start at a random x along the 800-wide bottom edge, y 600.
				position.x = SECore.RANDOM(800.0F);
				position.y = 600.0F;
				
				SESound.PlaySoundFX("sounds/fireworks_start.ogg");
				CSEEmitter source = fireworks.GenerateFireworks(position, starGraphic, particleGraphic, starGraphic, sparksGraphic, "sounds/fireworks_end.ogg");
				maxExplosionLifetime = Math.max(maxExplosionLifetime, source.GetLifetime());
			}
		}
	}
	
	//Displays explosions (in back of main window)
	void ExplodeInBack(int negativeRandomness)
	{
		for(int i = 0; i < negativeRandomness; ++i)
		{
			// Each burst gets its own fireworks object placed at the background's depth. No sounds
			// play and no lifetime is tracked.
			CSEFireworks fireworks = new CSEFireworks();
			SECore.AdoptChild(fireworks);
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
		// The trajectory step indexes ScoreLabels, so the path must have exactly 10 steps (0 to
		// 9), matching the 10 passed to GenerateFire.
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
				ScoreLabels[i] = new CSELabel("");
				// Rows step 39.5 pixels, truncated: i = 1 gives y 159, i = 9 gives y 475.
				ScoreLabels[i].SetBounds(150, 120 + (int)(39.5*i), 800, 50);
				ScoreLabels[i].SetAlignment(CSEFont.Text_AlignLeft);
				
				ScoreLabels[i].SetFont(VerdanaMed, 30);
				
				//Scores not loaded are shown as zero
				if(i >= ValidScores) PlayerHighScores[i] = 0.0f;
				
				ScoreLabels[i].SetCaption("HIGHSCORE " + (i+1) + "......." + SECore.FormatString(PlayerHighScores[i], 2));

				// Rank 10 matches no row, so nothing is highlighted.
				if(i == Rank)
					ScoreLabels[i].SetColor(0, 1, 0,0);//Highlight current score
				else
					ScoreLabels[i].SetColor(0, 1, 1,1);
				HighScores.AdoptChild(ScoreLabels[i]);
			}
			
			//Fire effect that travels down the list and reveals each score
			scoreRevealer = new CSEFireworks();
			HighScores.AdoptChild(scoreRevealer);
			// The origin's y of 120 matches the first label. fireBottom's 360 spans down to the
			// last label at 475.
			TVec2 fireOrigin = new TVec2(370, 120);
			TVec2 fireLeft = new TVec2(-300, 0);
			TVec2 fireRight = new TVec2(360, 0);
			TVec2 fireTop = new TVec2(0, 0);
			TVec2 fireBottom = new TVec2(0, 360);
			
			revealerEmitter = scoreRevealer.GenerateFire(fireOrigin, fireLeft, fireRight, 50, sparksGraphic, fireTop, fireBottom, 10);
			// Kept alive far beyond the walk. Stopping happens through SetSingleShot at step 9.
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
	
	void ShowHighScores()
	{
		// Prevents stacking a second dialog while one is shown.
		if(!SECore.IsChild(HighScores))
		{
			HighScores = new CSESlicedDialog();
			HighScores.SetBounds(0,0,800,600);
			HighScores.SetBecomeOpaque(true);
			
			//Background image with a hotspot that closes the dialog
			HighScoresBack = SECore.CREATE_ORPHAN_GAME_WINDOW("HighScoresBack", new CSEImage(CSETexture.Get("graphics/hsback.jpg")));
			HighScoresBack.SetBounds(0,0,800,600);
			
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
			
			// Labels and the revealer are only built when slice 4 lands, so ScoreLabels are unset
			// before then.
			HighScores.SetOnSliceLand(new SECore.CSEReelEvent()
				{	
					public void Process(int reelID)
					{
						HighScoreSliceLand(reelID);
					}
				});
		}
	}
	
	void HideHighScores()
	{
		if(SECore.IsChild(HighScores))
		{
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
			HighScores.PopOut();
			
			// Dropping the reference lets ShowHighScores build a fresh dialog next time. PopOut
			// animates the old one away.
			HighScores = null;
			SECore.ResetActivityTimer();
		}
	}
	
	//Opens the pause dialog, or closes it if it is already open
	void TogglePause()
	{
		// Called whether the dialog is opening or closing.
		SECore.Pause();
		
		//Check if it should be disabled first
		if(PauseDialog.IsEnabled())
		{
			PauseDialog.SetModal(false);
			PauseDialog.Disable();
		}
		else
		{
			// Modal is set before enabling and cleared before disabling, so input is never
			// captured by a disabled dialog.
			PauseDialog.SetModal(true);
			PauseDialog.Enable();
			PauseDialog.BringToFront();
			
			//Immediately update graphics as to seem more responsive
			SECore.ForceDraw();
		}
	}
	
	void LoadHighScore()
	{
		// All ten players get these defaults first. Players missing from the file keep them, and
		// the field initializers are always overwritten.
		ValidScores = 0;
		for(int i = 0; i < 10; ++i)
		{
			Score[i] = 2000;
			BankBalance[i] = -5000;	//Number to be loaded by the player game file
		}
		
		TXmlNode Parser = new TXmlNode();
		
		if(Parser.ParseGameFile("ascores.xml"))
		{
			TXmlNode RootNode = Parser.GetChild("xml");
			if(RootNode != null)
			{
				int playersFound = 0;
				
				//Start iterating from the first child
				RootNode.ResetChildren();
				// Runs until both lists hold ten entries or the children run out. Extra entries
				// beyond ten are skipped.
				while(playersFound < 10 || ValidScores < 10)
				{
					Parser = RootNode.GetNextChild();
					if(Parser == null) break;
					
					String name = Parser.GetName();
					
					if("playerScore".equals(name) || "highScore".equals(name))
					{
						//First destroy the old checksum metadata
						Parser.SetAttribute("checksum", "");
						
						if ("playerScore".equals(name) && playersFound < 10)
						{
							// Non-numeric text throws NumberFormatException out of this method,
							// leaving entries read so far in place.
							Score[playersFound] = Float.valueOf(Parser.GetAttribute("score"));
							BankBalance[playersFound] = Float.valueOf(Parser.GetAttribute("bank"));
							
							//Limit minimum score
							if(Score[playersFound] < 0) Score[playersFound] = 0;
							++playersFound;
						}
						else if ("highScore".equals(name) && ValidScores < 10)
						{
							// Stored in file order, unsorted. PaylineCheck treats index 0 as the
							// best and index 9 as the lowest.
							PlayerHighScores[ValidScores] = Float.valueOf(Parser.GetAttribute("value"));
							++ValidScores;
						}
					}
				}
			}
		}
	}
}
