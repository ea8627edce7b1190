package com.zalravik.AztecInvaders;

import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;

public class SlotsGame {

  static SlotsGame m = null;

// Fonts

  CSEFont VerdanaMed;          // Main used font

// Sounds

  String MenuClickSound;

// Credits

  CSESlicedDialog CreditsScreen = null;
  CSEImage CreditsBackground = null;
  CSELabel[] CreditsNamesLabels = new CSELabel[15 + 1];
  CSEFireworks CreditsFireworks;
  CSETexture sparksGraphic;
  CSEEmitter CreditsEmitter;

  /**
   * Called once per emitter trajectory step and fills one label per call. Slot 0 of each 15-label
   * page always repeats entry 0 of the category; later slots step through entries 1 onward.
   */
  void ShowCreditsName(CSEEmitter Emitter) {
    int label_index = CurrentName % 15;
    // The repeated entry 0 takes one slot per page, so the limit adds NamesCount / 15. For 30
    // names the limit is 32, and the last call shows index 31 - 31/15 = 29.
    if (CurrentName < NamesCount[CurrentCategory] + NamesCount[CurrentCategory] / 15) {
      CreditsNamesLabels[label_index].Enable();
      if (label_index == 0) {
        CreditsNamesLabels[label_index].SetColor(1, 1, 0, 0);
        CreditsNamesLabels[label_index].SetCaption(CreditsNames[CurrentCategory][0]);
      } else {
        // Subtract one for every entry-0 slot already used. CurrentName 16 is label 1 and text 16
        // - 1 = 15; CurrentName 15 wraps to label 0 and shows entry 0 again.
        int text_index = CurrentName - CurrentName / 15;
        CreditsNamesLabels[label_index].SetCaption(CreditsNames[CurrentCategory][text_index]);
      }
    }
    // Advances even past the list, so the page keeps counting until label 14 and the emitter still
    // gets stopped.
    ++CurrentName;
    // The last label ends the page. The emitter dies out, and later ticks come every 3000 ms
    // instead of the first 2000.
    if (label_index == 15 - 1) {
      SECore.ResetActivityTimer();
      CreditsTimer.SetInterval(3000);
      CreditsEmitter.KillSlowly();
    }
  }

  void OnCreditsTimerTick() {
    // While the previous fireworks is still attached, a tick does nothing, so pages never overlap.
    if (!SECore.IsChild(CreditsFireworks)) {
      // A category only advances once CurrentName has reached NamesCount. Otherwise the next page
      // continues the same category from CurrentName.
      if (CurrentName >= NamesCount[CurrentCategory]) {
        CurrentName = 0;
        // Dividing by CategoryCount is safe here because CreditsClick only opens the screen when
        // it is non-zero.
        CurrentCategory = (CurrentCategory + 1) % CategoryCount;
      }
      // Clear the previous page before the new emitter starts filling labels again from slot 0.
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
      // The lifetime is kept very long so the page ends through KillSlowly in ShowCreditsName, not
      // by the emitter expiring.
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

  void OnCreditsSliceLand(int slice) {
    // Only slice 4 starts the credits run; bounce-back events for other slices are ignored.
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
      // The labels are created in CreditsClick but only attached to the dialog here.
      for (int i = 0; i < 15; i++) {
        CreditsScreen.AdoptChild(CreditsNamesLabels[i]);
      }
      CurrentCategory = 0;
      CurrentName = 0;
      // Start the first page straight away instead of waiting for the first 2000 ms tick.
      OnCreditsTimerTick();
    }
  }

  void CreditsClick() {
    // An empty credits list would make OnCreditsTimerTick divide by zero, so the screen never
    // opens without categories. The IsChild check stops a second dialog while one is shown.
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
      // All 15 labels are 20 pixels apart starting at y 50, so label 14 sits at y 330.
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

      // The random value is truncated to int before it is looked up as a slice direction.
      CreditsScreen.SetSliceDirection(CSESlicedDialog.SliceDirection.forValue((int)SECore.RANDOM(8.0f)));
      CreditsScreen.PopIn();
    }
  }

  void HighScoresClick() {
    SESound.PlaySoundFX(MenuClickSound);
    ShowHighScores();
  }

// Stats screen

