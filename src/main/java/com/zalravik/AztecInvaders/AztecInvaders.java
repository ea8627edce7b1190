/*
 * Starts the engine at 480 by 320 with load and unload events: loading creates a SlotsGame, loads
 * its options, then runs its loading step; unloading runs that game's unloading step and clears
 * the reference, so it needs a prior load.
 */
package com.zalravik.AztecInvaders;

import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.TPlatform;

public class AztecInvaders extends AppDelegate {

	SlotsGame game = null;
	
	
	void LoadingProc() {
		game = new SlotsGame();

		game.LoadOptionsData();
		
		game.LoadingProc();
	}
	
	
	void UnloadingProc() {		
		game.UnloadingProc();

		game = null;
		
	}
	
	
    @Override
    public void Main(TPlatform platform) {
		SECore.Initialize(platform, "Aztec Invaders", 480, 320, true,
				new load(), new unload());
    }
    
    
	class load extends SECore.CSEEvent
	{	
		@Override
		public void Process() {
			LoadingProc();
		}
	}

	
	class unload extends SECore.CSEEvent
	{	
		@Override
		public void Process() {
			UnloadingProc();
		}
	}
	
	
}
