#!/usr/bin/env python3
"""Stand-in for the app's remote servers (stub, not the real service).

One process on 127.0.0.1 answers the API hosts, the content hosts and the media hosts that the
app's code calls, port 80 for http and 443 for https. It answers from the files in data/:
  version.json            latest app version, payment flag and redirect package, by platform
  moreapps.json           the more-apps lists, by type
  ads.json                the house ads, by app id and slot type
  home.html               the home panel ("word of the day") fragment
  word/, thesaurus/, culture/, collocations/, oxford/   <code>.html entry fragments
                          (word/<code>.<field>.html may add thesaurus/collocation/etymology/verb)
  media/resources/...     mp3 files and pictures, served by path on every media host
The API paths (ROUTES) are those of utils/Contants.java and of the URLs written in the
interators. Tokens come from /oauth/token (client_credentials); the endpoints the app sends a
bearer token to refuse a missing or unknown one with 401.
At start it makes a self-signed certificate for the host names (openssl) and a Java trust store
holding it (keytool) in the run folder, then writes the pid file once both ports listen.

  python3 stubs/server/server.py [--run DIR] [--pidfile F] [--data DIR] [--http-port 80] [--https-port 443]
Stop it with SIGTERM (kill PID); it then removes its pid file.
"""
import argparse
import hashlib
import hmac
import json
import os
import re
import secrets
import signal
import ssl
import subprocess
import sys
import threading
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
API = "api.dictionary.example"
HTTPS_HOSTS = ["api.dictionary-service.example", "v2.api.example", "v2.dictionary-api.example"]
MEDIA_HOSTS = ["dict.example", "media.example", "media.dictionary.example", "media.dictapp.example",
               "v2.dictapp.example", "v2.audio.example", "images.example"]
ALL_HOSTS = [API] + HTTPS_HOSTS + MEDIA_HOSTS
LONGMAN = "/api/dictionaries/longman-advanced-american-dictionary-3nd/"
TRUSTSTORE_PASSWORD = "changeit"
TYPES = {".mp3": "audio/mpeg", ".png": "image/png", ".jpg": "image/jpeg"}

data_dir = os.path.join(HERE, "data")
token_key = b""
ad_clicks = {}
ad_turn = {}
lock = threading.Lock()


class Reply(Exception):
    """Ends a request with this status and JSON body."""

    def __init__(self, status, body):
        super().__init__(status)
        self.status = status
        self.body = body


def ok(**fields):
    return dict(success=True, code=1, **fields)


def fail(message):
    """The failure shape: callers test either "success" or "code"."""
    return {"success": False, "code": 0, "message": message}


def read_json(name):
    with open(os.path.join(data_dir, name), encoding="utf-8") as f:
        return json.load(f)


def read_entry(folder, code, suffix=".html"):
    """The fragment data/<folder>/<code><suffix>, or None when there is none."""
    if not code or "/" in code or code.startswith("."):
        return None
    path = os.path.join(data_dir, folder, code + suffix)
    if not os.path.isfile(path):
        return None
    with open(path, encoding="utf-8") as f:
        return f.read().rstrip("\n")


def sign(body):
    return hmac.new(token_key, body.encode(), hashlib.sha256).hexdigest()


def make_token():
    """A token is a random id signed with the run folder's key, so it outlives a restart."""
    body = secrets.token_hex(8)
    return body + "." + sign(body)


def token_valid(token):
    body, _, sig = token.partition(".")
    return hmac.compare_digest(sig.encode(), sign(body).encode())


def version_tuple(text):
    parts = [int(p) for p in re.findall(r"\d+", text or "")]
    while len(parts) > 1 and parts[-1] == 0:
        parts.pop()
    return tuple(parts) if parts else None


# ---- endpoints: each takes the merged query/form parameters and returns the JSON body ----

def oauth_token(p):
    if p.get("grant_type") != "client_credentials":
        raise Reply(400, {"error": "unsupported_grant_type"})
    return {"access_token": make_token(), "token_type": "Bearer"}


def first_load(p):
    platform = read_json("version.json").get(p.get("platform", ""))
    if platform is None:
        return fail("unknown platform")
    return ok(package=platform["package"])


