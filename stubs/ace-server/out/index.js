// Stand-in for the ACE language server ("ace-server"), which can't be had: it hands the JavaScript documents on to
// npm's typescript-language-server (with npm's typescript), so completion, hover, definition, references, rename and
// symbols are computed for real. It is started as the plug-in starts the ACE server:
//   node <ace-server>/out/index.js --stdio [--logger-path=DIR] [--logger-level=LEVEL]
// The ACE server's own requests ("aceProject/...") are not known here and are answered with an error; the documents
// that are not JavaScript (css, hml) have no language service here: their notifications are dropped and their
// requests answered with no result.
'use strict';

const path = require('path');
const { spawn } = require('child_process');

const METHOD_NOT_FOUND = -32601;
const ACE_PREFIX = 'aceProject/';
const SCRIPT_EXTENSIONS = ['.js', '.mjs', '.cjs', '.ts'];
const LANGUAGE_IDS = { 'deveco.apptool.js': 'javascript' };

/** Reads "Content-Length" framed JSON-RPC messages from a stream and hands each to the handler. */
function readMessages(stream, handler) {
  let buffer = Buffer.alloc(0);
  stream.on('data', (chunk) => {
    buffer = Buffer.concat([buffer, chunk]);
    for (;;) {
      const headerEnd = buffer.indexOf('\r\n\r\n');
      if (headerEnd < 0) {
        return;
      }
      const header = buffer.slice(0, headerEnd).toString('ascii');
      const match = /Content-Length:\s*(\d+)/i.exec(header);
      if (!match) {
        buffer = buffer.slice(headerEnd + 4);
        continue;
      }
      const length = Number(match[1]);
      if (buffer.length < headerEnd + 4 + length) {
        return;
      }
      const body = buffer.slice(headerEnd + 4, headerEnd + 4 + length).toString('utf8');
      buffer = buffer.slice(headerEnd + 4 + length);
      handler(JSON.parse(body));
    }
  });
}

function writeMessage(stream, message) {
  const body = Buffer.from(JSON.stringify(message), 'utf8');
  stream.write(`Content-Length: ${body.length}\r\n\r\n`);
  stream.write(body);
}

/** Whether the message is about a document that is not a script. */
function isOtherDocument(message) {
  const document = message.params && message.params.textDocument;
  if (!document || typeof document.uri !== 'string' || !message.method.startsWith('textDocument/')) {
    return false;
  }
  return !SCRIPT_EXTENSIONS.includes(path.extname(document.uri).toLowerCase());
}

function main() {
  if (!process.argv.includes('--stdio')) {
    process.stderr.write('ace-server stand-in: only --stdio is served\n');
    process.exit(1);
  }
  const cli = require.resolve('typescript-language-server/lib/cli.mjs');
  const server = spawn(process.execPath, [cli, '--stdio'], { stdio: ['pipe', 'pipe', 'inherit'] });
  const toClient = (message) => writeMessage(process.stdout, message);
  const toServer = (message) => writeMessage(server.stdin, message);

  readMessages(server.stdout, toClient);
  readMessages(process.stdin, (message) => {
    const isRequest = message.id !== undefined && message.id !== null;
    if (typeof message.method !== 'string') {
      toServer(message);
      return;
    }
    if (message.method.startsWith(ACE_PREFIX)) {
      if (isRequest) {
        toClient({ jsonrpc: '2.0', id: message.id,
          error: { code: METHOD_NOT_FOUND, message: `${message.method} is not served by the ace-server stand-in` } });
      }
      return;
    }
    if (isOtherDocument(message)) {
      if (isRequest) {
        toClient({ jsonrpc: '2.0', id: message.id, result: null });
      }
      return;
    }
    if (message.method === 'initialize') {
      message.params.initializationOptions = {};
    }
    if (message.method === 'textDocument/didOpen') {
      const item = message.params.textDocument;
      item.languageId = LANGUAGE_IDS[item.languageId] || item.languageId;
    }
    toServer(message);
  });

  process.stdin.on('end', () => server.kill());
  server.on('exit', (code) => process.exit(code === null ? 0 : code));
}

main();