  CSEDialog StatsScreen = null;
  int CurrentPlayerID = 0;
  float[] Score = {1e3f, 1e3f, 1e3f, 1e3f, 1e3f, 1e3f, 1e3f, 1e3f, 1e3f, 1e3f};
  float[] BankBalance = {-1e3f, -1e3f, -1e3f, -1e3f, -1e3f, -1e3f, -1e3f, -1e3f, -1e3f, -1e3f};
  float[] SessionSpendings = FULL_ZERO();
  float[] SessionWins = FULL_ZERO();
  long[] SessionRunningTime = FULL_ZERO_LONG();
  long[] GamesPlayed = FULL_ZERO_LONG();
  long[] FeaturesPlayed = FULL_ZERO_LONG();
  long[] AverageFeatureSpins = FULL_ZERO_LONG();
  long[] LastFeatureSpins = FULL_ZERO_LONG();
  SECore.LongPtr[] DoubleupsWon = FULL_ZERO_LONGPTR();
  SECore.LongPtr[] DoubleupsLost = FULL_ZERO_LONGPTR();
  float[] LargestWin = FULL_ZERO();
  float[] LargestFeatureWin = FULL_ZERO();
  float[] PlayerHighScores = new float[10];

  void HideStatsScreen() {
    StatsScreen.PopOut();
    StatsScreen.FadeBackground(0.5f, 1.0f);
    StatsScreen = null;
  }

  void ShowStatsScreen() {
    // A non-null StatsScreen means the dialog is already up. HideStatsScreen resets it to null so
    // it can be built again.
    if (StatsScreen == null) {
      SESound.PlaySoundFX("sounds/buttonpress.ogg");
      StatsScreen = new CSEDialog(true);
      // An x of (800 - 600) / 2 = 100 centres the 600-wide dialog. It starts 500 above the top and
      // slides down until it reaches y 50.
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
      // Each row moves down by LineSpacing. The extra 20 after runtime and after the doubleups
      // rows leaves a gap between groups.
      float LineSpacing = 25;
      float LeftColumn = 30;
      float MiddleColumn = 300;
      float CurrentLine = 60;
      CSELabel Text = new CSELabel();
      Text.SetFont(VerdanaMed, 28);
      Text.SetCaption(SECore.GET_STRING("stats_balance") + " :");
      Text.SetBounds((int)LeftColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Text);
      // This local Score hides the Score field, so the field has to be read as this.Score.
      CSELabel Score = new CSELabel();
      Score.SetFont(VerdanaMed, 28);
      Score.SetBounds((int)MiddleColumn, (int)CurrentLine, 200, 32);
      StatsScreen.AdoptChild(Score);
      Score.SetCaptionAutoFormat();
      // Every per-player array has 10 entries, so CurrentPlayerID must be in 0..9.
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
      // The running time is in milliseconds. 3,723,000 ms shows as 01:02:03. Hours are not
      // wrapped, so more than 99 hours shows three digits.
      String Hours = String.valueOf((int)(SessionRunningTime[CurrentPlayerID] / 3600000));
      String Minutes = String.valueOf((int)((SessionRunningTime[CurrentPlayerID] / 60000) % 60));
      String Seconds = String.valueOf((int)((SessionRunningTime[CurrentPlayerID] / 1000) % 60));
      // Pad to two digits, so 5 becomes "05".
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
      // The wider gap separates the session rows from the play counters.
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
      // Another wider gap separates the doubleups rows from the largest-win rows.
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
      // The background fades as the dialog pops in; HideStatsScreen fades it back with other
      // values.
      StatsScreen.FadeBackground(1.0f, 0.25f, 0.025f);
    }
  }

// Shortcuts screen

  CSEDialog ShortcutsScreen = null;

  void HideShortcutsScreen() {
    ShortcutsScreen.PopOut();
    ShortcutsScreen.FadeOut();
    ShortcutsScreen.FadeBackground(0.5f, 1.0f);
    // Clearing the field marks the screen as closed.
    ShortcutsScreen = null;
  }

// Credits data

  CSETimer CreditsTimer = null;
  String[][] CreditsNames = null;
  int[] NamesCount = null;
  int CategoryCount = 0;
  int CurrentCategory = 0;
  int CurrentName = 0;
}
