#!/usr/bin/env bash
# Unzips each AAR in $1: its classes.jar and libs/*.jar into the class folder $2, its res, R.txt and
# manifest into $3/<aar name>/ for aapt.
set -euo pipefail
aars=$1 classes=$2 res=$3
mkdir -p "$classes"
rm -rf "$res" && mkdir -p "$res"
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  tmp=$(mktemp -d)
  unzip -q -o "$aar" -d "$tmp"
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 'module-info.class'
  done
  mkdir -p "$res/$name"
  for f in res R.txt AndroidManifest.xml; do
    [ -e "$tmp/$f" ] && cp -r "$tmp/$f" "$res/$name/"
  done
  rm -rf "$tmp"
done