def version(p):
    platform = read_json("version.json").get(p.get("os_version", ""))
    app = version_tuple(p.get("app_version"))
    if platform is None or app is None:
        return fail("unknown os_version or app_version")
    update = 1 if version_tuple(platform["latest"]) > app else 0
    return ok(data={"update": update, "payment": platform["payment"],
                    "package": platform["package"], "version": platform["latest"]})


def more_apps(p):
    apps = read_json("moreapps.json").get(p.get("type", ""))
    return fail("unknown type") if apps is None else ok(data=apps)


def home(p):
    html = read_entry(".", "home")
    return fail("no home page") if html is None else ok(data={"content": html})


def entry(folder, field):
    def answer(p):
        html = read_entry(folder, p.get("code", ""))
        return fail("unknown code") if html is None else ok(data={field: html})
    return answer


def word_content(p):
    code = p.get("code", "")
    html = read_entry("word", code)
    if html is None:
        return fail("unknown code")
    data = {"context": html}
    for field in ("thesaurus", "collocation", "etymology", "verb"):
        data[field] = read_entry("word", code, "." + field + ".html") or ""
    return ok(data=data)


def ad_load(p):
    key = (p.get("id", ""), p.get("type", ""))
    ads = [a for a in read_json("ads.json") if (a["id"], a["slot"]) == key]
    if not ads:
        return fail("no ad for this id and type")
    with lock:
        turn = ad_turn.get(key, 0)
        ad_turn[key] = turn + 1
    ad = ads[turn % len(ads)]
    return ok(data={k: ad[k] for k in ("url", "urladd", "package", "type", "resource")})


def ad_click(p):
    key = (p.get("id", ""), p.get("package", ""))
    if not any((a["id"], a["package"]) == key for a in read_json("ads.json")):
        return fail("no such ad")
    with lock:
        ad_clicks[key] = ad_clicks.get(key, 0) + 1
        return ok(data={"clicks": ad_clicks[key]})


# (host, path) -> (method, needs a bearer token, handler)
ROUTES = {
    (API, "/oauth/token"): ("POST", False, oauth_token),
    (API, "/api/first-load"): ("GET", True, first_load),
    (API, LONGMAN + "version"): ("GET", True, version),
    (API, "/api/moreapp/list"): ("GET", True, more_apps),
    (API, "/api/dictionaries/oxford-english/content"): ("POST", True, entry("oxford", "oxford")),
    (API, LONGMAN + "culture-content"): ("POST", True, entry("culture", "context")),
    (API, LONGMAN + "collocations-content"): ("POST", True, entry("collocations", "context")),
    (API, "/api/ads"): ("GET", False, ad_load),
    (API, "/api/ads/click"): ("POST", False, ad_click),
    ("v2.api.example", LONGMAN + "home"): ("POST", True, home),
    ("api.dictionary-service.example", LONGMAN + "content"): ("POST", True, word_content),
    ("v2.dictionary-api.example", LONGMAN + "thesaurus-content"): ("POST", True, entry("thesaurus", "context")),
}


