#!/usr/bin/env python3
"""Writes the story and item data: /equipment.bin, /dialog.bin and /event.bin.

equipment.bin (GameCanvas.loadEquipment): a short count, then per item id 0..150 a short (the id),
two bytes, the icon byte, six shorts and two bytes. The bonuses come from the words of
GameData.itemDescriptions, each into the field that the camp adds to the matching hero stat:
  物攻 -> 1st short (hero attack)      物防 -> 2nd short (defence)   魔攻/靈力 -> 3rd short (magic)
  暴擊 -> 4th short (crit)             HP  -> 5th short (max HP)     MP -> 6th short (max MP)
  魔防 -> 1st byte (magic defence)     行動 -> 2nd byte (move)
Potions (102..109) keep "HP+n" and "MP+n" in the first two shorts, read as hpRestore, mpRestore.

dialog.bin and event.bin (ScriptLoader): levels 0..22. Level 0 is the new game's story, level n
follows the won battle of stage n - 1, and level 22 ends with the credits.
Run from the project's root: python3 tools/story.py
"""
import os
import re
import struct
import sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import placeholders as ph  # noqa: E402



def java_array(name):
    return ph.java_literal("GameData.java", name)


def strings(name):
    return re.findall(r'"([^"]*)"', java_array(name))


def rows(name):
    return [[int(v) for v in re.findall(r"-?\d+", row)] for row in re.findall(r"\{([^{}]*)\}", java_array(name))]


# --- equipment.bin -----------------------------------------------------------------------------

FIELDS = {"物攻": 0, "物防": 1, "魔攻": 2, "靈力": 2, "暴擊": 3, "HP": 4, "MP": 5, "魔防": 6, "行動": 7}
ICONS = [(11, 0), (23, 1), (32, 2), (41, 3), (50, 4), (59, 5), (65, 6), (71, 7), (80, 8), (88, 9),
         (101, 10), (109, 11), (121, 12), (141, 13), (147, 14), (150, 15)]  # (last id, icon)


def equipment():
    descriptions = strings("itemDescriptions")
    out = struct.pack(">h", 151)
    for item in range(151):
        values = [0] * 8
        text = descriptions[item] if item < 110 else descriptions[item - 38] if item >= 148 else ""
        for word, number in re.findall(r"(物攻|物防|魔攻|靈力|暴擊|魔防|行動|HP|MP)\+?(\d+)", text):
            field = FIELDS[word]
            if 102 <= item <= 109:
                field = 0 if word == "HP" else 1
            values[field] = int(number)
        icon = next(i for last, i in ICONS if item <= last)
        out += struct.pack(">hbbb6h2b", item, 0, 0, icon, *values)
    return out


# --- dialog.bin and event.bin ------------------------------------------------------------------

ANY = (0, 32767)  # trigger range of every event: runs whatever triggerLevel is

# Hero joins: level -> hero id.
JOINS = {1: 2, 2: 3, 4: 4, 6: 5}

# Level 0's gifts: a weapon and an armour for each hero, a skill anyone can use, one only hero 2
# can use, a gem that strengthens the first (twice: the second try shows "already strengthened"),
# and a potion.
GIFTS = [(1, 1), (61, 1), (13, 1), (67, 1), (110, 2), (118, 1), (148, 2), (105, 1)]


def line(speaker, text):
    return [str(speaker), text]


def level(n, titles, links):
    """(dialog groups, events) of level n. A group is (id, lines); an event is (type, a, b, c)."""
    groups, events = [], []
    if n == 0:
        groups.append((0, [
            line(0, "終於到了這個村子。"),
            line(1, "聽說附近出現了粗暴的幻獸，村民們都不敢出門。我們先在這裡整頓一下，"
                    "把裝備、技能和道具都準備好，再去把牠趕走吧。"),
            line(0, "好，這些東西先分給大家。"),
            line(1, "出發吧！")]))
        events += [(20, 1, 0, 0), (0, 0, 0, 0), (6, 1, 0, 0)]
        events += [(17, item, count, 0) for item, count in GIFTS]
        return groups, events
    if n == 22:
        groups.append((0, [line(0, "幻獸終於平息了。"), line(2, "大家辛苦了。")]))
        groups.append((1, [["戰火暫時平息，", "旅程還沒有結束。"], ["感謝遊玩。"]]))
        events += [(0, 0, 0, 0), (16, 1, 0, 0), (21, 0, 0, 0), (11, 0, 0, 0)]
        return groups, events
    talk = [line(0, "第%d戰勝利了。" % n), line(1, "下一站：%s。" % titles[n])]
    if n in JOINS:
        talk.append(line(JOINS[n], "我也一起去吧。"))
    for speaker in links[n]:
        talk.append(line(speaker, "你們就是新來的旅人吧。"))
    groups.append((0, talk))
    events.append((20, n + 1, 0, 0))
    if n == 11:  # half way: a page of text and a pause before the talk
        groups.append((1, [["旅程過半。"]]))
        events += [(16, 1, 0, 0), (21, 0, 0, 0)]
    events.append((0, 0, 0, 0))
    if n in JOINS:
        events.append((19, JOINS[n], 0, 0))
    return groups, events


def utf(text):
    data = text.encode("utf-8")
    return struct.pack(">H", len(data)) + data


def scripts():
    titles = [row[1] for row in re.findall(r'\{\s*"([^"]*)",\s*"([^"]*)"\s*\}', java_array("chapterTitles"))]
    links = rows("stageDialogFaces")
    blocks, counts, records = [], [], b""
    total = 0
    for n in range(23):
        groups, events = level(n, titles, links)
        block = struct.pack(">b", len(groups))
        for key, lines in groups:
            block += struct.pack(">bb", key, len(lines))
            for segments in lines:
                block += struct.pack(">b", len(segments)) + b"".join(utf(s) for s in segments)
        blocks.append(block)
        total += len(events)
        counts.append(total)
        records += struct.pack(">b", len(events))
        for kind, a, b, c in events:
            records += struct.pack(">bhhhhh", kind, ANY[0], ANY[1], a, b, c)
    ends, offset = [], 0
    for block in blocks:
        offset += len(block)
        ends.append(offset)
    dialog = struct.pack(">h", 4 * len(ends)) + struct.pack(">%di" % len(ends), *ends) + b"".join(blocks)
    event = struct.pack(">h", len(counts)) + struct.pack(">%dh" % len(counts), *counts) + records
    return dialog, event


def main():
    ph.write("/equipment.bin", equipment())
    dialog, event = scripts()
    ph.write("/dialog.bin", dialog)
    ph.write("/event.bin", event)


if __name__ == "__main__":
    main()
