#!/bin/bash
# Builds the app and runs it in MicroEmulator 2.0.4 with the stand-ins of stubs/.
#   ./run.sh              Swing window (needs a display; see README for Xvfb)
#   ./run.sh --headless   org.microemu.app.Headless, no window
# Environment: PORT (HTTP stand-in port, 8089), RMS (memory | file, memory), WWW (stubs/www).
# Records of what the phone sent go to target/run/{http,sms,pim,camera}.log.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8089}
RMS=${RMS:-memory}
WWW=${WWW:-stubs/www}
MAIN=org.microemu.app.Main
[ "$1" = "--headless" ] && MAIN=org.microemu.app.Headless

mvn -q compile
mvn -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime
# target/classes first: stubs' javax.microedition.media.Manager must shadow MicroEmulator's.
CP=target/classes:$(cat target/classpath.txt)
mkdir -p target/run
L=$PWD/target/run

java -Dstubs.http.log=$L/http.log -cp target/classes stubs.http.ProxyServer $PORT $WWW > $L/server.out 2>&1 &
SERVER=$!
trap 'kill $SERVER' EXIT

java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=$PORT \
     -Dstubs.sms.log=$L/sms.log -Dstubs.pim.log=$L/pim.log -Dstubs.camera.log=$L/camera.log \
     -cp "$CP" $MAIN --device stubs/device/device.xml --rms $RMS --appclassloader system \
     --propertiesjad src/main/jad/app.jad com.obrora.app.AppMidlet
