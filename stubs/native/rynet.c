/*
 * Stand-in for the ryNet engine's native library librynet.so (the maker's code, not available here), built
 * with gcc during the Maven build and loaded through java.library.path. It exports the external functions
 * of dev.ralnorix.rynet.core.Native and does plain work from its inputs: it checks a profile's outbounds,
 * reads the geo lists a config references, takes the tun descriptor or opens the proxy port as inbound and
 * counts the bytes that come in (it forwards nothing, so downlink stays 0), writes the counters file, and
 * pings by a timed TCP connect to each server. It does not speak any proxy protocol. Its last section stands
 * in for hev-socks5-tunnel behind TProxyService: the built library is copied to that library's name too.
 * Shared helpers come first, then one section per Java class whose native functions live here.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <arpa/inet.h>
#include <ctype.h>
#include <errno.h>
#include <fcntl.h>
#include <locale.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/syscall.h>
#include <time.h>
#include <unistd.h>

static JavaVM *vm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER; /* the instances */
static pthread_cond_t ended = PTHREAD_COND_INITIALIZER;
static FILE *logfile;
static int english;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
    vm = jvm;
    // The log is a line-buffered stream on the process's stderr.
    logfile = fdopen(dup(2), "w");
    if (logfile) setvbuf(logfile, NULL, _IOLBF, 0);
    return JNI_VERSION_1_6;
}

static void note(const char *format, ...) {
    if (!logfile) return;
    va_list args;
    va_start(args, format);
    flockfile(logfile);
    fputs("rynet: ", logfile);
    vfprintf(logfile, format, args);
    fputc('\n', logfile);
    funlockfile(logfile);
    va_end(args);
}

/* The system's text for an error, in English after setEnglish(true). */
static const char *errtext(int err) {
    static locale_t c;
    if (!english) return strerror(err);
    if (!c) c = newlocale(LC_ALL_MASK, "C", (locale_t) 0);
    return strerror_l(err, c);
}

/* Throws IllegalStateException with the message, unless an exception is pending already. */
static void fail(JNIEnv *env, const char *format, ...) {
    char message[512];
    va_list args;
    va_start(args, format);
    vsnprintf(message, sizeof message, format, args);
    va_end(args);
    if (!(*env)->ExceptionCheck(env))
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), message);
}

/* ---- A small JSON scanner: values are pointers into the text. ---- */

static const char *ws(const char *p) {
    while (p && (*p == ' ' || *p == '\t' || *p == '\n' || *p == '\r')) p++;
    return p;
}

/* The end of the value at p, or NULL when it is malformed. */
static const char *skip(const char *p) {
    p = ws(p);
    if (!p || !*p) return NULL;
    if (*p == '"') {
        for (p++; *p && *p != '"'; p++)
            if (*p == '\\' && !*++p) return NULL;
        return *p ? p + 1 : NULL;
    }
    if (*p == '{' || *p == '[') {
        char close = *p == '{' ? '}' : ']';
        p = ws(p + 1);
        if (*p == close) return p + 1;
        for (;;) {
            if (close == '}' && (*p != '"' || !(p = skip(p)) || *(p = ws(p)) != ':')) return NULL;
            if (close == '}') p++;
            if (!(p = skip(p))) return NULL;
            p = ws(p);
            if (*p == close) return p + 1;
            if (*p != ',') return NULL;
            p = ws(p + 1);
        }
    }
    const char *start = p;
    while (*p && !strchr(",:]} \t\r\n\"{[", *p)) p++;
    return p > start ? p : NULL;
}

/* Decodes the string at p into out (modified UTF-8, as JNI takes it); 0 when p is no string. */
static int str(const char *p, char *out, size_t size) {
    size_t n = 0;
    p = ws(p);
    if (!p || *p != '"') return 0;
    for (p++; *p && *p != '"'; p++) {
        unsigned c = (unsigned char) *p;
        if (c == '\\') {
            c = (unsigned char) *++p;
            if (c == 'u') {
                char hex[5] = {0};
                strncpy(hex, p + 1, 4);
                c = (unsigned) strtoul(hex, NULL, 16);
                p += strlen(hex);
            } else {
                c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
            }
            char bytes[3];
            int len = c && c < 0x80 ? 1 : c < 0x800 ? 2 : 3;
            if (len == 1) bytes[0] = (char) c;
            if (len == 2) bytes[0] = (char) (0xC0 | c >> 6), bytes[1] = (char) (0x80 | (c & 0x3F));
            if (len == 3)
                bytes[0] = (char) (0xE0 | c >> 12), bytes[1] = (char) (0x80 | (c >> 6 & 0x3F)),
                bytes[2] = (char) (0x80 | (c & 0x3F));
            for (int i = 0; i < len; i++)
                if (n + 1 < size) out[n++] = bytes[i];
        } else if (n + 1 < size) {
            out[n++] = (char) c;
        }
    }
    out[n] = 0;
    return *p == '"';
}

