// Stand-in for the ACE language server ("ace-server"), which can't be had: it hands the JavaScript documents on to
// npm's typescript-language-server (with npm's typescript), so completion, hover, definition, references, rename and
// symbols are computed for real. It is started as the plug-in starts the ACE server:
//   node <ace-server>/out/index.js --stdio [--logger-path=DIR] [--logger-level=LEVEL]
// The ACE server's own requests ("aceProject/...") are answered by asking typescript-language-server too: a
// debugger expression is completed in a copy of the document with the expression at the stopped line, a document's
// problems are its TypeScript diagnostics, a file's references are the imports of it, and a move's places are the
// import paths the move changes. The documents that are not JavaScript (css, hml) have no language service here:
// their notifications are dropped and their requests answered with no result.
'use strict';

const fs = require('fs');
const path = require('path');
const { spawn } = require('child_process');
const { fileURLToPath, pathToFileURL } = require('url');

const METHOD_NOT_FOUND = -32601;
const INTERNAL_ERROR = -32603;
const ACE_PREFIX = 'aceProject/';
const SCRIPT_EXTENSIONS = ['.js', '.mjs', '.cjs', '.ts'];
const LANGUAGE_IDS = { 'deveco.apptool.js': 'javascript' };
/** The folders of a project that hold no sources of its own. */
const SKIPPED_FOLDERS = ['node_modules', 'build'];
/** TypeScript's diagnostic categories as LSP severities. */
const SEVERITIES = { error: 1, warning: 2, message: 3, suggestion: 4 };
const ACE_REQUESTS = ['onInspectCode', 'onFileOrDirReference', 'onFileOrDirMove', 'onCompletionWithDebug'];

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

function isScript(file) {
  return SCRIPT_EXTENSIONS.includes(path.extname(file).toLowerCase());
}

/** Whether the message is about a document that is not a script. */
function isOtherDocument(message) {
  const document = message.params && message.params.textDocument;
  if (!document || typeof document.uri !== 'string' || !message.method.startsWith('textDocument/')) {
    return false;
  }
  return !isScript(document.uri);
}

/** An LSP range of a TypeScript span, whose lines and offsets count from 1. */
function toRange(span) {
  return {
    start: { line: span.start.line - 1, character: span.start.offset - 1 },
    end: { line: span.end.line - 1, character: span.end.offset - 1 },
  };
}

/** The scripts under the folder, dependency, build and hidden folders left out. */
function scriptsUnder(folder) {
  const scripts = [];
  for (const entry of fs.readdirSync(folder, { withFileTypes: true })) {
    const file = path.join(folder, entry.name);
    if (entry.isDirectory() && !entry.name.startsWith('.') && !SKIPPED_FOLDERS.includes(entry.name)) {
      scripts.push(...scriptsUnder(file));
    } else if (entry.isFile() && isScript(file)) {
      scripts.push(file);
    }
  }
  return scripts;
}

/**
 * The work typescript-language-server does for the ACE server's own requests. Its documents are those the client
 * has open, with their current text, and those the stand-in opens from disk for one request.
 */
class TypeScriptService {
  constructor(toServer) {
    this.toServer = toServer;
    this.pending = new Map();
    this.nextId = 0;
    this.copies = 0;
    this.root = null;
    /** Path to text: the documents the client has open. */
    this.texts = new Map();
    /** Path to the number of requests that have the document open for them. */
    this.borrowed = new Map();
  }

  /** Keeps the client's documents; returns the message to hand on, or null. */
  fromClient(message) {
    const params = message.params;
    if (message.method === 'initialize') {
      this.root = params.rootUri ? fileURLToPath(params.rootUri) : params.rootPath;
    } else if (message.method === 'textDocument/didOpen') {
      const file = fileURLToPath(params.textDocument.uri);
      this.texts.set(file, params.textDocument.text);
      if (this.borrowed.delete(file)) {
        // open already for a request: the client takes it over with its text
        return { jsonrpc: '2.0', method: 'textDocument/didChange', params: {
          textDocument: { uri: params.textDocument.uri, version: params.textDocument.version },
          contentChanges: [{ text: params.textDocument.text }] } };
      }
    } else if (message.method === 'textDocument/didChange') {
      const text = params.contentChanges[params.contentChanges.length - 1].text;
      if (typeof text !== 'string') {
        // the plug-in tells of a selected editor by a change without text: the document stays as it is
        return null;
      }
      this.texts.set(fileURLToPath(params.textDocument.uri), text);
    } else if (message.method === 'textDocument/didClose') {
      this.texts.delete(fileURLToPath(params.textDocument.uri));
    }
    return message;
  }

