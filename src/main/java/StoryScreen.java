/*
 * Runs the story screen: the mode field picks, on every frame, what paint draws and which handler
 * gets keys and taps, so each screen here is one state of the same object. Mode 0 steps through
 * script events and hands off to dialogue, fade text, black fades and credits; a finished script
 * opens the main menu (mode 3), whose entries lead to the hero list, hero info, slot overview,
 * equipment and skill choice lists, the catalogue, a two-step skill combination and a system menu
 * with save and load. Screen changes that need a fade set subMode and then mode 4, which paints
 * about ten frames before switching. Party, inventory and the rows of any list live in static
 * Vectors; list screens rebuild visibleItems through the build methods and share one cursor,
 * scroll and sub-tab set. Equipping, combining and saving move data between the inventory, the
 * heroes' slots and a record store.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// 推進劇情對話，並處理隊伍、裝備、技能與存檔流程。
public final class StoryScreen extends GameScreen {
	/**
	 * Written as one byte after playTime by saveRecord.
	 */
	public static byte chapter;

	/**
	 * Hero that the info, slot, skill and equipment screens read and change. The hero-cycling
	 * handlers keep it equal to heroes.elementAt(menuCursor). equipItem, unequipItem and the stat
	 * panels read it with no null check, so it must be set before those modes open.
	 */
	public static Hero selectedHero;
	/**
	 * Party in display and save order. menuCursor indexes it on the hero screens, drawHeroList
	 * draws one row per element, and saveRecord writes the heroes in this order.
	 */
	public static Vector heroes = new Vector<>();
	/**
	 * Each entry is an ItemStack of an item id and its count (1–99); addItem keeps one entry per
	 * id.
	 */
	public static Vector items = new Vector<>(); // 已有道具與技能的目錄
	/**
	 * Rows of the list on screen. The build methods clear and refill it. A row is either a shared
	 * ItemStack from items, so its count changes when the inventory does, or a head row made for
	 * the choice lists. listCursor and listScroll index it.
	 */
	public static Vector visibleItems = new Vector<>(); // 目前顯示於清單中的項目
	/**
	 * Scratch enumeration and entry shared by the static list methods. addItem, removeItem and the
	 * build methods set currentItem back to null when done and do not read a value left by an
	 * earlier call.
	 */
	public static Enumeration itemEnumeration;
	public static ItemStack currentItem;
	/**
	 * Optional backdrop: drawFrameBackground draws it at y 44 only when it is not null, and
	 * update() drops it.
	 */
	public static Image background;
	/**
	 * Script loader instance. resetState sets it to null and startScript creates a new one before
	 * loading, so startScript is the way back in after a reset.
	 */
	public static ScriptLoader story = new ScriptLoader();
	/**
	 * Text of the current script event. In dialogue each row holds a speaker id as decimal text at
	 * [0] and the line at [1]; in fade-text mode each row is one page whose strings are drawn as
	 * centred lines. runScript enters neither mode while it is null.
	 */
	public static String[][] dialogLines = null;

	/**
	 * Row of dialogLines being shown; advanceDialog moves it forward and puts it back to 0 when
	 * the rows run out.
	 */
	public static byte dialogIndex = 0;
	/**
	 * Speaker ids of the two portrait slots, where −1 means empty. The frame fields hold the
	 * dialogFaces index chosen for each.
	 */
	public static byte rightSpeakerId = -1;
	public static byte leftSpeakerId = -1;
	public static byte rightSpeakerFrame = -1;
	public static byte leftSpeakerFrame = -1;
	/**
	 * Saved first in each record and copied into TitleScreen.slotStatus, where a value below 0
	 * marks an empty slot. drawFrameBackground and the save cards use it as a row of the
	 * uiImages[28] strip. clearInventory sets it to −1.
	 */
	public static byte progress = -1;
	public static short triggerLevel;
	/**
	 * Shared cursor: the main menu uses 0–5, the system menu 0–3 and the hero screens a hero
	 * index, which also picks the portrait in dialogFaces. Each way back sets it to the entry that
	 * opened the screen, for example 3 when leaving the catalogue and 4 when leaving the
	 * combination.
	 */
	public static short menuCursor;
	public static short shortSlotB;
	/**
	 * In dialogue, −10 to −1 count the frames of a portrait slide and 0 and up count the
	 * characters shown. drawFadeText reuses it as the fade step, which rises to 14 and falls back
	 * to 0; runScript starts it at −2 before fade text.
	 */
	public static short textScroll = -10;
	/**
	 * True when the next advance fills the leftSpeakerId slot. advanceDialog flips it on each new
	 * line, and drawDialog reads the flipped value to decide which portrait slides and which keeps
	 * its name tag.
	 */
	public static boolean speakerOnLeft = true;
	/**
	 * Ten portrait slots. advanceDialog uses speaker ids 0–6 directly as indexes and maps other
	 * ids into 7–9; the main and system menus draw slot 6 and the hero screens draw the slot at
	 * menuCursor.
	 */
	public static Image[] dialogFaces = new Image[10];
	/**
	 * Characters per dialogue line. Example with cjkCharWidth 12: 220 / 12 = 18, then textLeft =
	 * (240 − 216) / 2 = 12 and textBottom = 307 − 24 = 283. Dialogue text is shown in two-line
	 * pages of 2 × charsPerLine characters.
	 */
	public static final int charsPerLine = 220 / GameData.cjkCharWidth;
	public static final int textLeft = (240 - charsPerLine * GameData.cjkCharWidth) / 2;
	public static final int textBottom = 307 - GameData.cjkCharWidth * 2;

	private String[] creditLines;
	/**
	 * Colour of fade text. It goes up by 0x0F0F0F for each fade-in step and down by the same for
	 * each fade-out step, so the three channels stay equal. From runScript's start of 0 with
	 * textScroll −2, the 16 fade-in steps reach 0xF0F0F0.
	 */
	public int fadeColor;
	/**
	 * Set by a key or tap in mode 16. drawFadeText then fades the current page out and clears the
	 * flag before the next page.
	 */
	public boolean fadingOut;
	/**
	 * Result of the last combineSkills call. drawMessageBox and closeMessageBox read it, and it is
	 * cleared once a success has been shown.
	 */
	private boolean combineSucceeded;
	/**
	 * Non-zero result of checkSkillUsable, 1 or 2, which drawMessageBox turns into a message in
	 * subMode 12.
	 */
	private byte resultCode;

	/**
	 * Slide phase for the menu painters. −10 to −1 slide in at 11 px per step, 0 is idle with the
	 * cursor bar and hint text, 1–10 slide out toward the chosen screen, and 11–20 slide out back
	 * to the main menu in drawSystemMenu and drawHeroList. Each painter puts it back to −10 when a
	 * slide ends.
	 */
	public byte animOffset;
	/**
	 * Menu row bar widths, indexed by row. drawHeroList indexes it by hero, which also limits the
	 * party to six.
	 */
	public byte[] rowWidths;
	/**
	 * Frame count of drawFade; set back to 0 when the fade hands over to subMode.
	 */
	public byte fadeTimer;
	/**
	 * Page of dialogLines shown by drawFadeText. It moves on after each fade-out and returns to 0
	 * after the last page.
	 */
	public int textPage;
	/**
	 * Frames drawn by drawBlackFade; after 10 it is reset and the script resumes.
	 */
	public byte splashTimer;
	/**
	 * Frames of the save animation in mode 21: at 0 the record is written, and at 30 the slot list
	 * returns.
	 */
	public byte saveTimer;

	/**
	 * Set once the credits have scrolled off. Until then keys and taps in mode 18 do nothing;
	 * afterwards they clear the game state and open the title screen.
	 */
	public boolean transitionPending = false;
	/**
	 * One byte per hero, each set to 2 just before the main menu opens the battle map.
	 */
	public byte[] heroStates;

	/**
	 * Hit rectangle of the cancel button. Every bounds array here is {left, right, top, bottom},
	 * and the hit tests count both ends as inside.
	 */
	public short[] cancelBounds;
	public short[] backBounds;

	public short[] dialogBounds;
	public short[][] menuRowBounds;
	public short[][] menuButtonBounds;
	public short[] prevHeroBounds;
	public short[] nextHeroBounds;
	public short[] okBounds;
	public short[][] equipSlotBounds;
	public short[][] listRowBounds;
	public short[] scrollUpBounds;
	public short[] scrollDownBounds;
	/**
	 * Index order is 0 physicalAttack, 1 magicAttack, 2 criticalRate, 3 physicalDefense, 4
	 * magicDefense, 5 moveRange, 6 maxHp, 7 maxMp (see computeStatDelta).
	 */
	public short[] statDelta; // 裝備後能力值的增減預覽
	/**
	 * The scroll methods keep listCursor inside the visible window that starts at listScroll:
	 * seven rows for the choice lists and GameData.listRowCount rows for the catalogue and
	 * combination lists.
	 */
	public byte listScroll; // 可捲動清單的第一列索引
	public byte listCursor; // 可捲動清單目前選取列
	/**
	 * Cursor and scroll of the first pick's list. They are restored when the second pick is
	 * cancelled or a combination fails.
	 */
	public byte savedScroll;
	public byte savedCursor;
	public short[][] listSlotBounds;
	/**
	 * In the slot overview and choice lists, 0–2 are skill slots and 3–6 equipment slots. In the
	 * catalogue, 0–6 pick the list builder. In the combination modes only 5 (skills) and 6 (status
	 * items) occur.
	 */
	public byte subTab;	// 目前副選單分頁
	public short[][] tabBounds;
	public short[] scrollUpButtonBounds;
	public short[] scrollDownButtonBounds;
	public short[][] subTabBounds;
	/**
	 * Combination inputs as indexes (skill id − 110 and status id − 148); together they index
	 * Spell.combineResults.
	 */
	public byte skillInput;
	public byte statusInput;
	public short[][] saveSlotBounds;	// 三個存檔欄位的範圍

	/**
	 * Adds one of item id to the inventory. All ids share one number line. 0–59, 60–71, 72–88 and
	 * 89–101 belong to the four equipment slots (weapon, armor, firstAccessory, secondAccessory).
	 * 102–109 are the special tab. 110–147 are skills, with skill index = id − 110. 148–150 are the
	 * status tab, index = id − 148, which feed combineSkills. Each id has at most one entry and
	 * kind is its count, capped at 99; adds past 99 are dropped.
	 */
	public static void addItem(short id) {
		boolean found = false;
		// An empty inventory takes the else branch, which also puts a fresh Vector into items
		// before the first entry is added.
		if (items.size() != 0) {
			itemEnumeration = items.elements();
			while (itemEnumeration.hasMoreElements()) {
				currentItem = (ItemStack) itemEnumeration.nextElement();
				if (id != currentItem.itemId) {
					continue;
				}
				found = true;
				if (currentItem.count < 99) {
					currentItem.count++;
				}
				break;
			}
			// After a full pass without a match, the id gets a new entry with count 1 at the end,
			// so entries keep the order in which ids were first added.
			if (!found) {
				currentItem = new ItemStack();
				currentItem.itemId = id;
				currentItem.count = 1;
				items.addElement(currentItem);
			}
		} else {
			items = new Vector<>();
			currentItem = new ItemStack();
			currentItem.itemId = id;
			currentItem.count = 1;
			items.addElement(currentItem);
		}
		currentItem = null;
	}

	/**
	 * Takes one of id out of the inventory: the first entry with that id loses one from its count
	 * and is removed at 0. An id with no entry changes nothing.
	 */
	public static void removeItem(short id) {
		itemEnumeration = items.elements();
		while (itemEnumeration.hasMoreElements()) {
			currentItem = (ItemStack) itemEnumeration.nextElement();
			if (id != currentItem.itemId) {
				continue;
			}
			currentItem.count--;
			if (currentItem.count == 0) {
				// The loop breaks right after, so the enumeration is never advanced after the
				// Vector has changed.
				items.removeElement(currentItem);
			}
			break;
		}
		currentItem = null;
	}

	/**
	 * Refills visibleItems with items for the first equipment slot (ids 0–59). category picks a
	 * subset: −1 all, 0 ids 0–11 and 33–41, 1 ids 12–32, 4 ids 42–50, 5 ids 51–59; any other value
	 * adds nothing past the head rows. With withCurrent the list starts with a value −1 row that
	 * means unequip. If the hero has something equipped, a row for that item follows.
	 * applyEquipmentChoice, applySkillChoice and the list painters rely on rows 0 and 1 meaning
	 * exactly this.
	 */
	private static void buildEquipmentList(short category, boolean withCurrent) {
		// A null list is recreated; otherwise its rows are cleared in place, so the same Vector
		// object stays in visibleItems.
		if (visibleItems == null) {
			visibleItems = new Vector<>();
		} else if (!visibleItems.isEmpty()) {
			visibleItems.removeAllElements();
		}
		itemEnumeration = items.elements();
		if (withCurrent) {
			// Head rows are new ItemStack objects, not catalogue entries, so nothing done to them
			// changes inventory counts.
			currentItem = new ItemStack();
			currentItem.itemId = -1;
			currentItem.count = 1;
			visibleItems.addElement(currentItem);
			short equipped;
			// Without a selected hero, or with the slot empty, there is no row 1, and the first
			// inventory row moves up to index 1. applyEquipmentChoice checks the slot before
			// treating row 1 as the worn item.
			if (selectedHero != null && (equipped = selectedHero.weapon) != -1) {
				currentItem = new ItemStack();
				currentItem.itemId = equipped;
				currentItem.count = 1;
				visibleItems.addElement(currentItem);
			}
		}
		while (itemEnumeration.hasMoreElements()) {
			currentItem = (ItemStack) itemEnumeration.nextElement();
			switch (category) {
			case -1:
				if (currentItem.itemId >= 0 && currentItem.itemId <= 59) {
					visibleItems.addElement(currentItem);
				}
				break;
			case 0:
				if (currentItem.itemId >= 0 && currentItem.itemId <= 11) {
					visibleItems.addElement(currentItem);
				} else if (currentItem.itemId >= 33 && currentItem.itemId <= 41) {
					visibleItems.addElement(currentItem);
				}
				break;
			case 1:
				// These two checks together admit ids 12–32.
				if (currentItem.itemId >= 12 && currentItem.itemId <= 23) {
					visibleItems.addElement(currentItem);
				} else if (currentItem.itemId >= 24 && currentItem.itemId <= 32) {
					visibleItems.addElement(currentItem);
				}
				break;
			case 4:
				if (currentItem.itemId >= 42 && currentItem.itemId <= 50) {
					visibleItems.addElement(currentItem);
				}
				break;
			case 5:
				if (currentItem.itemId >= 51 && currentItem.itemId <= 59) {
					visibleItems.addElement(currentItem);
				}
				break;
			default:
				break;
			}
		}
		currentItem = null;
	}

	/**
	 * Refills visibleItems for the second equipment slot, ids 60–71 and the hero's armor field, in
	 * the same shape as buildEquipmentList: the unequip row −1 and the worn item when withCurrent
	 * is set, then inventory entries. category −1 takes all of 60–71, 0 takes 60–65, 1 takes
	 * 66–71, and other values add no inventory rows.
	 */
	private static void buildAccessoryList(short category, boolean withCurrent) {
		if (visibleItems == null) {
			visibleItems = new Vector<>();
		} else if (!visibleItems.isEmpty()) {
			visibleItems.removeAllElements();
		}
		itemEnumeration = items.elements();
		if (withCurrent) {
			currentItem = new ItemStack();
			currentItem.itemId = -1;
			currentItem.count = 1;
			visibleItems.addElement(currentItem);
			short equipped;
			if (selectedHero != null && (equipped = selectedHero.armor) != -1) {
				currentItem = new ItemStack();
				currentItem.itemId = equipped;
				currentItem.count = 1;
				visibleItems.addElement(currentItem);
			}
		}
		while (itemEnumeration.hasMoreElements()) {
			currentItem = (ItemStack) itemEnumeration.nextElement();
			switch (category) {
			case -1:
				if (currentItem.itemId >= 60 && currentItem.itemId <= 71) {
					visibleItems.addElement(currentItem);
				}
				break;
			case 0:
				if (currentItem.itemId >= 60 && currentItem.itemId <= 65) {
					visibleItems.addElement(currentItem);
				}
				break;
			case 1:
				if (currentItem.itemId >= 66 && currentItem.itemId <= 71) {
					visibleItems.addElement(currentItem);
				}
				break;
			default:
				break;
			}
		}
		currentItem = null;
	}

	/**
	 * Third equipment slot, ids 72–88 and the hero's firstAccessory field, with the same head rows
	 * as buildEquipmentList. category −1 takes all of 72–88, 0 takes 72–80 and 1 takes 81–88.
	 */
	private static void buildConsumableList(short category, boolean withCurrent) {
		if (visibleItems == null) {
			visibleItems = new Vector<>();
		} else if (!visibleItems.isEmpty()) {
			visibleItems.removeAllElements();
		}
		itemEnumeration = items.elements();
		if (withCurrent) {
			currentItem = new ItemStack();
			currentItem.itemId = -1;
			currentItem.count = 1;
			visibleItems.addElement(currentItem);
			short equipped;
			if (selectedHero != null && (equipped = selectedHero.firstAccessory) != -1) {
				currentItem = new ItemStack();
				currentItem.itemId = equipped;
				currentItem.count = 1;
				visibleItems.addElement(currentItem);
			}
		}
		while (itemEnumeration.hasMoreElements()) {
			currentItem = (ItemStack) itemEnumeration.nextElement();
			switch (category) {
			case -1:
				if (currentItem.itemId >= 72 && currentItem.itemId <= 88) {
					visibleItems.addElement(currentItem);
				}
				break;
			case 0:
				if (currentItem.itemId >= 72 && currentItem.itemId <= 80) {
					visibleItems.addElement(currentItem);
				}
				break;
			case 1:
				if (currentItem.itemId >= 81 && currentItem.itemId <= 88) {
					visibleItems.addElement(currentItem);
				}
				break;
			default:
				break;
			}
		}
		currentItem = null;
	}

	/**
	 * Fourth equipment slot, ids 89–101 and the hero's secondAccessory field, with the same head
	 * rows. There is no category filter, so every owned id in range is listed.
	 */
	private static void buildArmorList(boolean withCurrent) {
		if (visibleItems == null) {
			visibleItems = new Vector<>();
		} else if (!visibleItems.isEmpty()) {
			visibleItems.removeAllElements();
		}
		itemEnumeration = items.elements();
		if (withCurrent) {
			currentItem = new ItemStack();
			currentItem.itemId = -1;
			currentItem.count = 1;
			visibleItems.addElement(currentItem);
			short equipped;
			if (selectedHero != null && (equipped = selectedHero.secondAccessory) != -1) {
				currentItem = new ItemStack();
				currentItem.itemId = equipped;
				currentItem.count = 1;
				visibleItems.addElement(currentItem);
			}
		}
		while (itemEnumeration.hasMoreElements()) {
			currentItem = (ItemStack) itemEnumeration.nextElement();
			if (currentItem.itemId >= 89 && currentItem.itemId <= 101) {
				visibleItems.addElement(currentItem);
			}
		}
		currentItem = null;
	}

	/**
	 * Lists owned ids 102–109 with no head rows. It is the catalogue's first tab, and the main
	 * menu builds it before opening the catalogue.
	 */
	public static void buildSpecialList() {
		if (visibleItems == null) {
			visibleItems = new Vector<>();
		} else if (!visibleItems.isEmpty()) {
			visibleItems.removeAllElements();
		}
		itemEnumeration = items.elements();
		while (itemEnumeration.hasMoreElements()) {
			currentItem = (ItemStack) itemEnumeration.nextElement();
			if (currentItem.itemId >= 102 && currentItem.itemId <= 109) {
				visibleItems.addElement(currentItem);
			}
		}
		currentItem = null;
	}

	/**
	 * Skills, ids 110–147. Heroes store skills as indexes (id − 110) in skill1, skill2 and skill3.
	 * slot 0, 1 or any other value picks which of them feeds the row-1 entry. slot is read only
	 * when withCurrent is true, so callers with false pass −1.
	 */
	private static void buildSkillList(byte slot, boolean withCurrent) {
		if (visibleItems == null) {
			visibleItems = new Vector<>();
		} else if (!visibleItems.isEmpty()) {
			visibleItems.removeAllElements();
		}
		itemEnumeration = items.elements();
		if (withCurrent) {
			currentItem = new ItemStack();
			currentItem.itemId = -1;
			currentItem.count = 1;
			visibleItems.addElement(currentItem);
			if (selectedHero != null) {
				byte equipped;
				if (slot == 0) {
					equipped = selectedHero.skill1;
				} else if (slot == 1) {
					equipped = selectedHero.skill2;
				} else {
					equipped = selectedHero.skill3;
				}
				if (equipped != -1) {
					currentItem = new ItemStack();
					// The stored skill index becomes an item id again, for example index 4 becomes
					// id 114.
					currentItem.itemId = (short) (equipped + 110);
					currentItem.count = 1;
					visibleItems.addElement(currentItem);
				}
			}
		}
		// Inventory skills follow the head rows, so with withCurrent the worn skill can appear
		// twice: once as row 1 and once more if another copy is owned.
		while (itemEnumeration.hasMoreElements()) {
			currentItem = (ItemStack) itemEnumeration.nextElement();
			if (currentItem.itemId >= 110 && currentItem.itemId <= 147) {
				visibleItems.addElement(currentItem);
			}
		}
		currentItem = null;
	}

	/**
	 * Lists owned ids 148–150, the status inputs of the combination, with no head rows.
	 */
	private static void buildStatusList() {
		if (visibleItems == null) {
			visibleItems = new Vector<>();
		} else if (!visibleItems.isEmpty()) {
			visibleItems.removeAllElements();
		}
		itemEnumeration = items.elements();
		while (itemEnumeration.hasMoreElements()) {
			currentItem = (ItemStack) itemEnumeration.nextElement();
			if (currentItem.itemId >= 148 && currentItem.itemId <= 150) {
				visibleItems.addElement(currentItem);
			}
		}
		currentItem = null;
	}

	/**
	 * Empties the slot that id's range belongs to and gives the item back to the inventory.
	 * applyEquipmentChoice passes the hero's own field for that slot, so id and equipped are the
	 * same item; −1 means the slot is already empty.
	 */
	private static void unequipItem(short id) {
		if (id == -1) {
			return;
		}
		short equipped;
		// Only upper bounds pick the slot: 59 or less weapon, 71 or less armor, 88 or less
		// firstAccessory, anything larger secondAccessory.
		if (id <= 59) {
			equipped = selectedHero.weapon;
			selectedHero.weapon = -1;
		} else if (id <= 71) {
			equipped = selectedHero.armor;
			selectedHero.armor = -1;
		} else if (id <= 88) {
			equipped = selectedHero.firstAccessory;
			selectedHero.firstAccessory = -1;
		} else {
			equipped = selectedHero.secondAccessory;
			selectedHero.secondAccessory = -1;
		}
		// Bonus scaling: maxHpBonus and maxMpBonus apply as they are. The other six bonuses are
		// stored ×10 on the hero and shown ÷10 by the stat panels. Example: physicalAttackBonus 3
		// takes 30 off physicalAttack, and the panel shows 3 less.
		if (equipped >= 0) {
			addItem(id);
			// Each hero stat takes the bonus of its own name, the same way in equipItem and
			// computeStatDelta.
			selectedHero.maxHp -= GameData.itemList[equipped].maxHpBonus;
			selectedHero.maxMp -= GameData.itemList[equipped].maxMpBonus;
			selectedHero.physicalAttack -= GameData.itemList[equipped].physicalAttackBonus * 10;
			selectedHero.physicalDefense -= GameData.itemList[equipped].physicalDefenseBonus * 10;
			selectedHero.magicAttack -= GameData.itemList[equipped].magicAttackBonus * 10;
			selectedHero.magicDefense -= GameData.itemList[equipped].magicDefenseBonus * 10;
			selectedHero.criticalRate -= GameData.itemList[equipped].criticalRateBonus * 10;
			selectedHero.moveRange -= GameData.itemList[equipped].moveRangeBonus * 10;
		}
	}

	/**
	 * Puts id into its slot, picked by the same bounds as unequipItem. A previous item goes back
	 * to the inventory and its bonuses come off before id leaves the inventory and its bonuses go
	 * on. Example: weapon 5 replaced by 7 calls addItem(5), subtracts 5's bonuses, then
	 * removeItem(7) and adds 7's. Equipping another copy of the item already worn leaves counts
	 * and stats as they were, because the add and the remove cancel out.
	 */
	private static void equipItem(short id) {
		short previous;
		if (id <= 59) {
			previous = selectedHero.weapon;
			selectedHero.weapon = id;
		} else if (id <= 71) {
			previous = selectedHero.armor;
			selectedHero.armor = id;
		} else if (id <= 88) {
			previous = selectedHero.firstAccessory;
			selectedHero.firstAccessory = id;
		} else {
			previous = selectedHero.secondAccessory;
			selectedHero.secondAccessory = id;
		}
		if (previous >= 0) {
			addItem(previous);
			selectedHero.maxHp -= GameData.itemList[previous].maxHpBonus;
			selectedHero.maxMp -= GameData.itemList[previous].maxMpBonus;
			selectedHero.physicalAttack -= GameData.itemList[previous].physicalAttackBonus * 10;
			selectedHero.physicalDefense -= GameData.itemList[previous].physicalDefenseBonus * 10;
			selectedHero.magicAttack -= GameData.itemList[previous].magicAttackBonus * 10;
			selectedHero.magicDefense -= GameData.itemList[previous].magicDefenseBonus * 10;
			selectedHero.criticalRate -= GameData.itemList[previous].criticalRateBonus * 10;
			selectedHero.moveRange -= GameData.itemList[previous].moveRangeBonus * 10;
		}
		removeItem(id);
		selectedHero.maxHp += GameData.itemList[id].maxHpBonus;
		selectedHero.maxMp += GameData.itemList[id].maxMpBonus;
		selectedHero.physicalAttack += GameData.itemList[id].physicalAttackBonus * 10;
		selectedHero.physicalDefense += GameData.itemList[id].physicalDefenseBonus * 10;
		selectedHero.magicAttack += GameData.itemList[id].magicAttackBonus * 10;
		selectedHero.magicDefense += GameData.itemList[id].magicDefenseBonus * 10;
		selectedHero.criticalRate += GameData.itemList[id].criticalRateBonus * 10;
		selectedHero.moveRange += GameData.itemList[id].moveRangeBonus * 10;
	}

	/**
	 * Empties the skill slot chosen by subTab 0–2 and returns that skill to the inventory as id
	 * skill + 110; other subTab values change nothing. Example: skill2 = 4 with subTab 1 adds id
	 * 114 and leaves skill2 at −1.
	 */
	private void clearSkillSlot() {
		byte skill = -1;
		if (subTab == 0) {
			skill = selectedHero.skill1;
			selectedHero.skill1 = -1;
		} else if (subTab == 1) {
			skill = selectedHero.skill2;
			selectedHero.skill2 = -1;
		} else if (subTab == 2) {
			skill = selectedHero.skill3;
			selectedHero.skill3 = -1;
		}
		if (skill >= 0) {
			addItem((short) (skill + 110));
		}
	}

	// 0: 可裝備，1: 條件不符，2: 已裝備於其他欄位
	private static byte checkSkillUsable(short id) {
		// Checks run in this order: already in one of the hero's three slots returns 2 before any
		// requirement is looked at. A requirement row starting with −1 means no restriction.
		// Otherwise the hero's classId must equal one of the row's entries. Example: with row
		// {2, 4}, classId 4 passes and 3 returns 1.
		if (id - 110 != selectedHero.skill1 && id - 110 != selectedHero.skill2 && id - 110 != selectedHero.skill3) {
			if (Spell.requirements[id - 110][0] == -1) {
				return 0;
			}
			for (int i = 0; i < Spell.requirements[id - 110].length; i++) {
				if (selectedHero.classId == Spell.requirements[id - 110][i]) {
					return 0;
				}
			}
			return 1;
		}
		return 2;
	}

	/**
	 * Stores id − 110 in the skill slot chosen by subTab, gives a previous skill in that slot back
	 * as id previous + 110, then takes one of id from the inventory. Unlike equipItem, no hero
	 * stat changes. applySkillChoice calls it only after checkSkillUsable returned 0, so the skill
	 * is in none of the hero's three slots.
	 */
	private void equipSkill(short id) {
		byte previous = -1;
		if (subTab == 0) {
			previous = selectedHero.skill1;
			selectedHero.skill1 = (byte) (id - 110);
		} else if (subTab == 1) {
			previous = selectedHero.skill2;
			selectedHero.skill2 = (byte) (id - 110);
		} else if (subTab == 2) {
			previous = selectedHero.skill3;
			selectedHero.skill3 = (byte) (id - 110);
		}
		if (previous >= 0) {
			addItem((short) (previous + 110));
		}
		removeItem(id);
	}

	// 依合成表消耗所選的技能與狀態道具，換得新技能
	private boolean combineSkills() {
		// A combineResults[skill index][status index] value above 0 is the index of the resulting
		// skill. Zero or below means no result, and nothing is consumed. Example: a value of 12
		// consumes one of each input and adds id 122.
		if (Spell.combineResults[skillInput][statusInput] > 0) {
			removeItem((short) (skillInput + 110));
			removeItem((short) (statusInput + 148));
			addItem((short) (Spell.combineResults[skillInput][statusInput] + 110));
			return true;
		}
		return false;
	}

	/**
	 * Returns the visible row that holds id, or 0 when no row does, which puts the cursor on the
	 * first row. It prints each id it visits to standard output and leaves currentItem on the last
	 * entry visited. The byte result fits lists under 128 rows.
	 */
	private static byte indexOfVisibleItem(short id) {
		byte index = 0;
		itemEnumeration = visibleItems.elements();
		while (itemEnumeration.hasMoreElements()) {
			currentItem = (ItemStack) itemEnumeration.nextElement();
			System.out.println(new StringBuffer("m_pu_curUnit.ID:").append(currentItem.itemId).toString());
			if (currentItem.itemId == id) {
				return index;
			}
			index++;
		}
		return 0;
	}

	/**
	 * Previews the stat change if id replaced the current item of its slot. Index order is as in
	 * statDelta, with the same ×10 scaling as equipItem. Example: current physicalAttackBonus 2
	 * and new physicalAttackBonus 5 give delta[0] = −20 + 50 = 30.
	 * For id −1 only the subtraction runs.
	 */
	private static short[] computeStatDelta(short id) {
		// A new array on each call; callers replace statDelta with it rather than change the old
		// array.
		short[] delta = new short[8];
		short equipped;
		// The slot is chosen from id alone, with the same bounds as equipItem.
		if (id <= 59) {
			equipped = selectedHero.weapon;
		} else if (id <= 71) {
			equipped = selectedHero.armor;
		} else if (id <= 88) {
			equipped = selectedHero.firstAccessory;
		} else {
			equipped = selectedHero.secondAccessory;
		}
		if (equipped >= 0) {
			delta[0] -= GameData.itemList[equipped].physicalAttackBonus * 10;
			delta[1] -= GameData.itemList[equipped].magicAttackBonus * 10;
			delta[2] -= GameData.itemList[equipped].criticalRateBonus * 10;
			delta[3] -= GameData.itemList[equipped].physicalDefenseBonus * 10;
			delta[4] -= GameData.itemList[equipped].magicDefenseBonus * 10;
			delta[5] -= GameData.itemList[equipped].moveRangeBonus * 10;
			delta[6] -= GameData.itemList[equipped].maxHpBonus;
			delta[7] -= GameData.itemList[equipped].maxMpBonus;
		}
		if (id >= 0) {
			delta[0] += GameData.itemList[id].physicalAttackBonus * 10;
			delta[1] += GameData.itemList[id].magicAttackBonus * 10;
			delta[2] += GameData.itemList[id].criticalRateBonus * 10;
			delta[3] += GameData.itemList[id].physicalDefenseBonus * 10;
			delta[4] += GameData.itemList[id].magicDefenseBonus * 10;
			delta[5] += GameData.itemList[id].moveRangeBonus * 10;
			delta[6] += GameData.itemList[id].maxHpBonus;
			delta[7] += GameData.itemList[id].maxMpBonus;
		}
		return delta;
	}

	/**
	 * Builds every hit rectangle and the row widths, then starts in mode 1, the dialogue mode.
	 * Elements not assigned stay 0, so dialogBounds, menuRowBounds, menuButtonBounds and okBounds
	 * all begin at x 0.
	 */
	public StoryScreen() {
		// dialogBounds covers x 0–240 and y from 320 − 2·cjkCharWidth − 72, the top line of the
		// dialogue frame drawn by drawFrameBackground, down to 276.
		dialogBounds = new short[4];
		dialogBounds[1] = 240;
		dialogBounds[2] = (short) (320 - GameData.cjkCharWidth * 2 - 72);
		dialogBounds[3] = 276;

		// Six rows for x 0–90, each 14 px tall and 16 px apart: row n spans y 154 − 2·cjkCharWidth
		// + 16n to 14 px lower, the same y at which drawMainMenu and drawHeroList draw row n.
		menuRowBounds = new short[6][];
		menuRowBounds[0] = new short[4];
		menuRowBounds[0][1] = 90;
		menuRowBounds[0][2] = (short) (154 - GameData.cjkCharWidth * 2);
		menuRowBounds[0][3] = (short) (168 - GameData.cjkCharWidth * 2);
		menuRowBounds[1] = new short[4];
		menuRowBounds[1][1] = 90;
		menuRowBounds[1][2] = (short) (170 - GameData.cjkCharWidth * 2);
		menuRowBounds[1][3] = (short) (184 - GameData.cjkCharWidth * 2);
		menuRowBounds[2] = new short[4];
		menuRowBounds[2][1] = 90;
		menuRowBounds[2][2] = (short) (186 - GameData.cjkCharWidth * 2);
		menuRowBounds[2][3] = (short) (200 - GameData.cjkCharWidth * 2);
		menuRowBounds[3] = new short[4];
		menuRowBounds[3][1] = 90;
		menuRowBounds[3][2] = (short) (202 - GameData.cjkCharWidth * 2);
		menuRowBounds[3][3] = (short) (216 - GameData.cjkCharWidth * 2);
		menuRowBounds[4] = new short[4];
		menuRowBounds[4][1] = 90;
		menuRowBounds[4][2] = (short) (218 - GameData.cjkCharWidth * 2);
		menuRowBounds[4][3] = (short) (232 - GameData.cjkCharWidth * 2);
		menuRowBounds[5] = new short[4];
		menuRowBounds[5][1] = 90;
		menuRowBounds[5][2] = (short) (234 - GameData.cjkCharWidth * 2);
		menuRowBounds[5][3] = (short) (248 - GameData.cjkCharWidth * 2);

		// The four system menu entries reuse the y of menuRowBounds rows 2–5. drawSystemMenu
		// draws them from −134 instead of −166, which is 32 px lower, i.e. two rows.
		menuButtonBounds = new short[4][];
		menuButtonBounds[0] = new short[4];
		menuButtonBounds[0][1] = 90;
		menuButtonBounds[0][2] = (short) (186 - GameData.cjkCharWidth * 2);
		menuButtonBounds[0][3] = (short) (200 - GameData.cjkCharWidth * 2);
		menuButtonBounds[1] = new short[4];
		menuButtonBounds[1][1] = 90;
		menuButtonBounds[1][2] = (short) (202 - GameData.cjkCharWidth * 2);
		menuButtonBounds[1][3] = (short) (216 - GameData.cjkCharWidth * 2);
		menuButtonBounds[2] = new short[4];
		menuButtonBounds[2][1] = 90;
		menuButtonBounds[2][2] = (short) (218 - GameData.cjkCharWidth * 2);
		menuButtonBounds[2][3] = (short) (232 - GameData.cjkCharWidth * 2);
		menuButtonBounds[3] = new short[4];
		menuButtonBounds[3][1] = 90;
		menuButtonBounds[3][2] = (short) (234 - GameData.cjkCharWidth * 2);
		menuButtonBounds[3][3] = (short) (248 - GameData.cjkCharWidth * 2);
		// The hero arrows sit at y 146–160 beside the arrow images drawHeroPanel draws at y 148;
		// backBounds covers the right end of the bottom bar, y 305–320.
		prevHeroBounds = new short[] { 7, 23, 146, 160 };
		nextHeroBounds = new short[] { 35, 51, 146, 160 };
		backBounds = new short[] { 160, 240, 305, 320 };
		// okBounds spans x 0–80 of the bottom bar, where drawBottomBar adds a second hint in modes
		// 6, 8, 12 and 13.
		okBounds = new short[4];
		okBounds[1] = 80;
		okBounds[2] = 305;
		okBounds[3] = 320;

		// Seven slot rows in subTab order: 0–2 are the skill slots in the right column and 3–6 the
		// equipment slots. drawSlotOverview highlights the same rectangles.
		equipSlotBounds = new short[][] { { 123, 232, 118, 134 }, { 123, 232, 138, 154 }, { 123, 232, 158, 174 }, { 8, 232, 207, 223 }, { 8, 232, 227, 243 }, { 8, 232, 247, 263 }, { 8, 232, 267, 283 } };
		// Seven rows of the choice lists, 16 px apart from y 134, matching the cursor bar drawn at
		// 134 + 16·(listCursor − listScroll). The scroll arrows that drawSkillChoices and
		// drawEquipmentChoices draw at y 129 and 247 fall inside the two rectangles that follow.
		listRowBounds = new short[][] { { 8, 232, 134, 150 }, { 8, 232, 150, 166 }, { 8, 232, 166, 182 }, { 8, 232, 182, 198 }, { 8, 232, 198, 214 }, { 8, 232, 214, 230 }, { 8, 232, 230, 246 } };
		scrollUpBounds = new short[] { 217, 231, 124, 134 };
		scrollDownBounds = new short[] { 217, 231, 247, 257 };
		// Starts all zero, so the preview shows no change until a row is picked.
		statDelta = new short[8];

		// Thirteen rows for the full-height lists. Only the first GameData.listRowCount rows are
		// hit-tested, so listRowCount must not exceed 13.
		listSlotBounds = new short[][] { { 8, 232, (short) (44 + GameData.listMargin), (short) (60 + GameData.listMargin) }, { 8, 232, (short) (60 + GameData.listMargin), (short) (76 + GameData.listMargin) }, { 8, 232, (short) (76 + GameData.listMargin), (short) (92 + GameData.listMargin) }, { 8, 232, (short) (92 + GameData.listMargin), (short) (108 + GameData.listMargin) }, { 8, 232, (short) (108 + GameData.listMargin), (short) (124 + GameData.listMargin) }, { 8, 232, (short) (124 + GameData.listMargin), (short) (140 + GameData.listMargin) }, { 8, 232, (short) (140 + GameData.listMargin), (short) (156 + GameData.listMargin) }, { 8, 232, (short) (156 + GameData.listMargin), (short) (172 + GameData.listMargin) }, { 8, 232, (short) (172 + GameData.listMargin), (short) (188 + GameData.listMargin) }, { 8, 232, (short) (188 + GameData.listMargin), (short) (204 + GameData.listMargin) }, { 8, 232, (short) (204 + GameData.listMargin), (short) (220 + GameData.listMargin) }, { 8, 232, (short) (220 + GameData.listMargin), (short) (236 + GameData.listMargin) }, { 8, 232, (short) (236 + GameData.listMargin), (short) (252 + GameData.listMargin) } };
		// Seven 14 px catalogue tabs from x 110; drawCatalogueTabs highlights the one at 110 +
		// 14·subTab.
		tabBounds = new short[][] { { 110, 124, 20, 38 }, { 124, 138, 20, 38 }, { 138, 152, 20, 38 }, { 152, 166, 20, 38 }, { 166, 180, 20, 38 }, { 180, 194, 20, 38 }, { 194, 208, 20, 38 } };
		scrollUpButtonBounds = new short[] { 217, 231, (short) (36 + GameData.listMargin), (short) (44 + GameData.listMargin) };
		// The arrow areas match the arrows drawCatalogueList draws at y 39 + listMargin and 320 −
		// (2·cjkCharWidth + 44) − listMargin.
		scrollDownButtonBounds = new short[] { 217, 231, (short) (320 - (GameData.cjkCharWidth * 2 + 44) - GameData.listMargin), (short) (320 - (GameData.cjkCharWidth * 2 + 36) - GameData.listMargin) };
		// The first two tab positions; the combination modes map tap i to subTab i + 5.
		subTabBounds = new short[][] { { 110, 124, 20, 38 }, { 124, 138, 20, 38 } };
		// Three save cards 56 px apart, matching drawSaveSlots.
		saveSlotBounds = new short[][] { { 29, 230, 59, 99 }, { 29, 230, 115, 155 }, { 29, 230, 171, 211 } };

		animOffset = -10;
		rowWidths = new byte[] { 70, 80, 90, 90, 80, 70 };
		fadeTimer = 0;
		// Covers the hint drawn by drawBackButton, x 157–240 and y 276–290.
		cancelBounds = new short[] { 160, 240, 274, 292 };

		packedImages = new Vector<>();
		packedImages.addElement(new PackedImage(2472L, "/18.h"));
		packedImages.addElement(new PackedImage(2296L, "/18.h"));
		packedImages.addElement(new PackedImage(2100L, "/18.h"));
		packedImages.addElement(new PackedImage(1262L, "/18.h"));
		packedImages.addElement(new PackedImage(0L, "/18.h"));

		// Mode 1 is the dialogue mode of handleKey and paint.
		this.mode = 1;
		this.screenType = 5;
	}

	/**
	 * Keeps the canvas and its Graphics. Every painter draws through graphics, so this must run
	 * before the first paint.
	 */
	public final void init(GameCanvas gameCanvas){
		canvas = gameCanvas;
		graphics = canvas.graphics;
	}

	/**
	 * Routes a key code to the handler of the current mode. Modes that play by themselves in paint
	 * (0, 4, 17 and 21) have no case, so keys are dropped while they run. In modes 15, 16 and 18
	 * any key closes the message box, fades the page out or leaves the finished credits.
	 */
	public final void handleKey(int keyCode) {
		switch (mode) {
		case 1:
			advanceDialog(keyCode);
			break;
		case 3:
			handleMainMenuKey(keyCode);
			break;
		case 5:
			handleHeroInfoKey(keyCode);
			break;
		case 6:
			handleSlotOverviewKey(keyCode);
			break;
		case 7:
			handleCatalogueKey(keyCode);
			break;
		case 14:
			handleSecondPickKey(keyCode);
			break;
		case 16:
			startFadeOut();
			break;
		case 18:
			exitIfPending();
			break;
		case 8:
			handleFirstPickKey(keyCode);
			break;
		case 19:
			handleSaveSlotKey(keyCode);
			break;
		case 20:
			handleLoadSlotKey(keyCode);
			break;
		case 15:
			closeMessageBox();
			break;
		case 10:
		case 11:
			handleHeroKey(keyCode);
			break;
		case 9:
			handleSystemMenuKey(keyCode);
			break;
		case 12:
			handleSkillChoiceKey(keyCode);
			break;
		case 13:
			handleEquipmentChoiceKey(keyCode);
			break;
		default:
			break;
		}
	}

	/**
	 * Same mode table as handleKey, for taps. Modes 15, 16 and 18 ignore the position, so a tap
	 * anywhere acts there.
	 */
	public final void handlePointer(int x, int y) {
		switch (mode) {
		case 1:
			handleDialogTap(x, y);
			break;
		case 3:
			handleMainMenuTap(x, y);
			break;
		case 5:
			handleHeroInfoTap(x, y);
			break;
		case 6:
			handleSlotOverviewTap(x, y);
			break;
		case 7:
			handleCatalogueTap(x, y);
			break;
		case 14:
			handleSecondPickTap(x, y);
			break;
		case 15:
			closeMessageBoxWrapper();
			break;
		case 16:
			startFadeOutWrapper();
			break;
		case 18:
			exitIfPendingWrapper();
			break;
		case 8:
			handleFirstPickTap(x, y);
			break;
		case 19:
			handleSaveSlotTap(x, y);
			break;
		case 20:
			handleLoadSlotTap(x, y);
			break;
		case 10:
		case 11:
			handleHeroTap(x, y);
			break;
		case 9:
			handleSystemMenuTap(x, y);
			break;
		case 12:
			handleSkillChoiceTap(x, y);
			break;
		case 13:
			handleEquipmentChoiceTap(x, y);
			break;
		default:
			break;
		}
	}

	/**
	 * Releases the images this screen holds. Portraits 7–9 are the per-stage speaker frames chosen
	 * in advanceDialog; 0–6 are kept. System.gc is only a request.
	 */
	public final void update() {
		canvas.clearImages();
		background = null;
		dialogFaces[7] = null;
		dialogFaces[8] = null;
		dialogFaces[9] = null;
		System.gc();
	}

	/**
	 * Draws one frame for the current mode. Several painters also move their own counters and
	 * change mode when done (slides, fades, the save animation and runScript), so these
	 * transitions advance only as frames are painted. Modes 19 and 20 share the slot cards, and 21
	 * adds the save animation on top of them.
	 */
	public final void paint() {
		switch (mode) {
		case 0:
			runScript();
			break;
		case 1:
			drawDialog();
			break;
		case 3:
			drawMainMenu();
			break;
		case 4:
			drawFade();
			break;
		case 5:
			drawHeroInfo();
			break;
		case 6:
			drawSlotOverview();
			break;
		case 7:
		case 8:
		case 14:
			drawCatalogueScreen();
			break;
		case 9:
			drawSystemMenu();
			break;
		case 10:
		case 11:
			drawHeroList();
			break;
		case 12:
			drawSkillChoiceScreen();
			break;
		case 13:
			drawEquipmentChoiceScreen();
			break;
		case 15:
			drawMessageBox();
			break;
		case 16:
			drawFadeText();
			break;
		case 17:
			drawBlackFade();
			break;
		case 18:
			drawCredits();
			break;
		case 19:
		case 20:
			drawSaveSlots();
			break;
		case 21:
			drawSaveSlots();
			drawSaveProgress();
			break;
		default:
			break;
		}
	}

	// 推進對話：先把目前這句顯示完，再換下一句
	private void advanceDialog(int keyCode) {
		if (keyCode == 0) {
			return;
		}
		// While the line is not fully shown, a key finishes the current two-line page instead of
		// moving on. At a page boundary, a multiple of 2·charsPerLine, it steps one character into
		// the next page; otherwise it jumps to the page's last character, capped at the line's
		// last character. Example with charsPerLine 18 and a 50-character line: from 10 it jumps
		// to 35, drawDialog adds one and stops at 36; the next key gives 37 and the rest is
		// revealed up to 50.
		if (textScroll < dialogLines[dialogIndex][1].length()) {
			if (textScroll % (charsPerLine << 1) == 0) {
				++textScroll;
			} else {
				(textScroll) += (charsPerLine << 1) - (textScroll) % (charsPerLine << 1) - 1;
				if (textScroll >= dialogLines[dialogIndex][1].length()) {
					textScroll = (short) (dialogLines[dialogIndex][1].length() - 1);
				}
			}
			return;
		}
		// Past the last row, dialogue ends: the counters reset and mode 0 lets runScript take the
		// next event.
		if (++dialogIndex >= dialogLines.length) {
			textScroll = -10;
			dialogIndex = 0;
			mode = 0;
			return;
		}
		if (speakerOnLeft) {
			byte speakerId;
			// A new line from the speaker already in this slot skips the slide, because textScroll
			// 0 starts the text at once; a different speaker starts the ten-frame slide from −10.
			if (leftSpeakerId == (speakerId = (byte) Integer.parseInt(dialogLines[dialogIndex][0])))
				textScroll = 0;
			else
				textScroll = -10;
			speakerOnLeft = !speakerOnLeft;
			// The id field keeps the raw id, which picks the name tag, and the frame field is
			// turned into a dialogFaces index by the loop below when the id is above 6.
			leftSpeakerId = (leftSpeakerFrame = speakerId);
			// Speaker ids 0–6 are used as dialogFaces indexes directly. A larger id is replaced by
			// 7 + its position in stageDialogFaces for the current stage, so that table may list at
			// most three ids for dialogFaces to hold them.
			if (leftSpeakerFrame > 6) {
				for (int n = 0; n < GameData.stageDialogFaces[BattleMap.stageIndex].length; ++n) {
					if (leftSpeakerFrame == GameData.stageDialogFaces[BattleMap.stageIndex][n]) {
						leftSpeakerFrame = (byte) (n + 7);
						break;
					}
				}
			}
		} else {
			byte speakerId;
			// The same steps for the rightSpeakerId slot.
			if (rightSpeakerId == (speakerId = (byte) Integer.parseInt(dialogLines[dialogIndex][0])))
				textScroll = 0;
			else
				textScroll = -10;
			speakerOnLeft = !speakerOnLeft;
			rightSpeakerId = (rightSpeakerFrame = speakerId);
			if (rightSpeakerFrame > 6) {
				for (int n = 0; n < GameData.stageDialogFaces[BattleMap.stageIndex].length; ++n) {
					if (rightSpeakerFrame == GameData.stageDialogFaces[BattleMap.stageIndex][n]) {
						rightSpeakerFrame = (byte) (n + 7);
						break;
					}
				}
			}
		}
	}

	/**
	 * A tap inside dialogBounds counts as key −6; any non-zero code would act the same, since
	 * advanceDialog ignores only 0.
	 */
	private void handleDialogTap(int x, int y) {
		if(x >= dialogBounds[0] && x <= dialogBounds[1] && y >= dialogBounds[2] && y <= dialogBounds[3]){
			advanceDialog(-6);
		}
	}

	/**
	 * −6 starts the slide-out (animOffset 1) that ends in drawMainMenu opening the entry at
	 * menuCursor. −2 and −1 move over the six entries with wrap; adding 5 and taking the remainder
	 * by 6 steps back one, so 0 becomes 5.
	 */
	private void handleMainMenuKey(int keyCode) {
		switch (keyCode) {
		case -6:
			animOffset = 1;
			break;
		case -2:
			(menuCursor) += 1;
			menuCursor %= 6;
			break;
		case -1:
			(menuCursor) += 5;
			menuCursor %= 6;
			break;
		}
	}

	/**
	 * The first tap on a row selects it and a second tap on the selected row confirms it, as −6
	 * does.
	 */
	private void handleMainMenuTap(int x, int y) {
		for(byte i = 0; i < menuRowBounds.length; i++){
			if(x < menuRowBounds[i][0] || x > menuRowBounds[i][1] || y < menuRowBounds[i][2] || y > menuRowBounds[i][3]) {
				continue;
			}
			if(menuCursor != i){
				menuCursor = i;
			}else{
				animOffset = 1;
			}
			break;
		}
	}

	/**
	 * Four entries with the same wrap as the main menu, where adding 3 and taking the remainder by
	 * 4 steps back one. −6 goes through confirmSelection, which toggles sound in place or starts
	 * the slide toward the entry.
	 */
	private void handleSystemMenuKey(int keyCode) {
		switch (keyCode) {
		case -7:
			// 11 starts the back-out slide in drawSystemMenu, which ends on the main menu.
			animOffset = 11;
			break;
		case -2:
			++menuCursor;
			menuCursor %= 4;
			break;
		case -1:
			(menuCursor) += 3;
			menuCursor %= 4;
			break;
		case -6:
			confirmSelection();
			break;
		}
	}

	/**
	 * Row taps select and then confirm; a tap on cancelBounds starts the same back slide as key
	 * −7.
	 */
	private void handleSystemMenuTap(int x, int y) {
		for(byte i = 0; i < menuButtonBounds.length; i++){
			if(x < menuButtonBounds[i][0] || x > menuButtonBounds[i][1] || y < menuButtonBounds[i][2] || y > menuButtonBounds[i][3]) {
				continue;
			}
			if(menuCursor != i){
				menuCursor = i;
			}else{
				confirmSelection();
			}
			return;
		}
		if(x >= cancelBounds[0] && x <= cancelBounds[1] && y >= cancelBounds[2] && y <= cancelBounds[3]) {
			animOffset = 11;
			return;
		}
	}

	private void confirmSelection() {
		// Entry 0 toggles sound in place. The other entries slide out through drawSystemMenu.
		if (menuCursor == 0) {
			soundEnabled = !soundEnabled;
			if (soundEnabled) {
				playSound(1);
			} else {
				stopAllSounds();
			}

		} else {
			animOffset = 1;
		}
	}

	/**
	 * −7 fades back to the hero list (subMode 10). −4 and −3 move to the next or previous hero
	 * with wrap and update selectedHero, because the panels read both menuCursor and selectedHero.
	 * heroes.size() is the divisor, so the party must not be empty here.
	 */
	private void handleHeroInfoKey(int keyCode) {
		switch (keyCode) {
		case -7:
			subMode = 10;
			mode = 4;
			break;
		case -4:
			++menuCursor;
			menuCursor = (short) (menuCursor % heroes.size());
			selectedHero = (Hero) heroes.elementAt(menuCursor);
			break;
		case -3:
			// Adding size − 1 before the remainder steps back without going negative: with four
			// heroes, 0 becomes 3.
			menuCursor += heroes.size() - 1;
			menuCursor %= heroes.size();
			selectedHero = (Hero) heroes.elementAt(menuCursor);
			break;
		}
	}

	/**
	 * Tap form of the same screen: the arrow areas beside the portrait cycle heroes and the back
	 * area fades to the hero list.
	 */
	private void handleHeroInfoTap(int x, int y) {
		if(x >= prevHeroBounds[0] && x <= prevHeroBounds[1] && y >= prevHeroBounds[2] && y <= prevHeroBounds[3]) {
			menuCursor += heroes.size() - 1;
			menuCursor %= heroes.size();
			selectedHero = (Hero) heroes.elementAt(menuCursor);
			return;
		}
		if(x >= nextHeroBounds[0] && x <= nextHeroBounds[1] && y >= nextHeroBounds[2] && y <= nextHeroBounds[3]) {
			++menuCursor;
			menuCursor = (short) (menuCursor % heroes.size());
			selectedHero = (Hero) heroes.elementAt(menuCursor);
			return;
		}
		if(x >= backBounds[0] && x <= backBounds[1] && y >= backBounds[2] && y <= backBounds[3]) {
			subMode = 10;
			mode = 4;
			return;
		}
	}

	/**
	 * −7 packs the skill slots and leaves; −6 opens the list for the slot at subTab; −4 and −3
	 * change hero; −2 and −1 move over the seven slots with wrap, 0–2 skills and 3–6 equipment.
	 */
	private void handleSlotOverviewKey(int keyCode) {
		switch (keyCode) {
		case -7:
			packSkillsAndExit();
			break;
		case -6:
			openSlotList();
			break;
		case -4:
			++menuCursor;
			menuCursor = (short) (menuCursor % heroes.size());
			selectedHero = (Hero) heroes.elementAt(menuCursor);
			break;
		case -3:
			(menuCursor) += heroes.size() - 1;
			menuCursor %= heroes.size();
			selectedHero = (Hero) heroes.elementAt(menuCursor);
			break;
		case -2:
			(subTab) += 1;
			subTab %= 7;
			break;
		case -1:
			(subTab) += 6;
			subTab %= 7;
			break;
		}
	}

	/**
	 * A slot tap selects and a second tap opens it; the OK area opens the selected slot; the
	 * arrows and the back area act as the keys do.
	 */
	private void handleSlotOverviewTap(int x, int y) {
		for(byte i = 0; i < equipSlotBounds.length; i++){
			if(x < equipSlotBounds[i][0] || x > equipSlotBounds[i][1] || y < equipSlotBounds[i][2] || y > equipSlotBounds[i][3]) {
				continue;
			}
			if(subTab != i){
				subTab = i;
			}else{
				openSlotList();
			}
			return;
		}
		if(x >= okBounds[0] && x <= okBounds[1] && y >= okBounds[2] && y <= okBounds[3]) {
			openSlotList();
			return;
		}
		if(x >= prevHeroBounds[0] && x <= prevHeroBounds[1] && y >= prevHeroBounds[2] && y <= prevHeroBounds[3]) {
			menuCursor += heroes.size() - 1;
			menuCursor %= heroes.size();
			selectedHero = (Hero) heroes.elementAt(menuCursor);
			return;
		}
		if(x >= nextHeroBounds[0] && x <= nextHeroBounds[1] && y >= nextHeroBounds[2] && y <= nextHeroBounds[3]) {
			++menuCursor;
			menuCursor = (short) (menuCursor % heroes.size());
			selectedHero = (Hero) heroes.elementAt(menuCursor);
			return;
		}
		if(x >= backBounds[0] && x <= backBounds[1] && y >= backBounds[2] && y <= backBounds[3]) {
			packSkillsAndExit();
			return;
		}
	}

	/**
	 * Skill slots open mode 12 and equipment slots mode 13, after the matching list is built with
	 * head rows. listCursor and listScroll are not reset here; every way out of modes 12 and 13
	 * sets them back to 0. Row 0 is the unequip row, where the painters ignore statDelta.
	 */
	private void openSlotList(){
		if (subTab < 3) {
			buildSkillList(subTab, true);
			mode = 12;
			return;
		}
		if (subTab == 3) {
			// Equipment subsets come from the hero's id tables; see buildEquipmentList
			// for what each value selects.
			buildEquipmentList((short) Hero.weaponKinds[selectedHero.id][0], true);
		} else if (subTab == 4) {
			// Example: subTab 4 lists ids 60–71 narrowed by this hero's Hero.armorKinds value;
			// subTab 6 uses no filter.
			buildAccessoryList(Hero.armorKinds[selectedHero.id], true);
		} else if (subTab == 5) {
			buildConsumableList(Hero.firstAccessoryKinds[selectedHero.id], true);
		} else if (subTab == 6) {
			buildArmorList(true);
		}
		mode = 13;
	}

	// 將每位角色的技能欄往前補齊空位後離開
	private void packSkillsAndExit() {
		for (int i = 0; i < heroes.size(); i++) {
			Hero hero;
			if ((hero = (Hero) heroes.elementAt(i)).skill1 == -1) {
				if (hero.skill2 == -1) {
					if (hero.skill3 != -1) {
						hero.skill1 = hero.skill3;
						hero.skill3 = -1;
					}
				} else {
					hero.skill1 = hero.skill2;
					hero.skill2 = -1;
				}
			}
			if (hero.skill2 == -1 && hero.skill3 != -1) {
				hero.skill2 = hero.skill3;
				hero.skill3 = -1;
			}
		}
		subTab = 0;
		subMode = 11;
		mode = 4;
	}

	/**
	 * Hero list in modes 10 and 11. −7 starts the back slide (animOffset 11) to the main menu; −6
	 * takes the hero at menuCursor and starts the slide that drawHeroList ends in hero info (from
	 * mode 10) or the slot overview (from mode 11).
	 */
	private void handleHeroKey(int keyCode) {
		switch (keyCode) {
		case -7:
			animOffset = 11;
			break;
		case -2:
			++menuCursor;
			menuCursor = (short) (menuCursor % heroes.size());
			break;
		case -1:
			menuCursor += heroes.size() - 1;
			menuCursor %= heroes.size();
			break;
		case -6:
			selectedHero = (Hero) heroes.elementAt(menuCursor);
			animOffset = 1;
			break;
		}
	}

	private void handleHeroTap(int x, int y){
		// Rows are bottom-aligned: with k heroes only rows 6 − k to 5 are tested, and row i stands
		// for hero i + k − 6. Example with k = 4: rows 2–5 map to heroes 0–3, the rows
		// drawHeroList draws.
		for(byte i = (byte) (6 - heroes.size()); i < 6; i++) {
			if(x < menuRowBounds[i][0] || x > menuRowBounds[i][1] || y < menuRowBounds[i][2] || y > menuRowBounds[i][3]) {
				continue;
			}
			if(menuCursor != i + heroes.size() - 6){
				menuCursor = (byte) (i + heroes.size() - 6);
			}else{
				selectedHero = (Hero) heroes.elementAt(menuCursor);
				animOffset = 1;
			}
			return;
		}
		if(x >= cancelBounds[0] && x <= cancelBounds[1] && y >= cancelBounds[2] && y <= cancelBounds[3]) {
			animOffset = 11;
			return;
		}
	}

	/**
	 * −7 goes back to the slot overview with the list position reset; −6 applies the row under the
	 * cursor; −2 and −1 scroll.
	 */
	private void handleSkillChoiceKey(int keyCode) {
		switch (keyCode) {
		case -7:
			listScroll = 0;
			listCursor = 0;
			mode = 6;
			break;
		case -6:
			applySkillChoice();
			break;
		case -2:
			scrollSkillChoicesDown();
			break;
		case -1:
			scrollSkillChoicesUp();
			break;
		}
	}

	/**
	 * Rows past the end of the list are skipped. A tap on another row moves the cursor and zeroes
	 * statDelta, since skills change no stats; a tap on the selected row applies it. Then the
	 * arrows, the back area and the OK area are tested.
	 */
	private void handleSkillChoiceTap(int x, int y){
		for(byte i = 0; i < listRowBounds.length; i++) {
			if(x < listRowBounds[i][0] || x > listRowBounds[i][1] || y < listRowBounds[i][2] || y > listRowBounds[i][3] || listScroll + i >= visibleItems.size()) {
				continue;
			}
			if(listCursor != listScroll + i){
				listCursor = (byte) (listScroll + i);
				for (int n = 0; n < statDelta.length; ++n) {
					statDelta[n] = 0;
				}
				continue;
			}
			applySkillChoice();
			return;
		}
		if(x >= scrollUpBounds[0] && x <= scrollUpBounds[1] && y >= scrollUpBounds[2] && y <= scrollUpBounds[3]){
			scrollSkillChoicesUp();
			return;
		}else if(x >= scrollDownBounds[0] && x <= scrollDownBounds[1] && y >= scrollDownBounds[2] && y <= scrollDownBounds[3]){
			scrollSkillChoicesDown();
			return;
		}
		if(x >= backBounds[0] && x <= backBounds[1] && y >= backBounds[2] && y <= backBounds[3]) {
			listScroll = 0;
			listCursor = 0;
			mode = 6;
			return;
		}
		if(x >= okBounds[0] && x <= okBounds[1] && y >= okBounds[2] && y <= okBounds[3]) {
			applySkillChoice();
			return;
		}
	}

	/**
	 * Row 0 empties the slot. Row 1 while the slot is filled is the hero's own skill, so the
	 * method returns and the list stays open. Any other row goes through checkSkillUsable and is
	 * equipped when it passes. Both applied paths reset the list and return to the slot overview.
	 */
	private void applySkillChoice(){
		if(listCursor == 0){	// 卸下技能
			clearSkillSlot();
		} else {
			if (listCursor == 1 && (subTab == 0 && selectedHero.skill1 >= 0 || subTab == 1 && selectedHero.skill2 >= 0 || subTab == 2 && selectedHero.skill3 >= 0)) {
				return;
			}
			short id;
			// A non-zero result is shown in a message box (mode 15), and closeMessageBox then
			// returns to subMode 12, this list.
			if (checkSkillUsable(id = ((ItemStack) visibleItems.elementAt(listCursor)).itemId) != 0) {
				// Nothing has changed since the check above, so this call returns the same
				// non-zero code.
				resultCode = checkSkillUsable(id);
				subMode = 12;
				mode = 15;
				return;
			}
			equipSkill(id);
		}
		listScroll = 0;
		listCursor = 0;
		mode = 6;
	}

	/**
	 * Steps back one row with wrap in the seven-row window. Adding size − 1 and taking the
	 * remainder is the step back; at the top row or one below it the window also scrolls up by
	 * one. Wrapping from row 0 to the last row shows the last seven rows. Example with 10 rows:
	 * cursor 0 becomes 9 and listScroll 3.
	 */
	private void scrollSkillChoicesUp(){
		if (visibleItems.size() <= 0) {
			return;
		}
		if (listCursor - listScroll <= 1 && listScroll > 0) {
			(listCursor) += visibleItems.size() - 1;
			(listScroll)--;
		} else {
			(listCursor) += visibleItems.size() - 1;
		}
		listCursor %= visibleItems.size();
		if (listCursor == visibleItems.size() - 1 && visibleItems.size() > 7) {
			listScroll = (byte) (visibleItems.size() - 7);
		}
		for (int n = 0; n < statDelta.length; ++n) {
			statDelta[n] = 0;
		}
	}

	/**
	 * Steps forward one row with wrap. From visible row 5 on, while rows remain below the window,
	 * the window scrolls with the cursor so one row stays visible under it. Example with 10 rows:
	 * (cursor 5, scroll 0) goes to (6, 1), then (7, 2), (8, 3), then (9, 3), and the next step
	 * wraps to (0, 0).
	 */
	private void scrollSkillChoicesDown(){
		if (visibleItems.size() <= 0) {
			return;
		}
		if (listCursor - listScroll >= 5 && visibleItems.size() > 7 + listScroll) {
			++listCursor;
			++listScroll;
		} else {
			++listCursor;
		}
		listCursor %= visibleItems.size();
		if (listCursor == 0) {
			listScroll = 0;
		}
		for (int n = 0; n < statDelta.length; ++n) {
			statDelta[n] = 0;
		}
	}

	/**
	 * Same keys as the skill list, applied to an equipment list.
	 */
	private void handleEquipmentChoiceKey(int keyCode) {
		switch (keyCode) {
		case -7:
			listScroll = 0;
			listCursor = 0;
			mode = 6;
			break;
		case -6:
			applyEquipmentChoice();
			break;
		case -2:
			scrollEquipmentChoicesDown();
			break;
		case -1:
			scrollEquipmentChoicesUp();
			break;
		}
	}

	/**
	 * Moving to another row recomputes statDelta for that row's id, so the preview follows the
	 * cursor; a second tap on the selected row applies it.
	 */
	private void handleEquipmentChoiceTap(int x, int y){
		for(byte i = 0; i < listRowBounds.length; i++) {
			if(x < listRowBounds[i][0] || x > listRowBounds[i][1] || y < listRowBounds[i][2] || y > listRowBounds[i][3] || listScroll + i >= visibleItems.size()) {
				continue;
			}
			if(listCursor != listScroll + i){
				listCursor = (byte) (listScroll + i);
				statDelta = computeStatDelta(((ItemStack) visibleItems.elementAt(listCursor)).itemId);
			}else{
				applyEquipmentChoice();
			}
			return;
		}
		if(x >= scrollUpBounds[0] && x <= scrollUpBounds[1] && y >= scrollUpBounds[2] && y <= scrollUpBounds[3]){
			scrollEquipmentChoicesUp();
			return;
		}else if(x >= scrollDownBounds[0] && x <= scrollDownBounds[1] && y >= scrollDownBounds[2] && y <= scrollDownBounds[3]){
			scrollEquipmentChoicesDown();
			return;
		}
		if(x >= backBounds[0] && x <= backBounds[1] && y >= backBounds[2] && y <= backBounds[3]) {
			listScroll = 0;
			listCursor = 0;
			mode = 6;
			return;
		}
		if(x >= okBounds[0] && x <= okBounds[1] && y >= okBounds[2] && y <= okBounds[3]) {
			applyEquipmentChoice();
			return;
		}
	}

	/**
	 * Same scrolling as scrollSkillChoicesUp, then the preview is refreshed for the new row.
	 */
	private void scrollEquipmentChoicesUp(){
		if (visibleItems.size() <= 0) {
			return;
		}
		// listCursor is a byte. The longest list here has 62 rows (60 first-slot ids plus two head
		// rows), so cursor + size − 1 stays at most 122 before the remainder.
		if (listCursor - listScroll <= 1 && listScroll > 0) {
			(listCursor) += visibleItems.size() - 1;
			(listScroll)--;
		} else {
			(listCursor) += visibleItems.size() - 1;
		}
		listCursor %= visibleItems.size();
		if (listCursor == visibleItems.size() - 1 && visibleItems.size() > 7) {
			listScroll = (byte) (visibleItems.size() - 7);
		}
		statDelta = computeStatDelta(((ItemStack) visibleItems.elementAt(listCursor)).itemId);
	}

	/**
	 * Same scrolling as scrollSkillChoicesDown, then the preview is recomputed for the new row.
	 */
	private void scrollEquipmentChoicesDown(){
		if (visibleItems.size() <= 0) {
			return;
		}
		if (listCursor - listScroll >= 5 && visibleItems.size() > 7 + listScroll) {
			++listCursor;
			++listScroll;
		} else {
			++listCursor;
		}
		listCursor %= visibleItems.size();
		if (listCursor == 0) {
			listScroll = 0;
		}
		statDelta = computeStatDelta(((ItemStack) visibleItems.elementAt(listCursor)).itemId);
	}

	/**
	 * Row 0 unequips the slot chosen by subTab: 3 weapon, 4 armor, 5 firstAccessory, any other
	 * value secondAccessory. Row 1 while that slot is filled is the worn item, so the final else
	 * returns and the list stays open. Any other row equips that row's id, which comes from the
	 * inventory. Both applied paths return to the slot overview with the list position reset.
	 */
	private void applyEquipmentChoice(){
		if(listCursor == 0){	// 解除裝備
			if (subTab == 3) {
				unequipItem(selectedHero.weapon);
			} else if (subTab == 4) {
				unequipItem(selectedHero.armor);
			} else if (subTab == 5) {
				unequipItem(selectedHero.firstAccessory);
			} else {
				unequipItem(selectedHero.secondAccessory);
			}
		}else if (listCursor != 1 || (subTab != 3 || selectedHero.weapon < 0) && (subTab != 4 || selectedHero.armor < 0) && (subTab != 5 || selectedHero.firstAccessory < 0) && (subTab != 6 || selectedHero.secondAccessory < 0)) {
			equipItem(((ItemStack) visibleItems.elementAt(listCursor)).itemId);	// 穿裝備
		} else {
			return;
		}
		listScroll = 0;
		listCursor = 0;
		mode = 6;
	}

	/**
	 * Catalogue, mode 7. −7 fades back to the main menu with menuCursor 3, the entry that opened
	 * it. −4 and −3 move over seven tabs with wrap and rebuild the list without head rows: 0 ids
	 * 102–109, 1 ids 0–59, 2 ids 60–71, 3 ids 72–88, 4 ids 89–101, 5 skills, 6 status items. −2
	 * and −1 scroll.
	 */
	private void handleCatalogueKey(int keyCode) {
		switch (keyCode) {
		case -7:
			menuCursor = 3;
			subTab = 0;
			listCursor = 0;
			listScroll = 0;
			subMode = 3;
			mode = 4;
			break;
		case -4:
			++subTab;
			subTab %= 7;
			listCursor = 0;
			listScroll = 0;
			if (subTab == 0) {
				buildSpecialList();
			} else if (subTab == 1) {
				buildEquipmentList((short) -1, false);
			} else if (subTab == 2) {
				buildAccessoryList((short) -1, false);
			} else if (subTab == 3) {
				buildConsumableList((short) -1, false);
			} else if (subTab == 4) {
				buildArmorList(false);
			} else if (subTab == 5) {
				buildSkillList((byte) -1, false);
			} else if (subTab == 6) {
				buildStatusList();
			}
			break;
		case -3:
			(subTab) += 6;
			subTab %= 7;
			listCursor = 0;
			listScroll = 0;
			if (subTab == 0) {
				buildSpecialList();
			} else if (subTab == 1) {
				buildEquipmentList((short) -1, false);
			} else if (subTab == 2) {
				buildAccessoryList((short) -1, false);
			} else if (subTab == 3) {
				buildConsumableList((short) -1, false);
			} else if (subTab == 4) {
				buildArmorList( false);
			} else if (subTab == 5) {
				buildSkillList((byte) -1, false);
			} else if (subTab == 6) {
				buildStatusList();
			}
			break;
		case -2:
			scrollCatalogueDown();
			break;
		case -1:
			scrollCatalogueUp();
			break;
		}
	}

	private void handleCatalogueTap(int x, int y){
		// The scroll arrows react only when the list is longer than one screen (listRowCount rows).
		if (GameData.listRowCount < visibleItems.size()) {
			if(x >= scrollUpButtonBounds[0] && x <= scrollUpButtonBounds[1] && y >= scrollUpButtonBounds[2] && y <= scrollUpButtonBounds[3]){
				scrollCatalogueUp();
				return;
			}else if(x >= scrollDownButtonBounds[0] && x <= scrollDownButtonBounds[1] && y >= scrollDownButtonBounds[2] && y <= scrollDownButtonBounds[3]){
				scrollCatalogueDown();
				return;
			}
		}
		// A row tap only moves the cursor; the catalogue takes no action on a row.
		for(byte i = 0; i < GameData.listRowCount; i++) {
			if(x < listSlotBounds[i][0] || x > listSlotBounds[i][1] || y < listSlotBounds[i][2] || y > listSlotBounds[i][3] || listScroll + i >= visibleItems.size()) {
				continue;
			}
			listCursor = (byte) (listScroll + i);
			return;
		}
		// A tab tap rebuilds the list exactly as the −4 and −3 keys do.
		for(byte i = 0; i < tabBounds.length; i++) {
			if(x < tabBounds[i][0] || x > tabBounds[i][1] || y < tabBounds[i][2] || y > tabBounds[i][3]) {
				continue;
			}
			subTab = i;
			listCursor = 0;
			listScroll = 0;
			if (subTab == 0) {
				buildSpecialList();
			} else if (subTab == 1) {
				buildEquipmentList((short) -1, false);
			} else if (subTab == 2) {
				buildAccessoryList((short) -1, false);
			} else if (subTab == 3) {
				buildConsumableList((short) -1, false);
			} else if (subTab == 4) {
				buildArmorList(false);
			} else if (subTab == 5) {
				buildSkillList((byte) -1, false);
			} else if (subTab == 6) {
				buildStatusList();
			}
			return;
		}
		if(x >= backBounds[0] && x <= backBounds[1] && y >= backBounds[2] && y <= backBounds[3]) {
			menuCursor = 3;
			subTab = 0;
			listCursor = 0;
			listScroll = 0;
			subMode = 3;
			mode = 4;
			return;
		}
	}

	/**
	 * As scrollSkillChoicesUp, but with GameData.listRowCount visible rows instead of seven.
	 */
	private void scrollCatalogueUp(){
		if (visibleItems.size() <= 0) {
			return;
		}
		if (listCursor - listScroll <= 1 && listScroll > 0) {
			(listCursor) += visibleItems.size() - 1;
			(listScroll)--;
		} else {
			(listCursor) += visibleItems.size() - 1;
		}
		listCursor %= visibleItems.size();
		if (listCursor == visibleItems.size() - 1 && visibleItems.size() > GameData.listRowCount) {
			listScroll = (byte) (visibleItems.size() - GameData.listRowCount);
		}
	}

	/**
	 * As scrollSkillChoicesDown, with GameData.listRowCount visible rows: the window scrolls once
	 * the cursor reaches visible row listRowCount − 2 and rows remain below. Example with
	 * listRowCount 10 and 12 rows: (8, 0) goes to (9, 1), then (10, 2), (11, 2), and the next step
	 * wraps to (0, 0).
	 */
	private void scrollCatalogueDown(){
		if (visibleItems.size() <= 0) {
			return;
		}
		if (listCursor - listScroll >= GameData.listRowCount - 2 && visibleItems.size() > GameData.listRowCount + listScroll) {
			++listCursor;
			++listScroll;
		} else {
			++listCursor;
		}
		listCursor %= visibleItems.size();
		if (listCursor == 0) {
			listScroll = 0;
		}
	}

	/**
	 * First pick of a combination, mode 8. −7 fades back to the main menu with menuCursor 4, the
	 * entry that opened it. −4 and −3 both toggle between the skill tab (5) and the status tab (6)
	 * and rebuild the list. −6 takes the row under the cursor as the first input.
	 */
	private void handleFirstPickKey(int keyCode) {
		switch (keyCode) {
		case -7:
			menuCursor = 4;
			subTab = 0;
			listCursor = 0;
			listScroll = 0;
			subMode = 3;
			mode = 4;
			break;
		case -4:
		case -3:
			listCursor = 0;
			listScroll = 0;
			subTab = (byte) (subTab == 5 ? 6 : 5);
			if (subTab == 5) {
				buildSkillList((byte) -1, false);
			} else if (subTab == 6) {
				buildStatusList();
			}
			break;
		case -6:
			selectFirstPick();
			break;
		case -2:
			scrollFirstPickDown();
			break;
		case -1:
			scrollFirstPickUp();
			break;
		}
	}

	/**
	 * Same layout as the catalogue. A row tap selects and a second tap picks; the two sub-tabs map
	 * tap i to subTab i + 5.
	 */
	private void handleFirstPickTap(int x, int y){
		if(GameData.listRowCount < visibleItems.size()){
			if(x >= scrollUpButtonBounds[0] && x <= scrollUpButtonBounds[1] && y >= scrollUpButtonBounds[2] && y <= scrollUpButtonBounds[3]){
				scrollFirstPickUp();
				return;
			}else if(x >= scrollDownButtonBounds[0] && x <= scrollDownButtonBounds[1] && y >= scrollDownButtonBounds[2] && y <= scrollDownButtonBounds[3]){
				scrollFirstPickDown();
				return;
			}
		}
		for(byte i = 0; i < GameData.listRowCount; i++) {
			if(x < listSlotBounds[i][0] || x > listSlotBounds[i][1] || y < listSlotBounds[i][2] || y > listSlotBounds[i][3] || listScroll + i >= visibleItems.size()) {
				continue;
			}
			if(listCursor != listScroll + i){
				listCursor = (byte) (listScroll + i);
			}else{
				selectFirstPick();
			}
			return;
		}
		for(byte i = 0; i < subTabBounds.length; i++) {
			if(x < subTabBounds[i][0] || x > subTabBounds[i][1] || y < subTabBounds[i][2] || y > subTabBounds[i][3]) {
				continue;
			}
			subTab = (byte) (i + 5);
			listCursor = 0;
			listScroll = 0;
			if (subTab == 5) {
				buildSkillList((byte) -1, false);
			} else if (subTab == 6) {
				buildStatusList();
			}
			return;
		}
		if(x >= backBounds[0] && x <= backBounds[1] && y >= backBounds[2] && y <= backBounds[3]) {
			menuCursor = 4;
			subTab = 0;
			listCursor = 0;
			listScroll = 0;
			subMode = 3;
			mode = 4;
			return;
		}
	}

	// 記下第一個合成素材，切換到另一分頁挑選第二個
	private void selectFirstPick(){
		// Stores the first pick as an index (skill id − 110 or status id − 148) and keeps the list
		// position for backing out. It then shows a prompt (mode 15, subMode 14), after which
		// closeMessageBox switches to the other tab for the second pick in mode 14.
		if (visibleItems.size() > 0) {
			short itemId = ((ItemStack) visibleItems.elementAt(listCursor)).itemId;
			if(subTab == 5){
				skillInput = (byte) (itemId - 110);
			}else if(subTab == 6){
				statusInput = (byte) (itemId - 148);
			}
			savedScroll = listScroll;
			savedCursor = listCursor;
			listCursor = 0;
			listScroll = 0;
			subMode = 14;
			mode = 15;
		}
	}

	/**
	 * Same stepping as scrollCatalogueUp.
	 */
	private void scrollFirstPickUp(){
		if (visibleItems.size() <= 0) {
			return;
		}
		if (listCursor - listScroll <= 1 && listScroll > 0) {
			(listCursor) += visibleItems.size() - 1;
			(listScroll)--;
		} else {
			(listCursor) += visibleItems.size() - 1;
		}
		listCursor %= visibleItems.size();
		if (listCursor == visibleItems.size() - 1 && visibleItems.size() > GameData.listRowCount) {
			listScroll = (byte) (visibleItems.size() - GameData.listRowCount);
		}
	}

	/**
	 * Same stepping as scrollCatalogueDown.
	 */
	private void scrollFirstPickDown(){
		if (visibleItems.size() <= 0) {
			return;
		}
		if (listCursor - listScroll >= GameData.listRowCount - 2 && visibleItems.size() > GameData.listRowCount + listScroll) {
			++listCursor;
			++listScroll;
		} else {
			++listCursor;
		}
		listCursor %= visibleItems.size();
		if (listCursor == 0) {
			listScroll = 0;
		}
	}

	/**
	 * Second pick, mode 14, shown on the tab the first pick did not use. −7 goes back to the first
	 * pick; −6 runs the combination with the row under the cursor.
	 */
	private void handleSecondPickKey(int keyCode) {
		switch (keyCode) {
		case -7:
			backToFirstPick();
			break;
		case -6:
			confirmCombine();
			break;
		case -2:
			scrollSecondPickDown();
			break;
		case -1:
			scrollSecondPickUp();
			break;
		}
	}

	/**
	 * Same row, arrow and back taps as the first pick, without tabs, because the first pick fixed
	 * the tab.
	 */
	private void handleSecondPickTap(int x, int y){
		if(GameData.listRowCount < visibleItems.size()){
			if(x >= scrollUpButtonBounds[0] && x <= scrollUpButtonBounds[1] && y >= scrollUpButtonBounds[2] && y <= scrollUpButtonBounds[3]){
				scrollSecondPickUp();
				return;
			}else if(x >= scrollDownButtonBounds[0] && x <= scrollDownButtonBounds[1] && y >= scrollDownButtonBounds[2] && y <= scrollDownButtonBounds[3]){
				scrollSecondPickDown();
				return;
			}
		}
		for(byte i = 0; i < GameData.listRowCount; i++) {
			if(x < listSlotBounds[i][0] || x > listSlotBounds[i][1] || y < listSlotBounds[i][2] || y > listSlotBounds[i][3] || listScroll + i >= visibleItems.size()) {
				continue;
			}
			if(listCursor != listScroll + i){
				listCursor = (byte) (listScroll + i);
			}else{
				confirmCombine();
			}
			return;
		}
		if(x >= backBounds[0] && x <= backBounds[1] && y >= backBounds[2] && y <= backBounds[3]) {
			backToFirstPick();
			return;
		}
	}

	/**
	 * Same stepping as scrollCatalogueUp.
	 */
	private void scrollSecondPickUp(){
		if (visibleItems.size() <= 0) {
			return;
		}
		if (listCursor - listScroll <= 1 && listScroll > 0) {
			(listCursor) += visibleItems.size() - 1;
			(listScroll)--;
		} else {
			(listCursor) += visibleItems.size() - 1;
		}
		listCursor %= visibleItems.size();
		if (listCursor == visibleItems.size() - 1 && visibleItems.size() > GameData.listRowCount) {
			listScroll = (byte) (visibleItems.size() - GameData.listRowCount);
		}
	}

	/**
	 * Same stepping as scrollCatalogueDown.
	 */
	private void scrollSecondPickDown(){
		if (visibleItems.size() <= 0) {
			return;
		}
		if (listCursor - listScroll >= GameData.listRowCount - 2 && visibleItems.size() > GameData.listRowCount + listScroll) {
			++listCursor;
			++listScroll;
		} else {
			++listCursor;
		}
		listCursor %= visibleItems.size();
		if (listCursor == 0) {
			listScroll = 0;
		}
	}

	// 選定第二個合成素材並嘗試合成
	private void confirmCombine(){
		// With an empty list nothing happens and the mode stays 14. Otherwise the current tab
		// decides which input this row fills; the first pick already filled the other one.
		if (visibleItems.size() > 0) {
			short itemId = ((ItemStack) visibleItems.elementAt(listCursor)).itemId;
			if (subTab == 5) {
				skillInput = (byte) (itemId - 110);
			} else if (subTab == 6) {
				statusInput = (byte) (itemId - 148);
			}
			// Runs the combination immediately and shows the result (subMode 8); closeMessageBox
			// reads combineSucceeded.
			combineSucceeded = combineSkills();
			subMode = 8;
			mode = 15;
		}
	}

	/**
	 * Switches to the first pick's tab, rebuilds it and restores the saved cursor and scroll, so
	 * the first pick can be changed. The stored inputs stay until the next pick overwrites them.
	 */
	private void backToFirstPick(){
		if (subTab == 5) {
			subTab = 6;
			buildStatusList();
		} else if (subTab == 6) {
			subTab = 5;
			buildSkillList((byte) -1, false);
		}
		listCursor = savedCursor;
		listScroll = savedScroll;
		mode = 8;
	}

	/**
	 * Closes the message box and resumes mode subMode after setting up that screen. After the
	 * first pick (14) it swaps to the other tab for the second pick. After a combination (8) it
	 * shows the skill tab with the new skill selected on success, or returns to the first pick's
	 * tab and saved position on failure. After a skill check (12) it returns to the skill list
	 * unchanged.
	 */
	private void closeMessageBox(){
		if (subMode == 14) {
			if (subTab == 5) {
				subTab = 6;
				buildStatusList();
			} else if (subTab == 6) {
				subTab = 5;
				buildSkillList((byte) -1, false);
			}
		} else if (subMode == 8) {
			if (combineSucceeded) {
				subTab = 5;
				buildSkillList((byte) -1, false);
				// The result id is read again from combineResults; skillInput and statusInput have
				// not changed since combineSkills ran.
				listCursor = indexOfVisibleItem((short) (Spell.combineResults[skillInput][statusInput] + 110));
				System.out.println(new StringBuffer("curItemIndex:").append(listCursor).toString());
				// Keep the new row visible. The last row scrolls to the end. A row beyond
				// listRowCount − 2 scrolls so it sits one above the bottom. Example with
				// listRowCount 10: cursor 12 gives listScroll 4, so the row shows at visible row 8.
				if (visibleItems.size() > GameData.listRowCount) {
					if (listCursor == visibleItems.size() - 1) {
						listScroll = (byte) (visibleItems.size() - GameData.listRowCount);
					} else if (listCursor > GameData.listRowCount - 2) {
						listScroll = (byte) (listCursor + 2 - GameData.listRowCount);
					}
				} else {
					listScroll = 0;
				}
				combineSucceeded = false;
			} else {
				if (subTab == 5) {
					subTab = 6;
					buildStatusList();
				} else if (subTab == 6) {
					subTab = 5;
					buildSkillList((byte) -1, false);
				}
				listCursor = savedCursor;
				listScroll = savedScroll;
			}
		}
		mode = subMode;
	}

	private void closeMessageBoxWrapper(){
		closeMessageBox();
	}

	/**
	 * Only sets the flag; drawFadeText runs the fade-out on the following frames.
	 */
	private void startFadeOut(){
		fadingOut = true;
	}

	private void startFadeOutWrapper(){
		startFadeOut();
	}

	/**
	 * Leaves the credits only once drawCredits has set transitionPending: script, party and
	 * inventory are cleared before the title screen opens. Earlier presses have no effect.
	 */
	private void exitIfPending(){
		if (transitionPending) {
			resetState();
			clearInventory();
			canvas.loadingScene.startTransitionWithMode(this, canvas.titleScreen, (byte) 3);
		}
		transitionPending = false;
	}

	private void exitIfPendingWrapper(){
		exitIfPending();
	}

	/**
	 * −7 returns to the system menu with menuCursor 2, its save entry. −1 and −2 move over three
	 * slots with wrap; adding 2 and taking the remainder by 3 steps back one.
	 */
	private void handleSaveSlotKey(int keyCode) {
		switch (keyCode) {
		case -6:
			// Saving happens in mode 21, on the first frame of drawSaveProgress.
			mode = 21;
			break;
		case -7:
			mode = 9;
			menuCursor = 2;
			slotCursor = 0;
			break;
		case -1:
			slotCursor += 2;
			slotCursor %= 3;
			break;
		case -2:
			slotCursor += 1;
			slotCursor %= 3;
			break;
		}
	}

	/**
	 * A first tap selects a card and a second tap on it starts saving (mode 21); cancelBounds
	 * returns to the system menu.
	 */
	private void handleSaveSlotTap(int x, int y){
		for(byte i = 0; i < saveSlotBounds.length; i++) {
			if(x < saveSlotBounds[i][0] || x > saveSlotBounds[i][1] || y < saveSlotBounds[i][2] || y > saveSlotBounds[i][3]) {
				continue;
			}
			if(i != slotCursor){
				slotCursor = i;
			}else{
				mode = 21;
			}
			return;
		}
		if(x >= cancelBounds[0] && x <= cancelBounds[1] && y >= cancelBounds[2] && y <= cancelBounds[3]) {
			mode = 9;
			menuCursor = 2;
			slotCursor = 0;
			return;
		}
	}

	/**
	 * Same as the save screen, but −6 loads the slot and −7 returns with menuCursor 1, the load
	 * entry.
	 */
	private void handleLoadSlotKey(int keyCode) {
		switch (keyCode) {
		case -6:
			loadSelectedSlot();
			break;
		case -7:
			mode = 9;
			menuCursor = 1;
			slotCursor = 0;
			break;
		case -1:
			slotCursor += 2;
			slotCursor %= 3;
			break;
		case -2:
			slotCursor += 1;
			slotCursor %= 3;
			break;
		}
	}

	private void handleLoadSlotTap(int x, int y){
		for(byte i = 0; i < saveSlotBounds.length; i++) {
			if(x < saveSlotBounds[i][0] || x > saveSlotBounds[i][1] || y < saveSlotBounds[i][2] || y > saveSlotBounds[i][3]) {
				continue;
			}
			if(i != slotCursor){
				slotCursor = i;
			}else{
				loadSelectedSlot();
			}
			return;
		}
		if(x >= cancelBounds[0] && x <= cancelBounds[1] && y >= cancelBounds[2] && y <= cancelBounds[3]) {
			mode = 9;
			menuCursor = 1;
			slotCursor = 0;
			return;
		}
	}

	/**
	 * An empty slot, slotStatus below 0, is ignored. The inventory is emptied before loading, so
	 * nothing from the current game is left in items when loadSlot starts.
	 */
	private void loadSelectedSlot(){
		if (TitleScreen.slotStatus[slotCursor] < 0) {
			return;
		}
		items.removeAllElements();
		canvas.titleScreen.loadSlot(slotCursor);
		slotCursor = 0;
		// savedInBattle picks the destination screen and is cleared afterwards.
		if (savedInBattle) {
			canvas.loadingScene.startTransitionWithMode(this, canvas.battleMap, (byte) 1);
		} else {
			canvas.loadingScene.startTransitionWithMode(this, canvas.storyScreen, (byte) 3);
		}
		savedInBattle = false;
		// Entry 5 of the main menu is the one that opens the system menu.
		menuCursor = 5;
	}

	/**
	 * Mode 0 runs the script one event step per frame. A finished script clears the script state
	 * and opens the main menu. Otherwise findCurrentEvent picks the event and its actionType
	 * chooses the next mode: 0 dialogue when lines are loaded, 11 credits, 16 fade text, 20 one
	 * black frame, 21 the ten-frame black fade. A done event moves eventIndex on; passing the last
	 * event marks the script finished for the next frame. An exception is printed and ends the
	 * frame.
	 */
	private void runScript() {
		drawFrameBackground();
		frameCounter = 0;
		if (ScriptLoader.finished) {
			mode = 3;
			resetState();
			return;
		}
		try {
			ScriptLoader.findCurrentEvent();
			if(ScriptLoader.finished){
				return;
			}
			System.out.println(new StringBuffer("type:").append(ScriptLoader.events[ScriptLoader.eventIndex].actionType).toString());
			switch (ScriptLoader.events[ScriptLoader.eventIndex].actionType) {
			case 0:
				if (dialogLines != null) {
					mode = 1;
				}
				break;

			case 11:
				initCredits();
				frameCounter = 0;
				mode = 18;
				graphics.setColor(0);
				graphics.setClip(0, 0, 240, 320);
				graphics.fillRect(0, 0, 240, 320);
				return;

			case 16:
				if (dialogLines != null) {
					mode = 16;
					// This event moves eventIndex on by itself; fadeColor 0 and textScroll −2 are
					// the start of the fade-in.
					++ScriptLoader.eventIndex;
					fadeColor = 0;
					textScroll = -2;
				}
				break;

			case 20:
				graphics.setColor(0);
				graphics.setClip(0, 0, 240, 320);
				graphics.fillRect(0, 0, 240, 320);
				break;

			case 21:
				++ScriptLoader.eventIndex;
				mode = 17;
				graphics.setColor(0);
				graphics.setClip(0, 0, 240, 320);
				graphics.fillRect(0, 0, 240, 320);
				break;

			default:
				break;
			}
			if (ScriptLoader.events[ScriptLoader.eventIndex].done)
				++ScriptLoader.eventIndex;
			if (ScriptLoader.eventIndex < ScriptLoader.events.length) {
				return;
			}
			ScriptLoader.finished = true;
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}

	/**
	 * Paints the dialogue. While textScroll is below 0 the portrait just filled slides in over ten
	 * frames and only the other speaker keeps a name tag; from 0 on both portraits and tags, the
	 * pointer toward the speaker and the current page of text are drawn. The leftSpeakerId
	 * portrait is anchored at the right screen edge and the rightSpeakerId portrait, mirrored, at
	 * the left edge.
	 */
	private void drawDialog() {
		drawFrameBackground();

		if(textScroll < 0){
			if (speakerOnLeft) {
				if (leftSpeakerId >= 0) {
					graphics.drawImage(dialogFaces[leftSpeakerFrame], 240, 248 - GameData.cjkCharWidth * 2, 40);

					graphics.drawImage(canvas.images[1], 175, 235 - GameData.cjkCharWidth * 2, 0);
					graphics.setColor(0x9CE0D0);
					graphics.fillRect(194, 235 - GameData.cjkCharWidth * 2, 46, 13);
					graphics.setColor(0x1F354D);
					graphics.setFont(GameCanvas.smallFont);
					graphics.setClip(192, 236 - GameData.cjkCharWidth * 2, 47, 11);
					// Name tags come from one strip, 11 px per speaker id: id 3 moves the strip up
					// 33 px under the 47 × 11 clip.
					graphics.drawImage(canvas.images[4], 192, 236 - GameData.cjkCharWidth * 2 - 11 * leftSpeakerId, 0);

					graphics.setClip(0, 0, 240, 320);
				}
				if (rightSpeakerId >= 0) {
					// The offset is textScroll · width / 10: at −10 the portrait sits fully past
					// the left edge, and at −1 a tenth of its width is still off screen.
					graphics.drawRegion(dialogFaces[rightSpeakerFrame], 0, 0, dialogFaces[rightSpeakerFrame].getWidth(), dialogFaces[rightSpeakerFrame].getHeight(), 2, textScroll * dialogFaces[rightSpeakerFrame].getWidth() / 10, 248 - GameData.cjkCharWidth * 2, 36);
				}
			} else {
				if (rightSpeakerId >= 0) {
					graphics.drawRegion(dialogFaces[rightSpeakerFrame], 0, 0, dialogFaces[rightSpeakerFrame].getWidth(), dialogFaces[rightSpeakerFrame].getHeight(), 2, 0, 248 - GameData.cjkCharWidth * 2, 36);

					graphics.drawRegion(canvas.images[1], 0, 0, 19, 13, 2, 46, 235 - GameData.cjkCharWidth * 2, 0);
					graphics.setColor(0x9CE0D0);
					graphics.fillRect(0, 235 - GameData.cjkCharWidth * 2, 46, 13);
					graphics.setColor(0x1F354D);
					graphics.setFont(GameCanvas.smallFont);
					graphics.setClip(1, 236 - GameData.cjkCharWidth * 2, 47, 11);
					graphics.drawImage(canvas.images[4], 1, 236 - GameData.cjkCharWidth * 2 - 11 * rightSpeakerId, 0);

					graphics.setClip(0, 0, 240, 320);
				}
				if (leftSpeakerId >= 0) {
					// Mirror image of the slide above: at −10 the portrait's left edge is at x
					// 240, fully off the right side.
					graphics.drawImage(dialogFaces[leftSpeakerFrame], 240 - textScroll * dialogFaces[leftSpeakerFrame].getWidth() / 10, 248 - GameData.cjkCharWidth * 2, 40);
				}
			}
			++textScroll;
			return;
		}

		if (leftSpeakerId >= 0) {
			graphics.drawImage(dialogFaces[leftSpeakerFrame], 240, 248 - GameData.cjkCharWidth * 2, 40);

			graphics.drawImage(canvas.images[1], 175, 235 - GameData.cjkCharWidth * 2, 0);
			graphics.setColor(0x9CE0D0);
			graphics.fillRect(194, 235 - GameData.cjkCharWidth * 2, 46, 13);
			graphics.setColor(0x1F354D);
			graphics.setFont(GameCanvas.smallFont);
			graphics.setClip(192, 236 - GameData.cjkCharWidth * 2, 47, 11);
			graphics.drawImage(canvas.images[4], 192, 236 - GameData.cjkCharWidth * 2 - 11 * leftSpeakerId, 0);

			graphics.setClip(0, 0, 240, 320);
		}

		if (rightSpeakerId >= 0) {
			graphics.drawRegion(dialogFaces[rightSpeakerFrame], 0, 0, dialogFaces[rightSpeakerFrame].getWidth(), dialogFaces[rightSpeakerFrame].getHeight(), 2, 0, 248 - GameData.cjkCharWidth * 2, 36);

			graphics.drawRegion(canvas.images[1], 0, 0, 19, 13, 2, 46, 235 - GameData.cjkCharWidth * 2, 0);
			graphics.setColor(0x9CE0D0);
			graphics.fillRect(0, 235 - GameData.cjkCharWidth * 2, 46, 13);
			graphics.setColor(0x1F354D);
			graphics.setFont(GameCanvas.smallFont);
			graphics.setClip(1, 236 - GameData.cjkCharWidth * 2, 47, 11);
			graphics.drawImage(canvas.images[4], 1, 236 - GameData.cjkCharWidth * 2 - 11 * rightSpeakerId, 0);

			graphics.setClip(0, 0, 240, 320);
		}

		if (speakerOnLeft) {
			// speakerOnLeft was already flipped by advanceDialog, so the pointer faces the speaker
			// whose line is shown.
			graphics.drawRegion(canvas.images[2], 0, 0, 26, 23, 2, 71, 231 - GameData.cjkCharWidth * 2, 0);
		} else {
			graphics.drawImage(canvas.images[2], 143, 231 - GameData.cjkCharWidth * 2, 0);
		}

		// One more character per frame, except that counting stops at page boundaries (multiples
		// of 2·charsPerLine other than 0) and at the end of the line; a key moves past a boundary.
		if (textScroll == 0 || textScroll % (charsPerLine << 1) != 0 && textScroll < dialogLines[dialogIndex][1].length()) {
			++textScroll;
		}
		if (dialogIndex == -1) {
			dialogIndex = 0;
		}
		graphics.setFont(GameCanvas.smallFont);
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(0x000000);
		// (textScroll − 1) / (2·charsPerLine) is the page and the remainder the last character
		// shown. Example with charsPerLine 18 and textScroll 25: the first line shows characters
		// 0–17 and the second line shows 7 characters from 18.
		if (((textScroll - 1) % (charsPerLine << 1)) < charsPerLine) {
			graphics.drawSubstring(dialogLines[dialogIndex][1], ((textScroll - 1) / (charsPerLine << 1)) * (charsPerLine << 1), ((textScroll - 1) % (charsPerLine << 1)) + 1, textLeft, textBottom - 47, 0);
		} else {
			graphics.drawSubstring(dialogLines[dialogIndex][1], ((textScroll - 1) / (charsPerLine << 1)) * (charsPerLine << 1), charsPerLine, textLeft, textBottom - 47, 0);
		}
		if (((textScroll - 1) % (charsPerLine << 1)) >= charsPerLine) {
			graphics.drawSubstring(dialogLines[dialogIndex][1], ((textScroll - 1) / (charsPerLine << 1)) * (charsPerLine << 1) + charsPerLine, ((textScroll - 1) % (charsPerLine << 1)) + 1 - charsPerLine, textLeft, textBottom + GameData.cjkCharWidth + 3 - 47, 0);
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
		if (textScroll % (charsPerLine << 1) != 0) {
			dialogLines[dialogIndex][1].length();
		}
	}

	/**
	 * Draws six menu rows in three phases of animOffset: a slide in from the left at 11 px per
	 * frame, an idle phase with the cursor bar and hint text, and a slide out to the left after
	 * which the chosen entry opens. Portrait 6 slides with the rows unless entry 5 is chosen,
	 * since the system menu draws the portrait in place.
	 */
	private void drawMainMenu() {
		int n;
		drawFrameBackground();
		if (animOffset < 0) {
			for (n = 0; n < 6; ++n) {
				graphics.setClip(0, 0, 240, 320);
				if (menuCursor == n) {
					graphics.drawImage(uiImages[5], rowWidths[n] + animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * n, 0);
					graphics.setColor(0x833349);
					// The selected row uses the red palette and the bobbing cursor image, the
					// others the blue one. bobOffsets holds four values, each used for two frames.
					graphics.fillRect(animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * n, rowWidths[n], 14);
					graphics.drawImage(uiImages[6], 6 + animOffset * 11 + bobOffsets[(GameCanvas.frameCount / 2) % 4], 320 - GameData.cjkCharWidth * 2 - 162 + 16 * n, 0);
				} else {
					graphics.drawImage(uiImages[8], rowWidths[n] + animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * n, 0);
					graphics.setColor(0x386880);
					graphics.fillRect(animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * n, rowWidths[n], 14);
				}
				graphics.setClip(18 + animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 164 + 16 * n, 48, 11);
				// Labels come from one strip with 11 px rows. The clip starts 16n below the base
				// and the image 5n below it, so the 11n difference shows row n.
				graphics.drawImage(canvas.images[3], 18 + animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 164 + 5 * n, 0);
			}
			graphics.setClip(0, 0, 240, 320);
			graphics.drawImage(dialogFaces[6], 240 - (menuCursor == 5 ? 0 : animOffset * dialogFaces[6].getWidth() / 10), 248 - GameData.cjkCharWidth * 2, 40);
			++animOffset;
		} else if (animOffset == 0) {
			for (n = 0; n < 6; ++n) {
				graphics.setClip(0, 0, 240, 320);
				if (menuCursor == n) {
					graphics.drawImage(uiImages[5], rowWidths[n], 320 - GameData.cjkCharWidth * 2 - 166 + 16 * n, 0);
					graphics.setColor(0x833349);
					graphics.fillRect(0, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * n, rowWidths[n], 14);
					graphics.drawImage(uiImages[6], 6 + bobOffsets[(GameCanvas.frameCount / 2) % 4], 320 - GameData.cjkCharWidth * 2 - 162 + 16 * n, 0);
				} else {
					graphics.drawImage(uiImages[8], rowWidths[n], 320 - GameData.cjkCharWidth * 2 - 166 + 16 * n, 0);
					graphics.setColor(0x386880);
					graphics.fillRect(0, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * n, rowWidths[n], 14);
				}
				graphics.setClip(18, 320 - GameData.cjkCharWidth * 2 - 164 + 16 * n, 48, 11);
				graphics.drawImage(canvas.images[3], 18, 320 - GameData.cjkCharWidth * 2 - 164 + 5 * n, 0);
			}
			graphics.setClip(0, 0, 240, 320);
			graphics.drawImage(dialogFaces[6], 240, 248 - GameData.cjkCharWidth * 2, 40);	// 右邊角色

			graphics.drawImage(canvas.images[1], 175, 235 - GameData.cjkCharWidth * 2, 0);

			graphics.setColor(0x9CE0D0);
			graphics.fillRect(194, 235 - GameData.cjkCharWidth * 2, 46, 13);
			graphics.setColor(0x1F354D);
			graphics.setFont(GameCanvas.smallFont);
			graphics.setClip(192, 236 - GameData.cjkCharWidth * 2, 47, 11);
			graphics.drawImage(canvas.images[4], 192, 236 - GameData.cjkCharWidth * 2 - 66, 0);

			graphics.setClip(0, 0, 240, 320);
			graphics.drawImage(canvas.images[2], 143, 231 - GameData.cjkCharWidth * 2, 0);
			// A hint shorter than charsPerLine fits one line; a longer one is split at
			// charsPerLine, with the rest on the second line.
			if(GameData.mainMenuHints[menuCursor].length() < charsPerLine){
				graphics.drawString(GameData.mainMenuHints[menuCursor], textLeft, textBottom - 47, 0);
			}else{
				graphics.drawSubstring(GameData.mainMenuHints[menuCursor], 0, charsPerLine, textLeft, textBottom - 47, 0);
			}
			if(GameData.mainMenuHints[menuCursor].length() >= charsPerLine)
				graphics.drawSubstring(GameData.mainMenuHints[menuCursor], charsPerLine, GameData.mainMenuHints[menuCursor].length() - charsPerLine, textLeft, textBottom + GameData.cjkCharWidth + 3 - 47, 0);
		} else if (animOffset > 0) {
			for (n = 0; n < 6; ++n) {
				graphics.setClip(0, 0, 240, 320);
				if (menuCursor == n) {
					graphics.drawImage(uiImages[5], rowWidths[n] - animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * n, 0);
					graphics.drawImage(uiImages[6], 6 - animOffset * 11 + bobOffsets[(GameCanvas.frameCount / 2) % 4], 320 - GameData.cjkCharWidth * 2 - 162 + 16 * n, 0);
					graphics.setColor(0x833349);
					graphics.fillRect(-animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * n, rowWidths[n], 14);
				} else {
					graphics.drawImage(uiImages[8], rowWidths[n] - animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * n, 0);
					graphics.setColor(0x386880);
					graphics.fillRect(-animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * n, rowWidths[n], 14);
				}
				graphics.setClip(18 - animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 164 + 16 * n, 48, 11);
				graphics.drawImage(canvas.images[3], 18 - animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 164 + 5 * n, 0);
			}
			graphics.setClip(0, 0, 240, 320);
			graphics.drawImage(dialogFaces[6], 240 + (menuCursor == 5 ? 0 : animOffset * dialogFaces[6].getWidth() / 10), 248 - GameData.cjkCharWidth * 2, 40);	// 右邊角色
			++animOffset;
			// After ten slide-out frames the entry runs: 0 opens the battle map with every
			// heroStates entry 2, 1 and 2 open the hero list in modes 10 and 11, 3 builds the
			// special list and fades to the catalogue, 4 builds the skill list and fades to the
			// first combination pick, 5 opens the system menu. menuCursor then goes back to 0, so
			// each hero screen starts on the first hero.
			if (animOffset > 10) {
				animOffset = -10;
				if(menuCursor == 0){
					heroStates = new byte[heroes.size()];
					for(n = 0; n < heroStates.length; n++){
						heroStates[n] = 2;
					}
					canvas.loadingScene.startTransitionWithMode(this, canvas.battleMap, (byte) 0);
				}else if(menuCursor == 1){
					mode = 10;
				}else if(menuCursor == 2){
					mode = 11;
				}else if(menuCursor == 3){
					buildSpecialList();
					mode = 4;
					subMode = 7;
				}else if(menuCursor == 4){
					buildSkillList((byte) -1, false);
					subTab = 5;
					mode = 4;
					subMode = 8;
				}else if (menuCursor == 5) {
					mode = 9;
				}
				menuCursor = 0;
			}
		}
	}

	/**
	 * Draws the four system rows two rows lower than the main menu, with the phases of
	 * drawMainMenu plus a second slide-out, 11–20, back to the main menu. Portrait 6 moves only
	 * during the 1–10 slide-out.
	 */
	private void drawSystemMenu() {
		int n;
		drawFrameBackground();
		drawBackButton();
		if (animOffset < 0) {
			for (n = 0; n < 4; ++n) {
				graphics.setClip(0, 0, 240, 320);
				if (menuCursor == n) {
					graphics.drawImage(uiImages[5], rowWidths[n] + animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 134 + 16 * n, 0);

					graphics.setColor(0x833349);
					graphics.fillRect(animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 134 + 16 * n, rowWidths[n], 14);
					graphics.drawImage(uiImages[6], 6 + animOffset * 11 + bobOffsets[(GameCanvas.frameCount / 2) % 4], 320 - GameData.cjkCharWidth * 2 - 130 + 16 * n, 0);
				} else {
					graphics.drawImage(uiImages[8], rowWidths[n] + animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 134 + 16 * n, 0);
					graphics.setColor(0x386880);
					graphics.fillRect(animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 134 + 16 * n, rowWidths[n], 14);
				}
				graphics.setClip(18 + animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 132 + 16 * n, 48, 11);
				// By the same clip-minus-image offset as drawMainMenu, the sound row shows strip
				// row 6 with sound on and row 7 with it off, and rows 1–3 show strip rows 8–10.
				if (n == 0) {	// 音量開關
					graphics.drawImage(canvas.images[3], 18 + animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 198 + 5 * n - (soundEnabled ? 0 : 11), 0);
				} else {
					graphics.drawImage(canvas.images[3], 18 + animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 209 + 5 * n, 0);
				}
			}
			graphics.setClip(0, 0, 240, 320);
			graphics.drawImage(dialogFaces[6], 240, 248 - GameData.cjkCharWidth * 2, 40);	// 右邊角色
			++animOffset;
		} else if (animOffset == 0) {
			for (n = 0; n < 4; ++n) {
				graphics.setClip(0, 0, 240, 320);
				if (menuCursor == n) {
					graphics.drawImage(uiImages[5], rowWidths[n], 320 - GameData.cjkCharWidth * 2 - 134 + 16 * n, 0);
					graphics.setColor(0x833349);
					graphics.fillRect(0, 320 - GameData.cjkCharWidth * 2 - 134 + 16 * n, rowWidths[n], 14);
					graphics.drawImage(uiImages[6], 6 + bobOffsets[(GameCanvas.frameCount / 2) % 4], 320 - GameData.cjkCharWidth * 2 - 130 + 16 * n, 0);
				} else {
					graphics.drawImage(uiImages[8], rowWidths[n], 320 - GameData.cjkCharWidth * 2 - 134 + 16 * n, 0);
					graphics.setColor(0x386880);
					graphics.fillRect(0, 320 - GameData.cjkCharWidth * 2 - 134 + 16 * n, rowWidths[n], 14);
				}
				graphics.setClip(18, 320 - GameData.cjkCharWidth * 2 - 132 + 16 * n, 48, 11);
				if (n == 0) {	// 音量開關
					graphics.drawImage(canvas.images[3], 18, 320 - GameData.cjkCharWidth * 2 - 198 + 5 * n - (soundEnabled ? 0 : 11), 0);
				} else {
					graphics.drawImage(canvas.images[3], 18, 320 - GameData.cjkCharWidth * 2 - 209 + 5 * n, 0);
				}
			}
			graphics.setClip(0, 0, 240, 320);
			graphics.drawImage(dialogFaces[6], 240, 248 - GameData.cjkCharWidth * 2, 40);	// 右邊角色

			graphics.drawImage(canvas.images[1], 175, 235 - GameData.cjkCharWidth * 2, 0);

			graphics.setColor(0x9CE0D0);
			graphics.fillRect(194, 235 - GameData.cjkCharWidth * 2, 46, 13);
			graphics.setColor(0x1F354D);
			graphics.setFont(GameCanvas.smallFont);
			graphics.setClip(192, 236 - GameData.cjkCharWidth * 2, 47, 11);
			graphics.drawImage(canvas.images[4], 192, 236 - GameData.cjkCharWidth * 2 - 66, 0);

			graphics.setClip(0, 0, 240, 320);

			graphics.drawImage(canvas.images[2], 143, 231 - GameData.cjkCharWidth * 2, 0);

			if(GameData.systemMenuHints[menuCursor].length() < charsPerLine){
				graphics.drawString(GameData.systemMenuHints[menuCursor], textLeft, textBottom - 47, 0);
			}else{
				graphics.drawSubstring(GameData.systemMenuHints[menuCursor], 0, charsPerLine, textLeft, textBottom - 47, 0);
			}
			if(GameData.systemMenuHints[menuCursor].length() >= charsPerLine)
				graphics.drawSubstring(GameData.systemMenuHints[menuCursor], charsPerLine, GameData.systemMenuHints[menuCursor].length() - charsPerLine, textLeft, textBottom + GameData.cjkCharWidth + 3 - 47, 0);
		} else if (animOffset < 11) {
			for (n = 0; n < 4; ++n) {
				graphics.setClip(0, 0, 240, 320);
				if (menuCursor == n) {
					graphics.drawImage(uiImages[5], rowWidths[n] - animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 134 + 16 * n, 0);
					graphics.setColor(0x833349);
					graphics.fillRect(-animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 134 + 16 * n, rowWidths[n], 14);
					graphics.drawImage(uiImages[6], 6 - animOffset * 11 + bobOffsets[(GameCanvas.frameCount / 2) % 4], 320 - GameData.cjkCharWidth * 2 - 130 + 16 * n, 0);
				} else {
					graphics.drawImage(uiImages[8], rowWidths[n] - animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 134 + 16 * n, 0);
					graphics.setColor(0x386880);
					graphics.fillRect(-animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 134 + 16 * n, rowWidths[n], 14);
				}
				graphics.setClip(18 - animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 132 + 16 * n, 48, 11);
				if (n == 0) {
					graphics.drawImage(canvas.images[3], 18 - animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 198 + 5 * n - (soundEnabled ? 0 : 11), 0);
				} else {
					graphics.drawImage(canvas.images[3], 18 - animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 209 + 5 * n, 0);
				}
			}
			graphics.setClip(0, 0, 240, 320);
			graphics.drawImage(dialogFaces[6], 240 + animOffset * dialogFaces[6].getWidth() / 10, 248 - GameData.cjkCharWidth * 2, 40);	// 右邊角色
			++animOffset;
			// At 11 the chosen entry opens: 1 the load screen (mode 20), 2 the save screen (mode
			// 19), 3 the title screen after clearing script, party and inventory.
			if (animOffset == 11) {
				animOffset = -10;
				if(menuCursor == 1){
					mode = 20;
					return;
				}else if(menuCursor == 2){
					mode = 19;
					return;
				}else if(menuCursor == 3){	// 回標題
					resetState();
					clearInventory();
					menuCursor = 0;
					canvas.loadingScene.startTransitionWithMode(this, canvas.titleScreen, (byte) 3);
					return;
				}
			}
			return;
		} else if (animOffset < 21) {
			for (n = 0; n < 4; ++n) {
				graphics.setClip(0, 0, 240, 320);
				if (menuCursor == n) {
					graphics.drawImage(uiImages[5], rowWidths[n] - (animOffset - 10) * 11, 320 - GameData.cjkCharWidth * 2 - 134 + 16 * n, 0);
					graphics.setColor(0x833349);
					graphics.fillRect(-(animOffset - 10) * 11, 320 - GameData.cjkCharWidth * 2 - 134 + 16 * n, rowWidths[n], 14);
					graphics.drawImage(uiImages[6], 6 - (animOffset - 10) * 11 + bobOffsets[(GameCanvas.frameCount / 2) % 4], 320 - GameData.cjkCharWidth * 2 - 130 + 16 * n, 0);
				} else {
					graphics.drawImage(uiImages[8], rowWidths[n] - (animOffset - 10) * 11, 320 - GameData.cjkCharWidth * 2 - 134 + 16 * n, 0);
					graphics.setColor(0x386880);
					graphics.fillRect(-(animOffset - 10) * 11, 320 - GameData.cjkCharWidth * 2 - 134 + 16 * n, rowWidths[n], 14);
				}
				graphics.setClip(18 - (animOffset - 10) * 11, 320 - GameData.cjkCharWidth * 2 - 132 + 16 * n, 48, 11);
				if (n == 0) {
					graphics.drawImage(canvas.images[3], 18 - (animOffset - 10) * 11, 320 - GameData.cjkCharWidth * 2 - 198 + 5 * n - (soundEnabled ? 0 : 11), 0);
				} else {
					graphics.drawImage(canvas.images[3], 18 - (animOffset - 10) * 11, 320 - GameData.cjkCharWidth * 2 - 209 + 5 * n, 0);
				}
			}
			graphics.setClip(0, 0, 240, 320);
			graphics.drawImage(dialogFaces[6], 240, 248 - GameData.cjkCharWidth * 2, 40);
			++animOffset;
			// The back slide ends on the main menu with its cursor on entry 5, the one that opened
			// this menu.
			if (animOffset == 21) {
				animOffset = -10;
				menuCursor = 5;
				mode = 3;
			}
			return;
		}
	}

	/**
	 * Draws one row per hero, bottom-aligned so the last hero is on the sixth row, with the slide
	 * phases of drawSystemMenu. The portrait is dialogFaces[menuCursor], so heroes use portrait
	 * slots from 0 on. The idle phase shows a status line in mode 10 and an equipment line in mode
	 * 11.
	 */
	private void drawHeroList() {
		drawFrameBackground();
		drawBackButton();
		int n;
		if (animOffset < 0) {
			for (n = 0; n < heroes.size(); ++n) {
				graphics.setClip(0, 0, 240, 320);
				if (menuCursor == n) {
					graphics.drawImage(uiImages[5], rowWidths[n] + animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * (n + 6 - heroes.size()), 0);

					graphics.setColor(0x833349);
					graphics.fillRect(animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * (n + 6 - heroes.size()), rowWidths[n], 14);
					graphics.drawImage(uiImages[6], 6 + animOffset * 11 + bobOffsets[(GameCanvas.frameCount / 2) % 4], 320 - GameData.cjkCharWidth * 2 - 162 + 16 * (n + 6 - heroes.size()), 0);
				} else {
					graphics.drawImage(uiImages[8], rowWidths[n] + animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * (n + 6 - heroes.size()), 0);
					graphics.setColor(0x386880);
					graphics.fillRect(animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * (n + 6 - heroes.size()), rowWidths[n], 14);
				}
				graphics.setClip(18 + animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 164 + 16 * (n + 6 - heroes.size()), 48, 11);
				graphics.drawImage(uiImages[2], 18 + animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 164 + 16 * (n + 6 - heroes.size()) - 11 * n, 0);
			}
			graphics.setClip(0, 0, 240, 320);
			// The slide distance uses the width of dialogFaces[6] whichever portrait is drawn.
			graphics.drawImage(dialogFaces[menuCursor], 240 - animOffset * dialogFaces[6].getWidth() / 10, 248 - GameData.cjkCharWidth * 2, 40);	// 右邊角色
			++animOffset;
		} else if (animOffset == 0) {
			for (n = 0; n < heroes.size(); ++n) {
				graphics.setClip(0, 0, 240, 320);
				if (menuCursor == n) {
					graphics.drawImage(uiImages[5], rowWidths[n], 320 - GameData.cjkCharWidth * 2 - 166 + 16 * (n + 6 - heroes.size()), 0);
					graphics.setColor(0x833349);
					graphics.fillRect(0, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * (n + 6 - heroes.size()), rowWidths[n], 14);
					graphics.drawImage(uiImages[6], 6 + bobOffsets[(GameCanvas.frameCount / 2) % 4], 320 - GameData.cjkCharWidth * 2 - 162 + 16 * (n + 6 - heroes.size()), 0);
				} else {
					graphics.drawImage(uiImages[8], rowWidths[n], 320 - GameData.cjkCharWidth * 2 - 166 + 16 * (n + 6 - heroes.size()), 0);
					graphics.setColor(0x386880);
					graphics.fillRect(0, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * (n + 6 - heroes.size()), rowWidths[n], 14);
				}
				graphics.setClip(18, 320 - GameData.cjkCharWidth * 2 - 164 + 16 * (n + 6 - heroes.size()), 48, 11);
				graphics.drawImage(uiImages[2], 18, 320 - GameData.cjkCharWidth * 2 - 164 + 16 * (n + 6 - heroes.size()) - 11 * n, 0);
			}
			graphics.setClip(0, 0, 240, 320);
			graphics.drawImage(dialogFaces[menuCursor], 240, 248 - GameData.cjkCharWidth * 2, 40);	// 右邊角色

			graphics.setColor(0x000000);
			graphics.setFont(GameData.textFont);
			if(mode == 10){
				if(GameData.heroStatusLines[menuCursor].length() < charsPerLine){
					graphics.drawString(GameData.heroStatusLines[menuCursor], textLeft, textBottom - 47, 0);
				}else{
					graphics.drawSubstring(GameData.heroStatusLines[menuCursor], 0, charsPerLine, textLeft, textBottom - 47, 0);
				}
				if(GameData.heroStatusLines[menuCursor].length() >= charsPerLine)
					graphics.drawSubstring(GameData.heroStatusLines[menuCursor], charsPerLine, GameData.heroStatusLines[menuCursor].length() - charsPerLine, textLeft, textBottom + GameData.cjkCharWidth + 3 - 47, 0);
			}else{
				if(GameData.heroEquipLines[menuCursor].length() < charsPerLine){
					graphics.drawString(GameData.heroEquipLines[menuCursor], textLeft, textBottom - 47, 0);
				}else{
					graphics.drawSubstring(GameData.heroEquipLines[menuCursor], 0, charsPerLine, textLeft, textBottom - 47, 0);
				}
				if(GameData.heroEquipLines[menuCursor].length() >= charsPerLine)
					graphics.drawSubstring(GameData.heroEquipLines[menuCursor], charsPerLine, GameData.heroEquipLines[menuCursor].length() - charsPerLine, textLeft, textBottom + GameData.cjkCharWidth + 3 - 47, 0);
			}
		} else if (animOffset <= 10) {
			for (n = 0; n < heroes.size(); ++n) {
				graphics.setClip(0, 0, 240, 320);
				if (menuCursor == n) {
					graphics.drawImage(uiImages[5], rowWidths[n] - animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * (n + 6 - heroes.size()), 0);
					graphics.setColor(0x833349);
					graphics.fillRect(-animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * (n + 6 - heroes.size()), rowWidths[n], 14);
					graphics.drawImage(uiImages[6], 6 + bobOffsets[(GameCanvas.frameCount / 2) % 4] - animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 162 + 16 * (n + 6 - heroes.size()), 0);
				} else {
					graphics.drawImage(uiImages[8], rowWidths[n] - animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * (n + 6 - heroes.size()), 0);
					graphics.setColor(0x386880);
					graphics.fillRect(-animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * (n + 6 - heroes.size()), rowWidths[n], 14);
				}
				graphics.setClip(18 - animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 164 + 16 * (n + 6 - heroes.size()), 48, 11);
				graphics.drawImage(uiImages[2], 18 - animOffset * 11, 320 - GameData.cjkCharWidth * 2 - 164 + 16 * (n + 6 - heroes.size()) - 11 * n, 0);
			}
			graphics.setClip(0, 0, 240, 320);
			graphics.drawImage(dialogFaces[menuCursor], 240 + animOffset * dialogFaces[6].getWidth() / 10, 248 - GameData.cjkCharWidth * 2, 40);	// 右邊角色
			++animOffset;
			// The slide-out ends in a fade to hero info (mode 5) from the mode 10 list, or to the
			// slot overview (mode 6) from mode 11.
			if (animOffset > 10) {
				animOffset = -10;
				if(mode == 10){
					subMode = 5;
				}else if(mode == 11){
					subMode = 6;
				}
				mode = 4;
				return;
			}
			return;
		} else if (animOffset <= 20) {
			for (n = 0; n < heroes.size(); ++n) {
				graphics.setClip(0, 0, 240, 320);
				if (menuCursor == n) {
					graphics.drawImage(uiImages[5], rowWidths[n] - (animOffset - 10) * 11, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * (n + 6 - heroes.size()), 0);
					graphics.setColor(0x833349);
					graphics.fillRect(-(animOffset - 10) * 11, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * (n + 6 - heroes.size()), rowWidths[n], 14);
					graphics.drawImage(uiImages[6], 6 + bobOffsets[(GameCanvas.frameCount / 2) % 4] - (animOffset - 10) * 11, 320 - GameData.cjkCharWidth * 2 - 162 + 16 * (n + 6 - heroes.size()), 0);
				} else {
					graphics.drawImage(uiImages[8], rowWidths[n] - (animOffset - 10) * 11, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * (n + 6 - heroes.size()), 0);
					graphics.setColor(0x386880);
					graphics.fillRect(-(animOffset - 10) * 11, 320 - GameData.cjkCharWidth * 2 - 166 + 16 * (n + 6 - heroes.size()), rowWidths[n], 14);
				}
				graphics.setClip(18 - (animOffset - 10) * 11, 320 - GameData.cjkCharWidth * 2 - 164 + 16 * (n + 6 - heroes.size()), 48, 11);
				graphics.drawImage(uiImages[2], 18 - (animOffset - 10) * 11, 320 - GameData.cjkCharWidth * 2 - 164 + 16 * (n + 6 - heroes.size()) - 11 * n, 0);
			}
			graphics.setClip(0, 0, 240, 320);
			graphics.drawImage(dialogFaces[menuCursor], 240 + (animOffset - 10) * dialogFaces[6].getWidth() / 10, 248 - GameData.cjkCharWidth * 2, 40);	// 右邊角色
			++animOffset;
			// The back slide ends on the main menu with the cursor on the entry that opened this
			// list, 1 or 2.
			if (animOffset > 20) {
				animOffset = -10;
				if(mode == 10){
					menuCursor = 1;
				}else if(mode == 11){
					menuCursor = 2;
				}
				mode = 3;
			}
			return;
		}
	}

	/**
	 * Fills the screen with the colour the graphics context holds and, once fadeTimer reaches 10,
	 * switches to subMode. Screen changes that set subMode and then mode 4 pass through here.
	 */
	private void drawFade() {
		if (fadeTimer >= 10) {
			mode = subMode;
			fadeTimer = 0;
		}
		graphics.setClip(0, 0, 240, 320);
		graphics.fillRect(0, 0, 240, 320);
		++fadeTimer;
	}

	/**
	 * Hero info, mode 5: tiled boxes, then the two bars, the portrait panel and the stats panel,
	 * without a selection bar.
	 */
	private void drawHeroInfo() {
		graphics.setClip(0, 0, 240, 320);
		graphics.drawImage(uiImages[4], 0, 0, 0);
		fillTiled(56, 38, 178, 44);
		fillTiled(56, 86, 63, 106);
		fillTiled(121, 86, 113, 106);
		fillTiled(6, 198, 228, 96);

		drawTopBar();
		drawBottomBar();
		drawHeroPanel();
		drawStatsPanel();
	}

	/**
	 * Same layout as hero info, with a bar behind the slot at subTab: skill slots 20 px apart from
	 * y 118 in the right column, equipment slots 20 px apart from y 207.
	 */
	private void drawSlotOverview() {
		graphics.setClip(0, 0, 240, 320);
		graphics.drawImage(uiImages[4], 0, 0, 0);
		fillTiled(56, 38, 178, 44);
		fillTiled(56, 86, 63, 106);
		fillTiled(121, 86, 113, 106);
		fillTiled(6, 198, 228, 96);

		drawTopBar();
		drawBottomBar();
		drawHeroPanel();

		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(0x244252);

		if(subTab < 3){
			graphics.fillRect(123, 118 + subTab * 20, 109, 16);
		}else{
			graphics.fillRect(8, 207 + (subTab - 3) * 20, 224, 16);
		}

		drawStatsPanel();
	}

	/**
	 * Compact portrait above a seven-row list; the cursor bar sits 16 px per row below y 134, the
	 * rows listRowBounds tests.
	 */
	private void drawSkillChoiceScreen() {
		graphics.setClip(0, 0, 240, 320);
		graphics.drawImage(uiImages[4], 0, 0, 0);
		fillTiled(56, 19, 63, 106);
		fillTiled(121, 19, 113, 106);
		fillTiled(6, 129, 228, 123);	// 清單框
		fillTiled(7, 256, 228, 46);	// 說明框

		drawTopBar();
		drawBottomBar();
		drawCompactHeroPanel();

		drawStatsPreviewPanel();
		graphics.setClip(0, 0, 240, 320);

		graphics.setColor(0x244252);
		graphics.fillRect(8, 134 + (listCursor - listScroll) * 16, 224, 16);

		drawSkillChoices();
	}

	/**
	 * Same layout for the equipment lists; drawEquipmentChoices fills the rows and the bonus line.
	 */
	private void drawEquipmentChoiceScreen() {
		graphics.setClip(0, 0, 240, 320);
		graphics.drawImage(uiImages[4], 0, 0, 0);
		fillTiled(56, 19, 63, 106);
		fillTiled(121, 19, 113, 106);
		fillTiled(6, 129, 228, 123);	// 清單框
		fillTiled(6, 256, 228, 46);	// 說明框

		drawTopBar();
		drawBottomBar();
		drawCompactHeroPanel();

		drawStatsPreviewPanel();
		graphics.setClip(0, 0, 240, 320);

		graphics.setColor(0x244252);
		graphics.fillRect(8, 134 + (listCursor - listScroll) * 16, 224, 16);

		drawEquipmentChoices();
	}

	/**
	 * Catalogue and combination picks, modes 7, 8 and 14. The list box height follows
	 * cjkCharWidth, and the cursor bar is offset by GameData.listMargin, as listSlotBounds is.
	 */
	private void drawCatalogueScreen() {
		graphics.setClip(0, 0, 240, 320);
		graphics.drawImage(uiImages[4], 0, 0, 0);
		fillTiled(6, 18, 228, 22);
		fillTiled(6, 44, 228, 320 - (GameData.cjkCharWidth * 2 + 88));	// 清單框
		fillTiled(6, 320 - (GameData.cjkCharWidth * 2 + 40), 228, GameData.cjkCharWidth * 2 + 22);	// 說明框

		drawTopBar();
		drawBottomBar();

		drawCatalogueTabs();
		graphics.setClip(0, 0, 240, 320);

		graphics.setColor(0x244252);
		graphics.fillRect(8, 44 + GameData.listMargin + (listCursor - listScroll) * 16, 224, 16);

		drawCatalogueList();
	}

	/**
	 * Draws the one-line message box and picks its text from subMode: 14 prompts for the second
	 * pick by tab, 8 shows the combination result, and 12 shows why a skill could not be equipped,
	 * from resultCode 1 or 2.
	 */
	private void drawMessageBox() {
		graphics.setFont(GameData.textFont);
		graphics.setClip(26, 134, 188, 26);
		graphics.setColor(0x82D5E5);
		graphics.fillRect(41, 134, 158, 26);

		graphics.drawRegion(uiImages[7], 0, 0, 21, 24, 2, 26, 135, 0);
		graphics.drawImage(uiImages[7], 193, 135, 0);

		graphics.setColor(0x386880);
		graphics.fillRect(41, 135, 158, 24);
		if(subMode == 14){
			if(subTab == 5){
				drawOutlinedString(Spell.messages[5], 0x2F0A02, 0xB1C1CA, 120, 160 - (26 + GameData.cjkCharWidth) / 2, graphics, 17);
			}else if(subTab == 6){
				drawOutlinedString(Spell.messages[6], 0x2F0A02, 0xB1C1CA, 120, 160 - (26 + GameData.cjkCharWidth) / 2, graphics, 17);
			}
		}else if(subMode == 8){
			if(combineSucceeded){
				// A success with status index 0 shows messages[7] alone; any other status index
				// shows messages[10] followed by the name of the new skill.
				if(statusInput == 0){
					drawOutlinedString(Spell.messages[7], 0x2F0A02, 0xB1C1CA, 120, 160 - (26 + GameData.cjkCharWidth) / 2, graphics, 17);
				}else{
					drawOutlinedString(Spell.messages[10]+Spell.names[Spell.combineResults[skillInput][statusInput]], 0x2F0A02, 0xB1C1CA, 120, 160 - (26 + GameData.cjkCharWidth) / 2, graphics, 17);
				}
			}else{
				// For a failed combination, the combineResults value made positive picks the
				// message. Example: −3 shows messages[3] and 0 shows messages[0].
				drawOutlinedString(Spell.messages[Math.abs(Spell.combineResults[skillInput][statusInput])], 0x2F0A02, 0xB1C1CA, 120, 160 - (26 + GameData.cjkCharWidth) / 2, graphics, 17);
			}
		}else if(subMode == 12){
			if(resultCode == 1){
				drawOutlinedString(Spell.messages[8], 0x2F0A02, 0xB1C1CA, 120, 160 - (26 + GameData.cjkCharWidth) / 2, graphics, 17);
			}else if(resultCode == 2){
				drawOutlinedString(Spell.messages[9], 0x2F0A02, 0xB1C1CA, 120, 160 - (26 + GameData.cjkCharWidth) / 2, graphics, 17);
			}
		}
	}

	/**
	 * Fade-text pages, mode 16: a page fades in one step per frame until textScroll reaches 14,
	 * holds until startFadeOut, then fades out to textScroll 0 and moves to the next page. After
	 * the last page the counters reset and mode 0 resumes the script.
	 */
	private void drawFadeText() {
		graphics.setColor(0x000000);
		graphics.setClip(0, 0, 240, 320);
		graphics.fillRect(0, 0, 240, 320);
		graphics.setColor(0x000000);

		if(!fadingOut){
			if(textScroll < 14){
				++textScroll;
				fadeColor += 0x0F0F0F;
			}
			graphics.setColor(fadeColor);
			graphics.setFont(GameCanvas.smallFont);
			for (int n = 0; n < dialogLines[textPage].length; ++n) {
				// Lines are cjkCharWidth + 2 apart and centred on y 160. Example with cjkCharWidth
				// 12 and three lines: tops at 160 − 6 − 14 = 140, then 154 and 168.
				graphics.drawString(dialogLines[textPage][n], 120, 160 - GameData.cjkCharWidth / 2 - ((GameData.cjkCharWidth + 2) / 2) * (dialogLines[textPage].length - 1) + n * (GameData.cjkCharWidth + 2), 17);
			}
			return;
		}
		if (textScroll > 0) {// 淡出
			--textScroll;
			fadeColor -= 0x0F0F0F;
			graphics.setColor(fadeColor);
			graphics.setFont(GameCanvas.smallFont);
			for (int n = 0; n < dialogLines[textPage].length; ++n) {
				graphics.drawString(dialogLines[textPage][n], 120, 160 - GameData.cjkCharWidth / 2 - ((GameData.cjkCharWidth + 2) / 2) * (dialogLines[textPage].length - 1) + n * (GameData.cjkCharWidth + 2), 17);
			}
			return;
		}
		fadingOut = false;
		++textPage;

		if(textPage >= dialogLines.length){
			// setColor ignores the top byte, so this value draws as black.
			fadeColor = 0xFF000000;
			textPage = 0;
			textScroll = -2;
			mode = 0;
		}
	}

	/**
	 * Black frames for ten frames, then runScript again.
	 */
	private void drawBlackFade() {
		graphics.setColor(0x000000);
		graphics.setClip(0, 0, 240, 320);
		graphics.fillRect(0, 0, 240, 320);
		++splashTimer;
		if (splashTimer >= 10) {
			splashTimer = 0;
			mode = 0;
		}
	}

	/**
	 * Scrolls creditLines up 2 px per frame from y 320. Once 320 − 2·frameCounter falls below
	 * −177, at frame 249, transitionPending is set and later frames show a prompt that switches
	 * between white and black each frame until a key or tap leaves.
	 */
	private void drawCredits() {
		if (!transitionPending) {
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, 240, 320);
			graphics.setColor(0xFFFFFF);

			// Line spacing comes from GameCanvas.smallFont.
			graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

			for (int i = 0; i < creditLines.length; i++) {
				graphics.drawString(creditLines[i], 120, 320 - frameCounter * 2 + i * GameCanvas.smallFont.getHeight() + 4, 17);
			}
			if (320 - frameCounter * 2 < -177) {
				transitionPending = true;
			} else {
				transitionPending = false;
			}
		} else {
			if((frameCounter % 2) == 0){
				graphics.setColor(0xFFFFFF);
			}else{
				graphics.setColor(0x000000);
			}

			graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

			graphics.drawString("按任意鍵返回...", centerX, 190, 17);
		}
		++frameCounter;
	}

	/**
	 * Draws three save cards 56 px apart. The selected card uses other parts of the same edge
	 * images, 36 px over, a different palette and the bobbing pointer. A filled slot (slotStatus 0
	 * or more) shows portrait, level, the slotStatus row of uiImages[28] and the play time; an
	 * empty slot shows one image.
	 */
	private void drawSaveSlots() {
		drawFrameBackground();
		for (int n = 0; n < 3; ++n) {
			graphics.setClip(29, 59 + 56 * n, 18, 40);
			if(n == slotCursor){
				graphics.drawImage(uiImages[32], -7, 59 + 56 * n, 0);
			}else{
				graphics.drawImage(uiImages[32], 29, 59 + 56 * n, 0);
			}

			graphics.setClip(212, 59 + 56 * n, 18, 40);
			if(n == slotCursor){
				graphics.drawImage(uiImages[32], 158, 59 + 56 * n, 0);
			}else{
				graphics.drawImage(uiImages[32], 194, 59 + 56 * n, 0);
			}

			graphics.setClip(3, 65 + 56 * n, 15, 28);
			if(n == slotCursor){
				graphics.drawImage(uiImages[33], -42 - 15 * n, 65 + 56 * n, 0);
			}else{
				graphics.drawImage(uiImages[33], 3 - 15 * n, 65 + 56 * n, 0);
			}

			graphics.setClip(0, 0, 240, 320);

			if(n == slotCursor){
				graphics.setColor(0x882F54);
			}else{
				graphics.setColor(0x386880);
			}
			graphics.fillRect(47, 59 + 56 * n, 165, 38);

			if(n == slotCursor){
				graphics.setColor(0xE24D95);
			}else{
				graphics.setColor(0x5CB4D4);
			}
			graphics.fillRect(47, 78 + 56 * n, 165, 1);
			graphics.fillRect(47, 80 + 56 * n, 165, 14);
			graphics.fillRect(47, 95 + 56 * n, 165, 1);

			if(n == slotCursor){
				graphics.setColor(0x521D32);
			}else{
				graphics.setColor(0x223E4D);
			}
			graphics.fillRect(47, 97 + 56 * n, 165, 2);

			if(n == slotCursor){
				graphics.drawImage(uiImages[6], 45 + bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 68 + 56 * n, 0);
			}
			if (TitleScreen.slotStatus[n] >= 0) {// 此欄位已有存檔
				graphics.setClip(70, 52 + 56 * n, 38, 47);
				if(n == slotCursor){
					graphics.drawImage(uiImages[29], 32, 52 + 56 * n, 0);
				}else{
					graphics.drawImage(uiImages[29], 70, 52 + 56 * n, 0);
				}

				graphics.setClip(39, 86 + 56 * n, 15, 8);
				graphics.drawImage(uiImages[31], 39, 86 + 56 * n, 0);
				// The level shown is that of the current party's first hero.
				drawRightNumber(((Hero) heroes.elementAt(0)).level, 56, 86 + 56 * n, 0, uiImages[34], graphics);

				graphics.setClip(109, 65 + 56 * n, 59, 11);
				graphics.drawImage(uiImages[28], 109, 65 + 56 * n - 11 * TitleScreen.slotStatus[n], 0);

				graphics.setClip(147, 82 + 56 * n, 9, 11);
				graphics.drawImage(uiImages[35], 147, 82 + 56 * n, 0);

				// 遊戲時間 時:分:秒
				drawPaddedNumber((int)(TitleScreen.slotPlayTimes[n] / 25 % 60), 217, 85 + 56 * n, 0, uiImages[12], graphics);
				drawPaddedNumber((int)(TitleScreen.slotPlayTimes[n] / 1500 % 60), 197, 85 + 56 * n, 0, uiImages[12], graphics);
				drawPaddedNumber((int)(TitleScreen.slotPlayTimes[n] / 90000), 177, 85 + 56 * n, 0, uiImages[12], graphics);

				graphics.setClip(0, 0, 240, 320);
				graphics.setColor(0x302920);
				// Two dark boxes with two light pixels each sit between the three number fields.
				graphics.fillRect(199, 86 + 56 * n, 3, 6);
				graphics.fillRect(179, 86 + 56 * n, 3, 6);

				graphics.setColor(0xB1C1CA);
				graphics.fillRect(200, 87 + 56 * n, 1, 1);
				graphics.fillRect(200, 90 + 56 * n, 1, 1);
				graphics.fillRect(180, 87 + 56 * n, 1, 1);
				graphics.fillRect(180, 90 + 56 * n, 1, 1);
			}else{
				graphics.drawImage(uiImages[30], 103, 82 + 56 * n, 0);
			}
			drawBackButton();
		}
	}

	// 第一格時寫入存檔，並播放存檔動畫
	private void drawSaveProgress() {
		// The record is written on the first frame only, inside paint. Frames 0–4 show one part of
		// uiImages[49] with three dots, frames 5–29 show two clipped parts, and at 30 the counter
		// resets and the slot list (mode 19) returns with the new summary.
		if(saveTimer == 0){
			saveRecord(slotCursor);
		}
		if(saveTimer < 5){
			graphics.setClip(94, 288, 39, 13);
			graphics.drawImage(uiImages[49], 94, 288, 0);

			graphics.setClip(133, 295, 30, 3);
			for(int n = 0; n < 3; n++){
				graphics.drawImage(dotImage, 133 + 5 * n, 295, 0);
			}
		}else{
			if(saveTimer >= 30){
				saveTimer = 0;
				mode = 19;
				return;
			}

			graphics.setClip(94, 288, 26, 13);
			graphics.drawImage(uiImages[49], 94, 288, 0);

			graphics.setClip(120, 288, 26, 13);
			graphics.drawImage(uiImages[49], 81, 288, 0);
		}
		++saveTimer;
	}

	// 繪製背景、分隔線與標題列
	private void drawFrameBackground(){
		graphics.setClip(0, 0, 240, 320);
		graphics.drawImage(canvas.images[0], 0, 0, 0);
		graphics.drawImage(canvas.images[0], 0, 320, 36);
		if (background != null) {
			graphics.drawImage(background, 0, 44, 0);
		}

		graphics.setColor(0x2E1D1C);
		// The top line of the dialogue frame, 320 − 2·cjkCharWidth − 72, is the top of
		// dialogBounds.
		graphics.fillRect(0, 320 - GameData.cjkCharWidth * 2 - 72, 240, 2);
		graphics.fillRect(0, 274, 240, 2);
		graphics.setColor(0x885537);
		graphics.fillRect(0, 320 - GameData.cjkCharWidth * 2 - 70, 240, 2);
		graphics.fillRect(0, 272, 240, 2);
		graphics.setColor(0xAD8051);
		graphics.fillRect(0, 320 - GameData.cjkCharWidth * 2 - 68, 240, 2);
		graphics.fillRect(0, 270, 240, 2);
		graphics.setColor(0xF9F1D7);
		graphics.fillRect(0, 320 - GameData.cjkCharWidth * 2 - 66, 240, GameData.cjkCharWidth * 2 + 16);// 對話框底色
		graphics.setColor(0xDCD8B8);
		graphics.fillRect(0, 30, 240, 14);

		graphics.setColor(0x386880);
		graphics.fillRect(0, 30, 130, 14);
		graphics.drawImage(uiImages[8], 130, 30, 0);

		graphics.drawImage(uiImages[9], 8 + bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 33, 0);
		graphics.setClip(20, 31, 59, 11);
		// The title uses row progress of an 11 px strip. With progress −1 the strip starts at y
		// 42, just below the clip, so nothing shows.
		graphics.drawImage(uiImages[28], 20, 31 - 11 * progress, 0);

		graphics.setClip(0, 0, 240, 320);
	}

	// 繪製頂部標題列
	private void drawTopBar() {
		// Shows the hero's level outside the catalogue and combination modes, and a title: the
		// catalogue and the combination modes use fixed rows of canvas.images[3], other modes the
		// row of uiImages[2] at menuCursor.
		graphics.setClip(0, 0, 240, 320);

		graphics.setColor(0x386880);
		graphics.fillRect(0, 0, 153, 14);
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(153, 0, 87, 14);

		graphics.drawImage(uiImages[8], 142, 0, 0);

		if (mode != 7 && mode != 8 && mode != 14) {
			graphics.drawImage(uiImages[0], 187, 5, 0);
			drawRightNumber(selectedHero.level, 200, 4, 0, uiImages[12], graphics);
		}

		if(mode == 7){	// 道具
			graphics.setClip(36, 2, 48, 11);
			graphics.drawImage(canvas.images[3], 36, -31, 0);
		}else if (mode != 8 && mode != 14){
			graphics.setClip(40, 2, 36, 11);
			graphics.drawImage(uiImages[2], 40, 2 - menuCursor * 11, 0);
		}else{	// 魔法
			graphics.setClip(36, 2, 48, 11);
			graphics.drawImage(canvas.images[3], 36, -42, 0);
		}
		graphics.setClip(0, 0, 240, 320);
	}

	// 繪製底部控制指引
	private void drawBottomBar() {
		// The right-hand hint is drawn in every mode; modes 6, 8, 12 and 13 add a second hint on
		// the left, over okBounds.
		graphics.setColor(0x386880);
		graphics.fillRect(0, 306, 153, 14);
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(153, 306, 87, 14);

		graphics.drawImage(uiImages[8], 142, 306, 0);

		graphics.setClip(192 + bobOffsets[(GameCanvas.frameCount / 2) % 4], 308, 10, 11);
		graphics.drawImage(uiImages[21], 182 + bobOffsets[(GameCanvas.frameCount / 2) % 4], 308, 0);
		graphics.setClip(207, 308, 23, 11);
		graphics.drawImage(uiImages[18], 207, 275, 0);

		graphics.setClip(0, 0, 240, 320);

		if (mode == 6 || mode == 12 || mode == 13 || mode == 8) {
			graphics.setClip(20 + bobOffsets[(GameCanvas.frameCount / 2) % 4], 308, 10, 11);
			graphics.drawImage(uiImages[21], 20 + bobOffsets[(GameCanvas.frameCount / 2) % 4], 308, 0);
			graphics.setClip(35, 308, 23, 11);
			graphics.drawImage(uiImages[18], 35, 286, 0);
		}
	}

	/**
	 * Portrait column cut from dialogFaces[menuCursor] at x portraitStripX[menuCursor] and
	 * mirrored, with the hero arrows, the HP and MP bars and maxHp and maxMp on both sides of the
	 * slash.
	 */
	private void drawHeroPanel() {
		graphics.setClip(9, 30, 40, 134);
		graphics.drawRegion(dialogFaces[menuCursor], portraitStripX[menuCursor], 8, 40, 134, 2, 9, 30, 0);

		graphics.setClip(0, 0, 240, 320);
		graphics.drawImage(uiImages[24], 9 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 148, 0);
		graphics.drawImage(uiImages[20], 37 + bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 148, 0);

		graphics.setColor(0x571F0F);
		graphics.fillRect(1, 172, 50, 5);
		graphics.fillRect(1, 185, 50, 5);

		graphics.setColor(0xFF6464);
		graphics.fillRect(2, 173, 48, 3);
		graphics.setColor(0x6EA0FF);
		graphics.fillRect(2, 186, 48, 3);

		graphics.drawImage(uiImages[25], 23, 166, 0);// 斜線
		graphics.drawImage(uiImages[25], 23, 179, 0);// 斜線
		drawNumber((selectedHero.maxHp), 22, 165, 0, uiImages[12], graphics);
		drawNumber((selectedHero.maxHp), 50, 165, 0, uiImages[12], graphics);

		drawNumber(selectedHero.maxMp, 22, 178, 0, uiImages[12], graphics);
		drawNumber(selectedHero.maxMp, 50, 178, 0, uiImages[12], graphics);
	}

	/**
	 * Shorter portrait with an HP and MP preview: row 0 shows the current maxima, other rows show
	 * maxHp + statDelta[6] and maxMp + statDelta[7] in the rising or falling digit set with an
	 * arrow. Example: maxHp 300 with delta −20 shows 280 in the falling set.
	 */
	private void drawCompactHeroPanel() {
		graphics.setClip(9, 30, 40, 67);
		graphics.drawRegion(dialogFaces[menuCursor], portraitStripX[menuCursor], 8, 40, 67, 2, 9, 30, 0);

		graphics.setClip(0, 0, 240, 320);
		graphics.drawImage(uiImages[24], 9 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 81, 0);
		graphics.drawImage(uiImages[20], 37 + bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 81, 0);

		graphics.setColor(0x571F0F);
		graphics.fillRect(1, 105, 50, 5);
		graphics.fillRect(1, 118, 50, 5);

		graphics.setColor(0xFF6464);
		graphics.fillRect(2, 106, 48, 3);
		graphics.setColor(0x6EA0FF);
		graphics.fillRect(2, 119, 48, 3);

		graphics.drawImage(uiImages[25], 23, 99, 0);// 斜線
		graphics.drawImage(uiImages[25], 23, 112, 0);// 斜線

		if(listCursor == 0){
			drawNumber(selectedHero.maxHp, 22, 98, 0, uiImages[12], graphics);
			drawNumber(selectedHero.maxHp, 50, 98, 0, uiImages[12], graphics);
		}else{
			if(statDelta[6] > 0){
				drawNumber(selectedHero.maxHp + statDelta[6], 22, 98, 0, uiImages[14], graphics);
				drawNumber(selectedHero.maxHp + statDelta[6], 50, 98, 0, uiImages[14], graphics);

				graphics.setClip(53, 94 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 9, 10);
				// The clip at x 53 shows the first 9 px of uiImages[10] when it is drawn at 53 and
				// the next part when drawn at 44, so one image gives both arrows.
				graphics.drawImage(uiImages[10], 53, 94 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 0);// 上箭頭
			}else if(statDelta[6] < 0){
				drawNumber(selectedHero.maxHp + statDelta[6], 22, 98, 0, uiImages[13], graphics);
				drawNumber(selectedHero.maxHp + statDelta[6], 50, 98, 0, uiImages[13], graphics);

				graphics.setClip(53, 94 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 9, 10);
				graphics.drawImage(uiImages[10], 44, 94 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 0);// 下箭頭
			}else{
				drawNumber(selectedHero.maxHp, 22, 98, 0, uiImages[12], graphics);
				drawNumber(selectedHero.maxHp, 50, 98, 0, uiImages[12], graphics);
			}
		}

		if(listCursor == 0){
			drawNumber(selectedHero.maxMp, 22, 111, 0, uiImages[12], graphics);
			drawNumber(selectedHero.maxMp, 50, 111, 0, uiImages[12], graphics);
		}else{
			if(statDelta[7] > 0){
				drawNumber(selectedHero.maxMp + statDelta[7], 22, 111, 0, uiImages[14], graphics);
				drawNumber(selectedHero.maxMp + statDelta[7], 50, 111, 0, uiImages[14], graphics);

				graphics.setClip(53, 107 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 9, 10);
				graphics.drawImage(uiImages[10], 53, 107 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 0);// 上箭頭
			}else if(statDelta[7] < 0){
				drawNumber(selectedHero.maxMp + statDelta[7], 22, 111, 0, uiImages[13], graphics);
				drawNumber(selectedHero.maxMp + statDelta[7], 50, 111, 0, uiImages[13], graphics);

				graphics.setClip(53, 107 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 9, 10);
				graphics.drawImage(uiImages[10], 44, 107 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 0);// 下箭頭
			}else{
				drawNumber(selectedHero.maxMp, 22, 111, 0, uiImages[12], graphics);
				drawNumber(selectedHero.maxMp, 50, 111, 0, uiImages[12], graphics);
			}
		}
	}

	// 顯示角色右側的能力值與裝備欄
	private void drawStatsPanel() {
		graphics.setFont(GameData.textFont);
		graphics.setClip(65, 42, 61, 13);
		graphics.drawImage(uiImages[1], 65, 42, 0);
		graphics.setClip(96, 42, 25, 13);
		// Value strips are indexed by field value, 13 px per row, so visibility, classId and
		// element − 1 each pick one row.
		graphics.drawImage(uiImages[23], 96, 42 - 13 * selectedHero.visibility, 0);

		graphics.setClip(135, 42, 61, 13);
		graphics.drawImage(uiImages[1], 135, 29, 0);
		graphics.setClip(171, 42, 47, 13);
		graphics.drawImage(uiImages[22], 171, 42 - 13 * selectedHero.classId, 0);

		graphics.setClip(65, 62, 61, 13);
		graphics.drawImage(uiImages[1], 65, 36, 0);
		graphics.setClip(102, 62, 13, 13);
		graphics.drawImage(uiImages[27], 102 - 13 * (selectedHero.element - 1), 62, 0);

		graphics.setClip(135, 62, 61, 13);
		graphics.drawImage(uiImages[1], 135, 23, 0);
		// One icon per entry of the hero's weaponKinds row, 16 px apart.
		for(int n = 0; n < Hero.weaponKinds[selectedHero.id].length; n++){
			graphics.setClip(199 + 16 * n, 62, 13, 13);
			graphics.drawImage(uiImages[17], 199 + 16 * n - 13 * Hero.weaponKinds[selectedHero.id][n], 62, 0);
		}

		graphics.setClip(62, 86, 61, 13);
		graphics.drawImage(uiImages[1], 62, 34, 0);
		// Stats are kept ×10 and shown with integer division, so 127 shows as 12.
		drawNumber((selectedHero.physicalAttack / 10), 112, 89, 0, uiImages[12], graphics);

		graphics.setClip(62, 104, 61, 13);
		graphics.drawImage(uiImages[1], 62, 39, 0);
		drawNumber(selectedHero.magicAttack / 10, 112, 107, 0, uiImages[12], graphics);

		graphics.setClip(62, 122, 61, 13);
		graphics.drawImage(uiImages[1], 62, 44, 0);
		drawNumber((selectedHero.criticalRate / 10), 112, 125, 0, uiImages[12], graphics);

		graphics.setClip(62, 140, 61, 13);
		graphics.drawImage(uiImages[1], 62, 49, 0);
		drawNumber(selectedHero.physicalDefense / 10, 112, 143, 0, uiImages[12], graphics);

		graphics.setClip(62, 158, 61, 13);
		graphics.drawImage(uiImages[1], 62, 54, 0);
		drawNumber((selectedHero.magicDefense / 10), 112, 161, 0, uiImages[12], graphics);

		graphics.setClip(62, 176, 61, 13);
		graphics.drawImage(uiImages[1], 62, 59, 0);
		drawNumber(selectedHero.moveRange / 10, 112, 179, 0, uiImages[12], graphics);

		graphics.setClip(19, 209, 61, 13);
		graphics.drawImage(uiImages[1], 19, 79, 0); // 裝備
		if(selectedHero.weapon >= 0){
			graphics.setClip(53, 209, 13, 13);
			graphics.drawImage(uiImages[17], 53 - 13 * GameData.itemList[selectedHero.weapon].iconIndex, 209, 0);

			graphics.setClip(84, 209, 47, 12);
			// Item names come from one strip per slot, 12 px per row, indexed by id minus the
			// slot's first id: 0, 60, 72 or 89.
			graphics.drawImage(stringImages[0], 84, 209 - 12 * selectedHero.weapon, 0);
		}else{
			graphics.setClip(84, 209, 49, 13);
			graphics.drawImage(uiImages[46], 84, 183, 0);
		}
		graphics.setClip(19, 229, 61, 13);
		graphics.drawImage(uiImages[1], 19, 86, 0); // 裝備

		if(selectedHero.armor >= 0){
			graphics.setClip(53, 229, 13, 13);
			graphics.drawImage(uiImages[17], 53 - 13 * GameData.itemList[selectedHero.armor].iconIndex, 229, 0);

			graphics.setClip(84, 229, 47, 12);
			graphics.drawImage(stringImages[1], 84, 229 - 12 * (selectedHero.armor - 60), 0);
		}else{
			graphics.setClip(84, 229, 49, 13);
			graphics.drawImage(uiImages[46], 84, 203, 0);
		}
		graphics.setClip(19, 249, 61, 13);
		graphics.drawImage(uiImages[1], 19, 93, 0); // 裝備

		if(selectedHero.firstAccessory >= 0){
			graphics.setClip(53, 249, 13, 13);
			graphics.drawImage(uiImages[17], 53 - 13 * GameData.itemList[selectedHero.firstAccessory].iconIndex, 249, 0);

			graphics.setClip(84, 249, 47, 12);
			graphics.drawImage(stringImages[2], 84, 249 - 12 * (selectedHero.firstAccessory - 72), 0);
		}else{
			graphics.setClip(84, 249, 49, 13);
			graphics.drawImage(uiImages[46], 84, 223, 0);
		}
		graphics.setClip(19, 269, 61, 13);
		graphics.drawImage(uiImages[1], 19, 100, 0); // 裝備

		if(selectedHero.secondAccessory >= 0){
			graphics.setClip(53, 269, 13, 13);
			graphics.drawImage(uiImages[17], 53 - 13 * GameData.itemList[selectedHero.secondAccessory].iconIndex, 269, 0);

			graphics.setClip(84, 269, 47, 12);
			graphics.drawImage(stringImages[3], 84, 269 - 12 * (selectedHero.secondAccessory - 89), 0);
		}else{
			graphics.setClip(84, 269, 49, 13);
			graphics.drawImage(uiImages[46], 84, 243, 0);
		}

		graphics.setClip(128, 102, 61, 13);
		graphics.drawImage(uiImages[1], 128, -80, 0);

		graphics.setColor(0x571F0F);
		graphics.setClip(161, 107, 50, 5);
		graphics.fillRect(161, 107, 50, 5);
		graphics.setColor(0xFF6464);
		// The bar fill width is experience · 48 / (level · 58 + 150), and the clip cuts the
		// full-width fill. Example: level 5 gives a maximum of 440, so experience 220 fills 24
		// of 48 px.
		graphics.setClip(162, 108, (selectedHero.experience * 48) / ((selectedHero.level * 58) + 150), 3);
		graphics.fillRect(162, 108, 48, 3);
		graphics.setClip(184, 101, 4, 6);
		graphics.drawImage(uiImages[25], 184, 101, 0);// 斜線
		drawNumber(selectedHero.experience, 183, 100, 0, uiImages[12], graphics);
		drawRightNumber(selectedHero.level * 58 + 150, 189, 100, 0, uiImages[12], graphics);

		if(selectedHero.skill1 >= 0){
			graphics.setClip(128, 120, 13, 13);
			// The icon comes from Spell.table by skill index, and the name from stringImages[5] at
			// 12 px per skill index.
			graphics.drawImage(uiImages[17], 128 - 13 * Spell.table[selectedHero.skill1].iconIndex, 120, 0);
			// A skill with level 2 gets a second icon.
			if(Spell.table[selectedHero.skill1].level == 2){
				graphics.setClip(142, 120, 13, 13);
				graphics.drawImage(uiImages[17], -79, 120, 0);
			}
			graphics.setClip(160, 120, 47, 12);
			graphics.drawImage(stringImages[5], 160, 120 - 12 * selectedHero.skill1, 0);
		}else{
			graphics.setClip(160, 120, 49, 13);
			graphics.drawImage(uiImages[46], 160, 94, 0);
		}
		if(selectedHero.skill2 >= 0){
			graphics.setClip(128, 140, 13, 13);
			graphics.drawImage(uiImages[17], 128 - 13 * Spell.table[selectedHero.skill2].iconIndex, 140, 0);
			if(Spell.table[selectedHero.skill2].level == 2){
				graphics.setClip(142, 140, 13, 13);
				graphics.drawImage(uiImages[17], -79, 140, 0);
			}
			graphics.setClip(160, 140, 47, 12);
			graphics.drawImage(stringImages[5], 160, 140 - 12 * selectedHero.skill2, 0);
		}else{
			graphics.setClip(160, 140, 49, 13);
			graphics.drawImage(uiImages[46], 160, 114, 0);
		}
		if(selectedHero.skill3 >= 0){
			graphics.setClip(128, 160, 13, 13);
			graphics.drawImage(uiImages[17], 128 - 13 * Spell.table[selectedHero.skill3].iconIndex, 160, 0);
			if(Spell.table[selectedHero.skill3].level == 2){
				graphics.setClip(142, 160, 13, 13);
				graphics.drawImage(uiImages[17], -79, 160, 0);
			}
			graphics.setClip(160, 160, 47, 12);
			graphics.drawImage(stringImages[5], 160, 160 - 12 * selectedHero.skill3, 0);
		}else{
			graphics.setClip(160, 160, 49, 13);
			graphics.drawImage(uiImages[46], 160, 134, 0);
		}
	}

	// 顯示角色右側的能力值，並標示所選項目造成的增減
	private void drawStatsPreviewPanel() {
		graphics.setFont(GameData.textFont);
		graphics.setClip(62, 19, 61, 13);
		graphics.drawImage(uiImages[1], 62, -33, 0);
		// Same panel, with the preview for the list screens. Delta 0 goes with physicalAttack, 1
		// magicAttack, 2 criticalRate, 3 physicalDefense, 4 magicDefense and 5 moveRange, matching
		// computeStatDelta.
		if(listCursor == 0){
			drawNumber((selectedHero.physicalAttack / 10), 112, 22, 0, uiImages[12], graphics);
		}else{
			if(statDelta[0] > 0){
				// Example: physicalAttack 120 with statDelta[0] 30 shows 15 in the rising digit
				// set with an up arrow; with −30 it shows 9 in the falling set.
				drawNumber((selectedHero.physicalAttack + statDelta[0]) / 10, 112, 22, 0, uiImages[14], graphics);

				graphics.setClip(116, 20 + bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 9, 10);
				graphics.drawImage(uiImages[10], 116, 20 + bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 0);// 上箭頭
			}else if(statDelta[0] < 0){
				drawNumber((selectedHero.physicalAttack + statDelta[0]) / 10, 112, 22, 0, uiImages[13], graphics);

				graphics.setClip(116, 20 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 9, 10);
				graphics.drawImage(uiImages[10], 107, 20 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 0);// 下箭頭
			}else{
				drawNumber((selectedHero.physicalAttack / 10), 112, 22, 0, uiImages[12], graphics);
			}
		}

		graphics.setClip(62, 37, 61, 13);
		graphics.drawImage(uiImages[1], 62, -28, 0);

		if(listCursor == 0){
			drawNumber((selectedHero.magicAttack / 10), 112, 40, 0, uiImages[12], graphics);
		}else{
			if(statDelta[1] > 0){
				drawNumber(((selectedHero.magicAttack + statDelta[1]) / 10), 112, 40, 0, uiImages[14], graphics);

				graphics.setClip(116, 38 + bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 9, 10);
				graphics.drawImage(uiImages[10], 116, 38 + bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 0);// 上箭頭
			}else if(statDelta[1] < 0){
				drawNumber(((selectedHero.magicAttack + statDelta[1]) / 10), 112, 40, 0, uiImages[13], graphics);

				graphics.setClip(116, 38 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 9, 10);
				graphics.drawImage(uiImages[10], 107, 38 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 0);// 下箭頭
			}else{
				drawNumber((selectedHero.magicAttack / 10), 112, 40, 0, uiImages[12], graphics);
			}
		}

		graphics.setClip(62, 55, 61, 13);
		graphics.drawImage(uiImages[1], 62, -23, 0);

		if(listCursor == 0){
			drawNumber((selectedHero.criticalRate / 10), 112, 58, 0, uiImages[12], graphics);
		}else{
			if(statDelta[2] > 0){
				drawNumber(((selectedHero.criticalRate + statDelta[2]) / 10), 112, 58, 0, uiImages[14], graphics);

				graphics.setClip(116, 56 + bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 9, 10);
				graphics.drawImage(uiImages[10], 116, 56 + bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 0);// 上箭頭
			}else if(statDelta[2] < 0){
				drawNumber(((selectedHero.criticalRate + statDelta[2]) / 10), 112, 58, 0, uiImages[13], graphics);

				graphics.setClip(116, 56 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 9, 10);
				graphics.drawImage(uiImages[10], 107, 56 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 0);// 下箭頭
			}else{
				drawNumber((selectedHero.criticalRate / 10), 112, 58, 0, uiImages[12], graphics);
			}
		}

		graphics.setClip(62, 73, 61, 13);
		graphics.drawImage(uiImages[1], 62, -18, 0);

		if(listCursor == 0){
			drawNumber((selectedHero.physicalDefense / 10), 112, 76, 0, uiImages[12], graphics);
		}else{
			if(statDelta[3] > 0){
				drawNumber(((selectedHero.physicalDefense + statDelta[3]) / 10), 112, 76, 0, uiImages[14], graphics);

				graphics.setClip(116, 74 + bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 9, 10);
				graphics.drawImage(uiImages[10], 116, 74 + bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 0);// 上箭頭
			}else if(statDelta[3] < 0){
				drawNumber(((selectedHero.physicalDefense + statDelta[3]) / 10), 112, 76, 0, uiImages[13], graphics);

				graphics.setClip(116, 74 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 9, 10);
				graphics.drawImage(uiImages[10], 107, 74 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 0);// 下箭頭
			}else{
				drawNumber((selectedHero.physicalDefense / 10), 112, 76, 0, uiImages[12], graphics);
			}
		}

		graphics.setClip(62, 91, 61, 13);
		graphics.drawImage(uiImages[1], 62, -13, 0);

		if(listCursor == 0){
			drawNumber((selectedHero.magicDefense / 10), 112, 94, 0, uiImages[12], graphics);
		}else{
			if(statDelta[4] > 0){
				drawNumber(((selectedHero.magicDefense + statDelta[4]) / 10), 112, 94, 0, uiImages[14], graphics);

				graphics.setClip(116, 92 + bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 9, 10);
				graphics.drawImage(uiImages[10], 116, 92 + bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 0);// 上箭頭
			}else if(statDelta[4] < 0){
				drawNumber(((selectedHero.magicDefense + statDelta[4]) / 10), 112, 94, 0, uiImages[13], graphics);

				graphics.setClip(116, 92 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 9, 10);
				graphics.drawImage(uiImages[10], 107, 92 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 0);// 下箭頭
			}else{
				drawNumber((selectedHero.magicDefense / 10), 112, 94, 0, uiImages[12], graphics);
			}
		}

		graphics.setClip(62, 109, 61, 13);
		graphics.drawImage(uiImages[1], 62, -8, 0);

		if(listCursor == 0){
			drawNumber((selectedHero.moveRange / 10), 112, 112, 0, uiImages[12], graphics);
		}else{
			if(statDelta[5] > 0){
				drawNumber(((selectedHero.moveRange + statDelta[5]) / 10), 112, 112, 0, uiImages[14], graphics);

				graphics.setClip(116, 110 + bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 9, 10);
				graphics.drawImage(uiImages[10], 116, 110 + bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 0);// 上箭頭
			}else if(statDelta[5] < 0){
				drawNumber(((selectedHero.moveRange + statDelta[5]) / 10), 112, 112, 0, uiImages[13], graphics);

				graphics.setClip(116, 110 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 9, 10);
				graphics.drawImage(uiImages[10], 107, 110 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 0);// 下箭頭
			}else{
				drawNumber((selectedHero.moveRange / 10), 112, 112, 0, uiImages[12], graphics);
			}
		}

		graphics.setClip(128, 35, 61, 13);
		graphics.drawImage(uiImages[1], 128, -147, 0);

		graphics.setColor(0x571F0F);
		graphics.setClip(161, 40, 50, 5);
		graphics.fillRect(161, 40, 50, 5);
		graphics.setColor(0xFF6464);
		// Same experience bar as drawStatsPanel, 67 px higher.
		graphics.setClip(162, 41, (selectedHero.experience * 48) / ((selectedHero.level * 58) + 150), 3);
		graphics.fillRect(162, 41, 48, 3);
		graphics.setClip(184, 34, 4, 6);
		graphics.drawImage(uiImages[25], 184, 34, 0);// 斜線
		drawNumber(selectedHero.experience, 183, 33, 0, uiImages[12], graphics);
		drawRightNumber(selectedHero.level * 58 + 150, 189, 33, 0, uiImages[12], graphics);

		if(selectedHero.skill1 >= 0){
			graphics.setClip(128, 53, 13, 13);
			graphics.drawImage(uiImages[17], 128 - 13 * Spell.table[selectedHero.skill1].iconIndex, 53, 0);
			if(Spell.table[selectedHero.skill1].level == 2){
				graphics.setClip(142, 53, 13, 13);
				graphics.drawImage(uiImages[17], -79, 53, 0);
			}
			graphics.setClip(160, 53, 47, 12);
			graphics.drawImage(stringImages[5], 160, 53 - 12 * selectedHero.skill1, 0);
		}else{
			graphics.setClip(160, 53, 49, 13);
			graphics.drawImage(uiImages[46], 160, 27, 0);
		}
		if(selectedHero.skill2 >= 0){
			graphics.setClip(128, 73, 13, 13);
			graphics.drawImage(uiImages[17], 128 - 13 * Spell.table[selectedHero.skill2].iconIndex, 73, 0);
			if(Spell.table[selectedHero.skill2].level == 2){
				graphics.setClip(142, 73, 13, 13);
				graphics.drawImage(uiImages[17], -79, 73, 0);
			}
			graphics.setClip(160, 73, 47, 12);
			graphics.drawImage(stringImages[5], 160, 73 - 12 * selectedHero.skill2, 0);
		}else{
			graphics.setClip(160, 73, 49, 13);
			graphics.drawImage(uiImages[46], 160, 47, 0);
		}
		if(selectedHero.skill3 >= 0){
			graphics.setClip(128, 93, 13, 13);
			graphics.drawImage(uiImages[17], 128 - 13 * Spell.table[selectedHero.skill3].iconIndex, 93, 0);
			if(Spell.table[selectedHero.skill3].level == 2){
				graphics.setClip(142, 93, 13, 13);
				graphics.drawImage(uiImages[17], -79, 93, 0);
			}
			graphics.setClip(160, 93, 47, 12);
			graphics.drawImage(stringImages[5], 160, 93 - 12 * selectedHero.skill3, 0);
		}else{
			graphics.setClip(160, 93, 49, 13);
			graphics.drawImage(uiImages[46], 160, 67, 0);
		}
	}

	// 顯示技能清單與所選技能的範圍
	private void drawSkillChoices() {
		// Scroll arrows appear only for lists longer than seven rows, each one only while rows lie
		// beyond that side of the window.
		if(7 < visibleItems.size()){
			if (listScroll + 7 < visibleItems.size()){
				graphics.setClip(219, 247, 10, 5);
				graphics.drawImage(uiImages[11], 209, 247, 0);
			}
			if (listScroll > 0){
				graphics.setClip(219, 129, 10, 5);
				graphics.drawImage(uiImages[11], 219, 129, 0);
			}
		}
		for(int n = 0; n < 7; n++){
			if (n + listScroll < visibleItems.size()) {
				graphics.setClip(0, 0, 240, 320);
				if (listCursor - listScroll == n) {
					graphics.drawImage(uiImages[6], 10, 139 + (listCursor - listScroll) * 16, 0);
				}

				ItemStack item;
				if ((item = (ItemStack) visibleItems.elementAt(n + listScroll)).itemId < 0) {
					graphics.setClip(56, 136 + n * 16, 49, 13);
					graphics.drawImage(uiImages[46], 56, 97 + n * 16, 0);
				}else{
					graphics.setClip(25, 136 + n * 16, 13, 13);
					graphics.drawImage(uiImages[17], 25 - GameData.itemList[item.itemId].iconIndex * 13, 136 + n * 16, 0);
					if(Spell.table[item.itemId - 110].level == 2){
						graphics.setClip(39, 136 + n * 16, 13, 13);
						graphics.drawImage(uiImages[17], -182, 136 + n * 16, 0);
					}
					graphics.setClip(56, 136 + n * 16, 47, 12);
					graphics.drawImage(stringImages[5], 56, 136 + n * 16 - 12 * (item.itemId - 110), 0);

					// Row 1 of a filled slot is the hero's own skill, so it gets a marker instead
					// of an inventory count.
					if (n + listScroll == 1 && ((subTab == 0 && selectedHero.skill1 > -1) || (subTab == 1 && selectedHero.skill2 > -1) || (subTab == 2 && selectedHero.skill3 > -1))) {
						graphics.setClip(193, 139 + n * 16, 5, 7);
						graphics.drawImage(uiImages[47], 193, 139 + n * 16, 0);
					}else{
						graphics.setClip(193, 139 + n * 16, 5, 6);
						graphics.drawImage(uiImages[3], 193, 139 + n * 16, 0);// 'x' icon
						drawNumber((item.count), 213, 138 + n * 16, 0, uiImages[16], graphics);
					}
				}

			}
		}
		// Details of the selected skill; row 0, the unequip row, has none.
		if(listCursor > 0){
			ItemStack item = (ItemStack) visibleItems.elementAt(listCursor);
			Spell spell = Spell.table[item.itemId - 110];
			graphics.setClip(25, 278 - GameData.cjkCharWidth, 49, 13);
			graphics.drawImage(uiImages[46], 25, 226 - GameData.cjkCharWidth, 0);

			graphics.setClip(90, 278 - GameData.cjkCharWidth, 49, 13);
			graphics.drawImage(uiImages[46], 90, 213 - GameData.cjkCharWidth, 0);

			graphics.setClip(155, 278 - GameData.cjkCharWidth, 49, 13);
			graphics.drawImage(uiImages[46], 155, 200 - GameData.cjkCharWidth, 0);

			graphics.setClip(25, 301 - GameData.cjkCharWidth, 49, 13);
			graphics.drawImage(uiImages[46], 25, 210 - GameData.cjkCharWidth, 0);

			graphics.setClip(0, 0, 240, 320);
			graphics.setColor(0x13BFF9);
			// Range preview on a grid of 4 px cells, drawn twice, centred at x 65 and x 130. Tiers
			// 0–4 fill every cell within tier steps of the centre, for example 13 cells for tier
			// 2. Tier 5 fills a 3 × 3 square, and tiers 6 and 7 a cross with arms of 2 or 3.
			switch(spell.tier){
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				for(int n = -spell.tier; n < spell.tier + 1; n++){
					for(int m = -spell.tier; m < spell.tier + 1; m++){
						if(Math.abs(n) + Math.abs(m) <= spell.tier){
							graphics.fillRect(65 + n * 4, 270 + m * 4, 3, 3);
							graphics.fillRect(130 + n * 4, 270 + m * 4, 3, 3);
						}
					}
				}
				break;
			case 5:
				for(int n = -1; n < 2; n++){
					for(int m = -1; m < 2; m++){
						graphics.fillRect(65 + n * 4, 270 + m * 4, 3, 3);
						graphics.fillRect(130 + n * 4, 270 + m * 4, 3, 3);
					}
				}
				break;
			case 6:
				for(int n = -2; n < 3; n++){
					for(int m = -2; m < 3; m++){
						if(n == 0 || m == 0){
							graphics.fillRect(65 + n * 4, 270 + m * 4, 3, 3);
							graphics.fillRect(130 + n * 4, 270 + m * 4, 3, 3);
						}
					}
				}
				break;
			case 7:
				for(int n = -3; n < 4; n++){
					for(int m = -3; m < 4; m++){
						if(n == 0 || m == 0){
							graphics.fillRect(65 + n * 4, 270 + m * 4, 3, 3);
							graphics.fillRect(130 + n * 4, 270 + m * 4, 3, 3);
						}
					}
				}
				break;
			default:
				break;
			}

			graphics.setColor(0x1323F9);
			graphics.fillRect(65, 270, 3, 3);
			graphics.fillRect(130, 270, 3, 3);
			graphics.setColor(0xF913AC);
			// areaShape marks cells in a third colour around the right-hand copy, whose centre is
			// at (130, 270).
			switch(spell.areaShape){
			case 0:
				if(spell.tier == 1){
					graphics.fillRect(130, 266, 3, 3);
				}else if(spell.tier == 2 || spell.tier == 5){
					graphics.fillRect(126, 266, 3, 3);
				}else if(spell.tier == 3 || spell.tier == 4){
					graphics.fillRect(130, 262, 3, 3);
				}
				break;
			case 1:
				graphics.fillRect(130, 266, 3, 3);
				graphics.fillRect(130, 262, 3, 3);
				graphics.fillRect(130, 258, 3, 3);
				graphics.fillRect(126, 262, 3, 3);
				graphics.fillRect(134, 262, 3, 3);
				break;
			case 2:
				graphics.fillRect(130, 266, 3, 3);
				graphics.fillRect(130, 262, 3, 3);
				break;
			case 3:
				graphics.fillRect(130, 266, 3, 3);
				graphics.fillRect(130, 262, 3, 3);
				graphics.fillRect(130, 258, 3, 3);
				break;
			case 4:
				graphics.fillRect(130, 266, 3, 3);
				graphics.fillRect(130, 274, 3, 3);
				graphics.fillRect(126, 270, 3, 3);
				graphics.fillRect(134, 270, 3, 3);
				break;
			case 5:
				graphics.fillRect(130, 266, 3, 3);
				graphics.fillRect(130, 274, 3, 3);
				graphics.fillRect(126, 270, 3, 3);
				graphics.fillRect(134, 270, 3, 3);
				graphics.fillRect(126, 266, 3, 3);
				graphics.fillRect(126, 274, 3, 3);
				graphics.fillRect(134, 266, 3, 3);
				graphics.fillRect(134, 274, 3, 3);
				break;
			case 6:
				graphics.fillRect(130, 270, 3, 3);
				break;
			default:
				break;
			}
			// A requirement row starting with −1 shows one image instead of class labels;
			// otherwise each class id picks a 13 px row, and labels are 60 px apart.
			if(Spell.requirements[spell.index][0] != -1){
				for(int n = 0; n < Spell.requirements[spell.index].length; n++){
					graphics.setClip(90 + 60 * n, 301 - GameData.cjkCharWidth, 47, 13);
					graphics.drawImage(uiImages[22], 90 + 60 * n, 301 - GameData.cjkCharWidth - 13 * Spell.requirements[spell.index][n], 0);
				}
			}else{
				graphics.setClip(90, 301 - GameData.cjkCharWidth, 49, 13);
				graphics.drawImage(uiImages[46], 90, 197 - GameData.cjkCharWidth, 0);
			}
			drawRightNumber((spell.cost), 210, 283 - GameData.cjkCharWidth, 0, uiImages[12], graphics);
		}
	}

	// 顯示裝備清單與所選裝備的加成
	private void drawEquipmentChoices() {
		// The arrows are drawn whenever the list has more than seven rows.
		if(7 < visibleItems.size() && 7 < visibleItems.size()){
			graphics.setClip(219, 247, 10, 5);
			graphics.drawImage(uiImages[11], 209, 247, 0);

			graphics.setClip(219, 129, 10, 5);
			graphics.drawImage(uiImages[11], 219, 129, 0);
		}
		for(int n = 0; n < 7; n++){
			if (n + listScroll < visibleItems.size()) {
				graphics.setClip(0, 0, 240, 320);
				if (listCursor - listScroll == n) {
					graphics.drawImage(uiImages[6], 10, 139 + (listCursor - listScroll) * 16, 0);
				}

				ItemStack item;
				if ((item = (ItemStack) visibleItems.elementAt(n + listScroll)).itemId < 0) {
					graphics.setClip(56, 136 + n * 16, 49, 13);
					graphics.drawImage(uiImages[46], 56, 97 + n * 16, 0);
				}else{
					graphics.setClip(25, 136 + n * 16, 13, 13);
					graphics.drawImage(uiImages[17], 25 - GameData.itemList[item.itemId].iconIndex * 13, 136 + n * 16, 0);

					graphics.setClip(56, 136 + n * 16, 47, 12);
					// Names come from the strip of the id's slot, indexed from the slot's first
					// id.
					if (item.itemId < 60) {
						graphics.drawImage(stringImages[0], 56, 136 + n * 16 - 12 * item.itemId, 0);
					} else if (item.itemId < 72) {
						graphics.drawImage(stringImages[1], 56, 136 + n * 16 - 12 * (item.itemId - 60), 0);
					} else if (item.itemId < 89) {
						graphics.drawImage(stringImages[2], 56, 136 + n * 16 - 12 * (item.itemId - 72), 0);
					} else if (item.itemId < 102) {
						graphics.drawImage(stringImages[3], 56, 136 + n * 16 - 12 * (item.itemId - 89), 0);
					}

					if (n + listScroll == 1 && ((subTab == 3 && selectedHero.weapon > -1) || (subTab == 4 && selectedHero.armor > -1) || (subTab == 5 && selectedHero.firstAccessory > -1)
							|| (subTab == 6 && selectedHero.secondAccessory > -1))) {
						graphics.setClip(193, 139 + n * 16, 5, 7);
						graphics.drawImage(uiImages[47], 193, 139 + n * 16, 0);
					}else{
						graphics.setClip(193, 139 + n * 16, 5, 6);
						graphics.drawImage(uiImages[3], 193, 139 + n * 16, 0);// 'x' icon
						drawNumber((item.count), 213, 138 + n * 16, 0, uiImages[16], graphics);
					}
				}

			}
		}
		// Bonus line for the selected item. Each positive bonus takes the next 55 px cell from x
		// 25, in the order physical attack, magic attack, critical rate, physical defense, magic
		// defense, move range, max HP; max MP takes the next cell when fewer than three are used
		// and otherwise moves to a lower line at x 25. Values are the raw bonuses, without the ×10
		// of hero stats. Example: positive attack and defense bonuses fill x 25 and 80.
		if(listCursor > 0){
			int offset = 0;
			ItemStack item = (ItemStack) visibleItems.elementAt(listCursor);
			EquipmentItem equipment = GameData.itemList[item.itemId];

			if(equipment.physicalAttackBonus > 0){
				graphics.setClip(25, 278 - GameData.cjkCharWidth, 61, 13);
				graphics.drawImage(uiImages[1], 25, 226 - GameData.cjkCharWidth, 0);

				drawNumber(equipment.physicalAttackBonus, 75, 281 - GameData.cjkCharWidth, 0, uiImages[12], graphics);
				offset++;
			}
			if(equipment.magicAttackBonus > 0){
				graphics.setClip(25 + 55 * offset, 278 - GameData.cjkCharWidth, 61, 13);
				graphics.drawImage(uiImages[1], 25 + 55 * offset, 213 - GameData.cjkCharWidth, 0);

				drawNumber(equipment.magicAttackBonus, 75 + 55 * offset, 281 - GameData.cjkCharWidth, 0, uiImages[12], graphics);
				offset++;
			}
			if(equipment.criticalRateBonus > 0){
				graphics.setClip(25 + 55 * offset, 278 - GameData.cjkCharWidth, 61, 13);
				graphics.drawImage(uiImages[1], 25 + 55 * offset, 200 - GameData.cjkCharWidth, 0);

				drawNumber(equipment.criticalRateBonus, 75 + 55 * offset, 281 - GameData.cjkCharWidth, 0, uiImages[12], graphics);
				offset++;
			}
			if(equipment.physicalDefenseBonus > 0){
				graphics.setClip(25 + 55 * offset, 278 - GameData.cjkCharWidth, 61, 13);
				graphics.drawImage(uiImages[1], 25 + 55 * offset, 187 - GameData.cjkCharWidth, 0);

				drawNumber(equipment.physicalDefenseBonus, 75 + 55 * offset, 281 - GameData.cjkCharWidth, 0, uiImages[12], graphics);
				offset++;
			}
			if(equipment.magicDefenseBonus > 0){
				graphics.setClip(25 + 55 * offset, 278 - GameData.cjkCharWidth, 61, 13);
				graphics.drawImage(uiImages[1], 25 + 55 * offset, 174 - GameData.cjkCharWidth, 0);

				drawNumber(equipment.magicDefenseBonus, 75 + 55 * offset, 281 - GameData.cjkCharWidth, 0, uiImages[12], graphics);
				offset++;
			}
			if(equipment.moveRangeBonus > 0){
				graphics.setClip(25 + 55 * offset, 278 - GameData.cjkCharWidth, 61, 13);
				graphics.drawImage(uiImages[1], 25 + 55 * offset, 161 - GameData.cjkCharWidth, 0);

				drawNumber(equipment.moveRangeBonus, 75 + 55 * offset, 281 - GameData.cjkCharWidth, 0, uiImages[12], graphics);
				offset++;
			}

			if(equipment.maxHpBonus > 0){
				graphics.setClip(25 + 55 * offset, 278 - GameData.cjkCharWidth, 49, 13);
				graphics.drawImage(uiImages[46], 25 + 55 * offset, 278 - GameData.cjkCharWidth, 0);

				drawNumber(equipment.maxHpBonus, 75 + 55 * offset, 281 - GameData.cjkCharWidth, 0, uiImages[12], graphics);
				offset++;
			}

			if(equipment.maxMpBonus > 0){
				if(offset < 3){
					graphics.setClip(25 + 55 * offset, 278 - GameData.cjkCharWidth, 49, 13);
					graphics.drawImage(uiImages[46], 25 + 55 * offset, 265 - GameData.cjkCharWidth, 0);

					drawNumber(equipment.maxMpBonus, 75 + 55 * offset, 281 - GameData.cjkCharWidth, 0, uiImages[12], graphics);
				}else{
					graphics.setClip(25, 281, 49, 13);
					graphics.drawImage(uiImages[46], 25, 268, 0);

					drawNumber(equipment.maxMpBonus, 75, 284, 0, uiImages[12], graphics);
				}
			}
		}
	}

	/**
	 * The catalogue shows all seven tabs and highlights the one at 110 + 14·subTab; the
	 * combination modes show only the two tabs at x 110–138.
	 */
	private void drawCatalogueTabs() {
		graphics.setClip(35, 23, 29, 12);
		graphics.drawImage(uiImages[19], 35, 23 - 12 * subTab, 0);

		if(mode == 7){
			graphics.setClip(110, 22, 98, 14);
			graphics.drawImage(uiImages[15], 110, 22, 0);

			graphics.setClip(110 + 14 * subTab, 22, 14, 14);
			graphics.drawImage(uiImages[15], 12, 22, 0);
		}else if(mode == 8 || mode == 14){
			graphics.setClip(110, 22, 28, 14);
			graphics.drawImage(uiImages[15], 40, 22, 0);

			graphics.setClip(40 + 14 * subTab, 22, 14, 14);
			graphics.drawImage(uiImages[15], -58, 22, 0);
		}

		graphics.setClip(90 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 24, 11, 10);
		graphics.drawImage(uiImages[24], 90 - bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 24, 0);// 左箭頭

		graphics.setClip(217 + bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 24, 12, 10);
		graphics.drawImage(uiImages[20], 217 + bobOffsets[(GameCanvas.frameCount / 2) % 4] / 2, 24, 0);// 右箭頭
	}

	// 顯示道具／魔法清單與說明
	private void drawCatalogueList() {
		graphics.setFont(GameData.textFont);

		// An empty list draws nothing else, so the code below never reads a row of an empty
		// Vector.
		if (visibleItems.isEmpty()){
			return;
		}

		if (GameData.listRowCount < visibleItems.size() && GameData.listRowCount < visibleItems.size()) {
			graphics.setClip(219, 320 - (GameData.cjkCharWidth * 2 + 44) - GameData.listMargin, 10, 5);
			graphics.drawImage(uiImages[11], 209, 320 - (GameData.cjkCharWidth * 2 + 44) - GameData.listMargin, 0);
			graphics.setClip(219, 39 + GameData.listMargin, 10, 5);
			graphics.drawImage(uiImages[11], 219, 39 + GameData.listMargin, 0);
		}

		// Shows listRowCount rows; the arrows and the scrolling use the same count.
		for(int n = 0; n < GameData.listRowCount; n++){
			if (n + listScroll < visibleItems.size()) {
				if (listCursor - listScroll == n) {
					graphics.drawImage(uiImages[6], 10, 49 + GameData.listMargin + (listCursor - listScroll) * 16, 0);
				}

				ItemStack item = (ItemStack) visibleItems.elementAt(n + listScroll);
				graphics.setClip(25, 46 + GameData.listMargin + n * 16, 13, 13);
				// GameData.itemList is indexed by every listed id for the icon, status ids 148–150
				// included.
				graphics.drawImage(uiImages[17], 25 - GameData.itemList[item.itemId].iconIndex * 13, 46 + GameData.listMargin + n * 16, 0);
				if((item.itemId <= 147 && item.itemId >= 110) && Spell.table[item.itemId - 110].level == 2){
					graphics.setClip(39, 46 + GameData.listMargin + n * 16, 13, 13);
					graphics.drawImage(uiImages[17], -182, 46 + GameData.listMargin + n * 16, 0);
				}
				graphics.setClip(56, 46 + GameData.listMargin + n * 16, 47, 12);
				// The skill and status tabs both use stringImages[5] rows from id − 110; the other
				// tabs pick a strip by id range.
				if(subTab != 5 && subTab != 6){
					if (item.itemId < 60) {
						graphics.drawImage(stringImages[0], 56, 46 + GameData.listMargin + n * 16 - 12 * item.itemId, 0);
					} else if (item.itemId < 72) {
						graphics.drawImage(stringImages[1], 56, 46 + GameData.listMargin + n * 16 - 12 * (item.itemId - 60), 0);
					} else if (item.itemId < 89) {
						graphics.drawImage(stringImages[2], 56, 46 + GameData.listMargin + n * 16 - 12 * (item.itemId - 72), 0);
					} else if (item.itemId < 102) {
						graphics.drawImage(stringImages[3], 56, 46 + GameData.listMargin + n * 16 - 12 * (item.itemId - 89), 0);
					} else if (item.itemId < 110) {
						graphics.drawImage(stringImages[4], 56, 46 + GameData.listMargin + n * 16 - 12 * (item.itemId - 102), 0);
					}
				}else{
					graphics.drawImage(stringImages[5], 56, 46 + GameData.listMargin + n * 16 - 12 * (item.itemId - 110), 0);
				}
				graphics.setClip(193, 49 + GameData.listMargin + n * 16, 5, 6);
				graphics.drawImage(uiImages[3], 193, 49 + GameData.listMargin + n * 16, 0);// 'x' icon
				drawNumber(item.count, 213, 48 + GameData.listMargin + n * 16, 0, uiImages[16], graphics);
			}
		}
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(0xFFFFFF);
		if(subTab != 5){
			ItemStack item = (ItemStack) visibleItems.elementAt(listCursor);
			int itemId = item.itemId;
			// Descriptions are indexed by id up to 109 and by id − 38 above it. Skills take the
			// other branch, so only status ids 148–150 reach this and read entries 110–112.
			if(itemId > 109){
				itemId = itemId - 38;
			}
			if(GameData.itemDescriptions[itemId].length() < charsPerLine){
				graphics.drawString(GameData.itemDescriptions[itemId], textLeft, textBottom - 15, 0);
			}else{
				graphics.drawSubstring(GameData.itemDescriptions[itemId], 0, charsPerLine, textLeft, textBottom - 15, 0);
			}
			if(GameData.itemDescriptions[itemId].length() >= charsPerLine)
				graphics.drawSubstring(GameData.itemDescriptions[itemId], charsPerLine, GameData.itemDescriptions[itemId].length() - charsPerLine, textLeft, textBottom + GameData.cjkCharWidth + 3 - 15, 0);
		}else{
			ItemStack item = (ItemStack) visibleItems.elementAt(listCursor);
			// Skills show the range and requirement details of drawSkillChoices instead of a
			// description.
			Spell spell = Spell.table[item.itemId - 110];
			graphics.setClip(25, 278 - GameData.cjkCharWidth, 49, 13);
			graphics.drawImage(uiImages[46], 25, 226 - GameData.cjkCharWidth, 0);

			graphics.setClip(90, 278 - GameData.cjkCharWidth, 49, 13);
			graphics.drawImage(uiImages[46], 90, 213 - GameData.cjkCharWidth, 0);

			graphics.setClip(155, 278 - GameData.cjkCharWidth, 49, 13);
			graphics.drawImage(uiImages[46], 155, 200 - GameData.cjkCharWidth, 0);

			graphics.setClip(25, 301 - GameData.cjkCharWidth, 49, 13);
			graphics.drawImage(uiImages[46], 25, 210 - GameData.cjkCharWidth, 0);

			graphics.setClip(0, 0, 240, 320);
			graphics.setColor(0x13BFF9);
			switch(spell.tier){
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				for(int n = -spell.tier; n < spell.tier + 1; n++){
					for(int m = -spell.tier; m < spell.tier + 1; m++){
						if(Math.abs(n) + Math.abs(m) <= spell.tier){
							graphics.fillRect(65 + n * 4, 270 + m * 4, 3, 3);
							graphics.fillRect(130 + n * 4, 270 + m * 4, 3, 3);
						}
					}
				}
				break;
			case 5:
				for(int n = -1; n < 2; n++){
					for(int m = -1; m < 2; m++){
						graphics.fillRect(65 + n * 4, 270 + m * 4, 3, 3);
						graphics.fillRect(130 + n * 4, 270 + m * 4, 3, 3);
					}
				}
				break;
			case 6:
				for(int n = -2; n < 3; n++){
					for(int m = -2; m < 3; m++){
						if(n == 0 || m == 0){
							graphics.fillRect(65 + n * 4, 270 + m * 4, 3, 3);
							graphics.fillRect(130 + n * 4, 270 + m * 4, 3, 3);
						}
					}
				}
				break;
			case 7:
				for(int n = -3; n < 4; n++){
					for(int m = -3; m < 4; m++){
						if(n == 0 || m == 0){
							graphics.fillRect(65 + n * 4, 270 + m * 4, 3, 3);
							graphics.fillRect(130 + n * 4, 270 + m * 4, 3, 3);
						}
					}
				}
				break;
			default:
				break;
			}

			graphics.setColor(0x1323F9);
			graphics.fillRect(65, 270, 3, 3);
			graphics.fillRect(130, 270, 3, 3);
			graphics.setColor(0xF913AC);
			switch(spell.areaShape){
			case 0:
				if(spell.tier == 1){
					graphics.fillRect(130, 266, 3, 3);
				}else if(spell.tier == 2 || spell.tier == 5){
					graphics.fillRect(126, 266, 3, 3);
				}else if(spell.tier == 3 || spell.tier == 4){
					graphics.fillRect(130, 262, 3, 3);
				}
				break;
			case 1:
				graphics.fillRect(130, 266, 3, 3);
				graphics.fillRect(130, 262, 3, 3);
				graphics.fillRect(130, 258, 3, 3);
				graphics.fillRect(126, 262, 3, 3);
				graphics.fillRect(134, 262, 3, 3);
				break;
			case 2:
				graphics.fillRect(130, 266, 3, 3);
				graphics.fillRect(130, 262, 3, 3);
				break;
			case 3:
				graphics.fillRect(130, 266, 3, 3);
				graphics.fillRect(130, 262, 3, 3);
				graphics.fillRect(130, 258, 3, 3);
				break;
			case 4:
				graphics.fillRect(130, 266, 3, 3);
				graphics.fillRect(130, 274, 3, 3);
				graphics.fillRect(126, 270, 3, 3);
				graphics.fillRect(134, 270, 3, 3);
				break;
			case 5:
				graphics.fillRect(130, 266, 3, 3);
				graphics.fillRect(130, 274, 3, 3);
				graphics.fillRect(126, 270, 3, 3);
				graphics.fillRect(134, 270, 3, 3);
				graphics.fillRect(126, 266, 3, 3);
				graphics.fillRect(126, 274, 3, 3);
				graphics.fillRect(134, 266, 3, 3);
				graphics.fillRect(134, 274, 3, 3);
				break;
			case 6:
				graphics.fillRect(130, 270, 3, 3);
				break;
			default:
				break;
			}
			if(Spell.requirements[spell.index][0] != -1){
				for(int n = 0; n < Spell.requirements[spell.index].length; n++){
					graphics.setClip(90 + 60 * n, 301 - GameData.cjkCharWidth, 47, 13);
					graphics.drawImage(uiImages[22], 90 + 60 * n, 301 - GameData.cjkCharWidth - 13 * Spell.requirements[spell.index][n], 0);
				}
			}else{
				graphics.setClip(90, 301 - GameData.cjkCharWidth, 49, 13);
				graphics.drawImage(uiImages[46], 90, 197 - GameData.cjkCharWidth, 0);
			}
			drawRightNumber((spell.cost), 210, 283 - GameData.cjkCharWidth, 0, uiImages[12], graphics);
		}
	}

	// 顯示下方的返回按鈕列
	private static void drawBackButton(){
		graphics.setClip(157, 276, 83, 14);
		graphics.drawRegion(uiImages[8], 0, 0, 19, 14, 2, 157, 276, 0);

		graphics.setColor(0x386880);
		graphics.fillRect(176, 276, 64, 14);

		graphics.setClip(206, 278, 23, 11);
		graphics.drawImage(uiImages[18], 206, 245, 0);

		graphics.setClip(190, 278, 10, 11);
		graphics.drawImage(uiImages[21], 190, 278, 0);
	}

	/**
	 * Creates a loader when resetState has cleared story, then loads the script with the given
	 * index.
	 */
	public static void startScript(byte scriptIndex) {
		if (story == null) {
			story = new ScriptLoader();
		}
		story.load(scriptIndex);
	}

	// 重置並清除劇本資料
	public static void resetState() {
		ScriptLoader.eventIndex = 0;
		ScriptLoader.finished = false;
		ScriptLoader.dialogs = null;
		ScriptLoader.events = null;
		dialogLines = null;
		story = null;
	}

	/**
	 * Empties party, inventory and visible list and sets progress back to −1. The Vectors are
	 * emptied in place, not replaced.
	 */
	public static void clearInventory() {
		progress = -1;
		visibleItems.removeAllElements();
		items.removeAllElements();
		heroes.removeAllElements();
	}

	/**
	 * Fills the five lines that drawCredits scrolls; the text is fixed here.
	 */
	private void initCredits(){
		creditLines = new String[5];
		creditLines[0] = "女神的立場何去何從";
		creditLines[1] = "普利斯如何把握命運";
		creditLines[2] = "伊露又能否說服族人";
		creditLines[3] = "敬請期待續作……";
		creditLines[4] = "《皇龍騎士團3》";
	}

	/**
	 * Writes the game into record slot + 1 and the seed into record 4 of the store, then updates
	 * the in-memory summary the save cards read. Layout: progress byte, playTime long, chapter and
	 * stageIndex bytes, hero count byte, 37 bytes per hero, item count short, 3 bytes per item,
	 * and one false byte. Example: 3 heroes and 10 items make 12 + 111 + 2 + 30 + 1 = 156 bytes.
	 */
	private static void saveRecord(byte slot){
		System.out.println("saveRecord");
		byte[] slotData = null;
		ByteArrayOutputStream slotBuffer = new ByteArrayOutputStream();
		DataOutputStream slotOutput = new DataOutputStream(slotBuffer);

		try {
			slotOutput.writeByte(progress);

			slotOutput.writeLong(GameScreen.playTime);
			slotOutput.writeByte(chapter);
			slotOutput.writeByte(BattleMap.stageIndex);
			slotOutput.writeByte(heroes.size());
			for(int n = 0; n < heroes.size(); n++){
				// Per hero: five bytes, nine stat shorts, four equipment shorts, three skill bytes
				// and three more bytes, 37 in all. Any reader has to follow this order and these
				// widths.
				slotOutput.writeByte(((Hero) heroes.elementAt(n)).id);
				slotOutput.writeByte(((Hero) heroes.elementAt(n)).moveCost);
				slotOutput.writeByte(((Hero) heroes.elementAt(n)).heightLevel);
				slotOutput.writeByte(((Hero) heroes.elementAt(n)).defense);
				slotOutput.writeByte(((Hero) heroes.elementAt(n)).level);

				slotOutput.writeShort(((Hero) heroes.elementAt(n)).experience);
				slotOutput.writeShort(((Hero) heroes.elementAt(n)).maxHp);
				slotOutput.writeShort(((Hero) heroes.elementAt(n)).maxMp);
				slotOutput.writeShort(((Hero) heroes.elementAt(n)).physicalAttack);
				slotOutput.writeShort(((Hero) heroes.elementAt(n)).physicalDefense);
				slotOutput.writeShort(((Hero) heroes.elementAt(n)).magicAttack);
				slotOutput.writeShort(((Hero) heroes.elementAt(n)).magicDefense);
				slotOutput.writeShort(((Hero) heroes.elementAt(n)).criticalRate);
				slotOutput.writeShort(((Hero) heroes.elementAt(n)).moveRange);

				// Equipment goes out as weapon, firstAccessory, armor, secondAccessory. This
				// differs from the id order of the slots (weapon, armor, firstAccessory,
				// secondAccessory).
				slotOutput.writeShort(((Hero) heroes.elementAt(n)).weapon);
				slotOutput.writeShort(((Hero) heroes.elementAt(n)).firstAccessory);
				slotOutput.writeShort(((Hero) heroes.elementAt(n)).armor);
				slotOutput.writeShort(((Hero) heroes.elementAt(n)).secondAccessory);

				slotOutput.writeByte(((Hero) heroes.elementAt(n)).skill1);
				slotOutput.writeByte(((Hero) heroes.elementAt(n)).skill2);
				slotOutput.writeByte(((Hero) heroes.elementAt(n)).skill3);

				slotOutput.writeByte(((Hero) heroes.elementAt(n)).element);
				slotOutput.writeByte(((Hero) heroes.elementAt(n)).visibility);
				slotOutput.writeByte(((Hero) heroes.elementAt(n)).classId);
			}
			short itemSize = (short) items.size();
			slotOutput.writeShort(itemSize);
			for(int n = 0; n < itemSize; n++){
				ItemStack item = (ItemStack) items.elementAt(n);
				slotOutput.writeShort(item.itemId);
				// count stays within 1–99, so one byte holds it.
				slotOutput.writeByte(item.count);
			}
			slotOutput.writeBoolean(false);

			slotData = slotBuffer.toByteArray();
			slotOutput.close();
			slotBuffer.close();
		}catch (Exception ignored) {}
		byte[] seedData = null;
		ByteArrayOutputStream seedBuffer = new ByteArrayOutputStream();
		DataOutputStream seedOutput = new DataOutputStream(seedBuffer);
		RecordStore recordStore = null;
		try {
			seedOutput.writeInt(TitleScreen.saveSeed);
			seedData = seedBuffer.toByteArray();
			seedBuffer.close();
			seedOutput.close();
			(recordStore = RecordStore.openRecordStore("RRGSLG", true)).setRecord(slot + 1, slotData, 0, slotData.length);
			recordStore.setRecord(4, seedData, 0, seedData.length);
			// The in-memory slot summary, which the save cards read, changes once both records
			// are written.
			TitleScreen.slotStatus[slot] = progress;
			TitleScreen.slotPlayTimes[slot] = playTime;
			recordStore.closeRecordStore();
		}catch (Exception ignored) {
			try {
				if (recordStore != null)
					recordStore.closeRecordStore();
			} catch (Exception closeFailed) {}
		}
	}

}
