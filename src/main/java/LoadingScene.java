import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/** 载入页面
 *
 *
 */

public final class LoadingScene extends GameScreen{

  public GameScreen fromScene;
  public GameScreen toScene;
  public int eventCount;
  public boolean autoAdvance;

	/**
	 * Images load only while backgroundImage is null; if loading fails, the next construction
	 * tries again.
	 */
	public LoadingScene()
	{
	  autoAdvance = true;
	  // Stage 3 marks this loading scene; finishTransition stops all sounds while it is current.
	  super.stage = 3;
	  if(backgroundImage==null)
	  {
	    try{
	      backgroundImage = Image.createImage("/loading.png");
	      iconImage = Image.createImage("/spot.png");
	    }catch(IOException e){
	      e.printStackTrace();
	    }
	  }
	}

	public final void init(final GameCanvas canvas)
	{
	  GameScreen.canvas = canvas;
	  graphics = GameScreen.canvas.graphics;
	}

	// 开始场景切换效果
	public final boolean startTransition( final GameScreen current, final GameScreen next ){
	    // Same as startTransitionFlagged with autoAdvance on.
	    return startTransitionFlagged( current, next, true );
	}

	/**
	 * Like startTransition, but first sets the next scene's mode. Returns false and changes
	 * nothing when next is null.
	 */
	public final boolean startTransitionWithType(final GameScreen current, final GameScreen next, final byte mode)
	{
		if (next == null)
			return false;
		
		this.fromScene = current;
		this.toScene = next;
		this.toScene.mode=mode;
		this.autoAdvance = true;
		
		if (this.fromScene != null)
		{
			// The outgoing scene gets one last update before the switch.
			this.fromScene.update();
		}
		this.eventCount = next.effects.size();
		
		// With no effect entries the switch happens at once; otherwise this scene becomes current
		// and plays entries from the first.
		if (this.eventCount <= 0)
		{
			this.finishTransition();
		}
		else
		{
			GameScreen.canvas.currentScene = this;
			this.frameCounter = 0;
		}
		
		return true;
	}
	
	
	// 开始场景切换效果
	private boolean startTransitionFlagged( final GameScreen current, final GameScreen next, final boolean flag ){
	    if( next == null ){
	        return false;
	    }

	    fromScene = current;
	    toScene = next;
	    autoAdvance = flag;


	    if( fromScene != null ){
	        fromScene.update();

	    }

	    eventCount = next.effects.size();

	    if(eventCount <= 0 ){
	        finishTransition();
	    }else{
	            canvas.currentScene = this;
	            frameCounter = 0;
	    }

	    return true;
	}