  /** Takes the answer to one of the stand-in's own requests; false for the messages that are the client's. */
  fromServer(message) {
    const waiting = message.method === undefined && this.pending.get(message.id);
    if (!waiting) {
      return false;
    }
    this.pending.delete(message.id);
    if (message.error) {
      waiting.reject(new Error(message.error.message));
    } else {
      waiting.resolve(message.result);
    }
    return true;
  }

  request(method, params) {
    const id = `ace-server-${++this.nextId}`;
    return new Promise((resolve, reject) => {
      this.pending.set(id, { resolve, reject });
      this.toServer({ jsonrpc: '2.0', id, method, params });
    });
  }

  /** The body of tsserver's answer to the command. */
  async tsserver(command, args) {
    const response = await this.request('workspace/executeCommand',
      { command: 'typescript.tsserverRequest', arguments: [command, args] });
    return response && response.body;
  }

  open(file, text) {
    const languageId = path.extname(file).toLowerCase() === '.ts' ? 'typescript' : 'javascript';
    this.toServer({ jsonrpc: '2.0', method: 'textDocument/didOpen',
      params: { textDocument: { uri: pathToFileURL(file).href, languageId, version: 1, text } } });
  }

  close(file) {
    this.toServer({ jsonrpc: '2.0', method: 'textDocument/didClose',
      params: { textDocument: { uri: pathToFileURL(file).href } } });
  }

  /** The text of the document: the client's, or else the file's on disk. */
  text(file) {
    return this.texts.has(file) ? this.texts.get(file) : fs.readFileSync(file, 'utf8');
  }

  /** Runs the work with the files open, opening from disk those the client hasn't open and closing them after. */
  async withOpen(files, work) {
    const opened = files.filter((file) => !this.texts.has(file));
    for (const file of opened) {
      const count = this.borrowed.get(file) || 0;
      this.borrowed.set(file, count + 1);
      if (count === 0) {
        this.open(file, fs.readFileSync(file, 'utf8'));
      }
    }
    try {
      return await work();
    } finally {
      for (const file of opened) {
        const count = this.borrowed.get(file);
        if (count === 1) {
          this.borrowed.delete(file);
          this.close(file);
        } else if (count !== undefined) {
          this.borrowed.set(file, count - 1);
        }
      }
    }
  }

  /** Runs the work on an open copy of the file with the given text, beside the file, so its imports resolve alike. */
  async withCopy(file, text, work) {
    const extension = path.extname(file);
    const copy = path.join(path.dirname(file),
      `.${path.basename(file, extension)}.ace-server-${++this.copies}${extension}`);
    this.open(copy, text);
    try {
      return await work(copy);
    } finally {
      this.close(copy);
    }
  }

  /** The project's scripts whose text names the file or folder: those that may import it. */
  scriptsNaming(target) {
    const name = path.basename(target, path.extname(target));
    return (this.root ? scriptsUnder(this.root) : []).filter((file) => this.text(file).includes(name));
  }

  /** aceProject/onInspectCode: the document's diagnostics. */
  onInspectCode(params) {
    const file = path.resolve(params.docPath);
    if (!isScript(file)) {
      return [];
    }
    return this.withOpen([file], async () => {
      const details = [];
      for (const command of ['syntacticDiagnosticsSync', 'semanticDiagnosticsSync', 'suggestionDiagnosticsSync']) {
        for (const diagnostic of (await this.tsserver(command, { file })) || []) {
          details.push({
            message: diagnostic.text, range: toRange(diagnostic), severity: SEVERITIES[diagnostic.category] });
        }
      }
      return details;
    });
  }

