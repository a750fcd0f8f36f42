// Stand-in for the previewer's preview server (harmony-preview-server), which can't be had: it runs no previewer
// engine and renders nothing. It is started as the plug-in starts it, from this folder:
//   node index.js -s ENGINE -p PORT -j BUNDLE_OR_MODULE [-x LAYOUT | -jn COMPONENT ...] (key-value pairs)
// It serves public/ (a page with a fixed placeholder image) over HTTP and the plug-in's websocket on
// ws://localhost:PORT/plugin (npm's ws). A launch, from the command line or a launch/restart command, checks that
// the engine and the bundle or module folder exist and then reports the engine initialized and launched; the
// inspector mode of an XML preview asks the plug-in for the layout's component tree. Log lines carry the tags the
// PreviewerLog window shows.
'use strict';
const fs = require('fs');
const http = require('http');
const path = require('path');
const { WebSocketServer } = require('ws');

const args = {};
for (let i = 2; i + 1 < process.argv.length; i += 2) {
  args[process.argv[i]] = process.argv[i + 1];
}
const log = (text) => console.error(`[Previewer server] ${text}`);
const engineLog = (text) => console.error(`[Engine Log] ${text}`);
const publicDir = path.join(__dirname, 'public');

const server = http.createServer((request, response) => {
  const file = path.join(publicDir, decodeURIComponent(new URL(request.url, 'http://localhost').pathname));
  fs.readFile(file, (error, data) => {
    if (error || !file.startsWith(publicDir + path.sep)) {
      response.writeHead(404).end();
      return;
    }
    response.writeHead(200, { 'Content-Type': file.endsWith('.svg') ? 'image/svg+xml' : 'text/html' }).end(data);
  });
});

// The launch as the command line gives it, in the form of the plug-in's launch commands.
let launch = {
  sdkPath: args['-s'], previewerType: args['-x'] ? 'xml' : args['-jn'] ? 'js' : 'java', deviceType: args['-v'],
  jsBundle: args['-j'], modulePath: args['-j'], xmlName: args['-x'], url: args['-url'],
};

function send(socket, section, action, status) {
  socket.send(JSON.stringify({ section, action, status }));
}

function launchEngine(socket, command) {
  const source = launch.previewerType === 'js' ? launch.jsBundle : launch.modulePath;
  for (const folder of [launch.sdkPath, source]) {
    if (!folder || !fs.existsSync(folder)) {
      engineLog(`${command}: ${folder} not found`);
      return;
    }
  }
  engineLog(`${command}: ${launch.previewerType} preview of ${launch.xmlName || launch.url || source}`
    + ` on ${launch.deviceType}, shown as a placeholder (no previewer engine)`);
  send(socket, 'engine', 'initialize', 'completed');
  send(socket, 'engine', 'launch', 'success');
}

// One line for a component tree: each component's type, its children in brackets.
function describe(node) {
  const children = (node.$children || []).map(describe);
  return node.$type + (children.length ? `[${children.join(', ')}]` : '');
}

const sockets = new WebSocketServer({ server, path: '/plugin' });
sockets.on('connection', (socket) => {
  log('plug-in connected');
  launchEngine(socket, 'start');
  socket.on('message', (data) => {
    const message = JSON.parse(data.toString());
    switch (message.command) {
      case 'launchJsEngine':
      case 'launchJavaEngine':
      case 'restart':
      case 'restartXml':
        launch = Object.assign({}, launch, message.args);
        launchEngine(socket, message.command);
        break;
      case 'stopSimulator':
        send(socket, 'engine', 'disconnect', 'completed');
        break;
      case 'inspectorMode':
        log(`inspector mode ${message.args.status}`);
        if (message.args.status === 'true' && launch.previewerType === 'xml') {
          send(socket, 'xml', 'componentTree', 'request');
        }
        break;
      case 'inspectorEvent':
        if (message.status === 'SucceedToGetXmlTree') {
          log(`component tree of ${launch.xmlName}: ${message.args.$children.map(describe).join(', ')}`);
        } else if (message.status) {
          log(`component tree of ${launch.xmlName}: ${message.status}`);
        }
        break;
      case 'exit':
        log('exit');
        process.exit(0);
        break;
      default:
        log(`${message.command} ${JSON.stringify(message.args || {})}`);
    }
  });
});
server.listen(parseInt(args['-p'], 10), '127.0.0.1', () => log(`listening on port ${args['-p']}`));
