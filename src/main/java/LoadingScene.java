/*
 * Runs a transition from one screen to another, loading the target's packed images and, for battle
 * and story screens, their stage resources. startTransition or startTransitionWithMode records the
 * scenes; if the target has packed images this scene becomes current, otherwise finishTransition
 * switches at once. Each paint then calls loadStep, which draws a loading screen and loads one
 * image per call, and then loads the type 4 or 5 resources before returning false.
 * finishTransition then initializes the target, makes it current and picks music from its
 * screenType. State is shared through static fields of GameScreen, StoryScreen, Role, Unit and
 * MapTile, and init must set canvas and graphics before any transition starts or paints.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/** 载入页面
 *
 *
 */

public final class LoadingScene extends GameScreen{

  /**
   * The scene being left; its update runs once when a transition starts, and nothing else here
   * reads it.
   */
  public GameScreen fromScene;
  /**
   * Target scene: loadStep reads its packedImages and screenType, and finishTransition initializes
   * it and makes it current.
   */
  public GameScreen toScene;
  /**
   * Copied from the target's packedImages size at start; loadStep compares frameCounter against it
   * to tell image steps from the final resource step.
   */
  public int imagesToLoad;
  /**
   * Both start methods set this to true.
   */
  public boolean loadOnePerFrame;

	/**
	 * Images load only while loadingImage is null; if loading fails, the next construction
	 * tries again.
	 */
	public LoadingScene()
	{
	  loadOnePerFrame = true;
	  // screenType 3 marks this loading scene; finishTransition stops all sounds while it is
	  // current.
	  super.screenType = 3;
	  if(loadingImage==null)
	  {
	    try{
	      loadingImage = Image.createImage("/loading.png");
	      dotImage = Image.createImage("/spot.png");
	    }catch(IOException e){
	      e.printStackTrace();
	    }
	  }
	}

	public final void init(final GameCanvas gameCanvas)
	{
	  // Both fields are static, so every screen draws through the same canvas and Graphics.
	  GameScreen.canvas = gameCanvas;
	  graphics = GameScreen.canvas.graphics;
	}

	// 开始场景切换效果
	public final boolean startTransition( final GameScreen current, final GameScreen next ){
	    // Same as startTransitionPaced with loadOnePerFrame on.
	    return startTransitionPaced( current, next, true );
	}

	/**
	 * Works like startTransitionPaced with one-per-frame loading, but first stores mode on the
	 * target; a null target returns false and leaves every field unchanged.
	 */
	public final boolean startTransitionWithMode(final GameScreen current, final GameScreen next, final byte mode)
	{
		if (next == null)
			return false;
		
		this.fromScene = current;
		this.toScene = next;
		this.toScene.mode=mode;
		this.loadOnePerFrame = true;
		
		if (this.fromScene != null)
		{
			this.fromScene.update();
		}
		this.imagesToLoad = next.packedImages.size();
		
		// With no packed images this scene never becomes current, so loadStep never runs and the
		// type 4 or 5 resource loading is skipped.
		if (this.imagesToLoad <= 0)
		{
			this.finishTransition();
		}
		else
		{
			GameScreen.canvas.currentScene = this;
			// frameCounter restarts at 0 because loadStep uses it as the index of the next packed
			// image.
			this.frameCounter = 0;
		}
		
		return true;
	}
	
	
	// 开始场景切换效果
	private boolean startTransitionPaced( final GameScreen current, final GameScreen next, final boolean onePerFrame ){
	    if( next == null ){
	        return false;
	    }

	    fromScene = current;
	    toScene = next;
	    loadOnePerFrame = onePerFrame;


	    if( fromScene != null ){
	        fromScene.update();

	    }

	    imagesToLoad = next.packedImages.size();

	    if(imagesToLoad <= 0 ){
	        finishTransition();
	    }else{
	            canvas.currentScene = this;
	            frameCounter = 0;
	    }

	    return true;
	}

