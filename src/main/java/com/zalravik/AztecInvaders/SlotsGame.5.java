package com.zalravik.AztecInvaders;

import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRect;

import java.io.DataInputStream;

public class SlotsGame
{
	/* Global handles. */
	CSELabel						versionLabel = null;
	CSEReelSet					reelSet = null;
	CSEImage						background = null;
	CSEButton						playButton = null;
	CSEButton						optionsButton = null;
	CSEButton						highScoresButton = null;
	CSEButton						helpButton = null;
	CSEButton						paytableButton = null;
	CSEButton						autoplayButton = null;
	CSEDialog					RouletteDialog = null;
	CSEDialog					NewHighScoreDialog = null;
	CSECounter					WinningsCounter = null;
	CSERealRoulette					Roulette = null;
	CSELabel					FreeGamesLabel = null;
	CSETimer					GameTimer = null;
	CSETimer					MainMenuTimer = null;
	CSEFont						VerdanaBig, VerdanaMed;
	CSEImage					flowerFeatureScreen;
	CSEButton					splashBtn;

	/* Global State */
	int					CurrentPlayerID = 0;
	/**
	 * Ten player slots. Each bank starts at -1000, the negative of the 1000 starting score.
	 */
	float				Score[] = {1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};
	float				BankBalance[] = {-1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000};
	boolean				playGeneralSounds[] = FULL_TRUE();
	long				SessionStartTime[] = FULL_ZERO_LONG();
	long				SessionRunningTime[] = FULL_ZERO_LONG();
	long				GamesPlayed[] = FULL_ZERO_LONG();
	long				FeaturesPlayed[] = FULL_ZERO_LONG();
	long				AverageFeatureSpins[] = FULL_ZERO_LONG();
	long				LastFeatureSpins[] = FULL_ZERO_LONG();
	float				HistoricalWin[] = FULL_ZERO();
	/**
	 * These are pointer objects so the roulette can update each player's count in place.
	 */
	SECore.LongPtr		DoubleupsWon[] = FULL_ZERO_LONGPTR();
	SECore.LongPtr		DoubleupsLost[] = FULL_ZERO_LONGPTR();
	float				LargestWin[] = FULL_ZERO();
	float				LargestFeatureWin[] = FULL_ZERO();
	float				BetAmount[] = FULL_ZERO();

	/* Features */
	boolean 			AutoPlay = false;
	boolean				ActivateFeature = false;
	boolean				ActivateFlowerFeature = false;
	boolean				FeatureActive = false;
	boolean				CanEnable = false;
	int					FeatureStep = 0;
	long 				FeatureStopped = 0;
	long				CurrentFeatureSpins;
	boolean				FullRandomize = false;
	float 				RemainingSpins = 0;
	float				OldSpins = 0;
	int					XochiSpins = 0;
	SECore.FloatPtr		Winnings = new SECore.FloatPtr( 0.0f );
	float				WinMultiplier = 1.0f;
	int					validPaylineCount = 0;
	String				WinMusic[] = new String[4];
	long				featureStarted = 0;
	boolean				AutoplayWasDown;
	float				maxExplosionLifetime;

	// Scores Handle.
	DataInputStream		scoreFile;


	/* Event that re-enables the game timer. */
	public static class ActivateTheGameTimer extends SECore.CSEEvent
	{
		/**
		 * Static event classes reach the running game through SlotsGame.m.
		 */
		@Override public void Process( ) { SlotsGame.m.mActivateTheGameTimer( ); }
	}

	public static class PlayNextSoundPart extends SECore.CSEEvent
	{
		@Override public void Process( ) { SlotsGame.m.mPlayNextSoundPart( ); }
	}


	void PlayRouletteSounds()
	{
		// Voice clips exist for 30, 20 and single values. For 30 and above the "30" clip plays,
		// and above 30 a follow-up part is queued 650 ms later; 34 gives "30" then the next part.
		// Exactly 30 plays only "30".
		if( Roulette.GetLastNumber( ) >= 30 ) {
			if( Roulette.GetLastNumber( ) > 30 ) {
				SECore.RegisterGlobalEvent( new SECore.FncPointer<PlayNextSoundPart>( ) {}.GetInstance( ), 650, false );
			}
			SESound.PlaySoundFX( "sounds/voice/" + 30 + ".ogg" );
		} else if( Roulette.GetLastNumber( ) > 20 ) {
			SECore.RegisterGlobalEvent( new SECore.FncPointer<PlayNextSoundPart>( ) {}.GetInstance( ), 650, false );
			SESound.PlaySoundFX( "sounds/voice/" + 20 + ".ogg" );
		} else {
			SESound.PlaySoundFX( "sounds/voice/" + Roulette.GetLastNumber( ) + ".ogg" );
		}
	}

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
				// The stats below are read only when the roulette results loaded. They must stay
				// in this order and length (ten players per array), matching how the file was
				// written.
				if( Roulette.LoadResultsFromFile( scoreFile ) ) {
					// Load the other variables.
					int i;
					// If a read throws, the arrays read so far keep the loaded values and the rest
					// keep their defaults. The exception is discarded.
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

					// A saved bet can exceed the current pay level's maximum; for example, a saved
					// 50 with a max of 20 becomes 20.
					BetAmount[CurrentPlayerID] = Math.min( BetAmount[CurrentPlayerID], ItemSize.MaxBet[ItemSize.PayLevel] );
				}

