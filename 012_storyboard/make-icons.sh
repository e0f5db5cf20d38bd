#!/bin/sh
# Writes the storyboard designer's blank placeholder icons (16x16, and an 8x8 tile for the
# "no picture" background pattern) into src/main/resources/icons. Needs ImageMagick.
cd "$(dirname "$0")/src/main/resources/icons" || exit 1
for name in import rename img left right zoomin zoomout zoomoriginal zoomfitbest up down makechild page; do
	convert -size 16x16 xc:none -fill '#e8e8e8' -stroke '#808080' -draw 'rectangle 2,2 13,13' -strip "PNG8:$name.png"
done
convert -size 8x8 xc:'#d0d0d0' -strip "PNG8:pattern.png"