/* The value of member key of the object at p, or NULL. */
static const char *member(const char *p, const char *key) {
    char name[64];
    p = ws(p);
    if (!p || *p != '{') return NULL;
    for (p = ws(p + 1); *p == '"'; p = ws(p + 1)) {
        int match = str(p, name, sizeof name) && !strcmp(name, key);
        if (!(p = skip(p)) || *(p = ws(p)) != ':') return NULL;
        if (match) return ws(p + 1);
        if (!(p = skip(p + 1)) || *(p = ws(p)) != ',') return NULL;
    }
    return NULL;
}

/* Element i of the array at p, or NULL. */
static const char *item(const char *p, int i) {
    p = ws(p);
    if (!p || *p != '[' || *(p = ws(p + 1)) == ']') return NULL;
    for (; i > 0; i--)
        if (!(p = skip(p)) || *(p = ws(p)) != ',') return NULL; else p = ws(p + 1);
    return p;
}

static long num(const char *p) {
    p = ws(p);
    return p && (*p == '-' || (*p >= '0' && *p <= '9')) ? strtol(p, NULL, 10) : 0;
}

/* Profile i of a config that is one profile object or an array of them, or NULL. */
static const char *profile(const char *config, int i) {
    const char *p = ws(config);
    if (p && *p == '{') return i == 0 ? p : NULL;
    return item(p, i);
}

/* The profile whose remarks are name, or NULL. */
static const char *find(const char *config, const char *name) {
    char remarks[256];
    const char *p;
    for (int i = 0; (p = profile(config, i)); i++)
        if (str(member(p, "remarks"), remarks, sizeof remarks) && !strcmp(remarks, name)) return p;
    return NULL;
}

/* ---- Growing output text, with JSON string quoting. ---- */

struct text { char *s; size_t len, cap; };

static void add(struct text *t, const char *format, ...) {
    va_list args;
    va_start(args, format);
    int n = vsnprintf(NULL, 0, format, args);
    va_end(args);
    if (t->len + n + 1 > t->cap) t->s = realloc(t->s, t->cap = (t->len + n + 1) * 2);
    va_start(args, format);
    vsnprintf(t->s + t->len, n + 1, format, args);
    va_end(args);
    t->len += n;
}

static void quote(struct text *t, const char *s) {
    add(t, "\"");
    for (; *s; s++) {
        if (*s == '"' || *s == '\\') add(t, "\\%c", *s);
        else if ((unsigned char) *s < 0x20) add(t, "\\u%04x", *s);
        else add(t, "%c", *s);
    }
    add(t, "\"");
}

/* ---- ryNet: dev.ralnorix.rynet.core.Native ---- */

struct server { char tag[64], protocol[32], address[256]; int port; };

static int oneof(const char *words, const char *word) {
    char padded[40];
    snprintf(padded, sizeof padded, " %s ", word);
    return *word && strstr(words, padded);
}

/*
 * Why the profile can't run here, or NULL when it can; server is its first outbound with a server
 * (port 0 when it has none). Outbounds without a server are freedom, blackhole, dns and loopback.
 */
