#!/bin/bash
# Starts one MIDlet in MicroEmulator's window, e.g. ./run.sh RouteDemoMidlet
# Builds if needed, starts the web stand-in, then the emulator with the JAD and the proxy setting.
# LOCATION=lat,lon gives the JSR-179 stand-in a fix (LocationAPIMidlet); HOME_DIR chooses where RMS lives.
set -e
cd "$(dirname "$0")"
midlet=${1:-RouteDemoMidlet}
[ -f target/classpath.txt ] && [ -z "$(find src stubs pom.xml -newer target/classpath.txt -print -quit)" ] ||
  mvn -q package -DskipTests
cp="target/classes:$(cat target/classpath.txt)"
port=${PORT:-8089}
if [ -f target/classes/web/WebStandIn.class ]; then
  java -cp "$cp" web.WebStandIn "$port" & web=$!
  trap 'kill $web 2>/dev/null' EXIT
  sleep 1
fi
if [ -z "$DISPLAY" ]; then
  export DISPLAY=:77
  pgrep -f "Xvfb :77" >/dev/null || { Xvfb :77 -screen 0 1024x768x24 -nolisten tcp & sleep 2; }
fi
java -Dfile.encoding=UTF-8 -Duser.home="${HOME_DIR:-$HOME}" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" \
  ${LOCATION:+-Dlocation.position=$LOCATION} -cp "$cp" org.microemu.app.Main \
  --resizableDevice 240 320 --rms file "com.jalvidor.mobile.citycruiser.app.$midlet" --propertiesjad citycruiser.jad
