#!/usr/bin/env python3
"""Stand-in for the app's config service (not that service). GET <path>/getconfigvalue/<PLATFORM>/
answers {"configValue": "<version>_<flag>"} from the values given as PLATFORM=VALUE arguments, and 404
for a platform it has none for. Usage: python3 stubs/config_service.py PORT ANDROID=4.3.0_0 ..."""
import json
import re
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

PORT = int(sys.argv[1])
VALUES = dict(arg.split('=', 1) for arg in sys.argv[2:])


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        match = re.search(r'/getconfigvalue/([^/]+)/?$', self.path)
        value = VALUES.get(match.group(1)) if match else None
        body = json.dumps({'configValue': value} if value is not None else {'error': 'no value'}).encode()
        self.send_response(200 if value is not None else 404)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)
        print('GET', self.path, 'sourceSystem:', self.headers.get('sourceSystem'), '->', body.decode(), flush=True)


HTTPServer(('127.0.0.1', PORT), Handler).serve_forever()