static const char *check(const char *p, struct server *server, char *reason, size_t size) {
    const char *outbounds = member(p, "outbounds"), *o;
    server->port = 0;
    if (!item(outbounds, 0)) return "no outbounds";
    for (int i = 0; (o = item(outbounds, i)); i++) {
        struct server s = {"", "", "", 0};
        str(member(o, "tag"), s.tag, sizeof s.tag);
        str(member(o, "protocol"), s.protocol, sizeof s.protocol);
        if (oneof(" freedom blackhole dns loopback ", s.protocol)) continue;
        const char *settings = member(o, "settings"), *at = NULL;
        if (!strcmp(s.protocol, "vmess") || !strcmp(s.protocol, "vless")) {
            at = item(member(settings, "vnext"), 0);
        } else if (oneof(" trojan shadowsocks socks http ", s.protocol)) {
            at = item(member(settings, "servers"), 0);
        } else {
            snprintf(reason, size, "outbound '%s': protocol %s is not supported", s.tag, s.protocol);
            return reason;
        }
        s.port = (int) num(member(at, "port"));
        if (!str(member(at, "address"), s.address, sizeof s.address) || !*s.address || s.port <= 0 || s.port > 65535) {
            snprintf(reason, size, "outbound '%s' has no server address", s.tag);
            return reason;
        }
        if (!server->port) *server = s;
    }
    return NULL;
}

/* [{"remarks": ..., "supported": true or false, "reason": "" or why not}] for each profile of the config. */
JNIEXPORT jstring JNICALL Java_dev_ralnorix_rynet_core_Native_describe(JNIEnv *env, jobject self, jstring text) {
    const char *config = (*env)->GetStringUTFChars(env, text, NULL);
    struct text out = {0};
    const char *p;
    add(&out, "[");
    for (int i = 0; (p = profile(config, i)); i++) {
        char remarks[256] = "", reason[256];
        struct server server;
        str(member(p, "remarks"), remarks, sizeof remarks);
        const char *why = *p == '{' ? check(p, &server, reason, sizeof reason) : "not a profile";
        add(&out, i ? ",{\"remarks\":" : "{\"remarks\":");
        quote(&out, remarks);
        add(&out, ",\"supported\":%s,\"reason\":", why ? "false" : "true");
        quote(&out, why ? why : "");
        add(&out, "}");
    }
    add(&out, "]");
    jstring result = NULL;
    if (!skip(config)) fail(env, "the config is not JSON");
    else result = (*env)->NewStringUTF(env, out.s);
    (*env)->ReleaseStringUTFChars(env, text, config);
    free(out.s);
    return result;
}

JNIEXPORT void JNICALL Java_dev_ralnorix_rynet_core_Native_setEnglish(JNIEnv *env, jobject self, jboolean en) {
    english = en;
}

/* Counts the DER certificates (one SEQUENCE filling the whole array each); the engine keeps that count. */
JNIEXPORT jint JNICALL Java_dev_ralnorix_rynet_core_Native_setRoots(JNIEnv *env, jobject self, jobjectArray certs) {
    jsize total = (*env)->GetArrayLength(env, certs);
    jint count = 0;
    for (jsize i = 0; i < total; i++) {
        jbyteArray cert = (*env)->GetObjectArrayElement(env, certs, i);
        jsize len = cert ? (*env)->GetArrayLength(env, cert) : 0;
        unsigned char head[6] = {0};
        if (len >= 2) (*env)->GetByteArrayRegion(env, cert, 0, len < 6 ? len : 6, (jbyte *) head);
        // The length is one byte below 0x80, else 0x80 + the number (1 to 4) of length bytes that follow.
        long body = head[1], header = 2;
        if (body & 0x80) {
            int n = (int) (body & 0x7F);
            body = n >= 1 && n <= 4 ? 0 : -1;
            for (int k = 0; k < n && body >= 0; k++) body = body << 8 | head[2 + k];
            header += n;
        }
        if (len >= 2 && head[0] == 0x30 && body >= 0 && header + body == len) count++;
        if (cert) (*env)->DeleteLocalRef(env, cert);
    }
    note("%d of %d roots taken", count, total);
    return count;
}

/* ---- Running instances ---- */

#define CLIENTS 8

struct core {
    struct core *next;
    jlong handle;
    jobject service;          /* global reference, for onCoreExit */
    int tun, listener, wake[2], stats, mtu;
    long long up;             /* the stand-in sends nothing back, so the downlink total stays 0 */
    pid_t tid;
    int refs, done, stopping, reported;
    char why[200];
};

static struct core *cores;
static jlong lastHandle;

static void put64(int fd, off_t at, long long value) {
    unsigned char b[8];
    for (int i = 0; i < 8; i++) b[i] = (unsigned char) (value >> 8 * i);
    if (fd >= 0 && pwrite(fd, b, 8, at) != 8) note("counters not written: %s", errtext(errno));
}

