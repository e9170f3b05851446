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
		case 16:
			StoryScreen.dialogLines = null;
			// Most actions take effect only while triggerLevel lies within [rangeMin, rangeMax]
			// inclusive; outside that range they just mark done.
			if (StoryScreen.triggerLevel < rangeMin
					|| StoryScreen.triggerLevel > rangeMax)
			{
				System.out.println("dont get");
				done = true;
				return;
			}
			// The first dialog whose id equals dialogId wins. With no match, dialogLines stays
			// null.
			for (int i = 0; i < ScriptLoader.dialogs.length; i++)
				if (dialogId == ScriptLoader.dialogs[i].id)
				{
					StoryScreen.dialogLines = ScriptLoader.dialogs[i].lines;
					break;
				}

			done = true;
			break;

		case 20:
			// The background file follows chapter, so chapter 3 loads /dialogBg/3.h. progress
			// advances on every run.
			StoryScreen.chapter = backgroundId;
			StoryScreen.background = GameScreen.canvas.titleScreen.loadImageAtOffset(
					new StringBuffer().append("/dialogBg/").append(
							StoryScreen.chapter).append(".h").toString(), 0L);
			StoryScreen.progress++;
			done = true;
			break;

		// 领取物品，输入：1物品id，2数量
		case 17:
			// Adds itemId repeatCount times; a zero or negative count adds nothing.
			for (int i = 0; i < repeatCount; i++)
				StoryScreen.addItem(itemId);
			done = true;
			break;

		case 10:
			StoryScreen.dialogLines = null;
			if (StoryScreen.triggerLevel < rangeMin
					|| StoryScreen.triggerLevel > rangeMax)
			{
				done = true;
				return;
			}
			for (int i = 0; i < ScriptLoader.dialogs.length; i++)
				if (dialogId == ScriptLoader.dialogs[i].id)
				{
					StoryScreen.dialogLines = ScriptLoader.dialogs[i].lines;
					System.out.println("GameScene.m_str_Dialog");
					break;
				}

			done = true;
			break;

		case 18:
			done = true;
			break;

		case 7:
			if (StoryScreen.triggerLevel < rangeMin
					|| StoryScreen.triggerLevel > rangeMax)
			{
				done = true;
				return;
			}
			done = true;
			break;

		case 6:
			if (StoryScreen.triggerLevel < rangeMin
					|| StoryScreen.triggerLevel > rangeMax)
			{
				done = true;
				return;
			}
			// Raises triggerLevel to minValue when it is below it, and never lowers it.
			if (StoryScreen.triggerLevel < minValue)
			{
				StoryScreen.triggerLevel = minValue;
				done = true;
				return;
			} else
			{
				done = true;
				return;
			}

		case 19:
			System.out.println("\u6B66\u5C06\u52A0\u5165");
			if (StoryScreen.triggerLevel < rangeMin
					|| StoryScreen.triggerLevel > rangeMax)
			{
				done = true;
				return;
			}
			TitleScreen.addPresetHero(heroId);
			done = true;
			break;

		case 11:
			done = true;
			break;

		case 9:
			done = true;
			break;

		case 8:
			done = true;
			break;

		case 4:
			done = true;
			break;

		case 0:
			StoryScreen.dialogLines = null;
			if (StoryScreen.triggerLevel < rangeMin
					|| StoryScreen.triggerLevel > rangeMax)
			{
				done = true;
				return;
			}
			for (int i = 0; i < ScriptLoader.dialogs.length; i++)
				if (dialogId == ScriptLoader.dialogs[i].id)
				{
					StoryScreen.dialogLines = ScriptLoader.dialogs[i].lines;
					break;
				}

			// done is set before the speaker is read, so a parse failure still leaves the action
			// finished. Reading the speaker needs a matching dialog.
			done = true;
			// 读取对话人物
			StoryScreen.speakerOnLeft = true;
			// The first field of the current line holds the speaker id. The byte cast keeps only
			// its low 8 bits.
			StoryScreen.rightSpeakerId = (byte) Integer.parseInt(StoryScreen.dialogLines[
					StoryScreen.dialogIndex][0]);
			StoryScreen.rightSpeakerFrame = StoryScreen.rightSpeakerId;
			StoryScreen.leftSpeakerId = -1;
			// Ids above 6 become 7 plus their position in the stage's stageDialogFaces, so an
			// id found at position 1 gives frame 8. The scan stops at the first match.
			if (StoryScreen.rightSpeakerFrame > 6)
			{
				for (int i = 0; i < GameData.stageDialogFaces[BattleMap.stageIndex].length; i++)
					if (StoryScreen.rightSpeakerFrame ==
							GameData.stageDialogFaces[BattleMap.stageIndex][i])
					{
						StoryScreen.rightSpeakerFrame = (byte) (i + 7);
						break;
					}

			}
			break;
		}
	}

	public byte actionType;
	public byte direction;
	public byte steps;
	public byte heroId;
	public byte backgroundId;
	public byte facing;
	public short minValue;
	public boolean done = false;
	public short rangeMin;
	public short rangeMax;
	public short dialogId;
	public short itemId;
	public short repeatCount;
	public short spare;
}
