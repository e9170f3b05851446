/**
 * 事件动作
 *
 */
public final class EventAction
{

	/**
	 * Runs one scripted step and sets done when it finishes. Action types not listed leave done
	 * false.
	 */
	public final void execute()
	{
		switch (actionType)
		{
		case 16: // '\020'
			GameScreen3.dialogLines = null;
			// Most actions take effect only while shortSlotA lies within [rangeMin, rangeMax]
			// inclusive; outside that range they just mark done.
			if (GameScreen3.shortSlotA < rangeMin
					|| GameScreen3.shortSlotA > rangeMax)
			{
				System.out.println("dont get");
				done = true;
				return;
			}
			// The first dialog whose id equals keyId wins. With no match, dialogLines stays null.
			for (int i = 0; i < ScriptLoader.dialogs.length; i++)
				if (keyId == ScriptLoader.dialogs[i].type)
				{
					GameScreen3.dialogLines = ScriptLoader.dialogs[i].lines;
					break;
				}

			done = true;
			break;

		case 20: // '\024'
			// The background file follows chapter, so chapter 3 loads /dialogBg/3.h. progress
			// advances on every run.
			GameScreen3.chapter = backgroundId;
			GameScreen3.background = GameScreen.gameConfig.resources.loadImageAtOffset(
					new StringBuffer().append("/dialogBg/").append(
							GameScreen3.chapter).append(".h").toString(), 0L);
			GameScreen3.progress++;
			done = true;
			break;

		// 领取物品，输入：1物品id，2数量
		case 17: // '\021'
			// Adds paramValue repeatCount times; a zero or negative count adds nothing.
			for (int i = 0; i < repeatCount; i++)
				GameScreen3.addItem(paramValue);
			done = true;
			break;

		case 10: // '\n'
			GameScreen3.dialogLines = null;
			if (GameScreen3.shortSlotA < rangeMin
					|| GameScreen3.shortSlotA > rangeMax)
			{
				done = true;
				return;
			}
			for (int i = 0; i < ScriptLoader.dialogs.length; i++)
				if (keyId == ScriptLoader.dialogs[i].type)
				{
					GameScreen3.dialogLines = ScriptLoader.dialogs[i].lines;
					System.out.println("GameScene.m_str_Dialog");
					break;
				}

			done = true;
			break;

		case 18: // '\022'
			done = true;
			break;

		case 7: // '\007'
			if (GameScreen3.shortSlotA < rangeMin
					|| GameScreen3.shortSlotA > rangeMax)
			{
				done = true;
				return;
			}
			done = true;
			break;

		case 6: // '\006'
			if (GameScreen3.shortSlotA < rangeMin
					|| GameScreen3.shortSlotA > rangeMax)
			{
				done = true;
				return;
			}
			// Raises shortSlotA to minValue when it is below it, and never lowers it.
			if (GameScreen3.shortSlotA < minValue)
			{
				GameScreen3.shortSlotA = minValue;
				done = true;
				return;
			} else
			{
				done = true;
				return;
			}

		case 19: // '\023'
			System.out.println("\u6B66\u5C06\u52A0\u5165");
			if (GameScreen3.shortSlotA < rangeMin
					|| GameScreen3.shortSlotA > rangeMax)
			{
				done = true;
				return;
			}
			GameScreen2.addLevelEntry(itemId);
			done = true;
			break;

		case 11: // '\013'
			done = true;
			break;

		case 9: // '\t'
			done = true;
			break;

		case 8: // '\b'
			done = true;
			break;

		case 4: // '\004'
			done = true;
			break;

		case 0: // '\0'
			GameScreen3.dialogLines = null;
			if (GameScreen3.shortSlotA < rangeMin
					|| GameScreen3.shortSlotA > rangeMax)
			{
				done = true;
				return;
			}
			for (int i = 0; i < ScriptLoader.dialogs.length; i++)
				if (keyId == ScriptLoader.dialogs[i].type)
				{
					GameScreen3.dialogLines = ScriptLoader.dialogs[i].lines;
					break;
				}

			// done is set before the speaker is read, so a parse failure still leaves the action
			// finished. Reading the speaker needs a matching dialog.
			done = true;
			// 读取对话人物
			GameScreen3.speakerOnLeft = true;
			// The first field of the current line holds the speaker id. The byte cast keeps only
			// its low 8 bits.
			GameScreen3.rightSpeakerId = (byte) Integer.parseInt(GameScreen3.dialogLines[
					GameScreen3.dialogIndex][0]);
			GameScreen3.rightSpeakerFrame = GameScreen3.rightSpeakerId;
			GameScreen3.leftSpeakerId = -1;
			// Ids above 6 become 7 plus their position in the stage's skillLinks, so an id found
			// at position 1 gives frame 8. The scan stops at the first match.
			if (GameScreen3.rightSpeakerFrame > 6)
			{
				for (int i = 0; i < GameData.skillLinks[BattleMap.stageIndex].length; i++)
					if (GameScreen3.rightSpeakerFrame ==
							GameData.skillLinks[BattleMap.stageIndex][i])
					{
						GameScreen3.rightSpeakerFrame = (byte) (i + 7);
						break;
					}

			}
			break;
		}
	}

	public byte actionType;
	public byte targetA;
	public byte targetB;
	public byte itemId;
	public byte backgroundId;
	public byte flagF;
	public short minValue;
	public boolean done = false;
	public short rangeMin;
	public short rangeMax;
	public short keyId;
	public short paramValue;
	public short repeatCount;
	public short spare;
}