/* Calls service.onCoreExit(tid, why); a service without that method is not called. */
static void exited(JNIEnv *env, struct core *c) {
    jclass type = (*env)->GetObjectClass(env, c->service);
    jmethodID method = (*env)->GetMethodID(env, type, "onCoreExit", "(ILjava/lang/String;)V");
    if (!method) (*env)->ExceptionClear(env);
    else (*env)->CallVoidMethod(env, c->service, method, (jint) c->tid, (*env)->NewStringUTF(env, c->why));
}

/* Drops one of the two references (the table's and the thread's); the last one frees the instance. */
static void release(JNIEnv *env, struct core *c) {
    pthread_mutex_lock(&lock);
    int last = --c->refs == 0;
    pthread_mutex_unlock(&lock);
    if (!last) return;
    if (c->tun >= 0) close(c->tun);
    if (c->listener >= 0) close(c->listener);
    if (c->stats >= 0) close(c->stats);
    close(c->wake[0]);
    close(c->wake[1]);
    (*env)->DeleteGlobalRef(env, c->service);
    free(c);
}

/*
 * The core thread: reads what comes in on the tun and on proxy connections and counts it as uplink.
 * A byte on the wake pipe is 's' (stop) or 'n' (network changed: the proxy connections are dropped).
 * It ends on stop, or by itself when the tun closes or fails; then onCoreExit reports the reason once.
 */
static void *run(void *arg) {
    struct core *c = arg;
    int clients[CLIENTS], count = 0;
    char *buffer = malloc(c->mtu);
    c->tid = (pid_t) syscall(SYS_gettid);
    while (!c->why[0]) {
        struct pollfd fds[3 + CLIENTS] = {{c->wake[0], POLLIN, 0}, {c->tun, POLLIN, 0}, {c->listener, POLLIN, 0}};
        for (int i = 0; i < count; i++) fds[3 + i] = (struct pollfd) {clients[i], POLLIN, 0};
        if (poll(fds, 3 + count, -1) < 0) {
            if (errno != EINTR) snprintf(c->why, sizeof c->why, "poll: %s", errtext(errno));
            continue;
        }
        char command;
        if (fds[0].revents && read(c->wake[0], &command, 1) == 1) {
            if (command == 's') snprintf(c->why, sizeof c->why, "stopped");
            while (command == 'n' && count) close(clients[--count]);
            continue;
        }
        if (fds[1].revents) {
            ssize_t n = read(c->tun, buffer, c->mtu);
            if (n > 0) c->up += n;
            else if (n == 0 || (errno != EINTR && errno != EAGAIN))
                snprintf(c->why, sizeof c->why, "tun: %s", n ? errtext(errno) : "closed");
        }
        if (fds[2].revents) {
            int client = accept(c->listener, NULL, NULL);
            if (client >= 0 && count < CLIENTS) clients[count++] = client;
            else if (client >= 0) close(client);
        }
        for (int i = count - 1; i >= 0; i--) {
            if (!fds[3 + i].revents) continue;
            ssize_t n = read(clients[i], buffer, c->mtu);
            if (n > 0) c->up += n;
            else close(clients[i]), clients[i] = clients[--count];
        }
        put64(c->stats, 24, c->up);
    }
    while (count) close(clients[--count]);
    free(buffer);
    note("instance %lld ended: %s", (long long) c->handle, c->why);
    pthread_mutex_lock(&lock);
    c->done = 1;
    c->reported = !c->stopping;
    pthread_cond_broadcast(&ended);
    pthread_mutex_unlock(&lock);
    JNIEnv *env;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    if (c->reported) exited(env, c);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env);
    release(env, c);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

