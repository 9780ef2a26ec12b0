#!/usr/bin/env bash
# Starts the game as a player does: builds the MIDlet, starts the score server stand-in
# (stubs/server) on this machine and opens the game in MicroEmulator's window, its HTTP sent
# through the stand-in. Without a display, run it as `xvfb-run -a ./play.sh`.
set -e
cd "$(dirname "$0")"
port=${SCORE_PORT:-8765}
mvn -q -DskipTests package
java stubs/server/ScoreServer.java "$port" &
server=$!
trap 'kill $server' EXIT
mvn -q exec:exec -Dscore.port="$port"
