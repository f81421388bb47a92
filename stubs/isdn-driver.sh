#!/bin/sh
# Stands in for the ISDN driver program (the CAPI process) that the program starts as
# "<command> <javaPort> <driverPort>": runs standin.isdn.IsdnDriver with the settings of
# stubs/isdn-driver.properties. ISDN_DRIVER_CLASSPATH and ISDN_DRIVER_SETTINGS, when set, replace
# the class path (default: target/classes of this checkout) and the settings file.
dir=$(cd "$(dirname "$0")" && pwd)
exec java -cp "${ISDN_DRIVER_CLASSPATH:-$dir/../target/classes}" standin.isdn.IsdnDriver \
	"${ISDN_DRIVER_SETTINGS:-$dir/isdn-driver.properties}" "$@" </dev/null >/dev/null 2>&1
