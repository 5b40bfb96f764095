/*
 * Runs the game screen on top of the engine. onCreate sets up the engine and an ad banner; the
 * banner stays visible only until loading ends. onLoad fills TexturePool's numbered slots and
 * creates six buttons. onLoadComplete then adds the fixed sprites and starts a Session chosen by
 * the "mode" extra. onGameLoop advances the level and keeps button states in step with mana and
 * unit counts. When the level stops it shows a result sprite with scores and saves progress, and
 * onTouchUp turns the next tap into a replay or an exit; otherwise a tap on an enabled button
 * summons a unit or casts a spell.
 */
package com.ralnoro.NecroDefence;

import android.content.Intent;
import android.opengl.GLES10;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;
import com.ralnoro.NecroDefence.menu.Settings;
import com.ralnoro.engine.Engine;
import com.ralnoro.engine.GameActivity;
import com.ralnoro.engine.backgrounds.ParallaxBackground;
import com.ralnoro.engine.entities.Sprite;
import com.ralnoro.engine.render.Texture;
import com.ralnoro.engine.render.TextureAtlas;
import com.ralnoro.engine.render.TextureManager;
import com.ralnoro.engine.render.TextureOptions;
import com.ralnoro.engine.util.Debug;
import com.ralnoro.engine.util.DeviceProperty;

import java.util.ArrayList;

public class NecroDefence extends GameActivity{
	/**
	 * Set in onCreate; Score reaches the engine through this field, so Score may be used only
	 * after onCreate has run.
	 */
	static NecroDefence instance;
	private ParallaxBackground background;
	Sprite towerSprite;
	Sprite gemSprite;	
	private Sprite overlaySprite;
	private AdView adView;
    ViewGroup adContainer;
    boolean loadComplete;	
	private Score scoreView = null;
	private Score bonusScoreView = null;
	/**
	 * Filled in onLoad. The index carries meaning: 0-2 are summon buttons and 3-5 are spell
	 * buttons, and onTouchUp and onGameLoop both rely on this order.
	 */
	private ArrayList buttons = new ArrayList();
	/**
	 * Time of the last accepted tap, for the 200 ms filter in onTouchUp.
	 */
	private long lastTapTime = 0;
	
	private Level level = null;
	private Session session = null;
	private long lastLoopTime = 0;
	/**
	 * Taken from the "mode" intent extra: 1 and 0 start new sessions with different flags, and any
	 * other value resumes a saved game.
	 */
	private int mode = 0;
	private boolean paused = false;
	/**
	 * onPause clears this, so a menu close that follows a pause does not unpause; onResume does
	 * that instead.
	 */
	private boolean menuOpened = false;
	
	private boolean loading = false;
	/**
	 * Non-null while the result screen is up. This switches onTouchUp from button handling to
	 * replay or exit, and stops onGameLoop from building the screen again.
	 */
	private Sprite pendingSprite = null;
	/**
	 * Taps are ignored until one second after the result screen appears.
	 */
	private long nextWaveTime = 0;
	
