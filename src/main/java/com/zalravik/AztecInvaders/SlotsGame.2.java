package com.zalravik.AztecInvaders;

import android.content.Context;

import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDouble;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SECoreRendering;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

public class SlotsGame {

	//Window pointers
	CSEReelSet reelSet=null;
	CSEButton spinButton=null;
	CSESlicedDialog SlicedDialog=null;

	CSELabel BetLabel=null;
	CSELabel ScoreLabel=null;
	CSECounter WinningsCounter=null;	
	CSEImage GameLogo=null;	
	CSEImage LoadingBar=null;
	CSEDouble DoubleUp=null;
	CSERealRoulette Roulette=null;
	CSELabel FreeGamesLabel=null;
	
	CSEImage[] PaylineButtons;

	//Font objects
	CSEFont ArialBig,ArialMed,ArialSmall,VerdanaBig,VerdanaMed,VerdanaSmall,OptionsFont;

	//Global textures
	CSETexture particleGraphic,starGraphic,sparksGraphic,brightStar;

	//Game variables
	int CurrentPlayerID=0;
	float[] Score={1000.0f,1000.0f,1000.0f,1000.0f,1000.0f,1000.0f,1000.0f,1000.0f,1000.0f,1000.0f};
	boolean firstRun=false;
	int[] soundVolume={75,75,75,75,75,75,75,75,75,75};
	int[] musicVolume={55,55,55,55,55,55,55,55,55,55};
	long[] SessionStartTime=FULL_ZERO_LONG();
	long[] SessionRunningTime=FULL_ZERO_LONG();
	long[] GamesPlayed=FULL_ZERO_LONG();
	long[] FeaturesPlayed=FULL_ZERO_LONG();
	long[] AverageFeatureSpins=FULL_ZERO_LONG();
	long[] LastFeatureSpins=FULL_ZERO_LONG();
	float[] HistoricalWin=FULL_ZERO();
	SECore.LongPtr[] DoubleupsWon=FULL_ZERO_LONGPTR();
	SECore.LongPtr[] DoubleupsLost=FULL_ZERO_LONGPTR();
	float[] LargestWin=FULL_ZERO();
	float[] LargestFeatureWin=FULL_ZERO();
	float[] BetAmount=FULL_ZERO();
	boolean FeatureActive=false;
	SECore.FloatPtr Winnings=new SECore.FloatPtr(0.0f);
	int[] validPaylines=null;
	float loadingStep=0.0f;
	String[] WinMusic=new String[4];
	byte[] Paylines;
	boolean StartupSlices=true;
	String MenuClickSound;


	//Persistent member functions

	void SaveGameData(boolean saveScores,boolean saveOptions){
		
		try{
			// Field order here is the file format: double-up results, roulette results, then each
			// per-player array in turn. Any loader must read in exactly this order.
			FileOutputStream output=AppView.GetInstance().getContext().openFileOutput("agamedata.dat",Context.MODE_PRIVATE);
			DataOutputStream f = new DataOutputStream(output);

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
			f.close();
			output.close();
		}catch(Exception e){
			AppDelegate.LogError("SaveGameData failed");
		}

		if(saveScores) SaveHighScores();
		if(saveOptions) SaveOptionsData();

	}

	void UnloadingProc(){

		// Fold the pending winnings into the balance before saving, so they are not lost when the
		// game unloads.
		Score[CurrentPlayerID]+=Winnings.value;

		SaveGameData(true,true);
		validPaylines=null;
		FreeResources();

	}

	void OnLoadingProgress(){
		
		// The atlas preload reports every 1/80 of its work, and 80 steps of 3.125 reach exactly
		// the 250 cap.
		loadingStep+=3.125f;
		loadingStep=Math.min(250.0f,loadingStep);
		LoadingBar.GetAnimation().SetPatternWidth((int)loadingStep);
		// The cast applies before doubling, so a step of 3.125 gives a width of 6 and the full bar
		// is 500 pixels wide.
		LoadingBar.SetWindowSize((int)loadingStep*2,29);

		SECore.ForceDraw();
		
	}

	void HideTheStartSlices(){
		InitializeMainMenu();
		SlicedDialog.PopOut();
		StartupSlices=true;
		
	}

	void CloseSplash1(){
		firstRun=false;
		SECore.DestroyGameWindow(splash1);
		splash1=null;

		InitializeMainMenu();

	}
	
