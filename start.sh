#!/usr/bin/env bash
# Starts the app under Robolectric as the launcher would: prints the main screen's tab titles
# and the texts on screen, and writes target/main-screen.png.
set -euo pipefail
cd "$(dirname "$0")"
exec ./test.sh -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