/* Checks that the list of every geosite:/geoip: tag the config names is in geoDir, and counts its entries. */
static int geo(JNIEnv *env, const char *config, const char *dir) {
    for (const char *p = config; (p = strchr(p, '"')); ) {
        const char *q = p + 1 + (p[1] == '!');
        int site = !strncmp(q, "geosite:", 8), ip = !strncmp(q, "geoip:", 6);
        const char *tag = q + (site ? 8 : 6), *end = tag;
        while (*end && (isalnum((unsigned char) *end) || strchr("!@._-", *end))) end++;
        if ((site || ip) && end > tag && *end == '"' && !(ip && end - tag == 7 && !strncasecmp(tag, "private", 7))) {
            char path[1024], line[512];
            int n = snprintf(path, sizeof path, "%s/%s-", dir, site ? "geosite" : "geoip");
            for (const char *t = tag; t < end && n < (int) sizeof path - 6; t++) path[n++] = (char) tolower(*t);
            strcpy(path + n, ".list");
            FILE *list = fopen(path, "r");
            if (!list) {
                fail(env, "%.*s: no list %s", (int) (end - q), q, path);
                return 0;
            }
            int entries = 0;
            while (fgets(line, sizeof line, list)) entries += line[0] != '\n';
            fclose(list);
            note("%.*s: %d entries", (int) (end - q), q, entries);
        }
        p = end > tag && *end == '"' ? end + 1 : p + 1;
    }
    return 1;
}

/* The proxy inbound when there is no tun: a listening TCP socket, or -1 with an exception thrown. */
static int listen_on(JNIEnv *env, const char *host, int port) {
    struct sockaddr_in address = {.sin_family = AF_INET, .sin_port = htons((uint16_t) port)};
    int fd = socket(AF_INET, SOCK_STREAM | SOCK_CLOEXEC, 0), on = 1;
    setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &on, sizeof on);
    if (inet_pton(AF_INET, host, &address.sin_addr) != 1) errno = EINVAL;
    else if (fd >= 0 && bind(fd, (struct sockaddr *) &address, sizeof address) == 0 && listen(fd, 16) == 0) return fd;
    fail(env, "proxy port %s:%d: %s", host, port, errtext(errno));
    if (fd >= 0) close(fd);
    return -1;
}

/*
 * Starts the named profile of the config over tunFd (which it then owns), or, with tunFd -1, with a proxy
 * port from options as inbound; options.statsPath names the counters file. hosts is not used. Returns a
 * new handle, or throws IllegalStateException with the reason and leaves tunFd to the caller.
 */
JNIEXPORT jlong JNICALL Java_dev_ralnorix_rynet_core_Native_start(JNIEnv *env, jobject self, jobject service,
        jint tunFd, jstring configText, jstring profileName, jstring hosts, jint mtu, jstring geoDir,
        jstring optionsText) {
    const char *config = (*env)->GetStringUTFChars(env, configText, NULL);
    const char *name = (*env)->GetStringUTFChars(env, profileName, NULL);
    const char *dir = (*env)->GetStringUTFChars(env, geoDir, NULL);
    const char *options = (*env)->GetStringUTFChars(env, optionsText, NULL);
    const char *p = find(config, name), *why;
    char reason[256], path[1024] = "", listen[64] = "127.0.0.1";
    struct server server;
    int port = (int) num(member(options, "proxyPort")), listener = -1, stats = -1, wake[2] = {-1, -1}, rc;
    struct core *c = NULL;
    str(member(options, "statsPath"), path, sizeof path);
    str(member(options, "proxyListen"), listen, sizeof listen);
    if (!p) fail(env, "no profile '%s' in the config", name);
    else if ((why = check(p, &server, reason, sizeof reason))) fail(env, "%s", why);
    else if (!geo(env, config, dir)) ;
    else if (tunFd < 0 && port <= 0) fail(env, "neither a tun nor a proxy port");
    else if (tunFd < 0 && (listener = listen_on(env, listen, port)) < 0) ;
    else if (*path && ((stats = open(path, O_RDWR | O_CREAT | O_CLOEXEC, 0600)) < 0 || ftruncate(stats, 4096) < 0))
        fail(env, "counters %s: %s", path, errtext(errno));
    else if (pipe2(wake, O_CLOEXEC) < 0) fail(env, "core: %s", errtext(errno));
    else c = calloc(1, sizeof *c);
    if (c) {
        pthread_mutex_lock(&lock);
        c->handle = ++lastHandle;
        pthread_mutex_unlock(&lock);
        // A new generation per instance, with its totals from 0; the file is written in place.
        put64(stats, 8, c->handle);
        put64(stats, 24, 0);
        put64(stats, 32, 0);
        c->service = (*env)->NewGlobalRef(env, service);
        c->tun = tunFd, c->listener = listener, c->stats = stats, c->wake[0] = wake[0], c->wake[1] = wake[1];
        c->mtu = mtu < 576 ? 576 : mtu > 65535 ? 65535 : mtu;
        c->refs = 2;
        note("instance %lld: profile '%s', server %s:%d, over %s", (long long) c->handle, name, server.address,
             server.port, tunFd >= 0 ? "the tun" : listen);
        pthread_t thread;
        pthread_attr_t attr;
        pthread_attr_init(&attr);
        pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
        pthread_mutex_lock(&lock);
        if (!(rc = pthread_create(&thread, &attr, run, c))) c->next = cores, cores = c;
        pthread_mutex_unlock(&lock);
        pthread_attr_destroy(&attr);
        if (rc) {
            fail(env, "core thread: %s", errtext(rc));
            (*env)->DeleteGlobalRef(env, c->service);
            free(c);
            c = NULL;
        }
    }
    if (!c) {
        if (listener >= 0) close(listener);
        if (stats >= 0) close(stats);
        if (wake[0] >= 0) close(wake[0]), close(wake[1]);
    }
    (*env)->ReleaseStringUTFChars(env, configText, config);
    (*env)->ReleaseStringUTFChars(env, profileName, name);
    (*env)->ReleaseStringUTFChars(env, geoDir, dir);
    (*env)->ReleaseStringUTFChars(env, optionsText, options);
    return c ? c->handle : 0;
}