	@Override
	public void onCreate() {
		System.out.println("-------------------onCreate");
		DeviceProperty.init(this);
		// Drops any slots left from an earlier run before onLoad fills them again.
		TexturePool.clear();
		
		// The 480x320 size sets the coordinate space used below, for example 240,160 as the screen
		// centre.
		createEngine("graphics/loading.jpg", 480, 320, true);
		
		Engine.getInstance().setDefaultFont("fonts/GranthamBold.ttf", 16);
		instance = this;
		SoundManager.loadSounds(this);
		
		if(getIntent().getExtras() != null){
			mode = getIntent().getExtras().getInt("mode");
			getIntent().getExtras().clear();
		}
		loadComplete = false;			
		try {
			// Check for a pre-existing adContainer before inflating.
			if (adContainer == null || adView == null) {	
				adContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.adview, null);
				adView = (AdView) adContainer.findViewById(R.id.ad);
			}
			adView.setAdListener(new AdListener() {				
				@Override
				public void onReceiveRefreshedAd(AdView adView) {}
				@Override
				public void onReceiveAd(AdView adView) {
					// The banner is shown only while the loading screen is up; once loadComplete
					// is set, a late ad no longer reveals it.
					if(!loadComplete) adContainer.setVisibility(View.VISIBLE);
				}
				@Override
				public void onFailedToReceiveRefreshedAd(AdView adView) {}
				@Override
				public void onFailedToReceiveAd(AdView adView) {
				}
			});
			LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			adParams.gravity = Gravity.CENTER_HORIZONTAL;
			// addContentView adds the banner alongside the engine's view rather than replacing it.
			addContentView(adContainer, adParams);
		} catch (Exception e) {
		  e.printStackTrace();
		}
	}
	
	@Override
	public void cleanUp() {
    	System.out.println("-------------------cleanUp");
    	if(level != null) level.destroy();
		TexturePool.clear();
		super.cleanUp();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuItem item = menu.add(0, 0, 0, "Settings");
		item.setAlphabeticShortcut('s');	
		return true;
	}
	
	@Override
	public void onOptionsMenuClosed(Menu menu){
		super.onOptionsMenuClosed(menu);
		// Unpauses only if the menu set the pause itself.
		if(menuOpened) paused = false;
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu){
		paused = true;
		menuOpened = true;
		return super.onMenuOpened(featureId, menu);
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		Intent settingsIntent = new Intent (this, Settings.class);
		// The "ingame" extra tells Settings it was opened from a running game.
		settingsIntent.putExtra("ingame", true);
		startActivity(settingsIntent);
		return true;
	}
	
	@Override
	public void onPause(){
		System.out.println("-------------------onPause");
		paused = true;
		menuOpened = false;
	    super.onPause();
	}
	
	@Override
	public void onResume(){
		System.out.println("-------------------onResume");
		paused = false;		
		super.onResume();
	}
	
	@Override
	public void onDestroy(){
		System.out.println("-------------------onDestroy");
		if(level != null) level.destroy();
		TexturePool.clear();
		super.onDestroy();		
	}	
	
	@Override
	public void onLoadComplete() {
		System.out.println("-------------------onLoadComplete");
		
		loadComplete = true;
		// Hides the banner that onReceiveAd may have shown.
		if(adContainer != null) adContainer.setVisibility(View.INVISIBLE);
		_engine.setBackground(background);
		
		// Guards against running setup twice if this is called again while the session already
		// exists.
		if(session == null){
			int i = 0;
			for(Button btn : (ArrayList<Button>) buttons){	
				btn.sprite.setTileIndex(btn.tileBase);
				_engine.addSprite(btn.sprite);
				// The spell buttons (index 3 and up) start disabled. The summon buttons start with
				// an overlay of 5, drawn with the slot-12 digit texture.
				if (i > 2) btn.setState(2);
				else btn.showOverlay(5, TexturePool.getTexture(12));
				i++;
			}
			if (mode == 1) session = new Session(true, false);
			else if (mode == 0) session = new Session(false, false);
			else {
				System.out.println("resume");
				session = new Session(false, true);
				session.resumeGame();
			}
			// This cached reference must be refreshed whenever the session changes level, as
			// onTouchUp does.
			level = session.currentLevel;
			
			towerSprite = new Sprite(TexturePool.getTexture(5));
			towerSprite.setXY(123, -5);
			towerSprite.setTileIndex(1);
			_engine.addSprite(towerSprite, 1);
			
			overlaySprite = new Sprite(TexturePool.getTexture(9));
			overlaySprite.setXY(243, 0);			
			_engine.addSprite(overlaySprite, 10);
			
			gemSprite = new Sprite(TexturePool.getTexture(10));
			gemSprite.setXY(296, 27);
			gemSprite.setTileIndex(1);
			_engine.addSprite(gemSprite, 10);
		}
	}
	
	@Override
	public void onBackPressed(){
		finish();
	}
	
	@Override
	public void onLoad() {
		System.out.println("-------------------onLoad");
		this._engine.isRunning();
		// While this is true, onTouchUp and onGameLoop do nothing.
		loading = true;
		// High-end devices get linear filtering and the rest get nearest; the two background
		// atlases always use nearest with REPLACE.
		boolean smoothing = DeviceProperty.mHighEnd;
		TextureOptions simple = new TextureOptions(GLES10.GL_NEAREST, GLES10.GL_NEAREST, GLES10.GL_REPLACE);
		TextureOptions options;
		if(smoothing) options = new TextureOptions(GLES10.GL_LINEAR, GLES10.GL_LINEAR, GLES10.GL_MODULATE);
		else options = new TextureOptions(GLES10.GL_NEAREST, GLES10.GL_NEAREST, GLES10.GL_MODULATE);
		long time = System.currentTimeMillis();
		
		try{
			TextureAtlas textureAtlas = new TextureAtlas(512, 512, simple);
			Texture back = new Texture("graphics/backgrounds/back.png");
			textureAtlas.insert(back, 0, 0);
			// Only the back image uses the 8888 config; every sprite atlas below uses 4444.
			textureAtlas.setConfig(TextureAtlas.BITMAP_CONFIG_8888);	
			TextureManager.load(textureAtlas);
			
			textureAtlas = new TextureAtlas(512, 512, simple);
			Texture sky = new Texture("graphics/backgrounds/sky.png");
			textureAtlas.insert(sky);
			TextureManager.load(textureAtlas);
					
			background = new ParallaxBackground(2);			
			background.addLayer(sky, 0, 1, 0);
			background.addLayer(back, 1, 0, 0);
			
			Debug.print("Done allocating textures in " + (System.currentTimeMillis() - time) + " ms");
			
			//PRELOAD ALL TEXTURES TO VIDEO RAM
			try{				
				textureAtlas = new TextureAtlas(1024, 1024, options);
				textureAtlas.setConfig(TextureAtlas.BITMAP_CONFIG_4444);
				Texture units1 = new Texture("graphics/sprites/units1.png");
				units1.setTileCount(7, 11);
				
				textureAtlas.insert(units1);
				// Slot numbers are the keys the rest of the code reads: 5 is used for the tower
				// sprite, 9 for the overlay, 10 for the gem, 11 for the result screen, 4 for score
				// digits and 12 for button overlays.
				TexturePool.putTexture(0, units1);
				TextureManager.load(textureAtlas);
				
				textureAtlas = new TextureAtlas(512, 512, options);
				textureAtlas.setConfig(TextureAtlas.BITMAP_CONFIG_4444);
				Texture units2 = new Texture("graphics/sprites/units2.png");
				units2.setTileCount(5, 8);
				textureAtlas.insert(units2);
				TexturePool.putTexture(1, units2);
				TextureManager.load(textureAtlas);
				
				textureAtlas = new TextureAtlas(256, 256, options);
				textureAtlas.setConfig(TextureAtlas.BITMAP_CONFIG_4444);
				Texture buttonsTx = new Texture("graphics/buttons/buttons.png");
				buttonsTx.setTileCount(4, 5);				
				textureAtlas.insert(buttonsTx);
				
								
				// Insertion order fixes the indices: these three become 0, 1 and 2 (summon), and
				// the next three become 3, 4 and 5 (spells).
				Button button = new Button(280, 1, buttonsTx);
				buttons.add(button);
				
				button = new Button(420, 2, buttonsTx);
				buttons.add(button);
				
				button = new Button(350, 3, buttonsTx);
				buttons.add(button);
				
				button = new Button(5, 10, buttonsTx);
				buttons.add(button);
				
				button = new Button(75, 11, buttonsTx);
				buttons.add(button);
				
				button = new Button(145, 12, buttonsTx);
				buttons.add(button);
				
				TexturePool.putTexture(2, buttonsTx);
				TextureManager.load(textureAtlas);

				textureAtlas = new TextureAtlas(128, 128, options);
				textureAtlas.setConfig(TextureAtlas.BITMAP_CONFIG_4444);
				Texture manaTx = new Texture("graphics/buttons/mana.png");
				manaTx.setTileCount(3, 3);
				textureAtlas.insert(manaTx);
				TexturePool.putTexture(3, manaTx);
				TextureManager.load(textureAtlas);
				
				textureAtlas = new TextureAtlas(64, 64, options);
				textureAtlas.setConfig(TextureAtlas.BITMAP_CONFIG_4444);
				Texture numbers2 = new Texture("graphics/buttons/numbers2.png");
				numbers2.setTileCount(10, 1);
				textureAtlas.insert(numbers2);
				TexturePool.putTexture(4, numbers2);
				TextureManager.load(textureAtlas);
				
				textureAtlas = new TextureAtlas(64, 64, options);
				textureAtlas.setConfig(TextureAtlas.BITMAP_CONFIG_4444);
				numbers2 = new Texture("graphics/buttons/numbers3.png");
				numbers2.setTileCount(10, 1);
				textureAtlas.insert(numbers2);
				// This second digit sheet goes in slot 12 for button overlays, while slot 4 feeds
				// the score views.
				TexturePool.putTexture(12, numbers2);
				TextureManager.load(textureAtlas);
				
				textureAtlas = new TextureAtlas(128, 128, options);
				textureAtlas.setConfig(TextureAtlas.BITMAP_CONFIG_4444);
				numbers2 = new Texture("graphics/buttons/score.png");
				textureAtlas.insert(numbers2);
				TexturePool.putTexture(13, numbers2);
				TextureManager.load(textureAtlas);
				
				textureAtlas = new TextureAtlas(512, 512, options);
				textureAtlas.setConfig(TextureAtlas.BITMAP_CONFIG_4444);
				Texture stones = new Texture("graphics/sprites/stones.png");
				stones.setTileCount(3, 4);
				textureAtlas.insert(stones);
				TexturePool.putTexture(5, stones);
				TextureManager.load(textureAtlas);				

				textureAtlas = new TextureAtlas(16, 16, options);
				textureAtlas.setConfig(TextureAtlas.BITMAP_CONFIG_4444);
				Texture healthBar = new Texture("graphics/buttons/health.png");
				textureAtlas.insert(healthBar);
				TexturePool.putTexture(6, healthBar);
				TextureManager.load(textureAtlas);
				
				textureAtlas = new TextureAtlas(512, 512, options);
				textureAtlas.setConfig(TextureAtlas.BITMAP_CONFIG_4444);
				Texture fog = new Texture("graphics/buttons/fog.png");
				fog.setTileCount(1, 2);
				textureAtlas.insert(fog);
				TexturePool.putTexture(7, fog);
				TextureManager.load(textureAtlas);
				
				textureAtlas = new TextureAtlas(64, 64, options);
				textureAtlas.setConfig(TextureAtlas.BITMAP_CONFIG_4444);
				Texture bolt = new Texture("graphics/buttons/bolt.png");
				bolt.setTileCount(1, 2);
				textureAtlas.insert(bolt);
				TexturePool.putTexture(8, bolt);
				TextureManager.load(textureAtlas);
				
				textureAtlas = new TextureAtlas(128, 128, options);
				textureAtlas.setConfig(TextureAtlas.BITMAP_CONFIG_4444);
				Texture rock = new Texture("graphics/backgrounds/rock.png");
				textureAtlas.insert(rock);
				TexturePool.putTexture(9, rock);
				TextureManager.load(textureAtlas);
				
				textureAtlas = new TextureAtlas(512, 512, options);
				textureAtlas.setConfig(TextureAtlas.BITMAP_CONFIG_4444);
				Texture tower = new Texture("graphics/backgrounds/tower.png");
				tower.setTileCount(3, 2);
				textureAtlas.insert(tower);
				TexturePool.putTexture(10, tower);
				TextureManager.load(textureAtlas);
							
				textureAtlas = new TextureAtlas(512, 512, options);
				textureAtlas.setConfig(TextureAtlas.BITMAP_CONFIG_4444);
				Texture buttons2 = new Texture("graphics/buttons/buttons2.png");
				buttons2.setTileCount(1, 3);
				textureAtlas.insert(buttons2);
				TexturePool.putTexture(11, buttons2);
				TextureManager.load(textureAtlas);
			}
			catch(Exception ex){
		    	ex.printStackTrace();		    	
		    } 
			
			Debug.print("Done preloading in " + (System.currentTimeMillis() - time) + " ms");
			System.gc();
		} catch(Exception e){			
		}
	    loading = false;
	    _engine.setIsLoadingScreen(false);
	}
	
	/**
	 * The state value is drawn as an overlay number; onTouchUp passes the level's available unit
	 * counts.
	 */
	public final void setButtonState(int index, int state){
		((Button)buttons.get(index)).showOverlay(state, TexturePool.getTexture(12));
	}
	
	@Override
	public void onTouchUp(int x, int y, boolean firstPointer){
		if(System.currentTimeMillis() < nextWaveTime) return;
		if(paused) return;
		if(loading) return;
		if(level == null) return;
		// Result screen: this tap decides between continuing and leaving.
		if(pendingSprite != null){
			towerSprite.stopAnimation();
			// Campaign play continues unless this is the last level with bolt charges left; that
			// case and survival mode close the activity, matching the tile chosen in onGameLoop.
			if((!level.survivalMode) && !(session.isLastLevel() && level.boltCharges > 0)){
				// With gateHealth above zero the level is rewound, otherwise restarted.
				if(level.gateHealth > 0){
					session.rewindLevel();
				}else{
					session.restartLevel();
				}
				_engine.removeSprite(pendingSprite);			
				// Must follow the rewind or restart, because those replace session.currentLevel.
				level = session.currentLevel;			
				
				setButtonState(0, level.availableType0);
				setButtonState(2, level.availableType2);
				setButtonState(1, level.availableType1);			
				
				pendingSprite = null;
				// Resets the same tiles that onLoadComplete first set.
				gemSprite.setTileIndex(1);
				towerSprite.setTileIndex(1);
				if(scoreView!= null) scoreView.clear();
				if(bonusScoreView != null) bonusScoreView.clear();
			}else{
				finish();
			}
		}else{
			long now = System.currentTimeMillis();
			// Only accepted taps move lastTapTime, so with a tap at 1000 ms, one at 1150 ms is
			// dropped and one at 1250 ms is handled.
			if(now - lastTapTime < 200) return;
			lastTapTime = now;
			
			// Buttons do nothing once the level has stopped.
			if(level.gateHealth <= 0) return;
			if(level.boltCharges <= 0) return;
		
			for (int i = 0; i < buttons.size(); i++){
				Button btn = (Button)buttons.get(i);
				
				boolean hit = false;
				// Only enabled buttons (state 0) are hit, and the strict comparisons exclude the
				// edges: a tap exactly at btn.x misses.
				if(btn.state == 0 && x > btn.x && y > btn.y && x < (btn.x + btn.sprite.getWidth()) && y < (btn.y + btn.sprite.getHeight())){
					hit = true;
				}				
				
				if (hit){
					// State 1 marks a button as pressed; onGameLoop leaves pressed summon buttons
					// alone.
					btn.setState(1);
					
					// Index 0-2 summons that unit type, and index 3-5 casts spell 0-2.
					if (level != null && i < 3){
						level.summonUnit(i);
						return;
					}
					level.castSpell(i - 3);
					return;
				}
			}
		}
	}
		
	@Override
	public void onGameLoop() {		
		// Same idle guards as onTouchUp, plus waiting for the engine's loading.
		if(_engine.isLoading()) return;
		if(paused) return;
		if(loading) return;
		if(level == null) return;
		
		// Ends only in survival mode, with both sides empty and nothing left to spawn. It
		// returns before the background scroll and lastLoopTime update.
		boolean levelEndFlag = (level.rightUnits.size() <= 0 && level.leftUnits.size() <= 0 && level.unitsToSpawn <= 0 && level.survivalMode);		
		
		if(levelEndFlag) {
			System.out.println("isLevelEnd");
			session.advanceLevel();
			return;
		}
		else if(level.gateHealth > 0 && level.boltCharges > 0){
			level.update();
			
			// spell buttons follow whether there is enough mana to cast
			boolean updateButtons = false;
			boolean manaReadyFlag = (level.mana >= level.spellCost);
			// A refresh is needed if a disabled spell button could now be cast, or an enabled one
			// no longer can.
			for(int i = 3; i < buttons.size(); i++){
				if((((Button)buttons.get(i)).state == 2) && manaReadyFlag){
					updateButtons = true;
					break;
				}
				if((((Button)buttons.get(i)).state == 0) && !manaReadyFlag){
					updateButtons = true;
					break;
				}
			}
			if(updateButtons){
				boolean on = false;
				// All three are enabled only when mana suffices and every spell button is
				// currently disabled. With mana ready, states 2,2,2 become 0,0,0, but states 1,2,2
				// all become 2, so a just-cast button disables the set.
				if(level.mana >= level.spellCost){
					on = true;					
					for(int i = 3; i < buttons.size(); i++){
						if(((Button)buttons.get(i)).state != 2){
							on = false;
							break;
						}
					}
				}
				for(int i = 3; i < buttons.size(); i++){
					if(on){
						((Button)buttons.get(i)).setState(0);
					}else{
						((Button)buttons.get(i)).setState(2);
					}
				}
			}
			// A summon button that is not pressed is enabled while its count is above zero and
			// disabled at zero.
			if(((Button)buttons.get(0)).state != 1) ((Button)buttons.get(0)).setState((level.availableType0 > 0) ? 0 : 2);
			if(((Button)buttons.get(2)).state != 1) ((Button)buttons.get(2)).setState((level.availableType2 > 0) ? 0 : 2);
			if(((Button)buttons.get(1)).state != 1) ((Button)buttons.get(1)).setState((level.availableType1 > 0) ? 0 : 2);
		}
		else if(pendingSprite == null){
			nextWaveTime = System.currentTimeMillis() + 1000;
			level.tickAnimations();
			// Only in campaign mode. Example: levelIndex 2, counts 1, 0, 3 and mana 5
			// give 2 * 3 * (1+0+3+5+1) = 60. The counts rise after this.
			if(!level.survivalMode) level.score += 2 * (1 + session.levelIndex) * (level.availableType0 + level.availableType2 + level.availableType1 + level.mana + 1);
			// Each count rises by one after the score has used the old values.
			level.availableType0++;
			level.availableType2++;
			level.availableType1++;			
			pendingSprite = new Sprite(TexturePool.getTexture(11));
			// Centres the sprite on 240,160, the middle of the 480x320 space.
			pendingSprite.setXY(240.0f - pendingSprite.getScaledWidth() / 2.0f, 160.0f - pendingSprite.getScaledHeight() / 2.0f);			
			_engine.addSprite(pendingSprite, 14);
			
			final int score = level.score;
			// Same test as onTouchUp, so the tile shown matches what the next tap will do.
			if(!(level.survivalMode) && !(session.isLastLevel() && level.boltCharges > 0)){
				if(level.gateHealth > 0){
					// Tile 1 goes with a rewind. Tile 2 goes with a restart and shows the level
					// score plus a running total read before addScore updates session.score.
					pendingSprite.setTileIndex(1);
				}else{
					pendingSprite.setTileIndex(2);
					scoreView = new Score(TexturePool.getTexture(4), 290, 135);
					scoreView.setValue(score);
					bonusScoreView = new Score(TexturePool.getTexture(4), 290, 152);
					bonusScoreView.setValue(score + session.score);
					session.addScore();
				}
			}else{
				// Final screen, tile 3: survival shows the level score and maxEndlessScore, while
				// campaign shows the session total and maxCampaignScore.
				final boolean endless = level.survivalMode;
				scoreView = new Score(TexturePool.getTexture(4), 265, 135);
				
				bonusScoreView = new Score(TexturePool.getTexture(4), 265, 152);
				if(endless){
					scoreView.setValue(score);
					bonusScoreView.setValue(session.maxEndlessScore(score));
				}else{
					scoreView.setValue(session.score + score);
					bonusScoreView.setValue(session.maxCampaignScore(score));
				}
				pendingSprite.setTileIndex(3);
				session.addScore();
			}
			// Saves once per result screen, after the scores are recorded.
			session.saveProgress();
		}		
		// Skips the first frame, when lastLoopTime is still 0. The scroll then moves 10 units per
		// second, so a 50 ms frame adds 0.5. The levelEndFlag branch returns before reaching here.
		if(lastLoopTime != 0){
			long diff = Engine._time - lastLoopTime; 
			background.setScroll(background.getScroll() + diff * 10 / 1000f);
		}
		
		lastLoopTime = Engine._time;
	}
}