	/**
	 * Handles one effect entry per call and returns true; once all are used, loads the resources
	 * for the next scene's stage and returns false.
	 */
	private boolean playDialogStep()
	{
		if (this.frameCounter < this.eventCount)
		{
			GameScreen.graphics.setClip(0, 0, 240, 320);
			GameScreen.graphics.setColor(0);
			GameScreen.graphics.fillRect(0, 0, 240, 320);
			GameScreen.graphics.drawImage(GameScreen.backgroundImage, 92, 288, 0);
			// Limits the three progress icons, 5 pixels apart, to a 30 by 3 strip; the clip stays
			// set after this call.
			GameScreen.graphics.setClip(131, 295, 30, 3);
			
			for (int t = 0; t < 3; t++)
			{
				GameScreen.graphics.drawImage(GameScreen.iconImage, 131 + 5 * t, 295, 0);
			}
			
			GameScreen.canvas.loadImage(((PackedImage) this.toScene.effects.elementAt(this.frameCounter)));
			++this.frameCounter;
		}
		else
		{
			if (this.toScene.stage != 1)
			{
				if (this.toScene.stage == 5)
				{
					try
					{
						if (StoryScreen.background == null)
						{
							StoryScreen.background = loadImageAtOffset(new StringBuffer().append("/dialogBg/").append(StoryScreen.chapter).append(".h").toString(), 0L);
						}
						
						// Slots 0 to 6 are fixed faces and slots 7 to 9 come from skillLinks, so a
						// row fits at most three ids. A failure is printed, leaving later slots
						// empty and menuCursor unchanged.
						StoryScreen.dialogFaces = new javax.microedition.lcdui.Image[10];
						StoryScreen.dialogFaces[0] = loadImageAtOffset("/dialogFace/0.h", 0L);
						StoryScreen.dialogFaces[1] = loadImageAtOffset("/dialogFace/1.h", 0L);
						StoryScreen.dialogFaces[2] = loadImageAtOffset("/dialogFace/2.h", 0L);
						StoryScreen.dialogFaces[3] = loadImageAtOffset("/dialogFace/3.h", 0L);
						StoryScreen.dialogFaces[4] = loadImageAtOffset("/dialogFace/4.h", 0L);
						StoryScreen.dialogFaces[5] = loadImageAtOffset("/dialogFace/5.h", 0L);
						StoryScreen.dialogFaces[6] = loadImageAtOffset("/dialogFace/6.h", 0L);
						
						for (int t = 0; t < GameData.skillLinks[BattleMap.stageIndex].length; t++)
						{
							StoryScreen.dialogFaces[7 + t] = loadImageAtOffset(new StringBuffer().append("/dialogFace/").append(GameData.skillLinks[BattleMap.stageIndex][t]).append(".h").toString(), 0L);
						}
						
						StoryScreen.menuCursor = 1;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if (this.toScene.stage == 4)
				{
					GameScreen.direction = GameData.attributeLinks[BattleMap.stageIndex];
					// tileCount must not exceed the rateTable row length used to size tileImages
					// below.
					MapTile.tileCount = GameData.statBase[GameScreen.direction];
					int t = 0;
					
					try
					{
						// 加载敌对怪物的立绘
						while (t < GameData.enemyGroups[BattleMap.stageIndex].length)
						{
							final byte id = GameData.enemyGroups[BattleMap.stageIndex][t];
							GameScreen.portraits[id] = loadImageAtOffset(new StringBuffer().append("/enemyFace/").append(id).append(".h").toString(), 0L);
							++t;
						}
						
						// 加载可用角色img
						{
							for (int t2 = 0; t2 < GameData.spellTierIndex[BattleMap.stageIndex].length; ++t2)
							{
								final byte id = GameData.spellTierIndex[BattleMap.stageIndex][t2];
								Role.images[id] = loadImageAtOffset(new StringBuffer().append("/roleSpx/").append(id).append(".h").toString(), 0L);
								// Several role ids share one sprite file, stored under the first
								// id of its group; it is reloaded for each id of the group
								// present.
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
						
						if (Unit.hitImage == null)
						{
							Unit.hitImage = Image.createImage("/attNum.png");
						}
						
						if (Unit.castImage == null)
						{
							Unit.castImage = Image.createImage("/medicHp.png");
						}
						
						if (Unit.trailImage == null)
						{
							Unit.trailImage = Image.createImage("/medicMp.png");
						}
						
						if (Unit.deathImage == null)
						{
							Unit.deathImage = Image.createImage("/missImg.png");
						}
						
						MapTile.tileImages = new Image[GameData.rateTable[GameScreen.direction].length];
						System.out.println(new StringBuffer().append("Cover.cellNum:").append(MapTile.tileCount).toString());
						
						for (t = 0; t < MapTile.tileCount; ++t)
						{
							// With direction 3, tile 7 is a separate image; other tiles are read
							// from one file at offsets taken from rateTable.
							if (GameScreen.direction == 3 && t == 7)
							{
								MapTile.tileImages[t] = Image.createImage("/fire.png");
							}
							else
							{
								System.out.println(new StringBuffer().append("curMapImgIndex:").append(GameScreen.direction).toString());
								MapTile.tileImages[t] = loadImageAtOffset(new StringBuffer().append("/mapImg/z/").append(GameScreen.direction).append(".h").toString(), GameData.rateTable[GameScreen.direction][t]);
							}
						}
						
						System.gc();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					
					// The map loads in its own try, so it still loads after an image failure; only
					// IOException is caught above.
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
			
			// Every finished path returns false so the caller switches scenes.
			return false;
		}
		
		return true;
	}

  public final void paint(){
    // Without autoAdvance all eventCount steps run within one paint before switching.
    if(!autoAdvance){
      for(int i=0; i<eventCount; ++i){
        playDialogStep();
      }
      finishTransition();
      return;
    }

    // With autoAdvance one step runs per paint.
    if(!playDialogStep()){
      finishTransition();
    }
  }

  public final void update(){

  }

  public final void handleKey(int keyCode){}

  public final void handlePointer( int x, int y){}

	private void finishTransition()
	{
		if (this.toScene != null)
		{
			this.toScene.init(GameScreen.canvas);
			GameScreen.canvas.currentScene = this.toScene;
		}
		
		if (GameScreen.soundEnabled)
		{
			if (GameScreen.canvas.currentScene.stage == 3)
			{
				GameScreen.stopAllSounds();
			}
			else if (GameScreen.canvas.currentScene.stage == 4)
			{
				// Direction 0 or 2 selects music 2, 1 or 4 selects 4, any other 3.
				if (GameScreen.direction == 0 || GameScreen.direction == 2)
				{
					GameScreen.musicState = 2;
				}
				else if (GameScreen.direction == 1 || GameScreen.direction == 4)
				{
					GameScreen.musicState = 4;
				}
				else
				{
					GameScreen.musicState = 3;
				}
				
				// Only a change of track starts playback, so the same music keeps playing.
				if (GameScreen.currentSound != GameScreen.musicState)
				{
					GameScreen.currentSound = GameScreen.musicState;
					playSound(GameScreen.musicState);
				}
			}
			else if (GameScreen.canvas.currentScene.stage == 1)
			{
				GameScreen.musicState = 0;
				
				if (GameScreen.currentSound != GameScreen.musicState)
				{
					GameScreen.currentSound = GameScreen.musicState;
					playSound(GameScreen.musicState);
				}
			}
			else if (GameScreen.canvas.currentScene.stage == 5)
			{
				GameScreen.musicState = 1;
				
				if (GameScreen.currentSound != GameScreen.musicState)
				{
					GameScreen.currentSound = GameScreen.musicState;
					playSound(GameScreen.musicState);
				}
			}
		}
	}

}