/* Takes the instance out of the table, or returns NULL when the handle names none. */
static struct core *take(jlong handle) {
    struct core **at = &cores, *c;
    while ((c = *at) && c->handle != handle) at = &c->next;
    if (c) *at = c->next;
    return c;
}

/* Ends the instance and reports onCoreExit(tid, "stopped") on this thread; an unknown handle does nothing. */
JNIEXPORT void JNICALL Java_dev_ralnorix_rynet_core_Native_stop(JNIEnv *env, jobject self, jlong handle) {
    pthread_mutex_lock(&lock);
    struct core *c = take(handle);
    if (c) {
        c->stopping = 1;
        if (write(c->wake[1], "s", 1) != 1) note("stop not delivered: %s", errtext(errno));
        while (!c->done) pthread_cond_wait(&ended, &lock);
    }
    pthread_mutex_unlock(&lock);
    if (!c) return;
    // An instance that ended by itself has reported its exit already.
    if (!c->reported) exited(env, c);
    release(env, c);
}

/* The instance drops its proxy connections, made over the old network, and logs the new DNS servers. */
JNIEXPORT void JNICALL Java_dev_ralnorix_rynet_core_Native_networkChanged(JNIEnv *env, jobject self, jlong handle,
        jstring dns) {
    const char *servers = (*env)->GetStringUTFChars(env, dns, NULL);
    pthread_mutex_lock(&lock);
    struct core *c = cores;
    while (c && c->handle != handle) c = c->next;
    if (c && write(c->wake[1], "n", 1) != 1) c = NULL;
    pthread_mutex_unlock(&lock);
    if (c) note("instance %lld: network changed, DNS %s", (long long) handle, servers);
    else fail(env, "no running instance %lld", (long long) handle);
    (*env)->ReleaseStringUTFChars(env, dns, servers);
}

/* A timed TCP connect to the server: the delay in ms, rounded up, or -1 with error set. */
static int dial(JNIEnv *env, jobject service, const struct server *s, int timeout, char *error, size_t size) {
    struct addrinfo hints = {.ai_socktype = SOCK_STREAM}, *found;
    char port[8];
    snprintf(port, sizeof port, "%d", s->port);
    int rc = getaddrinfo(s->address, port, &hints, &found);
    if (rc) return snprintf(error, size, "%.200s: %s", s->address, gai_strerror(rc)), -1;
    int fd = socket(found->ai_family, SOCK_STREAM | SOCK_NONBLOCK | SOCK_CLOEXEC, 0), ms = -1;
    jmethodID protect = NULL;
    if (service) {
        protect = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, service), "protect", "(I)Z");
        if (!protect) (*env)->ExceptionClear(env);
    }
    struct timespec t0, t1;
    struct pollfd pfd = {fd, POLLOUT, 0};
    int err = 0;
    socklen_t len = sizeof err;
    if (fd < 0) {
        snprintf(error, size, "socket: %s", errtext(errno));
    } else if (protect && !(*env)->CallBooleanMethod(env, service, protect, fd)) {
        snprintf(error, size, "protect failed");
    } else if (clock_gettime(CLOCK_MONOTONIC, &t0), connect(fd, found->ai_addr, found->ai_addrlen) < 0
               && errno != EINPROGRESS) {
        snprintf(error, size, "connect: %s", errtext(errno));
    } else if ((rc = poll(&pfd, 1, timeout)) == 0) {
        snprintf(error, size, "timeout after %d ms", timeout);
    } else if (rc < 0 || getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len) < 0 || err) {
        snprintf(error, size, "connect: %s", errtext(err ? err : errno));
    } else {
        clock_gettime(CLOCK_MONOTONIC, &t1);
        ms = (int) (((t1.tv_sec - t0.tv_sec) * 1000000000LL + t1.tv_nsec - t0.tv_nsec + 999999) / 1000000);
    }
    if (fd >= 0) close(fd);
    freeaddrinfo(found);
    return ms;
}

