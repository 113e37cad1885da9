#!/usr/bin/env bash
# Starts the app: MainActivity under Robolectric through the launcher (src/test/.../launcher),
# reading actions from standard input (README). Builds first when nothing is built yet.
set -euo pipefail
cd "$(dirname "$0")/.."
if [ ! -d app/target/test-classes/io ]; then
  mvn -B -q install -DskipTests -Dkotlin.compiler.daemon=false < /dev/null >&2
fi
# The app's class path names the two AAR modules and their parent, which only an install puts in
# the local repository (the test command does not): they are installed when it cannot be built
# without them.
classpath() { mvn -B -q -pl app dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt < /dev/null; }
classpath > /dev/null 2>&1 || { mvn -B -q -pl .,build/aar-main,build/aar-test install < /dev/null >&2 && classpath >&2; }
exec java -Drobolectric.usePreinstrumentedJars=false -Xmx3g --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "app/target/test-classes:app/target/classes:$(cat app/target/classpath.txt)" \
  io.github.taltador.calisthenicsmemory.launcher.Launcher
