#!/usr/bin/env python3
"""Writes the game's blank placeholder resources into src/main/resources.

Art is one plain colour per image, each sized to what the code draws from it; packs are
length-prefixed PNGs (4-byte big-endian length, then the PNG) at the byte offsets the code reads;
sprites are SPRX files (layout in Sprite's constructor); sounds are silent MIDI files.
Run from the project's root: python3 tools/placeholders.py
"""
import os
import struct
import sys
import zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")


def png(width, height, colour=(40, 40, 64)):
    """A 1-bit palette PNG of one colour, small enough for the tight gaps in the packs."""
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
    """One region (the whole image) drawn with its bottom centre on the sprite's offset; every
    sequence shows that part for the given number of frames."""
    ints = [1, 0, 0, width, height, 1, 1, 0, 0, -width // 2, -height, 0, sequences]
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


def offsets_of(java_file, table):
    """The short[] literal named `table` in src/main/java/<java_file>."""
    import re
    text = open(os.path.join(ROOT, "..", "java", java_file), encoding="utf-8").read()
    body = re.search(table + r"\s*=\s*new short\[\]\s*\{([^}]*)\}", text).group(1)
    return [int(v) for v in re.findall(r"-?\d+", body)]


# (width, height) per image, from what the code draws of it.
TITLE_PACK = {  # /22.h, read by GameScreen2.showInfoList into gameConfig.images[2, 3, 4, 0, 1]
    0: (119, 42),      # images[2]: two 21-px button rows, right half from columns 43..118
    660: (64, 31),     # images[3]: cursor pair, left at 0..31 and right at 32..63
    1246: (120, 16),   # images[4]: "press a key"
    1557: (240, 320),  # images[0]: title background
    26529: (76, 112),  # images[1]: eight 14-px menu labels
}

UI_SIZES = {}  # /normalUI/n.h index -> (width, height); others use UI_DEFAULT
UI_DEFAULT = (48, 48)
STRING_SIZES = {}  # /strImg/s.h index -> (width, height)
STRING_DEFAULT = (47, 12 * 60)

EFFECTS = {  # /eventSpx/e.h offset -> sprite file using that image
    0: "supplyMp", 360: "superSkill", 774: "phyAttack", 1323: "levelUp", 1680: "hpToMp",
    2040: "health", 2224: "fireAttack", 2736: "death", 2868: "bomb", 5200: "beCure",
}
EFFECT_SIZE = (32, 32)
ROLE_SIZE = (24, 32)
ROLE_SEQUENCES = 32


def start():
    write("/logo.png", png(120, 60))
    write("/loading.png", png(56, 16))
    write("/spot.png", png(3, 3))
    write("/22.h", pack(TITLE_PACK))
    ui = offsets_of("GameData.java", "dropRateTable")
    write("/normalUI/n.h", pack({o: UI_SIZES.get(i, UI_DEFAULT) for i, o in enumerate(ui)}))
    strings = offsets_of("GameData.java", "fleeRateTable")
    write("/strImg/s.h", pack({o: STRING_SIZES.get(i, STRING_DEFAULT) for i, o in enumerate(strings)}))
    write("/eventSpx/e.h", pack({o: EFFECT_SIZE for o in EFFECTS}))
    for name in EFFECTS.values():
        write("/eventSpx/%s.sprite" % name, sprite(*EFFECT_SIZE, sequences=1, frames=8))
    for i in range(6):
        write("/roleSpx/%d.h" % i, pack({0: ROLE_SIZE}))
        write("/roleSpx/%d.sprite" % i, sprite(*ROLE_SIZE, sequences=ROLE_SEQUENCES, frames=4))
    for i in range(12):
        write("/sound/%d.mid" % i, SILENT_MIDI)


if __name__ == "__main__":
    start()