/*
 * One result per named profile (remarks is a JSON array of names): a timed TCP connect to the profile's
 * server, protected through service.protect(int), into the returned object {"name": ms or "error"}. sink (the
 * app passes none), mode, parallel, pingUrl and tune are not used: the stand-in can't reach a URL through a
 * server, and it pings one profile after another.
 */
JNIEXPORT jstring JNICALL Java_dev_ralnorix_rynet_core_Native_ping(JNIEnv *env, jobject self, jobject service,
        jstring configText, jstring remarksText, jint mode, jint parallel, jint timeoutMs, jobject sink,
        jstring pingUrl, jstring tune) {
    const char *config = (*env)->GetStringUTFChars(env, configText, NULL);
    const char *remarks = (*env)->GetStringUTFChars(env, remarksText, NULL), *entry;
    struct text out = {0};
    add(&out, "{");
    for (int i = 0; (entry = item(remarks, i)); i++) {
        char name[256] = "", error[256] = "", reason[256];
        struct server server;
        const char *p = str(entry, name, sizeof name) ? find(config, name) : NULL, *why;
        int ms = -1;
        if (!p) snprintf(error, sizeof error, "no profile '%s' in the config", name);
        else if ((why = check(p, &server, reason, sizeof reason))) snprintf(error, sizeof error, "%s", why);
        else if (!server.port) snprintf(error, sizeof error, "no server in the profile");
        else ms = dial(env, service, &server, timeoutMs, error, sizeof error);
        if ((*env)->ExceptionCheck(env)) break;
        add(&out, i ? "," : "");
        quote(&out, name);
        if (ms >= 0) add(&out, ":%d", ms);
        else add(&out, ":"), quote(&out, error);
    }
    add(&out, "}");
    jstring answer = (*env)->ExceptionCheck(env) ? NULL : (*env)->NewStringUTF(env, out.s);
    (*env)->ReleaseStringUTFChars(env, configText, config);
    (*env)->ReleaseStringUTFChars(env, remarksText, remarks);
    free(out.s);
    return answer;
}

/*
 * ---- hev-socks5-tunnel: com.belvetec.ang.service.TProxyService ----
 * The build copies this library to libhev-socks5-tunnel.so, the name TProxyService loads. One tunnel at a time: it
 * reads the config file (the socks5 port and address it would carry the traffic to, the tunnel's mtu),
 * keeps the tun descriptor (which stays the caller's), and counts the packets and bytes read from it as
 * sent. It speaks no SOCKS, so nothing comes back. It ends on stop, or by itself when the tun closes.
 */

static struct {
    int started, ended, tun, mtu, wake[2];
    long long packets, bytes;
    pthread_t thread;
} hev = {.tun = -1, .wake = {-1, -1}};

static void *tunnel(void *arg) {
    char *buffer = malloc(hev.mtu), why[200] = "";
    while (!*why) {
        struct pollfd fds[2] = {{hev.wake[0], POLLIN, 0}, {hev.tun, POLLIN, 0}};
        if (poll(fds, 2, -1) < 0) {
            if (errno != EINTR) snprintf(why, sizeof why, "poll: %s", errtext(errno));
        } else if (fds[0].revents) {
            snprintf(why, sizeof why, "stopped");
        } else if (fds[1].revents) {
            ssize_t n = read(hev.tun, buffer, hev.mtu);
            pthread_mutex_lock(&lock);
            if (n > 0) hev.packets++, hev.bytes += n;
            pthread_mutex_unlock(&lock);
            if (n == 0 || (n < 0 && errno != EINTR && errno != EAGAIN))
                snprintf(why, sizeof why, "tun: %s", n ? errtext(errno) : "closed");
        }
    }
    free(buffer);
    note("hev: tunnel ended: %s", why);
    pthread_mutex_lock(&lock);
    hev.ended = 1;
    pthread_mutex_unlock(&lock);
    return NULL;
}