  /** aceProject/onFileOrDirReference: the import paths that name the file, or a file in the folder. */
  onFileOrDirReference(params) {
    const target = path.resolve(params.uri);
    const files = params.type === 'Dir' ? scriptsUnder(target) : [target];
    return this.withOpen([...new Set([...files, ...this.scriptsNaming(target)])], async () => {
      const locations = [];
      for (const file of files) {
        const found = await this.tsserver('fileReferences', { file });
        for (const reference of found ? found.refs : []) {
          locations.push({ uri: pathToFileURL(reference.file).href, range: toRange(reference) });
        }
      }
      return locations;
    });
  }

  /** aceProject/onFileOrDirMove: the import paths that change when the file moves, its own among them. */
  onFileOrDirMove(params) {
    const file = path.resolve(params.oldUri);
    return this.withOpen([...new Set([file, ...this.scriptsNaming(file)])], async () => {
      const edit = await this.request('workspace/willRenameFiles', { files: [{
        oldUri: pathToFileURL(file).href, newUri: pathToFileURL(path.resolve(params.newUri)).href }] });
      const places = [];
      for (const [uri, edits] of Object.entries((edit && edit.changes) || {})) {
        edits.forEach((change) => places.push({ location: { uri, range: change.range } }));
      }
      return places;
    });
  }

  /**
   * aceProject/onCompletionWithDebug: the completion of the expression typed so far, put on its own line before the
   * line where the debugger stopped. The edits' lines are the expression's own.
   */
  onCompletionWithDebug(params) {
    if (!params.textDocument || !params.position || typeof params.inputStr !== 'string') {
      return [];
    }
    const file = fileURLToPath(params.textDocument.uri);
    if (!isScript(file)) {
      return [];
    }
    const stopLine = params.position.line;
    const lines = this.text(file).split('\n');
    const text = [...lines.slice(0, stopLine), `${params.inputStr};`, ...lines.slice(stopLine)].join('\n');
    const typed = params.inputStr.slice(0, params.inputOffset).split('\n');
    const position = { line: stopLine + typed.length - 1, character: typed[typed.length - 1].length };
    return this.withCopy(file, text, async (copy) => {
      const result = await this.request('textDocument/completion',
        { textDocument: { uri: pathToFileURL(copy).href }, position });
      for (const item of Array.isArray(result) ? result : (result ? result.items : [])) {
        // the edits of the copy's other lines are not the expression's
        delete item.additionalTextEdits;
        if (item.textEdit && item.textEdit.range) {
          item.textEdit.range.start.line -= stopLine;
          item.textEdit.range.end.line -= stopLine;
        }
      }
      return result;
    });
  }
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

  const service = new TypeScriptService(toServer);

  readMessages(server.stdout, (message) => {
    if (!service.fromServer(message)) {
      toClient(message);
    }
  });
  readMessages(process.stdin, (message) => {
    const isRequest = message.id !== undefined && message.id !== null;
    if (typeof message.method !== 'string') {
      toServer(message);
      return;
    }
    if (message.method.startsWith(ACE_PREFIX)) {
      const name = message.method.slice(ACE_PREFIX.length);
      if (isRequest && !ACE_REQUESTS.includes(name)) {
        toClient({ jsonrpc: '2.0', id: message.id,
          error: { code: METHOD_NOT_FOUND, message: `${message.method} is not served by the ace-server stand-in` } });
      } else if (isRequest) {
        Promise.resolve().then(() => service[name](message.params || {})).then(
          (result) => toClient({ jsonrpc: '2.0', id: message.id, result }),
          (error) => toClient({ jsonrpc: '2.0', id: message.id,
            error: { code: INTERNAL_ERROR, message: error.message } }));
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
    const handedOn = service.fromClient(message);
    if (handedOn) {
      toServer(handedOn);
    }
  });

  process.stdin.on('end', () => server.kill());
  server.on('exit', (code) => process.exit(code === null ? 0 : code));
}

main();