				// Close the input stream, we won't need it.
				scoreFile.close( );
			} catch( Exception e ) { }
		}

		//Disable the roulette and set it so that it can only be displayed from the top.
		RouletteDialog = new CSEDialog( );
		RouletteDialog.SetBecomeOpaque( true );
		// Starts one full height above the screen (y = -600) so it can slide down into view.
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
        GameFadeIn.SetBounds( 0, 0, 800, 600 );
        SECore.AdoptChild( GameFadeIn );
        GameFadeIn.FadeBackground( 0.0f, 1.0f );
        // The fade dialog removes itself after 2000 ms.
        GameFadeIn.SetAutoExpireInterval( 2000 );

        // The top-left 100x100 area of the game background opens the options.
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
		CurrentFeatureSpins = 0;
		// Saved before autoplay is forced on below, so the earlier autoplay state can be restored
		// later.
		AutoplayWasDown = AutoPlay;

		// Play the feature sound.
		int i;
		// Stops all four win tracks so only the feature music plays.
		for( i = 0; i < 4; i++ ) {
			SESound.StopMusic( WinMusic[i] );
		}
		SESound.PlaySoundFX( "sounds/bell.ogg" );
		SESound.PlayMusic( "music/featuremusic.ogg" );

		FeaturesPlayed[CurrentPlayerID]++;

		// Set the free games label.
		FreeGamesLabel.SetCaption( Integer.toString( (int)RemainingSpins ) + " " +
				SECore.GET_STRING( "freeGames" ) );

		// Set the speed of the end of free games number and set the multiplier to default 1.0f.
		WinMultiplier = 1.0f;
		// Keeps the current target and only changes the counting speed to 25.
		WinningsCounter.SetTargetValue( WinningsCounter.GetTargetValue( ), 25.0f );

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
			// With six reels, symbol 11 may appear at most 5 times.
			reelSet.SetSymbolMaxShows( 11, 5, 0 );
		}

		// The bounds and max-show calls below use symbol indices 12 and 13, so they depend on
		// these additions having been made first.
		reelSet.AddSymbol( CSETexture.Get( "graphics/reelitems.png" ), 0, 0, 0, null, null, true );
		reelSet.AddSymbol( CSETexture.Get( "graphics/reelitems.png" ), 0, 0, 0, null, null, true );

		reelSet.AddSymbol( CSETexture.Get( "graphics/flasher.png" ), 0, 0, 0, null, null, true );

		reelSet.SetSymbolBounds( 12, 0, 0 , 68, 64 );
		reelSet.SetSymbolBounds( 13, 0, 0 , 68, 64 );
		reelSet.SetSymbolMaxShows( 12, 2, ItemSize.MaxCoins[ItemSize.PayLevel] );

		// Free games always run under autoplay; the button images are pinned to ID 0 while the
		// feature lasts.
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
		// The timer value is cast to int here, but not in InitializeFlowerFeature.
		featureStarted = (int)TPlatform.GetInstance( ).Timer( );
	}

	void InitializeFlowerFeature( )
	{
		// Create the screen fade-in.
		flowerFeatureScreen = SECore.CREATE_GAME_WINDOW( "flowerFeatureScreen", new CSEImage( CSETexture.Get( "graphics/flowerbg.jpg" ) ), true );
		flowerFeatureScreen.SetBounds( 0, 0, 800, 600 );
		flowerFeatureScreen.FadeIn( );

		// Bring the free games label and reelset to the front.
		FreeGamesLabel.BringToFront( );
		reelSet.BringToFront( );
		// The remaining free games are kept in OldSpins while the flower feature runs its own 5
		// spins.
		OldSpins = RemainingSpins;
		RemainingSpins = 5;
		XochiSpins = 0;

		FeatureStep = 2;
		ActivateFlowerFeature = false;

		if( playGeneralSounds[CurrentPlayerID] == true ) {
			SESound.PlaySoundFX( "sounds/bell.ogg" );
		}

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
		// Not shown while a feature is running or about to start.
		if( FeatureActive == false && ActivateFeature == false ) {
			// Pause the game timer while the dialog is shown.
			GameTimer.Disable( );

			// Set the explosion lifetime.
			maxExplosionLifetime = 3000.0f;

			// Slide in the new high score dialog.
			NewHighScoreDialog = new CSEDialog( true );
			// Starts just off the left edge (x = -772, width 772) and slides right to x = 14.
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
			// Above 1,000,000 the smaller size 50 is used so the number fits in the same rectangle
			// as size 64.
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
			// The dialog expiry and the game timer re-enable share the same 3000 ms, so play
			// resumes as the dialog goes.
			NewHighScoreDialog.SetAutoExpireInterval( (int)maxExplosionLifetime );

			SECore.RegisterGlobalEvent( new SECore.FncPointer<ActivateTheGameTimer>( ) {}.GetInstance( ), (int)maxExplosionLifetime, false );
		}
	}

	void UpdateStats( )
	{
		SessionRunningTime[CurrentPlayerID] = TPlatform.GetInstance( ).Timer( ) - SessionStartTime[CurrentPlayerID];

		// Only an exact zero score triggers a loan. The score becomes ten bets and is charged to
		// the bank; for example, a bet of 2 gives a score of 20, and the bank moves from -1000 to
		// -1020.
		if( Score[CurrentPlayerID] == 0 ) {
			SESound.PlaySoundFX( "sounds/borrowcash.ogg" );
			Score[CurrentPlayerID] = 10.0f * BetAmount[CurrentPlayerID];
			BankBalance[CurrentPlayerID] -= Score[CurrentPlayerID];
		}
	}
}
