/*
 * Stand-in for a serial port's line-status register, preloaded (LD_PRELOAD) when the logger
 * stand-in is reached through a pseudo-terminal. A pty does not answer the TIOCSERGETLSR ioctl,
 * and the serial library then never reports arriving data; this answers it with "no status".
 */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <stdarg.h>
#include <sys/ioctl.h>
#include <linux/serial.h>

int ioctl(int fd, unsigned long request, ...)
{
	static int (*real_ioctl)(int, unsigned long, ...);
	va_list ap;
	va_start(ap, request);
	void *arg = va_arg(ap, void *);
	va_end(ap);
	if (!real_ioctl)
		real_ioctl = (int (*)(int, unsigned long, ...)) dlsym(RTLD_NEXT, "ioctl");
	int result = real_ioctl(fd, request, arg);
	if (result != 0 && request == TIOCSERGETLSR) {
		if (arg)
			*(unsigned int *) arg = 0;
		return 0;
	}
	return result;
}
