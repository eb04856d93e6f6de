#!/usr/bin/env python3
"""Grow build-files.txt: start from every file of src/main/java (less the files that stay out,
.ci/out-patterns.txt), compile, drop each file that has an error, repeat until the build compiles.
Prints files added and files that were in the list before but dropped now (a regression to fix);
target/grow-removed.tsv has the first error of each file left out.
Usage: python3 .ci/grow.py [repo_dir] [--online]"""
import re, subprocess, sys, os
repo = os.path.abspath(next((a for a in sys.argv[1:] if not a.startswith('--')), '.'))
online = '--online' in sys.argv
os.chdir(repo)
pats = [re.compile(l.strip()) for l in open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'out-patterns.txt')) if l.strip()]
allf = sorted(os.path.relpath(os.path.join(d, f), 'src/main/java')
              for d, _, fs in os.walk('src/main/java') for f in fs if f.endswith(('.kt', '.java')))
cand = set(f for f in allf if not any(p.search(f) for p in pats))
before = set(l.strip() for l in open('build-files.txt') if l.strip()) if os.path.exists('build-files.txt') else set()
cur = set(cand); removed = {}
it = 0
src = re.escape(os.path.join(repo, 'target/build-src/'))
while True:
    it += 1
    open('build-files.txt', 'w').write(''.join(f + '\n' for f in sorted(cur)))
    subprocess.run(['rm', '-rf', 'target/classes', 'target/kotlin-ic'])  # no stale classes
    cmd = ['mvn', '-B', '-q', 'compile'] + ([] if online else ['-o'])
    r = subprocess.run(cmd, capture_output=True, text=True)
    out = r.stdout + r.stderr
    open('target/grow-last.log', 'w').write(out)
    if r.returncode == 0:
        print('OK after', it, 'iterations;', len(cur), 'files'); break
    bad = {}
    for m in re.finditer(src + r'(\S+?\.(?:kt|java))[:]\s*(?:\((\d+), \d+\)|\[(\d+),\d+\])?\s*(.*)', out):
        bad.setdefault(m.group(1), (m.group(2) or m.group(3) or '?') + ': ' + m.group(4)[:300])
    bad = {k: v for k, v in bad.items() if k in cur}
    if not bad:
        print('FAILED with errors outside the listed files (stubs/ or generated?); see target/grow-last.log')
        print(out[-4000:]); sys.exit(1)
    removed.update(bad); cur -= set(bad)
    print('iter', it, 'dropped', len(bad), 'left', len(cur), flush=True)
open('target/grow-removed.tsv', 'w').write(''.join(f'{k}\t{v}\n' for k, v in sorted(removed.items())))
print('added:', len(cur - before))
for f in sorted(cur - before): print('  +', f)
lost = sorted(before - cur)
if lost:
    print('DROPPED (were in the list before; fix them):')
    for f in lost: print('  -', f, '|', removed.get(f, 'not a candidate'))
print('first error per dropped file: target/grow-removed.tsv')
