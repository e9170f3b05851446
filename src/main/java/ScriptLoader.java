/*
 * Loads one level's script and steps through its events. load reads that level's slice of
 * /dialog.bin into dialogData and parses it into the static dialogs groups, then reads the level's
 * slice of /event.bin and decodes its 11-byte records into the static events array.
 * findCurrentEvent later walks events from eventIndex and runs the first whose trigger range
 * contains StoryScreen.triggerLevel, setting finished once it skips past the last one. The byte
 * buffers are dropped after parsing, and caught read errors are ignored, leaving arrays filled
 * only up to the failure.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class ScriptLoader
{
	/**
	 * Raw event block for levelId, a count byte plus 11 bytes per event, held between loadEvents
	 * and the parse in load.
	 */
	public byte[] eventData = null;
	/**
	 * Raw dialog block for levelId, filled by loadDialogs and cleared by parseDialogs.
	 */
	public byte[] dialogData = null;
	
	public byte levelId;
	
	/**
	 * Static, so each load replaces the events and dialogs seen everywhere; load resets neither
	 * eventIndex nor finished.
	 */
	public static EventAction[] events = null;
	public static DialogGroup[] dialogs;
	public static byte eventIndex = 0;
	public static boolean finished=false;
	
	public ScriptLoader()
	{
		// 圆形每行的起始偏移与宽度(未使用)
		byte[][] rowSpans = {
			{10, 4}, {7, 10}, {5, 14}, {4, 16}, {3, 18}, {2, 20}, {2, 20}, {1, 22},
			{1, 22}, {0, 24}, {0, 24}, {0, 24}, {0, 24}, {0, 24}, {0, 24}, {1, 22},
			{1, 22}, {2, 20}, {2, 20}, {3, 18}, {4, 16}, {5, 14}, {7, 10}, {10, 4}
		};
	}
	
	// 事件查找 && 执行
	public static final void findCurrentEvent()
	{
		if(events == null)
			return;
		
		// Skips events whose trigger range excludes StoryScreen.triggerLevel; the first event whose
		// range holds it runs.
		while(eventIndex<events.length)
		{
			// Example: with triggerLevel 5 and ranges 0 to 3 then 4 to 9, the first event is
			// skipped and the second executes; this method leaves eventIndex on the event it
			// executes.
			if(StoryScreen.triggerLevel<events[eventIndex].rangeMin||StoryScreen.triggerLevel>events[eventIndex].rangeMax)
			{
				eventIndex++;
				
				// finished is set only when a skip reaches the end; executing the last event
				// leaves it unchanged.
				if(eventIndex==events.length)
				{
					finished = true;
				}
			}
			else
			{
				events[eventIndex].execute();
				
				return;
			}
		}
	}
	
	// 加载地图事件和对话数据 && 事件解析
	public final void load(byte id)
	{
		// Order matters: parseDialogs consumes the dialogData that loadDialogs fills, and the
		// parse below reads the eventData that loadEvents fills.
		this.levelId = id;
		
		// 加载地图对话数据
		loadDialogs();
		
		parseDialogs();
		
		// 加载地图事件
		loadEvents();
		
		int eventCount;
		DataInputStream eventStream = new DataInputStream(new ByteArrayInputStream(eventData));
		
		try
		{
			eventData = null;
			
			eventCount = eventStream.readByte();
			
			System.out.println(new StringBuffer().append("eventNum:").append(eventCount).toString());
			
			events = new EventAction[eventCount];
			
			for (int t = 0; t < events.length; t++)
			{
				events[t] = new EventAction();
				
				// Each record is 11 bytes: a type byte, two range shorts and three payload shorts;
				// every case reads all three payload shorts, unused ones included, to stay aligned
				// with the next record.
				events[t].actionType = eventStream.readByte();
				
				events[t].rangeMin = eventStream.readShort(); // 触发范围最小值
				
				events[t].rangeMax = eventStream.readShort(); // 触发范围最大值
				
				switch (events[t].actionType)
				{
				case 0:
				case 16:
					events[t].dialogId = eventStream.readShort(); // id
					eventStream.readShort();
					eventStream.readShort();
					break;
				case 1: // Girl移动路线
					events[t].direction = (byte) eventStream.readShort(); // Direction
					// Codes 1, 2 and 3 become 3, 1 and 2, and any other value, such as 0, is kept;
					// types 5, 8 and 12 remap the same way.
					if (events[t].direction == 1)
					{
						events[t].direction = 3;
					}
					else if (events[t].direction == 2)
					{
						events[t].direction = 1;
					}
					else if (events[t].direction == 3)
					{
						events[t].direction = 2;
					}
					// Shorts narrowed to byte keep only their low 8 bits.
					events[t].steps = (byte) eventStream.readShort(); // Step
					eventStream.readShort();
					System.out.println(new StringBuffer().append("Girl.m_byte_moveStep:").append(events[t].steps).toString());
					break;
				case 2:
					eventStream.readShort();
					eventStream.readShort();
					eventStream.readShort();
					break;
				case 3:
					eventStream.readShort();
					eventStream.readShort();
					eventStream.readShort();
					break;
				case 4:
					eventStream.readShort();
					eventStream.readShort();
					eventStream.readShort();
					break;
				case 5:
					events[t].facing = (byte) eventStream.readShort(); // 方向
					if(events[t].facing==1)
					{
						events[t].facing=3;
					}
					else if(events[t].facing==2)
					{
						events[t].facing=1;
					}
					else if(events[t].facing==3)
					{
						events[t].facing=2;
					}
					eventStream.readShort();
					eventStream.readShort();
					break;
				case 6:
					events[t].minValue = eventStream.readShort();
					eventStream.readShort();
					eventStream.readShort();
					break;
				case 7:
					eventStream.readShort();
					eventStream.readShort();
					eventStream.readShort();
					break;
				case 8:
					eventStream.readShort();
					// Type 8 takes its direction from the second payload short, not the first.
					events[t].direction = (byte) eventStream.readShort(); // Direction
					if (events[t].direction == 1)
					{
						events[t].direction = 3;
					}
					else if (events[t].direction == 2)
					{
						events[t].direction = 1;
					}
					else if (events[t].direction == 3)
					{
						events[t].direction = 2;
					}
					eventStream.readShort();
					break;
				case 9:
					eventStream.readShort();
					eventStream.readShort();
					eventStream.readShort();
					break;
				case 10:
					events[t].dialogId = eventStream.readShort();
					eventStream.readShort();
					eventStream.readShort();
					break;
				case 11:
					eventStream.readShort();
					eventStream.readShort();
					eventStream.readShort();
					break;
				case 12: // 怪物移动
				{
					events[t].direction = (byte) eventStream.readShort(); // Direction
					if (events[t].direction == 1)
					{
						events[t].direction = 3;
					}
					else if (events[t].direction == 2)
					{
						events[t].direction = 1;
					}
					else if (events[t].direction == 3)
					{
						events[t].direction = 2;
					}
					final byte b = (byte) eventStream.readShort(); // Step
					eventStream.readShort();
					events[t].steps = b;
				}
				System.out.println(new StringBuffer().append("GameNPC.m_byte_moveStep:").append(events[t].steps).toString());
				break;
				case 13:
					eventStream.readShort();
					eventStream.readShort();
					eventStream.readShort();
					break;
				case 14:
					eventStream.readShort();
					eventStream.readShort();
					eventStream.readShort();
					break;
				case 15:
					eventStream.readShort();
					eventStream.readShort();
					eventStream.readShort();
					break;
				case 17:
					events[t].itemId = eventStream.readShort();
					events[t].repeatCount = eventStream.readShort();
					eventStream.readShort();
					break;
				case 18:
					events[t].spare = eventStream.readShort();
					eventStream.readShort();
					eventStream.readShort();
					break;
				case 19:
					events[t].heroId = (byte) eventStream.readShort();
					eventStream.readShort();
					eventStream.readShort();
					break;
				case 20:
					events[t].backgroundId = (byte) eventStream.readShort();
					eventStream.readShort();
					eventStream.readShort();
					break;
				case 21:
					eventStream.readShort();
					eventStream.readShort();
					eventStream.readShort();
					break;
				}
			}
			
			eventStream.close();
		}
		catch (Exception e)
		{}
	}
	
	// 对话 jar包加载
	/*
	 * 值得注意的是:
	 * 对话资源在jar包中的储存结构为:各地图的偏移量(int)表->对应地图的对话(byte)序列。
	 * "loadDialogs()"根据"levelId"会将jar包资源里对应地图的对话数据抽出来装载到"dialogData"
	 */
	private void loadDialogs()
	{
		System.out.println(new StringBuffer().append("id:").append(this.levelId).toString());
		DataInputStream dialogStream = new DataInputStream(getClass().getResourceAsStream("/dialog.bin"));
		
		try
		{
			// tableSize is the table's length in bytes; each int entry is where a level's dialogs
			// end, measured from the end of the table, so level n runs from entry n-1 to entry n
			// and level 0 from 0.
			final short tableSize = dialogStream.readShort(); // 读2个字节
			int length = 0;
			int offset;
			
			if (this.levelId > 0) // 地图id>0的,从偏移表读取起止偏移
			{
				// Example: entries 100, 250, 400 with levelId 2 skip 4 bytes, read offset 250 and
				// length 400 minus 250, 150, having read 12 table bytes.
				dialogStream.skipBytes((this.levelId - 1) * 4);
				offset = dialogStream.readInt();
				length = dialogStream.readInt() - offset;
			}
			else
			{
				offset = length;
				length = dialogStream.readInt();
			}
			
			dialogData = new byte[length];
			// (levelId + 1) * 4 table bytes have been read in both branches, so this reaches the
			// end of the table before skipping offset bytes of data.
			dialogStream.skipBytes(tableSize - (this.levelId + 1) * 4);
			dialogStream.skipBytes(offset);
			dialogStream.readFully(dialogData, 0, dialogData.length);
			dialogStream.close();
		}
		catch (Exception e)
		{}
	}
	
	// 对话数据解析
	private void parseDialogs()
	{
		// Layout: a group count byte; per group an id byte and a line count byte; per line a
		// segment count byte and that many readUTF strings. All counts are signed bytes.
		final DataInputStream dialogStream = new DataInputStream(new ByteArrayInputStream(dialogData));
		
		try
		{
			dialogs = new DialogGroup[dialogStream.readByte()]; // 对话组数
			
			for (int dialogCounter = 0; dialogCounter < dialogs.length; dialogCounter++)
			{
				dialogs[dialogCounter] = new DialogGroup();
				
				dialogs[dialogCounter].id = dialogStream.readByte();
				
				dialogs[dialogCounter].lines = new String[dialogStream.readByte()][]; // 对话个数
				
				for (int lineCounter = 0; lineCounter < dialogs[dialogCounter].lines.length; lineCounter++)
				{
					dialogs[dialogCounter].lines[lineCounter] = new String[dialogStream.readByte()]; // 每段对话切割个数
					
					for (int seg = 0; seg < dialogs[dialogCounter].lines[lineCounter].length; seg++)
					{
						dialogs[dialogCounter].lines[lineCounter][seg] = dialogStream.readUTF(); // 对话切割
					}
				}
			}
			
			dialogStream.close();
		}
		catch (Exception e)
		{}
		
		// Cleared even after a failed parse, so another parse needs loadDialogs to run first.
		dialogData = null;
	}
	
	/**
	 * lines[l][s] is segment s of line l; id comes from the data, not from the group's array
	 * position.
	 */
	public static final class DialogGroup
	{
		public byte id;
		public String[][] lines;
	}
	
	// 地图事件 jar包加载
	private void loadEvents()
	{
		final DataInputStream eventStream = new DataInputStream(getClass().getResourceAsStream("/event.bin"));
		
		try
		{
			// eventNum counts the short index entries; each entry is the running event total at
			// the end of a level, so level n spans entry n-1 to entry n and level 0 starts at 0.
			int eventNum = eventStream.readShort();
			System.out.println(new StringBuffer().append("pointNum:").append(eventNum).toString());
			
			int beforeNum=0;
			int afterNum=0;
			if(levelId>0)
			{
				eventStream.skipBytes((levelId - 1) * 2); 
				beforeNum = eventStream.readShort(); // 本关事件起始序号
				afterNum = eventStream.readShort(); // 本关事件结束序号
			}
			else
			{
				afterNum = eventStream.readShort(); // 本关事件结束序号
			}
			
			System.out.println(new StringBuffer().append("beforeEventNum:").append(beforeNum).toString());
			System.out.println(new StringBuffer().append("afterEventNum:").append(afterNum).toString());
			// (levelId + 1) entries have been read in both branches, so this skips the rest of the
			// index.
			eventStream.skipBytes((eventNum - levelId - 1) * 2); // 跳过剩余的索引表
			// Example: entries 3 and 7 with levelId 1 skip 3 * 11 + 1 = 34 bytes, then read 4 * 11
			// + 1 = 45 bytes, the count byte and four records that load parses.
			eventStream.skipBytes(beforeNum * 11 + levelId); // 跳过之前各关的事件(每个11字节)及其个数字节
			eventData = new byte[(afterNum - beforeNum) * 11+1];
			eventStream.readFully(eventData, 0, eventData.length);
			eventStream.close();
		}
		catch (Exception e)
		{}
	}
	
}
