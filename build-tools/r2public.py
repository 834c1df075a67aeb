#!/usr/bin/env python3
"""Write res/values/public.xml from the hand-written R.java, so that aapt gives each resource the id
R.java names. Only resources that res/ defines are pinned (R.java names some that no job uses).
Usage: r2public.py <R.java> <res dir>"""
import os, re, sys
src, res = open(sys.argv[1]).read(), sys.argv[2]
defined = set()
for d in os.listdir(res):
    for f in os.listdir(os.path.join(res, d)):
        if d.startswith('values'):
            if f != 'public.xml':
                defined |= set(re.findall(r'<(\w+) name="(\w+)"', open(os.path.join(res, d, f)).read()))
        else:
            defined.add((d.split('-')[0], f.split('.')[0]))
out, rtype = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- generated from R.java by build-tools/r2public.py -->', '<resources>'], None
for line in src.splitlines():
    m = re.search(r'class\s+(\w+)', line)
    if m:
        rtype = m.group(1)
    m = re.search(r'static\s+(?:final\s+)?int\s+(\w+)\s*=\s*(0[xX][0-9a-fA-F]+|\d+)\s*;', line)
    if m and (rtype, m.group(1)) in defined:
        out.append(f'    <public type="{rtype}" name="{m.group(1)}" id="0x{int(m.group(2), 0):08x}" />')
out.append('</resources>')
open(os.path.join(res, 'values', 'public.xml'), 'w').write('\n'.join(out) + '\n')