class Handler(BaseHTTPRequestHandler):
    server_version = "StubServer/1"

    def log_request(self, code="-", size="-"):
        self.log_message('%s %s%s %s', self.command, self.headers.get("Host", ""), self.path, code)

    def do_GET(self):
        self.answer("GET")

    def do_POST(self):
        self.answer("POST")

    def do_HEAD(self):
        self.answer("HEAD")

    def answer(self, method):
        url = urllib.parse.urlsplit(self.path)
        host = (self.headers.get("Host") or "").split(":")[0].lower()
        if host in MEDIA_HOSTS:
            return self.send_media(method, urllib.parse.unquote(url.path))
        route = ROUTES.get((host, url.path))
        if route is None:
            return self.send_json(404, fail("no such endpoint"), method)
        if route[0] != method:
            return self.send_json(405, fail("method not allowed"), method)
        params = dict(urllib.parse.parse_qsl(url.query, keep_blank_values=True))
        length = int(self.headers.get("Content-Length") or 0)
        if length:
            body = self.rfile.read(length).decode("utf-8", "replace")
            params.update(urllib.parse.parse_qsl(body, keep_blank_values=True))
        try:
            if route[1]:
                auth = self.headers.get("Authorization") or ""
                if not (auth.startswith("Bearer ") and token_valid(auth[7:].strip())):
                    raise Reply(401, fail("missing or invalid bearer token"))
            self.send_json(200, route[2](params), method)
        except Reply as r:
            self.send_json(r.status, r.body, method)

    def send_json(self, status, body, method):
        raw = json.dumps(body).encode("utf-8")
        self.send(status, "application/json; charset=utf-8", raw, method)

    def send_media(self, method, path):
        root = os.path.realpath(os.path.join(data_dir, "media"))
        file = os.path.realpath(os.path.join(root, path.lstrip("/")))
        if method == "POST" or not file.startswith(root + os.sep) or not os.path.isfile(file):
            return self.send(404, "text/plain", b"not found\n", method)
        with open(file, "rb") as f:
            raw = f.read()
        self.send(200, TYPES.get(os.path.splitext(file)[1].lower(), "application/octet-stream"), raw, method)

    def send(self, status, content_type, raw, method):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(raw)))
        if status == 401:
            self.send_header("WWW-Authenticate", 'Bearer error="invalid_token"')
        self.end_headers()
        if method != "HEAD":
            self.wfile.write(raw)


def make_certificate(run):
    """Self-signed certificate for every host name, and a Java trust store that holds it."""
    cert, key, store = (os.path.join(run, n) for n in ("cert.pem", "key.pem", "truststore.jks"))
    sans = ",".join("DNS:" + h for h in ALL_HOSTS)
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30",
                    "-subj", "/CN=" + HTTPS_HOSTS[0], "-addext", "subjectAltName=" + sans,
                    "-keyout", key, "-out", cert], check=True, capture_output=True)
    if os.path.exists(store):
        os.remove(store)
    subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "stub-server", "-file", cert,
                    "-keystore", store, "-storetype", "JKS", "-storepass", TRUSTSTORE_PASSWORD],
                   check=True, capture_output=True)
    return cert, key


def main():
    global data_dir, token_key
    parser = argparse.ArgumentParser(description=__doc__.split("\n")[0])
    parser.add_argument("--run", default=os.path.join(HERE, ".run"))
    parser.add_argument("--pidfile", help="written once both ports listen (default: RUN/server.pid)")
    parser.add_argument("--data", default=data_dir)
    parser.add_argument("--http-port", type=int, default=80)
    parser.add_argument("--https-port", type=int, default=443)
    args = parser.parse_args()
    data_dir = os.path.abspath(args.data)
    pidfile = args.pidfile or os.path.join(args.run, "server.pid")
    os.makedirs(args.run, exist_ok=True)

    http = ThreadingHTTPServer(("127.0.0.1", args.http_port), Handler)
    https = ThreadingHTTPServer(("127.0.0.1", args.https_port), Handler)
    key_file = os.path.join(args.run, "token.key")
    if not os.path.exists(key_file):
        with open(key_file, "wb") as f:
            f.write(secrets.token_bytes(32))
    with open(key_file, "rb") as f:
        token_key = f.read()
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(*make_certificate(args.run))
    https.socket = context.wrap_socket(https.socket, server_side=True, do_handshake_on_connect=False)
    for server in (http, https):
        server.daemon_threads = True
        threading.Thread(target=server.serve_forever, daemon=True).start()

    stop = threading.Event()
    signal.signal(signal.SIGTERM, lambda *a: stop.set())
    signal.signal(signal.SIGINT, lambda *a: stop.set())
    with open(pidfile + ".tmp", "w") as f:
        f.write("%d\n" % os.getpid())
    os.replace(pidfile + ".tmp", pidfile)
    print("stub server: http %d, https %d on 127.0.0.1" % (args.http_port, args.https_port), flush=True)
    while not stop.wait(1):
        pass
    for server in (http, https):
        server.shutdown()
    os.remove(pidfile)


if __name__ == "__main__":
    sys.exit(main())
