#!/usr/bin/env python3
"""Writes the battle's resources into src/main/resources: the stage maps /map/N.tmx.ff, the
enemies' /monster.bin and the blank art the battle draws.

Map format (read by BattleMap.loadMap), all bytes unsigned:
  width, height;
  width*height ground tile indexes, row by row (below MapTile.tileCount of the stage);
  width*height blocked flags, row by row (1 = blocked);
  object count, then x, y, type per MapTile object (type below MapTile.layouts[stage].length);
  enemy count, then x, y, monster record, facing (0 left, 1 right) per enemy;
  six hero start tiles, x, y each.
Run from the project's root: python3 tools/battle.py
"""
import os
import struct
import sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import placeholders as ph  # noqa: E402

WIDTH, HEIGHT = 14, 16
STARTS = [(3, 12), (5, 12), (2, 13), (4, 13), (6, 13), (3, 14)]
ENEMY_SLOTS = [(5, 4), (8, 3), (3, 2), (10, 5), (7, 1), (11, 2), (6, 6)]
OBJECT_ANCHORS = [(1, 5), (11, 9), (8, 10), (12, 14)]


def java_table(java_file, name):
    """The nested array literal assigned to `name` in src/main/java/<java_file>, as lists."""
    return eval(ph.java_literal(java_file, name).replace("{", "[").replace("}", "]"))


STAGE_TILESETS = java_table("GameData.java", "stageTilesets")
TILESET_TILE_COUNTS = java_table("GameData.java", "tilesetTileCounts")
TILE_IMAGE_OFFSETS = java_table("GameData.java", "tileImageOffsets")
STAGE_ENEMY_FACES = java_table("GameData.java", "stageEnemyFaces")
STAGE_ROLES = java_table("GameData.java", "stageRoles")
LAYOUTS = java_table("MapTile.java", "layouts")


def monsters():
    """One 32-byte record per enemy kind of each stage (layout in Unit.loadStats); returns the
    file and the record numbers of each stage."""
    records, per_stage = [], []
    for stage, tiers in enumerate(STAGE_ENEMY_FACES):
        models = STAGE_ROLES[stage] or [2]
        ids = []
        for k, tier in enumerate(tiers):
            ids.append(len(records))
            records.append(struct.pack(
                ">hbbbbhhhhhhhbbbbbbhbhb", len(records), tier, tier, models[k % len(models)],
                1 + stage, 0, 40 + 30 * stage, 20 + 5 * stage, 8 + 3 * stage, 3 + 2 * stage,
                6 + 3 * stage, 3 + 2 * stage, 5, 4, 0, 1 + tier % 3, 0, 0, 40 + 15 * stage, 0, 0, 0))
        per_stage.append(ids)
    return struct.pack(">h", len(records)) + b"".join(records), per_stage


def stage_map(stage, kinds):
    enemies = [(x, y, kinds[i % len(kinds)], 0) for i, (x, y) in enumerate(ENEMY_SLOTS[:2 + stage // 3])]
    used = set(STARTS) | {(e[0], e[1]) for e in enemies}
    blocked = [[0] * WIDTH for _ in range(HEIGHT)]
    objects = []
    fire = STAGE_TILESETS[stage] == 3
    for n, (x, y) in enumerate(OBJECT_ANCHORS):
        kind = n % len(LAYOUTS[stage])
        if fire and kind == 1:  # the animated 24 x 48 strip
            cells = [(x, y), (x, y + 1)]
        else:  # MapTile draws the block upward from (x, y): its last row lands on y
            rows = LAYOUTS[stage][kind][::-1]
            cells = [(x + dx, y - dy) for dy, row in enumerate(rows) for dx, v in enumerate(row) if v >= 0]
        if all(0 <= cx < WIDTH and 0 <= cy < HEIGHT and (cx, cy) not in used for cx, cy in cells):
            objects.append((x, y, kind))
            for cx, cy in cells:
                blocked[cy][cx] = 1
    reach, todo = {STARTS[0]}, [STARTS[0]]
    while todo:
        x, y = todo.pop()
        for nx, ny in ((x + 1, y), (x - 1, y), (x, y + 1), (x, y - 1)):
            if 0 <= nx < WIDTH and 0 <= ny < HEIGHT and not blocked[ny][nx] and (nx, ny) not in reach:
                reach.add((nx, ny))
                todo.append((nx, ny))
    assert used <= reach, "stage %d: a unit can't be reached" % stage
    ground = 0
    out = bytearray([WIDTH, HEIGHT])
    out += bytes([ground] * WIDTH * HEIGHT)
    out += bytes(v for row in blocked for v in row)
    out += bytes([len(objects)]) + bytes(v for o in objects for v in o)
    out += bytes([len(enemies)]) + bytes(v for e in enemies for v in e)
    out += bytes(v for s in STARTS for v in s)
    return bytes(out)


def main():
    data, per_stage = monsters()
    ph.write("/monster.bin", data)
    for stage in range(len(STAGE_TILESETS)):
        ph.write("/map/%d.tmx.ff" % stage, stage_map(stage, per_stage[stage]))
    for d, offsets in enumerate(TILE_IMAGE_OFFSETS):  # tiles and object cells, 24 x 24
        ph.write("/mapImg/z/%d.h" % d, ph.pack({o: (24, 24) for o in offsets[:TILESET_TILE_COUNTS[d]]}))
    ph.write("/fire.png", ph.png(96, 48))  # four 24-px steps of a 24 x 48 strip (MapTile)
    for tier in range(14):
        ph.write("/enemyFace/%d.h" % tier, ph.pack({0: (70, 94)}))
    for kind in range(6, 25):
        ph.write("/roleSpx/%d.h" % kind, ph.pack({0: ph.ROLE_SIZE}))
    for shared in (6, 7, 8, 9, 11, 13, 18, 24):
        ph.write("/roleSpx/%d.sprite" % shared, ph.sprite(*ph.ROLE_SIZE, sequences=ph.ROLE_SEQUENCES, frames=4))
    for name in ("attNum", "medicHp", "medicMp"):  # digit strips 0..9 for drawBouncingNumber
        ph.write("/%s.png" % name, ph.png(100, 12))
    ph.write("/missImg.png", ph.png(32, 12))
    ph.write("/mapImg/ui.h", ph.pack({0: (48, 44)}))  # command menu: four 11-px labels


if __name__ == "__main__":
    main()
