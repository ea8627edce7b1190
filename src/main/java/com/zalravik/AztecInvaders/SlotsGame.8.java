package com.zalravik.AztecInvaders;

import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEDouble;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TRect;

public class SlotsGame {
    CSEFont ArialBig;
    CSEFont ArialMed;
    CSEFont ArialSmall;
    boolean AutoplayWasDown;
    CSEFont OptionsFont;
    CSEFont VerdanaBig;
    CSEFont VerdanaMed;
    CSEFont VerdanaSmall;
    CSETexture brightStar;
    CSETexture particleGraphic;
    CSETexture sparksGraphic;
    CSETexture starGraphic;
    CSEReelSet reelSet = null;
    CSEButton spinButton = null;
    CSEButton betUpButton = null;
    CSEButton betDownButton = null;
    CSEButton gambleButton = null;
    CSEButton rouletteButton = null;
    CSEButton autoplayButton = null;
    CSEDialog RouletteDialog = null;
    CSEDialog DoubleUpDialog = null;
    CSEDialog ShortcutsScreen = null;
    CSELabel BetLabel = null;
    CSECounter WinningsCounter = null;
    CSEDialog PaytableDialog = null;
    CSEDouble DoubleUp = null;
    CSERealRoulette Roulette = null;
    CSELabel FreeGamesLabel = null;
    CSETimer GameTimer = null;
    int CurrentPlayerID = 0;
    /**
     * This is indexed by CurrentPlayerID and holds the total bet across all paylines, not the
     * per-line amount.
     */
    float[] BetAmount = FULL_ZERO();
    boolean AutoPlay = false;
    boolean FeatureActive = false;
    SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);
    String[][] CreditsNames = null;
    int[] NamesCount = null;
    int[] NamesCapacity = null;
    int CategoryCount = 0;
    int CategoryCapacity = 0;

    void ShowShortcutsScreen() {
        // The screen is built only while ShortcutsScreen is null. While it is set, further calls
        // do nothing.
        if (ShortcutsScreen == null) {
            ShortcutsScreen = new CSEDialog(true);
            ShortcutsScreen.SetModal(true);
            ShortcutsScreen.SetAutoDelete();
            // It starts fully above the top edge (y = -511 with height 511) and moves top to
            // bottom toward the target coordinate 45.
            ShortcutsScreen.SetBounds(97, -511, 605, 511);
            ShortcutsScreen.SetTargetCoordinate(45.0f);
            ShortcutsScreen.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
            ShortcutsScreen.SetPopupSpeed(20);
            SECore.AdoptChild(ShortcutsScreen);

            CSEImage screenBack = new CSEImage(CSETexture.Get("graphics/dialog.png"));
            screenBack.SetBounds(0,0, 605, 511);
            // The hotspot covers the whole 605 x 511 dialog, so a click anywhere on it hides the
            // screen.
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

            // The background is adopted before the labels that sit on top of it.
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

    void FreeResources() {
        // The counts and capacities are reset together with their arrays, so no count refers to a
        // released array.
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

    void UpdateBetChangedText(int oldamount) {
        // The callers pass the previous bet truncated to int. The caption and button states change
        // only when the new bet differs from that value.
        if (BetAmount[CurrentPlayerID] != oldamount) {
            String caption;
            // The per-line figure is the total divided by the payline count. For example, 5.0 over
            // 25 lines reads as 0.2 per line.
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
            // Up is greyed out from 500 upward, and down at 1 or below. Between those limits both
            // buttons stay active.
            if (BetAmount[CurrentPlayerID] > 1.0f)
                betDownButton.SetActive();
            else
                betDownButton.SetActive(false);
        }
    }

    void Bet10Click() {
        if (FeatureActive == false) {
            // This must be read before the assignment below overwrites the bet.
            int oldAmount = (int) BetAmount[CurrentPlayerID];
            // The total bet is cents per line times the payline count. With 25 lines this step
            // gives 25 * 4 * 0.01 = 1.0 in total, or 0.04 per line.
            BetAmount[CurrentPlayerID] = (float) (reelSet.GetPaylineCount() * 4) * 0.01f;
            // The label, sound and button handlers are updated only on the uncapped path. When the
            // cap applies they are left as they were.
            if (BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])    // if greater than max bet then assign it as maxbet
                BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
            else {
                BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
                // The bet steps form a ladder (10, 100, 200, 500, 1000, 1500, 2000, 2500) that
                // exists only in these button handlers. Each step points the up button at the next
                // step and the down button at the previous one. This is the bottom step, so down
                // keeps calling itself.
                betUpButton.SetonClick(new SECore.CSEEvent() { @Override
                public void Process() { Bet100Click(); } });
                betDownButton.SetonClick(new SECore.CSEEvent() { @Override
                public void Process() { Bet10Click(); } });
                SESound.PlaySoundFX("sounds/buttonpress.ogg");
                UpdateBetChangedText(oldAmount);
            }
        }
    }

    void Bet100Click() {
        if (FeatureActive == false) {
            int oldAmount = (int ) BetAmount[CurrentPlayerID];
            // With 25 lines this step gives 25 * 20 * 0.01 = 5.0.
            BetAmount[CurrentPlayerID] = (float) (reelSet.GetPaylineCount() * 20) * 0.01f;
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

    void Bet200Click() {
        if (FeatureActive == false) {
            int oldAmount = (int ) BetAmount[CurrentPlayerID];
            BetAmount[CurrentPlayerID] = (float) (reelSet.GetPaylineCount() * 80) * 0.01f;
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

    void Bet500Click() {
        if (FeatureActive == false) {
            int oldAmount = (int ) BetAmount[CurrentPlayerID];
            // With 25 lines this step gives 25 * 400 * 0.01 = 100.0, still below the 500 limit
            // where up is greyed out.
            BetAmount[CurrentPlayerID] = (float) (reelSet.GetPaylineCount() * 400) * 0.01f;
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

    void Bet1000Click() {
        if (FeatureActive == false) {
            int oldAmount = (int ) BetAmount[CurrentPlayerID];
            BetAmount[CurrentPlayerID] = (float) (reelSet.GetPaylineCount() * 800) * 0.01f;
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

    void Bet1500Click() {
        if (FeatureActive == false) {
            int oldAmount = (int ) BetAmount[CurrentPlayerID];
            BetAmount[CurrentPlayerID] = (float) (reelSet.GetPaylineCount() * 1200) * 0.01f;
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

    void Bet2000Click() {
        if (FeatureActive == false) {
            int oldAmount = (int ) BetAmount[CurrentPlayerID];
            BetAmount[CurrentPlayerID] = (float) (reelSet.GetPaylineCount() * 1600) * 0.01f;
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

    void Bet2500Click() {
        if (FeatureActive == false) {
            int oldAmount = (int ) BetAmount[CurrentPlayerID];
            // With 25 lines this step gives 25 * 2000 * 0.01 = 500.0, which greys out the up
            // button in UpdateBetChangedText.
            BetAmount[CurrentPlayerID] = (float) (reelSet.GetPaylineCount() * 2000) * 0.01f;
            if (BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])    // if greater than max bet then assign it as maxbet
                BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
            else {
                BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
                SESound.PlaySoundFX("sounds/buttonpress.ogg");
                UpdateBetChangedText(oldAmount);
                // This is the top of the ladder, so further up presses re-run this same step.
                betUpButton.SetonClick(new SECore.CSEEvent() { @Override
                public void Process() { Bet2500Click(); } });	// no change
                betDownButton.SetonClick(new SECore.CSEEvent() { @Override
                public void Process() { Bet2000Click(); } });

            }
        }
    }

    void PaytableClick() {
        // The paytable is placed a full height above y = 0 before PopIn, so it enters from above
        // each time it is opened.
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

    void DoubleupShows() {
        DoubleUpDialog.SetOnTransitionEnd(null);
        SESound.PlaySoundFX("sounds/card_shuffle01.ogg");
    }

    void GambleClick() {
        // Gambling is refused while autoplay runs. Once it starts, both gamble buttons and the
        // game timer are switched off here.
        if (!AutoPlay) {
            SESound.StopAllMusic();
            SESound.PlaySoundFX("sounds/buttonpress.ogg");
            DoubleUpDialog.SetBounds(0,-600,800,600);
            DoubleUpDialog.BringToFront();
            DoubleUpDialog.PopIn();
            DoubleUpDialog.FadeIn();
            DoubleUpDialog.Enable();
            // This fires only once per opening, because DoubleupShows clears the callback before
            // playing the shuffle sound.
            DoubleUpDialog.SetOnTransitionEnd(new SECore.CSEEvent() { @Override
            public void Process() { DoubleupShows(); } });
            DoubleUpDialog.SetModal(true);
            // The counter is snapped to its target so the shown winnings match the amount handed
            // to the gamble before it starts.
            WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
            DoubleUp.BringToFront();
            DoubleUp.Gamble(Winnings);
            gambleButton.SetActive(false);
            rouletteButton.SetActive(false);
            GameTimer.Disable();
        }
    }

    void RouletteClick() {
        // This follows the same rules as GambleClick: it is ignored during autoplay, and it
        // disables both gamble buttons and the game timer.
        if (!AutoPlay) {
            SESound.StopAllMusic();
            SESound.PlaySoundFX("sounds/buttonpress.ogg");
            // The dialog starts one full height (600) above y = 0, and its target coordinate is
            // set to 0.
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

    void AutoplayClick() {
        // While a feature is active, AutoPlay itself is not changed. Only AutoplayWasDown and the
        // button image flip.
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
            // Switching autoplay on starts a spin at once, but only if the spin button is active.
            // Switching it off never spins.
            if (AutoPlay && spinButton.IsActive())
                SpinClick();

            // Image ID 1 shows autoplay as on and 0 as off; the feature branch above uses the same
            // IDs.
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

}
