#!/usr/bin/env python3
"""Writes the game's blank placeholder resources into src/main/resources.

Art is one plain colour per image, each sized to what the code draws from it; packs are
length-prefixed PNGs (4-byte big-endian length, then the PNG) at the byte offsets the code reads;
sprites are SPRX files (layout in Sprite's constructor); sounds are silent MIDI files.
Run from the project's root: python3 tools/placeholders.py
"""
import os
import re
import struct
import sys
import zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")


def png(width, height, colour=None):
    """A 1-bit palette PNG of one colour, small enough for the tight gaps in the packs. Unless
    given, the colour follows the size, so that images of different sizes can be told apart."""
    if colour is None:
        colour = (60 + width * 37 % 160, 60 + height * 53 % 160, 60 + (width + height) * 71 % 160)
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)
    rows = (b"\0" + b"\0" * ((width + 7) // 8)) * height
    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 1, 3, 0, 0, 0))
            + chunk(b"PLTE", bytes(colour))
            + chunk(b"IDAT", zlib.compress(rows, 9))
            + chunk(b"IEND", b""))


def pack(entries):
    """entries: {offset: (width, height)}. Each image lies at its offset, gaps are zero bytes."""
    out = bytearray()
    for offset in sorted(entries):
        if len(out) > offset:
            sys.exit("pack entry at %d overlaps the one before it (%d bytes)" % (offset, len(out)))
        out += b"\0" * (offset - len(out))
        data = png(*entries[offset])
        out += struct.pack(">I", len(data)) + data
    return bytes(out)


def sprite(width, height, sequences=1, frames=1):
    """One region (the whole image) standing on the 24-px tile whose top left corner is the
    sprite's offset (as Unit draws it), centred across it; every sequence shows that part for
    the given number of frames."""
    ints = [1, 0, 0, width, height, 1, 1, 0, 0, (24 - width) // 2, 24 - height, 0, sequences]
    for _ in range(sequences):
        ints += [frames, 0] + [0] * frames
    return b"SPRX" + b"\0" + struct.pack(">%di" % len(ints), *ints)


SILENT_MIDI = (b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96)
               + b"MTrk" + struct.pack(">I", 4) + b"\x00\xff\x2f\x00")


def write(path, data):
    full = os.path.join(ROOT, path.lstrip("/"))
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, "wb") as f:
        f.write(data)


def java_literal(java_file, name):
    """The brace-balanced literal assigned to `name` in src/main/java/<java_file>, with its \\u
    escapes written as the characters they stand for."""
    text = open(os.path.join(ROOT, "..", "java", java_file), encoding="utf-8").read()
    start = text.index("{", re.search(r"\b%s\s*=" % name, text).end())
    depth, end = 0, start
    for end in range(start, len(text)):
        depth += {"{": 1, "}": -1}.get(text[end], 0)
        if depth == 0:
            break
    return re.sub(r"\\u([0-9a-fA-F]{4})", lambda m: chr(int(m.group(1), 16)), text[start:end + 1])


def offsets_of(java_file, table):
    """The numbers of the short[] literal named `table` in src/main/java/<java_file>."""
    return [int(v) for v in re.findall(r"-?\d+", java_literal(java_file, table))]


# (width, height) per image, from what the code draws of it.
TITLE_PACK = {  # /22.h, read by TitleScreen.prepareTitleImages into canvas.images[2, 3, 4, 0, 1]
    0: (119, 42),      # images[2]: two 21-px button rows, right half from columns 43..118
    660: (64, 31),     # images[3]: cursor pair, left at 0..31 and right at 32..63
    1246: (120, 16),   # images[4]: "press a key"
    1557: (240, 320),  # images[0]: title background
    26529: (76, 112),  # images[1]: eight 14-px menu labels
}