/* The value of "key:" in the section "section:" of the YAML config, unquoted, or "" when it has none. */
static void yaml(const char *config, const char *section, const char *key, char *out, size_t size) {
    char want[64];
    const char *p = strstr(config, section), *end;
    *out = 0;
    if (!p || (p > config && p[-1] != '\n')) return;
    snprintf(want, sizeof want, "\n  %s:", key);
    for (p = strchr(p, '\n'); p && p[1] == ' '; p = strchr(p + 1, '\n')) {
        if (strncmp(p, want, strlen(want))) continue;
        p = ws(p + strlen(want));
        end = p + strcspn(p, "\n");
        if (end > p && (*p == '\'' || *p == '"') && end[-1] == *p) p++, end--;
        snprintf(out, size, "%.*s", (int) (end - p), p);
        return;
    }
}

static void hev_stop(void) {
    if (!hev.started) return;
    if (write(hev.wake[1], "s", 1) != 1) note("hev: stop not delivered: %s", errtext(errno));
    pthread_join(hev.thread, NULL);
    close(hev.wake[0]);
    close(hev.wake[1]);
    hev.started = 0;
    hev.tun = -1;
}

JNIEXPORT void JNICALL Java_com_belvetec_ang_service_TProxyService_TProxyStartService(JNIEnv *env, jclass type,
        jstring configPath, jint fd) {
    const char *path = (*env)->GetStringUTFChars(env, configPath, NULL);
    char config[4096] = "", port[16], address[256], mtu[16];
    FILE *file = fopen(path, "r");
    size_t n = file ? fread(config, 1, sizeof config - 1, file) : 0;
    config[n] = 0;
    if (file) fclose(file);
    yaml(config, "socks5:", "port", port, sizeof port);
    yaml(config, "socks5:", "address", address, sizeof address);
    yaml(config, "tunnel:", "mtu", mtu, sizeof mtu);
    hev_stop();
    if (!file) fail(env, "hev: config %s: %s", path, errtext(errno));
    else if (atoi(port) <= 0 || atoi(port) > 65535 || !*address) fail(env, "hev: %s names no socks5 server", path);
    else if (fcntl(fd, F_GETFD) < 0) fail(env, "hev: tun %d: %s", fd, errtext(errno));
    else if (pipe2(hev.wake, O_CLOEXEC) < 0) fail(env, "hev: %s", errtext(errno));
    else {
        hev.tun = fd, hev.mtu = atoi(mtu) < 576 ? 576 : atoi(mtu) > 65535 ? 65535 : atoi(mtu);
        hev.packets = hev.bytes = hev.ended = 0;
        int rc = pthread_create(&hev.thread, NULL, tunnel, NULL);
        if (rc) fail(env, "hev: tunnel thread: %s", errtext(rc)), close(hev.wake[0]), close(hev.wake[1]);
        else hev.started = 1, note("hev: tun %d to socks5 %s:%s, mtu %d", fd, address, port, hev.mtu);
    }
    (*env)->ReleaseStringUTFChars(env, configPath, path);
}

JNIEXPORT void JNICALL Java_com_belvetec_ang_service_TProxyService_TProxyStopService(JNIEnv *env, jclass type) {
    hev_stop();
}

/* {packets sent, bytes sent, packets received, bytes received}, or null while no tunnel runs. */
JNIEXPORT jlongArray JNICALL Java_com_belvetec_ang_service_TProxyService_TProxyGetStats(JNIEnv *env, jclass type) {
    pthread_mutex_lock(&lock);
    jlong stats[4] = {hev.packets, hev.bytes, 0, 0};
    int live = hev.started && !hev.ended;
    pthread_mutex_unlock(&lock);
    if (!live) return NULL;
    jlongArray array = (*env)->NewLongArray(env, 4);
    if (array) (*env)->SetLongArrayRegion(env, array, 0, 4, stats);
    return array;
}