	CSEImage splash1=null;
	void InitializeSplash1(){
		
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

	void InitializeGraphics(){
		

		//Application loader window
		GameLogo=SECore.CREATE_GAME_WINDOW("GameLogo",new CSEImage(),true);
		GameLogo.SetGraphic(CSETexture.Get("graphics/loadingscreen.jpg"));
		GameLogo.SetBounds(0,0,800,600);

		//Render the logo and flip buffers
		TRenderer.GetInstance().BeginDraw(false);
		TRenderer.GetInstance().Begin2d();
		GameLogo.Draw();
		SECoreRendering.Flush();
		SECoreRendering.ChangeTexture();
		SECoreRendering.ChangeBlendMode();
		TRenderer.GetInstance().End2d();
		TRenderer.GetInstance().EndDraw(true);

		//Sounds
		SESound.SetMusicVolume(musicVolume[CurrentPlayerID]);
		SESound.SetSoundVolume(soundVolume[CurrentPlayerID]);
		// Volumes under 5 switch the channel off entirely rather than playing almost silently.
		if(soundVolume[CurrentPlayerID]<5)
			SESound.EnableSounds(false);
		if(musicVolume[CurrentPlayerID]<5)
			SESound.EnableMusic(false);

		//Music files
		WinMusic[0]="music/song1.ogg";
		WinMusic[1]="music/song2.ogg";
		WinMusic[2]="music/song3.ogg";
		WinMusic[3]="music/song4.ogg";
		SESound.PlayMusic(WinMusic[3]);

		//Effects
		MenuClickSound="sounds/buttonpress.ogg";

		//Loading progress bar
		LoadingBar=new CSEImage(CSETexture.Get("graphics/fullbar.jpg"),1);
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

		LoadHighScore();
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
		InitializeRoulette();
		InitializeReelSet();
		InitializePaytable();
		reelSet.Disable();

		//Default bet
		if(BetAmount[CurrentPlayerID]<=0)
			BetAmount[CurrentPlayerID]=reelSet.GetPaylineCount()*4*0.01f;

		//Session details
		SessionStartTime[CurrentPlayerID]=TPlatform.GetInstance().Timer();
		SessionRunningTime[CurrentPlayerID]=0;
		
		InitializeMainMenu();

		StartupSlices=true;

		// Pausing saves everything, since the app may not come back from the background.
		AppDelegate.SetOnPauseEvent(new Runnable(){
			public void run(){
				SaveAllData();
			}
		});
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
		// The free games caption sits 32 pixels above the top of the reel set.
		FreeGamesLabel.SetBounds(0,ItemSize.ReelsetRect.y1-32,800,50);
		FreeGamesLabel.SetAlignment(CSEFont.Text_AlignCenter);
		FreeGamesLabel.SetCaption("");
	    
	}
	
	void CheckLeftPaylineButtons(TPoint mousePos,boolean handled){

		//Find the element who's area the mouse is within and activate the payline
		if(spinButton.IsActive() && !FeatureActive){

			// Entries 0 to 12 are the left column and 13 to 25 the right. PaylineButtonsArea and
			// Paylines need all 26 entries.
			for(int i=0;i<13;i++){

				// Hit areas are relative to the clickable strip, which starts at y 129. The last
				// two values are turned into corner coordinates below.
				TRect area=new TRect(0,PaylineButtonsArea[i].y-129,37,29);
				area.x2+=area.x1;
				area.y2+=area.y1;

				// The first matching button wins, and only one payline is highlighted at a time.
				if(area.Contains(mousePos)){
					reelSet.NoHighlights();
					reelSet.HighlightPayline(Paylines[i]);
					return;
				}

			}

		}
		
	}

	void CheckRightPaylineButtons(TPoint mousePos,boolean handled){

		//Find the element who's area the mouse is within and activate the payline
		if(spinButton.IsActive() && !FeatureActive){
			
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
		// PaylineButtons must already hold at least 26 slots before this runs.
		int i;
		
		//Compute ready-to-use 26 payline buttons
		for(i=0;i<13;i++){
			
			//Create and assign payline buttons graphics
			PaylineButtons[i]=SECore.CREATE_GAME_WINDOW("PaylineButtons["+i+"]",new CSEImage(buttons,0,0,false),true);
			PaylineButtons[i].SetBounds(0,PaylineButtonsArea[i].y,49,29);
			// The atlas is half the screen size, so a button at y 129 uses texels 3 to 17.5. Left
			// buttons use atlas columns 0 to 24.
			PaylineButtons[i].SetSubRect(true,0,(PaylineButtonsArea[i].y-123)*0.5f,24,(PaylineButtonsArea[i].y-94)*0.5f);
			
		}
		
		for(i=13;i<26;i++){
			
			//Create and assign payline buttons graphics
			PaylineButtons[i]=SECore.CREATE_GAME_WINDOW("PaylineButtons["+i+"]",new CSEImage(buttons,0,0,false),true);
			PaylineButtons[i].SetBounds(751,PaylineButtonsArea[i].y,49,29);
			// Right-hand buttons use atlas columns 24 to 48.
			PaylineButtons[i].SetSubRect(true,24,(PaylineButtonsArea[i].y-123)*0.5f,48,(PaylineButtonsArea[i].y-94)*0.5f);
			
		}
		
		//Create the clickable window
		CSEButton leftButtons=new CSEButton();
		// A single invisible strip covers each column of buttons and works out which button was
		// hit from the y position.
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

	void InitializeGameButton(CSEButton button,String image,int height){

		button.SetGraphic(CSETexture.Get(image));
		// The image is split vertically into frames of the given height.
		button.GetImageSet().SetPatternHeight(height);

		button.SetNormalID(0);
		// Hovering shows the normal frame. Frame 1 is the pressed state and frame 2 the disabled
		// state.
		button.SetMouseoverID(0);
		button.SetMousedownID(1);
		button.SetDisabledID(2);

	}

}