UI_SIZES = {  # /normalUI/n.h index -> (width, height); others use UI_DEFAULT
    0: (12, 8),       # "Lv" label left of the camp's top-bar level number
    1: (61, 195),     # stat and slot labels: fifteen 13-px rows, row offsets 0..182 in 61x13 clips
    2: (48, 66),      # hero names: six 11-px rows by typeId / hero index, clips up to 48 wide
    3: (5, 6),        # 'x' before an item count, 5x6 clip
    4: (240, 320),    # camp screens' full background
    5: (19, 14),      # end piece of a selected 14-px menu row
    6: (10, 7),       # bobbing list / menu cursor
    7: (21, 24),      # message box side piece, drawRegion 0,0,21,24 mirrored
    8: (19, 14),      # end piece of a plain row / bar, drawRegion 0,0,19,14 mirrored
    9: (10, 8),       # icon before the camp's title strip
    10: (18, 10),     # up / down arrows: two 9-px frames in a 9x10 clip
    11: (20, 5),      # list scroll arrows: two 10-px frames in a 10x5 clip
    12: (66, 8),      # digits 1..9,0 plus a padding cell: 11 six-px cells (drawPaddedNumber)
    13: (60, 8),      # loss digits, 10 six-px cells (drawNumber)
    14: (60, 8),      # gain digits, 10 six-px cells (drawNumber)
    15: (196, 14),    # item tabs: 98-px bar, then seven 14-px highlighted tabs (subTab 0..6)
    16: (60, 8),      # item count digits, 10 six-px cells (drawNumber)
    17: (234, 13),    # 13-px icons: equipment kinds (weaponKinds 0..5, iconIndex), skill groups
                      # 12..14, the "x2" mark at cell 17
    18: (23, 44),     # key hints: four 11-px rows, rows 2 and 3 shown in 23x11 clips
    19: (29, 84),     # item tab titles: seven 12-px rows by subTab
    20: (12, 10),     # right arrow, 12x10 clip
    21: (20, 11),     # soft-key icons: two 10-px frames in a 10x11 clip
    22: (47, 78),     # class names: six 13-px rows by classId / Spell.requirements 0..5
    23: (25, 52),     # four 13-px rows by visibility 0..3
    24: (11, 10),     # left arrow, 11x10 clip
    25: (4, 6),       # "/" between two numbers, 4x6 clip
    26: (24, 24),     # panel tile, fillTiled steps of 24
    27: (39, 13),     # element icons: three 13-px cells for Unit.element / Hero.element 1..3
    28: (59, 242),    # chapter titles: 22 eleven-px rows by progress / slotStatus, 59x11 clip
    29: (76, 47),     # save card picture: plain at 0, selected at 38, 38x47 clip
    30: (54, 11),     # empty save slot text
    31: (15, 8),      # "Lv" label, 15x8 clip
    32: (72, 40),     # save card edges: four 18-px columns, left / right, plain / selected
    33: (90, 28),     # save card numbers: six 15-px frames, slot n or n + 3 when selected
    34: (60, 8),      # level digits, 10 six-px cells (drawRightNumber)
    35: (9, 11),      # play time icon, 9x11 clip
    36: (30, 16),     # HP and MP labels, two 8-px rows in 30x8 clips
    37: (31, 42),     # experience gauge fill, shown from column 0 in a clip 1 px left of it
    38: (32, 42),     # experience gauge frame, 32x42 clip
    44: (48, 154),    # enemy names: fourteen 11-px rows by nameIndex (enemy types 0..13)
    46: (49, 117),    # words: nine 13-px rows (attack, defence, none, ...), 49x13 clips
    47: (5, 7),       # equipped mark, 5x7 clip
    49: (65, 13),     # "saving": columns 0..38, the blink halves 0..25 and 39..64
}
UI_DEFAULT = (8, 8)
STRING_SIZES = {  # /strImg/s.h index -> (width, height): 12-px name rows, 47x12 clips
    0: (47, 12 * 60),  # weapon names, ids 0..59
    1: (47, 12 * 12),  # ids 60..71
    2: (47, 12 * 17),  # ids 72..88
    3: (47, 12 * 13),  # ids 89..101
    4: (47, 12 * 8),   # ids 102..109
    5: (47, 12 * 41),  # skills 110..147 (Spell 0..37), then statuses 148..150
}
STRING_DEFAULT = (47, 12 * 60)

CAMP_PACK = {  # /18.h, read by StoryScreen into canvas.images[4, 3, 2, 1, 0]
    0: (47, 165),      # images[4]: speaker names, fifteen 11-px rows (ids 0..14), 47x11 clips
    1262: (48, 121),   # images[3]: menu labels, eleven 11-px rows (main 0..5, system 6..10)
    2100: (26, 23),    # images[2]: dialog pointer, drawRegion 0,0,26,23
    2296: (19, 13),    # images[1]: name tab end, drawRegion 0,0,19,13
    2472: (240, 44),   # images[0]: top band, and bottom band from 276 (anchor BOTTOM|LEFT)
}
FACE_SIZE = (104, 142)  # /dialogFace/N.h: drawRegion 70x94 at portraitCropOrigins (x <= 34,
                        # y <= 35), and 40x134 at portraitStripX (x <= 48) and 8
FACES = 15              # ids 0..14: fixed faces 0..6, stageDialogFaces speakers 7..14
BG_SIZE = (240, 232)    # /dialogBg/N.h: drawn at 0,44, up to the bottom band at 276
CHAPTERS = 22           # chapter 1..22, one per GameData.chapterTitles row

EFFECTS = {  # /eventSpx/e.h offset -> sprite file using that image
    0: "supplyMp", 360: "superSkill", 774: "phyAttack", 1323: "levelUp", 1680: "hpToMp",
    2040: "health", 2224: "fireAttack", 2736: "death", 2868: "bomb", 5200: "beCure",
}
EFFECT_SIZE = (32, 32)
EFFECT_SEQUENCES = 2  # Unit.render shows health in sequence 0 or 1
ROLE_SIZE = (24, 32)
ROLE_SEQUENCES = 32


def start():
    write("/logo.png", png(120, 60))
    write("/loading.png", png(56, 16))
    write("/spot.png", png(3, 3))
    write("/22.h", pack(TITLE_PACK))
    ui = offsets_of("GameData.java", "uiImageOffsets")
    write("/normalUI/n.h", pack({o: UI_SIZES.get(i, UI_DEFAULT) for i, o in enumerate(ui)}))
    strings = offsets_of("GameData.java", "stringImageOffsets")
    write("/strImg/s.h", pack({o: STRING_SIZES.get(i, STRING_DEFAULT) for i, o in enumerate(strings)}))
    write("/eventSpx/e.h", pack({o: EFFECT_SIZE for o in EFFECTS}))
    for name in EFFECTS.values():
        write("/eventSpx/%s.sprite" % name, sprite(*EFFECT_SIZE, sequences=EFFECT_SEQUENCES, frames=8))
    for i in range(6):
        write("/roleSpx/%d.h" % i, pack({0: ROLE_SIZE}))
        write("/roleSpx/%d.sprite" % i, sprite(*ROLE_SIZE, sequences=ROLE_SEQUENCES, frames=4))
    for i in range(12):
        write("/sound/%d.mid" % i, SILENT_MIDI)


def camp():
    write("/18.h", pack(CAMP_PACK))
    for i in range(FACES):
        write("/dialogFace/%d.h" % i, pack({0: FACE_SIZE}))
    for i in range(1, CHAPTERS + 1):
        write("/dialogBg/%d.h" % i, pack({0: BG_SIZE}))


if __name__ == "__main__":
    start()
    camp()
