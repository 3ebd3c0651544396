#!/usr/bin/env bash
# Starts the plug-in in the Equinox runtime that `mvn package` assembles (target/runtime/plugins + the bundle).
# usage: ./run.sh [-application <id>] [application arguments...]   e.g. ./run.sh -generate Demo
#        ./run.sh -test                        runs the platform tests (the test fragment) instead,
#                                              on a new workspace and system folder under TARGET
# env:   TARGET=<build folder> (default target, as mvn -DbuildDir=...)
#        WS=<workspace folder> (default target/workspace)
#        SYSTEM_DIR=<system folder: Beans/, CPUs/, Config/, packages> (default: the plug-in's own default)
# Without a display it runs under Xvfb: PEApi and PEApplication create an SWT Display when they load.
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
if [ -z "${DISPLAY:-}" ] && command -v xvfb-run >/dev/null; then
  exec xvfb-run -a -s "-screen 0 1024x768x24" "$0" "$@"
fi
TARGET=${TARGET:-$HERE/target}
RT=$TARGET/runtime
WS=${WS:-$TARGET/workspace}
APP=com.freescale.lorridor.core.PExApplication
jars=("$RT"/plugins/*.jar "$TARGET"/com.freescale.lorridor.core-1.0.0.jar)
props=()
if [ "${1:-}" = "-test" ]; then
  # the platform tests run on a new workspace and a new system folder: example/system with
  # src/test/resources/system laid over it
  shift
  APP=com.freescale.lorridor.core.tests
  jars+=("$TARGET"/com.freescale.lorridor.core-1.0.0-tests.jar)
  WS=$TARGET/test-workspace SYSTEM_DIR=$TARGET/test-system
  rm -rf "$WS" "$SYSTEM_DIR" "$TARGET/test-appdata"
  cp -r "$HERE/example/system" "$SYSTEM_DIR"
  if [ -d "$HERE/src/test/resources/system" ]; then cp -r "$HERE/src/test/resources/system/." "$SYSTEM_DIR"; fi
  props+=("-Dcom.lorridor.applicationDataDirectory=$TARGET/test-appdata")
fi
# a fresh configuration area: a cached extension registry would hide a bundle added since (the test fragment)
rm -rf "$RT/configuration" && mkdir -p "$RT/configuration"

bundles=()
for jar in "${jars[@]}"; do
  case "$(basename "$jar")" in
    org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue ;;   # framework and launcher: not bundles to install
    org.apache.felix.scr-*) start="@2:start" ;;                        # DS: content types, preferences, e4 services
    org.eclipse.core.runtime-*) start="@start" ;;
    *) start="" ;;                                                     # lazy bundles start on first class load
  esac
  bundles+=("reference:file:$jar$start")
done
cat > "$RT/configuration/config.ini" <<INI
osgi.bundles=$(IFS=,; echo "${bundles[*]}")
osgi.bundles.defaultStartLevel=4
INI

[ -n "${SYSTEM_DIR:-}" ] && props+=("-Dcom.lorridor.systemDirectory=$SYSTEM_DIR")
# -install/-clean: jars are rebuilt in place, so the registry must read them again on every start.
# The launcher runs the application, shuts the framework down and exits with the application's code.
exec java -Dosgi.framework="file:$(ls "$RT"/plugins/org.eclipse.osgi-*.jar)" "${props[@]}" ${JAVA_OPTS:-} \
  -jar "$(ls "$RT"/plugins/org.eclipse.equinox.launcher-*.jar)" \
  -install "$RT" -configuration "$RT/configuration" -data "$WS" -clean -consoleLog -nosplash \
  $(printf '%s\n' "$@" | grep -qx -- -application || echo "-application $APP") "$@"
