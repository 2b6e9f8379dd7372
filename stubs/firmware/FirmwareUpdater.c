/*
 * STAND-IN, NOT THE MAKER'S FLASHING CODE. The native side of util.FirmwareUpdaterJNI
 * (libFirmwateUpdater.so): it reads an Intel HEX file and sends it row by row to the logger over a
 * serial port, with plain POSIX I/O.
 *
 * DataLogger.updateFirmware passes the hex file path as comPort and the digits of the logger's
 * port name as moduleAddress. The port number becomes a device path through the pattern in the
 * Java system property logview.firmwarePort, else the environment variable LOGVIEW_FIRMWARE_PORT,
 * else /dev/ttyS%d (e.g. a pty that socat bridges to the logger stand-in).
 *
 * Protocol, one line each way: "\r" -> "*"; "UF" -> "Update Firmware(Y/N)?"; "Y" ->
 * "Waiting for update..."; then each hex row -> "K", and the end-of-file row -> "qK", the new
 * "Software version: x.y" and "*".
 */
#include <jni.h>
#include <fcntl.h>
#include <poll.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <termios.h>
#include <unistd.h>

typedef struct {
	char *hexPath;
	int baudRate;
	char device[4096];
	char **rows;
	int count;
	int fd;
} Updater;

/* Reads one trimmed non-empty line ('*' counts as a line) within ms; returns its length or -1. */
static int readLine(int fd, char *buf, int size, int ms)
{
	int n = 0;
	struct pollfd p = {fd, POLLIN, 0};
	while (poll(&p, 1, ms) > 0) {
		char c;
		if (read(fd, &c, 1) != 1)
			return -1;
		if (c == '\r' || c == '\n' || c == '*') {
			if (c == '*' && n == 0)
				buf[n++] = c;
			if (n > 0) {
				buf[n] = 0;
				return n;
			}
		} else if (n < size - 1) {
			buf[n++] = c;
		}
	}
	return -1;
}

/* Sends text + CR and waits for a line that starts with want. */
static int command(int fd, const char *text, const char *want)
{
	char line[256];
	if (write(fd, text, strlen(text)) < 0 || write(fd, "\r", 1) != 1)
		return 0;
	while (readLine(fd, line, sizeof line, 5000) >= 0)
		if (strncmp(line, want, strlen(want)) == 0)
			return 1;
	return 0;
}

JNIEXPORT jlong JNICALL Java_com_valtabex_logview_util_FirmwareUpdaterJNI_createUpdaterObject(
	JNIEnv *env, jobject self, jstring comPort, jint baudRate, jint moduleAddress)
{
	Updater *u = calloc(1, sizeof(Updater));
	const char *path = (*env)->GetStringUTFChars(env, comPort, NULL);
	u->hexPath = strdup(path);
	(*env)->ReleaseStringUTFChars(env, comPort, path);
	u->baudRate = baudRate;
	u->fd = -1;
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring key = (*env)->NewStringUTF(env, "logview.firmwarePort");
	jstring value = (*env)->CallStaticObjectMethod(env, system, get, key);
	const char *pattern = value ? (*env)->GetStringUTFChars(env, value, NULL) : getenv("LOGVIEW_FIRMWARE_PORT");
	snprintf(u->device, sizeof u->device, pattern ? pattern : "/dev/ttyS%d", moduleAddress);
	if (value)
		(*env)->ReleaseStringUTFChars(env, value, pattern);
	return (jlong) (intptr_t) u;
}

/* Reads the rows (lines starting with ':') of the hex file; 1 when there are any. */
JNIEXPORT jint JNICALL Java_com_valtabex_logview_util_FirmwareUpdaterJNI_initializeUpdater(
	JNIEnv *env, jobject self, jlong pointer)
{
	Updater *u = (Updater *) (intptr_t) pointer;
	char line[1024];
	FILE *f = u ? fopen(u->hexPath, "r") : NULL;
	if (!f)
		return 0;
	while (fgets(line, sizeof line, f)) {
		line[strcspn(line, "\r\n")] = 0;
		if (line[0] != ':')
			continue;
		u->rows = realloc(u->rows, (u->count + 1) * sizeof(char *));
		u->rows[u->count++] = strdup(line);
	}
	fclose(f);
	return u->count > 0 ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_com_valtabex_logview_util_FirmwareUpdaterJNI_getRows(
	JNIEnv *env, jobject self, jlong pointer)
{
	return pointer ? ((Updater *) (intptr_t) pointer)->count : 0;
}

/* Opens the port, wakes the logger and puts it into update mode. */
JNIEXPORT jboolean JNICALL Java_com_valtabex_logview_util_FirmwareUpdaterJNI_startUpdate(
	JNIEnv *env, jobject self, jlong pointer)
{
	Updater *u = (Updater *) (intptr_t) pointer;
	struct termios t;
	int awake = 0;
	if (!u || (u->fd = open(u->device, O_RDWR | O_NOCTTY)) < 0)
		return JNI_FALSE;
	if (tcgetattr(u->fd, &t) == 0) {
		cfmakeraw(&t);
		cfsetspeed(&t, u->baudRate == 115200 ? B115200 : B9600);
		tcsetattr(u->fd, TCSANOW, &t);
	}
	for (int i = 0; i < 4 && !awake; i++)
		awake = command(u->fd, "", "*");
	return awake && command(u->fd, "UF", "Update Firmware") && command(u->fd, "Y", "Waiting for update");
}

/* Sends one row; the logger acknowledges it with K, and the last one with qK. */
JNIEXPORT jboolean JNICALL Java_com_valtabex_logview_util_FirmwareUpdaterJNI_sendRow(
	JNIEnv *env, jobject self, jlong pointer, jint row)
{
	Updater *u = (Updater *) (intptr_t) pointer;
	char line[256];
	if (!u || u->fd < 0 || row < 0 || row >= u->count)
		return JNI_FALSE;
	if (write(u->fd, u->rows[row], strlen(u->rows[row])) < 0 || write(u->fd, "\r", 1) != 1
			|| readLine(u->fd, line, sizeof line, 5000) < 0)
		return JNI_FALSE;
	if (strcmp(line, "qK") == 0) {
		/* the logger restarts with the new firmware: its version line, then the prompt */
		while (readLine(u->fd, line, sizeof line, 5000) >= 0 && strcmp(line, "*") != 0)
			;
		return JNI_TRUE;
	}
	return strcmp(line, "K") == 0;
}

JNIEXPORT void JNICALL Java_com_valtabex_logview_util_FirmwareUpdaterJNI_destroyCppObject(
	JNIEnv *env, jobject self, jlong pointer)
{
	Updater *u = (Updater *) (intptr_t) pointer;
	if (!u)
		return;
	if (u->fd >= 0)
		close(u->fd);
	for (int i = 0; i < u->count; i++)
		free(u->rows[i]);
	free(u->rows);
	free(u->hexPath);
	free(u);
}
