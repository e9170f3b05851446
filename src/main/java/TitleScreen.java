/*
 * Runs the title flow of the game: a logo splash, a sound on/off prompt, a blinking press-start
 * screen, then a main menu for new game, load, options, help, credits and quit. A single mode
 * number picks which handler gets keys and touches and which painter draws. Handlers only change
 * mode, selection or slotCursor, and paint reads them on the next frame. Save data lives in the
 * record store "RRGSLG", where records 1 to 3 hold the three slots and record 4 holds an int read
 * into saveSeed. Starting or loading a game fills static state in StoryScreen, GameScreen and
 * BattleMap before a loading transition hands control to another screen.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The mode field moves through these values: -1 (inert until loadLogo), 0 splash, 9 sound prompt,
 * 10 press start and 3 main menu. From the main menu it goes to 4 help, 5 slots, 6 credits and 7
 * options.
 */
public final class TitleScreen extends GameScreen {
  /**
   * One cursor serves the main menu (0 to 5) and the two-entry option and sound prompt lists.
   * Leaving a sub-screen resets it to that sub-screen's main menu entry, so the cursor comes back
   * where it was.
   */
  private byte selection = 0;
  public int paintCount = 0; 
  /**
   * Int decoded from record 4 of the save store by readSaveSlots; 1 is also the value written
   * there when the store is first created.
   */
  public static int saveSeed = 1;
  public Image logo = null; 
  /**
   * Hit rectangles are stored as {left, right, top, bottom}, inclusive on every side. The six main
   * buttons are 21 pixels tall from y 174, matching the rows paintMainMenu draws at 174 + 21n.
   */
  public short[][] mainButtons = {{44, 196, 174, 195}, {44, 196, 195, 216}, {44, 196, 216, 237}, {44, 196, 237, 258}, {44, 196, 258, 279}, {44, 196, 279, 300}};
  /**
   * Slot hit boxes follow the painted panels at y 59 + 56n, each 40 pixels tall.
   */
  public short[][] slotButtons = {{29, 230, 59, 99}, {29, 230, 115, 155}, {29, 230, 171, 211}};
  /**
   * Match the option rows painted at 216 + 21n.
   */
  public short[][] optionButtons = {{44, 196, 216, 237}, {44, 196, 237, 258}};
  /**
   * Match the sound prompt rows painted at 139 + 21n.
   */
  public short[][] soundPromptButtons = {{44, 196, 139, 160}, {44, 196, 160, 181}};
  /**
   * Holds the first byte of each slot's record, or -1 when the slot is empty or could not be read.
   * activateSlot loads only slots at 0 or above, and paintSlotMenu uses the value to pick a row of
   * its label strip.
   */
  public static byte[] slotStatus = new byte[3]; 
  /**
   * The long that follows the first byte of each non-empty slot record, shown as three number
   * fields by paintSlotMenu.
   */
  public static long[] slotPlayTimes = new long[3]; 
  public Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);   
  /**
   * Back hit box for the slot screen, placed over the footer that paintFooter draws.
   */
  public short[] backButton = {160, 240, 274, 292}; 
  
  public TitleScreen() {
    // Mode -1 matches no case in handleKey, handlePointer or paint, so the screen stays inert
    // until loadLogo switches it to the splash.
    mode = -1; 
    packedImages = new Vector(); 
    // Reading the slots here fills slotStatus and saveSeed before any menu can show them.
    readSaveSlots();
    screenType = 1; 
  }
  
  /**
   * Routes a key to the handler of the current mode. Modes -1 and 0 have no case, so the splash
   * cannot be skipped by a key.
   */
  public final void handleKey(int keyId) {
    switch(mode) {
      case 3:
        handleMainKey(keyId); 
        return;
      case 4:
        handleHelpKey(keyId);
        return;
      case 5:
        handleSlotKey(keyId);
        return;
      case 6:
        handleCreditsKey(keyId);
        return;
      case 7:
        handleOptionKey(keyId);
        return; 
      case 9:
        handleSoundPromptKey(keyId); 
        return;
      case 10:
        handlePressStartKey(); 
        return; 
    } 
  }
  
  /**
   * Routes touches the same way. On help and credits any touch goes back, and on press-start any
   * touch opens the main menu, whatever its coordinates.
   */
  public final void handlePointer(int pointerX, int pointerY) {
    switch(mode) {
      case 3:
        handleMainTouch(pointerX, pointerY); 
        return;
      case 4:
        leaveHelp();
        return;
      case 5:
        handleSlotTouch(pointerX, pointerY);
        return;
      case 6:
        leaveCredits();
        return;
      case 7:
        handleOptionTouch(pointerX, pointerY);
        return;
      case 9:
        handleSoundPromptTouch(pointerX, pointerY); 
        return;
      case 10:
        handlePressStartTouch(); 
        return; 
    } 
  }
  
  public final void paint() {
    paintCount++;
    if (paintCount > Integer.MAX_VALUE) {
      paintCount = 0; 
    }
    switch(mode) {
      case 0:
        // Splash: a white screen with the logo centred; a 100 by 50 logo, for example, lands at
        // (70, 135).
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(logo, (240 - logo.getWidth()) / 2, (320 - logo.getHeight()) / 2, 0);
        frameCounter++;
        // After 50 painted frames the title images are queued on canvas.titleScreen, which also
        // switches that screen to mode 9, and a loading transition moves there.
        if (frameCounter == 50) {
          frameCounter = 0;
          canvas.titleScreen.prepareTitleImages((byte)0);
          canvas.loadingScene.startTransition(this, canvas.titleScreen);
        } 
        return;  
      case 3:
        paintMainMenu(); 
        return;
      case 4:
        paintHelpText();
        return;
      case 5:
        paintSlotMenu(); 
        return;
      case 6:
        paintCreditsText();
        return;
      case 7:
        paintOptionMenu();
        return;
      case 9:
        paintSoundPrompt(); 
        return;
      case 10:
        paintPressStart();
        return; 
    } 
  }
  
  /**
   * Must run before paint, since every painter draws through the graphics taken from the canvas
   * here.
   */
  public final void init(GameCanvas gameCanvas) {
    canvas = gameCanvas; 
    graphics = canvas.graphics; 
  }
  
  public final void update() { 
    canvas.clearImages(); 
  }
  
  /**
   * Queues five images from the same packed file at different offsets, then points the screen at
   * the sound prompt with the given cursor.
   */
  private void prepareTitleImages(byte initialSelection) {
    packedImages.removeAllElements();
    packedImages.addElement(new PackedImage(1557L, "/22.h")); 
    packedImages.addElement(new PackedImage(26529L, "/22.h")); 
    packedImages.addElement(new PackedImage(0L, "/22.h"));
    packedImages.addElement(new PackedImage(660L, "/22.h")); 
    packedImages.addElement(new PackedImage(1246L, "/22.h")); 
    frameCounter = 0;
    selection = initialSelection; 
    mode = 9; 
  }
  
  
  /**
   * Entry point of the flow: loads the logo and starts the splash. If loading throws, the stack
   * trace is printed and mode 0 is still entered.
   */
  public final void loadLogo() {
    try {
      logo = Image.createImage("/logo.png");
    } catch (IOException ioexception) {
      ioexception.printStackTrace();
    } 
    frameCounter = 0; 
    mode = 0; 
  }
  

  /**
   * Key -2 steps forward and -1 steps back through six entries with wraparound (5 to 0 and 0 to
   * 5). Keys -6 and -5 both activate the current entry.
   */
  private void handleMainKey(int keyId) {
    switch(keyId) {
      case -2:
        selection++; 
        if (selection >= 6) {
          selection = 0; 
        }
        return;
      case -1:
        selection--; 
        if (selection < 0) {
          selection = 5; 
        }
        return;
      case -6:
      case -5: 
        activateMain(); 
        return;
    } 
  }
  
  /**
   * A first tap on a button only moves the cursor to it, and a tap on the already selected button
   * activates it. Taps outside every button do nothing.
   */
  private void handleMainTouch(int pointerX, int pointerY) {
    for(byte index = 0; index < mainButtons.length; index++) {
      if (pointerX >= mainButtons[index][0] && pointerX <= mainButtons[index][1] && pointerY >= mainButtons[index][2] && pointerY <= mainButtons[index][3]) {
        if (selection != index) {
          selection = index; 
        } else {
          activateMain(); 
        }
        return;
      } 
    } 
  }
  
  /**
   * Acts on the main menu entry under the cursor: 0 new game, 1 slot list, 2 options, 3 help, 4
   * credits, 5 quit request.
   */
  private void activateMain() {
    frameCounter = 0;
    switch(selection) {
      case 0:
        // New game: resets the chapter and play time, adds preset heroes 0 and 1 and the starting
        // items, starts the script for stage 0, then hands over to the story screen with
        // transition mode 0.
        StoryScreen.chapter = 1; 
        GameScreen.playTime = 0L; 
        addPresetHero((byte)0);
        addPresetHero((byte)1);
        addStartingItems(); 
        BattleMap.stageIndex = 0; 
        StoryScreen.startScript(BattleMap.stageIndex);
        canvas.loadingScene.startTransitionWithMode(this, canvas.storyScreen, (byte)0);
        return;
      case 1:
        // Slots are re-read so the list reflects saves made since construction.
        readSaveSlots(); 
        mode = 5;
        return;
      case 2:
        // The option list opens on its first entry.
        selection = 0; 
        mode = 7;
        return;
      case 3:
        mode = 4; 
        return;
      case 4:
        mode = 6;
        return;
      case 5:
        canvas.quitRequested = true;
        return;
    } 
  }
  
  /**
   * Key -7 goes back to the main menu and -6 or -5 activates the slot. Keys -2 and -1 move the
   * slot cursor with wraparound; adding 2 modulo 3 is one step back (0 to 2, 2 to 1, 1 to 0).
   */
  private void handleSlotKey(int keyId) {
    switch(keyId) {
      case -7:
        slotCursor = 0;
        mode = 3;
        return;
      case -6:
      case -5:
        activateSlot(); 
        return;
      case -2: 
        slotCursor++;
        slotCursor %= 3;
        return;
      case -1: 
        slotCursor += 2;
        slotCursor %= 3;
        return;
    } 
  }
  
  private void handleSlotTouch(int pointerX, int pointerY) {
    for(byte index = 0; index < slotButtons.length; index++) {
      if (pointerX >= slotButtons[index][0] && pointerX <= slotButtons[index][1] && pointerY >= slotButtons[index][2] && pointerY <= slotButtons[index][3]) {
        if (index != slotCursor) {
          slotCursor = index; 
        } else {
          activateSlot(); 
        }
        return;
      } 
    } 
    // Only reached when no slot box was hit.
    if (pointerX >= backButton[0] && pointerX <= backButton[1] && pointerY >= backButton[2] && pointerY <= backButton[3]) {
      slotCursor = 0; 
      mode = 3; 
    }
  }
  
  private void activateSlot() {
    // An empty slot (-1) ignores activation.
    if (slotStatus[slotCursor] > -1) {
      // loadSlot appends items to the existing Vector, so it is emptied first to avoid
      // duplicating them.
      StoryScreen.items.removeAllElements();
      // loadSlot refills heroes, items and, for battle saves, units before the transition below
      // starts.
      loadSlot(slotCursor);
      slotCursor = 0; 

      // savedInBattle was just set by loadSlot. A battle save resumes on the battle map with
      // transition mode 1; any other save resumes on the story screen with mode 3 and its menu
      // cursor at 5.
      if (GameScreen.savedInBattle) {
        canvas.loadingScene.startTransitionWithMode(this, canvas.battleMap, (byte)1);
      } else {
        canvas.loadingScene.startTransitionWithMode(this, canvas.storyScreen, (byte)3);
        StoryScreen.menuCursor = 5; 
      } 

      // Cleared only after the branch above has read it.
      GameScreen.savedInBattle = false; 
    } 
  }
  
  /**
   * Both -2 and -1 toggle between the two options, since adding one modulo 2 flips 0 and 1. Key -7
   * returns to the main menu on its options entry.
   */
  private void handleOptionKey(int keyId) {
    switch(keyId) {
      case -7:
        selection = 2;
        mode = 3;
        return;
      case -6:
      case -5:
        activateOption(); 
        return;
      case -2:
      case -1:
        selection++;
        selection %= 2;
        return;
    } 
  }
  
  private void handleOptionTouch(int pointerX, int pointerY) {
    for(byte index = 0; index < optionButtons.length; index++) {
      if (pointerX >= optionButtons[index][0] && pointerX <= optionButtons[index][1] && pointerY >= optionButtons[index][2] && pointerY <= optionButtons[index][3]) {
        if (selection != index) {
          selection = index;
        } else {
          activateOption(); 
        }
        
        return; 
      } 
    }
    
    // A touch outside both options leaves the screen and puts the main menu cursor back on its
    // options entry.
    selection = 2; 
    mode = 3; 
  }
  
  /**
   * Entry 0 turns sound on and plays sound 0 only if sound was off, so repeated presses do not
   * replay it. Entry 1 turns sound off and stops all sounds. The mode does not change.
   */
  private void activateOption() {
    if (selection == 0) {
      if (!GameScreen.soundEnabled) {
        GameScreen.soundEnabled = true; 
        playSound(0);
      } 
    } else {
      GameScreen.soundEnabled = false; 
      GameScreen.stopAllSounds();
    } 
  }
  
  /**
   * Keys -7, -6 and -5 return to the main menu with the cursor on the help entry; other keys are
   * ignored.
   */
  private void handleHelpKey(int keyId) {
    switch(keyId) {
      case -7:
      case -6:
      case -5:
        selection = 3;
        mode = 3;
        
        break;
    } 
  }
  
  private void leaveHelp() {
    selection = 3;
    mode = 3; 
  }
  
  /**
   * Keys -7, -6 and -5 return to the main menu with the cursor on the credits entry; other keys
   * are ignored.
   */
  private void handleCreditsKey(int keyId) {
    switch(keyId) {
      case -7:
      case -6:
      case -5:
        selection = 4;
        mode = 3;
        
        break;
    } 
  }
  
  private void leaveCredits() {
    selection = 4;
    mode = 3; 
  }
  
  /**
   * Up and down toggle between the two answers; -6 or -5 confirms the answer under the cursor.
   */
  private void handleSoundPromptKey(int keyId) {
    switch(keyId) {
      case -2:
      case -1:
        selection++;
        selection %= 2;
        return;
      case -6:
      case -5:
        activateSoundPrompt();
        return;
    } 
  }
  
  private void handleSoundPromptTouch(int pointerX, int pointerY) {
    for(byte index = 0; index < soundPromptButtons.length; index++) {
      if (pointerX >= soundPromptButtons[index][0] && pointerX <= soundPromptButtons[index][1] && pointerY >= soundPromptButtons[index][2] && pointerY <= soundPromptButtons[index][3]) {
        if (selection != index) {
          selection = index; 
        } else {
          activateSoundPrompt(); 
        }
        return; 
      } 
    } 
  }
  
  /**
   * Applies the same sound choice as activateOption, then moves on to press-start with the cursor
   * preset to 1.
   */
  private void activateSoundPrompt() {
    if (selection == 0) {
      if (!GameScreen.soundEnabled) {
        GameScreen.soundEnabled = true; 
        playSound(0);
      } 
    } else {
      GameScreen.soundEnabled = false; 
      GameScreen.stopAllSounds();
    } 
    
    selection = 1; 
    mode = 10; 
  }
  
  /**
   * Any key leaves press-start for the main menu with the cursor on entry 1, the slot list.
   */
  private void handlePressStartKey() {
    selection = 1; 
    mode = 3;
  }
  
  private void handlePressStartTouch() {
    selection = 1; 
    mode = 3; 
  }
  
  /**
   * Marks every slot empty, then opens the store, creating it if absent. A new store gets three
   * one-byte records holding -1 and a fourth holding the int 1; the method then returns with all
   * slots still empty and saveSeed unchanged. Otherwise records 1 to 3 are read into slotStatus
   * (and slotPlayTimes when longer than one byte), and record 4 is read into saveSeed.
   */
  private static void readSaveSlots() {
    for(int index = 0; index < slotStatus.length; index++) {
      slotStatus[index] = -1; 
    }
    
    RecordStore saveStore = null; 
    ByteArrayOutputStream byteArrayOut = null; 
    DataOutputStream dataOut = null; 

    try {
      if ((saveStore = RecordStore.openRecordStore("RRGSLG", true)).getNumRecords() == 0) {
        // New store: three empty slot records followed by a record holding an int
        for(int index = 0; index < 3; index++) {
          byte[] emptySlot;
          (emptySlot = new byte[1])[0] = -1; 
          saveStore.addRecord(emptySlot, 0, emptySlot.length); 
        } 
        
        byteArrayOut = new ByteArrayOutputStream(); 
        (dataOut = new DataOutputStream(byteArrayOut)).writeInt(1); 
        byte[] seedRecord = byteArrayOut.toByteArray(); 
        byteArrayOut.close();
        dataOut.close();
        saveStore.addRecord(seedRecord, 0, seedRecord.length); 
        saveStore.closeRecordStore();
        return; 
      } 
    } catch (Exception exception) {
      // A failure while opening the store leaves every slot marked empty.
      return;
    } 

    try {
      for(int index = 0; index < 3; index++) {
				// RMS record ids start at 1, so slot n is record n + 1, the order in which the
				// records were added.
				byte[] slotRecord = saveStore.getRecord(index + 1); 
        slotStatus[index] = slotRecord[0]; 
        // A one-byte record is an empty-slot marker. A longer record holds the slot's first byte
        // followed by a long, which is read after skipping that byte.
        if (slotRecord.length != 1) {
          ByteArrayInputStream byteArrayIn = new ByteArrayInputStream(slotRecord); 
          DataInputStream dataIn = new DataInputStream(byteArrayIn); 
          dataIn.skipBytes(1);
          slotPlayTimes[index] = dataIn.readLong(); 
        } 
      } 
      
					byte[] seedRecord = saveStore.getRecord(4);
      // Big-endian decode of the first four bytes, the layout DataOutputStream.writeInt produces:
      // bytes 0, 0, 0, 1 give 1. Masking with 255 stops sign extension of the lower three bytes;
      // the top byte needs no mask because it lands in the sign position.
      saveSeed = (seedRecord[0] << 24) | ((seedRecord[1] & 255) << 16) | ((seedRecord[2] & 255) << 8) | (seedRecord[3] & 255);  
      saveStore.closeRecordStore();
      return; 
    } catch (Exception exception) {
      exception.printStackTrace(); 
    } 
  }
  
  /**
   * Reads the record for slotNumber (0 to 2) and restores progress, play time, chapter, stage,
   * heroes, items and, for battle saves, units into shared static state, then loads the dialog
   * faces for the stage. Returns false only when the store is empty or cannot be read. A parse
   * error after that is printed and true is still returned, keeping whatever was read before the
   * error.
   */
  public final boolean loadSlot(int slotNumber) {
    byte[] saveDataBytes; 
    try {
      RecordStore saveStore; 
      // Opened without create, so a missing store throws and the method returns false.
      if ((saveStore = RecordStore.openRecordStore("RRGSLG", false)).getNumRecords() == 0) {
        return false; 
      }
      
      saveDataBytes = saveStore.getRecord(slotNumber + 1);
      saveStore.closeRecordStore();
    } catch (RecordStoreException recordstoreexception) {
      return false; 
    } 
    
    ByteArrayInputStream byteArrayIn = new ByteArrayInputStream(saveDataBytes); 
    DataInputStream dataIn = new DataInputStream(byteArrayIn);  
    
    try {
      // Layout: byte progress (the status byte readSaveSlots sees), long play time (the long
      // readSaveSlots reads after one byte), byte chapter and byte stage, then a counted list of
      // heroes and a counted list of items.
      StoryScreen.progress = dataIn.readByte(); 
      GameScreen.playTime = dataIn.readLong(); 
      StoryScreen.chapter = dataIn.readByte(); 
      BattleMap.stageIndex = dataIn.readByte(); 
      // Heroes are replaced with a new Vector, but items and units below are appended to, so
      // the caller must clear items before loading.
      StoryScreen.heroes = new Vector();
      // A count of zero or below reads no heroes.
      byte heroCount = dataIn.readByte(); 
      for(int index = 0; index < heroCount; index++) {
      	Hero hero;
      	(hero = new Hero()).id = dataIn.readByte();
				hero.moveCost = dataIn.readByte();
					hero.heightLevel = dataIn.readByte();
					hero.defense = dataIn.readByte();
					hero.level = dataIn.readByte();
					hero.experience = dataIn.readShort();
					hero.maxHp = dataIn.readShort();
					hero.maxMp = dataIn.readShort();
					hero.physicalAttack = dataIn.readShort();
					hero.physicalDefense = dataIn.readShort();
					hero.magicAttack = dataIn.readShort();
					hero.magicDefense = dataIn.readShort();
					hero.criticalRate = dataIn.readShort();
					hero.moveRange = dataIn.readShort();
					hero.weapon = dataIn.readShort();
					hero.firstAccessory = dataIn.readShort();
					hero.armor = dataIn.readShort();
					hero.secondAccessory = dataIn.readShort();
					hero.skill1 = dataIn.readByte();
					hero.skill2 = dataIn.readByte();
					hero.skill3 = dataIn.readByte();
					hero.element = dataIn.readByte();
					hero.visibility = dataIn.readByte();
					hero.classId = dataIn.readByte();
					StoryScreen.heroes.addElement(hero);
      }
      
      short itemCount = dataIn.readShort();
      if (StoryScreen.items == null) {
        StoryScreen.items = new Vector();
      }
      
      for(int index = 0; index < itemCount; index++) {
      	ItemStack item;
      	(item = new ItemStack()).itemId = dataIn.readShort();
      	item.count = dataIn.readByte();	
      	StoryScreen.items.addElement(item);
      }

      // The boolean marks a battle save; a turn number and a unit list follow only when it is
      // true.
      GameScreen.savedInBattle = dataIn.readBoolean(); 
      if(GameScreen.savedInBattle) {
      	canvas.battleMap.turnNumber = dataIn.readInt();
					int unitCount = dataIn.readInt();         
        // Units are appended to the existing battle map Vector when one exists.
        if(canvas.battleMap.units == null){
          canvas.battleMap.units = new Vector();
        } 

        Unit unit = null; 
        for(int index = 0; index < unitCount; index++) {
        	// Each unit begins with int x, y and type, byte facing and side, and int state,
        	// followed by side-specific fields.
        	int x = dataIn.readInt();
  				int y = dataIn.readInt();
  				int type = dataIn.readInt();
  				byte facing = dataIn.readByte();
  				byte side = dataIn.readByte();
          (unit = new Unit(x, y, type, facing, side)).state = dataIn.readInt();
          // Units of this side only store their current hp and mp
          if (side == Unit.ENEMY_SIDE) {
          	unit.hp = dataIn.readShort();
            unit.mp = dataIn.readShort();
          } else {
          	unit.nameIndex = dataIn.readByte();
            unit.level = dataIn.readByte();
            unit.experience = dataIn.readShort();
            unit.hp = dataIn.readShort();
            unit.mp = dataIn.readShort();
            unit.maxHp = dataIn.readShort();
            unit.maxMp = dataIn.readShort();
            unit.attack = dataIn.readShort();
            unit.defense = dataIn.readShort();
            unit.magic = dataIn.readShort();
            unit.magicDefense = dataIn.readShort();
            unit.criticalRate = dataIn.readShort();
            unit.moveRange = dataIn.readShort();
            unit.bonusAttack = dataIn.readShort();
            unit.bonusDefense = dataIn.readShort();
            unit.bonusMagic = dataIn.readShort();
            unit.bonusSpeed = dataIn.readShort();
            unit.buffTurns = dataIn.readByte();
            unit.debuffTurns = dataIn.readByte();
            unit.shield = dataIn.readByte();
            unit.element = dataIn.readByte();
            unit.statusFlag = dataIn.readByte();
            unit.growthIndex = dataIn.readByte();
            // Only full-stat units get a sprite here; units on Unit.ENEMY_SIDE are stored with hp
            // and mp alone.
            unit.sprite = new Role(unit.typeId);  
          }
          
          canvas.battleMap.units.addElement(unit);
        }
      } 

      dataIn.close();
      byteArrayIn.close(); 
      
      (StoryScreen.dialogFaces = new Image[10])[0] = loadImageAtOffset("/dialogFace/0.h", 0L);
      StoryScreen.dialogFaces[1] = loadImageAtOffset("/dialogFace/1.h", 0L);
      StoryScreen.dialogFaces[2] = loadImageAtOffset("/dialogFace/2.h", 0L);
      StoryScreen.dialogFaces[3] = loadImageAtOffset("/dialogFace/3.h", 0L);
      StoryScreen.dialogFaces[4] = loadImageAtOffset("/dialogFace/4.h", 0L);
      StoryScreen.dialogFaces[5] = loadImageAtOffset("/dialogFace/5.h", 0L);
      StoryScreen.dialogFaces[6] = loadImageAtOffset("/dialogFace/6.h", 0L);
      for(int index = 0; index < GameData.stageDialogFaces[BattleMap.stageIndex].length; index++) {
        StoryScreen.dialogFaces[7 + index] = loadImageAtOffset("/dialogFace/" + GameData.stageDialogFaces[BattleMap.stageIndex][index] + ".h", 0L);
      } 
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
    
    return true; 
  }
  
  /**
   * Draws the background, then six buttons 21 pixels apart from y 174. Each button is two 76-pixel
   * halves cut from images[2]: the left from its columns 0 to 75, the right from column 43 onward
   * (clip at 120, image at 77). The selected button draws the strip 21 pixels higher so its lower
   * band shows, and it adds two bobbing markers.
   */
  private void paintMainMenu() {
    graphics.setClip(0, 0, 240, 320);
    graphics.drawImage(canvas.images[0], 0, 0, 0); 
    for(int n = 0; n < 6; n++) {
      if (n != selection) {
        graphics.setClip(44, 174 + n * 21, 76, 21);
        graphics.drawImage(canvas.images[2], 44, 174 + n * 21, 0);
        graphics.setClip(120, 174 + n * 21, 76, 21);
        graphics.drawImage(canvas.images[2], 77, 174 + n * 21, 0);
      } else {
        graphics.setClip(44, 174 + n * 21, 76, 21);
        graphics.drawImage(canvas.images[2], 44, 153 + n * 21, 0);
        graphics.setClip(120, 174 + n * 21, 76, 21);
        graphics.drawImage(canvas.images[2], 77, 153 + n * 21, 0);
        // bobOffsets is indexed by frameCount / 2 % 4, so the markers step through four offsets,
        // each held for two frames, and every offset is halved. The right marker shows images[3]
        // from column 32 (clip at 196, image at 164).
        graphics.setClip(12, 159 + n * 21 + bobOffsets[GameCanvas.frameCount / 2 % 4] / 2, 32, 31);
        graphics.drawImage(canvas.images[3], 12, 159 + n * 21 + bobOffsets[GameCanvas.frameCount / 2 % 4] / 2, 0);
        graphics.setClip(196, 159 + n * 21 + bobOffsets[GameCanvas.frameCount / 2 % 4] / 2, 32, 31);
        graphics.drawImage(canvas.images[3], 164, 159 + n * 21 + bobOffsets[GameCanvas.frameCount / 2 % 4] / 2, 0);
      } 
      
      // Label n is the 14-pixel band at row 14n of images[1], since clip top 177 + 21n minus image
      // top 177 + 7n is 14n; for example, n = 2 shows rows 28 to 41.
      graphics.setClip(82, 177 + n * 21, 76, 14);
      graphics.drawImage(canvas.images[1], 82, 177 + n * 7, 0);
    } 
  }
  
  /**
   * Paints three slot panels 56 pixels apart from y 59, then the footer. Selected variants come
   * from shifting each sprite sheet so a different frame falls inside the clip.
   */
  private void paintSlotMenu() {
    graphics.setClip(0, 0, 240, 320);
    graphics.drawImage(canvas.images[0], 0, 0, 0); 
    fillTiled(0, 0, 240, 320);
    for(int index = 0; index < 3; index++) {
      // uiImages[32] has 18-pixel frames. Offsets 0 and 18 are the left and right edges of a
      // normal panel, and 36 and 54 those of the selected one (clip 29 minus image -7 gives 36).
      graphics.setClip(29, 59 + 56 * index, 18, 40);
      if (index == slotCursor) {
        graphics.drawImage(uiImages[32], -7, 59 + 56 * index, 0);
      } else {
        graphics.drawImage(uiImages[32], 29, 59 + 56 * index, 0);
      } 
      
      graphics.setClip(212, 59 + 56 * index, 18, 40);
      if (index == slotCursor) {
        graphics.drawImage(uiImages[32], 158, 59 + 56 * index, 0);
      } else {
        graphics.drawImage(uiImages[32], 194, 59 + 56 * index, 0);
      } 
      
      // uiImages[33] holds 15-pixel frames. Slot n uses frame n when unselected and frame 3 + n
      // when selected; for example, selected slot 1 draws at -57, so column 60 shows.
      graphics.setClip(3, 65 + 56 * index, 15, 28);
      if (index == slotCursor) {
        graphics.drawImage(uiImages[33], -42 - 15 * index, 65 + 56 * index, 0);
      } else {
        graphics.drawImage(uiImages[33], 3 - 15 * index, 65 + 56 * index, 0);
      } 
      
      graphics.setClip(0, 0, 240, 320);
      if (index == slotCursor) {
        graphics.setColor(8925012);
      } else {
        graphics.setColor(3696768);
      } 
      
      graphics.fillRect(47, 59 + 56 * index, 165, 38);
      if (index == slotCursor) {
        graphics.setColor(14830997);
      } else {
        graphics.setColor(6075604);
      } 
      
      graphics.fillRect(47, 78 + 56 * index, 165, 1);
      graphics.fillRect(47, 80 + 56 * index, 165, 14);
      graphics.fillRect(47, 95 + 56 * index, 165, 1);
      if (index == slotCursor) {
        graphics.setColor(5381426);
      } else {
        graphics.setColor(2244173);
      } 
      
      graphics.fillRect(47, 97 + 56 * index, 165, 2);
      if (index == slotCursor) {
        graphics.drawImage(uiImages[6], 45 + bobOffsets[GameCanvas.frameCount / 2 % 4] / 2, 68 + 56 * index, 0);
      } 
      
      // A non-empty slot shows a frame, a label and the play time; an empty one draws uiImages[30]
      // instead.
      if (slotStatus[index] >= 0) {
        // uiImages[29] holds two 38-pixel frames, and the second shows on the selected slot.
        graphics.setClip(70, 52 + 56 * index, 38, 47);
        if (index == slotCursor) {
          graphics.drawImage(uiImages[29], 32, 52 + 56 * index, 0);
        } else {
          graphics.drawImage(uiImages[29], 70, 52 + 56 * index, 0);
        } 
        
        graphics.setClip(109, 65 + 56 * index, 59, 11);
        // Shows row slotStatus of an 11-pixel-tall strip: status 2 draws the image 22 pixels
        // higher.
        graphics.drawImage(uiImages[28], 109, 65 + 56 * index - 11 * slotStatus[index], 0);
        graphics.setClip(147, 82 + 56 * index, 9, 11);
        graphics.drawImage(uiImages[35], 147, 82 + 56 * index, 0);
        // The play time is split into three fields by dividing by 25, 1500 (25 x 60) and 90000 (25
        // x 3600). For 93775 this gives 3751 % 60 = 31, 62 % 60 = 2 and 1, drawn at x 217, 197 and
        // 177.
        drawPaddedNumber((int)(slotPlayTimes[index] / 25L % 60L), 217, 85 + 56 * index, 0, uiImages[12], graphics);
        drawPaddedNumber((int)(slotPlayTimes[index] / 1500L % 60L), 197, 85 + 56 * index, 0, uiImages[12], graphics);
        drawPaddedNumber((int)(slotPlayTimes[index] / 90000L), 177, 85 + 56 * index, 0, uiImages[12], graphics);
        graphics.setClip(0, 0, 240, 320);
        // Small dark blocks with two light dots separate the three fields.
        graphics.setColor(3156256);
        graphics.fillRect(199, 86 + 56 * index, 3, 6);
        graphics.fillRect(179, 86 + 56 * index, 3, 6);
        graphics.setColor(11649482);
        graphics.fillRect(200, 87 + 56 * index, 1, 1);
        graphics.fillRect(200, 90 + 56 * index, 1, 1);
        graphics.fillRect(180, 87 + 56 * index, 1, 1);
        graphics.fillRect(180, 90 + 56 * index, 1, 1);
      } else { 
        graphics.drawImage(uiImages[30], 103, 82 + 56 * index, 0);
      } 
    } 
    
    paintFooter(); 
  }
  
  /**
   * Uses the main menu's button layout on a black screen, with two entries from y 139. Labels come
   * from rows 84 + 14n of images[1] (142 + 21n minus 58 + 7n), its seventh and eighth bands.
   */
  private void paintSoundPrompt() {
    graphics.setClip(0, 0, 240, 320);
    graphics.setColor(0);
    graphics.fillRect(0, 0, 240, 320);

    for(int n = 0; n < 2; n++) {
      if (n != selection) {
        graphics.setClip(44, 139 + n * 21, 76, 21);
        graphics.drawImage(canvas.images[2], 44, 139 + n * 21, 0);
        graphics.setClip(120, 139 + n * 21, 76, 21);
        graphics.drawImage(canvas.images[2], 77, 139 + n * 21, 0);
      } else {
        graphics.setClip(44, 139 + n * 21, 76, 21);
        graphics.drawImage(canvas.images[2], 44, 118 + n * 21, 0);
        graphics.setClip(120, 139 + n * 21, 76, 21);
        graphics.drawImage(canvas.images[2], 77, 118 + n * 21, 0);
        graphics.setClip(12, 124 + n * 21 + bobOffsets[GameCanvas.frameCount / 2 % 4] / 2, 32, 31);
        graphics.drawImage(canvas.images[3], 12, 124 + n * 21 + bobOffsets[GameCanvas.frameCount / 2 % 4] / 2, 0);
        graphics.setClip(196, 124 + n * 21 + bobOffsets[GameCanvas.frameCount / 2 % 4] / 2, 32, 31);
        graphics.drawImage(canvas.images[3], 164, 124 + n * 21 + bobOffsets[GameCanvas.frameCount / 2 % 4] / 2, 0);
      } 
      
      graphics.setClip(82, 142 + n * 21, 76, 14);
      graphics.drawImage(canvas.images[1], 82, 58 + n * 7, 0);
    } 
  }
  
  /**
   * Blinks the images[4] prompt: it shows while frameCount / 4 is even, so four frames on and four
   * off. Anchor 17 is HCENTER | TOP, centring the prompt on x 120.
   */
  private static void paintPressStart() {
    graphics.setClip(0, 0, 240, 320);
    graphics.drawImage(canvas.images[0], 0, 0, 0); 
    if (GameCanvas.frameCount / 4 % 2 == 0) {
      graphics.drawImage(canvas.images[4], 120, 236, 17);
    }
  }
  
  /**
   * Two entries from y 216, drawn with the main menu's button and marker scheme.
   */
  private void paintOptionMenu() {
    graphics.setClip(0, 0, 240, 320);
    graphics.drawImage(canvas.images[0], 0, 0, 0); 
    for(int index = 0; index < 2; index++) {
      if (index != selection) {
        graphics.setClip(44, 216 + index * 21, 76, 21);
        graphics.drawImage(canvas.images[2], 44, 216 + index * 21, 0);
        graphics.setClip(120, 216 + index * 21, 76, 21);
        graphics.drawImage(canvas.images[2], 77, 216 + index * 21, 0);
      } else {
        graphics.setClip(44, 216 + index * 21, 76, 21);
        graphics.drawImage(canvas.images[2], 44, 195 + index * 21, 0);
        graphics.setClip(120, 216 + index * 21, 76, 21);
        graphics.drawImage(canvas.images[2], 77, 195 + index * 21, 0);
        graphics.setClip(12, 202 + index * 21 + bobOffsets[GameCanvas.frameCount / 2 % 4] / 2, 32, 31);
        graphics.drawImage(canvas.images[3], 12, 202 + index * 21 + bobOffsets[GameCanvas.frameCount / 2 % 4] / 2, 0);
        graphics.setClip(196, 202 + index * 21 + bobOffsets[GameCanvas.frameCount / 2 % 4] / 2, 32, 31);
        graphics.drawImage(canvas.images[3], 164, 202 + index * 21 + bobOffsets[GameCanvas.frameCount / 2 % 4] / 2, 0);
      } 
      
      graphics.setClip(82, 219 + index * 21, 76, 14);
      // Same offset as the sound prompt, 84 + 14n, so labels 6 and 7 appear here too.
      graphics.drawImage(canvas.images[1], 82, 135 + index * 7, 0);
    } 
  }
  
  /**
   * Centres the help lines vertically with a step of cjkCharWidth + 3; five lines at width 12 take
   * 75 pixels and start at y 122. Anchor 17 centres each line on x 120.
   */
  private void paintHelpText() {
    graphics.setClip(0, 0, 240, 320);
    graphics.drawImage(canvas.images[0], 0, 0, 0);
    fillTiled(0, 0, 240, 320);
    graphics.setColor(16777215);
    graphics.setFont(menuFont); 
    
    for(int index = 0; index < GameData.introLines.length; index++) {
      drawOutlinedString(GameData.introLines[index], 3082754, 11649482, 120, (320 - GameData.introLines.length * (GameData.cjkCharWidth + 3)) / 2 + index * (GameData.cjkCharWidth + 3), graphics, 17);
    } 
  }
  
  /**
   * Credits start cjkCharWidth + 4 above the middle and step by cjkCharWidth + 6; width 12 gives y
   * 144, 162 and 180.
   */
  private void paintCreditsText() {
    graphics.setClip(0, 0, 240, 320);
    graphics.drawImage(canvas.images[0], 0, 0, 0);
    fillTiled(0, 0, 240, 320);
    graphics.setColor(16777215);
    graphics.setFont(menuFont); 
    for(int index = 0; index < GameData.studioNames.length; index++) {
      drawOutlinedString(GameData.studioNames[index], 3082754, 11649482, 120, 160 - (GameData.cjkCharWidth + 4) + index * (GameData.cjkCharWidth + 6), graphics, 17);
    } 
  }
  
  /**
   * Footer in the lower right: a 19 by 14 region of uiImages[8] drawn with transform 2
   * (Sprite.TRANS_MIRROR), a filled bar, then two icons. uiImages[18] is drawn 33 pixels above its
   * clip so that a lower band of it shows.
   */
  private static void paintFooter() {
    graphics.setClip(157, 276, 83, 14);
    graphics.drawRegion(uiImages[8], 0, 0, 19, 14, 2, 157, 276, 0); 
    graphics.setColor(3696768);
    graphics.fillRect(176, 276, 64, 14);
    graphics.setClip(206, 278, 23, 11);
    graphics.drawImage(uiImages[18], 206, 245, 0); 
    graphics.setClip(190, 278, 10, 11);
    graphics.drawImage(uiImages[21], 190, 278, 0);  
  }
  
  /**
   * Appends one predefined hero for entryId 0 to 5, creating the heroes Vector if needed; any
   * other id appends nothing. Existing heroes are kept, so calling twice with the same id adds two
   * copies.
   */
  public static void addPresetHero(byte entryId) {
    if (StoryScreen.heroes == null) {
      StoryScreen.heroes = new Vector();
    } 
    
    Hero hero = new Hero(); 
    switch(entryId) {
      case 0:
      	hero.id = 0;
      	hero.moveCost = 0;
      	// heightLevel and defense come from monsterLinks row id, so that table needs a
      	// row for each id 0 to 5.
      	hero.heightLevel = GameData.monsterLinks[hero.id][0];
        hero.defense = GameData.monsterLinks[hero.id][1];
        hero.level = 1;
        hero.maxHp = 156;
        hero.maxMp = 56;
        hero.physicalAttack = 180;
        hero.physicalDefense = 170;
        hero.magicAttack = 120;
        hero.magicDefense = 80;
        hero.criticalRate = 310;
        hero.moveRange = 50;
        hero.weapon = 0;
        hero.armor = 60;
        hero.firstAccessory = 72;
        hero.secondAccessory = -1;
        hero.element = 2;
        hero.visibility = 0;
        hero.classId = 0;
        hero.skill1 = 12;
        hero.skill2 = -1;
        hero.skill3 = -1;
        StoryScreen.heroes.addElement(hero);
        return; 
      case 1:
        hero.id = 1;
      	hero.moveCost = 1;
      	hero.heightLevel = GameData.monsterLinks[hero.id][0];
        hero.defense = GameData.monsterLinks[hero.id][1];
        hero.level = 1;
        hero.maxHp = 84;
        hero.maxMp = 117;
        hero.physicalAttack = 70;
        hero.physicalDefense = 60;
        hero.magicAttack = 200;
        hero.magicDefense = 190;
        hero.criticalRate = 186;
        hero.moveRange = 30;
        hero.weapon = 12;
        hero.armor = 66;
        hero.firstAccessory = 81;
        hero.secondAccessory = -1;
        hero.element = 2;
        hero.visibility = 0;
        hero.classId = 1;
        hero.skill1 = 24;
        hero.skill2 = -1;
        hero.skill3 = -1;
        StoryScreen.heroes.addElement(hero);
        return;
      case 2:
        hero.id = 2;
      	hero.moveCost = 2;
      	hero.heightLevel = GameData.monsterLinks[hero.id][0];
        hero.defense = GameData.monsterLinks[hero.id][1];
        hero.level = 4;
        hero.maxHp = 90;
        hero.maxMp = 170;
        hero.physicalAttack = 170;
        hero.physicalDefense = 70;
        hero.magicAttack = 340;
        hero.magicDefense = 190;
        hero.criticalRate = 126;
        hero.moveRange = 30;
        hero.weapon = 24;
        hero.armor = 66;
        hero.firstAccessory = 81;
        hero.secondAccessory = -1;
        hero.element = 1;
        hero.visibility = 2;
        hero.classId = 2;
        hero.skill1 = 0;
        hero.skill2 = -1;
        hero.skill3 = -1;
        StoryScreen.heroes.addElement(hero);
        return;
      case 3:
        hero.id = 3;
      	hero.moveCost = 3;
      	hero.heightLevel = GameData.monsterLinks[hero.id][0];
        hero.defense = GameData.monsterLinks[hero.id][1];
        hero.level = 3;
        hero.maxHp = 203;
        hero.maxMp = 48;
        hero.physicalAttack = 320;
        hero.physicalDefense = 210;
        hero.magicAttack = 180;
        hero.magicDefense = 70;
        hero.criticalRate = 180;
        hero.moveRange = 30;
        hero.weapon = 33;
        hero.armor = 60;
        hero.firstAccessory = 72;
        hero.secondAccessory = -1;
        hero.element = 3;
        hero.visibility = 3;
        hero.classId = 3;
        hero.skill1 = 12;
        hero.skill2 = -1;
        hero.skill3 = -1;
        StoryScreen.heroes.addElement(hero);
        return;
      case 4:
        hero.id = 4;
      	hero.moveCost = 4;
      	hero.heightLevel = GameData.monsterLinks[hero.id][0];
        hero.defense = GameData.monsterLinks[hero.id][1];
        hero.level = 3;
        hero.maxHp = 146;
        hero.maxMp = 55;
        hero.physicalAttack = 260;
        hero.physicalDefense = 160;
        hero.magicAttack = 170;
        hero.magicDefense = 80;
        hero.criticalRate = 160;
        hero.moveRange = 40;
        hero.weapon = 42;
        hero.armor = 60;
        hero.firstAccessory = 72;
        hero.secondAccessory = -1;
        hero.element = 1;
        hero.visibility = 0;
        hero.classId = 4;
        hero.skill1 = 24;
        hero.skill2 = -1;
        hero.skill3 = -1;
        StoryScreen.heroes.addElement(hero);
        return;
      case 5:
        hero.id = 5;
      	hero.moveCost = 5;
      	hero.heightLevel = GameData.monsterLinks[hero.id][0];
        hero.defense = GameData.monsterLinks[hero.id][1];
        hero.level = 5;
        hero.maxHp = 130;
        hero.maxMp = 196;
        hero.physicalAttack = 200;
        hero.physicalDefense = 90;
        hero.magicAttack = 330;
        hero.magicDefense = 210;
        hero.criticalRate = 180;
        hero.moveRange = 40;
        hero.weapon = 51;
        hero.armor = 66;
        hero.firstAccessory = 82;
        hero.secondAccessory = -1;
        hero.element = 3;
        hero.visibility = 1;
        hero.classId = 5;
        hero.skill1 = 24;
        hero.skill2 = -1;
        hero.skill3 = -1;
        StoryScreen.heroes.addElement(hero);
    } 
  }
  
  /**
   * Adds item 102 three times, one StoryScreen.addItem call each.
   */
  private static void addStartingItems() {
    for(short index = 0; index < 3; index++) {
      StoryScreen.addItem((short)102); 
    }
  }
}
