#!/usr/bin/env python3
# Writes the tiny effect packages (a zip holding one `params` JSON) and 1x1 PNG icons that the
# stub server serves under stubs/data/res/effect/, and the bundled fallbacks in src/main/assets/.
# Run from the project root: python3 stubs/make_effect_packages.py
import json, os, struct, zipfile, zlib

PACKS = {  # id: params
    10026: {"type": "pi2", "detail_type": 5, "level": 80}, 10027: {"type": "pi2", "detail_type": 5, "level": 70},
    500001: {"detail_type": 15, "level": 70}, 500002: {"detail_type": 15, "level": 60},
    81001: {"detail_type": 3, "level": 50}, 81002: {"detail_type": 18, "level": 40},
    60006: {"detail_type": 6, "level": 60}, 60007: {"detail_type": 7, "level": 60},
}
BUNDLED = [10026, 60006, 81001, 500001]

def png(rgb):
    row = b"\0" + bytes(rgb)
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 1, 1, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row)) + chunk(b"IEND", b""))

def pack(path, params):
    with zipfile.ZipFile(path, "w") as z:
        info = zipfile.ZipInfo("params", (2020, 1, 1, 0, 0, 0))
        z.writestr(info, json.dumps(params, sort_keys=True))

out = "stubs/data/res/effect"
os.makedirs(out + "/icons", exist_ok=True)
for pid, params in PACKS.items():
    pack(f"{out}/{pid}.zip", params)
    open(f"{out}/icons/{pid}.png", "wb").write(png((pid % 256, 128, 64)))
    open(f"{out}/icons/{pid}_sel.png", "wb").write(png((255, pid % 256, 0)))
for pid in BUNDLED:
    pack(f"src/main/assets/{pid}.zip", PACKS[pid])
