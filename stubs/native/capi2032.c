/*
 * Stands in for the CAPI 2.0 library (capi2032) that IsdnCommsDeviceHandler loads with
 * System.loadLibrary("capi2032") when it does not use the Remote Comms Server. The handler only
 * checks that the library loads and calls nothing in it: the ISDN driver program does the work
 * (stubs/isdn-driver.sh). Build: gcc -shared -fPIC -o <dir>/libcapi2032.so stubs/native/capi2032.c,
 * found through -Djava.library.path=<dir>.
 */
const char capi2032_standin[] = "capi2032 stand-in";