	/**
	 * Handles one packedImages entry per call and returns true; once all are used, loads the
	 * resources for the next scene's screenType and returns false.
	 */
	private boolean loadStep()
	{
		// Example with three packed images: calls at frameCounter 0, 1 and 2 each load one image
		// and return true; the fourth call takes the else branch, loads screen-type resources and
		// returns false.
		if (this.frameCounter < this.imagesToLoad)
		{
			// Fills the full 240 by 320 screen black, draws the loading image, then clips to a 30
			// by 3 strip holding three dots 5 pixels apart at x 131, 136 and 141.
			GameScreen.graphics.setClip(0, 0, 240, 320);
			GameScreen.graphics.setColor(0);
			GameScreen.graphics.fillRect(0, 0, 240, 320);
			GameScreen.graphics.drawImage(GameScreen.loadingImage, 92, 288, 0);
			GameScreen.graphics.setClip(131, 295, 30, 3);
			
			for (int t = 0; t < 3; t++)
			{
				GameScreen.graphics.drawImage(GameScreen.dotImage, 131 + 5 * t, 295, 0);
			}
			
			GameScreen.canvas.loadImage(((PackedImage) this.toScene.packedImages.elementAt(this.frameCounter)));
			++this.frameCounter;
		}
		else
		{
			// Only types 4 and 5 load extra resources; every other type, type 1 included, goes
			// straight to the false return that ends the transition.
			if (this.toScene.screenType != 1)
			{
				if (this.toScene.screenType == 5)
				{
					try
					{
						// The background is read from the file for StoryScreen.chapter only while
						// null, so a background already set is reused as is.
						if (StoryScreen.background == null)
						{
							StoryScreen.background = loadImageAtOffset(new StringBuffer().append("/dialogBg/").append(StoryScreen.chapter).append(".h").toString(), 0L);
						}
						
						// Slots 0 to 6 are fixed faces and slots 7 to 9 come from stageDialogFaces,
						// so a row fits at most three ids. A failure is printed, leaving later
						// slots empty and menuCursor unchanged.
						StoryScreen.dialogFaces = new Image[10];
						StoryScreen.dialogFaces[0] = loadImageAtOffset("/dialogFace/0.h", 0L);
						StoryScreen.dialogFaces[1] = loadImageAtOffset("/dialogFace/1.h", 0L);
						StoryScreen.dialogFaces[2] = loadImageAtOffset("/dialogFace/2.h", 0L);
						StoryScreen.dialogFaces[3] = loadImageAtOffset("/dialogFace/3.h", 0L);
						StoryScreen.dialogFaces[4] = loadImageAtOffset("/dialogFace/4.h", 0L);
						StoryScreen.dialogFaces[5] = loadImageAtOffset("/dialogFace/5.h", 0L);
						StoryScreen.dialogFaces[6] = loadImageAtOffset("/dialogFace/6.h", 0L);
						
						for (int t = 0; t < GameData.stageDialogFaces[BattleMap.stageIndex].length; t++)
						{
							StoryScreen.dialogFaces[7 + t] = loadImageAtOffset(new StringBuffer().append("/dialogFace/").append(GameData.stageDialogFaces[BattleMap.stageIndex][t]).append(".h").toString(), 0L);
						}
						
						StoryScreen.menuCursor = 1;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if (this.toScene.screenType == 4)
				{
					// The stage's tileset index picks the tile count, the offset row, the tile
					// file and, in finishTransition, the battle music.
					GameScreen.mapTileset = GameData.stageTilesets[BattleMap.stageIndex];
					// tileCount must not exceed the tileImageOffsets row length used to size
					// tileImages below.
					MapTile.tileCount = GameData.tilesetTileCounts[GameScreen.mapTileset];
					int t = 0;
					
					// One try covers faces, roles, effect images and tiles, so an IOException
					// skips the rest of this block while the map below is still loaded.
					try
					{
						// 加载敌对怪物的立绘
						while (t < GameData.stageEnemyFaces[BattleMap.stageIndex].length)
						{
							final byte id = GameData.stageEnemyFaces[BattleMap.stageIndex][t];
							// Portraits are stored at the face id itself, so portraits must be
							// longer than the largest id in the stage's list.
							GameScreen.portraits[id] = loadImageAtOffset(new StringBuffer().append("/enemyFace/").append(id).append(".h").toString(), 0L);
							++t;
						}
						
						// 加载可用角色img
						{
							for (int t2 = 0; t2 < GameData.stageRoles[BattleMap.stageIndex].length; ++t2)
							{
								final byte id = GameData.stageRoles[BattleMap.stageIndex][t2];
								// Role images go to their own id while several ids share one
								// sprite slot; for example ids 7, 14 and 21 each build a new
								// Role.sprites[7], and ids with no case get no sprite.
								Role.images[id] = loadImageAtOffset(new StringBuffer().append("/roleSpx/").append(id).append(".h").toString(), 0L);
								switch (id)
								{
									case 6:
									case 10:
										Role.sprites[6] = new Sprite("/roleSpx/6.sprite");
										break;
									case 7:
									case 14:
									case 21:
										Role.sprites[7] = new Sprite("/roleSpx/7.sprite");
										break;
									case 8:
									case 19:
									case 22:
										Role.sprites[8] = new Sprite("/roleSpx/8.sprite");
										break;
									case 9:
									case 15:
									case 16:
									case 20:
										Role.sprites[9] = new Sprite("/roleSpx/9.sprite");
										break;
									case 11:
									case 12:
									case 17:
										Role.sprites[11] = new Sprite("/roleSpx/11.sprite");
										break;
									case 13:
										Role.sprites[13] = new Sprite("/roleSpx/13.sprite");
										break;
									case 18:
									case 23:
										Role.sprites[18] = new Sprite("/roleSpx/18.sprite");
										break;
									case 24:
										Role.sprites[24] = new Sprite("/roleSpx/24.sprite");
										break;
								}
							}
						}
						
						// These four images are created only while null, so they are reused across
						// battles.
						if (Unit.hitImage == null)
						{
							Unit.hitImage = Image.createImage("/attNum.png");
						}
						
						if (Unit.healHpImage == null)
						{
							Unit.healHpImage = Image.createImage("/medicHp.png");
						}
						
						if (Unit.healMpImage == null)
						{
							Unit.healMpImage = Image.createImage("/medicMp.png");
						}
						
						if (Unit.missImage == null)
						{
							Unit.missImage = Image.createImage("/missImg.png");
						}
						
						// The array takes its length from the offset row, while the loop below
						// fills only tileCount entries.
						MapTile.tileImages = new Image[GameData.tileImageOffsets[GameScreen.mapTileset].length];
						System.out.println(new StringBuffer().append("Cover.cellNum:").append(MapTile.tileCount).toString());
						
						for (t = 0; t < MapTile.tileCount; ++t)
						{
							// With mapTileset 3, tile 7 is a separate image; other tiles are read
							// from one file at offsets taken from tileImageOffsets.
							if (GameScreen.mapTileset == 3 && t == 7)
							{
								MapTile.tileImages[t] = Image.createImage("/fire.png");
							}
							else
							{
								System.out.println(new StringBuffer().append("curMapImgIndex:").append(GameScreen.mapTileset).toString());
								MapTile.tileImages[t] = loadImageAtOffset(new StringBuffer().append("/mapImg/z/").append(GameScreen.mapTileset).append(".h").toString(), GameData.tileImageOffsets[GameScreen.mapTileset][t]);
							}
						}
						
						System.gc();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					
					// The map for BattleMap.stageIndex has its own resource; any exception from
					// loadMap is printed and the transition still ends.
					final InputStream resourceAsStream = this.getClass().getResourceAsStream(new StringBuffer().append("/map/").append(BattleMap.stageIndex).append(".tmx.ff").toString());
					final DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
					
					try
					{
						GameScreen.canvas.battleMap.loadMap(dataInputStream);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			
			// false tells paint to call finishTransition.
			return false;
		}
		
		return true;
	}

  public final void paint(){
    // Without loadOnePerFrame all imagesToLoad steps run within one paint before switching.
    if(!loadOnePerFrame){
      for(int i=0; i<imagesToLoad; ++i){
        loadStep();
      }
      finishTransition();
      return;
    }

    // With loadOnePerFrame one step runs per paint.
    if(!loadStep()){
      // With N images this takes N+1 paints: N image steps, then the resource step that returns
      // false.
      finishTransition();
    }
  }

  /**
   * Updates, keys and pointer input are ignored while loading.
   */
  public final void update(){

  }

  public final void handleKey(int keyCode){}

  public final void handlePointer( int x, int y){}

	private void finishTransition()
	{
		// With a null target the current scene stays as it is, and the sound choice below uses
		// that scene.
		if (this.toScene != null)
		{
			this.toScene.init(GameScreen.canvas);
			GameScreen.canvas.currentScene = this.toScene;
		}
		
		if (GameScreen.soundEnabled)
		{
			// Reached only when the new current scene is itself of type 3, as with a null target
			// while this scene is current.
			if (GameScreen.canvas.currentScene.screenType == 3)
			{
				GameScreen.stopAllSounds();
			}
			else if (GameScreen.canvas.currentScene.screenType == 4)
			{
				// mapTileset 0 or 2 selects music 2, 1 or 4 selects 4, any other 3.
				if (GameScreen.mapTileset == 0 || GameScreen.mapTileset == 2)
				{
					GameScreen.musicTrack = 2;
				}
				else if (GameScreen.mapTileset == 1 || GameScreen.mapTileset == 4)
				{
					GameScreen.musicTrack = 4;
				}
				else
				{
					GameScreen.musicTrack = 3;
				}
				
				// Playback restarts only when the track changes, so going between battles on
				// tilesets 0 and 2 keeps music 2 playing.
				if (GameScreen.currentSound != GameScreen.musicTrack)
				{
					GameScreen.currentSound = GameScreen.musicTrack;
					playSound(GameScreen.musicTrack);
				}
			}
			else if (GameScreen.canvas.currentScene.screenType == 1)
			{
				// Type 1 uses track 0 and type 5 uses track 1, each with the same change check.
				GameScreen.musicTrack = 0;
				
				if (GameScreen.currentSound != GameScreen.musicTrack)
				{
					GameScreen.currentSound = GameScreen.musicTrack;
					playSound(GameScreen.musicTrack);
				}
			}
			else if (GameScreen.canvas.currentScene.screenType == 5)
			{
				GameScreen.musicTrack = 1;
				
				if (GameScreen.currentSound != GameScreen.musicTrack)
				{
					GameScreen.currentSound = GameScreen.musicTrack;
					playSound(GameScreen.musicTrack);
				}
			}
		}
	}

}
