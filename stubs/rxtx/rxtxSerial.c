/*
 * Placeholder for the rxtxSerial native library: it is not a serial driver.
 * SerialLibraryLoader only checks that a library named rxtxSerial loads; the gnu.io
 * classes come from nrjavaserial, which loads its own natives.
 */
void rxtxSerialPlaceholder(void) {}
